/*
 * Runs on a background thread and finds the hospital nearest to a given user location. Along the
 * way it stores each hospital's distance into TblHospitalList's shared distance map. The result is
 * then judged against a 500 metre limit, the cached closest hospital in HospitalHelper is updated,
 * and the listener gets either a hospital or an error message on the main thread. Fields written
 * in doInBackground are read in onPostExecute, which AsyncTask runs after it.
 */
package com.galsaVel.mbssearch.model.location;

import android.content.Context;
import android.os.AsyncTask;

import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.Dao;
import com.galsaVel.mbssearch.model.DatabaseHelper;
import com.galsaVel.mbssearch.model.HospitalHelper;
import com.galsaVel.mbssearch.model.dao.TblHospitalList;

import java.sql.SQLException;

public class FindClosestHospitalTask extends AsyncTask<Void, Void, Void> {

    /**
     * Compared with UserLocation.distanceTo, which returns metres. Exactly 500 still counts as
     * close enough.
     */
    private static final int MAXIMUM_DISTANCE = 500; // Metres

    private final Context context;
    private final UserLocation userLocation;
    private final FindClosestHospitalListener listener;

    private TblHospitalList closestHospital = null;
    private String returnError = "";


    public FindClosestHospitalTask(Context context, UserLocation userLocation, FindClosestHospitalListener listener) {
        this.context = context;
        this.userLocation = userLocation;
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // There are three outcomes. A null result, from a SQL failure or an empty table, gives an
        // error and clears the cache. A nearest hospital beyond 500 m, for example at 620 m, gives
        // "Closest hospital not found" and a null hospital. Otherwise the hospital is cached and
        // returned.
        closestHospital = updateHospitalDistancesToUserLocationAndReturnClosestHospital();

        if (closestHospital == null) {
            returnError = "Error occurred while finding closest hospital";
            HospitalHelper.clearCachedClosestHospital(context);
        } else if (closestHospital.getDistanceToCurrentLocation() > MAXIMUM_DISTANCE) {
            returnError = "Closest hospital not found";
            closestHospital = null;

            HospitalHelper.setCachedClosestHospitalTooFar(context);
        } else {
            HospitalHelper.setCachedClosestHospital(context, closestHospital);
        }

        return null;
    }

    /**
     * Iterates the whole table with a closeable iterator. The finally block closes it on both the
     * normal and the SQLException path, so the database cursor is released either way. Every row's
     * distance is stored before the comparison, so rows that are not the nearest also get a
     * distance. A tie keeps the first row seen because the test is strictly less-than.
     */
    private TblHospitalList updateHospitalDistancesToUserLocationAndReturnClosestHospital() {
        float closestDistance = Float.MAX_VALUE;
        TblHospitalList closestHospital = null;
        CloseableIterator<TblHospitalList> hospitals = null;

        try {
            Dao<TblHospitalList, Long> hospitalsDao = DatabaseHelper.getInstance().getTblHospitalListDao();
            hospitals = hospitalsDao.closeableIterator();

            while (hospitals.hasNext()) {
                TblHospitalList hospital = hospitals.next();

                float distanceToCurrentLocation = userLocation.distanceTo(hospital);
                hospital.setDistanceToCurrentLocation(distanceToCurrentLocation);
                if (closestHospital == null || distanceToCurrentLocation < closestDistance) {
                    closestHospital = hospital;
                    closestDistance = distanceToCurrentLocation;
                }
            }
        } catch (SQLException e) {
            return null;
        } finally {
            if (hospitals != null) {
                try {
                    hospitals.close();
                } catch (SQLException e) {}
            }
        }

        return closestHospital;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // Runs on the main thread. The error is empty exactly when a hospital is passed.
        listener.onFoundClosestHospital(returnError, closestHospital);
    }

    public interface FindClosestHospitalListener {
        void onFoundClosestHospital(String error, TblHospitalList closestHospital);
    }
}
