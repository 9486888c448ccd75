/*
 * Item search in which a tap stores the chosen result as the anaesthesia billing initiation item
 * and returns to AnaesthesiaBillingActivity. With CLEAR_TOP and SINGLE_TOP together, an existing
 * instance in the task is brought to the front and receives the intent instead of being recreated.
 */
package com.galsaVel.mbssearch.views.search;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.galsaVel.mbssearch.model.AnaesthesiaBillingHelper;
import com.galsaVel.mbssearch.model.ItemHelper;
import com.galsaVel.mbssearch.model.dao.TblItems;
import com.galsaVel.mbssearch.views.anaesthesiabilling.AnaesthesiaBillingActivity;

public class AddInitiationItemSearchResultsActivity extends AbstractSearchResultsActivity {
    @Override
    protected void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TblItems item = ItemHelper.getItem(id);
        AnaesthesiaBillingHelper.setInitiationItem(item);

        Intent intent = new Intent(this, AnaesthesiaBillingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }
}
