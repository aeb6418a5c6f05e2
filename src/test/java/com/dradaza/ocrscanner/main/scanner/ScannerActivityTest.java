/*
 * Robolectric tests drive the scan review screen over the shared OcrFileManager session. setUp
 * empties the session, and each test then fills it with generated page images through addPage.
 * Each test builds ScannerActivity and clicks its top button, bottom tabs or back. It then checks
 * the activities started, the pager and labels shown, and the rows written to the database table.
 * Pages left unrecognised go to the server that TestSupport starts, and the answer arrives off the
 * main thread, so those tests sleep and idle until the page's recognise flag changes.
 */
package com.dradaza.ocrscanner.main.scanner;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dradaza.ocrscanner.R;
import com.dradaza.ocrscanner.TestSupport;
import com.dradaza.ocrscanner.datamanager.DBHelper;
import com.dradaza.ocrscanner.datamanager.DBManager;
import com.dradaza.ocrscanner.home.MainActivity;
import com.dradaza.ocrscanner.main.scanner.camera.NormalCameraActivity;
import com.dradaza.ocrscanner.main.scanner.utils.OcrFile;
import com.dradaza.ocrscanner.main.scanner.utils.OcrFileManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.dradaza.ocrscanner.TestSupport.idle;
import static com.dradaza.ocrscanner.TestSupport.query;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScannerActivityTest {

    private Application app;
    /**
     * This is the list the activities under test read and change, as the assertions on its pages
     * after each click rely on.
     */
    private final OcrFileManager files = OcrFileManager.getInstance();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestSupport.resetStatics();
        TestSupport.grantPermissions();
        // As NormalCameraActivity prepares a scan session.
        files.clear();
        files.setTitle(null);
        // The session gets the next item id above the largest stored one, so this test's pages
        // form a new document. For example, if the largest stored id is 4, these pages are saved
        // under 5.
        files.setItemId(DBManager.getInstance(app).getMaxItemId() + 1);
        files.setType(0);
        files.setEntrance(0);
    }

    @Test
    public void pageRecognisedThroughVisionShowsInProof() throws Exception {
        TestSupport.startServer();
        addPage("scan.png", 0, null, "HELLO SCANNER");
        ScannerActivity activity = Robolectric.buildActivity(ScannerActivity.class).setup().get();
        // Waits at most 200 × 50 ms, ten seconds, for the current page's flag to leave 0.
        for (int i = 0; i < 200 && files.getCurrent().getIsRecognize() == 0; i++) {
            Thread.sleep(50);
            idle();
        }

        assertTrue(files.getCurrent().getOcrText().contains("HELLO SCANNER"));
        // getNextStartedActivity gives the newest first: ProofActivity over the MainActivity of the save.
        Intent proof = assertStarted(activity, ProofActivity.class);
        assertStarted(activity, MainActivity.class);
        // The proof intent carries isSuccess 1, and the ProofActivity built from it below must
        // show the text layout and hide unocr_view.
        assertEquals(1, proof.getIntExtra("isSuccess", -1));
        // Only one page was added, so the single-value query returns that page's stored text.
        assertEquals("HELLO SCANNER", query("select ocr_text from " + DBHelper.TABLE_NAME).trim());

        ProofActivity proofActivity = Robolectric.buildActivity(ProofActivity.class, proof).setup().get();
        idle();
        assertTrue(((TextView) proofActivity.findViewById(R.id.ocr_text)).getText().toString().contains("HELLO SCANNER"));
        assertEquals(View.VISIBLE, proofActivity.findViewById(R.id.ocr_text_layout).getVisibility());
        assertEquals(View.INVISIBLE, proofActivity.findViewById(R.id.unocr_view).getVisibility());
    }

    @Test
    public void renamedDocumentIsSavedAndShownAtHome() throws Exception {
        addPage("a.png", 1, "First page", "A");
        addPage("b.png", 1, "Second page", "B");
        ScannerActivity activity = Robolectric.buildActivity(ScannerActivity.class).setup().get();
        idle();
        // Drops intents started during setup, so the next assertStarted sees only what the OK
        // click starts.
        shadowOf(activity).clearNextStartedActivities();

        activity.findViewById(R.id.top_complete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.content)).setText("Lease");
        dialog.findViewById(R.id.dialog_ok).performClick();
        idle();

        assertStarted(activity, MainActivity.class);
        // Both pages share the item id set in setUp, so a count of 2 means each page was stored
        // under the new title.
        assertEquals("2", query("select count(*) from " + DBHelper.TABLE_NAME + " where title = 'Lease' and item_id = "
                + files.getItemId()));
        // The stored text is the text argument that addPage gave the page, not the words drawn in
        // its image, because the page was marked recognised.
        assertEquals("Second page", query("select ocr_text from " + DBHelper.TABLE_NAME + " where pic = '"
                + files.get(1).getPath() + "'"));

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        RecyclerView list = (RecyclerView) home.findViewById(R.id.main_recycler_view);
        // The test expects the saved document at adapter position 2 of the home list, with its
        // title and a page count of 2.
        View row = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("Lease", ((TextView) row.findViewById(R.id.id_docTitle)).getText().toString());
        assertEquals("2", ((TextView) row.findViewById(R.id.id_pageNum)).getText().toString());
    }

    @Test
    public void bottomTabsAddEditRecogniseAndDeleteRefreshThePager() throws Exception {
        addPage("a.png", 1, "one", "A");
        addPage("b.png", 1, "two", "B");
        ActivityController<ScannerActivity> controller = Robolectric.buildActivity(ScannerActivity.class).setup();
        ScannerActivity activity = controller.get();
        idle();
        shadowOf(activity).clearNextStartedActivities();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        assertEquals(2, pager.getAdapter().getCount());

        tab(activity, 0);
        // The camera is opened with comeInKey 2, which NormalCameraActivityTest shows makes back
        // return to the scanner instead of clearing the pages.
        assertEquals(2, assertStarted(activity, NormalCameraActivity.class).getIntExtra("comeInKey", -1));
        // The camera adds a page to the shared list; coming back refreshes the pager.
        addPage("c.png", 0, null, "C");
        // Runs the lifecycle from pause through resume, as returning from the camera would, so the
        // pager is rebuilt from the now longer list.
        controller.pause().stop().restart().start().resume();
        idle();
        assertEquals(3, pager.getAdapter().getCount());
        // The complete button shows its label followed by the page count in parentheses, here (3).
        assertEquals(activity.getString(R.string.ocr_complete) + "(3)",
                ((TextView) activity.findViewById(R.id.top_complete)).getText().toString());

        files.setCurrent(0);
        tab(activity, 1);
        assertEquals(ImageEditActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());

        tab(activity, 2);
        // Page 0 is already recognised, so recognition ends without a server and saves the page,
        // giving it a database id above the -1 it was added with.
        assertEquals(1, assertStarted(activity, ProofActivity.class).getIntExtra("isSuccess", -1));
        assertStarted(activity, MainActivity.class);
        int savedId = files.get(0).getId();
        assertTrue(savedId > -1);

        // Deleting page 0 removes its row and leaves 2 pages. top_text shows position over count,
        // so it reads 1/2.
        tab(activity, 3);
        idle();
        assertEquals(2, files.size());
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("1/2", ((TextView) activity.findViewById(R.id.top_text)).getText().toString());
        assertEquals("0", query("select count(*) from " + DBHelper.TABLE_NAME + " where id = " + savedId));
        assertFalse(activity.isFinishing());

        // Two more deletions empty the list, and with no pages left the activity finishes.
        tab(activity, 3);
        tab(activity, 3);
        assertEquals(0, files.size());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void resultStaysWithItsPageWhenTheUserSwipesAway() throws Exception {
        TestSupport.startServer();
        addPage("a.png", 0, null, "HELLO SWIPE");
        addPage("b.png", 1, "two", "B");
        ScannerActivity activity = Robolectric.buildActivity(ScannerActivity.class).setup().get();
        idle();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        pager.setCurrentItem(0);
        tab(activity, 2);
        pager.setCurrentItem(1);
        for (int i = 0; i < 200 && files.get(0).getIsRecognize() == 0; i++) {
            Thread.sleep(50);
            idle();
        }

        assertTrue(files.get(0).getOcrText().contains("HELLO SWIPE"));
        assertEquals("two", files.get(1).getOcrText());
        // The proof screen opens on the page that was recognised.
        assertEquals(files.get(0), files.getCurrent());
    }

    @Test
    public void backKeyEndsTheSessionAsTheTopBackDoes() throws Exception {
        addPage("a.png", 1, "one", "A");
        ScannerActivity activity = Robolectric.buildActivity(ScannerActivity.class).setup().get();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(0, files.size());
    }

    /**
     * Draws the words into an image under the app's external files dir, appends it with id -1 and
     * the given flag and text, and makes it the current page. Passing flag 1 with text gives a
     * recognised page; passing 0 with null leaves it for the server.
     */
    private void addPage(String name, int recognised, String text, String words) throws Exception {
        File page = TestSupport.page(new File(app.getExternalFilesDir(null), name), words);
        files.add(new OcrFile(-1, null, page.getPath(), null, 0, text, recognised, 0));
        files.setCurrent(files.size() - 1);
    }

    /**
     * Clicks the bottom tab at the given adapter position. A view holder exists only after the tab
     * list has been laid out, which setup does.
     */
    private static void tab(ScannerActivity activity, int position) {
        RecyclerView tabs = (RecyclerView) activity.findViewById(R.id.bottom_tab).findViewById(R.id.recyclerView);
        tabs.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * Takes the next started intent from the shadow, asserts that it targets the expected class
     * and returns it. Each call consumes one intent, so calls must follow the order the shadow
     * gives.
     */
    private static Intent assertStarted(ScannerActivity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
