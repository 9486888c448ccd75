/*
 * Shows, for one item loaded by index from the intent, a list of two action rows ("Add same", "Add
 * new"), a section header, then the item's linked additional items followed by its custom
 * additional items. Tapping a linked row flips its stored selection, tapping a custom row removes
 * it, "Add same" adds the item itself as a custom additional item, and "Add new" opens
 * AddAdditionalItemsActivity. The anonymous adapter and the click listener share the two captured
 * lists and dataSetObservable. Both use the same offset of three fixed rows, so they must change
 * together. After each change the custom list is reloaded in place, observers are notified and
 * visible rows redrawn so checkmarks follow the stored state.
 */
package com.galsaVel.mbssearch.views.index;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.DataSetObservable;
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

public class AdditionalItemsActivity extends MBSListActivity {

    /**
     * Intent key for the item's index; when the extra is missing getLongExtra falls back to 0.
     */
    public static final String INTENT_PARAM_ITEM_INDEX = "itemIndex";

    @SuppressWarnings("unused")
    private static final String TAG = AdditionalItemsActivity.class.getName();

    /**
     * Shared by the adapter and the click listener: the adapter registers the ListView's observers
     * here, so notifyChanged in the click listener reaches the list and makes it re-read getCount.
     */
    private final DataSetObservable dataSetObservable = new DataSetObservable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_listview);

        final TblItems tblItem = ItemHelper.getItem(getIntent().getLongExtra(
                INTENT_PARAM_ITEM_INDEX, 0));
        // On a failed load only the dialog is shown and onCreate returns before any adapter or
        // click listener is set, so the screen stays on an empty list.
        if (tblItem == null) {
            new AlertDialog.Builder(this).setTitle("Error")
                    .setMessage("Could not load item")
                    .setPositiveButton("OK", null).show();
            return;
        }

        final List<TblAdditionalItems> additionalItems = ItemHelper.getAdditionalItems(tblItem);
        // A link whose item is not in the database has no row to show or tick.
        Iterator<TblAdditionalItems> links = additionalItems.iterator();
        while (links.hasNext()) {
            if (ItemHelper.getItem(links.next()) == null) {
                links.remove();
            }
        }
        // This list object is captured by the adapter and later refilled with clear and addAll
        // rather than replaced, so the adapter always sees the current custom items.
        final List<TblItems> customAdditionalItems = ItemHelper.getCustomAdditionalItems(this, tblItem);

        setListAdapter(new ListAdapter() {

            @Override
            public boolean areAllItemsEnabled() {
                return true;
            }

            @Override
            public boolean isEnabled(int position) {
                return true;
            }

            // The list view is told of each change through dataSetObservable.
            @Override
            public void registerDataSetObserver(DataSetObserver observer) {
                dataSetObservable.registerObserver(observer);
            }

            @Override
            public void unregisterDataSetObserver(DataSetObserver observer) {
                dataSetObservable.unregisterObserver(observer);
            }

            @Override
            public int getCount() {
                // Three fixed rows come before the items; for example, 2 linked and 1 custom item
                // give 6 rows.
                return additionalItems.size() + customAdditionalItems.size() + 3;
            }

            // Maps a list position to its item, null for the fixed rows 0 to 2. With 2 linked and
            // 1 custom item, position 4 gives relative 1, the second link's item, and position 5
            // gives relative 2, minus 2, custom index 0.
            private TblItems getAdditionalItemAtPosition(int position) {
                if (position < 3) {
                    return null;
                }

                int relativePosition = position - 3;
                if (relativePosition < additionalItems.size()) {
                    TblAdditionalItems tblAdditionalItem = additionalItems.get(relativePosition);
                    // Links whose item could not be loaded were dropped in onCreate, so this
                    // lookup finds an item for each remaining link.
                    return ItemHelper.getItem(tblAdditionalItem);

                }
                relativePosition -= additionalItems.size();
                return customAdditionalItems.get(relativePosition);
            }

            @Override
            public Object getItem(int position) {
                return getAdditionalItemAtPosition(position);
            }

            @Override
            public long getItemId(int position) {
                // The fixed rows have no item, so their position serves as their ID; item rows use
                // the item's index.
                TblItems item = getAdditionalItemAtPosition(position);
                if (item == null) {
                    return position;
                }
                return item.getIndex();
            }

            @Override
            public boolean hasStableIds() {
                return true;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows 0 and 1 share view type 0, so a recycled convertView here is always a
                // cell_text_sublabel layout and only its label text needs setting.
                if (position == 0 || position == 1) {
                    if (convertView == null) {
                        convertView = getLayoutInflater().inflate(R.layout.cell_text_sublabel, parent, false);
                    }
                    ((ImageView) convertView.findViewById(R.id.arrow)).setVisibility(View.VISIBLE);
                    TextView textView = (TextView) convertView.findViewById(R.id.label);
                    if (position == 0) {
                        textView.setText("Add same");
                    } else {
                        textView.setText("Add new");
                    }
                    return convertView;
                } else if (position == 2) {
                    if (convertView == null) {
                        convertView = getLayoutInflater().inflate(R.layout.cell_section_header, parent, false);
                    }
                    TextView tv = (TextView) convertView.findViewById(R.id.label);
                    tv.setText("ITEMS");
                    return convertView;
                }

                TblItems additionalItem = getAdditionalItemAtPosition(position);
                if (additionalItem == null) {
                    return convertView;
                }

                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.cell_search_results, parent, false);
                }

                TextView tv = (TextView) convertView.findViewById(R.id.index);
                // The empty-string prefix turns the item number into text for setText.
                tv.setText("" + additionalItem.getItemNum());

                tv = (TextView) convertView.findViewById(R.id.description);
                // Descriptions are rendered as HTML markup, not shown as plain text.
                tv.setText(Html.fromHtml(additionalItem.getDescription()));

                // ItemHelper picks the dot colour from the item number and category; both are
                // unboxed here.
                int color = ItemHelper.getItemDotColor(additionalItem.getItemNum().intValue(),
                        additionalItem.getCategory().intValue());
                // A PaintDrawable with a 20-pixel corner radius draws the coloured dot as the row
                // background of the dot view.
                PaintDrawable pd = new PaintDrawable();
                pd.getPaint().setColor(color);
                pd.setCornerRadius(20);
                View dotView = convertView.findViewById(R.id.dot);
                dotView.setBackgroundDrawable(pd);

                ImageView checkmark = (ImageView) convertView.findViewById(R.id.checkmark);

                // Linked rows show their stored selection; rows past the linked items are custom
                // items, which are always ticked because being in the list means they were added.
                int relativePosition = position - 3;
                if (relativePosition < additionalItems.size()) {
                    TblAdditionalItems tblAdditionalItem = additionalItems.get(relativePosition);
                    if (ItemHelper.isAdditionalItemSelected(AdditionalItemsActivity.this, tblItem, tblAdditionalItem)) {
                        checkmark.setVisibility(View.VISIBLE);
                    } else {
                        checkmark.setVisibility(View.INVISIBLE);
                    }
                } else {
                    checkmark.setVisibility(View.VISIBLE);
                }

                return convertView;
            }

            @Override
            public int getItemViewType(int position) {
                // Type numbers must stay within 0 to getViewTypeCount() - 1 so the ListView
                // recycles each row only into a view of the same layout.
                if (position == 0 || position == 1) {
                    return 0;
                }
                if (position == 2) {
                    return 1;
                }
                return 2;
            }

            @Override
            public int getViewTypeCount() {
                return 3;
            }

            @Override
            public boolean isEmpty() {
                // There are always at least the three fixed rows, so the list is never empty.
                return false;
            }
        });

        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Row 2 is the section header and does nothing when tapped.
                if (position == 2) {
                    // No-op
                    return;
                }
                if (position == 0) {
                    // The item is added as its own custom additional item, then the list is
                    // reloaded from ItemHelper so it matches what was stored.
                    ItemHelper.addCustomAdditionalItem(AdditionalItemsActivity.this, tblItem, tblItem);
                    customAdditionalItems.clear();
                    customAdditionalItems.addAll(ItemHelper.getCustomAdditionalItems(AdditionalItemsActivity.this, tblItem));
                    // notifyChanged updates the row count, and invalidateViews redraws visible
                    // rows so their checkmarks match the new state.
                    dataSetObservable.notifyChanged();
                    getListView().invalidateViews();
                } else if (position == 1) {
                    // Opens the screen for choosing a new item; no extra is passed with the
                    // intent.
                    Intent intent = new Intent(AdditionalItemsActivity.this,
                            AddAdditionalItemsActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.navigation_right_to_center,
                            R.anim.navigation_center_to_left);
                } else {
                    // Rows below the linked items toggle the link's stored selection; for example,
                    // with 2 links, position 3 toggles link 0.
                    int relativePosition = position - 3;
                    if (relativePosition < additionalItems.size()) {
                        TblAdditionalItems tblAdditionalItem = additionalItems.get(relativePosition);

                        boolean additionalItemSelected =
                                ItemHelper.isAdditionalItemSelected(AdditionalItemsActivity.this, tblItem, tblAdditionalItem);
                        ItemHelper.setAdditionalItemSelected(AdditionalItemsActivity.this,
                                tblItem, tblAdditionalItem, !additionalItemSelected);
                    } else {
                        // Past the links, the row is a custom item: it is removed and the custom
                        // list reloaded in place.
                        relativePosition -= additionalItems.size();

                        TblItems customItem = customAdditionalItems.get(relativePosition);

                        ItemHelper.removeCustomAdditionalItem(AdditionalItemsActivity.this, tblItem, customItem);
                        customAdditionalItems.clear();
                        customAdditionalItems.addAll(ItemHelper.getCustomAdditionalItems(AdditionalItemsActivity.this, tblItem));
                    }
                    dataSetObservable.notifyChanged();
                    getListView().invalidateViews();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up button acts like Back; onBackPressed already applies this same closing transition
        // before it is set again here.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            overridePendingTransition(R.anim.navigation_left_to_center, R.anim.navigation_center_to_right);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The closing slide runs right to left in reverse of the forward
        // navigation_right_to_center animation used when screens open.
        super.onBackPressed();
        overridePendingTransition(R.anim.navigation_left_to_center, R.anim.navigation_center_to_right);
    }
}
