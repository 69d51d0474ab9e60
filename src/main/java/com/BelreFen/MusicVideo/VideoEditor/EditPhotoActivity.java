/*
 * Photo editing screen: it decodes the image named in the launching intent on a background task,
 * shows it in a crop view and blurs a copy into a backdrop image behind it. A row of tool tabs
 * opens bottom panels. Blur, pattern and color change the backdrop, while sticker and text add
 * movable overlays to a container above the photo, and the crop tools rotate, flip or refit the
 * photo. These parts share originalBitmap, blurSourceBitmap, activeSticker and panelHeight, which
 * must be computed before any panel is sized. Saving draws the square player area to a bitmap,
 * writes it over the source file and finishes with RESULT_OK.
 */
package com.BelreFen.MusicVideo.VideoEditor;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.BelreFen.MusicVideo.VideoEditor.base.BaseActivity;
import com.BelreFen.MusicVideo.VideoEditor.edit.CropperView;
import com.BelreFen.MusicVideo.VideoEditor.edit.adapter.ResourceAdapter;
import com.BelreFen.MusicVideo.VideoEditor.edit.adapter.ResourceGridAdapter;
import com.BelreFen.MusicVideo.VideoEditor.edit.color.ColorChangeListener;
import com.BelreFen.MusicVideo.VideoEditor.edit.color.LineColorPicker;
import com.BelreFen.MusicVideo.VideoEditor.edit.crop.ImageGestureView;
import com.BelreFen.MusicVideo.VideoEditor.edit.model.EditItem;
import com.BelreFen.MusicVideo.VideoEditor.edit.sticker.StickerHolder;
import com.BelreFen.MusicVideo.VideoEditor.edit.sticker.StickerView;
import com.BelreFen.MusicVideo.VideoEditor.gallerynew.ui.ToolbarView;
import com.BelreFen.MusicVideo.VideoEditor.picker.model.ImageItem;
import com.BelreFen.MusicVideo.VideoEditor.video.ItemClickSupport;
import com.BelreFen.MusicVideo.VideoEditor.util.BitmapLoader;
import com.BelreFen.MusicVideo.VideoEditor.util.DecorCatalog;
import com.BelreFen.MusicVideo.VideoEditor.util.FileUtils;
import com.google.android.gms.ads.AdSize;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.moviemaker.libs.blur.FastBlur;

import core.extras.app.DisplayUtils;
import core.extras.app.callback.OnActionCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as its own listener for the blur seek bar and for the toolbar's back and save buttons.
 */
public class EditPhotoActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener,
        ToolbarView.OnActionListener,
        ToolbarView.ToolbarBackListener {

    private ToolbarView toolbar;

    /**
     * Parcelable from the launching intent, read once in initViews; its path is both the file
     * decoded at start and the file overwritten on save.
     */
    private ImageItem sourceItem;
    private String tag = EditPhotoActivity.class.getSimpleName();

    /**
     * Holds the main photo. Crop, rotate and flip act on it, and its grid is hidden during
     * gestures and before the save capture.
     */
    private CropperView cropper; // Crop
    /**
     * The single overlay in edit mode, or null until the first sticker or text overlay is added;
     * most tool actions turn its edit mode off before doing their own work.
     */
    private StickerView activeSticker; // Sticker
    /**
     * Shows the blur seek bar's progress while it is dragged.
     */
    private TextView blurLabel;
    /**
     * Row of the text preset list that is currently highlighted; null until the first row is
     * tapped.
     */
    private View selectedTextView; // Text

    /**
     * Starts as the asset font used to draw the preset labels, then holds whichever font row was
     * tapped last.
     */
    private Typeface textTypeface;

    /**
     * Drawn once per instance. Only the value 1 shows the ad at start and sends the save through
     * proceed before finishing; any other value skips both.
     */
    private int launchMode = DisplayUtils.randomBetween(1, 2);

    /**
     * Decoded source photo. Rotate and flip replace it with a new bitmap and push that into the
     * cropper, so it always matches what the cropper shows.
     */
    private Bitmap originalBitmap;
    /**
     * Built once from originalBitmap after decoding and never changed by rotate or flip, so the
     * backdrop keeps the photo's first orientation.
     */
    private Bitmap blurSourceBitmap;
    /**
     * Radius passed to FastBlur. It starts at 50 for the first backdrop and afterwards takes the
     * seek bar's progress each time a drag ends.
     */
    private int   blurRadius  = 50;

    /**
     * Backdrop behind the cropper; the blur, pattern and color tools all draw into this one view,
     * so each replaces what the last one left.
     */
    private ImageView blurImageView;
    /**
     * Square area holding the backdrop, photo and overlays; its drawn content is what gets saved.
     */
    private RelativeLayout playerContainer;
    /**
     * Parent of every sticker and text overlay view.
     */
    private RelativeLayout stickerContainer;

    private AppBarLayout toolsAppBar;
    private AppBarLayout patternAppBar;
    private AppBarLayout patternItemAppBar;
    private AppBarLayout stickerAppBar;

    private RelativeLayout textPanel;
    private LinearLayout   blurPanel;
    private LinearLayout   colorPanel;
    private LinearLayout   stickerPanel;

    /**
     * Height in pixels left under the square editing area once two fixed bars are taken off;
     * halves and thirds of it size the tab rows, lists and icons.
     */
    private int panelHeight = 0;
    /**
     * Palette shared by the backdrop and text color pickers; they preselect entries 1 and 0, so it
     * needs at least two colors.
     */
    private int[]   colors;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before the DisplayUtils screen sizes are read further down in this method and in
        // initViews.
        DisplayUtils.init(this);
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so these two calls have to stay
        // ahead of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_edit_photo);

        // Setup toolbar
        toolbar = findViewById(R.id.mMainToolbar);
        toolbar.setToolbarBackListener(this);
        toolbar.setOnActionListener(this);
        toolbar.setTitle(getString(R.string.edit_activity_name));
        toolbar.setActionButtonText(getString(R.string.strSave));

        // Screen height minus the two bars and a square as tall as the screen is wide. For
        // example, on a 1080x1920 screen where the bars come to 330 px, 1920 - (330 + 1080) = 510,
        // which gives 255 px half rows and 170 px third rows.
        panelHeight = DisplayUtils.screenHeight - (dpToPx(50.0F) + dpToPx(60.0F) + DisplayUtils.screenWidth);

        // Initialize views
        initViews();
    }

    private void initViews() {
        colors = this.getResources().getIntArray(R.array.color_items);

        playerContainer = findViewById(R.id.rlPlayerVideo);
        // The player area's height is set to the screen width, the same amount taken off in
        // panelHeight.
        playerContainer.getLayoutParams().height = DisplayUtils.screenWidth;

        RelativeLayout viewMenuBot = findViewById(R.id.viewMenuBot);
        // The bottom menu gets half of the space left below the player area.
        viewMenuBot.getLayoutParams().height = panelHeight / 2;
        toolsAppBar = findViewById(R.id.appBarTools);
        blurPanel = findViewById(R.id.llBlur);

        SeekBar seekbar = findViewById(R.id.seekbarBlur);
        seekbar.setOnSeekBarChangeListener(this);
        blurLabel = findViewById(R.id.tvBlur);
        blurImageView   = findViewById(R.id.image_blur);
        cropper = findViewById(R.id.image_crop);
        cropper.resetCrop();
        // Hides the crop grid while the photo is dragged or pinched and brings it back afterwards;
        // the end of a gesture also turns off the active overlay's edit mode.
        cropper.getmImageView().setGestureCallback(new ImageGestureView.GestureCallback() {
            @Override
            public void onGestureStart() {
                cropper.getmGridView().setShowGrid(false);
            }

            @Override
            public void onGestureEnd() {
                if (activeSticker != null) {
                    activeSticker.setInEdit(false);
                }
                cropper.getmGridView().setShowGrid(true);

            }
        });

        loadBanner(R.id.admobBanner, AppConstants.admobBannerId, AdSize.SMART_BANNER);
        // Initialize tool tabs
        setupToolTabs();

        // Load ad first or not
        if (launchMode == 1) {
            // launchMode is random per instance, so roughly half the launches show the ad here.
            showAd();
        }

        // Initialize data
        sourceItem = getIntent().getParcelableExtra(AppConstants.EXTRA_PATH);
        // Without the extra, nothing is decoded and the cropper and backdrop stay empty.
        if (sourceItem != null) {
            showProgress(getString(R.string.strTitleTextDialog));
            // onRun does the file decoding and onDone then updates the views or closes the screen.
            runInBackground(new OnActionCallback() {
                @Override
                public void onDone() {
                    hideProgress();

                    // A null originalBitmap means decoding failed. Finishing without setResult
                    // leaves the caller with the default RESULT_CANCELED.
                    if (originalBitmap != null) {
                        cropper.setImageBitmap(originalBitmap);
                        // First backdrop: a fresh copy of the blur source is downsampled by 10 and
                        // blurred at the starting radius of 50. getBlurSource returns a copy, so
                        // the stored source is never altered by this.
                        blurImageView.setImageBitmap(FastBlur.blur(BitmapLoader.downsample(getBlurSource(), 10), blurRadius, true));
                    } else {
                        finish();
                    }
                }

                @Override
                public void onRun(boolean inBackground) {
                    // If decoding fails, originalBitmap stays null, onDone finishes the
                    // activity, and blurSourceBitmap is never set.
                    originalBitmap = BitmapFactory.decodeFile(sourceItem.getPath());
                    if (originalBitmap != null) {
                        blurSourceBitmap = BitmapLoader.createBlurSource(originalBitmap);
                    }
                }
            });
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Blur
    ///////////////////////////////////////////////////////////////////////////

    private void showBlurPanel() {
        // Nothing hides this panel again. Later panels stack over it with bringToFront.
        blurPanel.setVisibility(View.VISIBLE);
        blurPanel.bringToFront();
    }


    ///////////////////////////////////////////////////////////////////////////
    // Pattern
    ///////////////////////////////////////////////////////////////////////////

    private void setupPatternPanel() {
        // Builds one icon tab per pattern group and a horizontal list showing the selected group's
        // patterns. Group 0 fills the list at first, so at least one group must exist.
        patternAppBar = findViewById(R.id.appBarPattern);
        patternItemAppBar = findViewById(R.id.appBarPatternItem);
        patternItemAppBar.getLayoutParams().height = panelHeight / 2;
        final List<EditItem> iconGroups = DecorCatalog.getIconGroups();

        RecyclerView recyclerView = patternItemAppBar.findViewById(R.id.recycler_pattern);
        LinearLayoutManager horizontalLayoutManagaer
                = new LinearLayoutManager(this);
        horizontalLayoutManagaer.setOrientation(LinearLayoutManager.HORIZONTAL);
        // The adapter keeps a single instance; a tab change swaps its resource array in place
        // rather than building a new adapter.
        final ResourceAdapter resourceAdapter = new ResourceAdapter(this, iconGroups.get(0).getResourceIds(), panelHeight / 2);

        recyclerView.setLayoutManager(horizontalLayoutManagaer);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(resourceAdapter);

        final TabLayout tabsPattern = findViewById(R.id.tabsPattern);
        tabsPattern.setMinimumHeight(panelHeight / 2);
        tabsPattern.setTabMode(TabLayout.MODE_FIXED);
        for (int i = 0; i < iconGroups.size(); i++) {
            final TabLayout.Tab iconTabItem = tabsPattern.newTab();
            RelativeLayout relativeLayout = new RelativeLayout(this);
            ImageView imageView = new ImageView(this);

            relativeLayout.addView(imageView);

            iconTabItem.setCustomView(relativeLayout);

            imageView.setImageResource(iconGroups.get(i).getIconResId());
            // Each tab icon is a centered square a third of panelHeight wide, e.g. 170 px when
            // panelHeight is 510.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(panelHeight / 3, panelHeight / 3);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            imageView.setLayoutParams(layoutParams);
            tabsPattern.addTab(iconTabItem);
        }

        tabsPattern.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Keeps the list's array equal to the selected tab's group, which the click
                // handler below relies on when it indexes by position.
                resourceAdapter.setResourceIds(iconGroups.get(tab.getPosition()).getResourceIds());
                resourceAdapter.notifyDataSetChanged();
            }
        });


        ItemClickSupport.attach(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                // ImageView.setColorFilter(int) uses SRC_ATOP, so a transparent tint leaves the
                // pixels as they are and removes any color the color tool left.
                blurImageView.setColorFilter(Color.TRANSPARENT);
                // Reads the tapped pattern from the selected tab's array, the same array the list
                // shows. The pattern is copied from raw resources to temp.png, decoded as
                // ARGB_8888 and passed through prepareBitmap before it replaces the backdrop.
                Bitmap scaledBitmap = BitmapLoader.prepareBitmap(decodeBitmapFile(copyRawToTemp(iconGroups.get(tabsPattern.getSelectedTabPosition()).getResourceIds()[position])));
                blurImageView.setImageBitmap(scaledBitmap);
            }
        });

    }

    private void showPatternPanels() {
        // The two pattern bars are shown together, and the tab bar is raised above any panel left
        // visible.
        patternAppBar.setVisibility(View.VISIBLE);
        patternItemAppBar.setVisibility(View.VISIBLE);
        patternAppBar.bringToFront();
    }

    private void hidePatternPanels() {
        // Called every time a tool tab is selected, so only one tool's pattern rows are ever
        // showing.
        patternAppBar.setVisibility(View.GONE);
        patternItemAppBar.setVisibility(View.GONE);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Color
    ///////////////////////////////////////////////////////////////////////////

    private void showColorPanel() {
        // Like the blur panel, this one is only covered by later panels and never hidden.
        colorPanel.setVisibility(View.VISIBLE);
        colorPanel.bringToFront();
    }

    /**
     * Color picker over the shared palette, starting on its second entry. Each change tints the
     * whole backdrop with an SRC_ATOP filter, and the blur and pattern tools clear that tint again
     * with a transparent filter.
     */
    private void setupColorPanel() {
        colorPanel = (LinearLayout) findViewById(R.id.viewColorPick);

        LineColorPicker lineColorPicker = (LineColorPicker) findViewById(R.id.lineColorPick);
        lineColorPicker.setColors(colors);
        lineColorPicker.setSelectedColor(colors[1]);
        lineColorPicker.setOnColorChangedListener(new ColorChangeListener() {
            @Override
            public void onColorChanged(int color) {
                Log.d(tag, "Selected color " + Integer.toHexString(color));
                blurImageView.setColorFilter(color);
            }
        });
    }


    ///////////////////////////////////////////////////////////////////////////
    // Sticker
    ///////////////////////////////////////////////////////////////////////////

    private void showStickerPanels() {
        // Reopened either by selecting the sticker tab or by reselecting it after a sticker pick
        // hid the panels.
        stickerAppBar.setVisibility(View.VISIBLE);
        stickerPanel.setVisibility(View.VISIBLE);
        stickerAppBar.bringToFront();
    }

    private void hideStickerPanels() {
        stickerAppBar.setVisibility(View.GONE);
        stickerPanel.setVisibility(View.GONE);
    }

    /**
     * Builds one icon tab per sticker group over a six-column grid of the selected group's
     * stickers; group 0 fills the grid at first.
     */
    private void setupStickerPanel() {
        stickerContainer = findViewById(R.id.rlMainSticker);
        stickerPanel = (LinearLayout) findViewById(R.id.viewSticker);
        final List<EditItem> stickerGroups = DecorCatalog.getStickerGroups();

        stickerAppBar = (AppBarLayout) findViewById(R.id.appBarSticker);
        final TabLayout tabsSticker = findViewById(R.id.tabsSticker);
        tabsSticker.setMinimumHeight(panelHeight / 2);
        tabsSticker.setTabMode(TabLayout.MODE_FIXED);
        for (int i = 0; i < stickerGroups.size(); i++) {
            final TabLayout.Tab iconTabItem = tabsSticker.newTab();

            RelativeLayout relativeLayout = new RelativeLayout(this);
            ImageView imageView = new ImageView(this);

            relativeLayout.addView(imageView);

            iconTabItem.setCustomView(relativeLayout);

            imageView.setImageResource(stickerGroups.get(i).getIconResId());

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(panelHeight / 3, panelHeight / 3);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            imageView.setLayoutParams(layoutParams);

            tabsSticker.addTab(iconTabItem);
        }

        GridView gridSticker = (GridView) findViewById(R.id.gridSticker);

        // Six equal columns across the screen width after seven 1 dp gaps. For example, if 1 dp is
        // 3 px on a 1080 px wide screen, (1080 - 21) / 6 = 176 px per cell after integer division.
        int imageSize = (DisplayUtils.screenWidth - dpToPx(1.0F) * 7) / 6;
        gridSticker.setNumColumns(6);
        gridSticker.setColumnWidth(imageSize);
        final ResourceGridAdapter gridAdapter = new ResourceGridAdapter(this, stickerGroups.get(0).getResourceIds(), imageSize);
        gridSticker.setAdapter(gridAdapter);

        gridSticker.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position and the selected group's asset prefix identify the sticker
                // file; addStickerFromAsset turns position 0 into the prefix followed by 1.
                EditItem editItem = stickerGroups.get(tabsSticker.getSelectedTabPosition());
                addStickerFromAsset(editItem.assetPrefix, position);

                // Picking a sticker closes the panels so the new overlay can be moved; reselecting
                // the sticker tab opens them again.
                hideStickerPanels();

            }
        });

        tabsSticker.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Swaps the grid's array for the newly selected group so that click positions
                // index the same array.
                gridAdapter.setResourceIds(stickerGroups.get(tab.getPosition()).getResourceIds());
                gridAdapter.notifyDataSetChanged();
            }
        });
    }


    ///////////////////////////////////////////////////////////////////////////
    // Text
    ///////////////////////////////////////////////////////////////////////////
    private void setupTextPanel() {
        // The text panel is two thirds of the screen width tall, e.g. 720 px on a 1080 px wide
        // screen.
        textPanel = (RelativeLayout) findViewById(R.id.viewText);
        textPanel.getLayoutParams().height = DisplayUtils.screenWidth * 2 / 3;

        final EditText textField = (EditText) findViewById(R.id.edtMain);
        // This asset font is only used to draw the preset labels; the edit field keeps its own
        // typeface until a font row is tapped.
        textTypeface = Typeface.createFromAsset(getAssets(), "font/UNI.TTF");
        LinearLayout llListText = (LinearLayout) findViewById(R.id.llListText);

        // Labels are built once for display, while a click builds a fresh array so time and date
        // entries are current. The click handler indexes by row, so both arrays must keep the same
        // order.
        final String[] text = buildDateTexts();
        for (int i = 0; i < text.length; i++) {
            final int index = i;
            View view = View.inflate(this, R.layout.item_text, null);
            ImageView imgBg = (ImageView) view.findViewById(R.id.imgBg);
            imgBg.getLayoutParams().height = panelHeight / 3;
            TextView txtView = (TextView) view.findViewById(R.id.txtNumber);
            txtView.getLayoutParams().height = panelHeight / 3;
            txtView.setText(text[i]);
            txtView.setTypeface(textTypeface);

            final View finalView = view;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On the first click the tapped row becomes the selection and is then given
                    // the dark color and the primary color in turn. A click on the already
                    // selected row returns early and leaves the text field as it is.
                    if (selectedTextView == null) {
                        selectedTextView = finalView;
                    } else {
                        if (selectedTextView == finalView) {
                            return;
                        }
                    }
                    // Drops the highlight from the previous row before moving it to the tapped
                    // one, so only one row shows the primary color.
                    selectedTextView.findViewById(R.id.imgBg).setBackgroundColor(ContextCompat.getColor(EditPhotoActivity.this, R.color.colorPrimaryDark));
                    selectedTextView = finalView;
                    selectedTextView.findViewById(R.id.imgBg).setBackgroundColor(ContextCompat.getColor(EditPhotoActivity.this, R.color.colorPrimary));
                    // Rebuilt on click so time and date texts are current
                    textField.setText(buildDateTexts()[index]);
                }
            });

            llListText.addView(view);
        }

        final LinearLayout viewFont = (LinearLayout) findViewById(R.id.llListFont);
        viewFont.getLayoutParams().height = panelHeight / 3;

        // Each entry names a file under the font asset folder; every row shows the same label in
        // its own typeface, and tapping it sets the field's font.
        final String[] result = getResources().getStringArray(R.array.fonts_items);
        for (int i = 0; i < result.length; i++) {

            View view = View.inflate(EditPhotoActivity.this, R.layout.row_typeface, null);
            final Typeface type = Typeface.createFromAsset(getAssets(), "font/" + result[i]);
            TextView txtStyle = (TextView) view.findViewById(R.id.txt_name);
            txtStyle.setTypeface(type);
            txtStyle.getLayoutParams().height = panelHeight / 3;
            txtStyle.getLayoutParams().width = panelHeight / 3;
            txtStyle.setText(getResources().getString(R.string.strFont));
            txtStyle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    textField.setTypeface(type);
                    textTypeface = type;
                }
            });

            viewFont.addView(view);
        }

        // Text color picker over the shared palette, starting on the first color; it sets both the
        // text and hint colors so an empty field shows the color that will be used.
        final LineColorPicker lineColorPick = (LineColorPicker) findViewById(R.id.lineColorPickText);
        lineColorPick.getLayoutParams().height = panelHeight / 3;
        lineColorPick.setColors(colors);
        lineColorPick.setSelectedColor(colors[0]);
        lineColorPick.setOnColorChangedListener(new ColorChangeListener() {
            @Override
            public void onColorChanged(int color) {
                textField.setTextColor(color);
                textField.setHintTextColor(color);
            }
        });

        SeekBar textSizeSlider = (SeekBar) findViewById(R.id.sliderAlphaText);
        textSizeSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is taken as a size in raw pixels, not in sp.
                textField.setTextSize(TypedValue.COMPLEX_UNIT_PX, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Starts the slider at the field's current pixel size. SeekBar clamps the progress to its
        // range, and because the listener is already attached, a clamped value also resizes the
        // field.
        textSizeSlider.setProgress((int) textField.getTextSize());


        findViewById(R.id.imgSetCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideTextPanel();
            }
        });
        findViewById(R.id.imgSetFinish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With empty text, Finish does nothing and the panel stays open.
                if (textField.getText().toString().length() != 0) {
                    // Clears the background, cursor, error and selection so the snapshot shows
                    // only the styled text.
                    textField.setBackgroundColor(ContextCompat.getColor(EditPhotoActivity.this, R.color.colorTranparent));
                    textField.setCursorVisible(false);
                    textField.setSelectAllOnFocus(false);
                    textField.setError(null);
                    textField.setSelected(false);
                    textField.clearComposingText();
                    // The bitmap takes the field's current size, which has to be non-zero, as it
                    // is once the field has been laid out on screen.
                    Bitmap associatedBitmap = Bitmap.createBitmap(textField.getWidth(), textField.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(associatedBitmap);
                    textField.layout(0, 0, textField.getWidth(), textField.getHeight());
                    textField.draw(canvas);
                    // The snapshot becomes a movable overlay like a sticker; later edits to the
                    // field do not change it.
                    addBitmapOverlay(associatedBitmap);
                    // Only the cursor is turned back on; the background stays transparent for the
                    // next snapshot.
                    textField.setCursorVisible(true);
                    hideTextPanel();
                }
            }
        });
        findViewById(R.id.imgSetFont).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the font row and raises its scroll container above the rest of the panel.
                viewFont.setVisibility(View.VISIBLE);
                findViewById(R.id.hzFont).bringToFront();
            }
        });
        findViewById(R.id.imgSetColor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lineColorPick.setVisibility(View.VISIBLE);
                lineColorPick.bringToFront();
            }
        });
    }

    private void showTextPanel() {
        textPanel.setVisibility(View.VISIBLE);
        textPanel.bringToFront();
    }

    private void hideTextPanel() {
        textPanel.setVisibility(View.GONE);
    }


    ///////////////////////////////////////////////////////////////////////////
    // Tools
    ///////////////////////////////////////////////////////////////////////////

    private void showToolsPanel() {
        // Panel with the fill, inside, rotate and flip icons.
        toolsAppBar.setVisibility(View.VISIBLE);
        toolsAppBar.bringToFront();
    }

    /**
     * Builds the main tool tab row in the order of getToolItems, then sets up every sub-panel.
     */
    private void setupToolTabs() {
        TabLayout tabsToolsMenu = (TabLayout) findViewById(R.id.tabsToolsMenu);
        tabsToolsMenu.setTabTextColors(ContextCompat.getColor(this, R.color.textColorPrimary), ContextCompat.getColor(this, R.color.textColorPrimary));
        List<EditPhotoActivity.ToolItem> toolItems = new ToolItem().getToolItems();
        for (EditPhotoActivity.ToolItem item : toolItems) {
            TabLayout.Tab iconTab = tabsToolsMenu.newTab();
            iconTab.setText(item.getTitle());
            iconTab.setIcon(item.getIconResId());
            tabsToolsMenu.addTab(iconTab);
        }
        // Tab 0 is selected before the listener below is added, so no panel opens at start.
        tabsToolsMenu.getTabAt(0).select();
        tabsToolsMenu.getLayoutParams().height = panelHeight / 2;
        tabsToolsMenu.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // The value from tab.getPosition() indexes ToolTab.values(), so the tab order built from
                // getToolItems() must match the ToolTab declaration order; reordering or adding an
                // entry in only one of them opens the wrong panel or throws
                // ArrayIndexOutOfBoundsException. This callback reopens only the sticker and text
                // panels, the two that are hidden by their own actions (picking a sticker,
                // cancelling or finishing text).
                EditPhotoActivity.ToolTab tabName = EditPhotoActivity.ToolTab.values()[tab.getPosition()];
                if (tabName == EditPhotoActivity.ToolTab.STICKER) {
                    showStickerPanels();
                }
                if (tabName == EditPhotoActivity.ToolTab.TEXT) {
                    showTextPanel();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A change of tab hides the previous tool's panels and shows the new one's.
                showPanelForTab(tab.getPosition());
            }
        });

        // All panel fields are assigned here, before any tab callback can run on a user tap.
        setupToolsMenu();
        setupPatternPanel();
        setupColorPanel();
        setupStickerPanel();
        setupTextPanel();

    }

    /**
     * Icon-only tabs in the order of getFillItems. Each position indexes CropAction.values(), so
     * that order and the enum order must match.
     */
    private void setupToolsMenu() {
        TabLayout mainToolsPanel = findViewById(R.id.tabsTools);
        mainToolsPanel.setTabTextColors(ContextCompat.getColor(this, R.color.textColorPrimary), ContextCompat.getColor(this, R.color.textColorPrimary));
        List<EditPhotoActivity.ToolItem> toolItems = new ToolItem().getFillItems();
        for (EditPhotoActivity.ToolItem item : toolItems) {
            TabLayout.Tab iconTab = mainToolsPanel.newTab();
            iconTab.setIcon(item.getIconResId());
            mainToolsPanel.addTab(iconTab);
        }
        mainToolsPanel.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting runs the action again, so repeated taps on a rotate or flip tab keep
                // rotating or flipping.
                applyCropMode(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                applyCropMode(tab.getPosition());
            }
        });
    }


    ///////////////////////////////////////////////////////////////////////////
    // Callbacks
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onBackClick() {
        // Handle back button
        onBackPressed();
    }

    /**
     * Save from the toolbar's action button.
     */
    @Override
    public void onActionClick() {
        // Handle save button
        saveImage();
    }

    /**
     * Leaves the source file untouched and returns RESULT_CANCELED with an empty intent.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    /**
     * Called only after the file at the source path has been rewritten; the result carries no
     * data.
     */
    private void finishWithResult() {
        setResult(RESULT_OK, new Intent());
        finish();
    }


    ///////////////////////////////////////////////////////////////////////////
    // Processing
    ///////////////////////////////////////////////////////////////////////////

    public void applyBlurLevel(int level) {
        // Blurs a copy downsampled by 2, which is finer than the start-up backdrop's 10, using
        // blurRadius rather than the argument; level only blocks the display when it is 0. For
        // example, releasing the bar at 30 blurs the half-size copy with radius 30.
        Bitmap preview = BitmapLoader.downsample(getBlurSource(), 2);
        if (preview != null) {
            Bitmap blurredPreview = FastBlur.blur(preview, blurRadius, true);
            if (blurredPreview != null && !blurredPreview.isRecycled() && level != 0) {
                blurImageView.setImageBitmap(blurredPreview);
            }
        }
    }


    ///////////////////////////////////////////////////////////////////////////
    // Util
    ///////////////////////////////////////////////////////////////////////////


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
        // Only the label follows the drag; the blur is recomputed once, when the drag ends. The
        // value shown as a percentage is the raw progress that becomes the radius.
        blurLabel.setText("Blur: " + progress + "%");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Releasing at 0 shows the downsampled source with no blur. Any other value reblurs it,
        // and either case first clears the color tool's tint.
        blurRadius = seekBar.getProgress();
        // While loading or after a failed decode, the new radius is stored but nothing is redrawn.
        if (blurSourceBitmap != null) {
            blurImageView.setColorFilter(Color.TRANSPARENT);
            if (blurRadius <= 0) {
                showBlurPreview();
            } else {
                applyBlurLevel(blurRadius);
            }
        }
    }

    protected Bitmap getBlurSource() {
        // Null until the background decode has finished and produced a bitmap.
        if (blurSourceBitmap == null) {
            return null;
        }
        // A new mutable copy on each call, so callers can downsample or blur it without changing
        // the stored source.
        return blurSourceBitmap.copy(blurSourceBitmap.getConfig(), true);
    }

    public void showBlurPreview() {
        // Unblurred view of the source at half size, used when the radius is set to 0.
        Bitmap preview = BitmapLoader.downsample(getBlurSource(), 2);
        if (preview != null) {
            blurImageView.setImageBitmap(preview);
        }
    }

    private void saveImage() {
        // Turns off overlay edit mode and the crop grid before the capture below. Neither is
        // turned back on, since the screen finishes after saving.
        showProgress(getString(R.string.str_save_image));
        if (activeSticker != null) {
            activeSticker.setInEdit(false);
        }
        cropper.getmGridView().setShowGrid(false);
        // Captures the player area at its on-screen size, here on the main thread that owns the
        // views. The result replaces the file at the source path, and the result code carries no
        // data.
        final Bitmap b = Bitmap.createBitmap(playerContainer.getWidth(), playerContainer.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        playerContainer.draw(c);
        runInBackground(new OnActionCallback() {
            @Override
            public void onDone() {
                // With launchMode 1 the finish waits for proceed's onReady; otherwise it happens
                // as soon as the write is done.
                if (launchMode == 1) {
                    proceed(new PreviewCallback() {
                        @Override
                        public void onReady() {
                            hideProgress();
                            scanMediaFile(sourceItem.getPath());
                            finishWithResult();
                        }
                    });
                } else {
                    hideProgress();
                    scanMediaFile(sourceItem.getPath());
                    finishWithResult();
                }

            }

            @Override
            public void onRun(boolean inBackground) {
                FileUtils.deleteFile(sourceItem.getPath());
                BitmapLoader.save(sourceItem.getPath(), b);
            }
        });
    }

    /**
     * Wraps a bitmap, such as a text snapshot, in a full-size StickerView on top of the photo and
     * makes it the active overlay. The listener removes it on delete, moves edit mode on select
     * and swaps in a replacement view on replace.
     */
    private void addBitmapOverlay(Bitmap overlay) {
        final StickerView stickerView = new StickerView(this, false);
        stickerView.setBitmap(overlay);
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        stickerContainer.addView(stickerView, params);
        final StickerHolder holder = new StickerHolder(stickerView, overlay);

        setActiveOverlay(stickerView);
        stickerView.setOperationListener(new StickerView.StickerOperationListener() {
            @Override
            public void onDeleteRequested() {
                // holder.view is the view created here, so deletion removes this overlay from the
                // container.
                stickerContainer.removeView(holder.view);
            }

            @Override
            public void onSelected(StickerView stickerView) {
                // activeSticker is non-null here because setActiveOverlay ran before this listener
                // was attached.
                activeSticker.setInEdit(false);
                activeSticker = stickerView;
                activeSticker.setInEdit(true);
            }

            @Override
            public void onReplaced(StickerView stickerView) {
                stickerContainer.removeView(holder.view);
                stickerContainer.addView(stickerView, params);
            }
        });

    }

    private void setActiveOverlay(StickerView view) {
        // Keeps a single overlay in edit mode: the previous one is turned off before the new one
        // is turned on.
        if (activeSticker != null) {
            activeSticker.setInEdit(false);
        }
        activeSticker = view;
        view.setInEdit(true);
    }

    /**
     * Copies an asset from the ecoticon folder to temp.png in the app data directory, 1 KB at a
     * time, and returns its path. copyRawToTemp writes the same file, so each call overwrites the
     * previous copy. If opening fails the path is still empty and is returned as is, so the later
     * decode gets an empty path.
     */
    private String copyAssetToTemp(String name) {

        InputStream is = null;
        OutputStream os = null;
        String tempPath = "";
        try {
            is = getAssets().open("ecoticon/" + name);
            tempPath = getApplicationInfo().dataDir + "/temp.png";
            os = new FileOutputStream(tempPath);

            byte[] buffer = new byte[1024];
            int read;
            while ((read = is.read(buffer)) != -1) {
                os.write(buffer, 0, read);
            }
            is.close();

            os.flush();
            os.close();
            return tempPath;

        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        }
        return tempPath;
    }

    /**
     * Four fixed labels followed by the current time, date and weekday in several patterns. For
     * example, at 14:05:09 the time entries are 14:05, 02:05 PM in an English locale, and
     * 14:05:09.
     */
    private String[] buildDateTexts() {
        long date = System.currentTimeMillis();
        return new String[]{"#ExampleStudio", "#Quickeditor", "Merry Christmas", "Happy New Year",
                /**TIME*/
                DateFormat.format("HH:mm", new Date(date)).toString(),
                DateFormat.format("hh:mm a", new Date(date)).toString(),
                DateFormat.format("HH:mm:ss", new Date(date)).toString(),
                /**DATE*/
                DateFormat.format("dd/MM/yyyy", new Date(date)).toString(),
                DateFormat.format("MM/dd/yyyy", new Date(date)).toString(),
                DateFormat.format("MMM dd, yyyy", new Date(date)).toString(),
                DateFormat.format("MMMM dd, yyyy", new Date(date)).toString(),
                DateFormat.format("dd MMMM yyyy", new Date(date)).toString(),
                /**Weekdate*/
                DateFormat.format("EEE", new Date(date)).toString(),
                DateFormat.format("EEEE", new Date(date)).toString(),
        };
    }


    private void showPanelForTab(int tabPosition) {
        // Runs on every tool tab change: it turns off overlay edit mode and hides the pattern,
        // sticker and text panels. Blur, color and tools panels are not hidden; the chosen panel
        // is raised above them.
        if (activeSticker != null) {
            activeSticker.setInEdit(false);
        }
        hidePatternPanels();
        hideStickerPanels();
        textPanel.setVisibility(View.GONE);


        // Uses the same position-to-ToolTab mapping as the reselect handler, so the same ordering
        // rule applies.
        ToolTab tabName = ToolTab.values()[tabPosition];

        switch (tabName) {
            case BLUR:
                showBlurPanel();
                break;
            case PATTERN:
                showPatternPanels();
                break;
            case COLOR:
                showColorPanel();
                break;
            case TEXT:
                showTextPanel();
                break;
            case STICKER:
                showStickerPanels();
                break;
            case TOOLS:
                showToolsPanel();
                break;

        }
    }

    /**
     * Decodes at full 32-bit color; BitmapFactory returns null when the path is empty or the file
     * can't be decoded.
     */
    private Bitmap decodeBitmapFile(String bitmapPath) {
        File textureFile = new File(bitmapPath);
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeFile(textureFile.getAbsolutePath(), option);
    }

    private void applyCropMode(int mode) {
        // Every crop action first turns off overlay edit mode.
        if (activeSticker != null) {
            activeSticker.setInEdit(false);
        }
        // The tab position must stay within the six CropAction values.
        CropAction cropAction = CropAction.values()[mode];
        switch (cropAction) {
            case FILL:
                fillCropImage();
                break;
            case INSIDE:
                resetCrop();
                break;
            case LEFT:
                rotateLeft();
                break;
            case RIGHT:
                rotateRight();
                break;
            case HORIZONTAL:
                flipHorizontal();
                break;
            case VERTICAL:
                flipVertical();
                break;
        }

    }

    private void fillCropImage() {
        // Both fit modes act on the cropper's view of the current bitmap and leave originalBitmap
        // unchanged.
        cropper.fillCrop();

    }

    private void resetCrop() {
        cropper.resetCrop();
    }

    private void flipHorizontal() {
        // Each flip or rotation builds a new bitmap from the current one, so the operations add
        // up; the blur source is left unchanged.
        if (originalBitmap != null) {
            originalBitmap = BitmapLoader.flipHorizontal(originalBitmap);
            cropper.setImageBitmap(originalBitmap);
        }
    }

    private void flipVertical() {
        if (originalBitmap != null) {
            originalBitmap = BitmapLoader.flipVertical(originalBitmap);
            cropper.setImageBitmap(originalBitmap);
        }
    }

    private void rotateLeft() {
        if (originalBitmap != null) {
            // -90 degrees turns the photo left and 90 degrees turns it right; four taps on the
            // same tab bring it back to where it started.
            originalBitmap = BitmapLoader.rotateBitmap(originalBitmap, -90f);
            cropper.setImageBitmap(originalBitmap);
        }
    }

    private void rotateRight() {
        if (originalBitmap != null) {
            originalBitmap = BitmapLoader.rotateBitmap(originalBitmap, 90f);
            cropper.setImageBitmap(originalBitmap);
        }
    }

    public void addStickerFromAsset(String assetPrefix, int numericCode) {
        // Sticker files are numbered from 1, so grid position 0 loads the prefix followed by 1.
        // The decoded image is fitted to the screen width and added as the new active overlay,
        // with the same delete, select and replace handling as text overlays.
        StickerView stickerView = new StickerView(this);
        Bitmap temp = decodeBitmapFile(copyAssetToTemp(assetPrefix + (numericCode + 1)));
        // Both arguments to Math.max are the screen width, so the size limit is just the screen
        // width.
        Bitmap scaledBitmap = BitmapLoader.fitBitmap(temp, Math.max(DisplayUtils.screenWidth, DisplayUtils.screenWidth));
        stickerView.setBitmap(scaledBitmap);
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        stickerContainer.addView(stickerView, params);
        final StickerHolder holder = new StickerHolder(stickerView, scaledBitmap);

        setActiveOverlay(stickerView);
        stickerView.setOperationListener(new StickerView.StickerOperationListener() {
            @Override
            public void onDeleteRequested() {
                stickerContainer.removeView(holder.view);
            }

            @Override
            public void onSelected(StickerView stickerView) {
                // Safe to dereference because setActiveOverlay has already made some overlay
                // active.
                activeSticker.setInEdit(false);
                activeSticker = stickerView;
                activeSticker.setInEdit(true);
            }

            @Override
            public void onReplaced(StickerView stickerView) {
                stickerContainer.removeView(holder.view);
                stickerContainer.addView(stickerView, params);
            }
        });

    }

    /**
     * Copies a raw resource to the same temp.png used for assets and returns its path, or the
     * empty path if opening the resource fails.
     */
    private String copyRawToTemp(int resource) {
        Resources res = getResources();
        InputStream is = null;
        OutputStream os = null;
        String tempPath = "";
        try {
            is = res.openRawResource(resource);
            tempPath = getApplicationInfo().dataDir + "/temp.png";
            os = new FileOutputStream(tempPath);

            byte[] buffer = new byte[1024];
            int read;
            while ((read = is.read(buffer)) != -1) {
                os.write(buffer, 0, read);
            }
            is.close();

            os.flush();
            os.close();
            return tempPath;
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        }
        return tempPath;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button cancels like back; super is still called after the screen has been asked
        // to finish.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only the declaration order matters: tab positions index values(), and the constructor
     * argument is not stored.
     */
    public enum ToolTab {
        BLUR(0), PATTERN(1), COLOR(2), STICKER(3), TEXT(4), TOOLS(5);

        ToolTab(int i) {
        }


    }

    /**
     * As with ToolTab, only the ordinal is used, so the order must match getFillItems.
     */
    public enum CropAction {
        FILL(0), INSIDE(1), LEFT(2), RIGHT(3), HORIZONTAL(4), VERTICAL(5);

        CropAction(int i) {
        }
    }

    /**
     * Title and icon for one tab; an instance built with the no-argument constructor is used only
     * to call the list builders.
     */
    private class ToolItem {
        String title = "";
        int iconResId = -1;

        ToolItem() {

        }

        ToolItem(String title, int iconResId) {
            this.title = title;
            this.iconResId = iconResId;
        }

        public int getIconResId() {
            return iconResId;
        }

        public String getTitle() {
            return title;
        }

        /**
         * Must list entries in ToolTab order, because a tab's position is taken as the ToolTab
         * ordinal.
         */
        ArrayList<ToolItem> getToolItems() {
            ArrayList<ToolItem> tools = new ArrayList<>();
            tools.add(new ToolItem("BLUR", R.drawable.ic_blur));
            tools.add(new ToolItem("PATTERN", R.drawable.ic_texture));
            tools.add(new ToolItem("COLOR", R.drawable.ic_color_picker));
            tools.add(new ToolItem("STICKER", R.drawable.ic_sticker));
            tools.add(new ToolItem("TEXT", R.drawable.ic_text));
            tools.add(new ToolItem("TOOLS", R.drawable.ic_tool));
            return tools;
        }

        /**
         * Must list entries in CropAction order, because applyCropMode maps a tab's position
         * through CropAction.values().
         */
        ArrayList<EditPhotoActivity.ToolItem> getFillItems() {
            ArrayList<EditPhotoActivity.ToolItem> tools = new ArrayList<>();
            tools.add(new EditPhotoActivity.ToolItem("Fill", R.mipmap.ic_fullscreen_white));
            tools.add(new EditPhotoActivity.ToolItem("Inside", R.mipmap.ic_fullscreen_exit_white));
            tools.add(new EditPhotoActivity.ToolItem("Left", R.mipmap.ic_rotate_left_white));
            tools.add(new EditPhotoActivity.ToolItem("Right", R.mipmap.ic_rotate_right_white));
            tools.add(new EditPhotoActivity.ToolItem("Horizontal", R.mipmap.ic_flip_h_white));
            tools.add(new EditPhotoActivity.ToolItem("Vertical", R.mipmap.ic_flip_v_white));
            return tools;
        }
    }
}
