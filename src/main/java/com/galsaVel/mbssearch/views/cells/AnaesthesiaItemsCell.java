/*
 * Row for a list of items: a fixed label, their item numbers joined by commas, and optionally a
 * unit count. The TblItems argument to setUiFields is ignored. A tap opens BrowseActivity with
 * isInitiation set to true.
 */
package com.galsaVel.mbssearch.views.cells;

import android.content.Intent;
import android.view.View;

import com.galsaVel.mbssearch.R;
import com.galsaVel.mbssearch.model.ItemHelper;
import com.galsaVel.mbssearch.model.dao.TblItems;
import com.galsaVel.mbssearch.views.AbstractItemDetailActivity;
import com.galsaVel.mbssearch.views.CellType;
import com.galsaVel.mbssearch.views.index.BrowseActivity;

import java.util.List;

public class AnaesthesiaItemsCell extends AbstractCell {

  /**
   * List held from construction; the row always shows this list, not the argument passed to
   * setUiFields.
   */
  private final List<TblItems> items;
  private final String label;
  private boolean showUnitCount = true;

  public AnaesthesiaItemsCell(AbstractItemDetailActivity activity, String label, List<TblItems> items) {
    super(activity);
    this.label = label;
    this.items = items;
  }

  public AnaesthesiaItemsCell(AbstractItemDetailActivity activity, String label, List<TblItems> items, boolean showUnitCount) {
    this(activity, label, items);
    this.showUnitCount = showUnitCount;
  }

  @Override
  public CellType getType() {
    return CellType.TEXT_WITH_SUBLABEL_2;
  }

  @Override
  public void setUiFields(View convertView, TblItems tblItem) {
    this.setLabel(convertView, label);

    // ItemHelper builds the number string from the list, with 10 as its second argument.
    final String itemNumStr = ItemHelper.getCommaSeparatedItemNumberString(items, 10);
    this.setSubLabel1(convertView, itemNumStr);

    if (showUnitCount) {
      // The count is the list size, so each entry counts, repeats included: three entries show "3
      // units".
      this.setSubLabel2(convertView, items.size() + " units");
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
