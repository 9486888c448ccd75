/*
 * Base screen for item search results. It takes a typed query, a tapped suggestion or a group id
 * from the launching intent, then lists matching items through a CursorLoader on the items content
 * provider. onCreate builds the adapter and its binder, checks once whether the specialty-filtered
 * search has any results, and starts loader 0. onCreateLoader turns the current searchParameter,
 * groupId and filterSpecialty into a query. The two filter actions flip filterSpecialty and
 * restart the same loader, and lastSearchType records how the current results were reached so
 * subclasses can log it. Subclasses supply only onItemClick.
 */
package com.galsaVel.mbssearch.views.search;

import android.app.LoaderManager;
import android.app.SearchManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.galsaVel.mbssearch.R;
import com.galsaVel.mbssearch.contentprovider.MBSContentProviderContract;
import com.galsaVel.mbssearch.model.AnalyticsHelper;
import com.galsaVel.mbssearch.model.DatabaseHelper;
import com.galsaVel.mbssearch.model.ItemHelper;
import com.galsaVel.mbssearch.model.dao.ViewGroups;
import com.galsaVel.mbssearch.views.MBSListActivity;

import java.sql.SQLException;

public abstract class AbstractSearchResultsActivity extends MBSListActivity implements LoaderManager.LoaderCallbacks<Cursor> {
    public final static String INTENT_PARAM_GROUP_ID = "groupId";

    private static String TAG = AbstractSearchResultsActivity.class.getName();

    /**
     * Never null once onCreate has run, because a missing query or data string is replaced with an
     * empty string.
     */
    protected String searchParameter = "";
    /**
     * Decimal text of the group id extra. "0", the value when the extra is absent, means a
     * free-text search instead of a group listing.
     */
    private String groupId = "";
    /**
     * True selects the specialty filter and false the schedule filter. It reaches the search URI
     * as the text "true" or "false".
     */
    private boolean filterSpecialty = true;
    /**
     * Set from the intent action and changed by the filter actions; SearchResultsActivity passes
     * it to analytics.
     */
    protected AnalyticsHelper.SearchType lastSearchType = AnalyticsHelper.SearchType.NONE;

    private SimpleCursorAdapter adapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_results);

        Intent intent = getIntent();

        // A typed search arrives as ACTION_SEARCH with the query extra, and a tapped suggestion
        // arrives as ACTION_VIEW with the suggestion's data string.
        if (TextUtils.equals(Intent.ACTION_SEARCH, intent.getAction())) {
            searchParameter = intent.getStringExtra(SearchManager.QUERY);
            lastSearchType = AnalyticsHelper.SearchType.SEARCH_BUTTON;
            setSearchLayout();
        }

        if (TextUtils.equals(Intent.ACTION_VIEW, intent.getAction())) {
            searchParameter = intent.getDataString();

            // "-1" marks the "no suggestions" entry
            if (TextUtils.equals(searchParameter, "-1") ) {
                finish();
                return;
            }

            lastSearchType = AnalyticsHelper.SearchType.SUGGESTED_TEXT;
            setSearchLayout();
        }

        searchParameter = (null == searchParameter) ? "" : searchParameter;
        groupId = "" + getIntent().getLongExtra(INTENT_PARAM_GROUP_ID, 0);

        // With no group the title is the search text. Otherwise the group's name is looked up, and
        // on a database error the title is left unchanged.
        if (TextUtils.equals(groupId, "0")) {
            setTitle(searchParameter);
        }
        else {
            try {
                ViewGroups viewGroup = DatabaseHelper.getInstance().getViewGroupsDao().queryForId(Long.parseLong(groupId));

                setTitle(viewGroup.getName());
            } catch (SQLException e) {
                Log.w(TAG, "Could not get view group name", e);
            }
        }

        // SimpleCursorAdapter pairs columns and views by position, so the first PROJECTION column
        // fills index and the second fills description.
        final int[] to = { R.id.index, R.id.description };

        adapter = new SimpleCursorAdapter(
            this,
                R.layout.cell_search_results,
            null,
            MBSContentProviderContract.TblItems.PROJECTION,
            to,
            0
        );

        // Only the description view is handled here; returning false for other views lets the
        // adapter set their text itself. Columns 0 and 2 of the row pick the dot colour. The row's
        // dot and checkmark are found two parents up from the description, so this depends on that
        // nesting in cell_search_results.
        adapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
                if (view.getId() != R.id.description) {
                    return false;
                }

                TextView textView = (TextView)view;
                textView.setText(Html.fromHtml(cursor.getString(columnIndex)));

                int itemId = cursor.getInt(0);
                int itemStart = cursor.getInt(2);

                int dotColor = ItemHelper.getItemDotColor(itemId, itemStart);

                PaintDrawable paint = new PaintDrawable();
                paint.getPaint().setColor(dotColor);
                paint.setCornerRadius(20f);

                View parent = ((View)view.getParent().getParent());

                View dotView = parent.findViewById(R.id.dot);
                dotView.setBackgroundDrawable(paint);

                ImageView checkmark = (ImageView)parent.findViewById(R.id.checkmark);
                // Search rows never show a checkmark. It is hidden on every bind because row views
                // are reused.
                checkmark.setVisibility(View.GONE);

                return true;
            }
        });
        setListAdapter(adapter);

        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                AbstractSearchResultsActivity.this.onItemClick(parent, view, position, id);
            }
        });

        // This cursor only counts specialty-filtered matches and is closed here; the loader fills
        // the list itself. With no matches the screen switches straight to the schedule filter,
        // which starts the loader on its own; otherwise loader 0 starts with the specialty filter.
        Cursor cursor = null;

        try {
            cursor = ItemHelper.findItems(searchParameter, filterSpecialty, null);

            if (cursor.getCount() == 0) {
                filterScheduleAction(null);
            }
            else {
                getLoaderManager().initLoader(0, null, this);
            }
        }
        finally {
            if (null != cursor) {
                cursor.close();
            }
        }
    }

    abstract protected void onItemClick(AdapterView<?> parent, View view, int position, long id);

    /**
     * Shows the filter header for typed or suggested searches. The specialty button starts
     * disabled because filterSpecialty starts true and the disabled button marks the active
     * filter.
     */
    private void setSearchLayout() {
        ((LinearLayout)findViewById(R.id.filter_header)).setVisibility(View.VISIBLE);

        Button specialtyButton = (Button)findViewById(R.id.filter_specialty);
        specialtyButton.setEnabled(false);

        ((TextView)findViewById(android.R.id.empty)).setText("No results found");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button behaves like back, with the same slide-to-right animation.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            overridePendingTransition(R.anim.navigation_left_to_center, R.anim.navigation_center_to_right);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.navigation_left_to_center, R.anim.navigation_center_to_right);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        if (!TextUtils.equals(groupId, "0")) {
            return new CursorLoader(
                    this,
                    MBSContentProviderContract.TblItems.CONTENT_URI,
                    MBSContentProviderContract.TblItems.PROJECTION,
                    null,
                    new String[] { groupId },
                    null
            );
        }

        return new CursorLoader(
            this,
            MBSContentProviderContract.TblItems.SEARCH_CONTENT_URI,
            MBSContentProviderContract.TblItems.PROJECTION,
            null,
            new String[] { searchParameter, Boolean.toString(filterSpecialty) },
            null
        );
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
        ((SimpleCursorAdapter)getListAdapter()).swapCursor(cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {
        ((SimpleCursorAdapter)getListAdapter()).swapCursor(null);
    }

    /**
     * Does nothing if the specialty filter is already active. Otherwise it enables the schedule
     * button, disables this one, and restarts loader 0 so that onCreateLoader reads the new flag.
     */
    public void filterSpecialtyAction(View view) {
        if (filterSpecialty) {
            return;
        }

        filterSpecialty = true;

        Button specialtyButton = (Button)findViewById(R.id.filter_specialty);
        Button scheduleButton = (Button)findViewById(R.id.filter_schedule);

        specialtyButton.setEnabled(false);
        scheduleButton.setEnabled(true);

        lastSearchType = AnalyticsHelper.SearchType.SEGMENT_SPECIALTY;

        getLoaderManager().restartLoader(0, null, this);
        adapter.notifyDataSetChanged();
    }

    /**
     * Mirror of filterSpecialtyAction for the schedule filter. onCreate also calls it with null
     * when the specialty search finds nothing, and restartLoader then starts loader 0 for the
     * first time.
     */
    public void filterScheduleAction(View view) {
        if (!filterSpecialty) {
            return;
        }

        filterSpecialty = false;

        Button specialtyButton = (Button)findViewById(R.id.filter_specialty);
        Button scheduleButton = (Button)findViewById(R.id.filter_schedule);

        specialtyButton.setEnabled(true);
        scheduleButton.setEnabled(false);

        lastSearchType = AnalyticsHelper.SearchType.SEGMENT_SCHEDULE;

        getLoaderManager().restartLoader(0, null, this);
        adapter.notifyDataSetChanged();
    }

    /**
     * Does nothing in this class; SearchResultsActivity overrides it to open the advertising page.
     */
    public void onBannerAdAction(View view) {

    }
}
