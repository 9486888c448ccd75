/*
 * Builds item suggestions from the full-text table vtItems. query runs prefix searches on the item
 * number and on the description, and searches the SearchTerms column only when both come back
 * empty. Every search goes through search, which pulls the highlighted term out of an SQLite
 * snippet and drops words held in ignoredWords. Each distinct term becomes one row; when none is
 * found, the typed text is logged through AnalyticsHelper and a single "No items found" row with
 * id -1 is returned.
 */
package com.galsaVel.mbssearch.contentprovider;

import android.app.SearchManager;
import android.content.SearchRecentSuggestionsProvider;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.text.TextUtils;

import com.galsaVel.mbssearch.model.AnalyticsHelper;
import com.galsaVel.mbssearch.model.DatabaseHelper;

import java.util.HashSet;
import java.util.Set;

public class ItemSearchSuggestionsProvider extends SearchRecentSuggestionsProvider {
    @SuppressWarnings("unused")
    private static final String TAG = ItemSearchSuggestionsProvider.class.getName();
    private final static String AUTHORITY = "com.galsaVel.mbssearch.items-suggestions";
    private final static int MODE = DATABASE_MODE_QUERIES;
    private final static String[] PROJECTION = {
        "_ID",
        SearchManager.SUGGEST_COLUMN_TEXT_1,
        SearchManager.SUGGEST_COLUMN_INTENT_DATA
    };

    /**
     * Words never offered as suggestions; search compares the lower-cased matched term against
     * them exactly.
     */
    private static Set<String> ignoredWords = new HashSet<>();

    public ItemSearchSuggestionsProvider() {
        super();
        setupSuggestions(AUTHORITY, MODE);
        ignoredWords.add("a");
        ignoredWords.add("an");
        ignoredWords.add("at");
        ignoredWords.add("as");
        ignoredWords.add("all");
        ignoredWords.add("any");
        ignoredWords.add("and");
        ignoredWords.add("by");
        ignoredWords.add("for");
        ignoredWords.add("if");
        ignoredWords.add("is");
        ignoredWords.add("in");
        ignoredWords.add("the");
        ignoredWords.add("then");
        ignoredWords.add("this");
        ignoredWords.add("then");
        ignoredWords.add("there");
        ignoredWords.add("that");
        ignoredWords.add("than");
        ignoredWords.add("these");
        ignoredWords.add("their");
        ignoredWords.add("those");
        ignoredWords.add("or");
        ignoredWords.add("of");
        ignoredWords.add("on");
        ignoredWords.add("other");


    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        String sLikeFilter = selectionArgs[0];
        if (TextUtils.isEmpty(sLikeFilter)) {
            return createEmptyMatrixCursor();
        }
        // Results share one set, so a term found by both the number and the text search appears
        // once; as a HashSet it also yields suggestions in no fixed order.
        Set<String> itemSuggestions = searchByItemNumber(sLikeFilter);
        itemSuggestions.addAll(
            searchByText(sLikeFilter)
        );

        if (itemSuggestions.size() == 0) {
            itemSuggestions.addAll(
                searchBySearchTermColumn(sLikeFilter)
            );
        }

        if (itemSuggestions.size() == 0) {
            AnalyticsHelper.logSearchTermFailed(sLikeFilter);
        }
        int i = 0;
        MatrixCursor suggestions = new MatrixCursor(PROJECTION);
        for (String itemSuggestion : itemSuggestions) {

            String[] values = new String[PROJECTION.length];
            // Row ids are only the position in this loop, 0, 1, 2 and so on, not database ids.
            values[0] = i + "";
            values[1] = itemSuggestion;
            // The suggestion text is also the intent data, so the chosen word itself is what the
            // receiving activity gets.
            values[2] = itemSuggestion;
            suggestions.addRow(values);
            i++;
        }

        if (suggestions.getCount() > 0) {
            return suggestions;
        } else {
            MatrixCursor empty = createEmptyMatrixCursor();
            String[] values = new String[PROJECTION.length];
            values[0] = "-1";
            values[1] = "No items found";
            values[2] = "-1";
            empty.addRow(values);
            return empty;
        }
    }

    /**
     * Create empty suggestions
     */
    private MatrixCursor createEmptyMatrixCursor() {
        return new MatrixCursor(PROJECTION);
    }

    private Set<String> searchByItemNumber(String query) {
        long itemNumber;
        try {
            // Non-numeric text skips the number search; numeric text is reformatted from the
            // parsed value, so "0123" becomes the pattern "123*".
            itemNumber = Long.parseLong(query);
        } catch (NumberFormatException e) {
            return new HashSet<>();
        }
        return search("ItemNum", itemNumber + "*");
    }

    private Set<String> searchByText(String query) {
        // Spaces become '*' and a '*' is appended, so "heart val" turns into "heart*val*", making
        // the last word a prefix match.
        return search(
            "Description",
            query.replace(" ", "*") + "*"
        );
    }

    private Set<String> searchBySearchTermColumn(String query) {
        return search(
            "SearchTerms",
            query.replace(" ", "*") + "*"
        );
    }

    private Set<String> search(String column, String pattern) {
        // snippet wraps the matched term in << and >>, trim strips '[' and ']' characters from
        // both ends, and lower folds case. Snippets of one character or less are dropped and at
        // most 500 rows are read. The column name is pasted into the SQL, while the pattern is
        // bound to the ? placeholder.
        final String RAW_QUERY =
            "SELECT " +

                "lower(" +
                "trim(" +
                "snippet(vtItems, '<<', '>>', '[[]]'), " +
                "'[[]]')" +
                ") AS Snippet " +

                "FROM vtItems " +
                "WHERE `" + column +"` MATCH ? " +
                "AND length(Snippet) >1 " +
                "LIMIT 500 ";

        Set<String> result = new HashSet<>();
        Cursor cursor = null;
        try {
            cursor = DatabaseHelper.getInstance()
                .getReadableDatabase()
                .rawQuery(RAW_QUERY, new String[]{pattern});
            while (cursor.moveToNext()) {
                String snippet = cursor.getString(0);
                // Only the text between the first << and >> is kept, so each suggestion is the
                // single matched term rather than the surrounding snippet.
                snippet = snippet.substring(
                    snippet.indexOf("<<") + 2,
                    snippet.indexOf(">>")
                );
                if (!ignoredWords.contains(snippet)) {
                    result.add(snippet);
                }
            }
        } catch (SQLiteException e) {
            // Text that is not a valid full-text query, such as an unbalanced double quote,
            // matches nothing.
            return new HashSet<>();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }
}
