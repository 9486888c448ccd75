/*
 * Holds one location fix: latitude, longitude, accuracy and the time it was taken. It also keeps
 * an Android Location built from those coordinates, which it uses to measure the distance to a
 * hospital row.
 */
package com.galsaVel.mbssearch.model.location;

import android.location.Location;

import com.galsaVel.mbssearch.model.dao.TblHospitalList;

import java.util.Calendar;

public class UserLocation {
    private final float latitude;
    private final float longitude;
    private final float accuracy;
    private final Calendar lastUpdated;
    /**
     * Built once in the constructor and reused for every distanceTo call. It carries coordinates
     * only, not the accuracy or the time.
     */
    private final Location location;

    public float getLatitude() {
        return latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public Calendar getLastUpdated() {
        return lastUpdated;
    }

    public UserLocation(float latitude, float longitude, float accuracy, Calendar lastUpdated) {
        super();
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
        this.lastUpdated = lastUpdated;

        location = new Location("Origin");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
    }

    /**
     * Returns the distance in metres from Location.distanceTo. The hospital's BigDecimal
     * coordinates are narrowed to float first. A hospital with a null GeoLat or GeoLng throws a
     * NullPointerException.
     */
    public float distanceTo(TblHospitalList hospital) {
        Location destination = new Location("Destination");
        destination.setLatitude(hospital.getGeoLat().floatValue());
        destination.setLongitude(hospital.getGeoLng().floatValue());
        return location.distanceTo(destination);
    }
}
