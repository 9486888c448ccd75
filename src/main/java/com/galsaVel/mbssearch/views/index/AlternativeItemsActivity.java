/*
 * Lists the alternative items linked to one item, loaded by index from the intent, and opens
 * ItemDetailActivity for the tapped row. Links whose item cannot be loaded are removed first, so
 * getItem, getItemId and getView can look up an item for each position. getItemId returns the
 * linked item's index, and the click listener passes that ID on as the detail screen's "itemIndex"
 * extra. Each row shows the item number, HTML description and coloured dot, with the checkmark
 * hidden.
 */
package com.galsaVel.mbssearch.views.index;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.galsaVel.mbssearch.R;
import com.galsaVel.mbssearch.model.ItemHelper;
import com.galsaVel.mbssearch.model.dao.TblAdditionalItems;
import com.galsaVel.mbssearch.model.dao.TblItems;
import com.galsaVel.mbssearch.views.MBSListActivity;

import java.util.Iterator;
import java.util.List;

public class AlternativeItemsActivity extends MBSListActivity {

    /**
     * Used both to read this screen's item and to pass the tapped item to ItemDetailActivity,
     * which reads the same "itemIndex" key.
     */
    public static final String INTENT_PARAM_ITEM_INDEX = "itemIndex";

    @SuppressWarnings("unused")
    private static final String TAG = AlternativeItemsActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_listview);

        TblItems tblItem = ItemHelper.getItem(getIntent().getLongExtra(
                INTENT_PARAM_ITEM_INDEX, 0));
        // On a failed load only the dialog is shown, and onCreate returns before an adapter is
        // set.
        if (tblItem == null) {
            new AlertDialog.Builder(this).setTitle("Error")
                    .setMessage("Could not load item")
                    .setPositiveButton("OK", null).show();
            return;
        }

        // The list is pruned in place, so the adapter that captures it only sees links with a
        // loadable item.
        final List<TblAdditionalItems> additionalItems = ItemHelper.getAlternativeItems(tblItem);
        // A link whose item is not in the database has no row to show or open.
        Iterator<TblAdditionalItems> links = additionalItems.iterator();
        while (links.hasNext()) {
            if (ItemHelper.getItem(links.next()) == null) {
                links.remove();
            }
        }

        setListAdapter(new ListAdapter() {

            @Override
            public boolean areAllItemsEnabled() {
                return true;
            }

            @Override
            public boolean isEnabled(int position) {
                return true;
            }

            // The links never change after onCreate, so there is nothing to notify and observers
            // are not kept.
            @Override
            public void registerDataSetObserver(DataSetObserver observer) {
                // No-op
            }

            @Override
            public void unregisterDataSetObserver(DataSetObserver observer) {
                // No-op
            }

            @Override
            public int getCount() {
                // One row per remaining link; there are no header or action rows.
                return additionalItems.size();
            }

            @Override
            public Object getItem(int position) {
                TblAdditionalItems tblAlternativeItem = additionalItems.get(position);
                return ItemHelper.getItem(tblAlternativeItem);
            }

            @Override
            public long getItemId(int position) {
                // The ID is the linked item's index; the ListView hands it to onItemClick, which
                // uses it to open that item.
                TblAdditionalItems tblAlternativeItem = additionalItems.get(position);
                TblItems tblItem = ItemHelper.getItem(tblAlternativeItem);
                return tblItem.getIndex();
            }

            @Override
            public boolean hasStableIds() {
                return true;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TblAdditionalItems tblAlternativeItem = additionalItems.get(position);
                TblItems tblItem = ItemHelper.getItem(tblAlternativeItem);

                if (tblItem == null) {
                    return null;
                }

                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(
                            R.layout.cell_search_results, parent,
                            false);
                }

                TextView tv = (TextView) convertView.findViewById(R.id.index);
                // The empty-string prefix turns the item number into text.
                tv.setText("" + tblItem.getItemNum());

                tv = (TextView) convertView.findViewById(R.id.description);
                tv.setText(Html.fromHtml(tblItem.getDescription()));

                // ItemHelper picks the dot colour from the item number and category; both are
                // unboxed here.
                int color = ItemHelper.getItemDotColor(tblItem.getItemNum().intValue(),
                        tblItem.getCategory().intValue());
                PaintDrawable pd = new PaintDrawable();
                pd.getPaint().setColor(color);
                pd.setCornerRadius(20);
                View dotView = convertView.findViewById(R.id.dot);
                dotView.setBackgroundDrawable(pd);

                ImageView checkmark = (ImageView) convertView.findViewById(R.id.checkmark);
                // GONE rather than INVISIBLE, so the shared cell_search_results layout keeps no
                // space for a checkmark on this screen.
                checkmark.setVisibility(View.GONE);

                return convertView;
            }

            @Override
            public int getItemViewType(int position) {
                // With one view type, every recycled convertView is a cell_search_results row.
                return 0;
            }

            @Override
            public int getViewTypeCount() {
                return 1;
            }

            @Override
            public boolean isEmpty() {
                return false;
            }
        });

        getListView().setOnItemClickListener(
                new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        Intent intent = new Intent(AlternativeItemsActivity.this,
                                ItemDetailActivity.class);
                        // id is the value from getItemId, the alternative item's index.
                        intent.putExtra(INTENT_PARAM_ITEM_INDEX, id);
                        startActivity(intent);
                        overridePendingTransition(R.anim.navigation_right_to_center,
                                R.anim.navigation_center_to_left);
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up acts like Back; onBackPressed already sets the same closing transition.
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
}
