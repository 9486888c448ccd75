/*
 * Drill-down row summarising an item's additional items. It shows a red selected/total count and a
 * shortened, comma-separated list of the chosen item numbers, built from ItemHelper's selected,
 * available and custom lists. A tap opens AdditionalItemsActivity for the item's index.
 */
package com.galsaVel.mbssearch.views.cells;

import android.content.Intent;
import android.view.View;

import com.galsaVel.mbssearch.R;
import com.galsaVel.mbssearch.model.ItemHelper;
import com.galsaVel.mbssearch.model.dao.TblAdditionalItems;
import com.galsaVel.mbssearch.model.dao.TblItems;
import com.galsaVel.mbssearch.views.AbstractItemDetailActivity;
import com.galsaVel.mbssearch.views.CellType;
import com.galsaVel.mbssearch.views.index.AdditionalItemsActivity;

import java.util.List;

public class AdditionalItemsCell extends AbstractCell {
  public AdditionalItemsCell(AbstractItemDetailActivity activity) {
    super(activity);
  }

  @Override
  public CellType getType() {
    return CellType.TEXT_WITH_SUBLABEL_2_DRILLDOWN;
  }

  @Override
  public void setUiFields(View convertView, TblItems tblItem) {
    this.setLabel(convertView, "Additional Items");
    List<TblAdditionalItems> selectedItems = ItemHelper.getSelectedAdditionalItems(activity, tblItem);
    List<TblAdditionalItems> allItems = ItemHelper.getAdditionalItems(tblItem);
    List<TblItems> customItems = ItemHelper.getCustomAdditionalItems(activity, tblItem);

    // The int additions run before the "/" concatenation, so the sizes add up. For example, 2
    // selected, 5 available and 1 custom gives "3/6". Custom items count in both numerator and
    // denominator.
    this.setSubLabel1(convertView, selectedItems.size() + customItems.size() + "/" + (allItems.size() + customItems.size()), R.color.red);

    String itemStr = "";

    // Entries from selected standard items come first, then custom item numbers, separated by ",
    // ".
    for (TblAdditionalItems selectedItem : selectedItems) {
      if (itemStr.length() != 0) {
        itemStr += ", ";
      }

      itemStr += selectedItem.getCorrespondingItem();
    }

    for (TblItems selectedItem : customItems) {
      if (itemStr.length() != 0) {
        itemStr += ", ";
      }

      itemStr += selectedItem.getItemNum();
    }

    // Long text keeps 12 characters plus "...", so "30001, 30002, 30003" becomes "30001,
    // 30002...". With nothing selected, the sublabel is "".
    if (itemStr.length() > 12) {
      itemStr = itemStr.substring(0, 12) + "...";
    }

    this.setSubLabel2(convertView, itemStr);
    this.showArrow(convertView);
  }

  @Override
  public void handleTap(TblItems tblItem) {
    final Intent intent = new Intent(activity, AdditionalItemsActivity.class);
    // The next screen receives the item's index under "itemIndex".
    intent.putExtra("itemIndex", tblItem.getIndex());
    activity.startActivity(intent);
    activity.overridePendingTransition(R.anim.navigation_right_to_center, R.anim.navigation_center_to_left);
  }
}
