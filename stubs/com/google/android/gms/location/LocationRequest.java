package com.google.android.gms.location;

/**
 * Stand-in for Google Play services' LocationRequest (Play services needs its app on a phone):
 * the priority picks the platform provider and the interval is passed on to it.
 */
public class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private int priority;
    private long interval;

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public int getPriority() {
        return priority;
    }

    public LocationRequest setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public long getInterval() {
        return interval;
    }

    /**
     * The platform provider has no fastest interval, so the value is not used.
     */
    public LocationRequest setFastestInterval(long fastestInterval) {
        return this;
    }
}
