/*
 * Exercises the join, cut, my-videos and preview screens under Robolectric on short clips made by
 * the real ffmpeg binary. video writes each clip, either as a MediaStore row or straight into a
 * folder, and feeds its probed width, height, duration and rotation to
 * ShadowMediaMetadataRetriever so the app reads the clip's real values. Tests go from
 * SelectMyVideoActivity to MergeActivity by clicks and synthetic touches, name the output, and use
 * await to wait for a preview intent, a toast or a file while ffmpeg runs on other threads.
 * Outputs are checked with ffprobe for size, audio and duration, and by single pixels that ffmpeg
 * decodes.
 */
package com.BelreFen.MusicVideo.VideoEditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.BelreFen.MusicVideo.VideoEditor.activities.PickImageActivity;
import com.BelreFen.MusicVideo.VideoEditor.joinandcut.rangebar.RangeBar;
import com.BelreFen.MusicVideo.VideoEditor.util.FileUtils;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.libs.player.BetterVideoPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The video jobs (join, cut, my videos, preview) on short videos this test makes with ffmpeg. */
@RunWith(RobolectricTestRunner.class)
public class VideosTest {
    /**
     * Colours checked by assertPixel as 0xRRGGBB; BLUE is the same fill that video gives every
     * clip.
     */
    private static final int BLUE = 0x2040C0, RED = 0xFF0000, WHITE = 0xFFFFFF;
    /**
     * Set anew before each test, which gets its own storage.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The FileProvider cache is cleared next, so share URIs resolve against this test's
        // storage roots.
        FileUtils.createAppFolders();
        // FileProvider keeps the roots it met first; each test has external storage of its own
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    @Test
    public void joinCutsPadsAndJoinsTheChosenVideos() throws Exception {
        // wide has the later modified time of the two; it is listed in cell 0.
        video(null, "wide", 320, 180, false, 2, 2000);
        video(null, "tall", 180, 320, false, 1, 1000);
        SelectMyVideoActivity select = startSelect(true);
        GridView grid = select.findViewById(R.id.gridViewVideo);
        assertEquals("wide 0:02", cellText(grid, 0));
        assertEquals("tall 0:01", cellText(grid, 1));
        // Taps wide, tall and tall again, which adds three entries to the strip below; closing the
        // third leaves two.
        for (int i : new int[]{0, 1, 1}) {
            grid.performItemClick(null, i, i);
        }
        RecyclerView strip = select.findViewById(R.id.recycler_video_select);
        holder(strip, 2).findViewById(R.id.iv_video_close).performClick();
        assertEquals(2, strip.getAdapter().getItemCount());

        // In join mode next taps the toolbar action to open MergeActivity.
        MergeActivity merge = next(select, MergeActivity.class);
        BetterVideoPlayer player = merge.findViewById(R.id.videoView);
        assertTrue(player.isPlaying());
        RecyclerView parts = merge.findViewById(R.id.recycler_video_select);
        assertEquals(2, parts.getAdapter().getItemCount());
        // 21 ticks over 2 s make 0.1 s a tick, so dragging the end thumb from tick 20 to tick 10
        // ends the wide clip at 1.0 s.
        drag(bar(merge, 0), 20, 10); // the wide video is kept up to 1.0 s
        // 1100 ms of looper time passes the 1.0 s cut point, when playback moves on to the next
        // part.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // after the 1.0 s cut the second video has its turn: its range bar shows and it plays
        assertEquals(1, ((ViewFlipper) merge.findViewById(R.id.vp_list_ranger_merge)).getDisplayedChild());
        assertTrue(player.isPlaying());
        player.seekTo(400); // 0.4 s in, the screen is left and comes back; a tap plays on from there
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(merge);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(merge);
        player.performClick();
        assertEquals(400, player.getCurrentPosition());
        View picker = merge.findViewById(R.id.lineColorPick);
        // With 16 equal cells across the picker, 1.5/16 of its width is the middle of the second
        // cell.
        touch(picker, MotionEvent.ACTION_DOWN, picker.getWidth() * 1.5f / 16); // the second cell: red
        touch(picker, MotionEvent.ACTION_UP, picker.getWidth() * 1.5f / 16);

        // Naming starts the merge, and save returns the output path once the preview opens.
        String out = save(merge, "joined");
        assertVideo(out);
        // wide shows wide: padded above and below; tall shows tall: padded left and right
        assertPixel(out, 0.5, 360, 5, RED);
        assertPixel(out, 0.5, 5, 360, BLUE);
        assertPixel(out, 1.5, 5, 360, RED);
        assertPixel(out, 1.5, 360, 5, BLUE);
        // 1.0 s of wide plus 1.0 s of tall gives 2.0 s.
        assertEquals(2.0, duration(out), 0.1);
    }

    @Test
    public void cutOpensTheTrimScreenAndWritesThePartKept() throws Exception {
        // A 2 s clip, so the range bar has the same 21 ticks as drag assumes.
        video(null, "clip", 320, 180, false, 2, 1000);
        SelectMyVideoActivity select = startSelect(false);
        assertEquals(select.getString(R.string.select_video_activity_name), text(select, R.id.txtToolbarTitle));
        // Cut mode hides the bottom strip used for picking several videos.
        assertEquals(View.GONE, select.findViewById(R.id.ll_bottom).getVisibility());
        ((GridView) select.findViewById(R.id.gridViewVideo)).performItemClick(null, 0, 0);

        // Peeked before next consumes it; tapping the cell in cut mode already started
        // MergeActivity, so next makes no click.
        Intent intent = shadowOf(select).peekNextStartedActivity();
        MergeActivity merge = next(select, MergeActivity.class);
        // The extra is false in cut mode; the default true would turn a missing extra into a
        // failure.
        assertFalse(intent.getBooleanExtra(AppConstants.mergeActivityKey, true));
        assertEquals(merge.getString(R.string.cut_video_activity_name), text(merge, R.id.txtToolbarTitle));
        assertEquals(merge.getString(R.string.trim_btn), text(merge, R.id.btnToolbarAction));
        RangeBar bar = bar(merge, 0);
        drag(bar, 0, 20); // the thumbs may not meet: the cut stays one tick long
        assertEquals(merge.getString(R.string.min_duration_cut), ShadowToast.getTextOfLatestToast());
        // The left thumb ended at tick 19, one below the right thumb at 20, so it is dragged from
        // there to tick 5, that is 0.5 s.
        drag(bar, 19, 5); // keep 0.5 s to 2.0 s
        File taken = new File(FileUtils.getOutputDir(), "mycut.mp4");
        // A one-byte placeholder takes the name mycut.mp4.
        Files.write(taken.toPath(), new byte[]{1});
        name(merge, "my cut"); // saved without its space, so the name is taken
        assertEquals(merge.getString(R.string.type_name_exited), ShadowToast.getTextOfLatestToast());
        // Still one byte after the rejected name, so the existing file was left as it was.
        assertEquals(1, taken.length());

        String out = save(merge, "cut");
        assertVideo(out);
        // Kept from 0.5 s to 2.0 s gives 1.5 s.
        assertEquals(1.5, duration(out), 0.1);
    }

    @Test
    public void joinTakesOneToSevenVideos() throws Exception {
        video(null, "one", 160, 90, false, 1, 1000);
        ContentValues unreadable = new ContentValues(); // a row whose duration can't be read is left out
        unreadable.put(MediaStore.Video.Media.DISPLAY_NAME, "unreadable.mp4");
        // The row has no file and no metadata behind it.
        app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, unreadable);
        SelectMyVideoActivity select = startSelect(true);
        // Only the readable clip gets a cell.
        assertEquals(1, ((GridView) select.findViewById(R.id.gridViewVideo)).getAdapter().getCount());
        select.findViewById(R.id.btnToolbarAction).performClick();
        assertEquals(select.getString(R.string.min_video_merge), ShadowToast.getTextOfLatestToast());
        // Below the minimum count nothing is started, only the toast shown.
        assertNull(shadowOf(select).peekNextStartedActivity());
        GridView grid = select.findViewById(R.id.gridViewVideo);
        // Eight taps on the same cell: the strip stops at seven and the eighth tap shows the max
        // toast.
        for (int i = 0; i < 8; i++) {
            grid.performItemClick(null, 0, 0);
        }
        assertEquals(7, ((RecyclerView) select.findViewById(R.id.recycler_video_select)).getAdapter().getItemCount());
        assertEquals(select.getString(R.string.max_video_merge), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backAsksToExitAndStopsTheRunningMerge() throws Exception {
        // 30 s long, so the merge is still encoding when back is pressed.
        video(null, "long", 320, 180, false, 30, 1000);
        SelectMyVideoActivity select = startSelect(true);
        ((GridView) select.findViewById(R.id.gridViewVideo)).performItemClick(null, 0, 0);
        MergeActivity merge = next(select, MergeActivity.class);
        name(merge, "stopped");
        Dialog progress = ShadowDialog.getLatestDialog();
        // The first temp part appearing shows ffmpeg has started.
        await(new File(FileUtils.getTempDir(), ".merge_temp_0.mp4")::exists); // ffmpeg is at work

        merge.findViewById(R.id.btnToolbarBack).performClick();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals(merge.getString(R.string.exit_warning), text(exit.getWindow().getDecorView(), R.id.txtTittle));
        // The progress dialog closes once the cancelled encode reports, followed by the merge_fail
        // toast, no output file and no preview.
        await(() -> !progress.isShowing()); // the cancelled encode has reported back
        assertEquals(merge.getString(R.string.merge_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(FileUtils.getOutputDir(), "stopped.mp4").exists());
        assertNull(shadowOf(merge).peekNextStartedActivity());
        // The exit dialog's save button confirms leaving, and the screen finishes.
        exit.findViewById(R.id.btnSave).performClick();
        assertTrue(merge.isFinishing());
    }

    /** A phone keeps a turned video as stored plus a rotation tag; the tag decides how it shows. */
    @Test
    public void aRotationTagTurnsTheVideoBeforePadding() throws Exception {
        // Stored 320x180 with a 90 tag it shows tall; tallTurned stored 180x320 shows wide.
        video(null, "wideTurned", 320, 180, true, 1, 2000);
        video(null, "tallTurned", 180, 320, true, 1, 1000);
        SelectMyVideoActivity select = startSelect(true);
        GridView grid = select.findViewById(R.id.gridViewVideo);
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        String out = save(next(select, MergeActivity.class), "turned");
        assertPixel(out, 0.5, 5, 360, WHITE); // shows tall
        assertPixel(out, 0.5, 360, 5, BLUE);
        assertPixel(out, 1.5, 360, 5, WHITE); // shows wide
        assertPixel(out, 1.5, 5, 360, BLUE);
        // One second of each clip: 2.0 s in all.
        assertEquals(2.0, duration(out), 0.1);
    }

    @Test
    public void myVideosListsNewestFirstOpensSharesAndDeletes() throws Exception {
        // Given a folder, the clips are written straight into the output dir with no MediaStore
        // row.
        File older = video(FileUtils.getOutputDir(), "older", 160, 90, false, 1, 1000);
        File newer = video(FileUtils.getOutputDir(), "newer", 160, 90, false, 2, 2000);
        StudioVideoActivity studio = Robolectric.buildActivity(StudioVideoActivity.class).setup().visible().get();
        RecyclerView list = studio.findViewById(R.id.recycler_view);
        // The list's adapter is set on another thread, so it is polled.
        await(() -> list.getAdapter() != null);
        // newer, modified later, is row 0; its 2 s shows as 0:02.
        assertEquals("newer 0:02", itemText(holder(list, 0)));
        assertEquals("older 0:01", itemText(holder(list, 1)));

        holder(list, 0).performClick();
        Intent preview = shadowOf(studio).getNextStartedActivity();
        assertEquals(PreviewVideoActivity.class.getName(), preview.getComponent().getClassName());
        // The preview gets the video's plain file path.
        assertEquals(newer.getPath(), preview.getStringExtra(AppConstants.EXTRA_PATH));

        menu(holder(list, 0), 0); // Share
        // Share starts a chooser; the send intent inside it is checked.
        Intent sent = shadowOf(studio).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertSends(sent, newer);

        menu(holder(list, 1), 1); // Delete, then OK
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(older.exists());
        assertEquals(1, list.getAdapter().getItemCount());
        menu(holder(list, 0), 1);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(newer.exists());
        // With the last video gone the empty view shows.
        assertEquals(View.VISIBLE, studio.findViewById(R.id.ll_no_video).getVisibility());
        // Its create button opens the photo picker.
        studio.findViewById(R.id.btn_create).performClick();
        assertEquals(PickImageActivity.class.getName(),
                shadowOf(studio).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void previewPlaysTheVideoAndSendsItToEachApp() throws Exception {
        File saved = video(FileUtils.getOutputDir(), "saved", 160, 90, false, 1, 1000);
        Intent start = new Intent(app, PreviewVideoActivity.class).putExtra(AppConstants.EXTRA_PATH, saved.getPath());
        PreviewVideoActivity preview = Robolectric.buildActivity(PreviewVideoActivity.class, start).setup().get();
        // The save path shown is the folder the video lives in.
        assertTrue(text(preview, R.id.tvSavePath).endsWith("/MAKEVIDEOEDITOR/MyVideos/"));
        BetterVideoPlayer player = preview.findViewById(R.id.videoView);
        // The player has to be playing, so it found the given file.
        assertTrue(player.isPlaying()); // the player plays only a source it found

        int[] buttons = {R.id.btnShareFace, R.id.btnShareInsta, R.id.btnShareYoutube};
        String[] packages = {"com.facebook.katana", "com.instagram.android", "com.google.android.youtube"};
        for (int i = 0; i < 3; i++) {
            preview.findViewById(buttons[i]).performClick();
            Intent sent = shadowOf(preview).getNextStartedActivity();
            // Each button sends to one fixed app package, in the order of the two arrays.
            assertEquals(packages[i], sent.getPackage());
            assertSends(sent, saved);
        }
        preview.findViewById(R.id.btnShareMore).performClick();
        Intent chooser = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The more button wraps the same send in a chooser.
        assertSends(chooser.getParcelableExtra(Intent.EXTRA_INTENT), saved);
    }

    // ---- the device: videos made by ffmpeg, listed in MediaStore, known to the metadata retriever

    /**
     * A solid blue video with a tone; turned: stored as given with a quarter-turn rotation tag.
     * Without a folder it is a MediaStore row, at the path MediaStore gives it.
     */
    private File video(String dir, String name, int w, int h, boolean turned, int seconds, long modified)
            throws Exception {
        // With a null folder this is just the name; the MediaStore path replaces it below.
        File file = new File(dir, name + ".mp4");
        if (dir == null) {
            ContentValues row = new ContentValues();
            row.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
            row.put(MediaStore.Video.Media.RELATIVE_PATH, "Movies/");
            // DATE_MODIFIED is in seconds: 2000 here, 2000000 ms in setLastModified below.
            row.put(MediaStore.Video.Media.DATE_MODIFIED, modified);
            Uri uri = app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
            // MediaStore chooses the path under Movies/; the DATA column reads it back.
            try (Cursor c = app.getContentResolver().query(uri, new String[]{MediaStore.Video.Media.DATA}, null, null, null)) {
                c.moveToFirst();
                file = new File(c.getString(0));
            }
        }
        file.getParentFile().mkdirs();
        // Encoded to a raw file first, then remuxed with -c copy into the final name, which
        // changes only the metadata.
        File raw = new File(file.getParent(), name + ".raw.mp4");
        // A 15 fps solid blue picture with a 440 Hz sine as AAC; -shortest keeps both streams at
        // the same length.
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "color=c=0x2040C0:s=" + w + "x" + h + ":r=15:d=" + seconds,
                "-f", "lavfi", "-i", "sine=f=440:d=" + seconds, "-c:v", "libx264", "-preset", "ultrafast",
                "-pix_fmt", "yuv420p", "-c:a", "aac", "-shortest", raw.getPath());
        // The rotate tag is 90 when turned and 0 otherwise, on the first video stream.
        run("ffmpeg", "-v", "error", "-y", "-i", raw.getPath(), "-c", "copy", "-metadata:s:v:0",
                "rotate=" + (turned ? 90 : 0), file.getPath());
        raw.delete();
        file.setLastModified(modified * 1000);
        String probe = run("ffprobe", "-v", "error", "-select_streams", "v", "-show_entries",
                "stream=width,height:stream_side_data=rotation:format=duration", "-of", "default=nw=1", file.getPath());
        // Duration in rounded milliseconds, so 2.0 s becomes 2000; rotation is 90 only if ffprobe
        // printed rotation side data.
        String[] keys = {String.valueOf(Math.round(Double.parseDouble(value(probe, "duration")) * 1000)),
                value(probe, "width"), value(probe, "height"), probe.contains("rotation=") ? "90" : "0"};
        int[] fields = {MediaMetadataRetriever.METADATA_KEY_DURATION, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH,
                MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION};
        // Each value is registered under the plain path and under the file URI, so a lookup in
        // either form gets the same answer.
        for (int i = 0; i < 4; i++) {
            ShadowMediaMetadataRetriever.addMetadata(file.getPath(), fields[i], keys[i]);
            ShadowMediaMetadataRetriever.addMetadata(Uri.fromFile(file).toString(), fields[i], keys[i]);
        }
        return file;
    }

    private SelectMyVideoActivity startSelect(boolean join) throws Exception {
        Intent intent = new Intent(app, SelectMyVideoActivity.class).putExtra(AppConstants.mergeActivityKey, join);
        SelectMyVideoActivity select = Robolectric.buildActivity(SelectMyVideoActivity.class, intent).setup().visible().get();
        GridView grid = select.findViewById(R.id.gridViewVideo);
        // The grid's adapter is set once the videos are loaded, which is polled.
        await(() -> grid.getAdapter() != null);
        return select;
    }

    // ---- what the user does

    /** Taps the toolbar's action (in join mode) or takes the screen the tap already opened. */
    private MergeActivity next(SelectMyVideoActivity select, Class<MergeActivity> type) throws Exception {
        // In cut mode the cell tap has already started MergeActivity; only without a started
        // intent is the toolbar action pressed.
        if (shadowOf(select).peekNextStartedActivity() == null) {
            select.findViewById(R.id.btnToolbarAction).performClick();
        }
        Intent intent = shadowOf(select).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Built from the intent Select started, so MergeActivity sees the same extras.
        MergeActivity merge = Robolectric.buildActivity(type, intent).setup().visible().get();
        RecyclerView parts = merge.findViewById(R.id.recycler_video_select);
        // Returns once the parts list has its adapter, when the range bars exist.
        await(() -> parts.getAdapter() != null);
        return merge;
    }

    /** Presses the action and names the video: the merge starts. */
    private static void name(MergeActivity merge, String name) {
        // Returns without waiting; the merge runs on while callers check dialogs or files.
        merge.findViewById(R.id.btnToolbarAction).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText(name);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
    }

    /** Names the video and waits for the preview the merge opens. */
    private String save(MergeActivity merge, String name) throws Exception {
        name(merge, name);
        // The merge opens the preview only when it has finished, so its intent marks the end of
        // the encode.
        await(() -> shadowOf(merge).peekNextStartedActivity() != null);
        Intent preview = shadowOf(merge).getNextStartedActivity();
        assertEquals(PreviewVideoActivity.class.getName(), preview.getComponent().getClassName());
        // The typed name is expected to be used as it is, so names given here must not contain
        // spaces.
        String path = FileUtils.getOutputDir() + "/" + name + ".mp4";
        assertEquals(path, preview.getStringExtra(AppConstants.EXTRA_PATH));
        return path;
    }

    private static RangeBar bar(MergeActivity merge, int index) {
        // Each child of the flipper is the range bar of one part, in part order.
        return (RangeBar) ((ViewFlipper) merge.findViewById(R.id.vp_list_ranger_merge)).getChildAt(index);
    }

    /** Drags a thumb from one tick to another of the 21 ticks of a 2 s video. */
    private static void drag(RangeBar bar, int from, int to) {
        // The thumb's radius is taken as 10 dp; ticks run from padding plus radius on the left to
        // width minus padding minus radius on the right.
        float radius = 10 * bar.getResources().getDisplayMetrics().density;
        float left = bar.getPaddingLeft() + radius;
        // The usable width is split into 20 steps, so ticks 0 to 20 are 21 points; on a 2 s clip
        // each step is 0.1 s.
        float step = (bar.getWidth() - bar.getPaddingRight() - radius - left) / 20;
        touch(bar, MotionEvent.ACTION_DOWN, left + from * step);
        touch(bar, MotionEvent.ACTION_MOVE, left + to * step);
        touch(bar, MotionEvent.ACTION_UP, left + to * step);
    }

    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // Touches at mid-height of the view, with the event and down times set equal.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        // The event is recycled once dispatched.
        event.recycle();
    }

    /** Opens a row's overflow menu and picks an entry (0 share, 1 delete). */
    private void menu(View row, int entry) {
        row.findViewById(R.id.overflow).performClick();
        // The overflow menu is a popup window; its list is found inside the popup's content.
        ListView items = find(shadowOf(app).getLatestPopupWindow().getContentView());
        items.performItemClick(null, entry, entry);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Depth first, returning the first ListView met, or null when there is none.
     */
    private static ListView find(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View holder(RecyclerView list, int position) {
        // Lets the RecyclerView lay out so the holder at that position exists.
        ShadowLooper.idleMainLooper();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    // ---- what the screens show and ffmpeg wrote

    private static String cellText(GridView grid, int position) {
        View cell = grid.getAdapter().getView(position, null, grid);
        // Name and duration as the cell shows them, joined with a space, e.g. wide 0:02.
        return text(cell, R.id.tv_video_name) + " " + text(cell, R.id.tv_video_duration);
    }

    private static String itemText(View row) {
        // Title and duration of a my-videos row, e.g. newer 0:02.
        return text(row, R.id.title) + " " + text(row, R.id.count);
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The intent sends the video itself: its stream reads back the file's bytes. */
    private void assertSends(Intent sent, File video) {
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // A null projection gives FileProvider's default columns, display name then size, so
        // column 0 is the name and column 1 the length.
        try (Cursor c = app.getContentResolver().query(sent.getParcelableExtra(Intent.EXTRA_STREAM), null, null, null, null)) {
            assertTrue(c.moveToFirst());
            // Name and byte length together must match the file, so the URI points at this file.
            assertEquals(video.getName() + " " + video.length(), c.getString(0) + " " + c.getLong(1));
        }
    }

    private static void assertVideo(String path) throws Exception {
        String probe = run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type,width,height",
                "-of", "default=nw=1", path);
        assertEquals("720x720", value(probe, "width") + "x" + value(probe, "height"));
        // The audio stream shows that the sound was kept.
        assertTrue(probe, probe.contains("codec_type=audio"));
    }

    private static double duration(String path) throws Exception {
        // The container duration in seconds.
        return Double.parseDouble(value(run("ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "default=nw=1", path), "duration"));
    }

    /** The colour of one pixel of the 720 x 720 frame at that time, within the encoder's error. */
    private static void assertPixel(String path, double time, int x, int y, int rgb) throws Exception {
        // -ss before -i seeks before decoding; one frame goes to stdout as packed RGB, 3 bytes a
        // pixel.
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-ss", String.valueOf(time), "-i", path,
                "-frames:v", "1", "-f", "rawvideo", "-pix_fmt", "rgb24", "-").start();
        byte[] frame = p.getInputStream().readAllBytes();
        p.waitFor();
        // Rows of 720 pixels at 3 bytes each: x = 5, y = 360 is (360 * 720 + 5) * 3 = 777615.
        int at = (y * 720 + x) * 3;
        for (int c = 0; c < 3; c++) {
            // c = 0, 1, 2 pick red, green and blue: RED 0xFF0000 gives 255, 0, 0, and each may be
            // off by up to 40.
            int want = (rgb >> (16 - 8 * c)) & 0xFF;
            assertEquals("pixel " + x + "," + y + " at " + time + " s", want, frame[at + c] & 0xFF, 40);
        }
    }

    private static String value(String probe, String key) {
        // (?m) makes ^ and $ match at each line, so the first line starting with key= is taken.
        Matcher m = Pattern.compile("(?m)^" + key + "=(.*)$").matcher(probe);
        assertTrue(key + " in " + probe, m.find());
        return m.group(1).trim();
    }

    private static String run(String... command) throws Exception {
        // stderr is merged into stdout, so a failing command's messages end up in the assertion
        // text.
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        p.getInputStream().transferTo(out);
        // A nonzero exit fails with everything the command printed.
        assertEquals(out.toString(), 0, p.waitFor());
        return out.toString();
    }

    private static void await(BooleanSupplier done) throws Exception {
        // Checks every 20 ms of real time for up to 60 s, running the main looper before each
        // check.
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) {
                return;
            }
        }
        // Reached only when the 60 s pass without the condition holding.
        fail("timed out");
    }
}
