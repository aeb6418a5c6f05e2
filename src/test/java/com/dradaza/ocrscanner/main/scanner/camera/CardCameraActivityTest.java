/*
 * Robolectric tests of the card camera screen. A page picked through the gallery button is
 * recognised as the selected card type and opens the proof screen. setUp starts the recognition
 * server, resets shared state and registers camera 0 before it builds the activity. The tests
 * cover each of the five card types, a page with no words, back pressed while recognising, and a
 * camera that fails to open. Recognition answers arrive on the main looper, so the tests poll
 * through waitFor.
 */
package com.dradaza.ocrscanner.main.scanner.camera;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.dradaza.ocrscanner.R;
import com.dradaza.ocrscanner.TestSupport;
import com.dradaza.ocrscanner.main.scanner.ProofActivity;
import com.dradaza.ocrscanner.main.scanner.utils.OcrFile;
import com.dradaza.ocrscanner.main.scanner.utils.OcrFileManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CardCameraActivityTest {

    private CardCameraActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.grantPermissions();
        TestSupport.resetStatics();
        OcrFileManager.getInstance().clear();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.orientation = 90;
        // Camera 0 must be registered before buildActivity, because setup runs the activity's
        // creation.
        ShadowCamera.addCameraInfo(0, back);
        activity = Robolectric.buildActivity(CardCameraActivity.class).setup().get();
    }

    @Test
    public void eachCardTypesTextReachesProofScreen() throws Exception {
        // Each row holds two words for one card type, in tab order, and both words must appear in
        // the recognised text.
        String[][] cards = {{"NAME ALICE", "ID 4403"}, {"BANK CARD", "6222 0202"}, {"DRIVER LICENCE", "CLASS B"},
                {"BUSINESS LICENCE", "ACME LTD"}, {"INVOICE 42", "TOTAL 99"}};
        RecyclerView tabs = (RecyclerView) activity.findViewById(R.id.ocr_type).findViewById(R.id.recyclerView);
        for (int type = 0; type < cards.length; type++) {
            // Clicking tab type gives the page ocrType type + 1, as asserted below, so tab 0 gives
            // type 1.
            tabs.getChildAt(type).performClick();
            importPage(TestSupport.page(file("card" + type + ".png"), cards[type]));

            // Each pass consumes its one started intent, so the next pass reads only its own
            // ProofActivity.
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(ProofActivity.class.getName(), next.getComponent().getClassName());
            OcrFile card = OcrFileManager.getInstance().getCurrent();
            assertEquals(type + 1, card.getOcrType());
            assertEquals(1, card.getIsRecognize());
            String text = card.getOcrText();
            assertTrue(text, text.contains(cards[type][0]) && text.contains(cards[type][1]));
            // The text must not contain "null", as it would if a missing value had been joined
            // into it.
            assertFalse(text, text.contains("null"));

            ProofActivity proof = Robolectric.buildActivity(ProofActivity.class, next).setup().get();
            // The proof screen shows exactly the text stored on the current page.
            assertEquals(text, ((TextView) proof.findViewById(R.id.ocr_text)).getText().toString());
        }
    }

    @Test
    public void pageWithoutTextOpensProofScreenWithoutTextAndSaysSo() throws Exception {
        // A page drawn with no words fails recognition. Proof still opens, a toast reports the
        // error, and the page keeps null text and flag 0.
        importPage(TestSupport.page(file("blank.png")));

        assertEquals(ProofActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(activity.getString(R.string.recoginze_error), ShadowToast.getTextOfLatestToast());
        assertNull(OcrFileManager.getInstance().getCurrent().getOcrText());
        assertEquals(0, OcrFileManager.getInstance().getCurrent().getIsRecognize());
    }

    @Test
    public void backWhileRecognisingDropsTheResult() throws Exception {
        // Back during recognition hides the loading view and keeps the activity open.
        pick(TestSupport.page(file("late.png")));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ocr_loading).getVisibility());
        // A page without text: the failure still says so, but opens nothing.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The late result is dropped, so no proof screen is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Back without a recognition running leaves the screen and drops the pages.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(0, OcrFileManager.getInstance().size());
    }

    @Test
    @Config(shadows = NormalCameraActivityTest.BusyCamera.class)
    public void busyCameraClosesWithAToast() {
        // The surface callbacks are driven by hand. With BusyCamera the camera fails to open, and
        // the activity finishes with the camera error toast.
        SurfaceHolder holder = ((SurfaceView) activity.findViewById(R.id.surfaceView)).getHolder();
        activity.surfaceCreated(holder);
        activity.surfaceChanged(holder, 0, 480, 640);
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.camera_error), ShadowToast.getTextOfLatestToast());
    }

    private static File file(String name) {
        return new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
    }

    /** Picks the page through the gallery button and its answer (134, "result"). */
    private void pick(File page) {
        activity.findViewById(R.id.camera_select_image).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Clears the pick request, so later reads of started activities see only what recognition
        // starts.
        shadowOf(activity).clearNextStartedActivities();
        shadowOf(activity).receiveResult(pick, 134, new Intent().putExtra("result", page.getPath()));
        // The picked path becomes the current page at once, before recognition ends.
        assertEquals(page.getPath(), OcrFileManager.getInstance().getCurrent().getPath());
    }

    private void importPage(File page) throws InterruptedException {
        pick(page);
        // Waits until any activity has started. A peek leaves the intent in place for the caller
        // to read.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
    }

    /** Recognition runs on a pool thread and posts its answer to the main looper. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Gives up after 400 × 50 ms, twenty seconds, and then fails on the final check.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
