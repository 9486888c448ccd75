/*
 * Declares a separator cell that fills in no fields and ignores taps. Only its SEPARATOR type sets
 * it apart.
 */
package com.galsaVel.mbssearch.views.cells;

import android.view.View;

import com.galsaVel.mbssearch.model.dao.TblItems;
import com.galsaVel.mbssearch.views.AbstractItemDetailActivity;
import com.galsaVel.mbssearch.views.CellType;

public class SeparatorCell extends AbstractCell {

	public SeparatorCell(AbstractItemDetailActivity activity) {
		super(activity);
	}

	@Override
	public CellType getType() {
		return CellType.SEPARATOR;
	}

	@Override
	public void setUiFields(View cellView, TblItems tblItem) {}

	@Override
	public void handleTap(TblItems tblItem) {}
}
