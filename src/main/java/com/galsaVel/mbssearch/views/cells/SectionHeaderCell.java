/*
 * Shows a header text fixed at construction as a section header cell. It ignores the item and does
 * nothing on tap.
 */
package com.galsaVel.mbssearch.views.cells;

import android.view.View;

import com.galsaVel.mbssearch.model.dao.TblItems;
import com.galsaVel.mbssearch.views.AbstractItemDetailActivity;
import com.galsaVel.mbssearch.views.CellType;

public class SectionHeaderCell extends AbstractCell {
    private final String sectionHeader;

    public SectionHeaderCell(AbstractItemDetailActivity activity, String sectionHeader) {
        super(activity);
        this.sectionHeader = sectionHeader;
    }

    @Override
    public CellType getType() {
        return CellType.SECTION_HEADER;
    }

    @Override
    public void setUiFields(View cellView, TblItems tblItem) {
        // The item argument is unused, so the same header shows for any item.
        setLabel(cellView, sectionHeader);
    }

    @Override
    public void handleTap(TblItems tblItem) {}
}
