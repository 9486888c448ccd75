/*
 * Prepares shared app services when the process starts. It configures DatabaseHelper first, then
 * MBSLocationManager (clearing its cached user location) and MBSLocationListener, and starts a
 * HospitalHelper.getClosestHospital call. Last, it writes any saved specialty back through
 * UserSettingsHelper.
 */
package com.galsaVel.mbssearch;

import android.app.Application;

import com.galsaVel.mbssearch.model.DatabaseHelper;
import com.galsaVel.mbssearch.model.HospitalHelper;
import com.galsaVel.mbssearch.model.UserSettingsHelper;
import com.galsaVel.mbssearch.model.dao.TblHospitalList;
import com.galsaVel.mbssearch.model.dao.TblSpeciality;
import com.galsaVel.mbssearch.model.location.FindClosestHospitalTask;
import com.galsaVel.mbssearch.model.location.MBSLocationListener;
import com.galsaVel.mbssearch.model.location.MBSLocationManager;

import java.io.IOException;

public class MBSApplication extends Application {

    // region Application override methods
    @Override
    public void onCreate() {

        super.onCreate();

        try {
            // A database failure is rethrown unchecked, so onCreate stops here and none of the
            // location or hospital steps below run.
            DatabaseHelper.configure(this);
        } catch (IOException e) {
            throw new RuntimeException(
                    "Fatal exception occurred, could not initialize database", e);
        }

        MBSLocationManager.configure(this);
        MBSLocationManager.getInstance().clearCachedUserLocation();
        MBSLocationListener.configure(this);

        // The callback body is empty, so whatever this lookup reports is not used here.
        HospitalHelper.getClosestHospital(this, new FindClosestHospitalTask.FindClosestHospitalListener() {
            @Override
            public void onFoundClosestHospital(String error, TblHospitalList hospital) {

            }
        });

        // store the selected specialty again if one has been chosen
        TblSpeciality specialty = UserSettingsHelper.getSelectedSpecialty(this);
        if (specialty != null) {
            UserSettingsHelper.setSelectedSpecialty(this, specialty);
        }

    }

    // endregion

}
