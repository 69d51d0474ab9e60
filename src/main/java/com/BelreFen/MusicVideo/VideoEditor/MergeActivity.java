/*
 * Lets the user trim a list of videos, pick a background colour and merge them into one output
 * file. loadSegments reads each video's length on a worker thread and sends 222; the handler then
 * builds the thumbnail list and range bars and plays segment 0. Preview playback advances through
 * the segments by delayed 111 messages, scheduled for (end - start) ms of each segment. Merging
 * goes from the name dialog to mergeVideos, which starts one async encode per segment. Each
 * success arrives as 333 and is counted in mergeIndex; after the last one, concatSegments runs a
 * final concat under index 555, and that run's 444 opens the preview.
 */
package com.BelreFen.MusicVideo.VideoEditor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.BelreFen.MusicVideo.VideoEditor.base.BaseActivity;
import com.BelreFen.MusicVideo.VideoEditor.base.BaseFFmpegActivity;
import com.BelreFen.MusicVideo.VideoEditor.dialog.ConfirmAdsDialog;
import com.BelreFen.MusicVideo.VideoEditor.dialog.DialogActionListener;
import com.BelreFen.MusicVideo.VideoEditor.edit.color.ColorChangeListener;
import com.BelreFen.MusicVideo.VideoEditor.edit.color.ColorPalette;
import com.BelreFen.MusicVideo.VideoEditor.gallerynew.ui.ToolbarView;
import com.BelreFen.MusicVideo.VideoEditor.merge.MergeAdapter;
import com.BelreFen.MusicVideo.VideoEditor.merge.MergeItem;
import com.BelreFen.MusicVideo.VideoEditor.merge.MergeListener;
import com.BelreFen.MusicVideo.VideoEditor.video.SelectedVideo;
import com.BelreFen.MusicVideo.VideoEditor.util.FFmpegCommands;
import com.BelreFen.MusicVideo.VideoEditor.util.FileUtils;
import com.BelreFen.MusicVideo.VideoEditor.util.TimeFormatter;
import com.BelreFen.MusicVideo.VideoEditor.edit.color.LineColorPicker;
import com.BelreFen.MusicVideo.VideoEditor.joinandcut.rangebar.RangeBar;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.google.android.gms.ads.AdSize;
import com.libs.player.BetterVideoPlayer;
import com.libs.player.BetterVideoCallback;
import com.libs.player.BetterVideoProgressCallback;

import core.extras.app.DisplayUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MergeActivity extends BaseFFmpegActivity implements ToolbarView.OnActionListener, ToolbarView.ToolbarBackListener {
    static final String TAG = MergeActivity.class.getSimpleName();
    /**
     * Package-visible so EncodeCompletionTask can compare an encode's index against the segment
     * count; filled on the loader thread and read on the main thread only after message 222.
     */
    List<MergeItem> segments;
    /**
     * Index of the segment loaded in the player; playSegment, playSegmentAndSchedule and
     * seekToSegment set it, and the 111 handler advances from it.
     */
    private int currentIndex;
    /**
     * Created in loadSegments, then cleared and set to null when message 222 arrives.
     */
    private HashMap<String, ArrayList<Bitmap>> thumbnailCache;
    private ViewFlipper rangeFlipper;
    private RecyclerView recyclerView;
    private MergeAdapter segmentAdapter;
    private BetterVideoPlayer videoPlayer;
    /**
     * Temp output paths in segment order; concatSegments writes them to its list file in this
     * order.
     */
    private ArrayList<String> tempFiles;
    /**
     * Number of 333 messages counted so far in the current merge; mergeVideos resets it to 0.
     */
    private int mergeIndex;
    private ConfirmAdsDialog exitDialog;
    private ToolbarView toolbar;
    /**
     * Throttles seeks while a range pin is being dragged to at most one every 500 ms.
     */
    private long lastProgressTime;
    /**
     * Colour name passed into every encode command; it starts as "White" and is updated from the
     * colour picker.
     */
    private String backgroundColorName;
    private String outputPath;
    private String outputName;
    /**
     * Set only by pausePlayback; resumePlayback does nothing while it is 0.
     */
    private long resumePosition;
    // 111: play next segment, 222: segments loaded, 333: one segment encoded, 444: concat finished
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message _message) {
            // Advances to the next segment, wrapping to 0 after the last. playSegment sets
            // currentIndex first, so selectSegment(currentIndex) highlights the new segment.
            if (_message.what == 111) {
                hideProgress();
                if (segments.size() > currentIndex + 1) {
                    playSegment(currentIndex + 1);
                    selectSegment(currentIndex);
                } else {
                    playSegment(0);
                    selectSegment(0);
                }
            } else if (_message.what == 222) {
                hideProgress();
                thumbnailCache.clear();
                thumbnailCache = null;
                setupSegmentList();
            } else if (_message.what == 333) {
                // With 3 segments, the first 333 moves mergeIndex from 0 to 1 and the second moves
                // it to 2. The third finds 2 >= 3 - 1 and starts the concat.
                if (mergeIndex >= segments.size() - 1) {
                    // Clears any other 333 still queued before the concat run starts.
                    handler.removeMessages(333);
                    concatSegments(tempFiles);
                } else {
                    mergeIndex = mergeIndex + 1;
                }
            } else if (_message.what == 444) {
                hideProgress();
                // Success is judged by the output file existing, not only by FFmpeg's return code.
                File file = new File(outputPath);
                if (file.exists()) {
                    Log.e(TAG, "++++++Merge success");
                    openPreview(outputPath);
                } else {
                    Log.e(TAG, "++++++Merge failure");
                    showMessage(getString(R.string.merge_fail));
                }
            } else if (_message.what == 1000) {
                hideProgress();
                Log.e(TAG, "SOMETHING_EROR");
                showMessage(getString(R.string.merge_fail));
            } else {
                // Covers every other code, including the -1 that loadSegments sends when the
                // intent has no video list, and closes the screen.
                hideProgress();
                finish();
                Log.e(TAG, "SOMETHING_EROR");
            }
        }
    };

    public MergeActivity() {
        this.tempFiles = new ArrayList<>();
        this.mergeIndex = 0;
        this.lastProgressTime = 0L;
        this.resumePosition = 0L;
        this.outputName = "";
        this.backgroundColorName = "White";
    }

    /**
     * The generic cast lets a checked Throwable be rethrown without declaring it. The method
     * always throws; its return type only lets callers write "throw sneakyThrow(...)".
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * For each segment, reads rotation and frame size, picks an orientation mode, builds an encode
     * command and starts it asynchronously into .merge_temp_<i>.mp4. Completion then flows through
     * FfmpegCallback and message 333.
     */
    private void mergeVideos() {
        try {
            // Stops the preview and its pending 111 switch so playback doesn't keep advancing
            // while encodes run.
            pausePlayback();

            tempFiles.clear();
            mergeIndex = 0;
            cancelScheduledSwitch();
            showProgress(getString(R.string.str_merge_video));

            FileUtils.createDirectory(FileUtils.getTempDir());

            totalDuration = 0;

            for (int i = 0; i < segments.size(); i++) {
                MergeItem segment = segments.get(i);

                // The duration field holds the trim end, not a length. A segment cut from 2000 to
                // 7000 ms adds 5000 here.
                totalDuration += segment.getDuration() - segment.getAddedTime();

                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                mmr.setDataSource(segments.get(i).getPath());
                int rotationValue = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
                int widthVideo = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                int heightVideo = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                mmr.release();

                int value = 0;
                String tempInputPath = segment.getPath();
                String tempOutputPath = FileUtils.getTempDir() + "/" + ".merge_temp_" + i + ".mp4";

                // Portrait-shaped frames with a rotation tag, and landscape frames without one,
                // both get ORIENTATION_ROTATED. The opposite cases get UPRIGHT, and square frames
                // get SQUARE.
                if (heightVideo > widthVideo) {
                    if (rotationValue != 0) {
                        value = FFmpegCommands.ORIENTATION_ROTATED;
                    } else {
                        value = FFmpegCommands.ORIENTATION_UPRIGHT;
                    }
                } else if (heightVideo < widthVideo) {
                    if (rotationValue == 0) {
                        value = FFmpegCommands.ORIENTATION_ROTATED;
                    } else {
                        value = FFmpegCommands.ORIENTATION_UPRIGHT;
                    }
                } else if (heightVideo == widthVideo) {
                    value = FFmpegCommands.ORIENTATION_SQUARE;
                }

                // Quoting keeps a path with spaces as one argument when the command string is
                // split into arguments.
                if (tempInputPath.contains(" ")) tempInputPath = "\"" + tempInputPath + "\"";
                Log.e(TAG, "heightVideo = " + heightVideo + ", widthVideo = " + widthVideo);
                Log.e(TAG, "rotation = " + rotationValue);
                Log.e(TAG, "inputPath = " + tempInputPath + ", value = " + value);

                String cmd;
                // An untouched segment (start 0, end equal to its full length) uses the command
                // without times. Otherwise the start and end positions are passed as clock
                // strings.
                if (segment.getAddedTime() == 0 && (segment.getDuration() == segment.getFullDuration())) {
                    cmd = FFmpegCommands.buildEncodeCommand(value, tempInputPath, tempOutputPath, AppConstants.defaultWidth, backgroundColorName);
                } else {
                    cmd = FFmpegCommands.buildEncodeCommand(value, TimeFormatter.formatClock((int) segment.getAddedTime()), tempInputPath, TimeFormatter.formatClock((int) segment.getDuration()), tempOutputPath, AppConstants.defaultWidth, backgroundColorName);
                }

                runFfmpeg(cmd, i);
                tempFiles.add(tempOutputPath);
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Builds one RangeBar per segment inside the flipper, with bar i belonging to segment i, so
     * the flipper's child index and the segment index always match. Ticks are 100 ms apart.
     */
    private void setupRangeBars() {
        RangeBar[] bars = new RangeBar[segments.size()];
        rangeFlipper.removeAllViews();

        for (int i = 0; i < segments.size(); i++) {
            View child = getLayoutInflater().inflate(R.layout.item_ranger_bar, null);
            rangeFlipper.addView(child);
            bars[i] = (RangeBar) child;
        }

        lastProgressTime = System.currentTimeMillis();

        for (int i = 0; i < segments.size(); i++) {
            final int index = i;
            final MergeItem item = segments.get(index);
            // A 2350 ms video gets 2350 / 100 + 1 = 24 ticks, so its pins run from 0 to 23.
            int tickCount = (int) (item.getFullDuration() / 100) + 1;
            bars[index].setTickCount(tickCount);
            bars[index].setConnectingLineColor(ContextCompat.getColor(this, R.color.colorAccent66));
            bars[index].setBarColor(Color.TRANSPARENT);

            bars[index].setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
                @Override
                public void onMinDurationReached() {
                    showMessage(getString(R.string.min_duration_cut));
                }

                @Override
                public void onRangeChanged(RangeBar _rangeBar, int _leftPinIndex, int _rightPinIndex) {
                    if (_leftPinIndex > _rightPinIndex) {
                        item.setAddedTime(_leftPinIndex * 100);
                    }
                    // The last pin (23 in the 2350 ms case) maps to the exact full length, 2350,
                    // instead of 2300, so the final partial 100 ms isn't cut off.
                    item.setAddedTime(_leftPinIndex == item.getFullDuration() / 100 ? item.getFullDuration() : _leftPinIndex * 100);
                    item.setDuration(_rightPinIndex == item.getFullDuration() / 100 ? item.getFullDuration() : _rightPinIndex * 100);

                    // On release, playback restarts at the new start and the next switch is
                    // rescheduled.
                    playSegmentAndSchedule(index);
                }

                @Override
                public void onRangeChanging(RangeBar _rangeBar, int _leftPinIndex, int _rightPinIndex) {
                    if (_leftPinIndex > _rightPinIndex) {
                        item.setAddedTime(_leftPinIndex * 100);
                    }
                    item.setAddedTime(_leftPinIndex == item.getFullDuration() / 100 ? item.getFullDuration() : _leftPinIndex * 100);
                    item.setDuration(_rightPinIndex == item.getFullDuration() / 100 ? item.getFullDuration() : _rightPinIndex * 100);

                    // While dragging, the player is only paused and seeked, at most every 500 ms,
                    // to limit reloads.
                    if (System.currentTimeMillis() - lastProgressTime > 500) {
                        lastProgressTime = System.currentTimeMillis();
                        seekToSegment(index);
                    }
                }
            });
        }
        rangeFlipper.setDisplayedChild(0);
    }

    /**
     * The index travels to the callback so per-segment encodes (0 to size - 1) can be told apart
     * from the concat run (555).
     */
    private void runFfmpeg(String _ffmpegCommand, int _index) {
        FFmpeg.executeAsync(_ffmpegCommand, new FfmpegCallback(this, _index));
    }

    /**
     * Rewrites the list file with one "file '<path>'" line per temp file, then concatenates them
     * into outputDir/<outputName>.mp4.
     */
    private void concatSegments(ArrayList<String> _tempFiles) {
        FileUtils.deleteFile(FileUtils.getTempDir() + "/" + AppConstants.inputListFileName);
        PrintWriter printWriter = null;

        try {
            printWriter = new PrintWriter(FileUtils.getTempDir() + "/" + AppConstants.inputListFileName);

            for (int i = 0; i < _tempFiles.size(); i++) {
                final String inputLine = "file '" + _tempFiles.get(i) + "'";
                printWriter.write(inputLine);
                printWriter.println();
            }

            printWriter.flush();
        } catch (FileNotFoundException e) {
            // If the list file can't be created, the error is only printed and the concat command
            // still runs.
            e.printStackTrace();
        } finally {
            if (printWriter != null) {
                printWriter.close();
            }
        }

        // Stored in a field because the 444 handler checks this path for the finished file.
        outputPath = FileUtils.getOutputDir() + "/" + outputName + ".mp4";
        String cmd = FFmpegCommands.buildConcatCommand(FileUtils.getTempDir() + "/" + AppConstants.inputListFileName, outputPath);
        runFfmpeg(cmd, 555);
    }

    /**
     * Connects the player's events to the segment schedule.
     */
    private void setupVideoPlayer() {
        videoPlayer = findViewById(R.id.videoView);
        videoPlayer.setBackgroundColor(Color.WHITE);
        videoPlayer.setAutoPlay(true);
        videoPlayer.setCallback(new BetterVideoCallback() {
            @Override
            public void onStarted(BetterVideoPlayer _videoPlayer) {
            }

            @Override
            public void onPrepared(BetterVideoPlayer _videoPlayer) {
                MergeItem item = segments.get(currentIndex);
                if (videoPlayer != null) {
                    // A newly loaded source starts at 0, so this seek moves it to the current
                    // segment's trim start.
                    videoPlayer.seekTo((int) item.getAddedTime());
                }
            }

            @Override
            public void onPaused(BetterVideoPlayer _videoPlayer) {
                // A pause must cancel the pending 111, or the preview would jump to the next
                // segment while paused.
                cancelScheduledSwitch();
            }

            @Override
            public void onPreparing(BetterVideoPlayer _videoPlayer) {
            }

            @Override
            public void onError(BetterVideoPlayer _videoPlayer, Exception e) {
            }

            @Override
            public void onBuffering(int _position) {
            }

            @Override
            public void onToggleControls(BetterVideoPlayer _videoPlayer, boolean _isPlaying) {
            }

            @Override
            public void onCompletion(BetterVideoPlayer _videoPlayer) {
            }
        });
        videoPlayer.setProgressCallback(new BetterVideoProgressCallback() {
            @Override
            public void onVideoProgressUpdate(int _currentPosition, int _duration) {
            }

            @Override
            public void onUserPaused() {
                cancelScheduledSwitch();
            }

            @Override
            public void onUserResumed() {
                resumePlayback();
            }
        });
    }

    /**
     * Continues from the saved position and schedules the switch for the time left. With an end of
     * 7000 and a pause at 4500, the 111 fires after 2500 ms.
     */
    private void resumePlayback() {

        if (resumePosition > 0 && videoPlayer != null) {

            if (!videoPlayer.isPlaying()) {
                videoPlayer.start();
            }

            MergeItem segment = this.segments.get(currentIndex);
            videoPlayer.seekTo((int) resumePosition);

            handler.sendEmptyMessageDelayed(111, segment.getDuration() - resumePosition);
        }
    }

    /**
     * Seeks within the source already loaded, without calling setSource as playSegment does, and
     * schedules the next switch for the segment's trimmed length.
     */
    private void playSegmentAndSchedule(int index) {
        cancelScheduledSwitch();

        if (videoPlayer != null) {
            if (!videoPlayer.isPlaying()) {
                videoPlayer.start();
            }
            this.currentIndex = index;
            MergeItem segment = this.segments.get(index);
            videoPlayer.seekTo((int) segment.getAddedTime());

            handler.sendEmptyMessageDelayed(111, segment.getDuration() - segment.getAddedTime());
        }
    }

    private void initViews() {
        ((RelativeLayout) findViewById(R.id.rlPlayerVideo)).getLayoutParams().height = DisplayUtils.screenWidth;
        // The player box above is made square at screen width.
        int height = (DisplayUtils.screenHeight
                - DisplayUtils.screenWidth
                - dpToPx(50.0F)
                - dpToPx(60.0F)) / 3;

        rangeFlipper = findViewById(R.id.vp_list_ranger_merge);
        recyclerView = findViewById(R.id.recycler_video_select);

        Intent intent = getIntent();
        boolean isMergeScreen = intent.getBooleanExtra(AppConstants.mergeActivityKey, true);
        if (!isMergeScreen) {
            toolbar.setActionButtonText(getString(R.string.trim_btn));
            toolbar.setTitle(getResources().getString(R.string.cut_video_activity_name));
        } else {
            toolbar.setActionButtonText(getString(R.string.merge_btn));
        }

        final LineColorPicker colorPicker = findViewById(R.id.lineColorPick);
        final int[] colors = ColorPalette.colors;
        colorPicker.setColors(colors);
        colorPicker.setOnColorChangedListener(new ColorChangeListener() {
            @Override
            public void onColorChanged(int color) {
                // The index falls back to 12 if the colour isn't in the palette; if it appears
                // more than once, the last match wins.
                int index = 12;
                for (int i = 0; i < colors.length; i++) {
                    if (colors[i] == color) {
                        index = i;
                    }
                }
                videoPlayer.setBackgroundColor(color);
                backgroundColorName = ColorPalette.colorNames[index];
            }
        });
        colorPicker.setSelectedColor(8);

        setupVideoPlayer();

        // Runs after setupVideoPlayer, so the player exists by the time message 222 calls
        // playSegment.
        loadSegments(intent);

        exitDialog = new ConfirmAdsDialog(this);
        exitDialog.setExitMode(true);

        loadBanner(R.id.admobBanner, AppConstants.admobBannerId, AdSize.SMART_BANNER);
        initAds();
    }

    /**
     * Reads each selected video's length on a worker thread, since metadata extraction can be
     * slow. It then posts 222, or -1 if the intent carries no list.
     */
    private void loadSegments(final Intent intent) {
        thumbnailCache = new HashMap<>();
        showProgress(getString(R.string.str_load_video));
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<SelectedVideo> inputSegments = intent.getParcelableArrayListExtra(AppConstants.mergeListExtraKey);
                if (inputSegments == null) {
                    handler.sendEmptyMessage(-1);
                } else {
                    // A new list is assigned here on the worker thread; the main thread only reads
                    // it after the 222 message.
                    segments = new ArrayList<>();
                    for (SelectedVideo inputSegment : inputSegments) {
                        String path = inputSegment.getPath();

                        MergeItem segment = new MergeItem();
                        segment.setPath(path);
                        segment.setAddedTime(0);

                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        retriever.setDataSource(MergeActivity.this, Uri.fromFile(new File(path)));

                        // Every segment starts uncut: start 0, end equal to the full length, which
                        // is also stored as fullDuration.
                        long duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                        try {
                            retriever.release();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        segment.setDuration(duration);
                        segment.setFullDuration(duration);
                        segments.add(segment);
                    }
                    handler.sendEmptyMessage(222);
                }
            }
        }).start();
    }

    /**
     * An empty name becomes the app name without spaces plus the current millis. Spaces are
     * removed from every name, and a name whose file already exists shows a message and reopens
     * this dialog.
     */
    private void showNameDialog() {
        MaterialDialog.Builder dialog = new MaterialDialog.Builder(this);
        dialog.content(R.string.type_name_video);
        dialog.inputRangeRes(0, 30, R.color.colorAccent);
        dialog.negativeText(R.string.cancel);
        dialog.input(getString(R.string.app_name), null, new MaterialDialog.InputCallback() {
            @Override
            public void onInput(MaterialDialog _dialog, CharSequence _input) {
                String name;
                if (_input.length() == 0) {
                    name = getString(R.string.app_name).replace(" ", "") + System.currentTimeMillis();
                } else {
                    name = _input.toString();
                }

                File outputFile = new File(FileUtils.getOutputDir() + "/" + name.replace(" ", "") + ".mp4");
                if (outputFile.exists()) {
                    showMessage(getString(R.string.type_name_exited));
                    showNameDialog();
                } else {
                    outputName = name.replace(" ", "");
                    mergeVideos();
                }
            }
        });
        dialog.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog _dialog, DialogAction _which) {
                _dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Needs at least one segment, since it marks segments.get(0) as selected. The range bars are
     * built before playSegment(0) so the flipper has a child to show.
     */
    private void setupSegmentList() {
        recyclerView.setVisibility(View.VISIBLE);

        LinearLayoutManager segmentLayoutManager = new LinearLayoutManager(this);
        segmentLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(segmentLayoutManager);

        segments.get(0).setSelected(true);

        segmentAdapter = new MergeAdapter(this, segments, new MergeListener() {
            @Override
            public void onItemClick(int index) {
                selectSegment(index);
                playSegment(index);
            }
        });
        recyclerView.setAdapter(segmentAdapter);

        setupRangeBars();
        playSegment(0);
    }

    /**
     * The flipper and the adapter use the same index, so both always show the same segment.
     */
    private void selectSegment(int _position) {
        rangeFlipper.setDisplayedChild(_position);
        segmentAdapter.selectItem(_position);
    }

    /**
     * Pauses and seeks to the trim start without scheduling a 111, so dragging a pin previews the
     * frame without advancing.
     */
    private void seekToSegment(int _index) {

        cancelScheduledSwitch();
        if (videoPlayer != null) {
            if (videoPlayer.isPlaying()) {
                videoPlayer.pause();
            }
            currentIndex = _index;
            MergeItem segment = segments.get(_index);
            videoPlayer.seekTo((int) segment.getAddedTime());
        }
    }

    /**
     * Loads the segment's file and schedules the next switch after (end - start) ms; onPrepared
     * does the seek to the start.
     */
    private void playSegment(final int index) {
        videoPlayer.reset();

        cancelScheduledSwitch();
        this.currentIndex = index;
        MergeItem segment = this.segments.get(index);

        // An empty range (start equal to end) is skipped at once with a zero-delay 111.
        if (segment.getAddedTime() == segment.getDuration()) {
            handler.sendEmptyMessageDelayed(111, 0);
            return;
        }

        if (videoPlayer != null) {
            videoPlayer.setSource(Uri.fromFile(new File(segment.getPath())));
            handler.sendEmptyMessageDelayed(111, segment.getDuration() - segment.getAddedTime());
        }
    }

    /**
     * Opens PreviewVideoActivity with the output path once proceed calls onReady.
     */
    private void openPreview(final String path) {
        proceed(new BaseActivity.PreviewCallback() {
            @Override
            public void onReady() {
                Intent newIntent = new Intent(MergeActivity.this, PreviewVideoActivity.class);
                newIntent.putExtra(AppConstants.EXTRA_PATH, path);
                startActivity(newIntent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.merge_video_activity);
        trackScreen(TAG);
        toolbar = findViewById(R.id.mMainToolbar);
        toolbar.setToolbarBackListener(this);
        toolbar.setOnActionListener(this);
        toolbar.setTitle(getString(R.string.merge_video_activity_name));
        // initViews uses toolbar, so it must run after toolbar is found and set up above.
        initViews();
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    public void onActionClick() {
        showNameDialog();
    }

    @Override
    public void onBackPressed() {
        DialogActionListener listener = new DialogActionListener() {
            @Override
            public void onSaveClicked() {
                if (videoPlayer != null) {
                    videoPlayer.release();
                }
                finish();
            }

            @Override
            public void onNoClicked() {
            }
        };
        exitDialog.setListener(listener);
        exitDialog.show();
        // Cancels FFmpeg as soon as the exit dialog opens, whichever choice is then made.
        FFmpeg.cancel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        cancelScheduledSwitch();
        // Drops every queued message, including delayed 111 switches and merge results, so none
        // reach a destroyed screen.
        handler.removeCallbacksAndMessages(null);
        if (videoPlayer != null) {
            videoPlayer.release();
        }
    }

    @Override
    protected void onPause() {
        pausePlayback();
        super.onPause();
    }

    @Override
    protected void onResume() {
        initAds();
        super.onResume();
    }

    /**
     * Needs videoPlayer to be set already. The position is saved only if the player was playing,
     * so resumePlayback keeps the earlier value otherwise.
     */
    void pausePlayback() {
        if (videoPlayer.isPlaying()) {
            videoPlayer.pause();
            resumePosition = videoPlayer.getCurrentPosition();
        }
        cancelScheduledSwitch();
    }

    /**
     * Removes only the 111 playback switch; messages for loading and merging stay queued.
     */
    public void cancelScheduledSwitch() {
        handler.removeMessages(111);
    }
}
