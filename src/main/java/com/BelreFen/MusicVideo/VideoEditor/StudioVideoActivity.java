/*
 * Lists the videos in the output directory as a two-column grid, newest first. onCreate starts a
 * worker thread that reads each file's modification time and its duration from
 * MediaMetadataRetriever, sorts the results, and sends message 100 (show grid) or 101 (show empty
 * state) to a main-looper Handler. Only that handler touches the views. videoList is written by
 * the worker and read on the main thread after the message arrives. Tapping an item opens
 * PreviewVideoActivity with its path, and the create button opens PickImageActivity.
 */
package com.BelreFen.MusicVideo.VideoEditor;

import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.extras.app.DisplayUtils;

import com.BelreFen.MusicVideo.VideoEditor.activities.PickImageActivity;
import com.BelreFen.MusicVideo.VideoEditor.base.BaseActivity;
import com.BelreFen.MusicVideo.VideoEditor.gallerynew.ui.GridSpacingDecoration;
import com.BelreFen.MusicVideo.VideoEditor.gallerynew.ui.ToolbarView;
import com.BelreFen.MusicVideo.VideoEditor.video.ItemClickSupport;
import com.BelreFen.MusicVideo.VideoEditor.video.MyVideoAdapter;
import com.BelreFen.MusicVideo.VideoEditor.video.SelectedVideo;
import com.BelreFen.MusicVideo.VideoEditor.video.VideoSorter;
import com.BelreFen.MusicVideo.VideoEditor.util.FileUtils;

import java.io.File;
import java.util.ArrayList;

public class StudioVideoActivity extends BaseActivity implements View.OnClickListener,
        ToolbarView.ToolbarBackListener, ToolbarView.ToolbarCloseListener {
    private static final String TAG = StudioVideoActivity.class.getSimpleName();
    ToolbarView toolbar;
    private RecyclerView recyclerView;
    private ArrayList<SelectedVideo> videoList;
    private LinearLayout emptyLayout;
    /**
     * Bound to the main looper so populateGrid and showEmptyState run on the UI thread even though
     * the worker thread sends the messages.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    populateGrid();
                    break;

                case 101:
                    showEmptyState();
                    break;
            }
        }
    };

    /**
     * The adapter gets videoList itself, so a clicked position is also a valid index into
     * videoList for openPreview.
     */
    private void populateGrid() {
        MyVideoAdapter studioAdapter = new MyVideoAdapter(this, videoList);
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new GridSpacingDecoration(2, dpToPx(10), true));
        recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        recyclerView.setAdapter(studioAdapter);
        ItemClickSupport.attach(recyclerView)
                .setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClicked(RecyclerView recyclerView, final int position, View v) {
                        // The preview opens only once proceed calls onReady.
                        proceed(new PreviewCallback() {
                            @Override
                            public void onReady() {
                                openPreview(position);
                            }
                        });

                    }
                });
    }

    /**
     * Rounds the scaled value, e.g. 10 dp at a density of 2.0 gives 20 px.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }


    private void openPreview(int position) {

        Log.e(TAG, "path = " + videoList.get(position).getPath());
        Intent startIntent = new Intent(StudioVideoActivity.this, PreviewVideoActivity.class);
        // Sends the file path as a String under the same key that SortAndEditActivity uses for an
        // ImageItem.
        startIntent.putExtra(AppConstants.EXTRA_PATH, videoList.get(position).getPath());
        startActivity(startIntent);
    }


    private void loadVideosAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File files = new File(FileUtils.getOutputDir());
                    if (files.isDirectory()) {
                        // A new list replaces any earlier one before it is filled.
                        videoList = new ArrayList<>();

                        String[] names = files.list();
                        // File.list returns null on an I/O error; the NullPointerException this
                        // raises is caught by the outer handler, which shows the empty state.
                        for (int i = 0; i < names.length; i++) {
                            try {
                                File f = new File(files, names[i]);
                                SelectedVideo vi = new SelectedVideo();
                                // The index is the file's position in directory order, set before
                                // sorting.
                                vi.setIndex(i);
                                vi.setDateAdded(f.lastModified());
                                Log.d(TAG, "Create time: " + vi.getDateAdded());
                                vi.setPath(f.getAbsolutePath());
                                vi.setName(f.getName());
                                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                                retriever.setDataSource(StudioVideoActivity.this, Uri.fromFile(f));
                                String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                                retriever.release();
                                Log.d(TAG, "Duration time: " + duration);
                                // A file with no readable duration, such as a non-video, throws
                                // here or in setDataSource. The inner catch then skips it and the
                                // scan continues.
                                vi.setDuration(Long.parseLong(duration));
                                videoList.add(vi);

                            } catch (Exception e) {
                                Log.e(TAG, e.getMessage());
                            }

                        }

                        VideoSorter.sortByDateDescending(videoList);

                        // If the directory exists but every file was skipped, the empty state is
                        // shown instead of an empty grid.
                        if (videoList.size() > 0) {
                            handler.sendEmptyMessage(100);
                        } else {
                            handler.sendEmptyMessage(101);
                        }

                    } else {
                        handler.sendEmptyMessage(101);
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                    handler.sendEmptyMessage(101);
                }

            }
        }).start();
    }

    @Override
    public void onNavigateBack() {
        onBackPressed();
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_create) {
            startActivity(new Intent(StudioVideoActivity.this, PickImageActivity.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DisplayUtils.init(this);
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.studio_activity);
        trackScreen(TAG);
        toolbar = (ToolbarView) findViewById(R.id.mMainToolbar);
        toolbar.setToolbarBackListener(this);
        toolbar.setToolbarCloseListener(this);
        toolbar.setTitle(getString(R.string.studio_activity_name));
        toolbar.enableCloseButton();
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_no_video);
        Button btnCreate = (Button) findViewById(R.id.btn_create);
        btnCreate.setOnClickListener(this);

        loadBanner(R.id.admobBanner, AppConstants.admobBannerId,
                com.google.android.gms.ads.AdSize.SMART_BANNER);
        initAds();

        // Runs after the views are found, so the handler never meets a null recyclerView or
        // emptyLayout. The list is loaded only here; onResume does not reload it.
        loadVideosAsync();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void showEmptyState() {
        // Hides the grid so only the "no video" layout and its create button show.
        emptyLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }
}
