/*
 * Drill-down row that shows how many alternative items ItemHelper finds for the item, as a red
 * count. A tap opens AlternativeItemsActivity for that item's index with a slide animation.
 */
package com.galsaVel.mbssearch.views.cells;

import android.content.Intent;
import android.view.View;

import com.galsaVel.mbssearch.R;
import com.galsaVel.mbssearch.model.ItemHelper;
import com.galsaVel.mbssearch.model.dao.TblItems;
import com.galsaVel.mbssearch.views.AbstractItemDetailActivity;
import com.galsaVel.mbssearch.views.CellType;
import com.galsaVel.mbssearch.views.index.AlternativeItemsActivity;

public class AlternativeItemsCell extends AbstractCell {

  public AlternativeItemsCell(AbstractItemDetailActivity activity) {
    super(activity);
  }

  @Override
  public CellType getType() {
    return CellType.TEXT_WITH_SUBLABEL_1_DRILLDOWN;
  }

  @Override
  public void setUiFields(View convertView, TblItems tblItem) {
    this.setLabel(convertView, "Alternative Items");
    final int altItemCount = ItemHelper.getAlternativeItems(tblItem).size();
    // Prefixing "" turns the int into text, so an item with no alternatives shows "0".
    this.setSubLabel1(convertView, "" + altItemCount, R.color.red);
    this.showArrow(convertView);
  }

  @Override
  public void handleTap(TblItems tblItem) {
    final Intent intent = new Intent(activity, AlternativeItemsActivity.class);
    // The item's index is passed under "itemIndex".
    intent.putExtra("itemIndex", tblItem.getIndex());
    activity.startActivity(intent);
    activity.overridePendingTransition(R.anim.navigation_right_to_center, R.anim.navigation_center_to_left);
  }

}
