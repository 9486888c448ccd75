/*
 * Consultation row that shows ItemHelper's selected item, ignoring the row's tblItem. It shows the
 * item number and the schedule fee as US currency. A tap opens SelectAnaesthesiaItemActivity with
 * fixed group id and intent type extras, so the user can pick a different consultation item.
 */
package com.galsaVel.mbssearch.views.cells;

import android.content.Intent;
import android.view.View;

import com.galsaVel.mbssearch.R;
import com.galsaVel.mbssearch.model.ItemHelper;
import com.galsaVel.mbssearch.model.dao.TblItems;
import com.galsaVel.mbssearch.views.AbstractItemDetailActivity;
import com.galsaVel.mbssearch.views.CellType;
import com.galsaVel.mbssearch.views.anaesthesiabilling.SelectAnaesthesiaItemActivity;

import java.text.NumberFormat;
import java.util.Locale;

public class ConsultationCell extends AbstractCell {
  public ConsultationCell(AbstractItemDetailActivity activity) {
    super(activity);
  }

  @Override
  public CellType getType() {
    return CellType.TEXT_WITH_SUBLABEL_2_DRILLDOWN;
  }

  @Override
  public void setUiFields(View convertView, TblItems tblItem) {
    this.setLabel(convertView, "Consultation");

    // The selected item must already be set, because its fields are read with no null check.
    final TblItems item = ItemHelper.getSelectedItem();
    this.setSubLabel1(convertView, "" + item.getItemNum());
    this.setSubLabel2(convertView, NumberFormat.getCurrencyInstance(Locale.US).format(item.getScheduleFee()));
    this.showArrow(convertView);
  }

  @Override
  public void handleTap(TblItems tblItem) {
    final Intent intent = new Intent(activity, SelectAnaesthesiaItemActivity.class);
    // Both extras are fixed strings that tell the selection screen which group to list and what
    // kind of choice is being made.
    intent.putExtra("groupId", "3.T6.1");
    intent.putExtra("intentType", "intentType.consultation");
    activity.startActivity(intent);
    activity.overridePendingTransition(R.anim.navigation_right_to_center, R.anim.navigation_center_to_left);
  }
}
