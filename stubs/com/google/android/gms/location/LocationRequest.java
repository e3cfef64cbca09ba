package com.google.android.gms.location;

/**
 * Stand-in for Google Play services' location request. Only the interval is handed on to the
 * platform's LocationManager; every fix comes from its GPS provider.
 */
public class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private long interval;

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public long getInterval() {
        return interval;
    }

    /**
     * Dropped, as is priority; Play services keeps both.
     */
    public LocationRequest setFastestInterval(long millis) {
        return this;
    }

    public LocationRequest setPriority(int priority) {
        return this;
    }
}
