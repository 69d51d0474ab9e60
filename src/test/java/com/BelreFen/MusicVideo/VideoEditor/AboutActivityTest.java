package com.BelreFen.MusicVideo.VideoEditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.BelreFen.MusicVideo.VideoEditor.activities.AboutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The about screen's job: rate, share, more apps, policy. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    private static Intent click(AboutActivity about, int id) {
        about.findViewById(id).performClick();
        return shadowOf(about).getNextStartedActivity();
    }

    @Test
    public void buttonsOpenStorePagesShareTextAndPolicy() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        String pkg = about.getPackageName();

        Intent rate = click(about, R.id.btnRate);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + pkg, rate.getDataString());

        Intent chooser = click(about, R.id.btnShare);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains(about.getString(R.string.app_name)));
        assertTrue(text, text.contains("https://play.google.com/store/apps/details?id=" + pkg));

        Intent more = click(about, R.id.btnMoreAbout);
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertTrue(more.getDataString(), more.getDataString().contains(AppConstants.developerName));

        Intent policy = click(about, R.id.btnPolicy);
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals(AppConstants.websiteUrl, policy.getDataString());
    }

    @Test
    public void rateUsesTheStoreAppWhenOneIsInstalled() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        String market = "market://details?id=" + about.getPackageName();
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "store.app";
        store.activityInfo.name = "store.app.Details";
        shadowOf(about.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(market)), store);

        assertEquals(market, click(about, R.id.btnRate).getDataString());
    }

    @Test
    public void toolbarArrowGoesBack() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        shadowOf(about).clickMenuItem(android.R.id.home);
        assertTrue(about.isFinishing());
    }
}
