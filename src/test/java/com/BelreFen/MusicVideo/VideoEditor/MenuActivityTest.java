package com.BelreFen.MusicVideo.VideoEditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.BelreFen.MusicVideo.VideoEditor.activities.AboutActivity;
import com.BelreFen.MusicVideo.VideoEditor.activities.MenuActivity;
import com.BelreFen.MusicVideo.VideoEditor.activities.PickImageActivity;
import com.BelreFen.MusicVideo.VideoEditor.dialog.ConfirmAdsDialog;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/** The home screen's jobs: start, menu buttons, exit dialog. */
@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String[] FOLDERS = {".Images", ".ImagesTMP", ".Frames", ".VideoTMP", ".Effects", "MyVideos"};
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private MenuActivity start() {
        return Robolectric.buildActivity(MenuActivity.class).setup().get();
    }

    private static File appFolder() {
        return new File(Environment.getExternalStorageDirectory(), "MAKEVIDEOEDITOR");
    }

    private static boolean foldersExist() {
        for (String name : FOLDERS) {
            if (!new File(appFolder(), name).isDirectory()) return false;
        }
        return true;
    }

    private static void awaitFolders() throws Exception {
        for (int i = 0; i < 300 && !foldersExist(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue("app folders created", foldersExist());
    }

    @Test
    public void startWithPermissionShowsMenuAndCreatesAppFolders() throws Exception {
        shadowOf(app).grantPermissions(WRITE);
        MenuActivity menu = start();
        assertEquals(app.getString(R.string.app_name),
                ((TextView) menu.findViewById(R.id.toolbar_title)).getText().toString());
        awaitFolders();
    }

    @Test
    public void refusedPermissionShowsRationaleMessageAndGrantCreatesFolders() throws Exception {
        MenuActivity menu = start();
        ShadowActivity.PermissionsRequest request = shadowOf(menu).getLastRequestedPermission();
        assertEquals(222, request.requestCode);
        assertEquals(WRITE, request.requestedPermissions[0]);

        menu.onRequestPermissionsResult(222, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.request_permission_storage), ShadowToast.getTextOfLatestToast());
        Thread.sleep(100);
        assertFalse(new File(appFolder(), "MyVideos").exists());

        menu.onRequestPermissionsResult(222, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_GRANTED});
        awaitFolders();
    }

    @Test
    public void menuButtonsOpenTheirScreensAndTheStore() {
        shadowOf(app).grantPermissions(WRITE);
        MenuActivity menu = start();
        ShadowActivity shadow = shadowOf(menu);

        menu.findViewById(R.id.btnPhotoVideo).performClick();
        assertEquals(PickImageActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        menu.findViewById(R.id.btnCutVideo).performClick();
        Intent cut = shadow.getNextStartedActivity();
        assertEquals(SelectMyVideoActivity.class.getName(), cut.getComponent().getClassName());
        assertFalse(cut.getBooleanExtra(AppConstants.mergeActivityKey, true));
        menu.findViewById(R.id.btnJoinVideo).performClick();
        assertTrue(shadow.getNextStartedActivity().getBooleanExtra(AppConstants.mergeActivityKey, false));
        menu.findViewById(R.id.btnMyVideo).performClick();
        assertEquals(StudioVideoActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        menu.findViewById(R.id.btnAbout).performClick();
        assertEquals(AboutActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        menu.findViewById(R.id.btnMoreApp).performClick();
        Intent more = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals("https://play.google.com/store/apps/developer?id=" + AppConstants.developerName,
                more.getDataString());
    }

    @Test
    public void withoutPermissionAButtonAsksAgainThroughTheRationaleDialog() {
        MenuActivity menu = start();
        ShadowActivity.PermissionsRequest first = shadowOf(menu).getLastRequestedPermission();
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        while (shadowOf(menu).getNextStartedActivity() != null) ; // the request made on start

        menu.findViewById(R.id.btnPhotoVideo).performClick();
        assertNull(shadowOf(menu).getNextStartedActivity());
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.storage), dialog.getTitleView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest again = shadowOf(menu).getLastRequestedPermission();
        assertNotSame(first, again);
        assertEquals(222, again.requestCode);
    }

    @Test
    public void backOpensExitDialogWhereCancelStaysAndExitFinishes() {
        shadowOf(app).grantPermissions(WRITE);
        MenuActivity menu = start();

        menu.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ConfirmAdsDialog);
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.exit_warning),
                ((TextView) dialog.findViewById(R.id.txtTittle)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.btnNo).getVisibility());
        Button exit = dialog.findViewById(R.id.btnSave);
        assertEquals(app.getString(R.string.strExit), exit.getText().toString());

        dialog.findViewById(R.id.btnCancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(menu.isFinishing());

        menu.onBackPressed();
        assertTrue(dialog.isShowing());
        exit.performClick();
        assertFalse(dialog.isShowing());
        assertTrue(menu.isFinishing());
    }
}
