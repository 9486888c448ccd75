/*
 * Gathers a single current location from the fused location provider and hands it to waiting
 * callbacks. A caller queues a callback with startMonitoring, which connects the client. Once
 * connected, updates are requested if permission is held. Each update is compared with the best
 * fix so far, and a fix is settled when it is under 10 metres accurate or after three samples.
 * Settling disconnects the client, saves the location in MBSLocationManager's cache, clears the
 * cached closest hospital, and notifies and removes every queued callback.
 */
package com.galsaVel.mbssearch.model.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.galsaVel.mbssearch.model.HospitalHelper;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

public class MBSLocationListener implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    private static final String TAG = MBSLocationManager.class.getName();
    /**
     * A process-wide singleton. configure creates it only on the first call, and later calls keep
     * the first Context.
     */
    private static MBSLocationListener instance;

    public interface GetCurrentLocationListener {
        void onReceivedCurrentLocation(String error, UserLocation userLocation);
    }

    private static final int INTERVAL = 5000; //5 seconds
    private static final int FASTEST_INTERVAL = 1000; //1 seconds

    /**
     * Caps how many updates are weighed before the best one so far is accepted.
     */
    private static final int LOCATION_SAMPLE_SIZE = 3;

    private final Context context;
    private LocationRequest locationRequest;
    private GoogleApiClient locationClient;
    /**
     * Callbacks wait here until a fix is settled. Each one is called at most once and then
     * removed.
     */
    private List<GetCurrentLocationListener> currentLocationListeners = new ArrayList<>();
    /**
     * Counts only the updates that did not settle the fix through the accuracy check. It resets to
     * 0 after every settled fix.
     */
    private int counter = 0;
    private Location bestLocation = null;

    private MBSLocationListener(Context context) {
        this.context = context;

        locationRequest = new LocationRequest();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(INTERVAL);
        locationRequest.setFastestInterval(FASTEST_INTERVAL);

        locationClient = new GoogleApiClient.Builder(context).addApi(LocationServices.API).addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).build();
    }

    public static void configure(Context context) {
        if (instance == null) {
            instance = new MBSLocationListener(context);
        }
    }

    public static MBSLocationListener getInstance() {
        if (instance == null)
            throw new RuntimeException("Location listener not configured");
        return instance;
    }

    /**
     * When both the GPS and network providers are off, the callback gets the error at once and is
     * never queued. Otherwise it is queued and the client connects. Several callers queued before
     * a fix all receive that same fix.
     */
    public void startMonitoring(GetCurrentLocationListener currentLocationListener) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if(!gps_enabled && !network_enabled) {
            currentLocationListener.onReceivedCurrentLocation("Location services disabled", null);
            return;
        }
        currentLocationListeners.add(currentLocationListener);
        locationClient.connect();
    }

    public void stopMonitoring() {
        locationClient.disconnect();
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Either fine or coarse permission is enough. Without either, no updates are requested,
        // and queued callbacks stay waiting.
        boolean hasPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (hasPermission) {
            LocationServices.FusedLocationApi.requestLocationUpdates(locationClient, locationRequest, this);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.w(TAG, "Location service failed");
    }

    @Override
    public void onLocationChanged(Location location) {
        // A smaller accuracy value is a tighter fix. An accuracy of 0 is unknown, so such a fix
        // gives way to any fix and replaces none with a known accuracy.
        if (bestLocation == null || bestLocation.getAccuracy() == 0
                || (location.getAccuracy() != 0 && location.getAccuracy() < bestLocation.getAccuracy())) {
            bestLocation = location;
        }
        // Android reports accuracy as a radius in metres. For example, fixes with accuracies of
        // 25, 15 and 12 m do not reach the under-10 m test. The third call raises counter to 3 and
        // settles with the 12 m fix, while a 6 m fix on any call settles at once.
        if (bestLocation.getAccuracy() != 0 && bestLocation.getAccuracy() < 10) {
            onCurrentLocationFound();
        } else if (++counter >= LOCATION_SAMPLE_SIZE) {
            onCurrentLocationFound();
        }
    }

    /**
     * Disconnecting first stops further updates from reaching this listener. The cached closest
     * hospital is cleared because it was worked out for an earlier position.
     */
    private void onCurrentLocationFound() {
        stopMonitoring();
        HospitalHelper.clearCachedClosestHospital(context);

        // Stamped with the current time, which MBSLocationManager later uses to judge whether the
        // cache is older than an hour.
        UserLocation userLocation = new UserLocation((float) bestLocation.getLatitude(), (float) bestLocation.getLongitude(),
                bestLocation.getAccuracy(), new GregorianCalendar());
        // The next monitoring samples its own fixes.
        bestLocation = null;
        counter = 0;

        // Needs MBSLocationManager to be configured, or getInstance throws.
        MBSLocationManager.getInstance().setCachedUserLocation(userLocation);

        // Iterates over a copy so that removing from the live list during the loop does not raise
        // ConcurrentModificationException.
        for (GetCurrentLocationListener listener : new ArrayList<>(currentLocationListeners)) {
            listener.onReceivedCurrentLocation("", userLocation);
            currentLocationListeners.remove(listener);
        }
    }
}
