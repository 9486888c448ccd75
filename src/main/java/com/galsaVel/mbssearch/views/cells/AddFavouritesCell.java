/*
 * List row that saves an item as a favourite under a label the user types. A tap opens a dialog
 * with a text field. OK checks that the label is not empty, stores the favourite through
 * FavouritesHelper, logs it to analytics and shows a success dialog. In anaesthesia billing mode,
 * the item saved is ItemHelper's selected item rather than the row's tblItem.
 */
package com.galsaVel.mbssearch.views.cells;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.galsaVel.mbssearch.model.AnalyticsHelper;
import com.galsaVel.mbssearch.model.FavouritesHelper;
import com.galsaVel.mbssearch.model.ItemHelper;
import com.galsaVel.mbssearch.model.dao.TblItems;
import com.galsaVel.mbssearch.views.AbstractItemDetailActivity;
import com.galsaVel.mbssearch.views.CellType;

public class AddFavouritesCell extends AbstractCell {
  /**
   * Set once at construction; the one-argument constructor passes false.
   */
  private final boolean isAnaesthesiaBilling;

  public AddFavouritesCell(AbstractItemDetailActivity activity) {
    this(activity, false);
  }

  public AddFavouritesCell(AbstractItemDetailActivity activity, boolean isAnaesthesiaBilling) {
    super(activity);
    this.isAnaesthesiaBilling = isAnaesthesiaBilling;
  }

  @Override
  public CellType getType() {
    return CellType.TEXT_DRILLDOWN;
  }

  @Override
  public void setUiFields(View convertView, TblItems tblItem) {
    this.setLabel(convertView, "Add to Favourites");
    this.showArrow(convertView);
  }

  @Override
  public void handleTap(final TblItems tblItem) {
    final EditText nameEditText = new EditText(activity);
    // Plain text input with the first letter of each sentence capitalized.
    nameEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

    new AlertDialog.Builder(activity)
            .setTitle("Add to favourites")
            .setMessage("Please enter a label for your favourite")
            .setView(nameEditText)
            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int whichButton) {
                String favLabel = nameEditText.getText().toString();

                // An empty label shows an error and returns without saving. The entry dialog is
                // already dismissed, so the user has to tap the row again.
                if (TextUtils.isEmpty(favLabel)) {
                  new AlertDialog.Builder(activity)
                          .setTitle("Error")
                          .setMessage("Please enter a label")
                          .setPositiveButton("Add", null)
                          .show();

                  return;
                }

                if (isAnaesthesiaBilling) {
                  FavouritesHelper.addAnaesthesiaFavourite(activity, ItemHelper.getSelectedItem(), favLabel);
                } else {
                  FavouritesHelper.addFavourite(activity, tblItem, favLabel);
                }

                // Logs the row's tblItem even in anaesthesia mode, where the stored item comes
                // from getSelectedItem.
                AnalyticsHelper.logFavouriteSaved(tblItem, favLabel);

                new AlertDialog.Builder(activity)
                        .setTitle("Success")
                        .setMessage("Favourite added successfully")
                        .setPositiveButton("OK", null)
                        .show();
              }
            })
            .setNegativeButton("Cancel", null)
            .show();
  }
}
