/*
 * Turns a directions JSON response into one flat array of route points plus the leg's distance
 * text. unmarshal reads only the first route and its first leg, and decodes each step's encoded
 * polyline with decodePoly. It appends the results in step order. Any missing level leaves the
 * matching field null rather than failing, and invalid JSON yields an object whose coordinates and
 * distance are both null.
 */
package com.lanrivio.backtolocation.googleRoute;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class GoogleRouteResponseCoordinates {

    private static final String ROUTES = "routes";
    private static final String LEGS = "legs";
    private static final String STEPS = "steps";
    private static final String POLYLINE = "polyline";
    private static final String POINTS = "points";

    private static final String DISTANCE = "distance";
    private static final String TEXT = "text";

    private GoogleCoordinates[] coordinates;
    private String distance;

    /**
     * Always returns a non-null object, and fills in only the fields the response actually
     * contains.
     */
    public static GoogleRouteResponseCoordinates unmarshal(String json) {
        GoogleRouteResponseCoordinates coordinates = new GoogleRouteResponseCoordinates();

        try {
            // nextValue parses the whole top-level value, and a malformed document throws
            // JSONException, which is caught below.
            JSONObject jsonObject = (JSONObject) new JSONTokener(json).nextValue();
            JSONArray routesArray = jsonObject.optJSONArray(ROUTES);

            if (routesArray != null && routesArray.length() > 0) {
                //Assuming only 1 route - the first
                JSONArray legsArray = routesArray.optJSONObject(0).optJSONArray(LEGS);

                if (legsArray != null && legsArray.length() > 0) {
                    //Assuming only 1 leg
                    JSONObject leg = legsArray.optJSONObject(0);

                    JSONArray stepArray = leg.optJSONArray(STEPS);
                    JSONObject distanceJSON = leg.optJSONObject(DISTANCE);

                    if (stepArray != null) {

                        List<GoogleCoordinates> stepList = new ArrayList<GoogleCoordinates>();

                        for (int i = 0; i < stepArray.length(); i++) {
                            JSONObject polyJSON = stepArray.optJSONObject(i).optJSONObject(POLYLINE);

                            if (polyJSON != null) {
                                // optString returns an empty string when points is absent, and
                                // decodePoly turns that into an empty list, so the step adds
                                // nothing.
                                String encodedPoints = polyJSON.optString(POINTS);
                                if (encodedPoints != null) {
                                    stepList.addAll(GoogleRouteResponseCoordinates.decodePoly(encodedPoints));
                                }
                            }
                        }

                        // Every step's decoded points are concatenated into a single array, so the
                        // drawn route is one continuous line from the first step to the last.
                        GoogleCoordinates[] coordinateArray = new GoogleCoordinates[stepList.size()];
                        coordinateArray = stepList.toArray(coordinateArray);
                        coordinates.setCoordinates(coordinateArray);
                    }

                    // Only the leg's text field is kept, as a display string, not as a numeric
                    // distance.
                    if (distanceJSON != null && distanceJSON.length() > 0) {
                        coordinates.setDistance(distanceJSON.optString(TEXT));
                    }
                }
            }
        } catch (JSONException jsonException) {
            //No result - not valid JSON
        }

        return coordinates;
    }

    /**
     * Method to decode polyline points
     * */
    private static List<GoogleCoordinates> decodePoly(String encoded) {

        List<GoogleCoordinates> poly = new ArrayList<GoogleCoordinates>();
        // lat and lng are running totals, because each encoded pair is a delta from the previous
        // point within this one string.
        int index = 0, len = encoded.length();
        int lat = 0, lng = 0;

        while (index < len)
        {
            int b, shift = 0, result = 0;

            do
            {
                // Each character minus 63 gives a 6-bit chunk. Its low 5 bits are added at the
                // current shift, and a value of 0x20 or more means another chunk follows.
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            }
            while (b >= 0x20);

            // The lowest bit carries the sign: result 2 gives +1, while result 1 gives ~0, which
            // is -1.
            int dlat = (((result & 1) != 0) ? ~(result >> 1) : (result >> 1));
            lat += dlat;

            shift = 0;
            result = 0;

            do
            {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            }
            while (b >= 0x20);

            int dlng = (((result & 1) != 0) ? ~(result >> 1) : (result >> 1));
            lng += dlng;

            GoogleCoordinates p = new GoogleCoordinates();
            // The totals are in units of 1e-5 degrees, so a running lat of 1 becomes 0.00001.
            p.setLatitude(lat / 1E5);
            p.setLongitude(lng / 1E5);
            poly.add(p);
        }

        return poly;
    }

    public void setCoordinates(GoogleCoordinates[] coordinates) {
        this.coordinates = coordinates;
    }

    public GoogleCoordinates[] getCoordinates() {
        return coordinates;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }
}
