/*
 * Shows the hospital for an item in a drill-down cell and opens the hospital picker when tapped.
 * If a hospital is already selected, its name is shown, shortened to fit. Otherwise a placeholder
 * is shown and a closest-hospital lookup starts. The lookup's listener then overwrites the
 * sub-label with a hospital name or a location.
 */
package com.galsaVel.mbssearch.views.cells;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.galsaVel.mbssearch.R;
import com.galsaVel.mbssearch.model.HospitalHelper;
import com.galsaVel.mbssearch.model.dao.TblHospitalList;
import com.galsaVel.mbssearch.model.dao.TblItems;
import com.galsaVel.mbssearch.model.location.FindClosestHospitalTask;
import com.galsaVel.mbssearch.model.location.MBSLocationManager;
import com.galsaVel.mbssearch.views.AbstractItemDetailActivity;
import com.galsaVel.mbssearch.views.CellType;
import com.galsaVel.mbssearch.views.index.SelectHospitalActivity;

public class HospitalCell extends AbstractCell {

    public HospitalCell(AbstractItemDetailActivity activity) {
        super(activity);
    }

    @Override
    public CellType getType() {
        return CellType.TEXT_WITH_SUBLABEL_1_DRILLDOWN;
    }

    @Override
    public void setUiFields(final View cellView, TblItems tblItem) {
        setLabel(cellView, "Hospital");
        showArrow(cellView);
        String hospitalName = HospitalHelper.getSelectedHospitalName(activity, tblItem);
        if (!TextUtils.isEmpty(hospitalName)) {
            // A name over 20 characters keeps its first 17 plus "...", so the shown text is at
            // most 20 characters. For example, a 25-character name becomes 17 characters and an
            // ellipsis.
            if (hospitalName.length() > 20) {
                hospitalName = hospitalName.substring(0, 17) + "...";
            }
            setSubLabel1(cellView, hospitalName, R.color.LightSlateGray);
        } else {
            setSubLabel1(cellView, "Finding location...", R.color.LightSlateGray);
            HospitalHelper.getClosestHospital(activity,
                                              new FindClosestHospitalTask.FindClosestHospitalListener() {
                @Override
                public void onFoundClosestHospital(String geoCodedLocation, TblHospitalList closestHospital) {
                    // With no geocoded location, the closest hospital's name is shown. Otherwise a
                    // location text is shown in place of any hospital.
                    if (TextUtils.isEmpty(geoCodedLocation)) {
                        setSubLabel1(cellView, closestHospital.getName(), R.color.LightSlateGray);
                    } else {
                        // The location manager's current geocoded text takes priority over the
                        // value passed to the listener. It is cut to 20 characters plus "...", up
                        // to 23 in all, while the passed value is shown uncut.
                        String currentLocation = MBSLocationManager.getInstance().getGeoCodedLocation();
                        if (TextUtils.isEmpty(currentLocation)) {
                            setSubLabel1(cellView, geoCodedLocation, R.color.LightSlateGray);
                        } else {
                            if (currentLocation.length() > 20) {
                                currentLocation = currentLocation.substring(0, 20) + "...";
                            }
                            setSubLabel1(cellView, currentLocation, R.color.LightSlateGray);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void handleTap(TblItems tblItem) {
        Intent selectHospitalIntent = new Intent(activity, SelectHospitalActivity.class);
        // The picker gets the item number under the "itemNum" key.
        selectHospitalIntent.putExtra("itemNum", tblItem.getItemNum());
        activity.startActivity(selectHospitalIntent);
        activity.overridePendingTransition(R.anim.navigation_right_to_center, R.anim.navigation_center_to_left);
    }
}
