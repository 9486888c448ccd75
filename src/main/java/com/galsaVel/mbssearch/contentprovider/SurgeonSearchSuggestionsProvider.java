/*
 * Supplies surgeon suggestions for the platform search box. query passes the typed text and a
 * limit of 10 to SurgeonHelper.findSurgeonWithName and returns one row per surgeon: its id, its
 * name without title, and the id again as intent data. When the list is empty, a single "No
 * surgeons found" row with id -1 is returned; empty text gives a cursor with no rows.
 */
package com.galsaVel.mbssearch.contentprovider;

import android.app.SearchManager;
import android.content.SearchRecentSuggestionsProvider;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

import com.galsaVel.mbssearch.model.SurgeonHelper;
import com.galsaVel.mbssearch.model.dao.TblSurgeons;

import java.util.List;

public class SurgeonSearchSuggestionsProvider extends SearchRecentSuggestionsProvider {
    @SuppressWarnings("unused")
    private static final String TAG = SurgeonSearchSuggestionsProvider.class.getName();
    private final static String AUTHORITY = "com.galsaVel.mbssearch.surgeon-suggestions";
    private final static int MODE = DATABASE_MODE_QUERIES;
    private final static String[] PROJECTION = {
        "_ID",
        SearchManager.SUGGEST_COLUMN_TEXT_1,
        SearchManager.SUGGEST_COLUMN_INTENT_DATA
    };

    public SurgeonSearchSuggestionsProvider() {
        super();
        // The base class keeps recent searches under this authority, yet query never calls super,
        // so saved searches are not returned.
        setupSuggestions(AUTHORITY, MODE);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String sLikeFilter = selectionArgs[0];
        if (TextUtils.isEmpty(sLikeFilter)) {
            return createEmptyMatrixCursor();
        }
        List<TblSurgeons> surgeonSuggestions = SurgeonHelper.findSurgeonWithName(sLikeFilter, 10);

        MatrixCursor suggestions = new MatrixCursor(PROJECTION);
        for (TblSurgeons surgeonSuggestion : surgeonSuggestions) {

            String[] values = new String[PROJECTION.length];
            values[0] = surgeonSuggestion.getSurgeonId().toString();
            // The name is shown without its title, while the id in the next column is what the
            // receiving activity gets.
            values[1] = surgeonSuggestion.getSurgeonNameWithoutTitle();
            values[2] = surgeonSuggestion.getSurgeonId().toString();
            suggestions.addRow(values);
        }

        if (surgeonSuggestions.size() > 0) {
            return suggestions;
        } else {
            MatrixCursor empty = createEmptyMatrixCursor();
            String[] values = new String[PROJECTION.length];
            values[0] = "-1";
            values[1] = "No surgeons found";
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
}
