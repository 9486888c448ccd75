/*
 * Shows a fixed list of screen titles as plain text rows. A tap looks up the activity class at the
 * same position in a parallel array.
 */
package com.galsaVel.mbssearch.views.index;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galsaVel.mbssearch.views.anaesthesiabilling.AnaesthesiaBillingActivity;
import com.galsaVel.mbssearch.views.favourites.FavouritesActivity;
import com.galsaVel.mbssearch.views.skincode.SkinCodeActivity;

/**
 * The launcher: opens the main screens. Item searches go to the results screen named in the
 * manifest (default_searchable).
 */
public class MainActivity extends ListActivity {

    private static final String[] SCREENS = {
            "Search items", "Browse", "Favourites", "Skin codes", "Anaesthesia billing"
    };

    /**
     * Must match SCREENS in length and order. Position 0 holds null because "Search items" opens
     * the search dialog rather than an activity.
     */
    private static final Class<?>[] SCREEN_ACTIVITIES = {
            null, BrowseActivity.class, FavouritesActivity.class, SkinCodeActivity.class, AnaesthesiaBillingActivity.class
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, SCREENS));
    }

    @Override
    protected void onListItemClick(ListView listView, View view, int position, long id) {
        // A null entry means search, so onSearchRequested asks the system to show the search
        // dialog.
        if (SCREEN_ACTIVITIES[position] == null) {
            onSearchRequested();
        } else {
            // Each other row starts its screen with an explicit intent that carries no extras.
            startActivity(new Intent(this, SCREEN_ACTIVITIES[position]));
        }
    }
}
