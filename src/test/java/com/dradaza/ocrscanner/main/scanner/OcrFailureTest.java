/*
 * Robolectric tests that drive recognition failures end to end. scan puts one unrecognised page in
 * OcrFileManager, builds ScannerActivity, waits for it to start ProofActivity, checks the error
 * toast and failure flag, and builds the proof screen from that intent. One test uses a page with
 * no text; the other takes the stub server down first and then also retries from the proof screen.
 * The vision URL system property is recorded in setup and restored afterwards, so a change made by
 * a test does not carry into the next.
 */
package com.dradaza.ocrscanner.main.scanner;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dradaza.ocrscanner.R;
import com.dradaza.ocrscanner.TestSupport;
import com.dradaza.ocrscanner.datamanager.DBHelper;
import com.dradaza.ocrscanner.datamanager.DBManager;
import com.dradaza.ocrscanner.main.scanner.utils.OcrFile;
import com.dradaza.ocrscanner.main.scanner.utils.OcrFileManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static com.dradaza.ocrscanner.TestSupport.idle;
import static org.robolectric.Shadows.shadowOf;

/** Recognition that finds no text or no server ends in the app's failure path. */
@RunWith(RobolectricTestRunner.class)
public class OcrFailureTest {

    private Application app;
    /**
     * Shared singleton, cleared in setup because it outlives each test.
     */
    private final OcrFileManager files = OcrFileManager.getInstance();
    private String visionUrl;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestSupport.resetStatics();
        TestSupport.grantPermissions();
        TestSupport.startServer();
        visionUrl = System.getProperty("ocr.vision.url");
        files.clear();
        // One past the largest item id in the database, so the scanned page starts a new document.
        files.setItemId(DBManager.getInstance(app).getMaxItemId() + 1);
        files.setEntrance(0);
    }

    @After
    public void restoreServer() {
        System.setProperty("ocr.vision.url", visionUrl);
    }

    @Test
    public void pageWithoutTextOpensProofWithoutText() throws Exception {
        // Written without text, so recognition finds nothing.
        ProofActivity proof = scan(TestSupport.page(new File(app.getExternalFilesDir(null), "blank.png")));

        assertEquals(View.VISIBLE, proof.findViewById(R.id.unocr_view).getVisibility());
        assertEquals("", ((EditText) proof.findViewById(R.id.ocr_text)).getText().toString());
    }

    @Test
    public void serverDownFailsInScannerAndOnReRecognise() throws Exception {
        TestSupport.serverDown();
        ProofActivity proof = scan(TestSupport.page(new File(app.getExternalFilesDir(null), "words.png"), "NO SERVER"));
        // Clears the scanner's toast so the wait below sees only the one from recognising again.
        ShadowToast.reset();

        proof.findViewById(R.id.btn_reocr).performClick();
        // The latest toast is null until one is shown; poll up to 200 times at 50 ms.
        for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(app.getString(R.string.recoginze_error), ShadowToast.getTextOfLatestToast());
        assertEquals(0, files.getCurrent().getIsRecognize());
        assertEquals(View.VISIBLE, proof.findViewById(R.id.unocr_view).getVisibility());
        assertFalse(proof.isFinishing());
        // Leaving saves the page without the failure message as its text.
        proof.onBackPressed();
        // The row saved for this item holds empty OCR text.
        assertEquals("", TestSupport.query("select ocr_text from " + DBHelper.TABLE_NAME + " where item_id = "
                + files.getItemId()));
    }

    /** Scans one page as the camera hands it over and opens the proof screen the scanner starts. */
    private ProofActivity scan(File page) throws Exception {
        // Unsaved page with id -1, no text, recognition flag 0 and type 0.
        files.add(new OcrFile(-1, null, page.getPath(), null, 0, null, 0, 0));
        // Index 0 makes this page the one the scanner works on.
        files.setCurrent(0);
        ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class).setup().get();
        // Waits up to ten seconds for the scanner to start its next activity; peek leaves it
        // queued for the read below.
        for (int i = 0; i < 200 && shadowOf(scanner).peekNextStartedActivity() == null; i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(app.getString(R.string.recoginze_error), ShadowToast.getTextOfLatestToast());
        assertEquals(0, files.getCurrent().getIsRecognize());
        Intent intent = shadowOf(scanner).getNextStartedActivity();
        assertEquals(ProofActivity.class.getName(), intent.getComponent().getClassName());
        // isSuccess 0 marks the failure; the default -1 would show the extra was missing.
        assertEquals(0, intent.getIntExtra("isSuccess", -1));
        ProofActivity proof = Robolectric.buildActivity(ProofActivity.class, intent).setup().get();
        idle();
        return proof;
    }
}
