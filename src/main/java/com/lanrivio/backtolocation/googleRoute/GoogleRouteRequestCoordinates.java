/*
 * Holds the two endpoints of a walking-route request. canRequestRoute checks whether they form a
 * usable pair, and the getters supply the values that get substituted into the directions URL.
 */
package com.lanrivio.backtolocation.googleRoute;

public class GoogleRouteRequestCoordinates {

    private GoogleCoordinates from;
    private GoogleCoordinates to;

    public GoogleRouteRequestCoordinates(GoogleCoordinates from, GoogleCoordinates to) {
        this.from = from;
        this.to = to;
    }

    public void setFrom(GoogleCoordinates from) {
        this.from = from;
    }

    public GoogleCoordinates getFrom() {
        return from;
    }

    public void setTo(GoogleCoordinates to) {
        this.to = to;
    }

    public GoogleCoordinates getTo() {
        return to;
    }

    /**
     * Both endpoints must be non-null and must differ in both latitude and longitude, so two
     * points that share only a latitude still return false.
     */
    public boolean canRequestRoute() {
        return from != null && to != null && from.getLatitude() != to.getLatitude() &&
                from.getLongitude() != to.getLongitude();
    }

    /**
     * Calls toString on both endpoints, so it expects both to be non-null.
     */
    public String toString() {
        return "(" + from.toString() + ")" + ":" + "(" + to.toString() + ")";
    }
}
