/*
 * Queries the item search-suggestions provider through the content resolver and checks both what
 * it suggests and what happens when a suggestion is opened. suggest reads one column from every
 * row of the suggestion cursor. view replays a tapped suggestion as an ACTION_VIEW intent to
 * SearchResultsActivity, so the two tests together cover the path from typed text to a results
 * screen.
 */
package com.galsaVel.mbssearch.contentprovider;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.ListView;

import com.galsaVel.mbssearch.MBSTestCase;
import com.galsaVel.mbssearch.views.search.SearchResultsActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ItemSearchSuggestionsProviderTest extends MBSTestCase {

    @Test
    public void suggestsWordsAndATappedWordListsItsResults() {
        List<String> words = suggest("knee", SearchManager.SUGGEST_COLUMN_TEXT_1);
        assertTrue(words.toString(), words.contains("knee"));

        Activity results = view("knee");
        assertEquals("knee", results.getTitle().toString());
        assertEquals(7, ((ListView) results.findViewById(android.R.id.list)).getAdapter().getCount());
    }

    @Test
    public void numbersThenSearchTermsThenNoItemsFound() {
        // Number prefixes are sorted before comparing, since the test does not pin the cursor's
        // order; "4951" matches 49517 and 49518.
        assertEquals(Arrays.asList("49517", "49518"), sorted(suggest("4951", SearchManager.SUGGEST_COLUMN_TEXT_1)));
        // SearchTerms ("arthroscopy") only count when numbers and descriptions give nothing
        assertEquals(Arrays.asList("arthroplasty", "arthroscopic"), sorted(suggest("arthro", SearchManager.SUGGEST_COLUMN_TEXT_1)));
        assertEquals(Arrays.asList("splinter"), suggest("splint", SearchManager.SUGGEST_COLUMN_TEXT_1));

        // Text with no match and text carrying a double quote both yield the single placeholder
        // row, not an error or an empty cursor.
        assertEquals(Arrays.asList("No items found"), suggest("zzzz", SearchManager.SUGGEST_COLUMN_TEXT_1));
        assertEquals(Arrays.asList("No items found"), suggest("knee\"", SearchManager.SUGGEST_COLUMN_TEXT_1));
        List<String> data = suggest("zzzz", SearchManager.SUGGEST_COLUMN_INTENT_DATA);
        // The placeholder's intent data is "-1", and opening it makes SearchResultsActivity finish
        // at once instead of showing a list.
        assertEquals(Arrays.asList("-1"), data);
        assertTrue(view(data.get(0)).isFinishing());
    }

    /**
     * The query text travels as the only selection argument under the selection " ?".
     * getColumnIndexOrThrow throws if the provider's cursor lacks the requested column.
     */
    private static List<String> suggest(String text, String column) {
        List<String> values = new ArrayList<>();
        try (Cursor cursor = app().getContentResolver().query(
                Uri.parse("content://com.galsaVel.mbssearch.items-suggestions/search_suggest_query"),
                null, " ?", new String[]{text}, null)) {
            while (cursor.moveToNext()) {
                values.add(cursor.getString(cursor.getColumnIndexOrThrow(column)));
            }
        }
        return values;
    }

    /**
     * Sorts in place and returns the same list, so a call can sit inside an assertEquals.
     */
    private static List<String> sorted(List<String> values) {
        Collections.sort(values);
        return values;
    }

    private static Activity view(String data) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data), app(), SearchResultsActivity.class);
        return start(SearchResultsActivity.class, intent);
    }
}
