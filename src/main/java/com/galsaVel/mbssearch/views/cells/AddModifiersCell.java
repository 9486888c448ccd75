/*
 * "Add New" drill-down row that opens AddModifiersActivity with a right-to-left slide animation.
 * The tapped item is not passed to the new screen.
 */
package com.galsaVel.mbssearch.views.cells;

import android.content.Intent;
import android.view.View;

import com.galsaVel.mbssearch.R;
import com.galsaVel.mbssearch.model.dao.TblItems;
import com.galsaVel.mbssearch.views.AbstractItemDetailActivity;
import com.galsaVel.mbssearch.views.CellType;
import com.galsaVel.mbssearch.views.anaesthesiabilling.AddModifiersActivity;

public class AddModifiersCell extends AbstractCell {

  public AddModifiersCell(AbstractItemDetailActivity activity) {
    super(activity);
  }

  @Override
  public CellType getType() {
    return CellType.TEXT_DRILLDOWN;
  }

  @Override
  public void setUiFields(View convertView, TblItems tblItem) {
    this.setLabel(convertView, "Add New");
    this.showArrow(convertView);
  }

  @Override
  public void handleTap(TblItems tblItem) {
    final Intent intent = new Intent(activity, AddModifiersActivity.class);
    activity.startActivity(intent);
    // Called right after startActivity so the custom animations apply to this transition.
    activity.overridePendingTransition(R.anim.navigation_right_to_center, R.anim.navigation_center_to_left);
  }
}
