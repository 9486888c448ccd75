/*
 * Shows the selected health fund for an item with the Medicare total fee, and opens the fund
 * picker with myFee false when tapped. The anaesthesia flag set at construction goes to the fund
 * lookup, the fee lookup and the picker intent, so all three use one billing mode.
 */
package com.galsaVel.mbssearch.views.cells;

import android.content.Intent;
import android.view.View;

import com.galsaVel.mbssearch.R;
import com.galsaVel.mbssearch.model.FeeHelper;
import com.galsaVel.mbssearch.model.FundHelper;
import com.galsaVel.mbssearch.model.dao.TblItems;
import com.galsaVel.mbssearch.views.AbstractItemDetailActivity;
import com.galsaVel.mbssearch.views.CellType;
import com.galsaVel.mbssearch.views.index.SelectFundActivity;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Locale;

public class InsuranceCell extends AbstractCell {
    private static final String TAG = InsuranceCell.class.getName();

    private final boolean isAnaesthesiaBilling;

    public InsuranceCell(AbstractItemDetailActivity activity) {
        this(activity, false);
    }

    public InsuranceCell(AbstractItemDetailActivity activity, boolean isAnaesthesiaBilling) {
        super(activity);
        this.isAnaesthesiaBilling = isAnaesthesiaBilling;
    }

    @Override
    public CellType getType() {
        return CellType.TEXT_WITH_SUBLABEL_2_DRILLDOWN;
    }

    @Override
    public void setUiFields(View cellView, TblItems tblItem) {
        setLabel(cellView, "Insurance");
        // The fund name goes in the second sub-label. The first holds the Medicare total, not an
        // amount tied to the fund.
        String fundName = FundHelper.getSelectedFund(activity, tblItem, isAnaesthesiaBilling).getFundName();
        setSubLabel2(cellView, fundName);
        BigDecimal medicareFee = FeeHelper.getTotalFee(activity, tblItem, isAnaesthesiaBilling);
        String medicareFeeString = NumberFormat.getCurrencyInstance(Locale.US).format(medicareFee);
        setSubLabel1(cellView, medicareFeeString);
        showArrow(cellView);
    }

    @Override
    public void handleTap(TblItems tblItem) {
        Intent selectFundIntent = new Intent(activity, SelectFundActivity.class);
        selectFundIntent.putExtra("itemNum", tblItem.getItemNum());
        // myFee false sets this entry apart from MyFeeCell, which opens the same screen with true.
        selectFundIntent.putExtra("myFee", false);
        // The anaesthesia extra is only added when the flag is set, so in normal billing the key
        // is absent rather than false.
        if (isAnaesthesiaBilling) {
            selectFundIntent.putExtra("anaesthesiaBilling", true);
        }
        activity.startActivity(selectFundIntent);
        activity.overridePendingTransition(R.anim.navigation_right_to_center, R.anim.navigation_center_to_left);
    }
}
