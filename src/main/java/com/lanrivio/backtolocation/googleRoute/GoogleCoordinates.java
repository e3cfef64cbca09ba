/*
 * Mutable holder for one route point, read through getters; toString joins the two doubles with a
 * comma and no space, so 38.5 and -120.2 give "38.5,-120.2".
 */
package com.lanrivio.backtolocation.googleRoute;

/**
 * A latitude and longitude pair, in degrees.
 */
public class GoogleCoordinates {

    private double latitude;
    private double longitude;

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String toString() {
        return latitude + "," + longitude;
    }
}
