/*
 * Robolectric tests for the page editing screen, whose bottom tabs crop, rotate, filter and
 * restore the original, and whose top button either completes a crop or leaves the screen. setUp
 * writes a 200x100 JPEG, red on the left half and blue on the right, and open registers it as the
 * one page in OcrFileManager before building the activity with the given intent. Results are
 * checked by reading that file back from disk, so every size and colour assertion relies on the
 * activity saving each edit to the same path. Tab positions 0 to 3 are crop, rotate, filter and
 * original.
 */
package com.dradaza.ocrscanner.main.scanner;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradaza.ocrscanner.R;
import com.dradaza.ocrscanner.TestSupport;
import com.dradaza.ocrscanner.main.scanner.utils.OcrFile;
import com.dradaza.ocrscanner.main.scanner.utils.OcrFileManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.dradaza.ocrscanner.TestSupport.idle;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageEditActivityTest {

    /**
     * Colour of the left half; pixel (10, 50) lies there, so it is the reference for every colour
     * check.
     */
    private static final int RED = Color.rgb(200, 40, 40);
    private File page;

    @Before
    public void setUp() throws Exception {
        OcrFileManager.getInstance().clear();
        TestSupport.resetStatics();
        // Left half red, right half blue: colours that grey, sepia and sketch all change.
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        // i % 200 is the column in a 200-pixel row, so columns 0 to 99 are red; e.g. i = 250 is
        // column 50 of row 1, red.
        int[] pixels = new int[200 * 100];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = i % 200 < 100 ? RED : Color.rgb(30, 120, 200);
        }
        bitmap.setPixels(pixels, 0, 200, 0, 0, 200, 100);
        page = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "page.jpeg");
        FileOutputStream out = new FileOutputStream(page);
        // Quality 100 keeps compression changes to the colours small.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.close();
    }

    private ImageEditActivity open(int isRecognize, Intent intent) {
        // Adds one page pointing at the saved file, with OCR text "text" and the given recognition
        // flag, before the activity that reads it is built.
        OcrFileManager.getInstance().add(new OcrFile(-1, null, page.getPath(), null, 0, "text", isRecognize, 0));
        ImageEditActivity activity = Robolectric.buildActivity(ImageEditActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    @Test
    public void cropRotateOriginThenNextGoesToScanner() {
        // comeInKey 0 gives the Next label and, at the end, a hand-off to the scanner.
        ImageEditActivity activity = open(0, new Intent().putExtra("comeInKey", 0));
        TextView complete = (TextView) activity.findViewById(R.id.top_complete);
        assertEquals(activity.getString(R.string.next), complete.getText().toString());

        tab(activity, 0).performClick();
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.crop_image_view).getVisibility());
        assertEquals(activity.getString(R.string.ocr_complete), complete.getText().toString());
        // While cropping, rotate is shown disabled and ignores taps.
        assertFalse(tab(activity, 1).isEnabled());
        assertEquals(R.drawable.edit_rotate_disable_icon, icon(activity, 1));
        tab(activity, 1).performClick();
        // The disabled rotate tap left the file at 200x100.
        assertSize(200, 100);

        press(complete);
        // Completing with the default frame saves 80% of each side: 200x100 becomes 160x80.
        assertSize(160, 80);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.crop_image_view).getVisibility());
        assertTrue(tab(activity, 1).isEnabled());
        assertEquals(R.drawable.edit_rotate_off_icon, icon(activity, 1));

        tab(activity, 1).performClick();
        // A quarter turn swaps the sides of the 160x80 crop.
        assertSize(80, 160);

        // Original restores the 200x100 file with its red left edge.
        tab(activity, 3).performClick();
        assertSize(200, 100);
        assertClose(RED, pixel(10, 50));
        // A full turn after Original turns the original, not the crop of before.
        rotate(activity, 4);
        // Four quarter turns leave 200x100; turning the earlier crop would have left 160x80.
        assertSize(200, 100);

        press(complete);
        assertEquals(ScannerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void filterStripAppliesEachFilterToTheSavedPage() {
        ImageEditActivity activity = open(0, new Intent().putExtra("comeInKey", 0));
        View strip = activity.findViewById(R.id.filter_list);

        // While the filter strip is open, crop and original are disabled.
        tab(activity, 2).performClick();
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals(R.drawable.edit_fliter_on_icon, icon(activity, 2));
        assertEquals(R.drawable.edit_cropped_disable_icon, icon(activity, 0));
        assertFalse(tab(activity, 3).isEnabled());

        // Position 1 is grey; positions 2 and 3 move the red pixel far from RED; position 0
        // returns it.
        filter(activity, 1);
        // Grey means red, green and blue are equal in every pixel.
        int[] grey = pixels();
        for (int p : grey) {
            assertEquals(Color.red(p), Color.green(p));
            assertEquals(Color.green(p), Color.blue(p));
        }
        filter(activity, 2);
        assertFar(RED, pixel(10, 50));
        filter(activity, 3);
        int sepia = pixel(10, 50);
        assertFar(RED, sepia);
        // Unlike grey, the sepia result keeps red and blue apart.
        assertFalse(Color.red(sepia) == Color.blue(sepia));
        filter(activity, 0);
        assertClose(RED, pixel(10, 50));

        tab(activity, 2).performClick();
        // Closing the strip re-enables crop.
        assertEquals(View.INVISIBLE, strip.getVisibility());
        assertTrue(tab(activity, 0).isEnabled());
        assertEquals(R.drawable.edit_fliter_off_icon, icon(activity, 2));

        // Back leaves the screen and drops the new page.
        activity.onBackPressed();
        // Back leaves the screen and removes the page from OcrFileManager.
        assertTrue(activity.isFinishing());
        assertEquals(0, OcrFileManager.getInstance().size());
    }

    @Test
    public void backLeavesCropUnsavedAndSaveOfRecognisedPageAsksForNewText() {
        // A recognised page opened without comeInKey shows Save.
        ImageEditActivity activity = open(1, new Intent());
        TextView complete = (TextView) activity.findViewById(R.id.top_complete);
        assertEquals(activity.getString(R.string.save), complete.getText().toString());

        tab(activity, 0).performClick();
        // Back while cropping only cancels the crop: the screen stays, the crop view hides and
        // rotate is enabled again.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.crop_image_view).getVisibility());
        assertEquals(activity.getString(R.string.save), complete.getText().toString());
        assertTrue(tab(activity, 1).isEnabled());

        press(complete);
        // The cancelled crop never reached the file.
        assertSize(200, 100);
        assertTrue(activity.isFinishing());
        // Saving finishes with result code 234 and isEdit, and the page loses its text and
        // recognition flag so it must be recognised again.
        assertEquals(234, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("isEdit", false));
        OcrFile file = OcrFileManager.getInstance().getCurrent();
        assertEquals("", file.getOcrText());
        assertEquals(0, file.getIsRecognize());
    }

    /** Clicks, then idles so ButterKnife's click guard lets the next click through. */
    private static void press(View view) {
        view.performClick();
        idle();
    }

    private static View tab(ImageEditActivity activity, int position) {
        RecyclerView tabs = (RecyclerView) activity.findViewById(R.id.bottom_tab).findViewById(R.id.recyclerView);
        // getChildAt indexes laid-out children, which here match the tab positions.
        return tabs.getChildAt(position);
    }

    private static void rotate(ImageEditActivity activity, int times) {
        for (int i = 0; i < times; i++) {
            tab(activity, 1).performClick();
        }
    }

    private static int icon(ImageEditActivity activity, int position) {
        ImageView icon = (ImageView) tab(activity, position).findViewById(R.id.bottom_tab_icon);
        // The resource id the icon drawable was made from, compared against drawable resources.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    /** Taps a filter and waits for its result to be shown (filters run on a background thread). */
    private static void filter(ImageEditActivity activity, int position) {
        ImageView shown = (ImageView) activity.findViewById(R.id.imageView);
        // A finished filter replaces the shown bitmap object, which is what the loop waits for.
        Bitmap before = ((BitmapDrawable) shown.getDrawable()).getBitmap();
        ((RecyclerView) activity.findViewById(R.id.filter_list)).getChildAt(position).performClick();
        // Waits up to 200 rounds of 20 ms, about four seconds, idling so the result can be posted.
        for (int i = 0; i < 200 && ((BitmapDrawable) shown.getDrawable()).getBitmap() == before; i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupted wait fails the test.
                throw new AssertionError(e);
            }
            idle();
        }
        // Fails when no new bitmap appeared in time.
        assertTrue(((BitmapDrawable) shown.getDrawable()).getBitmap() != before);
    }

    // The saved file is read back with ImageIO, apart from the Android decoder the code uses.
    private BufferedImage saved() {
        try {
            return ImageIO.read(page);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private void assertSize(int width, int height) {
        // Width and height in one string so a failure shows both, e.g. "160x80" against "200x100".
        assertEquals(width + "x" + height, saved().getWidth() + "x" + saved().getHeight());
    }

    private int[] pixels() {
        BufferedImage saved = saved();
        // Packed ARGB ints row by row, with the image width as scan size.
        return saved.getRGB(0, 0, saved.getWidth(), saved.getHeight(), null, 0, saved.getWidth());
    }

    private int pixel(int x, int y) {
        return saved().getRGB(x, y);
    }

    /**
     * Sum of channel differences, 0 to 765, ignoring alpha; RED against the blue half gives 170 +
     * 80 + 160 = 410.
     */
    private static int distance(int a, int b) {
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b))
                + Math.abs(Color.blue(a) - Color.blue(b));
    }

    private static void assertClose(int expected, int actual) {
        // Under 24 counts as the same colour after JPEG rounding; the message shows the actual
        // pixel in hex.
        assertTrue(Integer.toHexString(actual), distance(expected, actual) < 24);
    }

    private static void assertFar(int expected, int actual) {
        // Over 60 counts as changed by a filter.
        assertTrue(Integer.toHexString(actual), distance(expected, actual) > 60);
    }
}
