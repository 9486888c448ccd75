/*
 * Browses a tree of view groups: each screen lists the child groups of one parent ID, which a
 * CursorLoader fetches from the content provider and a SimpleCursorAdapter shows. Tapping a group
 * runs an ORMLite count of its children: if it has any, another BrowseActivity opens for that
 * group, otherwise the group's items open in SearchResultsActivity or, in initiation mode,
 * AddInitiationItemSearchResultsActivity. The parentId field is set in onCreate before the loader
 * starts and is read by the loader and by the back handling, where "0" marks the root screen,
 * which closes without the slide animation.
 */
package com.galsaVel.mbssearch.views.index;

import android.app.AlertDialog;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleCursorAdapter;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.galsaVel.mbssearch.R;
import com.galsaVel.mbssearch.contentprovider.MBSContentProviderContract;
import com.galsaVel.mbssearch.model.DatabaseHelper;
import com.galsaVel.mbssearch.model.dao.ViewGroups;
import com.galsaVel.mbssearch.views.MBSListActivity;
import com.galsaVel.mbssearch.views.search.AddInitiationItemSearchResultsActivity;
import com.galsaVel.mbssearch.views.search.SearchResultsActivity;

import java.sql.SQLException;

public class BrowseActivity extends MBSListActivity {

    /**
     * When true, group leaves open the initiation results screen instead of the normal search
     * results.
     */
    public static final String INTENT_PARAM_IS_INITIATION = "isInitiation";
    public static final String INTENT_PARAM_PARENT_ID = "parentId";

    private static String TAG = BrowseActivity.class.getName();

    /**
     * Parent group ID as text, passed to the loader as its only selection argument.
     */
    private String parentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview);

        // Initiation mode starts at the fixed parent ID "3.T10" with the initiation content URI;
        // its child screens get a parent ID and list by it like the other screens. Otherwise the
        // parent ID is the long extra as text, "0" when it is missing.
        final boolean isInitiation = getIntent().getBooleanExtra(INTENT_PARAM_IS_INITIATION, false);
        final boolean isInitiationTop = isInitiation && !getIntent().hasExtra(INTENT_PARAM_PARENT_ID);
        if (isInitiationTop) {
            setTitle("Initiation");
            parentId = "3.T10";
        } else {
            parentId = "" + getIntent().getLongExtra(INTENT_PARAM_PARENT_ID, 0);

            // The root "0" has no group row to name, so its title is left as it is.
            if (!TextUtils.equals(parentId, "0")) {
                try {
                    ViewGroups group = DatabaseHelper.getInstance().getViewGroupsDao()
                            .queryForId(Long.parseLong(parentId));
                    setTitle(group.getName());
                } catch (SQLException e) {
                    // A failed name lookup is only logged; the list still loads with the default
                    // title.
                    Log.w(TAG, "Could not get view group name", e);
                }
            }
        }

        // PROJECTION columns fill the group_id and name views in order; the adapter starts with no
        // cursor until the loader delivers one. A cursor adapter takes each row's ID from its _id
        // column, and the click listener receives that ID as the group's ID.
        SimpleCursorAdapter adapter = new SimpleCursorAdapter(this,
                R.layout.cell_browse, null, MBSContentProviderContract.ViewGroup.PROJECTION,
                new int[]{R.id.group_id, R.id.name}, 0);
        setListAdapter(adapter);

        getListView().setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        try {
                            Dao<ViewGroups, Long> groupsDao =
                                    DatabaseHelper.getInstance().getViewGroupsDao();

                            QueryBuilder<ViewGroups, Long> queryBuilder = groupsDao.queryBuilder();
                            // setCountOf turns the prepared query into a COUNT, so countOf returns
                            // how many groups have this one as parent.
                            queryBuilder.setCountOf(true);
                            Where<ViewGroups, Long> where = queryBuilder.where();
                            where.eq("ParentId", id);
                            PreparedQuery<ViewGroups> preparedQuery = queryBuilder.prepare();

                            // For example, a group with 3 children opens another browse screen
                            // listing them; a group with 0 children falls through to its results
                            // screen.
                            if (groupsDao.countOf(preparedQuery) > 0) {
                                Intent intent = new Intent(BrowseActivity.this,
                                        BrowseActivity.class);
                                // The initiation flag is forwarded, so leaves of child screens
                                // still open the initiation results.
                                intent.putExtra(INTENT_PARAM_PARENT_ID, id);
                                intent.putExtra(INTENT_PARAM_IS_INITIATION, isInitiation);
                                startActivity(intent);
                                overridePendingTransition(R.anim.navigation_right_to_center,
                                        R.anim.navigation_center_to_left);
                                return;
                            }
                        } catch (SQLException e) {
                            new AlertDialog.Builder(BrowseActivity.this)
                                    .setTitle("Error")
                                    .setMessage("Could not load item")
                                    .setPositiveButton("OK", null).show();
                            Log.e(TAG, "Error occurred while loading item with ID '" + id + "'");
                            return;
                        }

                        // Leaf group: the results screen is chosen by the initiation flag and
                        // given the group ID under "groupId".
                        Intent intent;
                        if (isInitiation) {
                            intent = new Intent(BrowseActivity.this,
                                    AddInitiationItemSearchResultsActivity.class);
                        } else {
                            intent = new Intent(BrowseActivity.this,
                                    SearchResultsActivity.class);
                        }
                        intent.putExtra("groupId", id);
                        startActivity(intent);
                        overridePendingTransition(R.anim.navigation_right_to_center,
                                R.anim.navigation_center_to_left);
                    }
                });

        // Loader 0 is created once; initLoader reuses an existing loader with this ID instead of
        // querying again.
        getLoaderManager().initLoader(0, null, new LoaderManager.LoaderCallbacks<Cursor>() {

            @Override
            public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                Loader<Cursor> loader;
                // Only the top initiation screen uses the initiation URI; its child screens list
                // by parent ID through the normal URI.
                if (isInitiationTop) {
                    // The selection string is null, so parentId is passed only as the selection
                    // argument.
                    loader = new CursorLoader(BrowseActivity.this,
                            MBSContentProviderContract.ViewGroup.INITIATION_CONTENT_URI,
                            MBSContentProviderContract.ViewGroup.PROJECTION, null,
                            new String[]{parentId}, null);
                } else {
                    loader = new CursorLoader(BrowseActivity.this,
                            MBSContentProviderContract.ViewGroup.CONTENT_URI,
                            MBSContentProviderContract.ViewGroup.PROJECTION, null,
                            new String[]{parentId}, null);
                }
                return loader;
            }

            // swapCursor leaves closing the old cursor to the loader that owns it.
            @Override
            public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
                ((SimpleCursorAdapter) getListAdapter()).swapCursor(cursor);
            }

            // Drops the adapter's reference before the loader closes the cursor.
            @Override
            public void onLoaderReset(Loader<Cursor> loader) {
                ((SimpleCursorAdapter) getListAdapter()).swapCursor(null);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            // The root screen ("0") closes without the slide, mirroring onBackPressed.
            if (!TextUtils.equals(parentId, "0")) {
                overridePendingTransition(R.anim.navigation_left_to_center, R.anim.navigation_center_to_right);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Only screens below the root play the reverse slide when closed.
        if (!TextUtils.equals(parentId, "0")) {
            overridePendingTransition(R.anim.navigation_left_to_center, R.anim.navigation_center_to_right);
        }
    }
}
