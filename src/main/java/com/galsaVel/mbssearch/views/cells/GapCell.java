/*
 * Shows the gap between the selected "my fee" total and the Medicare total for an item, as US
 * currency under a "Gap" label. Tapping does nothing. The anaesthesia flag given at construction
 * goes to both fee lookups, so both totals use the same billing mode.
 */
package com.galsaVel.mbssearch.views.cells;

import android.view.View;

import com.galsaVel.mbssearch.model.FeeHelper;
import com.galsaVel.mbssearch.model.MyFeeType;
import com.galsaVel.mbssearch.model.dao.TblItems;
import com.galsaVel.mbssearch.views.AbstractItemDetailActivity;
import com.galsaVel.mbssearch.views.CellType;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Locale;

public class GapCell extends AbstractCell {
    /**
     * Fixed per instance. The one-argument constructor sets it to false.
     */
    private final boolean isAnaesthesiaBilling;

    public GapCell(AbstractItemDetailActivity activity) {
        this(activity, false);
    }

    public GapCell(AbstractItemDetailActivity activity, boolean isAnaesthesiaBilling) {
        super(activity);
        this.isAnaesthesiaBilling = isAnaesthesiaBilling;
    }

    @Override
    public CellType getType() {
        return CellType.TEXT_WITH_SUBLABEL_1;
    }

    @Override
    public void setUiFields(View cellView, TblItems tblItem) {
        setLabel(cellView, "Gap");
        BigDecimal medicareFee = FeeHelper.getTotalFee(activity, tblItem, isAnaesthesiaBilling);
        BigDecimal myFee = FeeHelper.getTotalFee(activity, tblItem, MyFeeType.SELECTED, isAnaesthesiaBilling);
        // A fee of 120 against Medicare 100 gives $20.00. A fee of 90 against 100 gives -10, which
        // is raised to zero and shown as $0.00.
        BigDecimal gap = myFee.subtract(medicareFee);
        if (gap.compareTo(BigDecimal.ZERO) < 0) {
            gap = BigDecimal.ZERO;
        }
        String gapString = NumberFormat.getCurrencyInstance(Locale.US).format(gap);
        setSubLabel1(cellView, gapString);
    }

    @Override
    public void handleTap(TblItems tblItem) {}
}
