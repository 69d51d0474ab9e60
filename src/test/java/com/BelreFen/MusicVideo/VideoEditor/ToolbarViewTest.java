/*
 * Checks the shared toolbar on StudioVideoActivity: its action button starts hidden, and close
 * finishes the activity.
 */
package com.BelreFen.MusicVideo.VideoEditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The shared toolbar's close button (the other buttons are clicked in each screen's job test). */
@RunWith(RobolectricTestRunner.class)
public class ToolbarViewTest {

    @Test
    public void toolbarCloseButtonLeavesMyVideos() {
        StudioVideoActivity studio = Robolectric.buildActivity(StudioVideoActivity.class).setup().get();
        // On this screen the toolbar's action button is GONE.
        assertEquals(View.GONE, studio.findViewById(R.id.btnToolbarAction).getVisibility());
        // Close finishes the activity rather than moving to another screen; isFinishing() shows
        // it.
        studio.findViewById(R.id.btnToolbarClose).performClick();
        assertTrue(studio.isFinishing());
    }
}
