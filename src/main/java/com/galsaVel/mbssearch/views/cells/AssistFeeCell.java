/*
 * Display-only row that shows the total assist fee from FeeHelper as US currency, with the assist
 * item number from ItemHelper below it. It shows no arrow and ignores taps.
 */
package com.galsaVel.mbssearch.views.cells;

import android.view.View;

import com.galsaVel.mbssearch.model.FeeHelper;
import com.galsaVel.mbssearch.model.ItemHelper;
import com.galsaVel.mbssearch.model.dao.TblItems;
import com.galsaVel.mbssearch.views.AbstractItemDetailActivity;
import com.galsaVel.mbssearch.views.CellType;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Locale;

public class AssistFeeCell extends AbstractCell {

  public AssistFeeCell(AbstractItemDetailActivity activity) {
    super(activity);
  }

  @Override
  public CellType getType() {
    return CellType.TEXT_WITH_SUBLABEL_2;
  }

  @Override
  public void setUiFields(View convertView, TblItems tblItem) {
    this.setLabel(convertView, "Assist Fee");

    final BigDecimal totalAssistFee = FeeHelper.getTotalAssistFee(activity, tblItem);
    // The BigDecimal total formats as dollars with two decimals, for example 45.5 becomes
    // "$45.50".
    this.setSubLabel1(convertView, NumberFormat.getCurrencyInstance(Locale.US).format(totalAssistFee));
    this.setSubLabel2(convertView, ItemHelper.getAssistItemNumber(activity, tblItem));
  }

  /**
   * Empty body, so a tap on this row does nothing.
   */
  @Override
  public void handleTap(TblItems tblItem) {

  }
}
