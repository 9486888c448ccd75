/*
 * Looks up hospitals in the local database and stores hospital choices in preferences. Database
 * reads go through the ORMLite DAO or raw SQL, and a SQLException ends in an empty list or null
 * instead of propagating. The closest hospital is cached under one preference key whose long value
 * is either a hospital ID or one of two negative markers: -1 for nothing cached and -2 for too
 * far. getClosestHospital answers from that cache while MBSLocationManager's cached user location
 * has not expired. Otherwise it asks for a new location and hands it to FindClosestHospitalTask.
 * Each item can also have a selected hospital ID or a custom hospital name, stored under keys
 * built from ItemHelper's item prefix.
 */
package com.galsaVel.mbssearch.model;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.Where;
import com.galsaVel.mbssearch.model.dao.TblHospitalList;
import com.galsaVel.mbssearch.model.dao.TblItems;
import com.galsaVel.mbssearch.model.location.FindClosestHospitalTask;
import com.galsaVel.mbssearch.model.location.MBSLocationListener;
import com.galsaVel.mbssearch.model.location.MBSLocationManager;
import com.galsaVel.mbssearch.model.location.UserLocation;
import com.galsaVel.mbssearch.preferences.MBSPreferences;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HospitalHelper
{
    private static final String CLOSEST_HOSPITAL_PREFERENCES_KEY = "hospital.closest";
    /**
     * These suffixes follow ItemHelper.ITEM_PREFIX_PREFERENCES_KEY plus the item number, so item
     * 104 uses "item-104.hospital.id" and "item-104.hospital.custom_name".
     */
    private static final String ITEM_HOSPITAL_PREFERENCES_KEY = ".hospital.id";
    private static final String ITEM_CUSTOM_HOSPITAL_PREFERENCES_KEY = ".hospital.custom_name";
    /**
     * findHospitalWithName appends the LIMIT clause, which is why the string ends in a space.
     */
    private static final String FIND_HOSPITAL_BY_NAME_QUERY_STR =
            "SELECT Id FROM tblHospitalList " +
                    "WHERE name LIKE ? ";

    /**
     * The same -1 also means "no hospital selected" for the per-item key read in
     * getSelectedHospital.
     */
    private static final int CLOSEST_HOSPITAL_NOT_CACHED_ID = -1;
    private static final int CLOSEST_HOSPITAL_TOO_FAR_ID = -2;

    /**
     * Passed to the listener as the error text when the cache holds the too-far marker.
     */
    public static final String CLOSEST_HOSPITAL_NOT_FOUND_ERROR_MESSAGE = "Closest hospital not found";

    // ----- Hospital data table methods -----

    public static List<TblHospitalList> getAllHospitals()
    {
        // Holds every row of tblHospitalList as returned by queryForAll; a SQLException leaves it
        // as a new empty list.
        List<TblHospitalList> hospitalList;
        try
        {
            Dao<TblHospitalList, Long> hospitalDao = DatabaseHelper.getInstance().getTblHospitalListDao();
            hospitalList = hospitalDao.queryForAll();
        }
        catch (SQLException e)
        {
            hospitalList = new ArrayList<TblHospitalList>();
        }

        return hospitalList;
    }

    public static List<TblHospitalList> getAllHospitalsExcept(TblHospitalList hospitalToExclude)
    {
        List<TblHospitalList> hospitalList;
        try
        {
            Dao<TblHospitalList, Long> hospitalDao = DatabaseHelper.getInstance().getTblHospitalListDao();
            // Builds WHERE NOT (Id = excluded ID), so rows are compared by ID only, not by object.
            Where<TblHospitalList, Long> where = hospitalDao.queryBuilder().where();
            where.not(where.eq("Id", hospitalToExclude.getId()));
            hospitalList = where.query();
        }
        catch (SQLException e)
        {
            hospitalList = new ArrayList<TblHospitalList>();
        }

        return hospitalList;
    }

    public static TblHospitalList getHospital(final long hospitalId)
    {
        // ORMLite's queryForId gives null when no row has the ID, and a SQLException also ends in
        // null.
        TblHospitalList hospital = null;
        try
        {
            Dao<TblHospitalList, Long> hospitalDao = DatabaseHelper.getInstance().getTblHospitalListDao();
            hospital = hospitalDao.queryForId(hospitalId);
        }
        catch (SQLException e)
        {
            hospital = null;
        }

        return hospital;
    }

    public static List<TblHospitalList> findHospitalWithName(final String query, final int limitCount)
    {
        // Example: query "royal" with limitCount 10 runs "... WHERE name LIKE '%royal%' LIMIT 10",
        // a substring match. The search text is bound as a parameter, while the limit is
        // concatenated in as a number.
        final String sqlQuery = FIND_HOSPITAL_BY_NAME_QUERY_STR + "LIMIT " + limitCount;
        final String[] args = new String[] {"%" + query + "%"};

        Cursor cursor = null;
        List<TblHospitalList> hospitalList = new ArrayList<TblHospitalList>();
        try
        {
            SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
            cursor = db.rawQuery(sqlQuery, args);
            while (cursor.moveToNext())
            {
                int columnIndex = 0;
                // Only the Id column is selected, so column 0 is the hospital ID. Each match is
                // then loaded in full through getHospital, one DAO lookup per row.
                long hospitalId = cursor.getLong(columnIndex);
                TblHospitalList hospital = getHospital(hospitalId);

                hospitalList.add(hospital);
            }
        }
        catch (Exception e)
        {
            // Return whatever was found before the error
        }
        finally
        {
            // Closing in finally releases the cursor both after a normal read and after a caught
            // error.
            if (cursor != null)
            {
                cursor.close();
            }
        }

        return hospitalList;
    }

    public static List<TblHospitalList> sortHospitalsByDistance(final List<TblHospitalList> hospitalListToSort)
    {
        // Check the user's current location
        MBSLocationManager locationManager = MBSLocationManager.getInstance();
        // With an expired location the caller's own list is returned unsorted, not a copy.
        if (locationManager.isCachedUserLocationExpired())
        {
            return hospitalListToSort;
        }

        // Sorting a copy leaves the caller's list in its original order.
        ArrayList<TblHospitalList> sortedHospitalList = new ArrayList<TblHospitalList>(hospitalListToSort);
        Collections.sort(sortedHospitalList, new Comparator<TblHospitalList>()
        {
            @Override
            public int compare(TblHospitalList hospitalA, TblHospitalList hospitalB)
            {
                // Null hospitals sort after all others, then hospitals with no distance sort after
                // those with one, and the rest go by ascending distance. Example: distances 5,
                // null, 2 sort to 2, 5, null. Collections.sort is stable, so equal keys keep their
                // input order.
                if (hospitalA == null && hospitalB == null)
                {
                    return 0;
                }
                if (hospitalA == null && hospitalB != null)
                {
                    return 1;
                }
                if (hospitalA != null && hospitalB == null)
                {
                    return -1;
                }

                if (hospitalA.getDistanceToCurrentLocation() == null && hospitalB.getDistanceToCurrentLocation() == null)
                {
                    return 0;
                }
                if (hospitalA.getDistanceToCurrentLocation() == null && hospitalB.getDistanceToCurrentLocation() != null)
                {
                    return 1;
                }
                if (hospitalA.getDistanceToCurrentLocation() != null && hospitalB.getDistanceToCurrentLocation() == null)
                {
                    return -1;
                }

                return hospitalA.getDistanceToCurrentLocation().compareTo(hospitalB.getDistanceToCurrentLocation());
            }
        });

        return sortedHospitalList;
    }

    // ----- Closest Hospital methods -----

    public static void getClosestHospital(final Context context,
                                          final FindClosestHospitalTask.FindClosestHospitalListener listener)
    {
        MBSLocationManager locationManager = MBSLocationManager.getInstance();
        boolean isUsingCachedLocation = !locationManager.isCachedUserLocationExpired();

        // If we have a valid cached location, return the closest hospital for the cached location
        if (isUsingCachedLocation)
        {
            // The too-far marker is checked first because hasCachedClosestHospital also counts -2
            // as cached.
            if (isCachedClosestHospitalTooFar(context))
            {
                listener.onFoundClosestHospital(CLOSEST_HOSPITAL_NOT_FOUND_ERROR_MESSAGE, null);
                return;
            }

            // When no hospital is cached this is null, and control falls through to a fresh
            // location lookup even though the cached location is still valid.
            TblHospitalList cachedClosestHospital = getCachedClosestHospital(context);
            if (cachedClosestHospital != null)
            {
                // An empty message together with a hospital signals a result served from the
                // cache.
                listener.onFoundClosestHospital("", cachedClosestHospital);
                return;
            }
        }

        // Retrieve the new location
        locationManager.getUserLocation(new MBSLocationListener.GetCurrentLocationListener()
        {
                    @Override
                    public void onReceivedCurrentLocation(String locationErrorMessage, UserLocation userLocation)
                    {
                        // A non-empty error from the location lookup goes straight to the listener
                        // with no hospital.
                        if (!TextUtils.isEmpty(locationErrorMessage))
                        {
                            listener.onFoundClosestHospital(locationErrorMessage, null);
                            return;
                        }

                        // Recalculate the closest hospital with the current location
                        FindClosestHospitalTask findTask = new FindClosestHospitalTask(context, userLocation, listener);
                        // The task gets the same listener, so a freshly computed result arrives
                        // through the same callback as the cached path.
                        findTask.execute();
                    }
                });
    }

    public static boolean hasCachedClosestHospital(final Context context)
    {
        final long cachedHospitalId = getCachedClosestHospitalId(context);
        // True for any stored value other than -1, including the too-far marker -2.
        return cachedHospitalId != CLOSEST_HOSPITAL_NOT_CACHED_ID;
    }

    public static boolean isCachedClosestHospitalTooFar(final Context context)
    {
        final long cachedHospitalId = getCachedClosestHospitalId(context);
        return cachedHospitalId == CLOSEST_HOSPITAL_TOO_FAR_ID;
    }

    public static TblHospitalList getCachedClosestHospital(final Context context)
    {
        long cachedHospitalId = getCachedClosestHospitalId(context);

        TblHospitalList hospital = null;
        if (hasCachedClosestHospital(context))
        {
            // Null when nothing is cached or when getHospital finds no row for the stored value.
            hospital = getHospital(cachedHospitalId);
        }

        return hospital;
    }

    private static long getCachedClosestHospitalId(final Context context)
    {
        // Reads the shared cache key, passing -1 as the default.
        return MBSPreferences.getLong(context, CLOSEST_HOSPITAL_PREFERENCES_KEY, CLOSEST_HOSPITAL_NOT_CACHED_ID);
    }

    public static void setCachedClosestHospital(final Context context, final TblHospitalList hospital)
    {
        final long hospitalId = hospital.getId();
        // Overwrites whatever the key held, including the too-far marker.
        MBSPreferences.setLong(context, CLOSEST_HOSPITAL_PREFERENCES_KEY, hospitalId);
    }

    public static void setCachedClosestHospitalTooFar(final Context context)
    {
        // Stores -2, so getClosestHospital reports CLOSEST_HOSPITAL_NOT_FOUND_ERROR_MESSAGE for as
        // long as the cached location stays valid.
        MBSPreferences.setLong(context, CLOSEST_HOSPITAL_PREFERENCES_KEY, CLOSEST_HOSPITAL_TOO_FAR_ID);
    }

    public static void clearCachedClosestHospital(final Context context)
    {
        // Writing -1 makes both hasCachedClosestHospital and isCachedClosestHospitalTooFar false,
        // so the next getClosestHospital call runs a new location lookup.
        MBSPreferences.setLong(context, CLOSEST_HOSPITAL_PREFERENCES_KEY, CLOSEST_HOSPITAL_NOT_CACHED_ID);
    }

    // ----- Selected Hospital methods -----

    public static String getCustomHospitalName(final Activity activity, final TblItems item)
    {
        String preferenceKey = ItemHelper.ITEM_PREFIX_PREFERENCES_KEY + item.getItemNum() +
                ITEM_CUSTOM_HOSPITAL_PREFERENCES_KEY;

        return MBSPreferences.getString(activity, preferenceKey);
    }

    public static void setCustomHospitalName(final Activity activity, final TblItems item, final String customHospitalName)
    {
        String preferenceKey = ItemHelper.ITEM_PREFIX_PREFERENCES_KEY + item.getItemNum() +
                ITEM_CUSTOM_HOSPITAL_PREFERENCES_KEY;

        MBSPreferences.setString(activity, preferenceKey, customHospitalName);
    }

    public static String getSelectedHospitalName(final Activity activity, final TblItems item)
    {
        String hospitalName = "";

        // Check for custom name
        String customHospitalName = getCustomHospitalName(activity, item);
        // A custom name takes priority over the selected hospital. TextUtils.isEmpty treats null
        // and "" alike, so both fall back to the stored hospital, and "" is returned when neither
        // exists.
        if (!TextUtils.isEmpty(customHospitalName))
        {
            hospitalName = customHospitalName;
        }
        else
        {
            // Check for the selected hospital
            TblHospitalList hospital = getSelectedHospital(activity, item);
            if (hospital != null)
            {
                hospitalName = hospital.getName();
            }
        }

        return hospitalName;
    }

    public static TblHospitalList getSelectedHospital(final Activity activity, final TblItems item)
    {
        TblHospitalList hospital = null;

        String preferenceKey = ItemHelper.ITEM_PREFIX_PREFERENCES_KEY + item.getItemNum() + ITEM_HOSPITAL_PREFERENCES_KEY;
        // -1 is passed as the default and means no hospital has been chosen for this item.
        long selectedHospitalId = MBSPreferences.getLong(activity, preferenceKey, CLOSEST_HOSPITAL_NOT_CACHED_ID);
        if (selectedHospitalId != CLOSEST_HOSPITAL_NOT_CACHED_ID)
        {
            hospital = getHospital(selectedHospitalId);
        }

        return hospital;
    }

    public static void setSelectedHospital(
            final Activity activity,
            final TblItems item,
            final TblHospitalList hospital)
    {
        String preferenceKey = ItemHelper.ITEM_PREFIX_PREFERENCES_KEY + item.getItemNum() + ITEM_HOSPITAL_PREFERENCES_KEY;
        // The custom name is cleared after the ID is stored because getSelectedHospitalName
        // prefers any non-empty custom name. Clearing it lets this hospital's name show.
        MBSPreferences.setLong(activity, preferenceKey, hospital.getId());

        // Reset any custom hospital
        setCustomHospitalName(activity, item, "");
    }
}
