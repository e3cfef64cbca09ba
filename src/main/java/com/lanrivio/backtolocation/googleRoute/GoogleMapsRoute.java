package com.lanrivio.backtolocation.googleRoute;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.io.IOUtils;

/**
 * GoogleMapsRoute is responsible to perform the Google Maps Requests.
 * The URL to request is http://maps.googleapis.com/maps/api/directions/json?origin=FROM_LATITUDE,FROM_LONGITUDE
 * &destination=TO_LATITUDE,TO_LONGITUDE&mode=walking&sensor=false
 */
public class GoogleMapsRoute {

    /**
     * Placeholder tokens in MAPS_URL; replace() swaps the first occurrence of each for a
     * coordinate value.
     */
    private static final String FROM_LATITUDE = "FROM_LATITUDE";
    private static final String FROM_LONGITUDE = "FROM_LONGITUDE";
    private static final String TO_LATITUDE = "TO_LATITUDE";
    private static final String TO_LONGITUDE = "TO_LONGITUDE";

    /**
     * The URL must contain each token exactly once, or the first occurrence is the only one
     * filled.
     */
    private static final String MAPS_URL = "http://maps.googleapis.com/maps/api/directions/json?origin=" +
            FROM_LATITUDE + "," + FROM_LONGITUDE + "&destination=" + TO_LATITUDE + "," + TO_LONGITUDE +
            "&mode=walking&sensor=false";

    private GoogleRouteRequestCoordinates coordinates;

    /**
     * The coordinates are read only in getRoute(), not here, so a null argument fails only then.
     */
    public GoogleMapsRoute(GoogleRouteRequestCoordinates coordinates) {
        this.coordinates = coordinates;
    }

    /**
     * @return The route parsed from the response, or an empty route on error.
     */
    public GoogleRouteResponseCoordinates getRoute() {

        // Any exception, including null ends or a malformed polyline thrown out of unmarshal, ends
        // in the empty route below.
        try {
            String url = MAPS_URL;

            url = replace(url, FROM_LATITUDE, String.valueOf(coordinates.getFrom().getLatitude()));
            url = replace(url, FROM_LONGITUDE, String.valueOf(coordinates.getFrom().getLongitude()));
            url = replace(url, TO_LATITUDE, String.valueOf(coordinates.getTo().getLatitude()));
            url = replace(url, TO_LONGITUDE, String.valueOf(coordinates.getTo().getLongitude()));

            final String response = executeRequest(url);
            if (response != null) {
                return GoogleRouteResponseCoordinates.unmarshal(response);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This empty route has null coordinates and a null distance; callers must check both.
        return new GoogleRouteResponseCoordinates();
    }

    /**
     * Replaces the first occurrence of a pattern.
     * @param str - String
     * @param pattern - String, pattern to replace
     * @param replace - String, replacement
     * @return String, result
     */
    private String replace(String str, String pattern, String replace) {
        // Only the first match is replaced; with no match the input comes back unchanged.
        StringBuffer result = new StringBuffer();
        int e = 0;

        if ((e = str.indexOf(pattern)) >= 0) {
            result.append(str.substring(0, e));
            result.append(replace);
            result.append(str.substring(e + pattern.length(), str.length()));
        } else {
            result.append(str);
        }

        return result.toString();
    }

    /**
     * Creates a request to the server and returns the response as a String, or null in case of an error.
     * The encoding must be UTF8.
     *
     * @param url The URL to connect to
     * @return The response content or null.
     */
    private String executeRequest(String url) {

        // Any failure gives null, including an HTTP error status, because getInputStream() throws
        // for those.
        HttpURLConnection connection = null;
        InputStream is = null;
        String str = null;

        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            is = new BufferedInputStream(connection.getInputStream());
            // The body is decoded as UTF-8 whatever charset the server declares.
            str = IOUtils.toString(is, "UTF-8");
        } catch (Exception e) {
            str = null;
        } finally {
            try {
                connection.disconnect();
                is.close();
            } catch (Exception e) {
            }
        }

        return str;
    }
}
