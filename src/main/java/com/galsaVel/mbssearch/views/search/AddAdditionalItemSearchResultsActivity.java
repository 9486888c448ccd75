/*
 * Item search in which a tap adds the chosen result as a custom additional item of the currently
 * selected item and logs that. It then returns to AdditionalItemsActivity, and CLEAR_TOP removes
 * the screens above an existing instance of it in the task.
 */
package com.galsaVel.mbssearch.views.search;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.galsaVel.mbssearch.model.AnalyticsHelper;
import com.galsaVel.mbssearch.model.ItemHelper;
import com.galsaVel.mbssearch.model.dao.TblItems;
import com.galsaVel.mbssearch.views.index.AdditionalItemsActivity;

public class AddAdditionalItemSearchResultsActivity extends AbstractSearchResultsActivity {
    @Override
    protected void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TblItems item = ItemHelper.getItem(id);
        TblItems selectedItem = ItemHelper.getSelectedItem();

        ItemHelper.addCustomAdditionalItem(this, selectedItem, item);
        AnalyticsHelper.logAdditionalItemAdded(this, selectedItem);

        Intent intent = new Intent(this, AdditionalItemsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The screen is reopened on the selected item's index, not on the tapped result's.
        intent.putExtra("itemIndex", selectedItem.getIndex());
        startActivity(intent);
    }
}
