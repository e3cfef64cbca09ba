/*
 * Immutable holder that bundles a route's points, its distance text and its MapRouteType. The
 * array is stored and returned as the same reference, so later changes to its elements show
 * through.
 */
package com.lanrivio.backtolocation.googleRoute;

/**
 * Holds the coordinates, distance and type of a route.
 */
public final class RouteOverlay {

    private final GoogleCoordinates[] routeCoordinates;
    private final String distance;
    private final MapRouteType routeType;

    public RouteOverlay(GoogleCoordinates[] routeCoordinates, String distance, MapRouteType routeType) {

        this.routeCoordinates = routeCoordinates;
        this.distance = distance;
        this.routeType = routeType;
    }

    public GoogleCoordinates[] getRouteCoordinates() {
        return routeCoordinates;
    }

    public String getDistance() {
        return distance;
    }

    public MapRouteType getRouteType() {
        return routeType;
    }
}
