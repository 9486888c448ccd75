package com.galsaVel.mbssearch.views.index;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galsaVel.mbssearch.R;
import com.galsaVel.mbssearch.views.MBSListActivity;

/**
 * Where the user searches for an item to add. The search opens at once; its results screen is
 * named in the manifest (default_searchable), so subclasses send their searches elsewhere.
 */
public class AddAdditionalItemsActivity extends MBSListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview);
        TextView emptyView = (TextView) findViewById(android.R.id.empty);
        emptyView.setText("Tap to search for an item to add");
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSearchRequested();
            }
        });
        onSearchRequested();
    }
}
