package com.BelreFen.MusicVideo.VideoEditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.BelreFen.MusicVideo.VideoEditor.activities.AboutActivity;
import com.BelreFen.MusicVideo.VideoEditor.gallerynew.ui.ToolbarView;
import com.BelreFen.MusicVideo.VideoEditor.util.BitmapLoader;
import com.BelreFen.MusicVideo.VideoEditor.util.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import core.extras.app.callback.OnActionCallback;

/** Rules the jobs of every screen rest on: app folders, bitmap files, background work, sharing, toolbar. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BaseHelpersTest {

    private static byte[] head(String path) throws Exception {
        byte[] b = new byte[4];
        try (FileInputStream in = new FileInputStream(path)) {
            assertEquals(4, in.read(b));
        }
        return b;
    }

    @Test
    public void foldersLieUnderTheAppFolderAndClearingKeepsTheFolder() throws Exception {
        FileUtils.createAppFolders();
        String app = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MAKEVIDEOEDITOR";
        assertEquals(app + "/.Images", FileUtils.getImagesDir());
        assertEquals(app + "/.ImagesTMP", FileUtils.getTmpImagesDir());
        assertEquals(app + "/.VideoTMP", FileUtils.getTempDir());
        assertEquals(app + "/MyVideos", FileUtils.getOutputDir());
        assertEquals(app + "/.Effects", FileUtils.getExternalFolder());
        assertEquals(app + "/.Frames", FileUtils.getInternalFolder());
        assertTrue(new File(FileUtils.getInternalFolder()).isDirectory());

        String dir = FileUtils.getImagesDir();
        new File(dir, "sub").mkdir();
        new FileOutputStream(dir + "/sub/.1.jpg").close();
        new FileOutputStream(dir + "/.0.jpg").close();
        FileUtils.clearDirectory(dir);
        assertTrue(new File(dir).isDirectory());
        assertEquals(0, new File(dir).list().length);
        FileUtils.clearDirectory(app + "/missing");

        assertFalse(FileUtils.copyFile(dir + "/missing.mp4", dir + "/copy.mp4"));
        assertEquals("mp3", FileUtils.getExtension("/a/b.c/song.mp3"));
        assertEquals("", FileUtils.getExtension("/a/b.c/song"));
    }

    @Test
    public void bitmapsAreSavedByExtensionAndLoadedBack() throws Exception {
        FileUtils.createAppFolders();
        Bitmap photo = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        String png = FileUtils.getImagesDir() + "/.0.png";
        String jpg = FileUtils.getImagesDir() + "/.0.jpg";
        assertTrue(BitmapLoader.save(png, photo));
        assertTrue(BitmapLoader.save(jpg, photo));
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, head(png));
        assertEquals((byte) 0xFF, head(jpg)[0]);
        assertEquals((byte) 0xD8, head(jpg)[1]);
        assertFalse(BitmapLoader.save(FileUtils.getImagesDir() + "/no/such/dir.jpg", photo));

        Bitmap loaded = BitmapLoader.load(png);
        assertEquals(400, loaded.getWidth());
        assertEquals(Color.RED, loaded.getPixel(10, 10));
        Bitmap scaled = BitmapLoader.loadScaled(jpg, 100);
        assertEquals(100, scaled.getWidth());
        assertEquals(50, scaled.getHeight());
        assertNull(BitmapLoader.loadScaled(FileUtils.getImagesDir() + "/none.jpg", 100));
        assertNull(BitmapLoader.downsample(null, 2));

        Bitmap square = BitmapLoader.createBlurSource(photo);
        assertEquals(200, square.getWidth());
        assertEquals(200, square.getHeight());
        Bitmap turned = BitmapLoader.rotateBitmap(photo, 90f);
        assertEquals(200, turned.getWidth());
        assertEquals(400, turned.getHeight());
        photo.setPixel(0, 0, Color.BLUE);
        assertEquals(Color.BLUE, BitmapLoader.flipHorizontal(photo).getPixel(399, 0));
        assertEquals(Color.BLUE, BitmapLoader.flipVertical(photo).getPixel(0, 199));
    }

    @Test
    public void backgroundWorkRunsOffTheMainThreadThenFinishesOnIt() throws Exception {
        AboutActivity screen = Robolectric.buildActivity(AboutActivity.class).setup().get();
        final List<Thread> threads = new ArrayList<>();
        screen.runInBackground(new OnActionCallback() {
            @Override
            public void onRun(boolean inBackground) {
                threads.add(Thread.currentThread());
            }

            @Override
            public void onDone() {
                threads.add(Thread.currentThread());
            }
        });
        for (int i = 0; i < 300 && threads.size() < 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertEquals(2, threads.size());
        assertNotEquals(Looper.getMainLooper().getThread(), threads.get(0));
        assertSame(Looper.getMainLooper().getThread(), threads.get(1));

        screen.showProgress("one");
        Dialog progress = ShadowDialog.getLatestDialog();
        screen.showProgress("two");
        assertSame(progress, ShadowDialog.getLatestDialog());
        assertTrue(progress.isShowing());
        screen.hideProgress();
        assertFalse(progress.isShowing());
    }

    @Test
    public void videoIsSharedThroughTheFileProvider() throws Exception {
        AboutActivity screen = Robolectric.buildActivity(AboutActivity.class).setup().get();
        FileUtils.createAppFolders();
        String video = FileUtils.getOutputDir() + "/clip.mp4";
        new FileOutputStream(video).close();

        screen.shareToAll(video, "Title", "text");
        Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals(screen.getPackageName() + ".provider", uri.getAuthority());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream in = screen.getContentResolver().openInputStream(uri)) {
            assertEquals(-1, in.read()); // the provider serves the (empty) video file
        }

        screen.shareToApp(video, "Title", "text", AppConstants.youtubePackage);
        Intent direct = shadowOf(screen).getNextStartedActivity();
        assertEquals(AppConstants.youtubePackage, direct.getPackage());
        assertEquals(uri, direct.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void toolbarRoutesEachButtonToItsListener() {
        AboutActivity screen = Robolectric.buildActivity(AboutActivity.class).setup().get();
        ToolbarView toolbar = new ToolbarView(screen);
        final List<String> calls = new ArrayList<>();
        toolbar.setToolbarBackListener(() -> calls.add("back"));
        toolbar.setOnBackListener(() -> calls.add("action"));
        toolbar.setToolbarCloseListener(() -> calls.add("close"));
        View action = toolbar.findViewById(R.id.btnToolbarAction);
        View close = toolbar.findViewById(R.id.btnToolbarClose);
        assertEquals(View.VISIBLE, action.getVisibility());
        assertEquals(View.GONE, close.getVisibility());

        toolbar.findViewById(R.id.btnToolbarBack).performClick();
        action.performClick();
        toolbar.enableCloseButton();
        assertEquals(View.VISIBLE, close.getVisibility());
        assertEquals(View.GONE, action.getVisibility());
        close.performClick();
        assertEquals(List.of("back", "action", "close"), calls);
    }
}
