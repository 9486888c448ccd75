/*
 * Shows an item's description in a multi-line text cell, with the description string parsed as
 * HTML before it is set on the view. Tapping does nothing.
 */
package com.galsaVel.mbssearch.views.cells;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.galsaVel.mbssearch.R;
import com.galsaVel.mbssearch.model.dao.TblItems;
import com.galsaVel.mbssearch.views.AbstractItemDetailActivity;
import com.galsaVel.mbssearch.views.CellType;

public class DescriptionCell extends AbstractCell {

    public DescriptionCell(AbstractItemDetailActivity activity) {
        super(activity);
    }

    @Override
    public CellType getType() {
        return CellType.MULTILINE_TEXT;
    }

    @Override
    public void setUiFields(View cellView, TblItems tblItem) {
        // Markup in the description appears as styled text, not as raw tags.
        TextView multiline = cellView.findViewById(R.id.multiline_text);
        multiline.setText(Html.fromHtml(tblItem.getDescription()));
    }

    @Override
    public void handleTap(TblItems tblItem) {}
}
