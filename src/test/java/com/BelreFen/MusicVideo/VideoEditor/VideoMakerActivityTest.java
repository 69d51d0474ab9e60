/*
 * Drives VideoMakerActivity under Robolectric on photos and songs made by running the real ffmpeg
 * binary, then reads back the files the maker writes with ffprobe. Each test fills the images
 * folder (and MediaStore for songs), opens the maker with a seconds-per-photo extra and waits
 * until its player plays, then taps views, answers dialogs and waits for a preview intent or a
 * toast. Waiting goes through waitFor, which sleeps in real time so the background ffmpeg threads
 * can work and idles the main looper so their posted results run. The activity under test is kept
 * in a field that open replaces, so every helper that touches it needs open to have run first.
 */
package com.BelreFen.MusicVideo.VideoEditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.BelreFen.MusicVideo.VideoEditor.dialog.ConfirmAdsDialog;
import com.BelreFen.MusicVideo.VideoEditor.music.MusicManager;
import com.BelreFen.MusicVideo.VideoEditor.util.FileUtils;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.tabs.TabLayout;
import com.libs.player.BetterVideoPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Pattern;

/** The video maker's jobs, run on photos and a song this test makes with ffmpeg. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VideoMakerActivityTest {
    /**
     * The Robolectric application; permissions, strings, assets and the content resolver all come
     * from it.
     */
    private Application app;
    /**
     * Set by open; touch, picked, drawn, player and waitForPreview all read it, so a second open
     * call makes later helpers act on the new activity.
     */
    private VideoMakerActivity maker;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Granted before any activity is built, so screens that check storage access find it
        // already given.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Must run before photos or song, which write into folders under these app folders.
        FileUtils.createAppFolders(); // what MenuActivity does once storage is granted
    }

    @Test
    public void slideshowIsBuiltFromOnePhotoOrSeveralAtTheChosenSecondsAndPlays() throws Exception {
        photos(1);
        // 1.5 s a photo with one photo gives a slideshow of 1.5 s; the tolerance is 0.15 s.
        open(1.5f);
        String slide = FileUtils.getTempDir() + "/.slide_video_tmp.mp4";
        assertEquals(1.5, duration(slide), 0.15);
        // With csv=p=0 ffprobe prints one bare line per stream, so a lone video stream at 720 x
        // 720 reads exactly video,720,720, and any extra stream would add a line and fail.
        assertEquals("video,720,720", probe(slide, "stream=codec_type,width,height"));

        // photos clears the images folder first, so this run sees three photos rather than four.
        photos(3);
        open(2f);
        assertEquals(3 * 2 + 0.2, duration(slide), 0.15); // 2 s a photo, 0.2 s fades between them
        assertEquals("video,720,720", probe(slide, "stream=codec_type,width,height"));
    }

    @Test
    public void pickedSongIsLoopedUnderTheSlideshowAndDeleteMusicGoesBackToSilence() throws Exception {
        // 1.5 s is stored as DURATION 1500 ms, which the song row later shows as 0:01.
        song("Sine", "Tester", 1.5);
        photos(2);
        open(2f); // 4.2 s of slideshow: the song is joined 3 times
        ((TabLayout) maker.findViewById(R.id.tabsToolsMenu)).getTabAt(1).view.performClick();
        // Sent through the window as a real down/up pair at the view's centre, then the looper
        // runs; the maker answers by starting MusicActivity for a result.
        touch(maker.findViewById(R.id.rlAddMusic));
        // The same request intent is used to build MusicActivity and later to hand its result back
        // to the maker.
        Intent pick = picked();
        // setup runs create, start and resume, so the song list is filled before the checks below.
        ActivityController<MusicActivity> screen = Robolectric.buildActivity(MusicActivity.class, pick).setup();
        MusicActivity music = screen.get();

        ListView list = music.findViewById(R.id.recycler_allSongs);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Sine", text(row, R.id.inflate_allsong_textsongname));
        // 1500 ms shows as 0:01, whole seconds only, followed by the artist.
        assertEquals("0:01 | Tester", text(row, R.id.inflate_allsong_textsongArtisName_duration));
        row.performClick();
        // MusicManager is one shared instance, so the play state checked here is the same one the
        // pause/resume steps below change.
        assertTrue(MusicManager.getInstance().isPlaying());
        assertEquals("Sine", text(music.getWindow().getDecorView(), R.id.txt_playesongname));
        View playPause = music.findViewById(R.id.bottombar_play);
        assertEquals("Pause", playPause.getContentDescription());
        screen.pause(); // away from the screen the song waits, and goes on when it is back
        assertFalse(MusicManager.getInstance().isPlaying());
        screen.resume();
        assertTrue(MusicManager.getInstance().isPlaying());
        playPause.performClick();
        assertFalse(MusicManager.getInstance().isPlaying());
        assertEquals("Play", playPause.getContentDescription());
        screen.pause().resume(); // a song the user paused stays paused
        assertFalse(MusicManager.getInstance().isPlaying());
        playPause.performClick();
        assertTrue(MusicManager.getInstance().isPlaying());
        playPause.performClick();
        row.performClick(); // the paused song's row goes on with it
        assertTrue(MusicManager.getInstance().isPlaying());
        assertEquals("Pause", playPause.getContentDescription());
        // Apply sets RESULT_OK and finishes the song screen.
        music.findViewById(R.id.btnApply).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(music).getResultCode());
        assertTrue(music.isFinishing());

        // Delivers MusicActivity's result to the maker as the system would once it finished.
        shadowOf(maker).receiveResult(pick, shadowOf(music).getResultCode(), shadowOf(music).getResultIntent());
        assertEquals("Sine", text(maker.getWindow().getDecorView(), R.id.txt_playesongname));
        String withMusic = FileUtils.getTempDir() + "/.temp_video_audio.mp4";
        // The maker muxes the song in a background ffmpeg step behind a progress dialog; the step
        // is over once busy turns false.
        waitFor(() -> !busy());
        touch(maker.findViewById(R.id.txt_playesongname)); // the title is on the panel on top
        // picked consumes the started intent, so later calls see only activities started after
        // this one.
        picked();
        // One line per stream: the song was muxed in as an audio stream after the video.
        assertEquals("video\naudio", probe(withMusic, "stream=codec_type"));
        assertEquals(4.2, duration(withMusic), 0.2);
        // The second line is the audio stream's own duration; three joined 1.5 s songs would give
        // 4.5 s, which is 0.3 s off and outside the 0.2 tolerance, so the audio was cut to the
        // slideshow length.
        assertEquals(4.2, Double.parseDouble(probe(withMusic, "stream=duration").split("\n")[1]), 0.2);

        touch(maker.findViewById(R.id.btnDeleteMusic));
        assertEquals("", text(maker.getWindow().getDecorView(), R.id.txt_playesongname));
        assertEquals(View.VISIBLE, maker.findViewById(R.id.btnMusicChange).getVisibility());
        // The toolbar action asks for a name and then opens the preview of the saved file.
        maker.findViewById(R.id.btnToolbarAction).performClick();
        enterName("silent");
        // Only a video stream remains once the music was deleted.
        assertEquals("video", probe(waitForPreview(), "stream=codec_type"));

        // a song longer than the slideshow, with a space in its file name, is muxed as it is
        song("Long tune", "Tester", 6);
        // The change-music button is the one shown visible after the delete above.
        touch(maker.findViewById(R.id.btnMusicChange));
        pick = picked();
        music = Robolectric.buildActivity(MusicActivity.class, pick).setup().get();
        list = music.findViewById(R.id.recycler_allSongs);
        assertEquals(2, list.getAdapter().getCount());
        // Row 0 is the new song here, as the title check after the result shows.
        list.getAdapter().getView(0, null, list).performClick();
        music.findViewById(R.id.btnApply).performClick();
        shadowOf(maker).receiveResult(pick, shadowOf(music).getResultCode(), shadowOf(music).getResultIntent());
        assertEquals("Long tune", text(maker.getWindow().getDecorView(), R.id.txt_playesongname));
        waitFor(() -> !busy());
        assertEquals("video\naudio", probe(withMusic, "stream=codec_type"));
        // The 6 s song under a 4.2 s slideshow still gives an output of 4.2 s within 0.2.
        assertEquals(4.2, duration(withMusic), 0.2);

        // a song file that can't be read: the maker says the step failed
        Files.write(new File(song("Broken", "Tester", 6)).toPath(), "not a song".getBytes());
        // song wrote a real sine and registered it, then the line above overwrote the file with
        // ten bytes of text, so the list still offers it while its file holds no audio.
        touch(maker.findViewById(R.id.txt_playesongname));
        pick = picked();
        music = Robolectric.buildActivity(MusicActivity.class, pick).setup().get();
        list = music.findViewById(R.id.recycler_allSongs);
        list.getAdapter().getView(0, null, list).performClick();
        music.findViewById(R.id.btnApply).performClick();
        shadowOf(maker).receiveResult(pick, shadowOf(music).getResultCode(), shadowOf(music).getResultIntent());
        // The failing step reports with the encode_fail toast; it is polled because the step ends
        // on another thread.
        waitFor(() -> app.getString(R.string.encode_fail).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void framesAndEffectsListTheThemesAndPickingOneShowsItsOverlay() throws Exception {
        photos(1);
        open(1f);
        TabLayout tabs = maker.findViewById(R.id.tabsToolsMenu);
        // Tab 2 opens the effect panel, whose list must be visible before a theme is picked.
        tabs.getTabAt(2).view.performClick();
        assertEquals(View.VISIBLE, maker.findViewById(R.id.appBarEffect).getVisibility());
        RecyclerView effects = maker.findViewById(R.id.recycler_filter_video);
        assertEquals(44, effects.getAdapter().getItemCount());
        // A picked effect is written as a hidden PNG in the external folder, and the player draws
        // that file.
        String effect = FileUtils.getExternalFolder() + "/.IMG.png";
        // Positions count from 0 while asset names count from 1, so position 2 is
        // effect_theme3.png.
        pickTheme(effects, 2, effect);
        assertArrayEquals(asset("theme/effect_theme3.png"), Files.readAllBytes(new File(effect).toPath()));

        tabs.getTabAt(0).view.performClick();
        RecyclerView frames = maker.findViewById(R.id.recycler_frame_video);
        assertEquals(31, frames.getAdapter().getItemCount());
        // Frames go to a file of the same name in the internal folder, separate from the effect's.
        String frame = FileUtils.getInternalFolder() + "/.IMG.png";
        // Position 4 maps to theme_frame5.png by the same off-by-one numbering.
        pickTheme(frames, 4, frame);
        assertArrayEquals(asset("theme/theme_frame5.png"), Files.readAllBytes(new File(frame).toPath()));

        cell(frames, 0).performClick();
        ShadowLooper.idleMainLooper();
        // After position 0 is picked and the looper runs, no bitmap from either .IMG.png file is
        // drawn.
        assertFalse(drawn().contains(".IMG.png"));
    }

    @Test
    public void saveAsksANameCopiesOrOverlaysTheVideoIntoMyVideosAndOpensThePreview() throws Exception {
        photos(2);
        open(1f);
        String slide = FileUtils.getTempDir() + "/.slide_video_tmp.mp4";

        maker.onBackPressed(); // before saving: save / no / cancel
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Back before saving shows ConfirmAdsDialog with its No button visible.
        assertTrue(confirm instanceof ConfirmAdsDialog && confirm.isShowing());
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.btnNo).getVisibility());
        confirm.findViewById(R.id.btnSave).performClick();
        String saved = FileUtils.getOutputDir() + "/Myclip.mp4";
        // Any leftover file is removed first so the name is free; the typed My clip is saved
        // without its space as Myclip.mp4.
        new File(saved).delete();
        enterName("My clip");
        assertEquals(saved, waitForPreview());
        // With no theme picked the saved file is a byte-for-byte copy of the slideshow.
        assertArrayEquals(Files.readAllBytes(new File(slide).toPath()), Files.readAllBytes(new File(saved).toPath()));

        maker.findViewById(R.id.btnToolbarAction).performClick();
        // The same name again now clashes with Myclip.mp4, so the toast shows and a new name
        // dialog replaces the first.
        Dialog first = enterName("My clip"); // taken: asked again
        assertEquals(app.getString(R.string.type_name_exited), ShadowToast.getTextOfLatestToast());
        assertNotSame(first, ShadowDialog.getLatestDialog());

        // Frame position 1 writes theme_frame2.png, the file the border colour below is read from.
        pickTheme(maker.findViewById(R.id.recycler_frame_video), 1, FileUtils.getInternalFolder() + "/.IMG.png");
        // An empty name makes the maker pick a default: the app name without spaces, then digits,
        // as the pattern below requires.
        enterName("");
        String framed = waitForPreview();
        String name = new File(framed).getName();
        assertTrue(name, name.matches(Pattern.quote(app.getString(R.string.app_name).replace(" ", "")) + "\\d+\\.mp4"));
        assertEquals("video,720,720", probe(framed, "stream=codec_type,width,height"));
        // The frame overlay keeps the slideshow's duration within 0.1 s.
        assertEquals(duration(slide), duration(framed), 0.1);
        // the corner of the video has the frame's colour
        byte[] corner = ffmpeg(null, "-i", framed, "-frames:v", "1", "-vf", "crop=4:4:2:2,scale=1:1", "-f", "rawvideo", "-pix_fmt", "rgb24", "-");
        // The frame PNG is fed on stdin and its single pixel at (2,2) is read, the same spot as
        // the crop above.
        byte[] border = ffmpeg(asset("theme/theme_frame2.png"), "-i", "pipe:0", "-vf", "crop=1:1:2:2", "-f", "rawvideo", "-pix_fmt", "rgb24", "-");
        for (int i = 0; i < 3; i++) {
            // Each of the three RGB bytes must match within 16; the & 0xff reads them as 0..255.
            assertEquals(border[i] & 0xff, corner[i] & 0xff, 16);
        }
    }

    private void open(float secondsPerPhoto) throws Exception {
        // The seconds-per-photo extra is the only input; the photos are whatever the images folder
        // holds.
        Intent intent = new Intent(app, VideoMakerActivity.class).putExtra(SortAndEditActivity.EXTRA_DURATION, secondsPerPhoto);
        maker = Robolectric.buildActivity(VideoMakerActivity.class, intent).setup().get();
        // Returns only once the slideshow is built and playing, so callers can read the temp file
        // straight away.
        waitFor(() -> player().isPlaying());
    }

    private BetterVideoPlayer player() {
        return maker.findViewById(R.id.videoView);
    }

    /** A finger put down and lifted at the view's centre on screen, dispatched to the window. */
    private void touch(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // Centre in screen coordinates, so a view under a panel on top gets the touch only if it
        // is the one hit there.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        maker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50 ms after the down at the same point, which the window treats as a tap.
        maker.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the click handlers the tap posted before the caller checks results.
        ShadowLooper.idleMainLooper();
    }

    /** The song list the maker opened. */
    private Intent picked() {
        // Consumes the next activity started for a result, so successive calls step through them
        // in order.
        ShadowActivity.IntentForResult started = shadowOf(maker).getNextStartedActivityForResult();
        assertNotNull("the song list opens", started);
        assertEquals(MusicActivity.class.getName(), started.intent.getComponent().getClassName());
        return started.intent;
    }

    /** True while the maker shows its progress dialog (an ffmpeg step runs). */
    private static boolean busy() {
        // Only the latest dialog is checked; an older progress dialog behind a newer one is not
        // seen.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof ProgressDialog && dialog.isShowing();
    }

    /** What the player draws (Robolectric describes each bitmap drawn, by the file it came from). */
    private String drawn() {
        // A 720 x 720 target; the shadow bitmap's description lists what was drawn into it,
        // including the source file of each bitmap.
        Bitmap screen = Bitmap.createBitmap(720, 720, Bitmap.Config.ARGB_8888);
        player().draw(new Canvas(screen));
        return shadowOf(screen).getDescription();
    }

    private void pickTheme(RecyclerView list, int position, String overlay) throws Exception {
        cell(list, position).performClick();
        // Waits until the overlay file shows up in the player's drawing, since the theme is
        // written on another thread.
        waitFor(() -> drawn().contains(overlay));
    }

    private static View cell(RecyclerView list, int position) throws Exception {
        // The holder exists only after the RecyclerView has laid out, so both conditions are
        // polled.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null && !list.isLayoutRequested());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private Dialog enterName(String name) {
        // The latest dialog must be the name prompt; returning it lets a caller check that a later
        // prompt is a new one.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getInputEditText().setText(name);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    private String waitForPreview() throws Exception {
        // peek leaves the intent queued; the get below consumes it.
        waitFor(() -> shadowOf(maker).peekNextStartedActivity() != null);
        Intent preview = shadowOf(maker).getNextStartedActivity();
        assertEquals(PreviewVideoActivity.class.getName(), preview.getComponent().getClassName());
        // The preview gets the saved file's path as a string extra.
        return preview.getStringExtra(AppConstants.EXTRA_PATH);
    }

    /** The numbered photos Sort leaves in .Images, each of another colour and size. */
    private static void photos(int count) throws Exception {
        // Emptied first so the count of photos is exactly count.
        FileUtils.clearDirectory(FileUtils.getImagesDir());
        for (int i = 0; i < count; i++) {
            // Each photo gets a colour built from its index and a width of 640 - 100 i, so i = 0
            // is 640x480 and i = 2 is 440x480; files are named .0.jpg, .1.jpg and so on.
            ffmpeg(null, "-f", "lavfi", "-i", "color=c=0x" + (i + 2) + "0" + (9 - i) + "0c0:s=" + (640 - 100 * i) + "x480",
                    "-frames:v", "1", FileUtils.getImagesDir() + "/." + i + ".jpg");
        }
    }

    /** A sine song listed in MediaStore (which names its file); MediaPlayer is told its length. */
    private String song(String title, String artist, double seconds) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.ARTIST, artist);
        // Stored in milliseconds: 1.5 s becomes 1500, 6 s becomes 6000.
        values.put(MediaStore.Audio.Media.DURATION, (int) (seconds * 1000));
        values.put(MediaStore.Audio.Media.IS_MUSIC, 1);
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, title + ".mp3");
        values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg");
        Uri row = app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        String path;
        // MediaStore chooses the file path; the DATA column reads it back.
        try (Cursor cursor = app.getContentResolver().query(row, new String[]{MediaStore.Audio.Media.DATA}, null, null, null)) {
            cursor.moveToFirst();
            path = cursor.getString(0);
        }
        // The parent folder may not exist yet, and ffmpeg won't create it.
        new File(path).getParentFile().mkdirs();
        ffmpeg(null, "-f", "lavfi", "-i", "sine=f=440:d=" + seconds, path);
        // Registers the length so MediaPlayer on that path prepares with the same duration in
        // milliseconds.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo((int) (seconds * 1000), 0));
        // Returned so a caller can overwrite the file, as the broken-song case does.
        return path;
    }

    private byte[] asset(String name) throws Exception {
        try (InputStream in = app.getAssets().open(name)) {
            // The whole asset, compared byte for byte with the file a theme pick writes.
            return read(in);
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static double duration(String path) throws Exception {
        // format=duration is the container's length in seconds, printed bare by probe.
        return Double.parseDouble(probe(path, "format=duration"));
    }

    private static String probe(String path, String entries) throws Exception {
        // csv=p=0 prints bare values, one line per stream; trim drops the trailing newline.
        return new String(run(Arrays.asList("/usr/bin/ffprobe", "-v", "error", "-show_entries", entries, "-of", "csv=p=0", path), null)).trim();
    }

    private static byte[] ffmpeg(byte[] input, String... args) throws Exception {
        // -y overwrites outputs left by earlier runs; -v error keeps stderr to errors only.
        List<String> command = new ArrayList<>(Arrays.asList("/usr/bin/ffmpeg", "-y", "-v", "error"));
        command.addAll(Arrays.asList(args));
        return run(command, input);
    }

    private static byte[] run(List<String> command, byte[] input) throws Exception {
        // stderr goes to the test's own output; only stdout is captured.
        Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        if (input != null) {
            process.getOutputStream().write(input);
        }
        // stdin is always closed, so a command reading pipe:0 sees the end of its input.
        process.getOutputStream().close();
        byte[] output = read(process.getInputStream());
        // A nonzero exit fails the test with the command in the message.
        assertEquals(command.toString(), 0, process.waitFor());
        return output;
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Copies in 8 KiB chunks until read returns -1 at end of stream.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Lets the ffmpeg threads work and runs what they post to the main thread, for at most 60 s. */
    private static void waitFor(BooleanSupplier done) throws Exception {
        // A 60 s deadline in wall-clock time.
        long end = System.currentTimeMillis() + 60_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The real sleep gives ffmpeg threads time to run; idleFor then advances the looper's
            // clock by 20 ms so delayed posts run as well.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
