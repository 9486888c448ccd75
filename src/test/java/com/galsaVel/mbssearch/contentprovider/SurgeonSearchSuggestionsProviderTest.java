/*
 * Queries the surgeon search-suggestions provider and checks each row as its display text and
 * intent data joined by " | ". A match shows the name without its title and carries the surgeon's
 * id as data, for example Alice Smith with 1. No match gives one placeholder row with data -1.
 */
package com.galsaVel.mbssearch.contentprovider;

import android.app.SearchManager;
import android.database.Cursor;
import android.net.Uri;

import com.galsaVel.mbssearch.MBSTestCase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class SurgeonSearchSuggestionsProviderTest extends MBSTestCase {

    @Test
    public void suggestsMatchingNamesWithoutTitles() {
        assertEquals(Arrays.asList("Alice Smith | 1", "Carol Smithers | 3"), suggest("Smith"));
    }

    @Test
    public void noMatchSaysNoSurgeonsFound() {
        assertEquals(Arrays.asList("No surgeons found | -1"), suggest("Zed"));
    }

    /**
     * The query text is the only selection argument. getColumnIndexOrThrow throws if either
     * suggestion column is absent from the cursor.
     */
    private static List<String> suggest(String text) {
        List<String> rows = new ArrayList<>();
        try (Cursor cursor = app().getContentResolver().query(
                Uri.parse("content://com.galsaVel.mbssearch.surgeon-suggestions/search_suggest_query"),
                null, " ?", new String[]{text}, null)) {
            while (cursor.moveToNext()) {
                rows.add(cursor.getString(cursor.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_TEXT_1)) + " | "
                        + cursor.getString(cursor.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_INTENT_DATA)));
            }
        }
        return rows;
    }
}
