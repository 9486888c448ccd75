/*
 * Sets up the detail screen for one item: loads it by the "itemIndex" extra, records it in
 * ItemHelper as the selected item, titles the screen with its item number and installs an
 * ItemDetailAdapter. This method fills the inherited tblItem and adapter fields, and each row tap
 * is forwarded to the adapter's handleClick with the row position. If the item cannot be loaded,
 * an error dialog is shown and no adapter or click listener is set.
 */
package com.galsaVel.mbssearch.views.index;

import android.app.AlertDialog;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;

import com.galsaVel.mbssearch.R;
import com.galsaVel.mbssearch.model.ItemHelper;
import com.galsaVel.mbssearch.views.AbstractItemDetailActivity;

public class ItemDetailActivity extends AbstractItemDetailActivity {

    @Override
    protected void initialiseTblItemAndAdapter() {
        // The key matches INTENT_PARAM_ITEM_INDEX in the list screens that open this one; a
        // missing extra falls back to 0.
        tblItem = ItemHelper.getItem(getIntent().getLongExtra(
                "itemIndex", 0));
        if (tblItem == null) {
            new AlertDialog.Builder(this).setTitle("Error")
                    .setMessage("Could not load item")
                    .setPositiveButton("OK", null).show();
            return;
        }

        ItemHelper.setSelectedItem(tblItem);
        // The empty-string suffix turns the item number into the title text.
        setTitle(tblItem.getItemNum() + "");
        adapter = new ItemDetailAdapter(this, tblItem);
        setListAdapter(adapter);

        getListView().setOnItemClickListener(
                new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        adapter.handleClick(position);
                    }
                });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated item options menu appear.
        getMenuInflater().inflate(R.menu.item_options_menu, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.navigation_left_to_center, R.anim.navigation_center_to_right);
    }
}
