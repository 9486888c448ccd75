package com.galsaVel.mbssearch.views.index;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.galsaVel.mbssearch.R;
import com.galsaVel.mbssearch.model.HospitalHelper;
import com.galsaVel.mbssearch.model.ItemHelper;
import com.galsaVel.mbssearch.model.dao.TblHospitalList;
import com.galsaVel.mbssearch.model.dao.TblItems;
import com.galsaVel.mbssearch.views.MBSListActivity;
import com.galsaVel.mbssearch.views.search.HospitalAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the hospital of an item: a custom name, the closest hospital or any other hospital,
 * closest first.
 */
public class SelectHospitalActivity extends MBSListActivity {

    public static final String INTENT_PARAM_ITEM_NUM = "itemNum";

    private TblItems tblItem;
    private TblHospitalList closestHospital;
    private final List<TblHospitalList> sortedHospitals = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview);

        tblItem = ItemHelper.getItemByItemNum(getIntent().getLongExtra(INTENT_PARAM_ITEM_NUM, -1L));
        closestHospital = HospitalHelper.getCachedClosestHospital(this);

        // HospitalAdapter shows the closest hospital in its own row and this list from its second
        // entry on, so the first entry is the closest hospital, or a stand-in when there is none.
        if (closestHospital != null) {
            sortedHospitals.add(closestHospital);
            sortedHospitals.addAll(HospitalHelper.sortHospitalsByDistance(HospitalHelper.getAllHospitalsExcept(closestHospital)));
        } else {
            TblHospitalList noClosestHospital = new TblHospitalList();
            noClosestHospital.setId(-1L);
            sortedHospitals.add(noClosestHospital);
            sortedHospitals.addAll(HospitalHelper.sortHospitalsByDistance(HospitalHelper.getAllHospitals()));
        }

        setListAdapter(new HospitalAdapter(this, tblItem, sortedHospitals, closestHospital,
                HospitalHelper.getSelectedHospital(this, tblItem)));
    }

    /**
     * Row 3 is the closest hospital and rows from 5 on the others; the header rows and the custom
     * name row do nothing here.
     */
    @Override
    protected void onListItemClick(ListView listView, View view, int position, long id) {
        TblHospitalList hospital = null;
        if (position == 3) {
            hospital = closestHospital;
        } else if (position > 4) {
            hospital = sortedHospitals.get(position - 4);
        }
        if (hospital == null) {
            return;
        }
        HospitalHelper.setSelectedHospital(this, tblItem, hospital);
        finish();
        overridePendingTransition(R.anim.navigation_left_to_center, R.anim.navigation_center_to_right);
    }
}
