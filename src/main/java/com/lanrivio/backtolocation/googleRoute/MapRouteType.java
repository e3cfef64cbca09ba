package com.lanrivio.backtolocation.googleRoute;

/**
 * Type of the route.
 */
public enum MapRouteType {
    /**
     * RouteOverlay holds one of these per route.
     */
    DEFAULT, WALK, BUS
}
