/*
 * Shows an item's raw Medicare schedule fee in US currency, or the word "Derived" when that fee is
 * zero. Tapping does nothing.
 */
package com.galsaVel.mbssearch.views.cells;

import android.view.View;

import com.galsaVel.mbssearch.model.dao.TblItems;
import com.galsaVel.mbssearch.views.AbstractItemDetailActivity;
import com.galsaVel.mbssearch.views.CellType;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Locale;

public class MedicareCell extends AbstractCell {

    public MedicareCell(AbstractItemDetailActivity activity) { super(activity); }

    @Override
    public CellType getType() {
        return CellType.TEXT_WITH_SUBLABEL_1;
    }

    @Override
    public void setUiFields(View cellView, TblItems tblItem) {
        setLabel(cellView, "Medicare");
        BigDecimal fee = tblItem.getScheduleFee();
        // compareTo ignores scale, so 0 and 0.00 both show "Derived", whereas equals would treat
        // them as different.
        if (fee.compareTo(BigDecimal.ZERO) == 0) {
            setSubLabel1(cellView, "Derived");
        } else {
            String feeString = NumberFormat.getCurrencyInstance(Locale.US).format(fee);
            setSubLabel1(cellView, feeString);
        }
    }

    @Override
    public void handleTap(TblItems tblItem) {}
}
