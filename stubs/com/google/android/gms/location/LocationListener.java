package com.google.android.gms.location;

import android.location.Location;

/**
 * Stand-in for Google Play services' LocationListener (Play services needs its app on a phone).
 */
public interface LocationListener {
    void onLocationChanged(Location location);
}
