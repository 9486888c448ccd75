/*
 * Serves read-only queries over the app's SQLite database for group lists, items, answer options
 * and surgeons. query first vets the caller's sortOrder with checkSortOrder, then maps the URI
 * through URI_MATCHER to one of six codes. For each code it runs raw SQL on the DatabaseHelper
 * database, binding selectionArgs to the ? placeholders, except item searches, which go to
 * ItemHelper.findItems. Each query aliases a key column as _id, and the surgeon list gets an "Add
 * surgeon" row placed before the real rows. getType, insert, update and delete do nothing.
 */
package com.galsaVel.mbssearch.contentprovider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.galsaVel.mbssearch.model.DatabaseHelper;
import com.galsaVel.mbssearch.model.ItemHelper;

import java.util.regex.Pattern;

public class MBSContentProvider extends ContentProvider {

    private static final int VIEW_GROUP_LIST = 1;
    private static final int VIEW_GROUP_INITIATION_LIST = 2;
    private static final int TBL_ITEM_LIST = 3;
    private static final int TBL_ITEM_SEARCH = 4;
    private static final int TBL_ANSWER_OPTIONS_LIST = 5;
    private static final int TBL_SURGEONS_LIST = 6;

    /**
     * Paths come from MBSContentProviderContract, so a path changed there changes which URIs reach
     * each code here.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Matches one ORDER BY term: a bare or dotted name, or a name quoted with "", [] or ``. It may
     * be followed by COLLATE and a collation name, then ASC or DESC. For example "Name COLLATE
     * NOCASE DESC" passes and "Name)" does not.
     */
    private static final Pattern SORT_TERM = Pattern.compile(
            "^\\s*(?:[\\w.]+|\"[^\"]*\"|\\[[^\\]]*\\]|`[^`]*`)(?:\\s+COLLATE\\s+\\w+)?(?:\\s+(?:ASC|DESC))?\\s*$",
            Pattern.CASE_INSENSITIVE);

    static {
        URI_MATCHER.addURI(MBSContentProviderContract.AUTHORITY, MBSContentProviderContract.ViewGroup.BASE_PATH, VIEW_GROUP_LIST);
        URI_MATCHER.addURI(MBSContentProviderContract.AUTHORITY, MBSContentProviderContract.ViewGroup.INITIATION_PATH, VIEW_GROUP_INITIATION_LIST);
        URI_MATCHER.addURI(MBSContentProviderContract.AUTHORITY, MBSContentProviderContract.TblItems.BASE_PATH, TBL_ITEM_LIST);
        URI_MATCHER.addURI(MBSContentProviderContract.AUTHORITY, MBSContentProviderContract.TblItems.BASE_SEARCH_PATH, TBL_ITEM_SEARCH);
        URI_MATCHER.addURI(MBSContentProviderContract.AUTHORITY, MBSContentProviderContract.TblAnswerOptions.BASE_PATH, TBL_ANSWER_OPTIONS_LIST);
        URI_MATCHER.addURI(MBSContentProviderContract.AUTHORITY, MBSContentProviderContract.TblSurgeons.BASE_PATH, TBL_SURGEONS_LIST);
    }

    @Override
    public boolean onCreate() {
        // Nothing is opened here; each query fetches the database from DatabaseHelper, which
        // MBSApplication configures at start-up.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {

        // Runs before any SQL is built, because a non-empty sortOrder is pasted straight into the
        // ORDER BY clauses below.
        checkSortOrder(sortOrder);

        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
        Cursor cursor;
        switch (URI_MATCHER.match(uri)) {
            case VIEW_GROUP_LIST:
                // Expects one argument, the parent id; without a sortOrder, rows come in ascending
                // SortIndex order.
                cursor = db.rawQuery(TextUtils.isEmpty(sortOrder) ?
                        "SELECT GroupId, Name, ParentId, SortIndex, Id as _id FROM viewGroups " +
                            "WHERE ParentId = ? ORDER BY " + MBSContentProviderContract.ViewGroup.Columns.SORT_INDEX + " ASC " :
                        "SELECT GroupId, Name, ParentId, SortIndex, Id as _id FROM viewGroups " +
                        "WHERE ParentId = ? ORDER BY " + sortOrder + " ",
                    selectionArgs);
                break;
            case VIEW_GROUP_INITIATION_LIST:
                // The argument is a FullGroupId, which the subquery turns into the tblGroup Id
                // used as ParentId. LIMIT 18 sits outside the conditional, so it applies with
                // either ordering.
                cursor = db.rawQuery((TextUtils.isEmpty(sortOrder) ?
                        "SELECT GroupId, Name, ParentId, SortIndex, Id as _id, SubgroupsCount, FullGroupId, ExcludeInSearch FROM viewGroups " +
                        "WHERE ParentId = (SELECT [Id] FROM tblGroup WHERE FullGroupId = ?) ORDER BY " + MBSContentProviderContract.ViewGroup.Columns.SORT_INDEX + " ASC " :
                        "SELECT GroupId, Name, ParentId, SortIndex, Id as _id, SubgroupsCount, FullGroupId, ExcludeInSearch FROM viewGroups " +
                        "WHERE ParentId = (SELECT [Id] FROM tblGroup WHERE FullGroupId = ?) ORDER BY " + sortOrder + " ")
                        + "LIMIT 18",
                    selectionArgs);
                break;
            case TBL_ITEM_LIST:
                // Index is quoted because INDEX is an SQL keyword; it is aliased to _id, the
                // column name cursor adapters look for.
                cursor = db.rawQuery(TextUtils.isEmpty(sortOrder)
                        ? "SELECT " + MBSContentProviderContract.TblItems.Columns.ITEM_NUM + ", " + MBSContentProviderContract.TblItems.Columns.DESCRIPTION + ", " + MBSContentProviderContract.TblItems.Columns.CATEGORY + ", \"Index\" as _id " +
                            "FROM " + MBSContentProviderContract.TblItems.TABLE_NAME + " " +
                            "WHERE FK_GroupId = ? ORDER BY " + MBSContentProviderContract.TblItems.Columns.ITEM_NUM + " ASC " :
                            "SELECT " + MBSContentProviderContract.TblItems.Columns.ITEM_NUM + ", " + MBSContentProviderContract.TblItems.Columns.DESCRIPTION + ", " + MBSContentProviderContract.TblItems.Columns.CATEGORY + ", \"Index\" as _id " +
                            "FROM " + MBSContentProviderContract.TblItems.TABLE_NAME + " " +
                            "WHERE FK_GroupId = ? ORDER BY " + sortOrder + " ",
                    selectionArgs);
                break;
            case TBL_ITEM_SEARCH:
                // Takes the search text from the first argument and a flag from the second.
                // Boolean.valueOf gives true only for "true" in any letter case, and false for
                // anything else, including null.
                cursor = ItemHelper.findItems(
                        selectionArgs[0],
                        Boolean.valueOf(selectionArgs[1]),
                        sortOrder
                );
                break;
            case TBL_ANSWER_OPTIONS_LIST:
                // Takes two arguments in this order: the question id, then the set id. The default
                // order "_id ASC" refers to the OptionId alias.
                cursor = db.rawQuery(TextUtils.isEmpty(sortOrder)
                        ? "SELECT " + MBSContentProviderContract.TblAnswerOptions.Columns.OPTION + ", " + MBSContentProviderContract.TblAnswerOptions.Columns.SET_ID + ", " + MBSContentProviderContract.TblAnswerOptions.Columns.QUESTION_ID + ", OptionId as _id " +
                            "FROM " + MBSContentProviderContract.TblAnswerOptions.TABLE_NAME + " " +
                            "WHERE " + MBSContentProviderContract.TblAnswerOptions.Columns.QUESTION_ID + " = ? AND " + MBSContentProviderContract.TblAnswerOptions.Columns.SET_ID + " = ? ORDER BY " + MBSContentProviderContract.TblAnswerOptions.Columns.SORT_ORDER_DEFAULT + " " :
                            "SELECT " + MBSContentProviderContract.TblAnswerOptions.Columns.OPTION + ", " + MBSContentProviderContract.TblAnswerOptions.Columns.SET_ID + ", " + MBSContentProviderContract.TblAnswerOptions.Columns.QUESTION_ID + ", OptionId as _id " +
                            "FROM " + MBSContentProviderContract.TblAnswerOptions.TABLE_NAME + " " +
                            "WHERE " + MBSContentProviderContract.TblAnswerOptions.Columns.QUESTION_ID + " = ? AND " + MBSContentProviderContract.TblAnswerOptions.Columns.SET_ID + " = ? ORDER BY " + sortOrder + " "
                    , selectionArgs);
                break;
            case TBL_SURGEONS_LIST:
                Cursor surgeonsCursor = db.rawQuery(TextUtils.isEmpty(sortOrder)
                        ? "SELECT " + MBSContentProviderContract.TblSurgeons.Columns.SURGEON_NAME + ", " + MBSContentProviderContract.TblSurgeons.Columns.SURGEON_ID + " as _id " +
                            "FROM " + MBSContentProviderContract.TblSurgeons.TABLE_NAME + " " +
                            "ORDER BY " + MBSContentProviderContract.TblSurgeons.Columns.SORT_ORDER_DEFAULT + " "
                        : "SELECT " + MBSContentProviderContract.TblSurgeons.Columns.SURGEON_NAME + ", " + MBSContentProviderContract.TblSurgeons.Columns.SURGEON_ID + " as _id " +
                            "FROM " + MBSContentProviderContract.TblSurgeons.TABLE_NAME + " " +
                            "ORDER BY " + sortOrder + " "
                    , selectionArgs);

                // The extra row uses the same column names as the SQL result, where _id is the
                // alias of SurgeonId. The merged cursor therefore reads as one list whose first
                // row is "Add surgeon" with id -1.
                MatrixCursor injectedCursor = new MatrixCursor(new String[] { MBSContentProviderContract.TblSurgeons.Columns.SURGEON_NAME, MBSContentProviderContract.TblSurgeons.Columns._ID });
                injectedCursor.addRow(new String[] { "Add surgeon", "-1"} );
                Cursor[] cursors = { injectedCursor, surgeonsCursor };
                cursor = new MergeCursor(cursors);
                break;
            default:
                // If the URI doesn't match any of the known patterns, throw an exception.
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }

        return cursor;
    }

    /**
     * Splitting with a limit of -1 keeps empty pieces. So "Name," yields a blank term that fails
     * the pattern, and the whole sortOrder is rejected with IllegalArgumentException.
     */
    private static void checkSortOrder(String sortOrder) {
        if (TextUtils.isEmpty(sortOrder)) {
            return;
        }
        for (String term : sortOrder.split(",", -1)) {
            if (!SORT_TERM.matcher(term).matches()) {
                throw new IllegalArgumentException("Invalid sort order: " + sortOrder);
            }
        }
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported, and the write methods below change nothing: insert returns
        // null, and delete and update report zero rows.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }

}
