/*
 * Keeps the user's last location in preferences as four values, marking a missing value with -1,
 * and treats it as stale after one hour. getUserLocation answers from a fresh cache at once, or
 * else starts MBSLocationListener. That listener writes the new fix back through
 * setCachedUserLocation before it calls the callback. getGeoCodedLocation turns a fresh cached
 * location into an address text with Android's Geocoder.
 */
package com.galsaVel.mbssearch.model.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.text.TextUtils;

import com.galsaVel.mbssearch.preferences.MBSPreferences;

import java.io.IOException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class MBSLocationManager {

    /**
     * Unlike MBSLocationListener, configure replaces this instance on every call.
     */
    private static MBSLocationManager instance;

    private static final String USER_LOCATION_LATITUDE_PREFERENCES_KEY = "user.location.latitude";
    private static final String USER_LOCATION_LONGITUDE_PREFERENCES_KEY = "user.location.longitude";
    private static final String USER_LOCATION_ACCURACY_PREFERENCES_KEY = "user.location.accuracy";
    private static final String USER_LOCATION_LAST_UPDATED_PREFERENCES_KEY = "user.location.lastUpdated";

    private Context context;
    private String cachedGeolocation = "";

    private MBSLocationManager(Context context) {
        this.context = context;
    }

    public static void configure(Context context) {
        instance = new MBSLocationManager(context);
    }

    public static MBSLocationManager getInstance() {
        if (instance == null) {
            throw new RuntimeException("MBSLocationManager not configured");
        }
        return instance;
    }

    /**
     * For example, with a fix stored at 10:00 and the time now 11:30, anHourAgo is 10:30. Since
     * 10:00 is before 10:30, the cache is expired. With no stored location the answer is also
     * expired.
     */
    public boolean isCachedUserLocationExpired() {
        UserLocation userLocation = getCachedUserLocation();
        if (userLocation == null) {
            return true;
        }
        Calendar anHourAgo = new GregorianCalendar();
        anHourAgo.add(Calendar.HOUR, -1);
        return userLocation.getLastUpdated().before(anHourAgo);
    }

    public UserLocation getCachedUserLocation() {
        // All four values must differ from -1, or null is returned. A stored latitude, longitude
        // or accuracy of exactly -1 therefore also reads as no location.
        float latitude = MBSPreferences.getFloat(context, USER_LOCATION_LATITUDE_PREFERENCES_KEY, -1);
        float longitude = MBSPreferences.getFloat(context, USER_LOCATION_LONGITUDE_PREFERENCES_KEY, -1);
        float accuracy = MBSPreferences.getFloat(context, USER_LOCATION_ACCURACY_PREFERENCES_KEY, -1);
        long unixTime = MBSPreferences.getLong(context, USER_LOCATION_LAST_UPDATED_PREFERENCES_KEY, -1);

        if (latitude != -1 && longitude != -1 && accuracy != -1 && unixTime != -1) {
            Calendar lastUpdated = new GregorianCalendar();
            lastUpdated.setTimeInMillis(unixTime);
            return new UserLocation(latitude, longitude, accuracy, lastUpdated);
        }
        return null;
    }

    public void setCachedUserLocation(UserLocation userLocation) {
        MBSPreferences.setFloat(context, USER_LOCATION_LATITUDE_PREFERENCES_KEY, userLocation.getLatitude());
        MBSPreferences.setFloat(context, USER_LOCATION_LONGITUDE_PREFERENCES_KEY, userLocation.getLongitude());
        MBSPreferences.setFloat(context, USER_LOCATION_ACCURACY_PREFERENCES_KEY, userLocation.getAccuracy());
        // The timestamp is stored as milliseconds since the epoch, which getCachedUserLocation
        // reads back with setTimeInMillis.
        MBSPreferences.setLong(context, USER_LOCATION_LAST_UPDATED_PREFERENCES_KEY, userLocation.getLastUpdated().getTime().getTime());
    }

    /**
     * Writes -1 to every key, so getCachedUserLocation returns null and
     * isCachedUserLocationExpired returns true afterwards.
     */
    public void clearCachedUserLocation() {
        MBSPreferences.setFloat(context, USER_LOCATION_LATITUDE_PREFERENCES_KEY, -1);
        MBSPreferences.setFloat(context, USER_LOCATION_LONGITUDE_PREFERENCES_KEY, -1);
        MBSPreferences.setFloat(context, USER_LOCATION_ACCURACY_PREFERENCES_KEY, -1);
        MBSPreferences.setLong(context, USER_LOCATION_LAST_UPDATED_PREFERENCES_KEY, -1);
        cachedGeolocation = "";
    }

    /**
     * The callback is called either right away with the cached location, or later by
     * MBSLocationListener. It can also get an error at once if location services are off.
     */
    public void getUserLocation(MBSLocationListener.GetCurrentLocationListener currentLocationListener) {
        if (!isCachedUserLocationExpired()) {
            currentLocationListener.onReceivedCurrentLocation("", getCachedUserLocation());
        } else {
            MBSLocationListener.getInstance().startMonitoring(currentLocationListener);
        }
    }

    public String getGeoCodedLocation() {
        if (getInstance().isCachedUserLocationExpired()) {
            return "";
        }

        UserLocation userLocation = getInstance().getCachedUserLocation();
        if (userLocation == null) {
            return "";
        }

        if (!TextUtils.isEmpty(cachedGeolocation)) {
            return cachedGeolocation;
        }

        // getFromLocation runs synchronously, so the calling thread waits for the lookup. Only the
        // first result is requested.
        Geocoder geocoder = new Geocoder(context);
        List<Address> addresses;
        try {
            addresses = geocoder.getFromLocation(userLocation.getLatitude(),
                    userLocation.getLongitude(),
                    1);
        } catch (IOException exception) {
            return "";
        }

        if (addresses == null || addresses.size() < 1) {
            return "";
        }

        Address address = addresses.get(0);
        StringBuilder addressString = new StringBuilder();

        String addressLine = address.getAddressLine(0);
        if (!TextUtils.isEmpty(addressLine)) {
            addressString.append(addressLine);
        }

        addressLine = address.getAddressLine(1);
        if (!TextUtils.isEmpty(addressLine)) {
            if (addressString.length() != 0) {
                addressString.append(", ");
            }
            addressString.append(addressLine);
        }

        addressLine = address.getAddressLine(2);
        if (!TextUtils.isEmpty(addressLine)) {
            if (addressString.length() != 0) {
                addressString.append(", ");
            }
            addressString.append(addressLine);
        }

        return addressString.toString();
    }
}
