/*
 * Drives the frame-choosing grid under Robolectric. It checks that the grid has two entries and
 * waits on the main looper until both thumbnails hold a drawable. It then taps the second entry
 * and checks the static selection state and the editor launch, and finally that the back button
 * finishes the activity.
 */
package com.fenvanex.helicopterphotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FrameListTest {

    @Test
    public void gridShowsThumbnailsAndATapOpensThatFrame() {
        final ThemeGrid grid = Robolectric.buildActivity(ThemeGrid.class).setup().get();
        assertEquals(2, grid.gridView.getAdapter().getCount());
        Host.idleUntil(() -> grid.gridView.getChildCount() == 2
                && ((ImageView) grid.gridView.getChildAt(0)).getDrawable() != null
                && ((ImageView) grid.gridView.getChildAt(1)).getDrawable() != null);

        grid.gridView.performItemClick(grid.gridView.getChildAt(1), 1, 0);
        assertEquals(1, ThemeGrid.position);
        // Position 1 indexes the static themeBitmap list, so the tapped cell and that list
        // together name the chosen asset path.
        assertEquals("theme/frame2.png", ThemeGrid.themeBitmap.get(ThemeGrid.position));
        Intent next = Host.nextStarted();
        assertEquals(ImageEditing.class.getName(), next.getComponent().getClassName());

        grid.btnEBack.performClick();
        assertTrue(grid.isFinishing());
    }
}
