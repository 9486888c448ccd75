/*
 * Shows the selected "my fee" type label and its total for an item, and opens the fund picker with
 * myFee true when tapped. The anaesthesia flag from the constructor goes to the fee-type lookup,
 * the total and the intent, so the display and the picker share one billing mode.
 */
package com.galsaVel.mbssearch.views.cells;

import android.content.Intent;
import android.view.View;

import com.galsaVel.mbssearch.R;
import com.galsaVel.mbssearch.model.FeeHelper;
import com.galsaVel.mbssearch.model.MyFeeType;
import com.galsaVel.mbssearch.model.dao.TblItems;
import com.galsaVel.mbssearch.views.AbstractItemDetailActivity;
import com.galsaVel.mbssearch.views.CellType;
import com.galsaVel.mbssearch.views.index.SelectFundActivity;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Locale;

public class MyFeeCell extends AbstractCell {
    private final boolean isAnaesthesiaBilling;

    public MyFeeCell(AbstractItemDetailActivity activity) {
        this(activity, false);
    }

    public MyFeeCell(AbstractItemDetailActivity activity, boolean isAnaesthesiaBilling) {
        super(activity);
        this.isAnaesthesiaBilling = isAnaesthesiaBilling;
    }

    @Override
    public CellType getType() {
        return CellType.TEXT_WITH_SUBLABEL_2_DRILLDOWN;
    }

    @Override
    public void setUiFields(View cellView, TblItems tblItem) {
        setLabel(cellView, "My Fee");
        // As in InsuranceCell, the label goes in the second sub-label and the amount in the first.
        String myFeeName = FeeHelper.getSelectedMyFeeType(activity, tblItem.getItemNum(),
                                                                        isAnaesthesiaBilling).getLabel();
        setSubLabel2(cellView, myFeeName);
        // This SELECTED total is the same figure that GapCell and SendBillCell use as the user's
        // fee.
        BigDecimal myFeeSelected = FeeHelper.getTotalFee(activity, tblItem, MyFeeType.SELECTED, isAnaesthesiaBilling);
        String myFeeString = NumberFormat.getCurrencyInstance(Locale.US).format(myFeeSelected);
        setSubLabel1(cellView, myFeeString);
        showArrow(cellView);
    }

    @Override
    public void handleTap(TblItems tblItem) {
        Intent selectFundIntent = new Intent(activity, SelectFundActivity.class);
        selectFundIntent.putExtra("itemNum", tblItem.getItemNum());
        // myFee true sets this entry apart from InsuranceCell's, which sends false. The
        // anaesthesia key is again added only when the flag is set.
        selectFundIntent.putExtra("myFee", true);
        if (isAnaesthesiaBilling) {
            selectFundIntent.putExtra("anaesthesiaBilling", true);
        }
        activity.startActivity(selectFundIntent);
        activity.overridePendingTransition(R.anim.navigation_right_to_center, R.anim.navigation_center_to_left);
    }
}
