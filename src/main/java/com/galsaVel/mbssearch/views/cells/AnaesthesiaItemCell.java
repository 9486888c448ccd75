/*
 * Row that shows a fixed label, the item number of the item given at construction, and optionally
 * its schedule fee as US currency. The TblItems argument to setUiFields is ignored. A tap opens
 * BrowseActivity with isInitiation set to true.
 */
package com.galsaVel.mbssearch.views.cells;

import android.content.Intent;
import android.view.View;

import com.galsaVel.mbssearch.R;
import com.galsaVel.mbssearch.model.dao.TblItems;
import com.galsaVel.mbssearch.views.AbstractItemDetailActivity;
import com.galsaVel.mbssearch.views.CellType;
import com.galsaVel.mbssearch.views.index.BrowseActivity;

import java.text.NumberFormat;
import java.util.Locale;

public class AnaesthesiaItemCell extends AbstractCell {

  private final String label;
  private final TblItems item;
  /**
   * Defaults to true; only the four-argument constructor can turn the fee off.
   */
  private boolean showFee = true;

  public AnaesthesiaItemCell(AbstractItemDetailActivity activity, String label, TblItems item) {
    super(activity);
    this.label = label;
    this.item = item;
  }

  public AnaesthesiaItemCell(AbstractItemDetailActivity activity, String label, TblItems item, boolean showFee) {
    this(activity, label, item);
    this.showFee = showFee;
  }

  @Override
  public CellType getType() {
    return CellType.TEXT_WITH_SUBLABEL_2;
  }

  @Override
  public void setUiFields(View convertView, TblItems tblItem) {
    this.setLabel(convertView, label);

    final String itemNumStr = "" + item.getItemNum();
    this.setSubLabel1(convertView, itemNumStr);

    // When showFee is false, sublabel 2 is left as the layout inflated it.
    if (showFee) {
      // US currency formatting gives a dollar sign and two decimals, so 123.4 shows as "$123.40".
      this.setSubLabel2(convertView, NumberFormat.getCurrencyInstance(Locale.US).format(item.getScheduleFee()));
    }
  }

  @Override
  public void handleTap(TblItems tblItem) {
    final Intent intent = new Intent(activity, BrowseActivity.class);
    intent.putExtra("isInitiation", true);
    activity.startActivity(intent);
    activity.overridePendingTransition(R.anim.navigation_right_to_center, R.anim.navigation_center_to_left);
  }
}
