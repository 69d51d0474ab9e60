/*
 * Lists the device's videos in a three-column grid so the user can choose clips to merge.
 * loadVideos queries MediaStore on a background thread and keeps only videos whose duration can be
 * read. It then reports back through VideoHandler with message 100 (videos found) or 101 (none, or
 * the query failed); 100 builds the grid and 101 shows the empty view. In single-select mode a tap
 * opens MergeActivity at once. In multi-select mode taps add up to seven videos to a horizontal
 * strip, and the toolbar action opens the merge screen.
 */
package com.BelreFen.MusicVideo.VideoEditor;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.BelreFen.MusicVideo.VideoEditor.activities.PickImageActivity;
import com.BelreFen.MusicVideo.VideoEditor.base.BaseActivity;
import com.BelreFen.MusicVideo.VideoEditor.gallerynew.ui.ToolbarView;
import com.BelreFen.MusicVideo.VideoEditor.video.SelectedVideo;
import com.BelreFen.MusicVideo.VideoEditor.video.SelectedVideoAdapter;
import com.BelreFen.MusicVideo.VideoEditor.video.VideoGridAdapter;
import com.BelreFen.MusicVideo.VideoEditor.video.VideoSorter;
import com.google.android.gms.ads.AdSize;

import core.extras.app.DisplayUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SelectMyVideoActivity extends BaseActivity implements View.OnClickListener, ToolbarView.ToolbarBackListener, ToolbarView.OnActionListener {


    private static final String TAG = SelectMyVideoActivity.class.getSimpleName();
    private LinearLayout emptyView;
    private GridView gridView;
    private ArrayList<SelectedVideo> videos = new ArrayList<>();
    private SelectedVideoAdapter selectedAdapter;
    private RecyclerView recyclerView;
    /**
     * Created in onCreate before loading. setupGrid hands the same list to SelectedVideoAdapter,
     * so items added here appear after notifyDataSetChanged.
     */
    private ArrayList<SelectedVideo> selectedVideos;
    /**
     * Overwritten in onCreate from the mergeActivityKey extra, which defaults to true.
     */
    private boolean multiSelect = true;
    /**
     * Built while the activity is constructed on the main thread, so its messages are handled
     * there, where views can be touched.
     */
    private final Handler handler = new SelectMyVideoActivity.VideoHandler(this);

    private void setupGrid() {
        // Subtracts four 1 dp gaps from the screen width and splits the rest into three columns.
        // For example, if dpToPx(1.0F) returns 3, a width of 1080 gives (1080 − 12) / 3 = 356.
        int gridWidth = DisplayUtils.screenWidth - (4 * dpToPx(1.0F));
        int gridColumnWidth = gridWidth / 3;
        gridView.setNumColumns(3);
        gridView.setColumnWidth(gridColumnWidth);
        VideoGridAdapter mediaGridAdapter = new VideoGridAdapter(SelectMyVideoActivity.this, videos, gridColumnWidth);
        gridView.setAdapter(mediaGridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // In single mode the selection is replaced by the tapped video, and the merge
                // screen opens immediately.
                if (!multiSelect) {
                    selectedVideos.clear();
                    selectedVideos.add(videos.get(position));
                    openMerge();
                } else {
                    // The cap is seven: a tap with six selected adds the seventh, and any later
                    // tap only shows a message. Nothing checks for duplicates, so the same video
                    // can be added more than once.
                    if (selectedVideos.size() < 7) {
                        selectedVideos.add(videos.get(position));
                        selectedAdapter.notifyDataSetChanged();
                        // Scrolls the strip to the newest item, index size − 1, in a runnable
                        // posted 100 ms after the adapter is notified.
                        recyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                recyclerView.scrollToPosition(selectedVideos.size() - 1);
                            }
                        }, 100);
                    } else
                        showMessage(getString(R.string.max_video_merge));
                }
            }
        });
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        selectedAdapter = new SelectedVideoAdapter(this, selectedVideos);
        recyclerView.setAdapter(selectedAdapter);
    }

    private void openMerge() {
        // The merge screen opens only with at least one video; otherwise a message is shown.
        if (selectedVideos.size() > 0) {
            Intent intent = new Intent(SelectMyVideoActivity.this, MergeActivity.class);
            intent.putParcelableArrayListExtra(AppConstants.mergeListExtraKey, selectedVideos);
            // Passes the mode flag on under the same key this activity reads its own mode from.
            intent.putExtra(AppConstants.mergeActivityKey, multiSelect);
            startActivity(intent);
        } else {
            showMessage(getString(R.string.min_video_merge));
        }
    }


    @Override
    public void onActionClick() {
        openMerge();
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_create:
                startActivity(new Intent(this, PickImageActivity.class));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DisplayUtils.init(this);
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.select_video_activity);

        trackScreen(TAG);

        ToolbarView mToolbar = (ToolbarView) findViewById(R.id.mMainToolbar);
        mToolbar.setToolbarBackListener(this);
        mToolbar.setOnActionListener(this);
        multiSelect = getIntent().getBooleanExtra(AppConstants.mergeActivityKey, true);

        LinearLayout llBottom = findViewById(R.id.ll_bottom);
        // Single mode hides the bottom selection strip and shows the back button instead.
        if (!multiSelect) {
            mToolbar.setTitle(getResources().getString(R.string.select_video_activity_name));
            mToolbar.showBackButton();
            llBottom.setVisibility(View.GONE);
        } else {
            mToolbar.setTitle(getResources().getString(R.string.select_videos_activity_name));
        }
        gridView = (GridView) findViewById(R.id.gridViewVideo);
        emptyView = (LinearLayout) findViewById(R.id.ll_no_video);
        recyclerView = findViewById(R.id.recycler_video_select);

        findViewById(R.id.btn_create).setOnClickListener(this);
        loadBanner(R.id.admobBanner, AppConstants.admobBannerId, AdSize.SMART_BANNER);

        // The list must exist before loading starts, because the grid click handler and the strip
        // adapter both use it.
        selectedVideos = new ArrayList<>();
        loadVideos();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending 100 or 101 message so it is not handled after the activity is gone.
        handler.removeCallbacksAndMessages(null);
    }

    public void loadVideos() {

        // The progress indicator stays up until the handler receives 100 or 101.
        showProgress("Loading all videos");
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Cursor cur = null;
                try {

                    //use ContentResolver to load videos to cursor
                    Uri uri;
                    String[] projection;
                    ContentResolver cr = getApplicationContext().getContentResolver();
                    uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    projection = new String[]{
                            MediaStore.Video.Media.DATA,
                            MediaStore.Video.Media.DISPLAY_NAME,
                            MediaStore.Video.Media._ID,
                            MediaStore.Video.Media.DATE_MODIFIED,
                            MediaStore.Video.VideoColumns.DATA
                    };
                    // MediaStore returns newest-taken first; the list is sorted again after
                    // unreadable videos are dropped.
                    String sortOrder = MediaStore.Video.Media.DATE_TAKEN + " DESC";
                    cur = cr.query(uri,
                            projection,
                            null,
                            null,
                            sortOrder);


                    // getColumnIndexOrThrow throws if a column is missing, and a null cursor fails
                    // here too. Either way the outer catch sends 101 and the empty view is shown.
                    int pathColumn = cur.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                    int nameColumn = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
                    int idColumn = cur.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                    int modifiedColumn = cur.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED);
                    // VideoColumns.DATA is the same column as Media.DATA, so folderName receives
                    // the same value as pathVideo.
                    int folderColumn = cur.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA);
                    while (cur.moveToNext()) {
                        String pathVideo = cur.getString(pathColumn);
                        String nameVideo = cur.getString(nameColumn);
                        int idVideo = cur.getInt(idColumn);
                        long dateModified = cur.getLong(modifiedColumn);
                        String folderName = cur.getString(folderColumn);

                        Log.e("pathVideo", pathVideo);
                        Log.e("nameVideo", nameVideo);
                        Log.e("idVideo", "" + idVideo);
                        Log.e("modifiedDate", "" + dateModified);

                        // The MediaStore id is stored as the index and the modification time as
                        // dateAdded.
                        SelectedVideo video = new SelectedVideo();
                        video.setIndex(idVideo);
                        video.setDateAdded(dateModified);
                        video.setPath(pathVideo);
                        video.setName(nameVideo);
                        video.setFolder(folderName);

                        // Durations are read one file at a time. A video whose duration can't be
                        // read is left out, and the scan goes on with the next one.
                        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                        try {
                            mmr.setDataSource(SelectMyVideoActivity.this, Uri.parse(pathVideo));
                            String durationStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                            Log.e(TAG, "Duration time: " + durationStr);
                            // extractMetadata can return null. parseLong rejects that, the
                            // exception is caught and the video is skipped.
                            video.setDuration(Long.parseLong(durationStr));
                            videos.add(video);
                        } catch (Exception e) {
                            Log.e(TAG, "Cannot read " + pathVideo, e);
                        } finally {
                            // Each retriever is released in finally, whether or not its file could
                            // be read.
                            mmr.release();
                        }

                    }
                    VideoSorter.sortByDateDescending(videos);
                    // 100 means at least one readable video; 101 covers an empty result.
                    if (videos.size() > 0) {
                        handler.sendEmptyMessage(100);
                    } else {
                        handler.sendEmptyMessage(101);
                    }

                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                    // Any failure in the query or the column lookups ends in the empty-view state
                    // instead of leaving the progress indicator showing.
                    handler.sendEmptyMessage(101);
                } finally {
                    // The cursor is closed on every path. It is null only if the query itself
                    // threw before returning.
                    if (cur != null) {
                        cur.close();
                    }
                }
            }
        });
        thread.start();


    }

    /**
     * Static and holding the activity only weakly, so queued messages do not keep a destroyed
     * activity in memory.
     */
    private static class VideoHandler extends Handler {
        private final WeakReference<SelectMyVideoActivity> activityRef;

        VideoHandler(SelectMyVideoActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SelectMyVideoActivity activity = activityRef.get();
            // If the activity has already been collected, the message is dropped.
            if (activity == null)
                return;
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    activity.hideProgress();
                    // The grid is built only now, on the main thread, once the background scan has
                    // filled videos.
                    activity.setupGrid();
                    break;
                case 101:
                    activity.hideProgress();
                    // The empty view is shown and the grid hidden, for both no videos and a failed
                    // scan.
                    activity.emptyView.setVisibility(View.VISIBLE);
                    activity.gridView.setVisibility(View.GONE);
                    break;
            }
        }
    }
}
