/*
 * Builds a slideshow video from numbered images with ffmpeg, lets the user pick a border, effects
 * and a music track, and exports the result. Each ffmpeg step goes through encodeVideo with a
 * message code. EncodeCallback and EncodeResultTask turn a successful run into a message on
 * messageHandler, which starts the next step or plays the newest temp file. The temp paths and the
 * flags hasMusic and borderEnabled decide what is played and what is exported. Export asks for a
 * name, then either burns the border in or copies the current temp video, and opens the preview.
 */
package com.BelreFen.MusicVideo.VideoEditor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.BelreFen.MusicVideo.VideoEditor.adapter.FilterAdapter;
import com.BelreFen.MusicVideo.VideoEditor.base.BaseActivity;
import com.BelreFen.MusicVideo.VideoEditor.base.BaseFFmpegActivity;
import com.BelreFen.MusicVideo.VideoEditor.dialog.ConfirmAdsDialog;
import com.BelreFen.MusicVideo.VideoEditor.dialog.DialogActionListener;
import com.BelreFen.MusicVideo.VideoEditor.gallerynew.ui.ToolbarView;
import com.BelreFen.MusicVideo.VideoEditor.music.MusicItem;
import com.BelreFen.MusicVideo.VideoEditor.music.MusicManager;
import com.BelreFen.MusicVideo.VideoEditor.util.BitmapLoader;
import com.BelreFen.MusicVideo.VideoEditor.util.DecorCatalog;
import com.BelreFen.MusicVideo.VideoEditor.util.FFmpegCommands;
import com.BelreFen.MusicVideo.VideoEditor.util.FileUtils;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdSize;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.libs.player.BetterVideoPlayer;

import core.extras.app.DisplayUtils;
import core.extras.app.callback.OnActionCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

public class VideoMakerActivity extends BaseFFmpegActivity implements View.OnClickListener, ToolbarView.ToolbarBackListener, ToolbarView.OnActionListener {

    static final String TAG = VideoMakerActivity.class.getSimpleName();

    private static final int REQUEST_CODE_PICK_AUDIO = 3;

    private TextView emptyStateView;

    private AppBarLayout frameAppBar;
    private LinearLayout musicLayout;
    private Button musicChangeButton;
    private Button deleteMusicButton;
    private ImageView albumArtView;
    private TextView songNameView;
    private TextView artistNameView;
    private AppBarLayout effectAppBar;
    private BetterVideoPlayer videoPlayer;

    /**
     * Playback position in milliseconds, saved in onPause only while the video is playing and
     * restored in onResume.
     */
    private int resumePosition;
    /**
     * Must be computed before initViews, because both slider lists size themselves from it.
     */
    private int contentMargin = 0;

    /**
     * Silent slideshow built in createSlideVideo; it is the base for every music merge and the
     * export source when there is no music.
     */
    private String slideVideoPath = null;
    /**
     * Slideshow muxed with the chosen track; it is exported instead of slideVideoPath while
     * hasMusic is true.
     */
    private String audioVideoPath = null;
    /**
     * Final file written by the border encode and opened in the preview once
     * MESSAGE_BORDER_AUDIO_COMPLETE arrives.
     */
    protected String outputPath;

    private MusicItem currentMusic;
    /**
     * Looped copy of a short track built by mergeAudio; the handler swaps it into currentMusic
     * before muxing.
     */
    private String mergedAudioPath = null;

    /**
     * The values match the tab positions added in setupTabs, so a tab position can be compared
     * straight against getValue.
     */
    private enum EditMode {
        FRAME(0), MUSIC(1), EFFECT(2);
        public int value;

        EditMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private int selectedTab = 0;

    /**
     * Read from the launching intent; it is passed to ffmpeg as the time per image and also scales
     * totalDuration.
     */
    private float speed = 1.0f;
    /**
     * Set by setBorder; when true, export re-encodes with the border image instead of copying the
     * temp video.
     */
    private boolean borderEnabled = false;
    private String borderPath = "";
    private List<Integer> frameIds = new ArrayList<>();
    private boolean hasMusic = false;
    private List<Integer> filterIds = new ArrayList<>();
    private ConfirmAdsDialog exitDialog;
    /**
     * Becomes true only after the preview is opened, which switches the exit dialog into its saved
     * mode.
     */
    private boolean videoSaved = false;
    private String videoName = "";

    @Override
    public void onActionClick() {
        showNameDialog();
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // "No" leaves without saving. "Save" only finishes once the video is already saved;
        // otherwise it starts the naming and export flow, and the activity stays open.
        DialogActionListener dialogActionListener = new DialogActionListener() {
            @Override
            public void onNoClicked() {
                if (videoPlayer != null) {
                    videoPlayer.release();
                }
                finish();
            }

            @Override
            public void onSaveClicked() {
                if (videoSaved) {
                    if (videoPlayer != null) {
                        videoPlayer.release();
                    }
                    finish();
                } else {
                    showNameDialog();
                }
            }
        };

        exitDialog.setExitMode(videoSaved);
        exitDialog.setListener(dialogActionListener);
        exitDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnMusicChange: {
                openMusicPicker();
                break;
            }
            case R.id.tvCheckData: {
                loadEffects();
                loadFrames();
                break;
            }
            case R.id.btnDeleteMusic: {
                // Undoing the music returns playback to the silent slideshow; audioVideoPath is
                // kept but no longer exported, because hasMusic is false.
                deleteMusicButton.setVisibility(View.GONE);
                musicChangeButton.setVisibility(View.VISIBLE);
                showMusic(null);
                playVideo(slideVideoPath);
                hasMusic = false;
                break;
            }
            case R.id.rlAddMusic: {
                openMusicPicker();
                break;
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Screen sizes are set up before anything reads DisplayUtils.screenWidth or screenHeight
        // below.
        DisplayUtils.init(this);
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_maker);
        ToolbarView mainToolbar = (ToolbarView) findViewById(R.id.mMainToolbar);
        mainToolbar.setToolbarBackListener(this);
        mainToolbar.setOnActionListener(this);
        mainToolbar.setTitle(getString(R.string.video_maker_name));
        mainToolbar.setActionButtonText(getString(R.string.strSave));
        // Half of the height left over below the square video view and the two bars
        contentMargin = (DisplayUtils.screenHeight - (DisplayUtils.screenWidth + dpToPx(50.0F) + dpToPx(60.0F))) / 2;
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoPlayer != null) {
            videoPlayer.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoPlayer != null && videoPlayer.isPlaying()) {
            resumePosition = videoPlayer.getCurrentPosition();
            videoPlayer.pause();
        }
    }

    @Override
    protected void onResume() {
        initAds();
        super.onResume();
        if (videoPlayer != null) {
            videoPlayer.seekTo(resumePosition);
            videoPlayer.start();
        }
    }

    /**
     * The order matters: emptyStateView must be bound before loadFrames can hide it, and
     * initVideoLayout starts the first encode.
     */
    private void initViews() {
        frameAppBar = (AppBarLayout) findViewById(R.id.appBarFrame);
        musicLayout = (LinearLayout) findViewById(R.id.llVideoMusic);
        effectAppBar = (AppBarLayout) findViewById(R.id.appBarEffect);
        emptyStateView = (TextView) findViewById(R.id.tvCheckData);
        emptyStateView.setOnClickListener(this);
        setupTabs();
        bindMusicViews();
        loadFrames();
        loadEffects();
        initVideoLayout();
        exitDialog = new ConfirmAdsDialog(this);
        loadBanner(R.id.admobBanner, AppConstants.admobBannerId, AdSize.SMART_BANNER);
        initAds();
    }

    private void loadEffects() {
        filterIds.clear();

        // Theme group 1 holds the effect images; group 0, used by loadFrames, holds the frames.
        filterIds = DecorCatalog.toList(DecorCatalog.getThemeGroups().get(1).getResourceIds());

        setupFilterList();
    }

    private void loadFrames() {
        frameIds.clear();

        frameIds = DecorCatalog.toList(DecorCatalog.getThemeGroups().get(0).getResourceIds());

        setupFrameList();
    }

    private void initVideoLayout() {
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.rlVideoView);
        ViewGroup.LayoutParams layoutParams = relativeLayout.getLayoutParams();
        // Makes the video area a square as wide as the screen, which is what contentMargin and the
        // slider heights assume.
        layoutParams.height = DisplayUtils.screenWidth;
        setupVideoPlayer();
        createSlideVideo();
    }

    private void setupTabs() {
        TabLayout tabs = (TabLayout) findViewById(R.id.tabsToolsMenu);
        if (tabs != null) {
            tabs.setTabTextColors(ContextCompat.getColor(this, R.color.textColorPrimary), ContextCompat.getColor(this, R.color.textColorPrimary));
            tabs.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.colorAccent));
            TabLayout.Tab tabTheme = tabs.newTab();
            tabTheme.setText("Theme");
            tabTheme.setIcon(R.drawable.ic_theme);
            tabs.addTab(tabTheme);
            TabLayout.Tab tabMusic = tabs.newTab();
            tabMusic.setText("Music");
            tabMusic.setIcon(R.drawable.ic_texture);
            tabs.addTab(tabMusic);
            TabLayout.Tab tabEffect = tabs.newTab();
            tabEffect.setText("Effect");
            tabEffect.setIcon(R.drawable.ic_effect);
            tabs.addTab(tabEffect);
            // Selecting and reselecting a tab both re-show its panel; unselecting does nothing,
            // because the next panel is simply brought in front.
            tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                    showSelectedTab();
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    selectedTab = tab.getPosition();
                    showSelectedTab();
                }
            });
        }
    }

    /**
     * Panels are layered rather than hidden: the chosen one is made visible and raised, and the
     * others stay behind it.
     */
    private void showSelectedTab() {
        if (selectedTab == EditMode.FRAME.getValue()) {
            updateFrameVisibility();
        } else if (selectedTab == EditMode.MUSIC.getValue()) {
            showMusicLayout();
        } else if (selectedTab == EditMode.EFFECT.getValue()) {
            updateEffectVisibility();
        }
    }

    private void bindMusicViews() {
        findViewById(R.id.rlAddMusic).setOnClickListener(this);

        musicChangeButton = (Button) findViewById(R.id.btnMusicChange);
        deleteMusicButton = (Button) findViewById(R.id.btnDeleteMusic);
        deleteMusicButton.setOnClickListener(this);
        if (hasMusic == false) {
            deleteMusicButton.setVisibility(View.GONE);
        }
        musicChangeButton.setOnClickListener(this);
        songNameView = (TextView) findViewById(R.id.txt_playesongname);
        artistNameView = (TextView) findViewById(R.id.txt_songartistname);
        albumArtView = (ImageView) findViewById(R.id.img_bottom_slideone);
    }

    private void setupFilterList() {
        // With the example numbers from onCreate, 1920 - (150 + 180 + 255 + 1080) = 255 px, the
        // same as contentMargin.
        int sliderViewHeight = DisplayUtils.screenHeight - (dpToPx(50.0F) + dpToPx(60.0F) + contentMargin + DisplayUtils.screenWidth);
        RecyclerView recyclerViewEditor = (RecyclerView) findViewById(R.id.recycler_filter_video);
        recyclerViewEditor.getLayoutParams().height = sliderViewHeight;
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        FilterAdapter editorAdapter = new FilterAdapter(this, filterIds, sliderViewHeight,true);
        recyclerViewEditor.setLayoutManager(layoutManager);
        recyclerViewEditor.setItemAnimator(new DefaultItemAnimator());
        recyclerViewEditor.setAdapter(editorAdapter);
    }

    private void setupFrameList() {
        // Unlike the effect list, frames are only bound when there are at least two; otherwise the
        // empty-state view stays up.
        if (frameIds.size() > 1) {
            emptyStateView.setVisibility(View.GONE);
            int sliderViewHeight = DisplayUtils.screenHeight - (dpToPx(50.0F) + dpToPx(60.0F) + contentMargin + DisplayUtils.screenWidth);
            RecyclerView recyclerViewEditor = (RecyclerView) findViewById(R.id.recycler_frame_video);
            recyclerViewEditor.getLayoutParams().height = sliderViewHeight;
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            FilterAdapter editorAdapter = new FilterAdapter(this, frameIds, sliderViewHeight,false);
            recyclerViewEditor.setLayoutManager(layoutManager);
            recyclerViewEditor.setItemAnimator(new DefaultItemAnimator());
            recyclerViewEditor.setAdapter(editorAdapter);
        }
    }

    private void setupVideoPlayer() {
        videoPlayer = (BetterVideoPlayer) findViewById(R.id.videoView);
        videoPlayer.setAutoPlay(true);
    }

    private void createSlideVideo() {
        FileUtils.createDirectory(FileUtils.getTempDir());
        int lengthOfImage = 0;
        File f = new File(FileUtils.getImagesDir());
        // The image count comes from the directory listing, so every file in it counts as one
        // image. Names are assumed to run from .0.jpg to .(n-1).jpg; a null listing gives zero
        // images.
        File[] files = f.listFiles();
        if (files != null) {
            lengthOfImage = files.length;
        }
        Log.e(TAG, "Size images: " + lengthOfImage);
        ArrayList<String> imageArray = new ArrayList<>();
        for (int i = 0; i < lengthOfImage; i++) {
            imageArray.add(FileUtils.getImagesDir() + "/" + "." + i + ".jpg");
        }
        Intent intent = getIntent();
        speed = intent.getFloatExtra(SortAndEditActivity.EXTRA_DURATION, 1.0f);
        // Total length in milliseconds; other speeds add a tenth of a second per image
        if (speed != 1.0f) {
            // For example, speed 2.0 with 5 images gives 2*5*1000 + 0.1*5*1000 = 10500 ms, while
            // speed 1.0 gives exactly 5000 ms.
            totalDuration = (int) ((speed * lengthOfImage * 1000) + (0.1f * lengthOfImage * 1000));
        } else {
            totalDuration = (int) (speed * lengthOfImage * 1000);
        }
        slideVideoPath = FileUtils.getTempDir() + "/.slide_video_tmp.mp4";
        String command;
        // A single image uses its own command; more images use the %d pattern, so ffmpeg reads
        // .0.jpg, .1.jpg and so on in order.
        if (lengthOfImage == 1) {
            command = FFmpegCommands.imageToVideo(FileUtils.getImagesDir() + "/" + "." + 0 + ".jpg", slideVideoPath, speed, AppConstants.defaultWidth);
        } else {
            String inputPath = FileUtils.getImagesDir() + "/" + "." + "%d.jpg";
            command = FFmpegCommands.imagesToVideo(speed, 0.2f, inputPath, slideVideoPath, AppConstants.defaultWidth);
        }
        encodeVideo(command, MESSAGE_FINISH_CREATE_VIDEO);
    }

    private void showNameDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.content(R.string.type_name_video);
        // Allows at most 30 characters; an empty entry is accepted and handled in onInput.
        builder.inputRangeRes(0, 30, R.color.colorAccent);
        builder.negativeText(R.string.cancel);
        builder.input(getString(R.string.app_name), null, new MaterialDialog.InputCallback() {
            @Override
            public void onInput(MaterialDialog dialog, CharSequence input) {
                if (input.length() == 0) {
                    // Spaces are stripped from the name. An empty entry gets the app name plus the
                    // current millisecond time, so the name is unlikely to clash.
                    videoName = getString(R.string.app_name).replace(" ", "") + System.currentTimeMillis();
                } else {
                    videoName = input.toString().replace(" ", "");
                }
                File file = new File(FileUtils.getOutputDir() + "/" + videoName + ".mp4");
                if (file.exists()) {
                    // A taken name reopens the dialog instead of overwriting the existing file.
                    showMessage(getString(R.string.type_name_exited));
                    showNameDialog();
                } else {
                    exportVideo();
                }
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

    private void exportVideo() {
        if (borderEnabled) {
            // Border export is asynchronous: it ends in MESSAGE_BORDER_AUDIO_COMPLETE, which opens
            // the preview.
            addBorderAndEncode(hasMusic ? audioVideoPath : slideVideoPath);
        } else {
            final String path = FileUtils.getOutputDir() + "/" + videoName + ".mp4";
            showProgress(getString(R.string.str_create_complete));
            runInBackground(new OnActionCallback() {
                @Override
                public void onDone() {
                    hideProgress();
                    openPreview(path);
                }

                @Override
                public void onRun(boolean inBackground) {
                    // Without a border no re-encode is needed, so the temp video is copied to the
                    // output directory off the main thread.
                    FileUtils.copyFile(hasMusic ? audioVideoPath : slideVideoPath, path);
                }
            });
        }
    }

    private void updateEffectVisibility() {
        // Effects need more than one entry before the panel is shown.
        if (filterIds.size() > 1) {
            emptyStateView.setVisibility(View.GONE);
            effectAppBar.setVisibility(View.VISIBLE);
            effectAppBar.bringToFront();
        } else {
            emptyStateView.setVisibility(View.VISIBLE);
            emptyStateView.bringToFront();
        }
    }

    private void updateFrameVisibility() {
        if (frameIds.size() > 1) {
            emptyStateView.setVisibility(View.GONE);
            frameAppBar.setVisibility(View.VISIBLE);
            frameAppBar.bringToFront();
        } else {
            emptyStateView.setVisibility(View.VISIBLE);
            emptyStateView.bringToFront();
        }
    }

    private void showMusicLayout() {
        musicLayout.setVisibility(View.VISIBLE);
        musicLayout.bringToFront();
    }

    private void openMusicPicker() {
        Intent intent = new Intent(this, MusicActivity.class);
        startActivityForResult(intent, REQUEST_CODE_PICK_AUDIO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The track itself comes from MusicManager, not from the
        // returned intent.
        if (data != null && resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_PICK_AUDIO) {
                currentMusic = MusicManager.getInstance().getCurrentSong();
                if (currentMusic != null) {
                    showMusic(currentMusic);
                    long duration = Long.parseLong(currentMusic.getDuration());
                    // Both values are in milliseconds. A track at least as long as the slideshow
                    // is muxed directly.
                    if (duration < totalDuration) {
                        // Repeat the track until it covers the whole slideshow
                        ArrayList<String> audios = new ArrayList<>();
                        // For example, a 3000 ms track and 10500 ms total give 3; the loop runs
                        // for i from 0 to 3, adds 4 copies and covers 12000 ms.
                        int loopTimer = (int) (totalDuration / duration);
                        for (int i = 0; i <= loopTimer; i++) {
                            audios.add(currentMusic.getPath());
                        }
                        // Chain: concat finishes (MESSAGE_MERGE_AUDIO_COMPLETE), the music is
                        // muxed (MESSAGE_ADD_AUDIO_COMPLETE), then the video plays.
                        mergeAudio(audios, currentMusic.getFileName());
                    } else {
                        mergeMusicIntoVideo(slideVideoPath);
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void mergeAudio(ArrayList<String> audioList, String audioName) {
        PrintWriter printWriter = null;
        String inputFile = FileUtils.getTempDir() + "/" + AppConstants.inputListFileName;
        // The merged file keeps the track's extension, so the concatenated audio stays in the same
        // format.
        mergedAudioPath = FileUtils.getTempDir() + "/" + ".merge_audio_file" + "." + FileUtils.getExtension(audioName);
        String command;
        // Old list and merged files are deleted first, so the write starts fresh and ffmpeg finds
        // no existing output.
        FileUtils.deleteFile(inputFile);
        FileUtils.deleteFile(mergedAudioPath);
        // Concat list file for ffmpeg
        try {
            printWriter = new PrintWriter(inputFile);
            for (int i = 0; i < audioList.size(); i++) {
                // Each line is in the ffmpeg concat list form file '<path>', one per copy, in play
                // order.
                printWriter.write("file '" + audioList.get(i) + "'");
                printWriter.println();
            }
            printWriter.flush();
        } catch (FileNotFoundException e) {
            // If the list cannot be opened, the error is only printed and the concat command still
            // runs.
            e.printStackTrace();
        } finally {
            if (printWriter != null) {
                printWriter.close();
            }
        }
        command = FFmpegCommands.concatAudio(inputFile, mergedAudioPath);
        encodeVideo(command, MESSAGE_MERGE_AUDIO_COMPLETE);
    }

    private void openPreview(final String path) {
        proceed(new BaseActivity.PreviewCallback() {
            @Override
            public void onReady() {
                // The flag is set only once the callback fires, so the exit dialog treats the
                // video as saved from then on.
                videoSaved = true;
                Intent intent = new Intent(VideoMakerActivity.this, PreviewVideoActivity.class);
                intent.putExtra(AppConstants.EXTRA_PATH, path);
                startActivity(intent);
            }
        });
    }

    private void playVideo(String path) {
        // A null path is ignored. Because auto-play is on, the new source starts once it is set.
        if (path != null) {
            videoPlayer.reset();
            File mediaFile = new File(path);
            videoPlayer.setSource(Uri.fromFile(mediaFile));
            videoPlayer.hideControls();
        }
    }

    public void showMusic(MusicItem object) {
        if (object != null) {
            String selectedMusicUri = object.getId();
            // Album art is loaded from the media store by track id; if none exists, Glide shows
            // the default image.
            String contentUri = "content://media/external/audio/media/" + selectedMusicUri + "/" + "albumart";
            Glide.with(this).load(contentUri).error(R.mipmap.bg_default_album_art).diskCacheStrategy(DiskCacheStrategy.ALL).into(albumArtView);
            songNameView.setText(object.getTitle());
            artistNameView.setText(object.getArtist());
            deleteMusicButton.setVisibility(View.VISIBLE);
            musicChangeButton.setVisibility(View.GONE);
            hasMusic = true;
        } else {
            Glide.with(this).load(R.mipmap.bg_default_album_art).error(R.mipmap.bg_default_album_art).diskCacheStrategy(DiskCacheStrategy.ALL).into(albumArtView);
            songNameView.setText("");
            artistNameView.setText("");
            // Clearing the music does not touch the buttons; callers such as the delete handler
            // set them.
            hasMusic = false;
        }
    }

    public void encodeVideo(String command, int rc) {
        showProgress("Encoding video");
        // The code rc goes with the callback and comes back as the handler message when the run
        // succeeds.
        BaseFFmpegActivity.executeCommand(new EncodeCallback(this, rc), command);
    }

    public void mergeMusicIntoVideo(String slideMovieFile) {
        // The previous muxed file is removed so ffmpeg writes a fresh one at the same fixed path.
        FileUtils.deleteFile(audioVideoPath);
        audioVideoPath = FileUtils.getTempDir() + "/" + ".temp_video_audio.mp4";
        if (currentMusic.getPath().contains(" ")) {
            // A path containing spaces is wrapped in double quotes, so it stays one argument
            // inside the command string.
            currentMusic.setPath("\"" + currentMusic.getPath() + "\"");
        }
        String command = FFmpegCommands.addAudio(slideMovieFile, currentMusic.getPath(), audioVideoPath);
        encodeVideo(command, MESSAGE_ADD_AUDIO_COMPLETE);
    }

    /**
     * Bound to the main looper so the player and views can be touched here. A failed encode sends
     * no message, so that chain step stops after EncodeResultTask has told the user.
     */
    Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MESSAGE_ADD_AUDIO_COMPLETE) {
                hasMusic = true;
                playVideo(audioVideoPath);
            } else if (msg.what == MESSAGE_MERGE_AUDIO_COMPLETE) {
                // The muxing step reads currentMusic's path, so the looped file must replace the
                // original track before mergeMusicIntoVideo runs.
                currentMusic.setPath(mergedAudioPath);
                mergeMusicIntoVideo(slideVideoPath);
            } else if (msg.what == MESSAGE_FINISH_CREATE_VIDEO) {
                // First step after opening the screen: the silent slideshow is ready to play.
                playVideo(slideVideoPath);
            } else if (msg.what == MESSAGE_BORDER_AUDIO_COMPLETE) {
                openPreview(outputPath);
            } else {
                Log.e(TAG, "Nothing!");
            }
        }
    };

    /**
     * These are the only codes EncodeResultTask forwards; the names pair each code with the step
     * that sends it.
     */
    static final int MESSAGE_ADD_AUDIO_COMPLETE = 112;
    static final int MESSAGE_BORDER_AUDIO_COMPLETE = 113;
    static final int MESSAGE_MERGE_AUDIO_COMPLETE = 110;
    static final int MESSAGE_FINISH_CREATE_VIDEO = 111;

    public void setBorder(String image) {
        // A null image turns the border off and replays whichever video export would use. A
        // non-null image is only drawn over the player here; it is burned in at export.
        if (image == null) {
            videoPlayer.setBorder(android.R.color.transparent);
            borderEnabled = false;
            playVideo(hasMusic ? audioVideoPath : slideVideoPath);
        } else {
            borderEnabled = true;
            borderPath = image;
            Bitmap bitmap = BitmapLoader.load(image);
            videoPlayer.setBorder(bitmap);
        }
    }

    public void addBorderAndEncode(String input) {
        // Writes straight into the output directory under the chosen name, so no copy step
        // follows.
        outputPath = FileUtils.getOutputDir() + "/" + videoName + ".mp4";
        String command = FFmpegCommands.addBorder(input, borderPath, outputPath);
        encodeVideo(command, MESSAGE_BORDER_AUDIO_COMPLETE);
    }

}
