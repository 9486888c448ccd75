/*
 * Supplies hospital suggestions for the platform search box. query takes the typed text, gets
 * hospitals from HospitalHelper.findHospitalWithName with a limit of 10, and passes them through
 * sortHospitalsByDistance. Each hospital becomes a cursor row of id, name, formatted distance and
 * id again as intent data. When the list is empty, a single "No hospitals found" row with id -1 is
 * returned instead of an empty cursor.
 */
package com.galsaVel.mbssearch.contentprovider;

import android.app.SearchManager;
import android.content.SearchRecentSuggestionsProvider;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

import com.galsaVel.mbssearch.model.HospitalHelper;
import com.galsaVel.mbssearch.model.dao.TblHospitalList;

import java.util.List;

public class HospitalSearchSuggestionsProvider extends SearchRecentSuggestionsProvider {
    @SuppressWarnings("unused")
    private static final String TAG = HospitalSearchSuggestionsProvider.class.getName();
    private final static String AUTHORITY = "com.galsaVel.mbssearch.hospitals-suggestions";
    private final static int MODE = DATABASE_MODE_QUERIES;
    /**
     * Column order matters: query fills every row by position, index 0 to 3, in this order.
     */
    private final static String[] PROJECTION = {
        "_ID",
        SearchManager.SUGGEST_COLUMN_TEXT_1,
        SearchManager.SUGGEST_COLUMN_TEXT_2,
        SearchManager.SUGGEST_COLUMN_INTENT_DATA,
    };

    public HospitalSearchSuggestionsProvider() {
        super();
        // The base class keeps recent searches under this authority, but query below never calls
        // super, so those saved searches are not returned.
        setupSuggestions(AUTHORITY, MODE);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        // The typed text is read from the first selection argument; empty text yields a cursor
        // with no rows and no placeholder.
        String sLikeFilter = selectionArgs[0];
        if (TextUtils.isEmpty(sLikeFilter)) {
            return createEmptyMatrixCursor();
        }
        List<TblHospitalList> hospitalSuggestions = HospitalHelper.sortHospitalsByDistance(HospitalHelper.findHospitalWithName(sLikeFilter, 10));

        MatrixCursor suggestions = new MatrixCursor(PROJECTION);
        for (TblHospitalList hospitalSuggestion : hospitalSuggestions) {
            String[] values = new String[PROJECTION.length];
            values[0] = hospitalSuggestion.getId().toString();
            values[1] = hospitalSuggestion.getName();
            values[2] = hospitalSuggestion.getFormattedDistanceToCurrentLocation();
            // The hospital id doubles as intent data, so choosing a suggestion hands that id to
            // the receiving activity.
            values[3] = hospitalSuggestion.getId().toString();
            suggestions.addRow(values);
        }

        if (hospitalSuggestions.size() > 0) {
            return suggestions;
        } else {
            MatrixCursor empty = createEmptyMatrixCursor();
            String[] values = new String[PROJECTION.length];
            values[0] = "-1";
            values[1] = "No hospitals found";
            values[2] = "";
            values[3] = "-1";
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
