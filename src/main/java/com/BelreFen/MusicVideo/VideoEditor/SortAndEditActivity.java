/*
 * Takes the picked images from the "ARRAY_IMAGE" extra and shows them in a three-column grid.
 * There they can be dragged to reorder, shuffled, removed or opened for editing, and a dialog
 * picks how long each image lasts. The toolbar action writes every image, scaled to screen width,
 * as numbered jpg files in the images directory on a background task, then starts
 * VideoMakerActivity with the chosen speedValues entry. The adapter's list is the shared state
 * that drag, shuffle, remove and save all read or change in place. Until that save has run once,
 * back asks for confirmation before leaving.
 */
package com.BelreFen.MusicVideo.VideoEditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

import core.extras.app.DisplayUtils;
import core.extras.app.callback.OnActionCallback;

import com.BelreFen.MusicVideo.VideoEditor.base.BaseActivity;
import com.BelreFen.MusicVideo.VideoEditor.dialog.ConfirmAdsDialog;
import com.BelreFen.MusicVideo.VideoEditor.dialog.DialogActionListener;
import com.BelreFen.MusicVideo.VideoEditor.picker.model.ImageItem;
import com.BelreFen.MusicVideo.VideoEditor.gallerynew.ui.ToolbarView;
import com.BelreFen.MusicVideo.VideoEditor.util.BitmapLoader;
import com.BelreFen.MusicVideo.VideoEditor.util.FileUtils;
import com.BelreFen.MusicVideo.VideoEditor.sort.ItemActionListener;
import com.BelreFen.MusicVideo.VideoEditor.sort.SortAdapter;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Collections;

public class SortAndEditActivity extends BaseActivity implements View.OnClickListener,
        ToolbarView.ToolbarBackListener, ToolbarView.OnActionListener {
    private static final String TAG = SortAndEditActivity.class.getName();
    public static String EXTRA_DURATION = "SENT_DURATION";
    /**
     * The same index reads both speedValues and durationOptions, so the duration_config entries
     * line up with speedValues by position; the default 2 gives 1f.
     */
    private int durationIndex = 2;
    private float[] speedValues = new float[]{0.1f, 0.5f, 1f, 1.5f, 2.0f, 2.5f, 3.0f, 4.0f, 5.0f, 10.0f};
    private String[] durationOptions;
    private TextView timeLabel;
    private MaterialDialog progressDialog;
    private TextView progressText;
    private ProgressBar progressBar;
    private ConfirmAdsDialog exitDialog;
    private boolean imagesSaved = false;
    private ToolbarView toolbar;

    private SortAdapter adapter;
    private ItemActionListener<ImageItem> itemClickListener = new ItemActionListener<ImageItem>() {
        @Override
        public void onItemEdit(View v, ImageItem item) {
            openEditPhoto(item);
        }

        @Override
        public void onItemDelete(ImageItem item) {
            removeImage(item);
        }
    };

    /**
     * Grid position of the image sent to EditPhotoActivity, kept so the result can refresh that
     * one cell; -1 means none yet.
     */
    private int pendingPosition = -1;

    /**
     * Called from the background save loop, so the widget updates are posted to the view's UI
     * thread; e.g. progress 3 of 10 shows "3/10" and the bar at 3 out of a max of 10.
     */
    private void updateProgress(final int progress, final int count) {
        progressText.post(new Runnable() {
            @Override
            public void run() {
                progressBar.setProgress(progress);
                progressText.setText(progress + "/" + count);
            }
        });
    }

    /**
     * An empty list does nothing. The dialog cannot be cancelled, so the user waits until every
     * image has been written.
     */
    private void saveImagesForVideo(final ArrayList<ImageItem> images) {
        if (images.size() > 0) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.cancelable(false);
            builder.canceledOnTouchOutside(false);
            builder.title(R.string.strTitleTextDialog);
            builder.titleColor(androidx.core.content.ContextCompat.getColor(this, R.color.textColorPrimary));
            builder.contentColor(androidx.core.content.ContextCompat.getColor(this, R.color.textColorPrimary));
            builder.customView(R.layout.dialog_download, false);

            progressDialog = builder.show();
            View view = progressDialog.getCustomView();
            // Without the custom view no progress widgets exist, and nothing is saved.
            if (view != null) {
                final int count = images.size();
                progressText = (TextView) view.findViewById(R.id.txtPercent);
                progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
                progressBar.setMax(count);
                progressText.setText("0/" + count);

                runInBackground(new OnActionCallback() {
                    @Override
                    public void onDone() {
                        // Marks the save done so back stops asking for confirmation, then starts
                        // the video maker through proceed's onReady callback.
                        imagesSaved = true;
                        progressDialog.dismiss();
                        proceed(new PreviewCallback() {
                            @Override
                            public void onReady() {
                                startVideoMaker(speedValues[durationIndex]);
                            }
                        });

                    }

                    @Override
                    public void onRun(final boolean inBackground) {
                        // Empties the directory first so files from an earlier run cannot mix with
                        // this set.
                        FileUtils.clearDirectory(FileUtils.getImagesDir());
                        String path = null;
                        for (int i = 1; i <= count; i++) {
                            // Files are named by zero-based position in the current grid order,
                            // e.g. i = 1 writes "/.0.jpg" for the first image.
                            path = FileUtils.getImagesDir() + "/." + (i - 1) + ".jpg";
                            String filePath = images.get(i - 1).getPath();
                            Bitmap frame = BitmapLoader.loadScaled(filePath, DisplayUtils.screenWidth);
                            // An image that fails to load is skipped: no file is written and the
                            // progress is not advanced for it.
                            if (frame != null) {
                                BitmapLoader.save(path, frame);
                                updateProgress(i, count);
                            }
                        }
                    }
                });
            }
        }
    }

    private void startVideoMaker(float duration) {
        Intent intent = new Intent(SortAndEditActivity.this, VideoMakerActivity.class);
        // Sends the float from speedValues, e.g. 1.0 for the default index 2.
        intent.putExtra(EXTRA_DURATION, duration);
        startActivity(intent);
    }


    private void showDurationDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title(R.string.tittle_change_duration);
        builder.items(R.array.duration_config);
        // Preselects the stored index, so the dialog opens on the current choice.
        builder.itemsCallbackSingleChoice(durationIndex, new MaterialDialog.ListCallbackSingleChoice() {
            @Override
            public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                // Only marks the choice; OK takes it, Cancel leaves the stored index as it was.
                return true;
            }
        });
        builder.alwaysCallSingleChoiceCallback();
        builder.positiveText(R.string.ok);
        builder.negativeText(R.string.cancel);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction dialogAction) {
                // Only OK copies the selection into durationIndex and rewrites the label, e.g.
                // "Time(" + the chosen duration_config entry + ")".
                durationIndex = dialog.getSelectedIndex();
                dialog.dismiss();
                timeLabel.setText("Time(" + durationOptions[durationIndex] + ")");
            }
        });

        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
            }
        });

        builder.show();
    }

    /**
     * Refuses when fewer than two images remain, so the grid is never left empty. The item is
     * expected to be in the adapter's list, because its indexOf result is passed straight to
     * remove.
     */
    public void removeImage(ImageItem item) {
        if (adapter.getItemCount() >= 2) {
            int pos = adapter.getItems().indexOf(item);
            adapter.getItems().remove(pos);
            adapter.notifyItemRemoved(pos);
            // Rebinds every cell from pos onward, because each of them moved up one position.
            adapter.notifyItemRangeChanged(pos, adapter.getItemCount());
        } else {
            showMessage("You can't make video with 0 image!");
        }
    }

    /**
     * Passes the ImageItem itself as the extra and waits for the result under request code 245.
     */
    public void openEditPhoto(ImageItem item) {
        pendingPosition = adapter.getItems().indexOf(item);
        Log.e("SORT", "pos = " + pendingPosition);
        Intent intent = new Intent(SortAndEditActivity.this, EditPhotoActivity.class);
        intent.putExtra(AppConstants.EXTRA_PATH, item);
        startActivityForResult(intent, 245);
    }


    @Override
    public void onActionClick() {
        // Saves the images in the adapter's current order, which is the order in the video.
        this.saveImagesForVideo(adapter.getItems());
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 245: {
                    // Only the cell remembered by openEditPhoto is redrawn, and only on RESULT_OK;
                    // a cancelled edit just logs.
                    if (pendingPosition != -1) {
                        adapter.notifyItemChanged(pendingPosition);
                    }
                    Log.e(TAG, "RESULT_OK");
                }
                break;
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            if (requestCode == 245) {
                Log.e(TAG, "RESULT_CANCELED");
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Until the images have been saved, back opens the exit dialog. Its save choice finishes
        // the activity and its no choice keeps it open.
        if (!imagesSaved) {
            DialogActionListener listener = new DialogActionListener() {
                @Override
                public void onSaveClicked() {
                    finish();
                }

                @Override
                public void onNoClicked() {

                }
            };
            exitDialog.setListener(listener);
            exitDialog.show();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSwap:

                // Shuffles the adapter's list in place, so the new order is also what gets saved;
                // the whole grid is then redrawn.
                Collections.shuffle(adapter.getItems());
                adapter.notifyDataSetChanged();

                break;
            case R.id.btnTime:
                showDurationDialog();

                break;

            default:
                break;
        }

    }
    /**
     * Handles drag reordering only. The flags from getMovementFlags enable no swipe directions, so
     * onSwiped has nothing to do.
     */
    private ItemTouchHelper.Callback dragCallback = new ItemTouchHelper.Callback() {
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            // Accepts every move; the swap itself happens in onMoved.
            return true;
        }

        public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            // The idle state is reached when the drag ends
            if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onMoved(RecyclerView recyclerView,
                             RecyclerView.ViewHolder viewHolder,
                             int fromPos, RecyclerView.ViewHolder target, int toPos, int x, int y) {

            // Swaps the two items in the adapter's list as the dragged cell passes over each
            // target.
            adapter.swapItems(viewHolder.getAdapterPosition(), target.getAdapterPosition());

        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // All four directions are allowed because in a grid an item can move sideways as well
            // as between rows.
            return ItemTouchHelper.Callback.makeFlag(ItemTouchHelper.ACTION_STATE_DRAG,
                    ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before anything reads DisplayUtils.screenWidth: the bottom bar height, the
        // thumbnail width and the scaling in saveImagesForVideo.
        DisplayUtils.init(this);
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or the window rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_draggridview);
        toolbar = (ToolbarView) findViewById(R.id.mMainToolbar);
        toolbar.setToolbarBackListener(this);
        toolbar.setOnActionListener(this);
        toolbar.setTitle(getString(R.string.rearrange_activity_name));
        durationOptions = getResources().getStringArray(R.array.duration_config);
        LinearLayout bottom = (LinearLayout) findViewById(R.id.bottom_function);
        ViewGroup.LayoutParams params = bottom.getLayoutParams();
        // One sixth of screenWidth, e.g. 1080 gives 180.
        params.height = DisplayUtils.screenWidth / 6;

        LinearLayout btnSwap = (LinearLayout) findViewById(R.id.btnSwap);
        LinearLayout btnTime = (LinearLayout) findViewById(R.id.btnTime);
        btnSwap.setOnClickListener(this);
        btnTime.setOnClickListener(this);

        showMessage(getString(R.string.drag_photos_des));

        timeLabel = (TextView) findViewById(R.id.tvTime);

        // Three columns share the width minus four 1 dp gaps; e.g. 1080 px at 3 px per dp gives
        // (1080 - 12) / 3 = 356.
        int imageWidth = (DisplayUtils.screenWidth - 4 * dpToPx(1.0F)) / 3;


        Intent intent = getIntent();
        if (intent != null) {
            Glide.get(SortAndEditActivity.this).clearMemory();
            // The extra must be present, since its size is read without a null check.
            ArrayList<ImageItem> lstImage = intent.getParcelableArrayListExtra("ARRAY_IMAGE");
            // A single image gets index 8, which is 5.0 in speedValues, and the label matching it.
            if (lstImage.size() == 1) {
                durationIndex = 8;
                timeLabel.setText(String.format("Time(%s)", durationOptions[durationIndex]));
            }
            adapter = new SortAdapter(SortAndEditActivity.this, lstImage, imageWidth);
            adapter.setListener(itemClickListener);
            RecyclerView dynamicGridView = (RecyclerView) findViewById(R.id.dynamic_grid);
            GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
            dynamicGridView.setLayoutManager(layoutManager);
            dynamicGridView.setHasFixedSize(true);
            dynamicGridView.setAdapter(adapter);
            new ItemTouchHelper(dragCallback).attachToRecyclerView(dynamicGridView);
        }

        // Built here because onBackPressed uses it; exit mode is set before it is ever shown.
        exitDialog = new ConfirmAdsDialog(this);
        exitDialog.setExitMode(true);
        loadBanner(R.id.admobBanner, AppConstants.admobBannerId,
                com.google.android.gms.ads.AdSize.SMART_BANNER);
        initAds();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The home button takes the same confirmation path as the back key, and the item still
        // goes to super afterwards.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


}
