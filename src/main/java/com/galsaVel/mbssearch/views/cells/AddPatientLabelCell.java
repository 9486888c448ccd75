/*
 * Row that adds or removes a patient label photo. With no cropped image path set, a tap starts the
 * camera, which writes to a new file in the external cache. The result returns to the activity
 * under REQUEST_PATIENT_LABEL. setCroppedImagePath stores the processed image path and logs an
 * analytics event. With a path set, the row shows the image, and a tap clears the path and redraws
 * the list.
 */
package com.galsaVel.mbssearch.views.cells;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.galsaVel.mbssearch.R;
import com.galsaVel.mbssearch.model.AnalyticsHelper;
import com.galsaVel.mbssearch.model.dao.TblItems;
import com.galsaVel.mbssearch.views.AbstractItemDetailActivity;
import com.galsaVel.mbssearch.views.CellType;

import java.io.File;

public class AddPatientLabelCell extends AbstractCell {

  private final boolean isAnaesthesiaBilling;
  /**
   * Location the camera was told to write to; replaced on each capture attempt.
   */
  private Uri capturedImageUri;
  /**
   * Null or empty means no label. This value decides both the row text and which branch a tap
   * takes.
   */
  private String croppedImagePath;

  public Uri getCapturedImageUri() {
    return capturedImageUri;
  }

  public String getCroppedImagePath() {
    return croppedImagePath;
  }

  public boolean isAnaesthesiaBilling() {
    return isAnaesthesiaBilling;
  }

  /**
   * Logs an analytics event on every call, including calls that pass an empty path.
   */
  public void setCroppedImagePath(String croppedImagePath) {
    this.croppedImagePath = croppedImagePath;
    AnalyticsHelper.logAnaesthesiaBillingAddLabel();
  }

  public AddPatientLabelCell(AbstractItemDetailActivity activity) {
    this(activity, false);
  }

  public AddPatientLabelCell(AbstractItemDetailActivity activity, boolean isAnaesthesiaBilling) {
    super(activity);
    this.isAnaesthesiaBilling = isAnaesthesiaBilling;
  }

  @Override
  public CellType getType() {
    return CellType.IMAGE_DRILLDOWN;
  }

  @Override
  public void setUiFields(View convertView, TblItems tblItem) {
    this.showArrow(convertView);
    final ImageView imageView = (ImageView)convertView.findViewById(R.id.image);

    // TextUtils.isEmpty treats null and "" alike, so both show the "Add" state with the image
    // hidden.
    if (TextUtils.isEmpty(croppedImagePath)) {
      this.setLabel(convertView, "Add Patient Label");
      imageView.setVisibility(View.GONE);
    } else {
      this.setLabel(convertView, "Remove Patient Label");
      // Decodes the image file from disk again each time the row is bound.
      imageView.setImageBitmap(BitmapFactory.decodeFile(croppedImagePath));
      imageView.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void handleTap(TblItems tblItem) {
    if (TextUtils.isEmpty(croppedImagePath)) {
      try {
        // The file is named after the current time in milliseconds. Any existing file is deleted
        // first so the camera writes a new one.
        File file = new File(activity.getExternalCacheDir(), System.currentTimeMillis() + ".jpg");
        file.delete();
        capturedImageUri = Uri.fromFile(file);
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, capturedImageUri);
        activity.startActivityForResult(cameraIntent, AbstractItemDetailActivity.REQUEST_PATIENT_LABEL);
      } catch (Exception e) {
        e.printStackTrace();
        showAlertToUser();
      }
    } else {
      // Clearing to "" and calling invalidateViews rebinds the rows, so this row goes back to "Add
      // Patient Label".
      croppedImagePath = "";
      activity.getListView().invalidateViews();
    }
  }

  private void showAlertToUser() {
    new AlertDialog.Builder(activity)
            .setTitle("Error")
            .setMessage("An error occurred while attempting to access the camera.")
            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
              // Empty listener: the OK button only dismisses the alert.
              public void onClick(DialogInterface dialog, int arg1) {
              }
            })
            .setIcon(android.R.drawable.ic_dialog_alert)
            .show();
  }
}
