/*
 * Tests SortAndEditActivity: photos() writes solid-colour JPEGs into the temp images folder with
 * the names the picker uses, and open() launches the sorter with them under "ARRAY_IMAGE". The
 * tests then drive it with real touch events for dragging, clicks on shuffle, delete and duration,
 * and the toolbar action that writes the frames. order() reads the adapter's list while shown()
 * reads the numbers drawn in cells, so changes in data and in display are checked apart. Every
 * helper is static and advances the main looper with idle() itself, so checks run on settled
 * state.
 */
package com.BelreFen.MusicVideo.VideoEditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.BelreFen.MusicVideo.VideoEditor.picker.model.ImageItem;
import com.BelreFen.MusicVideo.VideoEditor.sort.SortAdapter;
import com.BelreFen.MusicVideo.VideoEditor.util.FileUtils;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Sorting the picked photos and writing them for the video maker. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SortAndEditTest {
    /**
     * Photo i gets COLORS[i], so photos() handles counts up to 3.
     */
    static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE};

    /** Photos as PickImageActivity leaves them: .0.jpg ... in the app's .ImagesTMP folder. */
    static ArrayList<ImageItem> photos(int count, int width, int height) throws Exception {
        // The app folders must exist before files are written into the temp images dir.
        FileUtils.createAppFolders();
        ArrayList<ImageItem> items = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(COLORS[i]);
            String path = FileUtils.getTmpImagesDir() + "/." + i + ".jpg";
            try (FileOutputStream out = new FileOutputStream(path)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
            items.add(new ImageItem(i, path));
        }
        return items;
    }

    static SortAndEditActivity open(ArrayList<ImageItem> items) {
        Intent intent = new Intent().putParcelableArrayListExtra("ARRAY_IMAGE", items);
        // visible() attaches the window so the grid lays out; the idle lets its cells bind before
        // any cell() call.
        SortAndEditActivity sort = Robolectric.buildActivity(SortAndEditActivity.class, intent).setup().visible().get();
        idle(50);
        return sort;
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static View cell(SortAndEditActivity sort, int position) {
        RecyclerView grid = sort.findViewById(R.id.dynamic_grid);
        // This returns null for a position not yet laid out, which would make callers throw.
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The position numbers the grid shows, cell by cell. */
    static List<String> shown(SortAndEditActivity sort) {
        RecyclerView grid = sort.findViewById(R.id.dynamic_grid);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            labels.add(((TextView) cell(sort, i).findViewById(R.id.posImage)).getText().toString());
        }
        return labels;
    }

    /** Long press on one cell, move it over another and let go, as a finger does. */
    static void drag(SortAndEditActivity sort, int from, int to) {
        RecyclerView grid = sort.findViewById(R.id.dynamic_grid);
        View a = cell(sort, from);
        View b = cell(sort, to);
        // The press starts at the centre of the source cell; the release point is three quarters
        // across the target cell, past its centre.
        float x = a.getLeft() + a.getWidth() / 2f;
        float y = a.getTop() + a.getHeight() / 2f;
        float tx = b.getLeft() + b.getWidth() * 0.75f;
        float ty = b.getTop() + b.getHeight() / 2f;
        // Every event shares this down time so they form one gesture.
        long down = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding past the long-press timeout, with 100 ms spare, is what starts the drag.
        idle(ViewConfiguration.getLongPressTimeout() + 100);
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(down, now, MotionEvent.ACTION_MOVE, tx, ty, 0));
        idle(50);
        // A second move one pixel further, with a later event time, follows the first before the
        // release.
        grid.dispatchTouchEvent(MotionEvent.obtain(down, now + 60, MotionEvent.ACTION_MOVE, tx + 1, ty, 0));
        idle(50);
        grid.dispatchTouchEvent(MotionEvent.obtain(down, now + 120, MotionEvent.ACTION_UP, tx + 1, ty, 0));
        // A full second lets the drop settle before order() or shown() is read.
        idle(1000);
    }

    static void chooseDuration(SortAndEditActivity sort, int index, DialogAction button) {
        sort.findViewById(R.id.btnTime).performClick();
        idle(50);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Scrolling first makes sure a holder exists at index before it is clicked.
        dialog.getRecyclerView().scrollToPosition(index);
        idle(50);
        dialog.getRecyclerView().findViewHolderForAdapterPosition(index).itemView.performClick();
        // POSITIVE confirms the tapped entry; NEGATIVE cancels, and the other test shows it keeps
        // the earlier value.
        dialog.getActionButton(button).performClick();
        idle(50);
    }

    static List<String> order(SortAndEditActivity sort) {
        RecyclerView grid = sort.findViewById(R.id.dynamic_grid);
        List<String> paths = new ArrayList<>();
        // This reads the adapter's items, not the cells, so it reflects data order.
        for (ImageItem item : ((SortAdapter) grid.getAdapter()).getItems()) {
            paths.add(item.getPath());
        }
        return paths;
    }

    @Test
    public void numbersDragSwapsShuffleDeleteAndTime() throws Exception {
        ArrayList<ImageItem> items = photos(3, 400, 300);
        String a = items.get(0).getPath(), b = items.get(1).getPath(), c = items.get(2).getPath();
        SortAndEditActivity sort = open(items);
        // Numbers are positions, so they read 1, 2, 3 whatever photos occupy the cells.
        assertEquals(List.of("1", "2", "3"), shown(sort));
        assertEquals("Time(1s)", ((TextView) sort.findViewById(R.id.tvTime)).getText().toString());

        // Dragging cell 0 onto cell 2 exchanges them: a, b, c becomes c, b, a, with b untouched.
        drag(sort, 0, 2);
        assertEquals(List.of(c, b, a), order(sort));
        assertEquals(List.of("1", "2", "3"), shown(sort));

        List<String> before = order(sort);
        // A shuffle can return the same order, so it is clicked up to 30 times until the order
        // changes.
        for (int i = 0; i < 30 && order(sort).equals(before); i++) {
            sort.findViewById(R.id.btnSwap).performClick();
        }
        idle(100);
        assertTrue(!order(sort).equals(before) && order(sort).containsAll(before));

        // Deleting cell 0 twice leaves only the photo now in position 2.
        String last = order(sort).get(2);
        cell(sort, 0).findViewById(R.id.imgeDelDrop).performClick();
        idle(500);
        assertEquals(2, order(sort).size());
        cell(sort, 0).findViewById(R.id.imgeDelDrop).performClick();
        idle(500);
        assertEquals(List.of(last), order(sort));
        assertEquals(List.of("1"), shown(sort));
        // Deleting the last photo is refused with a toast, and the list stays as it was.
        cell(sort, 0).findViewById(R.id.imgeDelDrop).performClick();
        assertEquals(List.of(last), order(sort));
        assertEquals("You can't make video with 0 image!", ShadowToast.getTextOfLatestToast());

        // List index 6 gives 3 s here; in the test below, index 4 gives 2 s.
        chooseDuration(sort, 6, DialogAction.POSITIVE);
        assertEquals("Time(3s)", ((TextView) sort.findViewById(R.id.tvTime)).getText().toString());
    }

    @Test
    public void onePhotoStartsAtFiveSeconds() throws Exception {
        // Three photos start at 1 s, as checked above; a single photo starts at 5 s.
        SortAndEditActivity sort = open(photos(1, 100, 100));
        assertEquals("Time(5s)", ((TextView) sort.findViewById(R.id.tvTime)).getText().toString());
    }

    @Test
    public void doneWritesScaledPhotosInShownOrderThenOpensMakerWithSeconds() throws Exception {
        ArrayList<ImageItem> items = photos(3, 1000, 500);
        // A stale frame is placed in the output folder and must be gone after Done.
        File stale = new File(FileUtils.getImagesDir(), ".7.jpg");
        assertTrue(stale.createNewFile());
        SortAndEditActivity sort = open(items);
        // Dragging 0 onto 1 exchanges the first two, giving green, red, blue, as the expected
        // array below shows.
        drag(sort, 0, 1);
        chooseDuration(sort, 4, DialogAction.POSITIVE);
        chooseDuration(sort, 7, DialogAction.NEGATIVE); // Cancel keeps 2 s
        assertEquals("Time(2s)", ((TextView) sort.findViewById(R.id.tvTime)).getText().toString());

        sort.findViewById(R.id.btnToolbarAction).performClick();
        MaterialDialog progress = (MaterialDialog) ShadowDialog.getLatestDialog();
        Intent next = null;
        // Frames are written in the background, so this polls with real sleeps and looper idling,
        // up to 500 times.
        for (int i = 0; i < 500 && next == null; i++) {
            Thread.sleep(10);
            idle(10);
            next = shadowOf(sort).getNextStartedActivity();
        }
        assertNotNull(next);
        // The progress dialog ends at written count over total.
        assertEquals("3/3", ((TextView) progress.getCustomView().findViewById(R.id.txtPercent)).getText().toString());
        assertEquals(VideoMakerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2.0f, next.getFloatExtra(SortAndEditActivity.EXTRA_DURATION, -1f), 0f);

        assertFalse(stale.exists());
        // Frames take the screen width. At 360dp xhdpi that is 720 px, so a 1000x500 photo becomes
        // 720x360, sampled at its centre (360, 180).
        int width = sort.getResources().getDisplayMetrics().widthPixels;
        int[] expected = {COLORS[1], COLORS[0], COLORS[2]};
        for (int i = 0; i < 3; i++) {
            Bitmap frame = BitmapFactory.decodeFile(FileUtils.getImagesDir() + "/." + i + ".jpg");
            assertEquals(width, frame.getWidth());
            assertEquals(width / 2, frame.getHeight());
            int pixel = frame.getPixel(width / 2, width / 4);
            // A tolerance of 8 per channel absorbs JPEG colour error.
            assertEquals(Color.red(expected[i]), Color.red(pixel), 8);
            assertEquals(Color.green(expected[i]), Color.green(pixel), 8);
            assertEquals(Color.blue(expected[i]), Color.blue(pixel), 8);
        }
        // Saved: back now leaves without the exit dialog.
        sort.onBackPressed();
        assertTrue(sort.isFinishing());
    }
}
