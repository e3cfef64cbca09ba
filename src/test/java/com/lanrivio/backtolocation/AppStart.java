/*
 * Builds the real screens under Robolectric and prints what they show. After each launch or click
 * it idles the main looper, so results posted back to the main thread land before any view is
 * read. The map screen is taken from the list screen's next started activity, so the list must
 * have launched it when it started.
 */
package com.lanrivio.backtolocation;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.MarkerOptions;

import mapsservice.MapsService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.List;

/**
 * The app's start, not a test: Robolectric is the phone. It starts the maps web service
 * stand-in, gives the device a position, launches the app from its launcher entry, follows the
 * screen it opens and prints what each screen shows, then marks the position as a user would.
 * Run it with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        MapsService.startAsProxy();
        // Each AsyncTask's background work now runs synchronously on the caller, so address and
        // route lookups have finished by the time the looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Context context = RuntimeEnvironment.getApplication();
        // Set before any launch, so the location service already knows the position when the
        // screens start.
        MapActivityTest.moveTo(38.7103, -9.138);

        // The launcher entry comes from the manifest, so whichever activity it names is started,
        // not a fixed class.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity list = launch(launch);
        ListView rows = (ListView) list.findViewById(R.id.locationsList);
        System.out.println("Device at 38.7103,-9.138");
        System.out.println("Screen: " + title(list) + " (" + rows.getAdapter().getCount() + " saved"
                + (list.findViewById(R.id.empty_placeholder).isShown() ? ", placeholder shown)" : ")"));
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            System.out.println("  " + text(row, R.id.location_name) + " - " + text(row, R.id.location_address));
        }

        // With nothing stored, the list screen starts the map itself; that recorded intent is
        // built here into a running activity.
        MapActivity map = (MapActivity) launch(shadowOf(list).getNextStartedActivity());
        Button button = (Button) map.findViewById(R.id.actionButton);
        System.out.println("Screen: " + title(map) + ", button: " + button.getText());
        button.performClick();
        shadowOf(getMainLooper()).idle();
        List<MarkerOptions> pins = MapActivityTest.map(map).getMarkers();
        // Reads the first marker, which exists once the click has marked the position.
        System.out.println("Marked: " + pins.get(0).getTitle() + ", button: " + button.getText());
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, resume and making it visible before it
        // is returned.
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private static CharSequence title(Activity activity) {
        return ((AppCompatActivity) activity).getSupportActionBar().getTitle();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
