/*
 * Maps one hospital row, with its address, pin code and coordinates, to a Java object through
 * ORMLite, and adds a distance to the user that is kept outside the row. The distance is not a
 * column. It lives in a static map keyed by the row's Id, so every instance with the same Id reads
 * and writes the same value. A task elsewhere fills it, and the formatter turns it into a short
 * text for display.
 */
package com.galsaVel.mbssearch.model.dao;

import com.j256.ormlite.field.DatabaseField;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class TblHospitalList {

    /**
     * Primary key, and also the key into the static distance map, so distances only work for rows
     * whose Id is set.
     */
    @DatabaseField(columnName = "Id", id = true)
    private Long Id;

    @DatabaseField(columnName = "Name")
    private String Name;

    @DatabaseField(columnName = "Street")
    private String Street;

    @DatabaseField(columnName = "Town")
    private String Town;

    @DatabaseField(columnName = "State")
    private String State;

    @DatabaseField(columnName = "PinCode")
    private Long PinCode;

    /**
     * Coordinates arrive as BigDecimal and are turned into floats when a distance is worked out.
     */
    @DatabaseField(columnName = "GeoLng")
    private BigDecimal GeoLng;

    @DatabaseField(columnName = "GeoLat")
    private BigDecimal GeoLat;

    /**
     * Shared by all instances and kept for the life of the process. A value set on one object is
     * seen by any other object carrying the same Id. Because HashMap accepts a null key, all
     * objects with a null Id share one entry.
     */
    private static Map<Long, Float> distanceToCurrentLocation = new HashMap<>();

    public Long getId() {
        return Id;
    }

    public void setId(Long id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getStreet() {
        return Street;
    }

    public void setStreet(String street) {
        Street = street;
    }

    public String getTown() {
        return Town;
    }

    public void setTown(String town) {
        Town = town;
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }

    public Long getPinCode() {
        return PinCode;
    }

    public void setPinCode(Long pinCode) {
        PinCode = pinCode;
    }

    public BigDecimal getGeoLng() {
        return GeoLng;
    }

    public void setGeoLng(BigDecimal geoLng) {
        GeoLng = geoLng;
    }

    public BigDecimal getGeoLat() {
        return GeoLat;
    }

    public void setGeoLat(BigDecimal geoLat) {
        GeoLat = geoLat;
    }

    //
    //distanceToCurrentLocation stuff
    //
    public Float getDistanceToCurrentLocation() {
        // Returns null when no distance has been stored for this Id yet.
        return distanceToCurrentLocation.get(getId());
    }

    public void setDistanceToCurrentLocation(Float distanceToCurrentLocation) {
        TblHospitalList.distanceToCurrentLocation.put(getId(), distanceToCurrentLocation);
    }

    /**
     * Treats the stored value as metres. For example, 850 gives 0.85 km, which is under 1, so the
     * result is "850 m". A value of 2340 gives "2.3 km". With no stored distance the result is the
     * empty string.
     */
    public String getFormattedDistanceToCurrentLocation() {
        if (getDistanceToCurrentLocation() == null)
            return "";
        float distanceMetres = getDistanceToCurrentLocation();
        float distanceKm = distanceMetres / 1000;
        if (distanceKm < 1) {
            return String.format("%d m", (int) distanceMetres);
        }
        return String.format("%.1f km", distanceKm);
    }
}
