/*
 * Base list activity that shows the action bar's up arrow and sends a tap on it down the same path
 * as the device back button.
 */
package com.galsaVel.mbssearch.views;

import android.app.ActionBar;
import android.app.ListActivity;
import android.os.Bundle;
import android.view.MenuItem;

/**
 * Base of every list screen: the action bar's home button takes the user back.
 */
public class MBSListActivity extends ListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getActionBar();
        // getActionBar() returns null when the theme has no action bar.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            // Returning true marks the home tap as handled.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
