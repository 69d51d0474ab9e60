package com.BelreFen.MusicVideo.VideoEditor;

import static com.BelreFen.MusicVideo.VideoEditor.SortAndEditTest.cell;
import static com.BelreFen.MusicVideo.VideoEditor.SortAndEditTest.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.BelreFen.MusicVideo.VideoEditor.picker.model.ImageItem;
import com.BelreFen.MusicVideo.VideoEditor.util.DecorCatalog;
import com.BelreFen.MusicVideo.VideoEditor.util.FileUtils;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;

/** Editing one photo from the sort grid. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditPhotoTest {

    /** A 400x200 photo in four colours, so every turn and flip shows, where the picker leaves photos. */
    static ImageItem photo() throws Exception {
        FileUtils.createAppFolders();
        Bitmap bitmap = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        int[] quarters = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 400; x++) {
                bitmap.setPixel(x, y, quarters[(y / 100) * 2 + x / 200]);
            }
        }
        String path = FileUtils.getTmpImagesDir() + "/.0.jpg";
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return new ImageItem(0, path);
    }

    static EditPhotoActivity open(Intent intent) throws Exception {
        EditPhotoActivity edit = Robolectric.buildActivity(EditPhotoActivity.class, intent).setup().visible().get();
        ImageView backdrop = edit.findViewById(R.id.image_blur);
        for (int i = 0; i < 500 && backdrop.getDrawable() == null; i++) {
            Thread.sleep(10);
            idle(10);
        }
        assertNotNull(backdrop.getDrawable());
        idle(100);
        return edit;
    }

    static void waitFinished(Activity activity) throws Exception {
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            idle(10);
        }
        assertTrue(activity.isFinishing());
    }

    /** What the square shows, as Save would draw it. */
    static Bitmap shot(EditPhotoActivity edit) {
        View player = edit.findViewById(R.id.rlPlayerVideo);
        Bitmap bitmap = Bitmap.createBitmap(player.getWidth(), player.getHeight(), Bitmap.Config.ARGB_8888);
        player.draw(new Canvas(bitmap));
        return bitmap;
    }

    static int[] pixels(EditPhotoActivity edit) {
        Bitmap bitmap = shot(edit);
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }

    static void tap(TabLayout tabs, int index) {
        tabs.getTabAt(index).view.performClick();
        idle(100);
    }

    /** A finger put down and lifted at a fraction of the view's width. */
    static void touch(View view, float fraction) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() * fraction, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + 1, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + 1, y, 0));
        idle(100);
    }

    /** A point of the square above the photo, where the backdrop shows. */
    static int backdrop(EditPhotoActivity edit) {
        return shot(edit).getPixel(edit.findViewById(R.id.rlPlayerVideo).getWidth() / 2, 5);
    }

    static void assertColor(int expected, int actual) {
        assertEquals(Color.red(expected), Color.red(actual), 10);
        assertEquals(Color.green(expected), Color.green(actual), 10);
        assertEquals(Color.blue(expected), Color.blue(actual), 10);
    }

    /** Each change differs from what was shown before it. */
    static int[] changed(EditPhotoActivity edit, int[] before, String what) {
        int[] after = pixels(edit);
        assertFalse(what, Arrays.equals(before, after));
        return after;
    }

    @Test
    public void pencilOpensSquareOverBlurAndSaveWritesItBack() throws Exception {
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(photo());
        SortAndEditActivity sort = SortAndEditTest.open(items);
        cell(sort, 0).findViewById(R.id.imageEdit).performClick();
        ShadowActivity.IntentForResult request = shadowOf(sort).getNextStartedActivityForResult();
        assertEquals(EditPhotoActivity.class.getName(), request.intent.getComponent().getClassName());

        EditPhotoActivity edit = open(request.intent);
        int side = edit.getResources().getDisplayMetrics().widthPixels;
        Bitmap shown = shot(edit);
        assertEquals(side, shown.getWidth());
        assertEquals(side, shown.getHeight());
        // The photo fits inside the square; above it shows its blurred copy, a mix of its colours.
        int photo = shown.getPixel(side / 4, side / 2 - side / 16);
        int above = shown.getPixel(side / 2, side / 20);
        assertTrue(Color.red(photo) > 200 && Color.green(photo) < 60);
        assertTrue(Color.red(above) > 40 && Color.green(above) > 40 && Color.blue(above) > 40);

        edit.findViewById(R.id.btnToolbarAction).performClick();
        waitFinished(edit);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        Bitmap saved = BitmapFactory.decodeFile(items.get(0).getPath());
        assertEquals(side, saved.getWidth());
        assertEquals(side, saved.getHeight());
        // The photo as shown, without the crop grid: red where a grid line crosses it.
        int onGridLine = saved.getPixel(side / 3, side / 2 - side / 16);
        assertTrue(Color.red(onGridLine) > 200 && Color.green(onGridLine) < 60);

        shadowOf(sort).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
        ImageView thumb = null;
        for (int i = 0; i < 500; i++) {
            Thread.sleep(10);
            idle(10);
            thumb = cell(sort, 0).findViewById(R.id.item_img);
            if (thumb.getDrawable() != null
                    && thumb.getDrawable().getIntrinsicWidth() == thumb.getDrawable().getIntrinsicHeight()) {
                break;
            }
        }
        assertEquals(thumb.getDrawable().getIntrinsicWidth(), thumb.getDrawable().getIntrinsicHeight());
    }

    @Test
    public void everyToolChangesWhatIsShown() throws Exception {
        ImageItem item = photo();
        Intent intent = new Intent().putExtra(AppConstants.EXTRA_PATH, item);
        EditPhotoActivity edit = open(intent);
        TabLayout tools = edit.findViewById(R.id.tabsToolsMenu);
        ViewGroup stickers = edit.findViewById(R.id.rlMainSticker);
        int[] shown = pixels(edit);

        touch(edit.findViewById(R.id.seekbarBlur), 0.1f);
        shown = changed(edit, shown, "blur");

        tap(tools, 1);
        RecyclerView patterns = edit.findViewById(R.id.recycler_pattern);
        patterns.getChildAt(0).performClick();
        shown = changed(edit, shown, "pattern");
        Bitmap pattern = BitmapFactory.decodeResource(edit.getResources(),
                DecorCatalog.getIconGroups().get(0).getResourceIds()[0]);
        assertColor(pattern.getPixel(pattern.getWidth() / 2, pattern.getHeight() / 2), backdrop(edit));

        tap(tools, 2);
        touch(edit.findViewById(R.id.lineColorPick), 0.35f);
        shown = changed(edit, shown, "colour");
        assertColor(edit.getResources().getIntArray(R.array.color_items)[3], backdrop(edit));

        TabLayout groups = edit.findViewById(R.id.tabsSticker);
        for (int g = 0; g < groups.getTabCount(); g++) {
            tap(tools, 3);
            tap(groups, g);
            GridView grid = edit.findViewById(R.id.gridSticker);
            grid.performItemClick(grid.getChildAt(g), g, g);
            idle(100);
            assertEquals(g + 1, stickers.getChildCount());
            shown = changed(edit, shown, "sticker " + g);
        }

        tap(tools, 4);
        EditText text = edit.findViewById(R.id.edtMain);
        ViewGroup dates = edit.findViewById(R.id.llListText);
        dates.getChildAt(7).performClick();
        assertTrue(text.getText().toString().matches("\\d\\d/\\d\\d/\\d{4}"));
        text.setText("Hello");
        edit.findViewById(R.id.imgSetFont).performClick();
        ((ViewGroup) edit.findViewById(R.id.llListFont)).getChildAt(1).findViewById(R.id.txt_name).performClick();
        edit.findViewById(R.id.imgSetColor).performClick();
        idle(100);
        touch(edit.findViewById(R.id.lineColorPickText), 0.25f);
        touch(edit.findViewById(R.id.sliderAlphaText), 0.5f);
        assertEquals(edit.getResources().getIntArray(R.array.color_items)[2], text.getCurrentTextColor());
        edit.findViewById(R.id.imgSetFinish).performClick();
        idle(100);
        assertEquals(groups.getTabCount() + 1, stickers.getChildCount());
        shown = changed(edit, shown, "text");

        tap(tools, 5);
        TabLayout crop = edit.findViewById(R.id.tabsTools);
        String[] actions = {"fill", "inside", "left", "right", "horizontal", "vertical"};
        for (int i = 0; i < actions.length; i++) {
            tap(crop, i);
            shown = changed(edit, shown, actions[i]);
        }

        // The typed text is in the saved photo, in its colour.
        edit.findViewById(R.id.btnToolbarAction).performClick();
        waitFinished(edit);
        Bitmap saved = BitmapFactory.decodeFile(item.getPath());
        int textColor = text.getCurrentTextColor(), inText = 0;
        for (int y = 0; y < saved.getHeight(); y++) {
            for (int x = 0; x < saved.getWidth(); x++) {
                int c = saved.getPixel(x, y);
                if (Math.abs(Color.red(c) - Color.red(textColor)) + Math.abs(Color.green(c) - Color.green(textColor))
                        + Math.abs(Color.blue(c) - Color.blue(textColor)) < 30) {
                    inText++;
                }
            }
        }
        assertTrue("text pixels: " + inText, inText > 500);
    }

    @Test
    public void backCancelsAndLeavesThePhotoAlone() throws Exception {
        ImageItem item = photo();
        byte[] before = Files.readAllBytes(Paths.get(item.getPath()));
        EditPhotoActivity edit = open(new Intent().putExtra(AppConstants.EXTRA_PATH, item));
        tap(edit.findViewById(R.id.tabsToolsMenu), 5);
        tap(edit.findViewById(R.id.tabsTools), 2);
        edit.findViewById(R.id.btnToolbarBack).performClick();
        waitFinished(edit);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(edit).getResultCode());
        assertArrayEquals(before, Files.readAllBytes(Paths.get(item.getPath())));
    }
}
