/*
 * Robolectric tests of the feedback dialog reached from the home screen. Setup starts the stub
 * server, builds MainActivity and presses back, then taps suggest in the resulting dialog, so each
 * test begins with a showing FeedBackDialog. Tests fill both fields through type, press buttons
 * through click, and check toasts, whether the dialog and the home activity stay open, and the
 * bodies the stub server has received.
 */
package com.dradaza.ocrscanner.home.edit;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dradaza.ocrscanner.R;
import com.dradaza.ocrscanner.TestSupport;
import com.dradaza.ocrscanner.home.MainActivity;
import com.dradaza.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedBackDialogTest {

    private MainActivity home;
    /**
     * The FeedBackDialog captured in setup; every helper looks its views up here.
     */
    private Dialog dialog;

    /** Back on the home screen, then "suggest" in the rank dialog opens the feedback dialog. */
    @Before
    public void openFromRankDialog() throws Exception {
        TestSupport.startServer();
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.onBackPressed();
        Dialog rank = ShadowDialog.getLatestDialog();
        rank.findViewById(R.id.rank_suggest).performClick();
        // Idling the main looper runs the work posted by the click, so the new dialog exists
        // before it is read as the latest one.
        shadowOf(Looper.getMainLooper()).idle();
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof FeedBackDialog);
        assertTrue(dialog.isShowing());
    }

    /** The feedback, then the email: the counter and Send follow the feedback alone. */
    private void type(String text, String email) {
        ((EditText) dialog.findViewById(R.id.feedback_text)).setText(text);
        ((EditText) dialog.findViewById(R.id.feedback_email)).setText(email);
        // The counter is the feedback length and a slash, e.g. "Please add PDF bookmarks" gives
        // "24/".
        assertEquals(text.length() + "/", ((TextView) dialog.findViewById(R.id.feedback_text_num)).getText().toString());
        // Send becomes clickable once the feedback has text, even with a bad email; the address is
        // checked only on click.
        assertTrue(dialog.findViewById(R.id.send_btn).isClickable());
    }

    private void click(int id) {
        dialog.findViewById(id).performClick();
        // Idling runs posted handlers such as toasts and dismissal before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sendPostsTheFeedbackAndThanks() throws Exception {
        type("Please add PDF bookmarks", "bo.li@example.org");
        click(R.id.send_btn);

        assertEquals(home.getString(R.string.feedback_success), ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());
        // The body is form-URL-encoded: spaces become + and @ becomes %40.
        String body = "content=Please+add+PDF+bookmarks&email=bo.li%40example.org";
        // The post arrives off the main thread, so poll up to 100 times at 50 ms, about five
        // seconds.
        for (int i = 0; i < 100 && !StubServer.received().contains(body); i++) {
            Thread.sleep(50);
        }
        assertTrue(StubServer.received().contains(body));
    }

    @Test
    public void sendWithoutAValidEmailAsksForOneAndPostsNothing() throws Exception {
        int before = StubServer.received().size();
        type("Scans are blurry", "not-an-address");
        click(R.id.send_btn);
        assertEquals(home.getString(R.string.feedback_email_toast), ShadowToast.getTextOfLatestToast());

        type("Scans are blurry", "");
        click(R.id.send_btn);
        // The empty email is refused too, making two toasts, and the dialog stays open for another
        // try.
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(dialog.isShowing());
        // The pause gives any background post time to reach the server before the count is
        // compared.
        Thread.sleep(300);
        assertEquals(before, StubServer.received().size());
    }

    @Test
    public void closeDismissesAndStaysHome() {
        View send = dialog.findViewById(R.id.send_btn);
        // With nothing typed, Send is not clickable.
        assertFalse(send.isClickable());
        click(R.id.close_btn);

        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());
    }
}
