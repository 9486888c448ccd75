/*
 * Sets up the anaesthesia bill screen. The billing state in AnaesthesiaBillingHelper is reset,
 * then filled either with a default item and initiation item or with everything stored in a saved
 * favourite. The bill item is then handed to AnaesthesiaBillingAdapter, which draws the rows and
 * handles taps. On each resume the bill item is read back from ItemHelper's selection and the
 * adapter's cells are rebuilt.
 */
package com.galsaVel.mbssearch.views.anaesthesiabilling;

import android.view.View;
import android.widget.AdapterView;

import com.galsaVel.mbssearch.model.AnaesthesiaBillingHelper;
import com.galsaVel.mbssearch.model.FavouritesHelper;
import com.galsaVel.mbssearch.model.ItemHelper;
import com.galsaVel.mbssearch.model.dao.Favourite;
import com.galsaVel.mbssearch.views.AbstractItemDetailActivity;

public class AnaesthesiaBillingActivity extends AbstractItemDetailActivity {

    /**
     * Intent extra giving the favourite's index. When it is absent, the default items are used.
     */
    public static final String INTENT_PARAM_FAVOURITES_ID = "favouritesId";

    @Override
    protected void initialiseTblItemAndAdapter() {
        // Resetting comes first because the favourite branch adds into the helper's lists with
        // addAll rather than replacing them.
        AnaesthesiaBillingHelper.resetTimes(this);
        AnaesthesiaBillingHelper.resetModifiers();
        AnaesthesiaBillingHelper.resetProcedures();

        // The extra is read as a long and narrowed to int, with -1 as the default when no
        // favourite was passed.
        int favouritesId = (int) getIntent().getLongExtra(INTENT_PARAM_FAVOURITES_ID, -1L);
        if (favouritesId == -1) {
            // Without a favourite, fixed item numbers give the bill item and the initiation item.
            // The bill item is also stored as ItemHelper's selection, which onResume reads back.
            tblItem = ItemHelper.getItemByItemNum(17610L);
            ItemHelper.setSelectedItem(tblItem);
            AnaesthesiaBillingHelper.setInitiationItem(ItemHelper.getItemByItemNum(20100L));
        } else {
            // The favourite is looked up by index. If none is found, the helper stays as reset and
            // tblItem is not assigned here.
            Favourite favourite = FavouritesHelper.getFavouriteAtIndex(this, favouritesId);
            if (favourite != null) {
                tblItem = favourite.getFavouriteItem();
                ItemHelper.setSelectedItem(tblItem);
                AnaesthesiaBillingHelper.setInitiationItem(favourite.getInitiationItem(this));
                favourite.loadStartTimeIntoAnaesthesiaBilling(this);
                favourite.loadEndTimeIntoAnaesthesiaBilling(this);
                AnaesthesiaBillingHelper.getAsaModifierItems().addAll(favourite.getAsaModifiers(this));
                AnaesthesiaBillingHelper.setAgeModifierItem(favourite.getAgeModifier(this));
                AnaesthesiaBillingHelper.setAfterHoursModifierItem(favourite.getAfterHoursModifier(this));
                AnaesthesiaBillingHelper.getOtherModifierItems().addAll(favourite.getOtherModifiers(this));
                AnaesthesiaBillingHelper.getDiagnosticProcedureItems().addAll(favourite.getDiagnosticProcedures(this));
                AnaesthesiaBillingHelper.getRegionalBlockProcedureItem().addAll(favourite.getRegionalProcedures(this));
                AnaesthesiaBillingHelper.getOtherProcedureItem().addAll(favourite.getOtherProcedures(this));
                favourite.loadSelectedFundIntoAnaesthesiaBilling(this);
                favourite.loadMyFeeIntoAnaesthesiaBilling(this);
            }
        }
        adapter = new AnaesthesiaBillingAdapter(this, tblItem);
        setListAdapter(adapter);

        // Taps go straight to the adapter, which decides what each row does.
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.handleClick(position);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The consultation chosen in SelectAnaesthesiaItemActivity is the bill's item.
        tblItem = ItemHelper.getSelectedItem();
        AnaesthesiaBillingAdapter billingAdapter = ((AnaesthesiaBillingAdapter) adapter);
        // Cells are cleared before being added, so each resume builds the rows once from the
        // current state instead of appending to the old ones.
        billingAdapter.clearCells();
        billingAdapter.addBillingCells(this);
        getListView().invalidateViews();
    }
}
