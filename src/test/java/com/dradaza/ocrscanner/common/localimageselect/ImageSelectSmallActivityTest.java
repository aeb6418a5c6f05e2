/*
 * Drives the gallery picker under Robolectric against image files written to the shared Pictures
 * and DCIM folders with set modification times. It checks how many files are listed, how taps mark
 * and unmark them, and what confirm hands back, with and without a selection.
 */
package com.dradaza.ocrscanner.common.localimageselect;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.dradaza.ocrscanner.R;
import com.dradaza.ocrscanner.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageSelectSmallActivityTest {

    /**
     * Writes a PNG page whatever the name's ending, then sets its modification time in
     * milliseconds, which the listing order is checked against.
     */
    private static File image(String dir, String name, long time) throws Exception {
        File file = TestSupport.page(new File(Environment.getExternalStoragePublicDirectory(dir), name), "A");
        file.setLastModified(time);
        return file;
    }

    @Test
    public void listsImagesNewestFirstTapTogglesConfirmReturnsChosen() throws Exception {
        TestSupport.grantPermissions();
        File old = image(Environment.DIRECTORY_PICTURES, "old.png", 1000000L);
        File mid = image(Environment.DIRECTORY_DCIM, "Camera/mid.jpg", 2000000L);
        File recent = image(Environment.DIRECTORY_PICTURES, "scans/new.jpeg", 3000000L);
        // This file holds a real PNG and is the newest, yet only three items are expected; it
        // differs from the others only by its .txt ending.
        image(Environment.DIRECTORY_PICTURES, "notes.txt", 4000000L);

        ImageSelectSmallActivity activity = Robolectric.buildActivity(ImageSelectSmallActivity.class).setup().get();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.image_select_grid);
        assertEquals(3, grid.getAdapter().getItemCount());

        // Taps the newest (0) and oldest (2), then the middle one twice, so it ends unselected and
        // only the newest and oldest stay chosen.
        grid.getChildAt(0).performClick();
        grid.getChildAt(2).performClick();
        grid.getChildAt(1).performClick();
        grid.getChildAt(1).performClick();
        // Runs queued main-thread work before the check icons are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.selected_icon, checkIcon(grid, 0));
        assertEquals(R.drawable.select_icon, checkIcon(grid, 1));

        activity.findViewById(R.id.image_select_confirm).performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(ImageSelectSmallActivity.RESULT_CODE, shadow.getResultCode());
        // Chosen paths come back in one extra, joined by newlines, newest first here.
        assertEquals(recent.getAbsolutePath() + "\n" + old.getAbsolutePath(),
                shadow.getResultIntent().getStringExtra("result"));
    }

    @Test
    public void confirmWithNothingChosenReturnsNothing() throws Exception {
        TestSupport.grantPermissions();
        image(Environment.DIRECTORY_PICTURES, "one.png", 1000000L);
        ImageSelectSmallActivity activity = Robolectric.buildActivity(ImageSelectSmallActivity.class).setup().get();

        activity.findViewById(R.id.image_select_confirm).performClick();
        assertTrue(activity.isFinishing());
        // With nothing chosen, confirm still finishes the activity but reports a cancel with no
        // data.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(shadowOf(activity).getResultIntent());
    }

    private static int checkIcon(RecyclerView grid, int position) {
        ImageView check = (ImageView) grid.getChildAt(position).findViewById(R.id.image_select_item_check);
        // Robolectric records which drawable resource the image was created from, so the icon is
        // compared by resource id.
        return shadowOf(check.getDrawable()).getCreatedFromResId();
    }
}
