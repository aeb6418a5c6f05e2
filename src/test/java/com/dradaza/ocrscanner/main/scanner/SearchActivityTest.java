/*
 * Robolectric tests of the OCR text search screen. The text arrives in the ocrtext extra and the
 * list shows it as one row. Typing into the SearchView filters that row and marks each match with
 * a background span. search waits for the adapter's filter to publish before any row is read, and
 * row forces a layout so the list has a child to read.
 */
package com.dradaza.ocrscanner.main.scanner;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.SearchView;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.widget.ListView;
import android.widget.TextView;

import com.dradaza.ocrscanner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /**
     * The text holds "1.50" twice and "1x50" once, so a dot treated as a wildcard would give three
     * matches. "Total" and "total" differ only in case.
     */
    private static final String TEXT = "Total 1.50 paid, not 1x50\nsee total (1.50) again";

    private SearchActivity activity;
    private ListView list;

    @Test
    public void searchKeepsTheTextAndHighlightsEachMatch() throws Exception {
        open(TEXT);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(TEXT, row().toString());

        // A dot in the word matches only a dot: "1.50" twice, and not "1x50".
        search("1.50");
        assertEquals(1, list.getAdapter().getCount());
        CharSequence shown = row();
        assertEquals(TEXT, shown.toString());
        BackgroundColorSpan[] spans = ((Spanned) shown).getSpans(0, shown.length(), BackgroundColorSpan.class);
        assertEquals(2, spans.length);
        // The first span starts at the first "1.50", and the second ends 4 characters, the word's
        // length, after the last one.
        assertEquals(TEXT.indexOf("1.50"), ((Spanned) shown).getSpanStart(spans[0]));
        assertEquals(TEXT.lastIndexOf("1.50") + 4, ((Spanned) shown).getSpanEnd(spans[1]));

        // Matching is case-sensitive: "Total" is found once.
        search("Total");
        spans = ((Spanned) row()).getSpans(0, TEXT.length(), BackgroundColorSpan.class);
        assertEquals(1, spans.length);

        search("missing");
        // A query with no match leaves the list with no rows at all.
        assertEquals(0, list.getAdapter().getCount());

        // Clearing the box brings the whole text back, unmarked.
        search("");
        assertEquals(1, list.getAdapter().getCount());
        CharSequence plain = row();
        assertEquals(TEXT, plain.toString());
        assertFalse(plain instanceof Spanned
                && ((Spanned) plain).getSpans(0, plain.length(), BackgroundColorSpan.class).length > 0);
    }

    @Test
    public void emptyTextShowsAnEmptyRow() {
        open("");
        // Empty text still gives one row, with an empty label.
        assertEquals("", row().toString());
    }

    private void open(String text) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
        intent.putExtra("ocrtext", text);
        activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        list = (ListView) activity.findViewById(R.id.listview);
    }

    private void search(String query) throws InterruptedException {
        // A one-element array, so the anonymous observer can raise the count.
        final int[] changes = {0};
        // Both change and invalidate are counted, since either means the filter has published.
        android.database.DataSetObserver observer = new android.database.DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }

            @Override
            public void onInvalidated() {
                changes[0]++;
            }
        };
        list.getAdapter().registerDataSetObserver(observer);
        ((SearchView) activity.findViewById(R.id.searchview)).setQuery(query, false);
        // The filter runs on its own thread and publishes on the main looper.
        for (int i = 0; i < 200 && changes[0] == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        list.getAdapter().unregisterDataSetObserver(observer);
        // Fails after 200 × 20 ms, four seconds, without a publish, rather than reading a stale
        // row.
        assertTrue("filter did not publish", changes[0] > 0);
        // One more idle runs any work posted after the notification, before the row is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private CharSequence row() {
        // Measuring and laying out at 480×800 makes the ListView create its child views, which
        // getChildAt needs.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return ((TextView) list.getChildAt(0).findViewById(R.id.search_list_txtv)).getText();
    }
}
