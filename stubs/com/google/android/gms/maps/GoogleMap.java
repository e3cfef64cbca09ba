package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Maps' map: nothing is drawn; it keeps its markers, polylines and camera,
 * and takes "my location" from the platform's LocationManager (GPS provider).
 */
public class GoogleMap {

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    private final LocationManager locationManager;
    private final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
    private final List<Polyline> polylines = new ArrayList<Polyline>();
    private CameraPosition cameraPosition;
    private boolean myLocationEnabled;
    private OnMyLocationChangeListener myLocationChangeListener;

    private final LocationListener myLocationUpdates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (myLocationChangeListener != null) {
                myLocationChangeListener.onMyLocationChange(location);
            }
        }
    };

    GoogleMap(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** When enabled, a fix that the device already has is reported too, once the caller returns. */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        if (enabled) {
            // Only the GPS provider feeds my location here; Google Maps uses fused location.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, myLocationUpdates,
                    Looper.getMainLooper());
            final Location known = getMyLocation();
            if (known != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        myLocationUpdates.onLocationChanged(known);
                    }
                });
            }
        } else {
            locationManager.removeUpdates(myLocationUpdates);
        }
    }

    public Location getMyLocation() {
        return myLocationEnabled ? locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER) : null;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationChangeListener = listener;
    }

    /**
     * The camera jumps at once, so getCameraPosition shows the target immediately; Google Maps
     * moves it over time.
     */
    public void animateCamera(CameraUpdate update) {
        cameraPosition = update.position;
    }

    /**
     * Null until animateCamera runs, whereas Google Maps always reports a position.
     */
    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    /**
     * Returns nothing, unlike Google Maps, which hands back a Marker.
     */
    public void addMarker(MarkerOptions marker) {
        markers.add(marker);
    }

    public List<MarkerOptions> getMarkers() {
        return markers;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(polylines, options.getPoints());
        polylines.add(polyline);
        return polyline;
    }

    public List<Polyline> getPolylines() {
        return polylines;
    }

    public void clear() {
        markers.clear();
        polylines.clear();
    }
}
