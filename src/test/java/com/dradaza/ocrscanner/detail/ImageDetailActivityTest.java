/*
 * Robolectric tests that drive the detail screen of one stored document. Each test first stores
 * pages with page(), which writes an image file under the external "pages" folder and inserts a
 * DocListData row carrying the document's item id. It then opens the screen for that id with
 * start(). The click, tap and open helpers act on views or grid items and then idle the main
 * looper, so work the screen posted has run before anything is asserted. The tests cover filtering
 * by id, adding, renaming, sorting, sharing and exporting pages as JPG, PDF or TXT, and deleting
 * pages.
 */
package com.dradaza.ocrscanner.detail;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.dradaza.ocrscanner.R;
import com.dradaza.ocrscanner.TestSupport;
import com.dradaza.ocrscanner.common.FileUtils;
import com.dradaza.ocrscanner.common.localimageselect.ImageSelectSmallActivity;
import com.dradaza.ocrscanner.datamanager.DBManager;
import com.dradaza.ocrscanner.datamanager.DocListData;
import com.dradaza.ocrscanner.main.scanner.ProofActivity;
import com.dradaza.ocrscanner.main.scanner.utils.OcrFileManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.dradaza.ocrscanner.TestSupport.idle;
import static com.dradaza.ocrscanner.TestSupport.share;
import static com.dradaza.ocrscanner.TestSupport.pdfPages;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageDetailActivityTest {
    private Application app;
    private DBManager db;
    /**
     * Folder under external storage that page() writes images into; the JPG share check matches
     * uri paths from its "/pages/" segment onward.
     */
    private File dir;

    /**
     * Runs before each test. Permissions are granted and statics reset before the database handle
     * is taken, and a share target is registered for the share() helper.
     */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestSupport.grantPermissions();
        TestSupport.resetStatics();
        db = DBManager.getInstance(app);
        dir = new File(Environment.getExternalStorageDirectory(), "pages");
        TestSupport.addShareApp();
    }

    /**
     * Three rows are stored, two under id 5 and one under id 6, so the grids count 2 and 1. The
     * sort control is clickable with two pages but not with one.
     */
    @Test
    public void showsOnlyThePagesOfItsDocument() throws Exception {
        page(5, "Doc five", "p1.png", 1, null);
        page(6, "Other", "p2.png", 1, null);
        page(5, "Doc five", "p3.png", 1, null);

        ImageDetailActivity five = start(5);
        assertEquals(2, grid(five).getAdapter().getCount());
        // The heading shows the stored title "Doc five", not the "t" that start() puts in the
        // intent.
        assertEquals("Doc five", ((TextView) five.findViewById(R.id.id_detail_title)).getText().toString());
        assertTrue(five.findViewById(R.id.id_ll_sort).isClickable());

        ImageDetailActivity six = start(6);
        assertEquals(1, grid(six).getAdapter().getCount());
        assertFalse(six.findViewById(R.id.id_ll_sort).isClickable());
    }

    /**
     * The pick result lists a PNG path and a TXT path separated by a newline. The grid grows from
     * 1 to 2, so only the image becomes a page.
     */
    @Test
    public void addedPageJoinsTheDocument() throws Exception {
        page(5, "Doc", "p1.png", 1, null);
        String added = TestSupport.page(new File(dir, "added.png"), "ADDED").getPath();
        ImageDetailActivity activity = start(5);

        click(activity, R.id.id_ll_add);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ImageSelectSmallActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(1, request.requestCode);
        // The answer goes back with request code 1 and result code 134, carrying the
        // newline-separated paths in the "result" extra.
        shadowOf(activity).receiveResult(request.intent, 134,
                new Intent().putExtra("result", added + "\n" + dir + "/notes.txt"));

        assertEquals(2, grid(activity).getAdapter().getCount());
        // The added page opens before the screen reloads.
        assertEquals(added, open(activity, 1));
        // A freshly started screen for id 5 also shows two pages, so the added page was written to
        // the database and not only to the adapter.
        assertEquals(2, grid(start(5)).getAdapter().getCount());
    }

    /**
     * A picture from the public Pictures folder is picked through the gallery helper, becomes page
     * 1 and is then shared as JPG. The uri path ends with the picture's own path, so the file is
     * not copied into the pages folder first.
     */
    @Test
    public void pagePickedFromPicturesSharesAsJpg() throws Exception {
        page(5, "Doc", "p1.png", 1, null);
        File picture = TestSupport.page(new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "photo.png"), "PHOTO");
        ImageDetailActivity activity = start(5);
        click(activity, R.id.id_ll_add);
        TestSupport.pickInGallery(activity, shadowOf(activity).getNextStartedActivityForResult(), 0);

        click(activity, R.id.id_detail_select);
        tap(activity, 1);
        click(activity, R.id.id_ll_selected_share);
        ArrayList<Uri> uris = share(activity, R.id.id_jpg).getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, uris.size());
        assertTrue(uris.get(0).getPath().endsWith(picture.getPath()));
    }

    /**
     * The rename changes the title of both rows of id 5 and leaves the row of id 6 alone. The
     * heading and a success toast show the new title.
     */
    @Test
    public void renameRetitlesEveryPageOfTheDocument() throws Exception {
        page(5, "Old", "p1.png", 1, null);
        page(5, "Old", "p2.png", 1, null);
        page(6, "Other", "p3.png", 1, null);
        ImageDetailActivity activity = start(5);

        click(activity, R.id.id_ll_edit);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.content)).setText("Renamed");
        click(dialog, R.id.dialog_ok);

        assertEquals("Renamed", ((TextView) activity.findViewById(R.id.id_detail_title)).getText().toString());
        assertEquals(app.getString(R.string.img_rename_title_success), ShadowToast.getTextOfLatestToast());
        for (ImageInfo info : DetailDeal.getImageInfoById(app, 5)) {
            assertEquals("Renamed", info.title);
        }
        assertEquals("Other", DetailDeal.getImageInfoById(app, 6).get(0).title);

        // The dialog offers the new title, and confirming it empty keeps it.
        click(activity, R.id.id_ll_edit);
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("Renamed", ((EditText) dialog.findViewById(R.id.content)).getHint().toString());
        click(dialog, R.id.dialog_ok);
        assertEquals("Renamed", ((TextView) activity.findViewById(R.id.id_detail_title)).getText().toString());
        assertEquals("Renamed", DetailDeal.getImageInfoById(app, 5).get(0).title);
    }

    /**
     * Opening position 0 gives the first stored page before sorting and the last one after, so the
     * sort reverses the order of all three pages. The tap that opens a page starts the proof
     * screen.
     */
    @Test
    public void sortReversesThePages() throws Exception {
        String first = page(5, "Doc", "p1.png", 1, null);
        page(5, "Doc", "p2.png", 1, null);
        String last = page(5, "Doc", "p3.png", 1, null);
        ImageDetailActivity activity = start(5);

        assertEquals(first, open(activity, 0));
        click(activity, R.id.id_ll_sort);
        assertEquals(last, open(activity, 0));
        assertEquals(ProofActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Select mode shows the bottom bar. Sharing with nothing selected only toasts and opens no
     * dialog.
     */
    @Test
    public void selectedPagesShareAsJpg() throws Exception {
        page(5, "Doc", "p1.png", 1, null);
        String second = page(5, "Doc", "p2.png", 2, null);
        page(5, "Doc", "p3.png", 1, null);
        ImageDetailActivity activity = start(5);
        click(activity, R.id.id_detail_select);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.image_detail_bottom_selected).getVisibility());

        click(activity, R.id.id_ll_selected_share);
        assertEquals(app.getString(R.string.img_select_is_null), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        tap(activity, 1);
        click(activity, R.id.id_ll_selected_share);
        Intent sent = share(activity, R.id.id_jpg);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.getAction());
        assertEquals("image/*", sent.getType());
        ArrayList<Uri> uris = sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, uris.size());
        // Only the part from "/pages/" on is compared, for example "/pages/p2.png", so a different
        // storage prefix in the uri still matches.
        assertTrue(uris.get(0).getPath().endsWith(second.substring(second.lastIndexOf("/pages/"))));
    }

    /**
     * Sharing all pages from the main bar hides the TXT choice in its dialog. The PDF file, found
     * by joining the external sdcard path and the uri's last segment, has one page per stored
     * page: 3.
     */
    @Test
    public void allPagesShareAsPdf() throws Exception {
        page(5, "Doc", "p1.png", 1, null);
        page(5, "Doc", "p2.png", 1, null);
        page(5, "Doc", "p3.png", 1, null);
        ImageDetailActivity activity = start(5);

        click(activity, R.id.id_ll_share);
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.id_txt).getVisibility());
        Intent sent = share(activity, R.id.id_pdf);
        assertEquals("application/pdf", sent.getType());
        Uri uri = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(3, pdfPages(FileUtils.getExternalSdcardPath() + uri.getLastPathSegment()));
    }

    /**
     * Selecting positions 0 and 2 and exporting as PDF yields a two-page file.
     */
    @Test
    public void selectedPagesExportAsPdf() throws Exception {
        page(5, "Doc", "p1.png", 1, null);
        page(5, "Doc", "p2.png", 1, null);
        page(5, "Doc", "p3.png", 1, null);
        ImageDetailActivity activity = start(5);
        click(activity, R.id.id_detail_select);
        tap(activity, 0);
        tap(activity, 2);

        click(activity, R.id.id_ll_selected_import);
        ShadowDialog.getLatestDialog().findViewById(R.id.id_pdf).performClick();

        String toast = ShadowToast.getTextOfLatestToast();
        // The path is cut out of the toast text, from where the sdcard path starts to the end of
        // ".pdf" (hence the added 4, the length of ".pdf").
        String path = toast.substring(toast.indexOf(FileUtils.getExternalSdcardPath()), toast.indexOf(".pdf") + 4);
        assertEquals(2, pdfPages(path));
    }

    /**
     * The second page is stored with three text lines and exported alone as JPG into DCIM.
     */
    @Test
    public void selectedPageExportsAsJpgIntoDcim() throws Exception {
        page(5, "Doc", "p1.png", 1, null);
        page(5, "Doc", "p2.png", 3, null);
        ImageDetailActivity activity = start(5);
        click(activity, R.id.id_detail_select);
        tap(activity, 1);

        click(activity, R.id.id_ll_selected_import);
        ShadowDialog.getLatestDialog().findViewById(R.id.id_jpg).performClick();
        assertEquals(app.getString(R.string.save_image_successed), ShadowToast.getTextOfLatestToast());

        // the file shows in DCIM before the JPEG is written into it: wait for the saving task itself,
        // through a task queued behind it on the same serial executor
        CountDownLatch written = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(written::countDown);
        assertTrue(written.await(10, TimeUnit.SECONDS));
        // Idling after the latch runs main-thread work posted when the task finished, before DCIM
        // is listed.
        idle();
        File dcim = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM);
        File[] saved = dcim.listFiles();
        assertEquals(1, saved.length);
        // Exactly one file is saved, and its decoded height must equal 120 + 300.
        assertEquals(120 + 300, BitmapFactory.decodeFile(saved[0].getPath()).getHeight());
    }

    /**
     * The first page carries stored text and a recognised flag; the second has neither, so only
     * the second is read from its image, which holds "HELLO 123". The TXT export joins both texts
     * into one file.
     */
    @Test
    public void txtExportJoinsStoredTextAndNewlyRecognisedPage() throws Exception {
        TestSupport.startServer();
        page(5, "Doc", "p1.png", 1, "STORED WORDS");
        page(5, "Doc", "p2.png", 1, null);
        ImageDetailActivity activity = start(5);
        click(activity, R.id.id_detail_select);
        click(activity, R.id.id_detail_select_all);

        click(activity, R.id.id_ll_selected_import);
        ShadowDialog.getLatestDialog().findViewById(R.id.id_txt).performClick();
        waitFor(activity);

        // The text file is read back as gb2312.
        String text = new String(Files.readAllBytes(new File(activity.mSaveOCRPath).toPath()), Charset.forName("gb2312"));
        assertTrue(text, text.contains("STORED WORDS"));
        assertTrue(text, text.contains("HELLO 123"));
        // The toast names the saved path and the "ocrText" folder.
        assertEquals(String.format(app.getString(R.string.text_save_to_sdcard), activity.mSaveOCRPath, "ocrText"),
                ShadowToast.getTextOfLatestToast());
        // Every row of the document ends marked as recognised, and select mode closes.
        for (ImageInfo info : DetailDeal.getImageInfoById(app, 5)) {
            assertTrue(info.recognize);
        }
        assertEquals(View.GONE, activity.findViewById(R.id.image_detail_bottom_selected).getVisibility());
    }

    /**
     * A single unrecognised page is shared as TXT. The stream uri names the same file that
     * mSaveOCRPath points to, and that file holds the recognised words.
     */
    @Test
    public void txtShareSendsTheRecognisedText() throws Exception {
        TestSupport.startServer();
        page(5, "Doc", "p1.png", 1, null);
        ImageDetailActivity activity = start(5);
        click(activity, R.id.id_detail_select);
        tap(activity, 0);

        click(activity, R.id.id_ll_selected_share);
        ShadowDialog.getLatestDialog().findViewById(R.id.id_txt).performClick();
        waitFor(activity);

        Intent sent = share(activity, 0);
        assertEquals("text/plain", sent.getType());
        Uri uri = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(new File(activity.mSaveOCRPath).getName(), uri.getLastPathSegment());
        String text = new String(Files.readAllBytes(new File(activity.mSaveOCRPath).toPath()), Charset.forName("gb2312"));
        assertTrue(text, text.contains("HELLO 123"));
    }

    @Test
    public void txtShareThatCannotWriteItsFileSaysSo() throws Exception {
        page(5, "Doc", "p1.png", 1, "STORED WORDS");
        // A plain file is created under the name "ocrText", which the TXT output uses (see the
        // toast in the export test), so writing the text fails.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "ocrText").createNewFile());
        ImageDetailActivity activity = start(5);
        click(activity, R.id.id_detail_select);
        tap(activity, 0);

        click(activity, R.id.id_ll_selected_share);
        click(ShadowDialog.getLatestDialog(), R.id.id_txt);
        // The failure shows make_text_failed, and mSaveOCRPath stays null.
        assertEquals(app.getString(R.string.make_text_failed), ShadowToast.getTextOfLatestToast());
        assertNull(activity.mSaveOCRPath);
    }

    /**
     * Five pages are stored and all selected. The TXT choice refuses them with
     * max_recognize_select and writes no file.
     */
    @Test
    public void txtRefusesMoreThanFourPages() throws Exception {
        for (int i = 0; i < 5; i++) {
            page(5, "Doc", "p" + i + ".png", 1, null);
        }
        ImageDetailActivity activity = start(5);
        click(activity, R.id.id_detail_select);
        click(activity, R.id.id_detail_select_all);

        click(activity, R.id.id_ll_selected_share);
        ShadowDialog.getLatestDialog().findViewById(R.id.id_txt).performClick();

        assertEquals(app.getString(R.string.max_recognize_select), ShadowToast.getTextOfLatestToast());
        assertNull(activity.mSaveOCRPath);
    }

    /**
     * Deleting position 0 leaves only the second page in both the grid and the database, and the
     * screen stays open. Deleting the last remaining page empties id 5 and finishes the screen.
     */
    @Test
    public void deleteRemovesSelectedPagesAndClosesWhenNoneLeft() throws Exception {
        page(5, "Doc", "p1.png", 1, null);
        String kept = page(5, "Doc", "p2.png", 1, null);
        ImageDetailActivity activity = start(5);
        click(activity, R.id.id_detail_select);
        tap(activity, 0);

        click(activity, R.id.id_ll_select_delete);
        assertEquals(app.getString(R.string.delete_image_successed), ShadowToast.getTextOfLatestToast());
        assertEquals(1, grid(activity).getAdapter().getCount());
        assertEquals(kept, DetailDeal.getImageInfoById(app, 5).get(0).path);
        assertFalse(activity.isFinishing());

        tap(activity, 0);
        click(activity, R.id.id_ll_select_delete);
        assertTrue(DetailDeal.getImageInfoById(app, 5).isEmpty());
        assertTrue(activity.isFinishing());
    }

    /** Stores a page of a document whose image has "HELLO 123" and then filler lines. */
    private String page(int itemId, String title, String name, int lines, String storedText) throws Exception {
        String[] words = new String[lines];
        words[0] = "HELLO 123";
        for (int i = 1; i < lines; i++) {
            words[i] = "LINE " + i;
        }
        String path = TestSupport.page(new File(dir, name), words).getPath();
        DocListData data = new DocListData();
        data.setTitle(title);
        data.setPic(path);
        data.setItemId(itemId);
        // The recognised flag is 1 only when stored text is given; a null text leaves the page to
        // be recognised later.
        data.setIsRecognize(storedText == null ? 0 : 1);
        data.setOcrText(storedText);
        db.insertData(data);
        return path;
    }

    /**
     * Launches the screen for one item id and idles the main looper, so loading posted during
     * setup has finished before the caller looks at the grid.
     */
    private ImageDetailActivity start(int itemId) {
        Intent intent = new Intent(app, ImageDetailActivity.class).putExtra("itemId", itemId).putExtra("title", "t");
        ImageDetailActivity activity = Robolectric.buildActivity(ImageDetailActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static GridView grid(Activity activity) {
        return (GridView) activity.findViewById(R.id.id_detail_grid);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    /**
     * The grid's child at the position is clicked, and the position is passed as the item id too.
     */
    private static void tap(Activity activity, int position) {
        GridView grid = grid(activity);
        grid.performItemClick(grid.getChildAt(position), position, position);
        idle();
    }

    /** Opens the page at position outside edit mode and returns the path handed to the proof screen. */
    private static String open(Activity activity, int position) {
        // The file manager is cleared first, so getCurrent returns the page handed over by this
        // tap rather than one from an earlier open.
        OcrFileManager.getInstance().clear();
        tap(activity, position);
        return OcrFileManager.getInstance().getCurrent().getPath();
    }

    /**
     * Polls up to 200 times at 50 ms, about ten seconds, idling the main looper each turn so the
     * callback that sets mSaveOCRPath can run. It fails if the path is still null.
     */
    private static void waitFor(ImageDetailActivity activity) throws InterruptedException {
        for (int i = 0; i < 200 && activity.mSaveOCRPath == null; i++) {
            Thread.sleep(50);
            idle();
        }
        assertNotNull(activity.mSaveOCRPath);
    }
}
