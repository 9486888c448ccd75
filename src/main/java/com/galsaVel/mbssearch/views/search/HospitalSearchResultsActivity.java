/*
 * Handles hospital search from the search framework in two ways. A tapped suggestion (ACTION_VIEW)
 * carries a hospital id as its data; the hospital, if found, becomes the selected hospital of the
 * currently selected item, and ItemDetailActivity is reopened for that item. A typed query
 * (ACTION_SEARCH) lists hospitals whose names match, ordered by distance, and tapping one does the
 * same selection and navigation. Any other action leaves the empty list showing "No hospitals
 * found".
 */
package com.galsaVel.mbssearch.views.search;

import android.app.SearchManager;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.galsaVel.mbssearch.R;
import com.galsaVel.mbssearch.model.HospitalHelper;
import com.galsaVel.mbssearch.model.ItemHelper;
import com.galsaVel.mbssearch.model.dao.TblHospitalList;
import com.galsaVel.mbssearch.model.dao.TblItems;
import com.galsaVel.mbssearch.views.MBSListActivity;
import com.galsaVel.mbssearch.views.index.ItemDetailActivity;

import java.util.List;

public class HospitalSearchResultsActivity extends MBSListActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_results);

        ((TextView)findViewById(android.R.id.empty)).setText("No hospitals found");

        Intent intent = getIntent();

        if (TextUtils.equals(Intent.ACTION_VIEW, intent.getAction())) {
            // The user has tapped the suggested text.
            long hospitalId = Long.parseLong(intent.getDataString());

            // The data string must be numeric. -1 marks the no-result suggestion, so the screen
            // closes without changing anything.
            if (hospitalId == -1) {
                finish();
                return;
            }

            TblHospitalList hospital = HospitalHelper.getHospital(hospitalId);
            final TblItems item = ItemHelper.getSelectedItem();

            // An unknown id leaves the previous selection unchanged but still returns to the item
            // detail screen.
            if (null != hospital) {
                HospitalHelper.setSelectedHospital(this, item, hospital);
            }

            // With CLEAR_TOP and SINGLE_TOP, an existing ItemDetailActivity in the task comes back
            // with the screens above it finished and receives this intent. itemIndex names the
            // selected item.
            Intent itemDetail = new Intent(this, ItemDetailActivity.class);
            itemDetail.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            itemDetail.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            itemDetail.putExtra("itemIndex", item.getIndex());
            startActivity(itemDetail);
        }
        else if (TextUtils.equals(Intent.ACTION_SEARCH, intent.getAction())) {
            String searchParameter = intent.getStringExtra(SearchManager.QUERY);
            searchParameter = (null == searchParameter) ? "" : searchParameter;

            // Results are fetched and sorted once, when the screen is created. The adapter and the
            // click handler share this final list, so a row's position indexes the same hospital
            // in both.
            final List<TblHospitalList> hospitals = HospitalHelper.findHospitalWithName(searchParameter, 50);
            final List<TblHospitalList> sortedHospitals = HospitalHelper.sortHospitalsByDistance(hospitals);

            // A plain ListAdapter over that list, with one view type and ids taken from hospital
            // ids. isEmpty is true when there are no matches, which lets the list show the empty
            // text.
            setListAdapter(new ListAdapter() {
                @Override
                public boolean areAllItemsEnabled() {
                    return true;
                }

                @Override
                public boolean isEnabled(int i) {
                    return true;
                }

                @Override
                public void registerDataSetObserver(DataSetObserver dataSetObserver) {

                }

                @Override
                public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {

                }

                @Override
                public int getCount() {
                    return sortedHospitals.size();
                }

                @Override
                public Object getItem(int i) {
                    return sortedHospitals.get(i);
                }

                @Override
                public long getItemId(int i) {
                    return sortedHospitals.get(i).getId();
                }

                @Override
                public boolean hasStableIds() {
                    return true;
                }

                @Override
                public View getView(int i, View view, ViewGroup viewGroup) {
                    if (null == view) {
                        view = getLayoutInflater().inflate(R.layout.cell_checkmark, viewGroup, false);
                    }

                    TblHospitalList hospital = sortedHospitals.get(i);

                    TextView label = (TextView) view.findViewById(R.id.label);
                    TextView subLabel1 = (TextView) view.findViewById(R.id.sublabel_1);

                    label.setText(hospital.getName());
                    subLabel1.setText(hospital.getFormattedDistanceToCurrentLocation());

                    return view;
                }

                @Override
                public int getItemViewType(int i) {
                    return 0;
                }

                @Override
                public int getViewTypeCount() {
                    return 1;
                }

                @Override
                public boolean isEmpty() {
                    return sortedHospitals.size() == 0;
                }
            });

            getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    TblItems item = ItemHelper.getSelectedItem();
                    TblHospitalList hospital = sortedHospitals.get(position);

                    if (null != hospital) {
                        HospitalHelper.setSelectedHospital(HospitalSearchResultsActivity.this, item, hospital);
                    }

                    Intent itemDetail = new Intent(HospitalSearchResultsActivity.this, ItemDetailActivity.class);
                    itemDetail.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    itemDetail.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    itemDetail.putExtra("itemIndex", item.getIndex());
                    startActivity(itemDetail);
                }
            });
        }
    }
}
