package com.galsaVel.mbssearch.views;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galsaVel.mbssearch.model.dao.TblItems;
import com.galsaVel.mbssearch.views.cells.AbstractCell;
import com.galsaVel.mbssearch.views.cells.AddPatientLabelCell;
import com.galsaVel.mbssearch.views.cells.SendBillCell;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter of the detail screens: one row per cell, in the order the cells were added. Rows are
 * drawn and tapped with the screen's current item.
 */
public abstract class AbstractItemDetailAdapter extends BaseAdapter {

    private final AbstractItemDetailActivity activity;
    private final List<AbstractCell> cells = new ArrayList<>();

    public AbstractItemDetailAdapter(AbstractItemDetailActivity activity, TblItems tblItem) {
        this.activity = activity;
    }

    public abstract AddPatientLabelCell getAddPatientLabelCell();

    public abstract SendBillCell getSendBillCell();

    public void addCell(AbstractCell cell) {
        cells.add(cell);
    }

    public void clearCells() {
        cells.clear();
    }

    public void handleClick(int position) {
        cells.get(position).handleTap(activity.tblItem);
    }

    @Override
    public int getCount() {
        return cells.size();
    }

    @Override
    public Object getItem(int position) {
        return cells.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A new view is inflated for every row, so no value of another cell is left behind in it.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AbstractCell cell = cells.get(position);
        View cellView = cell.getCellView(activity, parent);
        cell.setUiFields(cellView, activity.tblItem);
        return cellView;
    }

    @Override
    public int getItemViewType(int position) {
        return cells.get(position).getType().ordinal();
    }

    @Override
    public int getViewTypeCount() {
        return CellType.values().length;
    }
}
