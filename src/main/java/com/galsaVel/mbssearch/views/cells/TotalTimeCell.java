/*
 * Read-only row showing the time-units item that AnaesthesiaBillingHelper selects, with its item
 * number in the first sublabel and its unit count in the second. Tapping does nothing.
 */
package com.galsaVel.mbssearch.views.cells;

import android.view.View;

import com.galsaVel.mbssearch.model.AnaesthesiaBillingHelper;
import com.galsaVel.mbssearch.model.dao.TblItems;
import com.galsaVel.mbssearch.views.AbstractItemDetailActivity;
import com.galsaVel.mbssearch.views.CellType;

public class TotalTimeCell extends AbstractCell {

    public TotalTimeCell(AbstractItemDetailActivity activity) {
        super(activity);
    }

    @Override
    public CellType getType() {
        return CellType.TEXT_WITH_SUBLABEL_2;
    }

    @Override
    public void setUiFields(View cell, final TblItems item) {
        setLabel(cell, "Time Unit");
        TblItems timeUnitsItem = AnaesthesiaBillingHelper.getTimeUnitsItems(activity);
        // When the helper returns null, only the label is set and both sublabels are left as they
        // are.
        if (timeUnitsItem != null) {
            // Appending "" turns the item number into text for the sublabel.
            setSubLabel1(cell, timeUnitsItem.getItemNum() + "");
            setSubLabel2(cell, AnaesthesiaBillingHelper.getTimeUnits(timeUnitsItem) + " units");
        }
    }

    @Override
    public void handleTap(final TblItems item) {
    }
}
