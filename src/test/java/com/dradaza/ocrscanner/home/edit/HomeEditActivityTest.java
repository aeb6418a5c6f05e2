/*
 * Robolectric tests for the multi-select edit screen of the home document list. Each test seeds
 * the database through page, where rows sharing an item id form one document, starts
 * HomeEditActivity, selects rows by tapping list children, and checks which of share, save, delete
 * and combine are clickable along with the database rows, intents, toasts and gallery inserts that
 * follow. setUp resets statics, grants permissions and registers a share target before each test.
 * The export test replaces MediaStore image insertion with GalleryShadow so saves to the gallery
 * can be recorded.
 */
package com.dradaza.ocrscanner.home.edit;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dradaza.ocrscanner.R;
import com.dradaza.ocrscanner.TestSupport;
import com.dradaza.ocrscanner.common.FileUtils;
import com.dradaza.ocrscanner.datamanager.DBManager;
import com.dradaza.ocrscanner.datamanager.DocListData;
import com.dradaza.ocrscanner.detail.DetailDeal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.dradaza.ocrscanner.TestSupport.idle;
import static com.dradaza.ocrscanner.TestSupport.share;
import static com.dradaza.ocrscanner.TestSupport.pdfPages;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeEditActivityTest {
    private Application app;
    private DBManager db;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestSupport.grantPermissions();
        TestSupport.resetStatics();
        db = DBManager.getInstance(app);
        TestSupport.addShareApp();
    }

    @Test
    public void selectionEnablesTheActions() throws Exception {
        // With an empty database the default view is shown and no action is enabled.
        HomeEditActivity empty = start();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.default_view).getVisibility());
        assertActions(empty, false, false);

        // Two documents, item ids 1 and 2, with one page each, so the list has two rows.
        page(1, "A", "a1.png");
        page(2, "B", "b1.png");
        HomeEditActivity activity = start();
        assertEquals(2, list(activity).getAdapter().getItemCount());
        // Nothing is selected when the screen opens.
        assertActions(activity, false, false);

        tap(activity, 0);
        // One selected row enables share, save and delete; combine stays off.
        assertActions(activity, true, false);
        tap(activity, 1);
        // With both rows selected, combine is enabled as well.
        assertActions(activity, true, true);
        TextView all = (TextView) activity.findViewById(R.id.select_all_not);
        // Once every row is selected, the select-all toggle reads cancel.
        assertEquals(app.getString(R.string.action_to_cancel_select_all), all.getText().toString());

        // Clicking it clears the selection, turning all four actions off and the label back to
        // select all.
        all.performClick();
        assertActions(activity, false, false);
        assertEquals(app.getString(R.string.action_to_select_all), all.getText().toString());
    }

    @Test
    public void deleteAsksAndOkRemovesTheSelectedDocument() throws Exception {
        // Document 1 has two pages and document 2 one, so deleting document 1 must remove both of
        // its rows.
        page(1, "A", "a1.png");
        page(1, "A", "a2.png");
        page(2, "B", "b1.png");
        HomeEditActivity activity = start();
        tap(activity, 0);

        activity.findViewById(R.id.id_delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.home_delete),
                ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        // Cancel leaves both pages of document 1 in place.
        dialog.findViewById(R.id.dialog_cancel).performClick();
        assertEquals(2, db.queryPicByItemId(1).size());

        activity.findViewById(R.id.id_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        assertTrue(db.queryPicByItemId(1).isEmpty());
        assertEquals(1, db.queryPicByItemId(2).size());
        // The list drops to one row and the selection is cleared, disabling every action.
        assertEquals(1, list(activity).getAdapter().getItemCount());
        assertActions(activity, false, false);
    }

    @Test
    public void mergeMakesTwoDocumentsOne() throws Exception {
        page(1, "A", "a1.png");
        page(1, "A", "a2.png");
        page(2, "B", "b1.png");
        HomeEditActivity activity = start();
        tap(activity, 0);
        tap(activity, 1);

        activity.findViewById(R.id.id_combine).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The name field is prefilled only as a hint, with the title of the first document.
        assertEquals("A", ((EditText) dialog.findViewById(R.id.content)).getHint().toString());
        ((EditText) dialog.findViewById(R.id.content)).setText("Merged");
        dialog.findViewById(R.id.dialog_ok).performClick();
        // Idling lets the merge posted by the OK click complete.
        idle();

        // Document 1 ends with its two pages plus the page moved from document 2, which is left
        // with none.
        assertEquals(3, DetailDeal.getImageInfoById(app, 1).size());
        assertTrue(DetailDeal.getImageInfoById(app, 2).isEmpty());
        // The entry at index 2 carries the typed title.
        assertEquals("Merged", DetailDeal.getImageInfoById(app, 1).get(2).title);
        assertEquals(1, list(activity).getAdapter().getItemCount());
    }

    @Test
    public void shareSendsThePagesOfTheSelectedDocumentAsJpgOrPdf() throws Exception {
        page(1, "A", "a1.png");
        page(1, "A", "a2.png");
        page(2, "B", "b1.png");
        HomeEditActivity activity = start();

        tap(activity, 0);
        activity.findViewById(R.id.id_share).performClick();
        // This screen's share dialog hides the text option, leaving image and PDF.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.id_txt).getVisibility());
        Intent jpg = share(activity, R.id.id_jpg);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, jpg.getAction());
        ArrayList<Uri> uris = jpg.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // One URI for each page of document 1, whose files are named a1 and a2.
        assertEquals(2, uris.size());
        assertTrue(uris.get(0).getPath().contains("/a"));

        tap(activity, 0);
        activity.findViewById(R.id.id_share).performClick();
        Intent pdf = share(activity, R.id.id_pdf);
        assertEquals("application/pdf", pdf.getType());
        Uri uri = pdf.getParcelableExtra(Intent.EXTRA_STREAM);
        // The PDF's last path segment names a file under the external sdcard path, with one page
        // for each of the two pages.
        assertEquals(2, pdfPages(FileUtils.getExternalSdcardPath() + uri.getLastPathSegment()));
    }

    @Test
    @Config(shadows = GalleryShadow.class)
    public void exportWritesPdfOrAsksThenSavesToGallery() throws Exception {
        // The recorded list is static and outlives each test, so it is cleared first.
        GalleryShadow.inserted.clear();
        page(1, "A", "a1.png");
        page(1, "A", "a2.png");
        page(2, "B", "b1.png");
        HomeEditActivity activity = start();

        tap(activity, 0);
        tap(activity, 1);
        // With both documents selected, PDF export writes a single file holding all three pages.
        activity.findViewById(R.id.id_save).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.id_pdf).performClick();
        idle();
        String toast = ShadowToast.getTextOfLatestToast();
        // The toast contains the file path; it is cut out from where the external sdcard path
        // starts.
        assertEquals(3, pdfPages(toast.substring(toast.indexOf(FileUtils.getExternalSdcardPath()))));
        // Export clears the selection.
        assertActions(activity, false, false);

        tap(activity, 0);
        activity.findViewById(R.id.id_save).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.id_jpg).performClick();
        idle();
        // JPG export first asks for confirmation before saving to the gallery.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.home_dialog_save_pic),
                ((TextView) ask.findViewById(R.id.content)).getText().toString());
        ask.findViewById(R.id.dialog_ok).performClick();
        String saved = app.getString(R.string.home_toast_save_gallery);
        // Saving runs in the background: poll up to 200 times at 50 ms, about ten seconds, idling
        // each time so its toast is delivered.
        for (int i = 0; i < 200 && !saved.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(saved, ShadowToast.getTextOfLatestToast());
        assertEquals(2, GalleryShadow.inserted.size());
        // Pages are inserted in page order, a1 then a2.
        assertTrue(GalleryShadow.inserted.get(0).endsWith("a1.png") && GalleryShadow.inserted.get(1).endsWith("a2.png"));
        Set<String> scanned = new HashSet<>();
        // Each saved image is also announced by a media-scanner broadcast; the set keeps their
        // file names, so repeats for one file count once.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(intent.getAction())) {
                scanned.add(intent.getData().getLastPathSegment());
            }
        }
        assertEquals(2, scanned.size());
        assertTrue(scanned.contains("a1.png") && scanned.contains("a2.png"));
    }

    /** Robolectric's ImageDecoder can't read files, which MediaStore's insertImage needs: record the call. */
    @Implements(MediaStore.Images.Media.class)
    public static class GalleryShadow {
        /**
         * Image paths in the order insertImage was called; static because the shadowed method is
         * static.
         */
        static final List<String> inserted = new ArrayList<>();

        @Implementation
        protected static String insertImage(ContentResolver cr, String imagePath, String name, String description) {
            inserted.add(imagePath);
            // Returns a content URI numbered by the call count, so the second call ends in 2.
            return "content://media/external/images/media/" + inserted.size();
        }
    }

    /**
     * Writes an image showing HELLO under pages/ in external storage and inserts a row with that
     * path, title and item id.
     */
    private void page(int itemId, String title, String name) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "pages/" + name);
        DocListData data = new DocListData();
        data.setTitle(title);
        data.setPic(TestSupport.page(file, "HELLO").getPath());
        data.setItemId(itemId);
        db.insertData(data);
    }

    private static HomeEditActivity start() {
        HomeEditActivity activity = Robolectric.buildActivity(HomeEditActivity.class).setup().get();
        // Idling lets the list load its rows before tests read them.
        idle();
        return activity;
    }

    private static RecyclerView list(HomeEditActivity activity) {
        return (RecyclerView) activity.findViewById(R.id.id_recyclerview);
    }

    private static void tap(HomeEditActivity activity, int position) {
        // Idling before the tap lets the list lay out its children; idling after lets the
        // selection update the actions.
        idle();
        list(activity).getChildAt(position).performClick();
        idle();
    }

    private static void assertActions(HomeEditActivity activity, boolean single, boolean merge) {
        // single covers the actions that need any selection, merge the combine action.
        assertEquals(single, activity.findViewById(R.id.id_share).isClickable());
        assertEquals(single, activity.findViewById(R.id.id_save).isClickable());
        assertEquals(single, activity.findViewById(R.id.id_delete).isClickable());
        assertEquals(merge, activity.findViewById(R.id.id_combine).isClickable());
    }
}
