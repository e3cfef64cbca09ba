/*
 * Checks the screen that lists saved places. Each test first writes places to the app's store
 * through Utils, then builds the list activity so it loads them, and reads rows by asking the list
 * adapter for views directly. Opening, deleting and adding are checked through the next started
 * activity, the confirm dialog and the store.
 */
package com.lanrivio.backtolocation;

import static android.os.Looper.getMainLooper;
import static com.lanrivio.backtolocation.MapActivityTest.RUA_AUGUSTA_100;
import static com.lanrivio.backtolocation.MapActivityTest.place;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanrivio.backtolocation.utils.SavedLocation;
import com.lanrivio.backtolocation.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SavedLocationsActivityTest {

    private static SavedLocationsActivity startWith(SavedLocation... places) {
        for (SavedLocation place : places) {
            // Places are stored before the activity exists, so it finds them when it loads.
            Utils.saveLocation(place, RuntimeEnvironment.getApplication());
        }
        SavedLocationsActivity activity = Robolectric.buildActivity(SavedLocationsActivity.class).setup().get();
        // Lets work posted during setup run before the test looks.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private static View row(SavedLocationsActivity activity, int position) {
        ListView list = (ListView) activity.findViewById(R.id.locationsList);
        // Builds a fresh row view on each call, with no recycled view, so rows can be read without
        // a layout pass or scrolling.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int pin(View row) {
        // The resource id the pin drawable was loaded from, as Robolectric records it.
        return shadowOf(((ImageView) row.findViewById(R.id.pin)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void startWithNothingSavedOpensTheMapAboveThePlaceholder() {
        SavedLocationsActivity activity = startWith();

        // With nothing saved, the list starts the map screen itself, yet still shows its own
        // placeholder and ad.
        assertEquals(MapActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_placeholder).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.saved_location_admob).getVisibility());
    }

    @Test
    public void savedPlacesAreListedWithNameAddressAndPinByType() {
        // Insertion order is kept, so rows 0 to 2 are car, hotel and other; Beach has no address.
        SavedLocationsActivity activity = startWith(
                place("Car park", RUA_AUGUSTA_100, 38.7103, -9.138, SavedLocation.LocationType.CAR),
                place("Hotel", "Champ de Mars, 75007 Paris, France", 48.8556, 2.2983, SavedLocation.LocationType.HOTEL),
                place("Beach", null, 38.68, -9.32, SavedLocation.LocationType.OTHER));

        // With places saved, the map is not started automatically.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(View.GONE, activity.findViewById(R.id.empty_placeholder).getVisibility());
        View car = row(activity, 0);
        assertEquals("Car park", text(car, R.id.location_name));
        assertEquals(RUA_AUGUSTA_100, text(car, R.id.location_address));
        assertEquals(R.drawable.pin_car, pin(car));
        assertEquals("Champ de Mars, 75007 Paris, France", text(row(activity, 1), R.id.location_address));
        assertEquals(R.drawable.pin_hotel, pin(row(activity, 1)));
        // The OTHER type falls through to the default pin.
        assertEquals(R.drawable.pin_other, pin(row(activity, 2)));
    }

    @Test
    public void tappingAPlaceOpensItOnTheMap() {
        SavedLocationsActivity activity = startWith(place("Car park", RUA_AUGUSTA_100, 38.7103, -9.138, SavedLocation.LocationType.CAR));
        row(activity, 0).performClick();

        // The started intent is built into a real MapActivity, showing that the place reaches the
        // map intact.
        MapActivity map = MapActivityTest.start(shadowOf(activity).getNextStartedActivity());
        assertEquals(R.id.radio_car, ((RadioGroup) map.findViewById(R.id.radioGroup)).getCheckedRadioButtonId());
        // The address stored as provider becomes the marker's title.
        assertEquals(RUA_AUGUSTA_100, MapActivityTest.map(map).getMarkers().get(0).getTitle());
        assertEquals(map.getString(R.string.back_to_location), MapActivityTest.button(map));
    }

    @Test
    public void deletingAPlaceAfterConfirmingRemovesItFromListAndStore() {
        SavedLocationsActivity activity = startWith(place("Car park", RUA_AUGUSTA_100, 38.7103, -9.138, SavedLocation.LocationType.CAR));
        // A long click asks for confirmation before anything is removed.
        row(activity, 0).performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button confirms, and the idle lets the list refresh.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();

        assertTrue(Utils.getSavedLocations(activity).isEmpty());
        assertEquals(0, ((ListView) activity.findViewById(R.id.locationsList)).getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_placeholder).getVisibility());
    }

    @Test
    public void addButtonOpensTheMap() {
        SavedLocationsActivity activity = startWith(place("Car park", RUA_AUGUSTA_100, 38.7103, -9.138, SavedLocation.LocationType.CAR));
        // The add button opens the map even when places exist.
        activity.findViewById(R.id.addButton).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), started.getComponent().getClassName());
    }
}
