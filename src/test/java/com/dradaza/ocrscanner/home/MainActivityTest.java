/*
 * Robolectric tests of the home screen, whose RecyclerView holds a header at position 0 with the
 * scan buttons and a toolbar row at position 1 with the view toggle and edit button, followed by
 * one row per document from position 2. Tests store rows with addPage or by running a full scan,
 * then call start(). start() keeps the ActivityController so that pause().resume() can make the
 * screen reload. The checks cover the list and grid layouts, the camera permission gate, two scans
 * in a row through the camera, scanner and proof screens, the empty state and the rank dialog
 * shown on back.
 */
package com.dradaza.ocrscanner.home;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.dradaza.ocrscanner.R;
import com.dradaza.ocrscanner.TestSupport;
import com.dradaza.ocrscanner.datamanager.DBHelper;
import com.dradaza.ocrscanner.datamanager.DBManager;
import com.dradaza.ocrscanner.datamanager.DocListData;
import com.dradaza.ocrscanner.detail.ImageDetailActivity;
import com.dradaza.ocrscanner.home.edit.FeedBackDialog;
import com.dradaza.ocrscanner.home.edit.HomeEditActivity;
import com.dradaza.ocrscanner.home.edit.RankDialog;
import com.dradaza.ocrscanner.main.scanner.ProofActivity;
import com.dradaza.ocrscanner.main.scanner.ScannerActivity;
import com.dradaza.ocrscanner.main.scanner.camera.CardCameraActivity;
import com.dradaza.ocrscanner.main.scanner.camera.NormalCameraActivity;
import com.dradaza.ocrscanner.main.scanner.utils.OcrFileManager;
import com.dradaza.ocrscanner.main.setting.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.dradaza.ocrscanner.TestSupport.idle;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Application app;
    /**
     * Kept so tests can pause and resume the screen to reload the documents.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestSupport.resetStatics();
    }

    /**
     * Three rows under two item ids give header, toolbar and two document rows, 4 in all. Letter
     * counts "2" pages and Receipt "1". The toggle on the toolbar switches to a three-column grid
     * with the same rows, and pressing it again returns to the list.
     */
    @Test
    public void documentShownOnceWithItsPageCountInListAndGrid() throws Exception {
        addPage(4, "Letter", "a.png");
        addPage(9, "Receipt", "b.png");
        addPage(4, "Letter", "c.png");
        start();

        assertTrue(list.getLayoutManager() instanceof LinearLayoutManager);
        assertEquals(4, list.getAdapter().getItemCount());
        assertDoc(2, "Letter", "2");
        assertDoc(3, "Receipt", "1");

        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.action_view).performClick();
        idle();
        assertTrue(list.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals(4, list.getAdapter().getItemCount());
        assertDoc(2, "Letter", "2");
        assertDoc(3, "Receipt", "1");

        // Back to the list, and a document tapped in it opens its detail screen.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.action_view).performClick();
        idle();
        assertTrue(list.getLayoutManager() instanceof LinearLayoutManager);
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen gets the document's item id and title as extras.
        assertEquals(9, detail.getIntExtra("itemId", -1));
        assertEquals("Receipt", detail.getStringExtra("title"));
        // A long press on a document opens the edit screen.
        list.findViewHolderForAdapterPosition(2).itemView.performLongClick();
        assertStarted(HomeEditActivity.class);
    }

    /**
     * The first scan press only asks for the camera permission; the camera starts once the result
     * arrives. Later presses go straight to the normal or card camera.
     */
    @Test
    public void scanButtonsOpenCamerasOnceGranted() throws Exception {
        start();
        ShadowActivity shadow = shadowOf(activity);

        header(R.id.home_scan_text).performClick();
        // Only the permission request starts; the camera waits for the grant.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadow.getNextStartedActivity().getAction());
        assertNull(shadow.getNextStartedActivity());
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        TestSupport.grantPermissions();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
        assertStarted(NormalCameraActivity.class);

        header(R.id.scan).performClick();
        assertStarted(NormalCameraActivity.class);
        header(R.id.scan_card).performClick();
        assertStarted(CardCameraActivity.class);
    }

    /**
     * A camera is registered through ShadowCamera, and three images are written under the app's
     * external files folder. The first scan takes two pages and is renamed "Lease" before
     * finishing; the second takes one page. The pages of each scan must share one item id, apart
     * from the other scan's.
     */
    @Test
    public void twoScansInARowKeepTheirOwnPagesAndOpenTheTappedPage() throws Exception {
        TestSupport.startServer();
        TestSupport.grantPermissions();
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        start();
        File first = TestSupport.page(new File(app.getExternalFilesDir(null), "a.png"), "FIRST");
        File second = TestSupport.page(new File(app.getExternalFilesDir(null), "b.png"), "SECOND");
        File third = TestSupport.page(new File(app.getExternalFilesDir(null), "c.png"), "THIRD");

        ScannerActivity scanner = scan(first.getPath() + "\n" + second.getPath());
        scanner.findViewById(R.id.top_complete).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.content)).setText("Lease");
        rename.findViewById(R.id.dialog_ok).performClick();
        finishScan(scanner);

        scanner = scan(third.getPath());
        // "1/1" shows the second scanner holds only its own single page, not the two from before.
        assertEquals("1/1", ((TextView) scanner.findViewById(R.id.top_text)).getText().toString());
        finishScan(scanner);

        // Each document holds its own pages; the page that the proof screen did not retitle keeps "Lease".
        assertEquals(first.getPath() + "," + second.getPath(), pagesBeside(first));
        assertEquals(third.getPath(), pagesBeside(third));
        assertEquals("Lease", TestSupport.query("select title from " + DBHelper.TABLE_NAME + " where pic = '"
                + first.getPath() + "'"));
        // Pause and resume reload the home list, so both scanned documents appear.
        controller.pause().resume();
        idle();

        // The document at position 2 is the two-page scan, because its page at grid position 1 is
        // the second image. Opening that page hands exactly one file to the file manager.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        ImageDetailActivity detail = Robolectric.buildActivity(ImageDetailActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        GridView pages = (GridView) detail.findViewById(R.id.id_detail_grid);
        pages.performItemClick(pages.getChildAt(1), 1, 1);
        assertEquals(1, OcrFileManager.getInstance().size());
        assertEquals(second.getPath(), OcrFileManager.getInstance().getCurrent().getPath());
    }

    /**
     * The subquery finds the item id of the row holding this picture, and group_concat joins the
     * pictures of every row with that id using commas, for example "a.png,b.png" as full paths.
     */
    private static String pagesBeside(File page) {
        return TestSupport.query("select group_concat(pic) from " + DBHelper.TABLE_NAME + " where item_id = (select item_id from "
                + DBHelper.TABLE_NAME + " where pic = '" + page.getPath() + "')");
    }

    /** Home's scan button, the camera's gallery with these pages, and the scanner it opens. */
    private ScannerActivity scan(String pages) {
        header(R.id.scan).performClick();
        NormalCameraActivity camera = Robolectric.buildActivity(NormalCameraActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        camera.findViewById(R.id.normal_camera_select_image).performClick();
        Intent pick = shadowOf(camera).getNextStartedActivityForResult().intent;
        // The gallery answer uses result code 134 with newline-separated paths in "result". The
        // camera then starts the scanner, whose intent is taken next.
        shadowOf(camera).receiveResult(pick, 134, new Intent().putExtra("result", pages));
        return Robolectric.buildActivity(ScannerActivity.class, shadowOf(camera).getNextStartedActivity())
                .setup().get();
    }

    /** Waits for the scanner's recognition to open the proof screen, and ends there with Done. */
    private void finishScan(ScannerActivity scanner) throws InterruptedException {
        // Waits up to 200 turns of 50 ms. getNextStartedActivity consumes each intent, so any
        // started activity other than the proof screen is dropped and polling goes on.
        Intent proof = null;
        for (int i = 0; i < 200 && proof == null; i++) {
            Thread.sleep(50);
            idle();
            proof = shadowOf(scanner).getNextStartedActivity();
            if (proof != null && !proof.getComponent().getClassName().equals(ProofActivity.class.getName())) {
                proof = null;
            }
        }
        ProofActivity done = Robolectric.buildActivity(ProofActivity.class, proof).setup().get();
        done.findViewById(R.id.done).performClick();
        idle();
    }

    /**
     * With no documents the adapter still holds the header and the toolbar row, 2 items. A row
     * added to the database appears at position 2 after a pause and resume.
     */
    @Test
    public void emptyListEditAndSettings() throws Exception {
        start();
        // No documents: the header with its scan buttons and the toolbar are still there.
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(header(R.id.scan_card).isShown());
        assertTrue(header(R.id.home_scan_text).isShown());

        // A document saved on another screen shows when the home screen comes back.
        addPage(1, "New", "n.png");
        controller.pause().resume();
        idle();
        assertDoc(2, "New", "1");

        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.edit).performClick();
        assertStarted(HomeEditActivity.class);
        activity.findViewById(R.id.main_setting).performClick();
        assertStarted(SettingActivity.class);
    }

    /**
     * Back opens the rank dialog three times. Rating opens the store page for this package, and
     * suggesting opens the feedback dialog, which its close button hides; neither finishes the
     * screen. Only the close choice finishes it.
     */
    @Test
    public void backShowsRankDialog() throws Exception {
        start();

        activity.onBackPressed();
        rankDialogClick(R.id.rank_rankme);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        rankDialogClick(R.id.rank_suggest);
        Dialog feedback = ShadowDialog.getLatestDialog();
        assertTrue(feedback instanceof FeedBackDialog);
        assertTrue(feedback.isShowing());
        feedback.findViewById(R.id.close_btn).performClick();
        idle();
        assertFalse(feedback.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        rankDialogClick(R.id.rank_close);
        assertTrue(activity.isFinishing());
    }

    /**
     * Checks that the latest dialog is a showing RankDialog, clicks the given button and checks
     * that the dialog is gone.
     */
    private void rankDialogClick(int id) {
        Dialog rank = ShadowDialog.getLatestDialog();
        assertTrue(rank instanceof RankDialog);
        assertTrue(rank.isShowing());
        rank.findViewById(id).performClick();
        idle();
        assertFalse(rank.isShowing());
    }

    /**
     * Writes a one-line "PAGE" image in internal storage and stores it as a dated row of the given
     * document.
     */
    private void addPage(int itemId, String title, String name) throws Exception {
        File file = TestSupport.page(new File(app.getFilesDir(), name), "PAGE");
        DocListData data = new DocListData();
        data.setTitle(title);
        data.setDate("2024-05-01");
        data.setPic(file.getPath());
        data.setItemId(itemId);
        DBManager.getInstance(app).insertData(data);
    }

    /**
     * setup runs the activity through create, start and resume; idling then lets posted loading
     * finish before the RecyclerView is looked up.
     */
    private void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        list = (RecyclerView) activity.findViewById(R.id.main_recycler_view);
    }

    private View header(int id) {
        return list.findViewHolderForAdapterPosition(0).itemView.findViewById(id);
    }

    private void assertDoc(int position, String title, String pages) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        assertEquals(title, ((TextView) row.findViewById(R.id.id_docTitle)).getText().toString());
        assertEquals(pages, ((TextView) row.findViewById(R.id.id_pageNum)).getText().toString());
    }

    /**
     * Consumes the next started intent, so consecutive calls check started activities in order.
     */
    private void assertStarted(Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
    }
}
