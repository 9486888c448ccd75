/*
 * Looks up surgeon records in two ways: a single surgeon by primary key through the ORM DAO, or
 * several by a name substring through a raw SQL query whose matching IDs are each fetched again by
 * primary key. Neither method throws on database failure; each returns null or a partial list
 * instead.
 */
package com.galsaVel.mbssearch.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.galsaVel.mbssearch.model.dao.TblSurgeons;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * This class contains static methods for dealing with surgeon objects in the database.
 */
public class SurgeonHelper {
    private static final String TAG = SurgeonHelper.class.getName();

    private static final String FIND_SURGEON_BY_NAME_QUERY_STR = "SELECT SurgeonId FROM tblSurgeons WHERE SurgeonName LIKE ? ORDER BY SurgeonName ";

    public static TblSurgeons getSurgeon(long surgeonId) {
        TblSurgeons surgeon = null;
        try {
            DatabaseHelper databaseHelper = DatabaseHelper.getInstance();
            // ORMLite's queryForId returns null when no row has this ID, and a SQLException is
            // logged and also yields null, so callers must null-check.
            surgeon = databaseHelper.getTblSurgeonDao().queryForId(surgeonId);
        } catch (SQLException e) {
            Log.w(TAG, "Could not get surgeon with ID '" + surgeonId + "'", e);
        }
        return surgeon;
    }

    public static List<TblSurgeons> findSurgeonWithName(String name, int max){
        // Only max is spliced into the SQL text. The name is bound as a parameter wrapped in
        // wildcards, so "smi" becomes "%smi%" and matches both "Smith" and "Goldsmith".
        String sqlQuery = "SELECT SurgeonId FROM tblSurgeons WHERE SurgeonName LIKE ? ORDER BY SurgeonName  LIMIT "+max+" ";
        String[] selectionArgs = {
                "%" + name + "%"
        };
        Cursor results = null;
        List<TblSurgeons> surgeons = new ArrayList<>();
        try {
            SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
            results = db.rawQuery(sqlQuery, selectionArgs);

            while (results.moveToNext()) {
                // Each matching ID costs a second query through getSurgeon, and any null it
                // returns is added to the list as is.
                surgeons.add(SurgeonHelper.getSurgeon(results.getLong(0)));
            }
        } catch (Exception e) {
            // a failed query yields the surgeons found so far
        } finally {
            if (results != null) results.close();
        }

        return surgeons;
    }
}
