/*
 * Parses responses from the maps services: a reverse-geocode XML document and a directions JSON
 * string. It checks that a known status is kept and an unknown one is refused, and that the
 * encoded step polylines are decoded and joined into one array.
 */
package com.lanrivio.backtolocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.lanrivio.backtolocation.googleReverseGeocode.GeocodeResponse;
import com.lanrivio.backtolocation.googleReverseGeocode.GeocodeResponseStatus;
import com.lanrivio.backtolocation.googleRoute.GoogleCoordinates;
import com.lanrivio.backtolocation.googleRoute.GoogleRouteResponseCoordinates;
import com.lanrivio.backtolocation.utils.XMLUtil;

import org.junit.Test;

public class ResponseParsingTest {

    @Test
    public void geocodeResponseKeepsAKnownStatusAndRefusesAnUnknownOne() {
        GeocodeResponse none = GeocodeResponse.unmarshal(XMLUtil.parseString(
                "<GeocodeResponse><status>ZERO_RESULTS</status></GeocodeResponse>"));
        assertEquals(GeocodeResponseStatus.ZERO_RESULTS, none.getStatus());
        assertEquals(0, none.getResult().length);

        // This status is not accepted; unmarshal throws instead of returning a response.
        assertThrows(IllegalArgumentException.class, () -> GeocodeResponse.unmarshal(XMLUtil.parseString(
                "<GeocodeResponse><status>UNKNOWN_ERROR</status></GeocodeResponse>")));
    }

    @Test
    public void routeResponseJoinsTheStepsInOrderOrIsEmptyWithoutRoutes() {
        // The points of both steps' polylines are joined, in step order, into one array.
        GoogleRouteResponseCoordinates route = GoogleRouteResponseCoordinates.unmarshal("{\"routes\":[{\"legs\":[{"
                + "\"distance\":{\"text\":\"1.2 km\"},\"steps\":[{\"polyline\":{\"points\":\"_p~iF~ps|U_ulLnnqC\"}},"
                + "{\"polyline\":{\"points\":\"_t~fGfzxbW\"}}]}]}]}");
        GoogleCoordinates[] points = route.getCoordinates();
        assertEquals(3, points.length);
        assertEquals(38.5, points[0].getLatitude(), 1e-9);
        assertEquals(-120.95, points[1].getLongitude(), 1e-9);
        assertEquals(43.252, points[2].getLatitude(), 1e-9);
        // The distance is the leg's text, returned as given.
        assertEquals("1.2 km", route.getDistance());

        GoogleRouteResponseCoordinates none = GoogleRouteResponseCoordinates.unmarshal("{\"status\":\"ZERO_RESULTS\",\"routes\":[]}");
        // With no routes, both getters return null rather than empty values.
        assertNull(none.getCoordinates());
        assertNull(none.getDistance());
    }
}
