/*
 * Row labelled with the descriptor of the first derived fee FeeHelper returns for the item. The
 * value of the first derived-fee option is shown in red, with an arrow. When the lookups are empty
 * the row is cut short, and a tap does nothing.
 */
package com.galsaVel.mbssearch.views.cells;

import android.util.Log;
import android.view.View;

import com.galsaVel.mbssearch.R;
import com.galsaVel.mbssearch.model.FeeHelper;
import com.galsaVel.mbssearch.model.dao.ItemOption;
import com.galsaVel.mbssearch.model.dao.TblDerivedFee;
import com.galsaVel.mbssearch.model.dao.TblItems;
import com.galsaVel.mbssearch.views.AbstractItemDetailActivity;
import com.galsaVel.mbssearch.views.CellType;

import java.util.List;

public class DerivedFeeCell extends AbstractCell {

  private static final String TAG = DerivedFeeCell.class.getName();

  public DerivedFeeCell(AbstractItemDetailActivity activity) {
    super(activity);
  }

  @Override
  public CellType getType() {
    return CellType.TEXT_WITH_SUBLABEL_1_DRILLDOWN;
  }

  @Override
  public void setUiFields(View convertView, TblItems tblItem) {
    final List<TblDerivedFee> derivedFees = FeeHelper.getDerivedFees(tblItem);

    // With no derived fees, it logs an error and shows a red "ERROR" label, then stops before
    // reading options or showing the arrow.
    if (derivedFees.size() == 0) {
      Log.e(TAG, "No derived fees found");
      this.setLabel(convertView, "ERROR", R.color.red);
      return;
    }

    this.setLabel(convertView, derivedFees.get(0).getDescriptor());
    final List<ItemOption> derivedFeesOptions = FeeHelper.getDerivedFeesOptions(tblItem);

    // With fees but no options, only the label is set; sublabel 1 and the arrow stay as inflated.
    if (derivedFeesOptions.size() == 0) {
      return;
    }

    this.setSubLabel1(convertView, derivedFeesOptions.get(0).getValue(), R.color.red);
    this.showArrow(convertView);
  }

  /**
   * Empty body: even when the arrow is shown, a tap has no effect.
   */
  @Override
  public void handleTap(TblItems tblItem) {
  }
}
