package com.galsaVel.mbssearch.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galsaVel.mbssearch.R;
import com.galsaVel.mbssearch.model.dao.TblItems;
import com.galsaVel.mbssearch.views.cells.AddPatientLabelCell;

/**
 * Base of the item detail and anaesthesia billing screens: a list of cells for one item.
 * Subclasses load the item and build the adapter in initialiseTblItemAndAdapter.
 */
public abstract class AbstractItemDetailActivity extends MBSListActivity {

    /** Request code of the camera capture started by AddPatientLabelCell. */
    public static final int REQUEST_PATIENT_LABEL = 10;
    /** Request code of the bill chooser started by SendBillCell. */
    public static final int REQUEST_SEND_BILL = 12;

    protected TblItems tblItem;
    protected AbstractItemDetailAdapter adapter;

    protected abstract void initialiseTblItemAndAdapter();

    public AbstractItemDetailAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview);
        initialiseTblItemAndAdapter();
    }

    /**
     * Rows are redrawn on return, so values changed on another screen, such as fees after a picker
     * closes, are shown.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getListView().invalidateViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PATIENT_LABEL && resultCode == Activity.RESULT_OK) {
            AddPatientLabelCell addPatientLabelCell = adapter.getAddPatientLabelCell();
            addPatientLabelCell.setCroppedImagePath(addPatientLabelCell.getCapturedImageUri().getPath());
            getListView().invalidateViews();
        } else if (requestCode == REQUEST_SEND_BILL) {
            adapter.getSendBillCell().logAnalytics();
        }
    }
}
