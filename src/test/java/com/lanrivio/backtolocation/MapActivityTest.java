/*
 * Checks the map screen under Robolectric. A local HTTP server from MapsService.startAsProxy
 * answers maps requests for the whole class, and simulated GPS fixes move the device. Helpers tap
 * the action button, idle the main looper, and read back markers, polylines, toasts and stored
 * places. The button steps through the states mark, save, back to location and end routing, so
 * tests reach a state by tapping repeatedly. Several helpers are package-visible so that AppStart
 * and SavedLocationsActivityTest can reuse them.
 */
package com.lanrivio.backtolocation;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.lanrivio.backtolocation.utils.SavedLocation;
import com.lanrivio.backtolocation.utils.Utils;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sun.net.httpserver.HttpServer;

import mapsservice.MapsService;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

    /**
     * The address the maps server gives near 38.71,-9.138; tests compare pin titles and stored
     * providers against it.
     */
    static final String RUA_AUGUSTA_100 = "Rua Augusta 100, 1100-053 Lisboa, Portugal";
    /**
     * Reassigned by the offline test after it restarts the server, so stopMapsService stops the
     * live one.
     */
    private static HttpServer maps;

    @BeforeClass
    public static void startMapsService() throws Exception {
        maps = MapsService.startAsProxy();
    }

    @AfterClass
    public static void stopMapsService() {
        // A delay of zero stops the server at once, without waiting for exchanges still in
        // progress.
        maps.stop(0);
    }

    @Before
    public void runTasksInPlace() {
        // An AsyncTask's background work runs where it is started; its result still comes through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Simulates a GPS fix stamped with the current time, then idles the main looper so listeners
     * of a running activity receive it before the test goes on.
     */
    static void moveTo(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(fix);
        shadowOf(getMainLooper()).idle();
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The address goes in as the Location's provider, the field SavedLocation uses to carry it; a
     * null address gives a place with none.
     */
    static SavedLocation place(String name, String address, double latitude, double longitude, SavedLocation.LocationType type) {
        Location location = new Location(address);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return new SavedLocation(name, location, type);
    }

    /**
     * A null intent starts the map with no saved place, which is its mark state.
     */
    static MapActivity start(Intent intent) {
        MapActivity activity = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private static MapActivity open(SavedLocation saved) {
        // The saved place travels as JSON under Utils.SAVED_LOCATION, written through
        // SavedLocation's Location adapter.
        return start(new Intent(context(), MapActivity.class)
                .putExtra(Utils.SAVED_LOCATION, new Gson().toJson(saved, SavedLocation.class)));
    }

    static GoogleMap map(MapActivity activity) {
        // The GoogleMap held by the layout's map fragment; tests read its markers, polylines and
        // camera from it.
        return ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    private static void tap(MapActivity activity) {
        activity.findViewById(R.id.actionButton).performClick();
        // Idling after the click lets posted results, such as finished lookups, update the views
        // before the assertions run.
        shadowOf(getMainLooper()).idle();
    }

    static String button(MapActivity activity) {
        return ((Button) activity.findViewById(R.id.actionButton)).getText().toString();
    }

    private static String lastPinTitle(MapActivity activity) {
        List<MarkerOptions> markers = map(activity).getMarkers();
        // Takes the newest marker, since markers accumulate on the same map; an empty list makes
        // this throw.
        return markers.get(markers.size() - 1).getTitle();
    }

    private static boolean menuItemVisible(MapActivity activity, int id) {
        // The menu is rebuilt so that item visibility reflects the activity's current state rather
        // than its state when first created.
        activity.invalidateOptionsMenu();
        shadowOf(getMainLooper()).idle();
        return shadowOf(activity).getOptionsMenu().findItem(id).isVisible();
    }

    @Test
    public void cameraFollowsOnlyTheFirstFix() {
        // The activity starts before any fix, so the first fix should move the camera and the
        // second should not.
        MapActivity activity = start(null);
        moveTo(38.71, -9.138);
        moveTo(48.8589, 2.2932);

        LatLng target = map(activity).getCameraPosition().target;
        assertEquals(38.71, target.latitude, 1e-9);
        assertEquals(-9.138, target.longitude, 1e-9);
        // The first move sets zoom level 15.
        assertEquals(15, map(activity).getCameraPosition().zoom, 0);
    }

    @Test
    public void markLocationWithoutFixSaysNoLocationFound() {
        MapActivity activity = start(null);
        // With no fix at all, marking shows a toast and leaves the button in its mark state.
        tap(activity);

        assertEquals(context().getString(R.string.no_location_found), ShadowToast.getTextOfLatestToast());
        assertEquals(context().getString(R.string.mark_location), button(activity));
    }

    @Test
    public void markLocationPinsTheGeocodedAddress() {
        // The nearest place is a route; the street address a little further on is preferred.
        moveTo(38.71, -9.138);
        // The fix comes before start, so the activity has a position to mark when tapped.
        MapActivity activity = start(null);
        tap(activity);

        assertEquals(RUA_AUGUSTA_100, lastPinTitle(activity));
        assertEquals(context().getString(R.string.save_location), button(activity));
        // The panel slides on drawn frames, which the host does not draw: a second of frames here.
        SlidingUpPanelLayout panel = (SlidingUpPanelLayout) activity.findViewById(R.id.sliding_layout);
        for (int frame = 0; frame < 60; frame++) {
            // computeScroll advances the slide one step, and each idle moves the clock on by one
            // 16 ms frame.
            panel.computeScroll();
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, panel.getPanelState());
        // Once a place is marked, the clear item appears.
        assertTrue(menuItemVisible(activity, R.id.action_clear_location));

        // With no street address near, the first result names the pin.
        moveTo(38.727, -9.154);
        MapActivity inPark = start(null);
        tap(inPark);
        assertEquals("Parque Eduardo VII, Lisboa, Portugal", lastPinTitle(inPark));

        // Far from every place the origin is still set, with no address.
        moveTo(10, 10);
        MapActivity farAway = start(null);
        tap(farAway);
        assertNull(lastPinTitle(farAway));
        // The second tap saves, storing the place even though it has no address.
        tap(farAway);
        Location saved = Utils.getSavedLocations(farAway).get(0).getLocation();
        assertEquals(10, saved.getLatitude(), 1e-9);
        // A null provider survives the round trip through the store.
        assertNull(saved.getProvider());
    }

    @Test
    public void saveLocationStoresTypedNameAndCheckedType() {
        moveTo(38.7103, -9.138);
        MapActivity activity = start(null);
        tap(activity);
        ((EditText) activity.findViewById(R.id.name)).setText("Car park");
        ((RadioGroup) activity.findViewById(R.id.radioGroup)).check(R.id.radio_car);
        // The second tap saves, using the typed name and the checked type.
        tap(activity);

        assertEquals(context().getString(R.string.back_to_location), button(activity));
        SavedLocation saved = Utils.getSavedLocations(activity).get(0);
        assertEquals("Car park", saved.getName());
        assertEquals(SavedLocation.LocationType.CAR, saved.getType());
        // The geocoded address is stored as the location's provider.
        assertEquals(RUA_AUGUSTA_100, saved.getLocation().getProvider());

        // With no type checked, the place is stored as OTHER.
        MapActivity second = start(null);
        tap(second);
        tap(second);
        // Index 1, because the store keeps the earlier place first and appends the new one; both
        // activities read the same store.
        assertEquals(SavedLocation.LocationType.OTHER, Utils.getSavedLocations(activity).get(1).getType());
    }

    private MapActivity routeBack() {
        // The device sits north of the saved hotel, so there is distance to route between them.
        moveTo(38.713, -9.14);
        MapActivity activity = open(place("Hotel", RUA_AUGUSTA_100, 38.71, -9.14, SavedLocation.LocationType.HOTEL));
        // A saved place opens in the back-to-location state, so a single tap asks for the route.
        tap(activity);
        return activity;
    }

    @Test
    public void backToLocationDrawsTheWalkingRoute() {
        MapActivity activity = routeBack();

        List<LatLng> points = map(activity).getPolylines().get(0).getPoints();
        // The route starts at the device and ends at the saved place.
        assertEquals(38.713, points.get(0).latitude, 1e-9);
        assertEquals(38.71, points.get(points.size() - 1).latitude, 1e-9);
        assertEquals(-9.14, points.get(points.size() - 1).longitude, 1e-9);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.routeInfo).getVisibility());
        assertEquals(R.drawable.by_walk,
                shadowOf(((ImageView) activity.findViewById(R.id.imageBy)).getDrawable()).getCreatedFromResId());
        assertEquals("334 m", ((TextView) activity.findViewById(R.id.distance)).getText().toString());
        assertEquals(context().getString(R.string.end_routing), button(activity));
    }

    @Test
    public void endRoutingRemovesTheRoute() {
        MapActivity activity = routeBack();
        // A second tap while routing ends the routing.
        tap(activity);

        assertTrue(map(activity).getPolylines().isEmpty());
        assertEquals(View.GONE, activity.findViewById(R.id.routeInfo).getVisibility());
        assertEquals(context().getString(R.string.back_to_location), button(activity));
    }

    @Test
    public void backToLocationAtTheOriginOrOfflineDrawsNoRoute() throws Exception {
        moveTo(38.71, -9.14);
        // The device and the saved place share coordinates, so routing is refused with the
        // equal-locations toast.
        MapActivity activity = open(place("Here", RUA_AUGUSTA_100, 38.71, -9.14, SavedLocation.LocationType.OTHER));
        tap(activity);
        assertEquals(context().getString(R.string.equal_locations), ShadowToast.getTextOfLatestToast());

        // With the maps service out of reach the route fails: it says so and the button turns back.
        moveTo(38.713, -9.14);
        maps.stop(0);
        tap(activity);
        // Restarted at once and stored back in the static field, so later tests and
        // stopMapsService see a running server.
        maps = MapsService.startAsProxy();
        assertEquals(context().getString(R.string.no_route_found), ShadowToast.getTextOfLatestToast());
        assertEquals(context().getString(R.string.back_to_location), button(activity));

        // Saved before the address lookup set an origin: there is nothing to route back to.
        List<Runnable> lookups = new ArrayList<>();
        // Lookups are queued and never run, so the mark tap sets no origin; the next two taps
        // still save and then ask for the route.
        ShadowPausedAsyncTask.overrideExecutor(lookups::add);
        MapActivity unmarked = start(null);
        tap(unmarked);
        tap(unmarked);
        tap(unmarked);
        assertEquals(context().getString(R.string.no_location_found), ShadowToast.getTextOfLatestToast());

        ConnectivityManager connectivity = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // A fresh fix after the earlier steps, so only the network is missing.
        moveTo(38.713, -9.14);
        tap(activity);
        assertEquals(context().getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
        assertTrue(map(activity).getPolylines().isEmpty());
        assertEquals(context().getString(R.string.back_to_location), button(activity));
    }

    @Test
    public void clearLocationForgetsTheOrigin() {
        MapActivity activity = open(place("Hotel", RUA_AUGUSTA_100, 38.71, -9.14, SavedLocation.LocationType.HOTEL));
        // A saved place opens with an origin already set, so the clear item is shown from the
        // start.
        assertTrue(menuItemVisible(activity, R.id.action_clear_location));
        shadowOf(activity).clickMenuItem(R.id.action_clear_location);

        assertTrue(map(activity).getMarkers().isEmpty());
        assertEquals(context().getString(R.string.mark_location), button(activity));
        assertFalse(menuItemVisible(activity, R.id.action_clear_location));
    }

    @Test
    public void rateOpensTheMarketOrSaysItCannot() {
        MapActivity activity = start(null);
        shadowOf(activity).clickMenuItem(R.id.action_rate);
        // The store page is addressed by the app's package name.
        assertEquals("market://details?id=com.lanrivio.backtolocation",
                shadowOf(activity).getNextStartedActivity().getData().toString());

        // From here startActivity throws ActivityNotFoundException when nothing resolves the
        // intent; nothing resolves market links, so rating must fall back to a toast.
        shadowOf(activity.getApplication()).checkActivities(true);
        shadowOf(activity).clickMenuItem(R.id.action_rate);
        assertEquals(context().getString(R.string.cannot_launch_market), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savedLocationsItemShowsOnlyWithSavedPlacesAndGoesBack() {
        MapActivity activity = start(null);
        assertFalse(menuItemVisible(activity, R.id.action_saved));

        // Saved straight into the store while the activity runs; the rebuilt menu picks it up.
        Utils.saveLocation(place("Hotel", RUA_AUGUSTA_100, 38.71, -9.14, SavedLocation.LocationType.HOTEL), activity);
        assertTrue(menuItemVisible(activity, R.id.action_saved));
        shadowOf(activity).clickMenuItem(R.id.action_saved);
        // Going back is done by finishing this screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void openingASavedPlaceShowsItReadyToRouteBack() {
        MapActivity activity = open(place("Hotel", RUA_AUGUSTA_100, 38.71, -9.14, SavedLocation.LocationType.HOTEL));

        assertEquals("Hotel", ((EditText) activity.findViewById(R.id.name)).getText().toString());
        // The saved HOTEL type checks the matching radio button.
        assertEquals(R.id.radio_hotel, ((RadioGroup) activity.findViewById(R.id.radioGroup)).getCheckedRadioButtonId());
        assertEquals(RUA_AUGUSTA_100, lastPinTitle(activity));
        assertEquals(38.71, map(activity).getMarkers().get(0).getPosition().latitude, 1e-9);
        assertEquals(context().getString(R.string.back_to_location), button(activity));
    }

    @Test
    public void startsWithAdAndAsksForUpdatesWithoutALastPosition() {
        MapActivity activity = start(null);
        LocationManager manager = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.home_admob).getVisibility());
        // This is true only after the posted onConnected has run, which the looper idle in start()
        // allows.
        assertTrue(activity.mGoogleApiClient.isConnected());
        // The map's own listener and the location client's.
        assertEquals(2, shadowOf(manager).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
    }
}
