package com.google.android.gms.location;

import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for Google Play services' LocationServices (Play services needs its app on a phone).
 * FusedLocationApi hands on to Android's LocationManager: high accuracy requests use the GPS
 * provider when it is enabled, any other request, or a disabled GPS, the network provider.
 */
public class LocationServices {

    public static final Object API = new Object();

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    public static class FusedLocationProviderApi {

        public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
            LocationManager locationManager = client.getLocationManager();
            String provider = LocationManager.NETWORK_PROVIDER;
            if (request.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY
                    && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                provider = LocationManager.GPS_PROVIDER;
            }
            client.addLocationUpdates(provider, request.getInterval(), new android.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    listener.onLocationChanged(location);
                }
            });
        }
    }
}
