/*
 * Exercises the document database with real files in the app's files folder. It covers grouping
 * pages into documents by item id, dropping rows whose page file is gone, reading one document's
 * pages, and updates whose values contain single quotes. Each test clears the static singleton
 * first, so getInstance cannot hand back a manager from an earlier test.
 */
package com.dradaza.ocrscanner.datamanager;

import android.app.Application;

import com.dradaza.ocrscanner.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {

    private Application app;
    private DBManager db;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestSupport.resetStatics();
        db = DBManager.getInstance(app);
    }

    @Test
    public void homeListGroupsPagesOnItemIdAndPrunesMissingFiles() throws Exception {
        // Pages of one document inserted apart, as a merge or a later added page leaves them.
        insert(5, "Letter", "a.jpg", true);
        // Item 8 sits between the two pages of item 5, yet the list expects item 5 once, with both
        // pages.
        insert(8, "Receipt", "b.jpg", true);
        insert(5, "Letter", "c.jpg", true);
        // A document whose page files are all gone, or never written.
        insert(9, "Lost", "gone.jpg", false);
        // An empty path counts as missing, like a path whose file was never created.
        insert(9, "Lost", "", false);

        List<HomeDocListData> docs = db.queryDocItemData();
        assertEquals(2, docs.size());
        assertEquals(5, docs.get(0).getItemId());
        assertEquals("Letter", docs.get(0).getTitle());
        assertEquals(2, docs.get(0).getNumPage());
        assertEquals(8, docs.get(1).getItemId());
        assertEquals(1, docs.get(1).getNumPage());
        // The rows without a file were deleted, not only left out.
        assertEquals(8, db.getMaxItemId());
    }

    @Test
    public void pagesOfOneItemAndPruning() throws Exception {
        int first = insert(3, "Doc", "p1.jpg", true);
        insert(4, "Other", "p2.jpg", true);
        insert(3, "Doc", "p3.jpg", true);
        insert(3, "Doc", "p4.jpg", true);
        new File(app.getFilesDir(), "p4.jpg").delete();

        // p4's file is deleted just before this read, so only p1 and p3 come back, in insert
        // order.
        List<DocListData> pages = db.queryDocItemDataByItemId(3);
        assertEquals(2, pages.size());
        assertEquals(first, pages.get(0).getId());
        assertEquals(3, pages.get(1).getItemId());
        assertEquals(new File(app.getFilesDir(), "p3.jpg").getPath(), pages.get(1).getPic());

        // The lost page's row is gone: a file put back under its name does not bring it back.
        new File(app.getFilesDir(), "p4.jpg").createNewFile();
        assertEquals(2, db.queryPicByItemId(3).size());
    }

    @Test
    public void quotedUpdatesKeepQuotesAndMatchTheirRows() throws Exception {
        int page1 = insert(6, "Old", "q1.jpg", true);
        int page2 = insert(6, "Old", "q2.jpg", true);
        insert(7, "Kept", "q3.jpg", true);

        // Titles change for every row of item 6 and none of item 7, and the apostrophe must
        // survive intact.
        db.updataByItemId(DBHelper.FIELD_TITLE, "Bob's notes", 6);
        db.updataById(DBHelper.FIELD_OCR_TEXT, "it's 'quoted'", page2);
        // updataById also takes an int, here setting the recognized flag of page2 only.
        db.updataById(DBHelper.FIELD_IS_RECOGNIZE, 1, page2);

        List<DocListData> pages = db.queryDocItemDataByItemId(6);
        assertEquals("Bob's notes", pages.get(0).getTitle());
        assertEquals("Bob's notes", pages.get(1).getTitle());
        assertEquals(page1, pages.get(0).getId());
        // page1 keeps the defaults: no text and a flag of 0.
        assertEquals(null, pages.get(0).getOcrText());
        assertEquals(0, pages.get(0).getIsRecognize());
        assertEquals("it's 'quoted'", pages.get(1).getOcrText());
        assertEquals(1, pages.get(1).getIsRecognize());
        assertEquals("Kept", db.queryDocItemDataByItemId(7).get(0).getTitle());
    }

    /**
     * Makes an empty file when withFile is set, and an empty name stores an empty path; the return
     * value is taken as the new row id.
     */
    private int insert(int itemId, String title, String name, boolean withFile) throws Exception {
        File file = new File(app.getFilesDir(), name);
        if (withFile) {
            file.getParentFile().mkdirs();
            file.createNewFile();
        }
        DocListData data = new DocListData();
        data.setTitle(title);
        data.setDate("2024-05-01");
        data.setPic(name.isEmpty() ? "" : file.getPath());
        data.setItemId(itemId);
        return db.insertData(data);
    }
}
