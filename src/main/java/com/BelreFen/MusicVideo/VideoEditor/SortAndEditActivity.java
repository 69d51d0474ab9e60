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
import androidx.recyclerview.widget.f;

import core.extras.app.DisplayUtils;
import core.extras.app.callback.OnActionCallback;

import com.BelreFen.MusicVideo.VideoEditor.base.BaseActivity;
import com.BelreFen.MusicVideo.VideoEditor.dialog.ConfirmAdsDialog;
import com.BelreFen.MusicVideo.VideoEditor.dialog.DialogActionListener;
import com.BelreFen.MusicVideo.VideoEditor.gallery.model.ImageItem;
import com.BelreFen.MusicVideo.VideoEditor.gallerynew.ui.ToolbarView;
import com.BelreFen.MusicVideo.VideoEditor.utils.BitmapLoader;
import com.BelreFen.MusicVideo.VideoEditor.utils.FileUtils;
import com.BelreFen.MusicVideo.VideoEditor.sort.ItemActionListener;
import com.BelreFen.MusicVideo.VideoEditor.sort.SortAdapter;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Screen where picked images are reordered by drag or shuffle, edited or removed, and given a
 * duration. Done writes scaled copies named by position into the images folder, then opens
 * VideoMakerActivity with the chosen speed value.
 */
public class SortAndEditActivity extends BaseActivity implements View.OnClickListener,
        ToolbarView.ToolbarBackListener, ToolbarView.OnBackListener {
    private static final String TAG = SortAndEditActivity.class.getName();
    public static String EXTRA_DURATION = "SENT_DURATION";
    /**
     * Indexes both speedValues and the duration_config strings, so both must keep the same order.
     * The resource may hold at most ten entries, or speedValues[durationIndex] throws. The default
     * 2 selects 1f.
     */
    private int durationIndex = 2;
    private float[] speedValues = new float[]{0.1f, 0.5f, 1f, 1.5f, 2.0f, 2.5f, 3.0f, 4.0f, 5.0f, 10.0f};
    private String[] durationOptions;
    private TextView timeLabel;
    private c.a.a.f progressDialog;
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
     * -1 means no edit is pending. It is set in openEditPhoto and is never reset, so it keeps the
     * last edited position.
     */
    private int pendingPosition = -1;

    /**
     * Called from the worker in onRun, so the update is posted to the view's thread. The bar only
     * advances for images that loaded, so it can stop below count.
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
     * An empty list does nothing: no dialog, no files, no video.
     */
    private void saveImagesForVideo(final ArrayList<ImageItem> images) {
        if (images.size() > 0) {
            c.a.a.f.d_2 builder = new c.a.a.f.d_2(this);
            builder.b(false);
            builder.c(false);
            builder.f(R.string.strTitleTextDialog);
            builder.g(androidx.core.content.a_2.a(this, R.color.textColorPrimary));
            builder.b(androidx.core.content.a_2.a(this, R.color.textColorPrimary));
            builder.a(R.layout.dialog_download, false);

            progressDialog = builder.d();
            View view = progressDialog.d();
            // Without the custom view nothing is saved and the video maker is never started.
            if (view != null) {
                final int count = images.size();
                progressText = (TextView) view.findViewById(R.id.txtPercent);
                progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
                progressBar.setMax(count);
                progressText.setText("0/" + count);

                runTask(new OnActionCallback() {
                    @Override
                    public void onDone() {
                        // Set before leaving, so a later back press finishes without the exit
                        // dialog.
                        imagesSaved = true;
                        progressDialog.dismiss();
                        proceed(new PreviewCallback() {
                            @Override
                            public void onContinue() {
                                // Passes the speed value, not the label, e.g. index 2 sends 1f.
                                startVideoMaker(speedValues[durationIndex]);
                            }
                        });

                    }

                    @Override
                    public void onRun(final boolean success) {
                        // Cleared first so frames from an earlier, longer set are not mixed into
                        // this one.
                        FileUtils.clearDirectory(FileUtils.getImagesDir());
                        String path = null;
                        for (int i = 1; i <= count; i++) {
                            // Zero-based names keep the adapter order on disk, e.g. the third
                            // image becomes "/.2.jpg". The loop counts from 1 only for the
                            // progress text.
                            path = FileUtils.getImagesDir() + "/." + (i - 1) + ".jpg";
                            String filePath = images.get(i - 1).getPath();
                            Bitmap frame = BitmapLoader.loadScaled(filePath, DisplayUtils.screenSize);
                            // An image that fails to load is skipped, leaving a gap in the
                            // numbering.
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
        intent.putExtra(EXTRA_DURATION, duration);
        startActivity(intent);
    }


    private void showDurationDialog() {
        c.a.a.f.d_2 builder = new c.a.a.f.d_2(this);
        builder.f(R.string.tittle_change_duration);
        builder.c(R.array.duration_config);
        builder.a(durationIndex, new c.a.a.f.j() {
            @Override
            public boolean a(c.a.a.f arg0, View arg1, int which, CharSequence arg3) {
                durationIndex = which;
                return true;
            }
        });
        builder.a();
        builder.e(R.string.ok);
        builder.d(R.string.cancel);
        builder.c(new c.a.a.f.n() {
            @Override
            public void a(c.a.a.f dialog, c.a.a.b_2 dialogAction) {
                dialog.dismiss();
                // The label is rebuilt from durationOptions with the stored index.
                timeLabel.setText("Time(" + durationOptions[durationIndex] + ")");
            }
        });

        builder.a(new c.a.a.f.n() {
            @Override
            public void a(c.a.a.f arg0, c.a.a.b_2 arg1) {
                arg0.dismiss();
            }
        });

        builder.d();
    }

    /**
     * The item must be in the list. Otherwise indexOf gives -1 and ArrayList.remove(-1) throws.
     */
    public void removeImage(ImageItem item) {
        if (adapter.a() >= 2) {
            int pos = adapter.getImages().indexOf(item);
            adapter.getImages().remove(pos);
            adapter.d(pos);
            adapter.b(pos, adapter.a());
        } else {
            showMessage("You can't make video with 0 image!");
        }
    }

    /**
     * The position is remembered so the result for request code 245 can refer back to this cell.
     * The item itself travels as the EXTRA_PATH extra.
     */
    public void openEditPhoto(ImageItem item) {
        pendingPosition = adapter.getImages().indexOf(item);
        Log.e("SORT", "pos = " + pendingPosition);
        Intent intent = new Intent(SortAndEditActivity.this, EditPhotoActivity.class);
        intent.putExtra(AppConstants.EXTRA_PATH, item);
        startActivityForResult(intent, 245);
    }


    @Override
    public void onDoneClick() {
        this.saveImagesForVideo(adapter.getImages());
    }

    @Override
    public void onToolbarBack() {
        onBackPressed();
    }

    /**
     * Only RESULT_OK for 245 with a remembered position reaches the adapter. Every other result is
     * only logged. super always runs.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 245: {
                    if (pendingPosition != -1) {
                        adapter.c(pendingPosition);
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

    /**
     * Until the images are saved, leaving needs confirmation. The dialog's save button finishes,
     * and its no button keeps the screen. exitDialog is created in onCreate.
     */
    @Override
    public void onBackPressed() {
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

                // Shuffles the adapter's own list in place, so the order later saved follows it.
                Collections.shuffle(adapter.getImages());
                adapter.d();

                break;
            case R.id.btnTime:
                showDurationDialog();

                break;

            default:
                break;
        }

    }
    private f.f_2 dragCallback = new f.f_2() {
        @Override
        public boolean b(RecyclerView recyclerView, RecyclerView.d0 viewHolder, RecyclerView.d0 target) {
            // True for every pair, so any cell can be dropped on any other.
            return true;
        }

        public void b(RecyclerView.d0 viewHolder, int swipeDir) {
        }

        @Override
        public void a(RecyclerView.d0 viewHolder, int actionState) {
            super.a(viewHolder, actionState);
            // 0 is the idle state, reached when the drag ends
            if (actionState == 0) {
                adapter.d();
            }
        }

        @Override
        public void a(RecyclerView recyclerView,
                             RecyclerView.d0 viewHolder,
                             int x, RecyclerView.d0 target, int y, int x_1, int y_1) {

            adapter.c(viewHolder.f(), target.f());

        }

        @Override
        public int c(RecyclerView recyclerView, RecyclerView.d0 viewHolder) {
            return f.f_2.c(2, 51);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before anything reads DisplayUtils.screenSize: the bottom bar height, the
        // thumbnail width and the scaling in saveImagesForVideo.
        DisplayUtils.init(this);
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_draggridview);
        toolbar = (ToolbarView) findViewById(R.id.mMainToolbar);
        toolbar.setToolbarBackListener((ToolbarView.ToolbarBackListener) this);
        toolbar.setOnBackListener((ToolbarView.OnBackListener) this);
        toolbar.setTitle(getString(R.string.rearrange_activity_name));
        durationOptions = getResources().getStringArray(R.array.duration_config);
        LinearLayout bottom = (LinearLayout) findViewById(R.id.bottom_function);
        ViewGroup.LayoutParams params = bottom.getLayoutParams();
        // One sixth of screenSize, e.g. 1080 gives 180.
        params.height = DisplayUtils.screenSize / 6;

        LinearLayout btnSwap = (LinearLayout) findViewById(R.id.btnSwap);
        LinearLayout btnTime = (LinearLayout) findViewById(R.id.btnTime);
        btnSwap.setOnClickListener(this);
        btnTime.setOnClickListener(this);

        showMessage(getString(R.string.drag_photos_des));

        timeLabel = (TextView) findViewById(R.id.tvTime);

        // Three columns with four 1dp gaps, e.g. 1080 with 1dp = 3px gives (1080 - 12) / 3 = 356.
        int imageWidth = (DisplayUtils.screenSize - 4 * convertDpToPx(1.0F)) / 3;


        Intent intent = getIntent();
        if (intent != null) {
            c.b.a.c_2.b(SortAndEditActivity.this).a();
            // The ARRAY_IMAGE extra must be present; a null list throws on size().
            ArrayList<ImageItem> lstImage = intent.getParcelableArrayListExtra("ARRAY_IMAGE");
            if (lstImage.size() == 1) {
                // A single image starts at index 8, i.e. speed 5.0f, so duration_config needs at
                // least nine entries.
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
            new f(dragCallback).a(dynamicGridView);
        }

        // Created after the list so onBackPressed always has a dialog to show.
        exitDialog = new ConfirmAdsDialog(this);
        exitDialog.setExitMode(true);
        loadBanner(R.id.admobBanner, AppConstants.admobBannerId,
                com.google.android.gms.ads.f.m);
        initAds();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


}
