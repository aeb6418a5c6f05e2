/*
 * Checks the page store reached through DetailDeal's static helpers. Rows are inserted from a map
 * of values plus a date, read back by document item id, marked with recognized text by row id, and
 * gathered into one text block for chosen row ids.
 */
package com.dradaza.ocrscanner.detail;

import android.app.Application;

import com.dradaza.ocrscanner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DetailDealTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void pagesAreReadByItemIdNotRowId() {
        // Rows 1 and 2 are the pages of document 2; row 3 is the only page of document 1.
        int a = insert(2, "Two pages", "/pages/a.jpg");
        int b = insert(2, "Two pages", "/pages/b.jpg");
        int c = insert(1, "One page", "/pages/c.jpg");

        List<ImageInfo> two = DetailDeal.getImageInfoById(app, 2);
        assertEquals(2, two.size());
        assertEquals(a, two.get(0).id);
        assertEquals(b, two.get(1).id);
        assertEquals("/pages/b.jpg", two.get(1).getPath());
        List<ImageInfo> one = DetailDeal.getImageInfoById(app, 1);
        assertEquals(1, one.size());
        assertEquals(c, one.get(0).id);
        // Row 3 exists but no row has item id 3, so the list is empty.
        assertTrue(DetailDeal.getImageInfoById(app, 3).isEmpty());
    }

    @Test
    public void recognisedTextIsGatheredForTheGivenIds() {
        int a = insert(4, "Scan", "/pages/a.jpg");
        int b = insert(4, "Scan", "/pages/b.jpg");
        int c = insert(4, "Scan", "/pages/c.jpg");
        // saveRecResult keys on the row id and also sets the recognized flag checked below for row
        // b.
        DetailDeal.saveRecResult(app, a, "FIRST PAGE");
        DetailDeal.saveRecResult(app, b, "it's SECOND");
        DetailDeal.saveRecResult(app, c, "THIRD PAGE");
        assertTrue(DetailDeal.getImageInfoById(app, 4).get(1).getRecognize());

        // Ids are passed as strings; each chosen page contributes its title and path behind the
        // rec_title and rec_path prefixes, plus its text, while row c's text is left out.
        String text = DetailDeal.getRecReady(app, Arrays.asList(String.valueOf(a), String.valueOf(b)));
        assertTrue(text.contains(app.getString(R.string.rec_title) + "Scan\n"));
        assertTrue(text.contains(app.getString(R.string.rec_path) + "/pages/a.jpg\n"));
        assertTrue(text.contains("FIRST PAGE"));
        assertTrue(text.contains("it's SECOND"));
        assertFalse(text.contains("THIRD"));
        // An id with no row yields an empty string, not null.
        assertEquals("", DetailDeal.getRecReady(app, Arrays.asList("99")));
    }

    /**
     * The returned int is used as the page's row id in the assertions.
     */
    private int insert(int itemId, String title, String path) {
        HashMap<String, Object> values = new HashMap<>();
        values.put("title", title);
        values.put("path", path);
        values.put("item_id", itemId);
        return DetailDeal.insertImageInfo(app, values, "2024-05-01");
    }
}
