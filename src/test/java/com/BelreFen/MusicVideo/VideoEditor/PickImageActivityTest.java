/*
 * Tests PickImageActivity under Robolectric on real JPEGs that image() saves through the
 * MediaStore content resolver, so the picker finds them as it would find a camera's photos. Each
 * test builds files first, then calls start() or openAlbum(), which store the activity in a field
 * that title(), clickDone() and doneAndSent() later read. Loading and copying happen off the test
 * thread, so every check that waits on the picker goes through await(), which advances the main
 * looper until a condition holds. cell(), album() and find() locate views by adapter position,
 * file path or visible text.
 */
package com.BelreFen.MusicVideo.VideoEditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.BelreFen.MusicVideo.VideoEditor.activities.PickImageActivity;
import com.BelreFen.MusicVideo.VideoEditor.picker.adapter.FolderAdapter;
import com.BelreFen.MusicVideo.VideoEditor.picker.adapter.ImageAdapter;
import com.BelreFen.MusicVideo.VideoEditor.picker.model.ImageItem;
import com.BelreFen.MusicVideo.VideoEditor.util.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The photo picker's jobs, run on images this test saves through MediaStore. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PickImageActivityTest {
    /**
     * Set in setUp() before any test body runs; image() uses its content resolver to insert the
     * photos.
     */
    private Application app;
    /**
     * Assigned only by start(), so title(), clickDone() and doneAndSent() need start() or
     * openAlbum() to have run first.
     */
    private PickImageActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Both storage permissions are granted before any activity is built, so the picker is
        // created as if the user had already allowed access.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FileUtils.createAppFolders(); // what MenuActivity does once storage is granted
    }

    @Test
    public void albumsShowCoverNameAndCountThenTheirImagesAndBackReturns() throws Exception {
        // Two photos in DCIM and one in Pictures give the two albums different counts, 2 and 1, so
        // each badge is checked against its own folder.
        image("DCIM", "a.jpg", 0);
        image("DCIM", "b.jpg", 0);
        image("Pictures", "c.jpg", 0);
        RecyclerView grid = start();

        assertTrue(grid.getAdapter() instanceof FolderAdapter);
        // There is one album per RELATIVE_PATH folder, so three photos make two rows.
        assertEquals(2, grid.getAdapter().getItemCount());
        View dcim = album(grid, "DCIM");
        assertEquals("2 Images", text(dcim, R.id.tv_number));
        assertEquals("1 Images", text(album(grid, "Pictures"), R.id.tv_number));
        ImageView cover = dcim.findViewById(R.id.image);
        // The cover loads after the row is bound, so this polls until a bitmap is present. Its
        // pixel at x 0, half height, lies in the red left half that image() paints, so red above
        // 200 means the photo's own pixels were drawn.
        await(() -> cover.getDrawable() instanceof BitmapDrawable && Color.red(((BitmapDrawable) cover.getDrawable())
                .getBitmap().getPixel(0, cover.getDrawable().getIntrinsicHeight() / 2)) > 200);

        // The same RecyclerView swaps its FolderAdapter for an ImageAdapter; no new activity is
        // started.
        dcim.performClick();
        assertTrue(grid.getAdapter() instanceof ImageAdapter);
        assertEquals(2, grid.getAdapter().getItemCount());
        assertNotNull(find(activity.findViewById(R.id.mMainToolbar), "../DCIM"));

        // Back from inside an album restores the album list and title, and the activity keeps
        // running, as checked below.
        activity.onBackPressed();
        assertTrue(grid.getAdapter() instanceof FolderAdapter);
        assertEquals(2, grid.getAdapter().getItemCount());
        assertNotNull(find(activity.findViewById(R.id.mMainToolbar),
                activity.getString(R.string.pick_images_activity)));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void picksFillTheStripAndTitleAndCloseAndClearUndoThem() throws Exception {
        File a = image("DCIM", "a.jpg", 0);
        File b = image("DCIM", "b.jpg", 0);
        RecyclerView grid = openAlbum();
        RecyclerView strip = activity.findViewById(R.id.rc_selected_photos);
        View empty = activity.findViewById(R.id.selected_photos_empty);

        // Two clicks on a and one on b make three strip entries, because a repeat pick adds a
        // second entry rather than toggling. The badge on a's cell counts its entries, here 2.
        cell(grid, a).performClick();
        cell(grid, a).performClick();
        cell(grid, b).performClick();
        assertEquals(3, strip.getAdapter().getItemCount());
        assertEquals("Selected 3 image(s)", title());
        assertEquals("2", text(cell(grid, a), R.id.tv_count));
        assertEquals(View.GONE, empty.getVisibility());
        assertTrue(cell(strip, 1).getLeft() > cell(strip, 0).getRight()); // a gap between thumbnails

        // Closing strip item 0, the first pick of a, drops a's badge from 2 to 1 and the title to
        // 2.
        cell(strip, 0).findViewById(R.id.iv_close).performClick();
        assertEquals(2, strip.getAdapter().getItemCount());
        assertEquals("Selected 2 image(s)", title());
        assertEquals("1", text(cell(grid, a), R.id.tv_count));

        // Clear empties the strip, brings back the empty-state view and hides the badge, not just
        // zeroes it.
        activity.findViewById(R.id.btn_clear).performClick();
        assertEquals(0, strip.getAdapter().getItemCount());
        assertEquals("Selected 0 image(s)", title());
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, cell(grid, a).findViewById(R.id.tv_count).getVisibility());
    }

    @Test
    public void doneSavesTheSelectionInOrderAndOpensSorting() throws Exception {
        // wide is 80x40 and tall is 40x80. broken is first created empty through MediaStore and
        // then overwritten with text, so it is listed in the grid but cannot be decoded.
        File wide = image("DCIM", "wide.jpg", 80, 40, 0);
        File tall = image("DCIM", "tall.jpg", 40, 80, 0);
        File broken = image("DCIM", "broken.jpg", 0, 0, 0);
        Files.write(broken.toPath(), "not a photo".getBytes());
        RecyclerView grid = openAlbum();

        // Done with no picks shows the minimum-count toast and starts nothing.
        clickDone();
        assertEquals(activity.getString(R.string.strMinPhotoCount), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).peekNextStartedActivity());

        cell(grid, wide).performClick();
        cell(grid, tall).performClick();
        cell(grid, broken).performClick(); // left out: it no longer decodes
        // wide is picked again, so the sent order is wide, tall, wide, with broken skipped.
        cell(grid, wide).performClick();
        List<ImageItem> sent = doneAndSent();

        String dir = FileUtils.getTmpImagesDir();
        // Copies are numbered by their place in what is sent, not by pick count: dropping broken
        // leaves no gap, so there are three names, .0 to .2.
        assertEquals(Arrays.asList(dir + "/.0.jpg", dir + "/.1.jpg", dir + "/.2.jpg"), paths(sent));
        // Each copy is half its source: 80x40 becomes 40x20, and tall's 40x80 becomes 20x40.
        assertSize(sent.get(0), 40, 20);
        assertSize(sent.get(1), 20, 40);
        assertSize(sent.get(2), 40, 20);
        // Back from sorting, Done again makes the same copies from the same originals.
        assertEquals(paths(sent), paths(doneAndSent()));
    }

    @Test
    public void exifOrientationTurnsEachCopyUpright() throws Exception {
        // These values are written as EXIF TAG_ORIENTATION; 0 makes image() skip writing the tag.
        int[] orientations = {0, 3, 6, 8};
        File[] files = new File[4];
        for (int i = 0; i < 4; i++) {
            files[i] = image("DCIM", "o" + orientations[i] + ".jpg", orientations[i]);
        }
        RecyclerView grid = openAlbum();
        // Picking in array order makes sent.get(i) the copy of files[i].
        for (File file : files) {
            cell(grid, file).performClick();
        }
        List<ImageItem> sent = doneAndSent();

        // Each source is red on its left half and blue on its right; the copies are half size.
        assertRedAt(sent.get(0), 40, 20, 5, 10);  // no orientation: as stored
        assertRedAt(sent.get(1), 40, 20, 35, 10); // 3: turned 180
        assertRedAt(sent.get(2), 20, 40, 10, 5);  // 6: turned 90 clockwise, red on top
        assertRedAt(sent.get(3), 20, 40, 10, 35); // 8: turned 270, red at the bottom
    }

    @Test
    public void aFiftyFirstPickAndAnEmptyFileAreRefused() throws Exception {
        // The 0x0 size makes image() open and close the output stream without writing, leaving a
        // zero-byte file.
        File a = image("DCIM", "a.jpg", 0);
        File empty = image("DCIM", "empty.jpg", 0, 0, 0);
        RecyclerView grid = openAlbum();
        RecyclerView strip = activity.findViewById(R.id.rc_selected_photos);
        // The empty file is refused with a toast when tapped, so nothing reaches the strip.
        cell(grid, empty).performClick();
        assertEquals(activity.getString(R.string.strImageNotAvailable), ShadowToast.getTextOfLatestToast());
        assertEquals(0, strip.getAdapter().getItemCount());

        // There are 51 taps on the same photo; the last one exceeds the cap, so the strip, badge
        // and title all stop at 50 and the toast names 50.
        for (int i = 0; i < 51; i++) {
            cell(grid, a).performClick();
        }
        assertEquals(50, strip.getAdapter().getItemCount());
        assertEquals(String.format(activity.getString(R.string.strMaxPhotoCount), 50),
                ShadowToast.getTextOfLatestToast());
        assertEquals("50", text(cell(grid, a), R.id.tv_count));
        assertEquals("Selected 50 image(s)", title());
    }

    private File image(String folder, String name, int orientation) throws Exception {
        // The default size is 80x40, which is why the copies checked in the tests are 40x20.
        return image(folder, name, 80, 40, orientation);
    }

    /**
     * Saves a JPEG through MediaStore as a camera app would: red left half, blue right half, with
     * the EXIF orientation given (0: none); 0x0 leaves the file empty. Returns the file.
     */
    private File image(String folder, String name, int width, int height, int orientation) throws Exception {
        ContentResolver resolver = app.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        // The trailing slash makes a directory path; the folder name becomes the album name in the
        // picker.
        values.put(MediaStore.Images.Media.RELATIVE_PATH, folder + "/");
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = resolver.openOutputStream(uri)) {
            // Only a positive width writes pixels; 0 leaves the inserted file empty for the
            // refusal and decode-failure cases.
            if (width > 0) {
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.BLUE);
                Paint red = new Paint();
                red.setColor(Color.RED);
                // This fills x from 0 to width/2 with red. For 80 wide that is columns 0 to 39,
                // and the rest stays blue.
                new Canvas(bitmap).drawRect(0, 0, width / 2f, height, red);
                // Quality 100 keeps the two colours near pure, so the red above 200 and blue below
                // 60 thresholds in assertRedAt hold after decoding.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
        }
        File file;
        // The DATA column gives the file's path on disk. ExifInterface needs it to write the tag,
        // and cell(grid, file) matches grid items by that path.
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            cursor.moveToFirst();
            file = new File(cursor.getString(0));
        }
        // EXIF is written after the pixels, into the saved file itself, so the picker reads it
        // from disk.
        if (orientation != 0) {
            ExifInterface exif = new ExifInterface(file.getPath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
            exif.saveAttributes();
        }
        return file;
    }

    /** Opens the picker and waits for its album list. */
    private RecyclerView start() throws Exception {
        // setup() takes the activity through create, start and resume.
        activity = Robolectric.buildActivity(PickImageActivity.class).setup().get();
        final RecyclerView grid = activity.findViewById(R.id.recyclerView);
        // The album list arrives later, so this waits until the grid has an adapter and is shown.
        await(() -> grid.getAdapter() != null && grid.getVisibility() == View.VISIBLE);
        return grid;
    }

    /** Opens the picker and the one album there is. */
    private RecyclerView openAlbum() throws Exception {
        RecyclerView grid = start();
        // Position 0 is the only album because every test that calls openAlbum() saves all its
        // photos in DCIM.
        cell(grid, 0).performClick();
        return grid;
    }

    private View album(RecyclerView grid, String name) throws Exception {
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            // Cells are matched by their tv_name text; an absent name fails the test rather than
            // returning null.
            if (name.equals(text(cell(grid, i), R.id.tv_name))) {
                return cell(grid, i);
            }
        }
        throw new AssertionError("no album " + name);
    }

    /** The grid cell that shows the file. */
    private View cell(RecyclerView grid, File file) throws Exception {
        // The cast only holds after an album is open; on the album list the adapter is a
        // FolderAdapter and this throws ClassCastException.
        ImageAdapter images = (ImageAdapter) grid.getAdapter();
        for (int i = 0; i < images.getItemCount(); i++) {
            if (images.getImage(i).getPath().equals(file.getPath())) {
                return cell(grid, i);
            }
        }
        throw new AssertionError("no cell for " + file);
    }

    private String title() {
        return text(activity.getWindow().getDecorView(), R.id.tv_selected_title);
    }

    private void clickDone() {
        // find() returns null when no visible "Done" text exists, so a hidden button fails here
        // with a NullPointerException.
        find(activity.findViewById(R.id.mMainToolbar), "Done").performClick();
    }

    private List<ImageItem> doneAndSent() throws Exception {
        clickDone();
        // The copies are made asynchronously, so this waits for a started activity to appear.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // getNextStartedActivity removes the intent it returns, so a second call to doneAndSent()
        // waits for a new one.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SortAndEditActivity.class.getName(), next.getComponent().getClassName());
        // "ARRAY_IMAGE" is the same key SortAndEditTest.open() uses to hand photos to the sorter.
        return next.getParcelableArrayListExtra("ARRAY_IMAGE");
    }

    private static List<String> paths(List<ImageItem> items) {
        List<String> paths = new ArrayList<>();
        for (ImageItem item : items) {
            paths.add(item.getPath());
        }
        return paths;
    }

    private static void assertSize(ImageItem item, int width, int height) {
        Bitmap bitmap = BitmapFactory.decodeFile(item.getPath());
        // Comparing as one "WxH" string shows both sides in a failure message.
        assertEquals(width + "x" + height, bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    private static void assertRedAt(ImageItem item, int width, int height, int x, int y) {
        assertSize(item, width, height);
        int pixel = BitmapFactory.decodeFile(item.getPath()).getPixel(x, y);
        // The wide bounds allow for JPEG colour drift near a half's edge.
        assertTrue(Color.red(pixel) > 200 && Color.blue(pixel) < 60);
    }

    /** The laid-out view of the item at a position. */
    private static View cell(RecyclerView list, int position) throws Exception {
        // This waits for a bound holder and no pending layout, so getLeft() and getRight() read
        // settled positions.
        await(() -> list.findViewHolderForAdapterPosition(position) != null && !list.isLayoutRequested());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static View find(View view, String text) {
        // Only visible TextViews match, so hidden views with the same text are passed over.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())
                && view.getVisibility() == View.VISIBLE) {
            return view;
        }
        // The search is depth-first and returns the first match in child order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void await(BooleanSupplier done) throws Exception {
        // The i == 0 clause forces at least one idle even when the condition already holds. The
        // loop gives up after 500 passes, about 10 s of looper time, and the assert below then
        // fails.
        for (int i = 0; i == 0 || i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // Real sleeps after the first pass give background threads wall-clock time, since
            // idleFor only advances the main looper.
            Thread.sleep(i == 0 ? 0 : 10);
        }
        assertTrue(done.getAsBoolean());
    }
}
