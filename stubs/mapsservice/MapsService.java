package mapsservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the Google Maps web APIs that the app calls at maps.googleapis.com, which this
 * machine can't reach: reverse geocoding (/maps/api/geocode/xml) and walking directions
 * (/maps/api/directions/json). It answers the absolute-form requests that a proxy receives, so
 * the app's URLs stay as they are once http.proxyHost and http.proxyPort point at it. Each answer
 * is computed from the request; the places come from places.tsv beside this file.
 */
public class MapsService {

    /** How near a place must be to a point to be one of its results, in metres. */
    static final double NEAR_METRES = 500;
    private static final double EARTH_RADIUS_METRES = 6371000;
    private static final List<String[]> PLACES = readPlaces();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        start(port);
        System.out.println("Maps web service stand-in on 127.0.0.1:" + port
                + "; give the app -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + port);
    }

    /** Starts the service on a free port and points this JVM's HTTP proxy setting at it. */
    public static HttpServer startAsProxy() throws IOException {
        HttpServer server = start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return server;
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // No API key is checked here; Google answers REQUEST_DENIED without one.
        server.createContext("/maps/api/geocode/xml", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                reply(exchange, "text/xml", geocode(parameter(exchange, "latlng")));
            }
        });
        server.createContext("/maps/api/directions/json", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                reply(exchange, "application/json",
                        directions(parameter(exchange, "origin"), parameter(exchange, "destination")));
            }
        });
        server.start();
        return server;
    }

    /** The places near the point, nearest first, as a GeocodeResponse. */
    static String geocode(String latlng) {
        // Google's geocoder answers for points anywhere; here only listed places within
        // NEAR_METRES count, and any other point gets ZERO_RESULTS.
        final double[] point = parsePoint(latlng);
        if (point == null) {
            return geocodeResponse("INVALID_REQUEST", "");
        }
        List<String[]> near = new ArrayList<String[]>();
        for (String[] place : PLACES) {
            if (metres(point, placePoint(place)) <= NEAR_METRES) {
                near.add(place);
            }
        }
        near.sort(Comparator.comparingDouble((String[] place) -> metres(point, placePoint(place))));
        StringBuilder results = new StringBuilder();
        for (String[] place : near) {
            // Each result carries only a type, a formatted address and short-named components;
            // Google's results also give long_name, geometry and place_id.
            results.append("<result><type>").append(xml(place[2])).append("</type><formatted_address>")
                    .append(xml(place[3])).append("</formatted_address>");
            for (String component : place[4].split("\\|")) {
                int colon = component.lastIndexOf(':');
                results.append("<address_component><short_name>").append(xml(component.substring(0, colon)))
                        .append("</short_name><type>").append(xml(component.substring(colon + 1)))
                        .append("</type></address_component>");
            }
            results.append("</result>");
        }
        return geocodeResponse(near.isEmpty() ? "ZERO_RESULTS" : "OK", results.toString());
    }

    /**
     * One walking route with one leg: north or south along the origin's meridian, then east or
     * west along the destination's parallel, one step each.
     */
    static String directions(String origin, String destination) {
        double[] from = parsePoint(origin);
        double[] to = parsePoint(destination);
        // Place names are refused as INVALID_REQUEST here, where Google would geocode them; only
        // coordinates are accepted, and any mode parameter is ignored.
        if (from == null || to == null) {
            return "{\"status\":\"INVALID_REQUEST\",\"routes\":[]}";
        }
        double[] corner = {to[0], from[1]};
        double first = metres(from, corner);
        double second = metres(corner, to);
        // Legs and steps carry only distance and points; Google's also give duration, start and
        // end locations and instructions, and each route has an overview polyline.
        return "{\"status\":\"OK\",\"routes\":[{\"legs\":[{\"distance\":" + distance(first + second)
                + ",\"steps\":[" + step(from, corner, first) + "," + step(corner, to, second) + "]}]}]}";
    }

    private static String step(double[] from, double[] to, double metres) {
        return "{\"distance\":" + distance(metres) + ",\"polyline\":{\"points\":\""
                + encodePolyline(from, to).replace("\\", "\\\\") + "\"}}";
    }

    private static String distance(double metres) {
        String text = metres < 1000 ? Math.round(metres) + " m" : String.format(Locale.US, "%.1f km", metres / 1000);
        return "{\"text\":\"" + text + "\",\"value\":" + Math.round(metres) + "}";
    }

    /** Google's encoded polyline format: each value a delta in 1e-5 degrees, zigzag, 5-bit chunks. */
    static String encodePolyline(double[]... points) {
        StringBuilder encoded = new StringBuilder();
        long previousLat = 0;
        long previousLng = 0;
        for (double[] point : points) {
            long lat = Math.round(point[0] * 1e5);
            long lng = Math.round(point[1] * 1e5);
            encodeValue(lat - previousLat, encoded);
            encodeValue(lng - previousLng, encoded);
            previousLat = lat;
            previousLng = lng;
        }
        return encoded.toString();
    }

    private static void encodeValue(long value, StringBuilder encoded) {
        long rest = value < 0 ? ~(value << 1) : value << 1;
        while (rest >= 0x20) {
            encoded.append((char) ((0x20 | (rest & 0x1f)) + 63));
            rest >>= 5;
        }
        encoded.append((char) (rest + 63));
    }

    /** Great-circle distance in metres. */
    static double metres(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]);
        double dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * EARTH_RADIUS_METRES * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** "LAT,LNG" in degrees, or null when missing, malformed or out of range. */
    static double[] parsePoint(String text) {
        if (text == null) {
            return null;
        }
        String[] parts = text.split(",", -1);
        try {
            double lat = Double.parseDouble(parts[0].trim());
            double lng = Double.parseDouble(parts[1].trim());
            return parts.length == 2 && Math.abs(lat) <= 90 && Math.abs(lng) <= 180 ? new double[]{lat, lng} : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static double[] placePoint(String[] place) {
        return new double[]{Double.parseDouble(place[0]), Double.parseDouble(place[1])};
    }

    private static String geocodeResponse(String status, String results) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><GeocodeResponse><status>" + status + "</status>"
                + results + "</GeocodeResponse>";
    }

    private static String xml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String parameter(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0 && pair.substring(0, equals).equals(name)) {
                    return URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8);
                }
            }
        }
        return null;
    }

    private static void reply(HttpExchange exchange, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static List<String[]> readPlaces() {
        List<String[]> places = new ArrayList<String[]>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                MapsService.class.getResourceAsStream("places.tsv"), StandardCharsets.UTF_8))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                if (!line.isEmpty() && !line.startsWith("#")) {
                    places.add(line.split("\t"));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("places.tsv can't be read", e);
        }
        return places;
    }
}
