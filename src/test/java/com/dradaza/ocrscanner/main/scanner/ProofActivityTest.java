/*
 * Robolectric tests for the proof screen that shows a scanned page's recognised text. start adds
 * one page under the current item id to OcrFileManager and builds ProofActivity, which works on
 * that page. Tests use the bottom tabs, 0 to delete, 1 to share and 2 to pick another page, and
 * the copy, search, recognise and done controls, then check the clipboard, started intents,
 * toasts, database rows and the files behind FileProvider URIs. setUp resets statics, clears the
 * page list, picks an item id one past the largest in the database and writes a page image showing
 * HELLO PROOF, which re-recognition must find.
 */
package com.dradaza.ocrscanner.main.scanner;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.android.gms.ads.AdListener;
import com.dradaza.ocrscanner.AppConfig;
import com.dradaza.ocrscanner.R;
import com.dradaza.ocrscanner.TestSupport;
import com.dradaza.ocrscanner.datamanager.DBHelper;
import com.dradaza.ocrscanner.datamanager.DBManager;
import com.dradaza.ocrscanner.datamanager.DocListData;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.dradaza.ocrscanner.TestSupport.idle;
import static com.dradaza.ocrscanner.TestSupport.query;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProofActivityTest {

    /**
     * Two-line text given to pages that start out recognised.
     */
    private static final String TEXT = "HELLO PROOF\nsecond line";
    private Application app;
    private final OcrFileManager files = OcrFileManager.getInstance();
    private File page;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestSupport.resetStatics();
        TestSupport.grantPermissions();
        // A static flag, so it is set anew for every test.
        AppConfig.IS_BUY = false;
        files.clear();
        // A new item id keeps saved rows apart from any already in the database.
        files.setItemId(DBManager.getInstance(app).getMaxItemId() + 1);
        files.setEntrance(0);
        page = TestSupport.page(new File(app.getExternalFilesDir(null), "page.png"), "HELLO PROOF");
    }

    @Test
    public void recognisedTextShownCopiedAndSearched() {
        // Unsaved page, recognised, with TEXT as its text.
        ProofActivity activity = start(-1, 1, TEXT);
        assertEquals(TEXT, text(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ocr_text_layout).getVisibility());

        activity.findViewById(R.id.copy_all).performClick();
        idle();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy all puts the whole text, both lines, on the clipboard.
        assertEquals(TEXT, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.getString(R.string.ocr_result_clipboard_text), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.search_buttuon).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // Search passes the text under "ocrtext".
        assertEquals(TEXT, search.getStringExtra("ocrtext"));
    }

    @Test
    public void interstitialAdEndsInItsFailurePath() {
        ProofActivity activity = start(-1, 1, TEXT);
        boolean failed = false;
        // Passes if any log entry under tag ProofActivity starts with the ad failure message.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ProofActivity")) {
            failed |= item.msg.startsWith("Ad Interstitial onAdFailedToLoad:");
        }
        assertTrue(failed);
        Dialog latest = ShadowDialog.getLatestDialog();
        // The ad failure neither shows a dialog nor closes the screen.
        assertTrue(latest == null || !latest.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void adLoadedAfterTheScreenClosedShowsNothing() {
        // With no current page the screen closes at once, while its ad is still on the way.
        ProofActivity activity = Robolectric.buildActivity(ProofActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        ((AdListener) ReflectionHelpers.getField(activity.mInterAd, "adListener")).onAdLoaded();
        // The ad's listener is read by reflection and told the ad loaded late; the finished screen
        // must then show no dialog.
        Dialog latest = ShadowDialog.getLatestDialog();
        assertTrue(latest == null || !latest.isShowing());
    }

    @Test
    public void pageFromTheDownloadsPickerGoesToTheScanner() {
        // Registers a documents provider under the downloads authority, with the provider intent
        // filter, so document URIs on that authority are recognised.
        ProviderInfo downloads = new ProviderInfo();
        downloads.authority = "com.android.providers.downloads.documents";
        downloads.packageName = "com.android.providers.downloads";
        downloads.name = downloads.packageName + ".DownloadStorageProvider";
        shadowOf(app.getPackageManager()).addOrUpdateProvider(downloads);
        shadowOf(app.getPackageManager()).addIntentFilterForProvider(new ComponentName(downloads.packageName,
                downloads.name), new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
        ProofActivity activity = start(-1, 1, TEXT);

        // Tab 2 opens a picker for a result.
        tab(activity, 2);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The picked document's id is "raw:" and the page path; the asserts below show it resolved
        // back to that path.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(
                DocumentsContract.buildDocumentUri(downloads.authority, "raw:" + page.getPath())));
        // The picked page is added as a second page and becomes current.
        assertEquals(2, files.size());
        assertEquals(page.getPath(), files.getCurrent().getPath());
        assertEquals(ScannerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sharesJpgPdfAndTxtThroughFileProvider() throws Exception {
        TestSupport.addShareApp();
        ProofActivity activity = start(-1, 1, TEXT);

        Intent jpg = share(activity, R.id.id_jpg);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, jpg.getAction());
        assertEquals("image/*", jpg.getType());
        ArrayList<Uri> images = jpg.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, images.size());
        // The JPG share carries the page image file itself.
        assertEquals(page, file(images.get(0), page.getParentFile()));

        Intent pdf = share(activity, R.id.id_pdf);
        assertEquals("application/pdf", pdf.getType());
        // The PDF lies in the external storage root and has one page.
        File pdfFile = file((Uri) pdf.getParcelableExtra(Intent.EXTRA_STREAM), Environment.getExternalStorageDirectory());
        assertEquals(1, TestSupport.pdfPages(pdfFile.getPath()));

        Intent txt = share(activity, R.id.id_txt);
        assertEquals("text/plain", txt.getType());
        // The text file lies in an ocrText directory.
        File txtFile = file((Uri) txt.getParcelableExtra(Intent.EXTRA_STREAM),
                new File(Environment.getExternalStorageDirectory(), "ocrText"));
        // Written in gb2312 with a newline after the text.
        assertEquals(TEXT + "\n", new String(Files.readAllBytes(txtFile.toPath()), "gb2312"));
    }

    @Test
    public void txtShareThatCannotWriteItsFileSaysSo() throws Exception {
        ProofActivity activity = start(-1, 1, TEXT);
        // A plain file named ocrText takes the place of that directory, so writing the text fails
        // and the failure toast appears.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "ocrText").createNewFile());
        tab(activity, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.id_txt).performClick();
        assertEquals(activity.getString(R.string.make_text_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reRecognisesAnUnrecognisedPage() throws Exception {
        TestSupport.startServer();
        // An unrecognised page with no text shows the unrecognised view.
        ProofActivity activity = start(-1, 0, null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.unocr_view).getVisibility());

        recognise(activity);
        assertTrue(text(activity).contains("HELLO PROOF"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ocr_text_layout).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.unocr_view).getVisibility());
        // The loading view is gone with the result, so back leaves at once.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ocr_loading_view).getVisibility());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cardPageRecognisedAgainIsSavedByTheToolbarDone() throws Exception {
        TestSupport.startServer();
        // Type 1 is set on the manager and on the page, which shows the toolbar Done.
        files.setType(1);
        ProofActivity activity = start(-1, 0, null, 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbar_complete).getVisibility());

        recognise(activity);
        assertTrue(text(activity).contains("HELLO PROOF"));
        activity.findViewById(R.id.toolbar_complete).performClick();
        // The toolbar Done saves the new text to this item's row.
        assertTrue(query("select ocr_text from " + DBHelper.TABLE_NAME + " where item_id = " + files.getItemId())
                .contains("HELLO PROOF"));
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deleteRemovesTheSavedPageAndReopensTheCamera() {
        DocListData row = new DocListData();
        row.setPic(page.getPath());
        row.setItemId(files.getItemId());
        // The row id becomes the page id, tying the page to its saved row.
        int id = DBManager.getInstance(app).insertData(row);
        ProofActivity activity = start(id, 1, TEXT);

        tab(activity, 0);
        assertEquals(0, files.size());
        // No row is left in the whole table.
        assertEquals("0", query("select count(*) from " + DBHelper.TABLE_NAME));
        assertEquals(NormalCameraActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void doneSavesTheEditedTextAndGoesHome() {
        ProofActivity activity = start(-1, 1, TEXT);
        ((EditText) activity.findViewById(R.id.ocr_text)).setText("Invoice 42\ntotal");

        activity.findViewById(R.id.done).performClick();
        idle();
        // The title is the first line of the text, the text is kept whole and the page is marked
        // recognised.
        assertEquals("Invoice 42|Invoice 42\ntotal|1", query("select title || '|' || ocr_text || '|' || is_recognize from "
                + DBHelper.TABLE_NAME + " where item_id = " + files.getItemId()));
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    private ProofActivity start(int id, int recognised, String text) {
        return start(id, recognised, text, 0);
    }

    private ProofActivity start(int id, int recognised, String text, int ocrType) {
        // Page with the given id, text, recognition flag and type, under the current item id.
        files.add(new OcrFile(id, null, page.getPath(), null, files.getItemId(), text, recognised, ocrType));
        ProofActivity activity = Robolectric.buildActivity(ProofActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Taps Recognize, sees the loading view and waits for the result. */
    private void recognise(ProofActivity activity) throws InterruptedException {
        activity.findViewById(R.id.btn_reocr).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ocr_loading_view).getVisibility());
        // Polls up to ten seconds until the current page is marked recognised; if it never is, the
        // caller's assertions fail.
        for (int i = 0; i < 200 && files.getCurrent().getIsRecognize() == 0; i++) {
            Thread.sleep(50);
            idle();
        }
    }

    private Intent share(ProofActivity activity, int type) {
        // Tab 1 opens the share dialog, where TestSupport.share picks the option.
        tab(activity, 1);
        return TestSupport.share(activity, type);
    }

    private static void tab(ProofActivity activity, int position) {
        RecyclerView tabs = (RecyclerView) activity.findViewById(R.id.bottom_tab).findViewById(R.id.recyclerView);
        // Finds the tab by adapter position rather than child index.
        tabs.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** The file in dir that the app's FileProvider gives this URI. */
    private File file(Uri uri, File dir) {
        // Builds the app's FileProvider URI for each file in dir and returns the one that equals
        // uri.
        for (File candidate : dir.listFiles()) {
            if (uri.equals(FileProvider.getUriForFile(app, app.getPackageName() + ".fileprovider", candidate))) {
                return candidate;
            }
        }
        // Fails with the directory and URI when no file matches.
        throw new AssertionError("no file in " + dir + " for " + uri);
    }

    private static String text(ProofActivity activity) {
        return ((EditText) activity.findViewById(R.id.ocr_text)).getText().toString();
    }
}
