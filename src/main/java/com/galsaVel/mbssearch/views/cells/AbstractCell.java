/*
 * Base class for the rows of an item detail list. Each subclass reports a CellType, fills an
 * inflated row from a TblItems record and reacts to taps. getCellView inflates a layout chosen by
 * getType(). setUiFields then writes into that layout's label, sublabel and arrow views, which it
 * finds by id. All label helpers go through setTextView, which gets the color resource through the
 * owning activity.
 */
package com.galsaVel.mbssearch.views.cells;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsaVel.mbssearch.R;
import com.galsaVel.mbssearch.model.dao.TblItems;
import com.galsaVel.mbssearch.views.AbstractItemDetailActivity;
import com.galsaVel.mbssearch.views.CellType;

public abstract class AbstractCell {

  /**
   * Owning screen, used to look up color resources and, in subclasses, to start activities and
   * show dialogs.
   */
  protected final AbstractItemDetailActivity activity;

  public AbstractCell(AbstractItemDetailActivity activity) {
    this.activity = activity;
  }

  public abstract CellType getType();

  public abstract void setUiFields(View convertView, TblItems tblItem);

  public abstract void handleTap(TblItems tblItem);

  /**
   * Label and sublabel 1 default to DarkSlateGray, and sublabel 2 defaults to LightSlateGray, when
   * no color id is given.
   */
  protected void setLabel(View cellView, String text) {
    this.setLabel(cellView, text, R.color.DarkSlateGray);
  }

  protected void setLabel(View cellView, String text, int colorId) {
    this.setTextView(cellView, R.id.label, text, colorId);
  }

  protected void setSubLabel1(View convertView, String text) {
    this.setSubLabel1(convertView, text, R.color.DarkSlateGray);
  }

  protected void setSubLabel1(View convertView, String text, int colorId) {
    this.setTextView(convertView, R.id.sublabel_1, text, colorId);
  }

  protected void setSubLabel2(View convertView, String text) {
    this.setSubLabel2(convertView, text, R.color.LightSlateGray);
  }

  protected void setSubLabel2(View convertView, String text, int colorId) {
    this.setTextView(convertView, R.id.sublabel_2, text, colorId);
  }

  /**
   * The inflated layout must contain a TextView with resId, and colorId must be a color resource,
   * or this call fails.
   */
  private void setTextView(View cellView, int resId, String text, int colorId) {
    final TextView textView = (TextView) cellView.findViewById(resId);
    textView.setText(text);
    textView.setTextColor(activity.getResources().getColor(colorId));
  }

  /**
   * This only makes the arrow visible and never hides it, so the layout's default visibility
   * applies to rows that don't call it.
   */
  protected void showArrow(View convertView) {
    final ImageView arrow = (ImageView) convertView.findViewById(R.id.arrow);
    arrow.setVisibility(View.VISIBLE);
  }

  /**
   * The layout comes from the Activity argument, not the field. All six text variants share
   * cell_text_sublabel. attachToRoot is false, so the parent supplies layout params but does not
   * receive the view. A type with no case returns null.
   */
  public View getCellView(Activity activity,  ViewGroup parent) {
    View convertView = null;

    switch (getType()) {
      case SEPARATOR:
        convertView = activity.getLayoutInflater().inflate(R.layout.cell_separator, parent, false);
        break;
      case SECTION_HEADER:
        convertView = activity.getLayoutInflater().inflate(R.layout.cell_section_header, parent, false);
        break;
      case MULTILINE_TEXT:
        convertView = activity.getLayoutInflater().inflate(R.layout.cell_multiline_text, parent, false);
        break;
      case TEXT:
      case TEXT_WITH_SUBLABEL_1:
      case TEXT_WITH_SUBLABEL_2:
      case TEXT_DRILLDOWN:
      case TEXT_WITH_SUBLABEL_1_DRILLDOWN:
      case TEXT_WITH_SUBLABEL_2_DRILLDOWN:
        convertView = activity.getLayoutInflater().inflate(R.layout.cell_text_sublabel, parent, false);
        break;
      case IMAGE_DRILLDOWN:
        convertView = activity.getLayoutInflater().inflate(R.layout.cell_text_image, parent, false);
        break;
    }
    return convertView;
  }
}
