/*
 * Shows a map where the user marks the current position as an origin, names and saves it, and
 * later asks for a route back to it. One action button, mirrored by an image, moves through mark,
 * save, back-to-location and end-routing states through changeButton, and each state installs the
 * listener for the next. mSavedLocation is the shared origin: it is restored from an intent extra
 * in onCreate or built from the map's own location after a reverse-geocode lookup, and the pin,
 * menu, save and routing code all read it. The address lookup and the route loading run in
 * AsyncTasks whose onPostExecute updates the map on the UI thread.
 */
package com.lanrivio.backtolocation;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrivio.backtolocation.googleReverseGeocode.GeocodeResponse;
import com.lanrivio.backtolocation.googleReverseGeocode.GeocodeResponseResult;
import com.lanrivio.backtolocation.googleReverseGeocode.GeocodeResponseResultType;
import com.lanrivio.backtolocation.googleReverseGeocode.GeocodeResponseStatus;
import com.lanrivio.backtolocation.googleReverseGeocode.GoogleReverseGeocode;
import com.lanrivio.backtolocation.googleRoute.GoogleCoordinates;
import com.lanrivio.backtolocation.googleRoute.GoogleMapsRoute;
import com.lanrivio.backtolocation.googleRoute.GoogleRouteRequestCoordinates;
import com.lanrivio.backtolocation.googleRoute.GoogleRouteResponseCoordinates;
import com.lanrivio.backtolocation.googleRoute.MapRouteType;
import com.lanrivio.backtolocation.googleRoute.RouteOverlay;
import com.lanrivio.backtolocation.utils.NetworkManager;
import com.lanrivio.backtolocation.utils.SavedLocation;
import com.lanrivio.backtolocation.utils.Utils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

public class MapActivity extends ActionBarActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, GoogleMap.OnMyLocationChangeListener {
	
	/**
	 * Built in buildGoogleApiClient from onCreate, so it exists before onStart, onResume and
	 * onStop use it without a null check.
	 */
	protected GoogleApiClient mGoogleApiClient; 
	/**
	 * Fused location updates come every 10000 ms and no more often than every 5000 ms, which is
	 * half of that.
	 */
	public static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;
	public static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = 
	UPDATE_INTERVAL_IN_MILLISECONDS / 2;
	protected LocationRequest mLocationRequest;
	private GoogleMap mMap;
	private Button button;
	private ImageView image;
	private SharedPreferences prefs;
	protected ProgressBar progress;
	protected AdView mAdmobView;
	protected SlidingUpPanelLayout mLayout;
	protected EditText mName;
	protected RadioGroup mType;
	protected MenuItem itemClear;
	protected MenuItem itemSavedLocations;
	/**
	 * The origin, null until one is restored or looked up; isOriginSaved() also requires its
	 * Location to be non-null.
	 */
	private SavedLocation mSavedLocation;
	protected Polyline polyline;
	/**
	 * Set true by addMarker and false by clearMap, so placeOriginLocation adds no duplicate pin on
	 * each resume.
	 */
	private boolean mOriginPinned;
	


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setHomeButtonEnabled(false);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.app_name));
		
		mLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
		
		button = (Button) findViewById(R.id.actionButton);
		image = (ImageView) findViewById(R.id.imageButton);
		progress = (ProgressBar) findViewById(R.id.progressBar);
		
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		// The form views are looked up before the extra is read because restoring the origin fills
		// them in.
		mName = (EditText) findViewById(R.id.name);
		mType = (RadioGroup) findViewById(R.id.radioGroup);
		
		// A Utils.SAVED_LOCATION extra holds a SavedLocation as JSON. Restoring it makes
		// isOriginSaved() true, so onResume shows the back-to-location button and its pin.
		Bundle extras = getIntent().getExtras();
		
		if (extras != null) {
			String json = extras.getString(Utils.SAVED_LOCATION);

			if ( json != null ) {
				Gson gson = new Gson();
				mSavedLocation = gson.fromJson(json, SavedLocation.class);
				
				mName.setText(mSavedLocation.getName());

				// The restored type checks one radio button; any other value leaves the group as
				// the layout defines it.
				switch (mSavedLocation.getType()) {
				case CAR:
					((RadioButton) findViewById(R.id.radio_car)).setChecked(true);
					break;
				case HOTEL:
					((RadioButton) findViewById(R.id.radio_hotel)).setChecked(true);
					break;
				case OTHER:
					((RadioButton) findViewById(R.id.radio_other)).setChecked(true);
					break;
				default:
					break;
				}
			}
		}
		
		initAdmob();		
		setAnchor();
		
		// Creates the map here so that mMap is set before onResume, the menu callbacks and the
		// click listeners use it.
		setUpMapIfNeeded();
		
		// Builds the client and its LocationRequest before connecting, since connect needs the
		// client and a later startLocationUpdates needs the request.
		buildGoogleApiClient();
		mGoogleApiClient.connect();
		
		
	}
	
	/**
	 * Runs on every resume, so the button always matches whether an origin is set. The pin is placed
	 * only while the map has none; its title is the Location provider string, which setLocation
	 * fills with the place name.
	 */
	private void placeOriginLocation() {

		if (isOriginSaved()) {
			changeButton(getString(R.string.back_to_location), new BackToOriginClickListener(), R.drawable.btn_back_to_location);

			Location loc = getLocation();
			if (!mOriginPinned) {
				placePinOnMap(loc, loc.getProvider());
			}

		} else {
			changeButton(getString(R.string.mark_location), new MarkOriginClickListener(), R.drawable.btn_mark_location);
		}

	}
	
	private void setAnchor() {
		// Anchors the sliding panel at 0.2 and moves it there; a save calls this again to bring
		// the panel back from EXPANDED.
		mLayout.setAnchorPoint(0.2f);
		mLayout.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		setUpMapIfNeeded();
		// Updates are requested only on a connected client; otherwise onConnected may start them.
		if (mGoogleApiClient.isConnected()) {
            startLocationUpdates();
        }
		
		// Runs after setUpMapIfNeeded because it may add a marker to the map.
		placeOriginLocation();
		
	}
	
	protected void initAdmob() {
		// Makes the ad view visible and loads a default ad request.
		mAdmobView = (AdView) findViewById(R.id.home_admob);
		mAdmobView.setVisibility(View.VISIBLE);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdmobView.loadAd(adRequest);
	}
	
	/*------- Set Up Map-------*/
	private void setUpMapIfNeeded() {
		
	    // Only the first call builds the map and registers the my-location listener. Later calls
	    // keep the existing map, so a listener removed in onMyLocationChange is not registered
	    // again.
	    if (mMap == null) {
	    	
	        mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
	        mMap.setMyLocationEnabled(true);
	        mMap.setOnMyLocationChangeListener(this);
	    }
	}
	
	/*------- Google Api Client Connectivity-------*/
	protected synchronized void buildGoogleApiClient() {
		mGoogleApiClient = new GoogleApiClient.Builder(this)
		.addConnectionCallbacks(this)
		.addOnConnectionFailedListener(this)
		.addApi(LocationServices.API)
		.build();

		createLocationRequest();
	}
	
	protected void createLocationRequest() {
		mLocationRequest = new LocationRequest();
		mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
		mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
		mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
	}
	
	@Override
	public void onStart() {
		super.onStart();        
		// Reconnects after onStop; a client that is already connecting ignores the call.
		mGoogleApiClient.connect();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public void onStop() {
		super.onStop();

		// Disconnects only a connected client; onStart connects it again.
		if (mGoogleApiClient.isConnected()) {
			mGoogleApiClient.disconnect();
		}
	}
	
	protected void startLocationUpdates() {
		LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
	}
	
	protected void stopLocationUpdates() {
		LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
	}
	
	/*------- ConnectionCallbacks-------*/
	@Override
	public void onConnected(Bundle connectionHint) {
		// With no last known fix, live updates are requested so the provider gets one; with a fix,
		// updates start only from onResume.
		Location lastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
		if (lastLocation == null) {
			startLocationUpdates();
		}

	}
	
	@Override
	public void onConnectionSuspended(int cause) {
		Log.i("Google Api", "Connection suspended");
	}

	/*------- OnConnectionFailedListener-------*/
	@Override
	public void onConnectionFailed(ConnectionResult result) {
		Log.i("Google Api", "Connection failed");
	}
	
	/*------- LocationListener -------*/
	@Override
	public void onLocationChanged(Location loc) {
	}
	
	/*------- OnMyLocationChangeListener -------*/
	@Override
	public void onMyLocationChange(Location loc) {
		// While no origin is set, the first fix centers the camera at zoom 15 and then unregisters
		// the listener, so later movement doesn't pull the camera back. With an origin the
		// listener stays registered and ignores each fix.
		if (!isOriginSaved()) {
			CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(
				new CameraPosition.Builder()
		            .target(new LatLng(loc.getLatitude(), loc.getLongitude()))
		            .zoom(15).build());
		       mMap.animateCamera(cameraUpdate);
		       mMap.setOnMyLocationChangeListener(null);
		}
		
	}
	
	/**
	 * Adds a titled marker, records that the origin is pinned, and centers the camera on it at
	 * zoom 15.
	 */
	private void addMarker(double dLatitude, double dLongitude, String locationName) {		
        LatLng coordinates = new LatLng(dLatitude, dLongitude);
        
        MarkerOptions marker = new MarkerOptions()
		    .position(coordinates)
		    .title(locationName);        

        mMap.addMarker(marker);
        mOriginPinned = true;
        
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(
        	new CameraPosition.Builder()
		        .target(coordinates)
		        .zoom(15).build());
        
        mMap.animateCamera(cameraUpdate);
	}
	
	
	/* ------ Menus-------- */
	@Override
	public boolean onPrepareOptionsMenu (Menu menu) {
		
		// Runs when the menu is shown or invalidated: Clear appears only with an origin, and Saved
		// locations only when the stored list has entries.
		if (isOriginSaved()) {
			showClearButton();
		} else {
			hideClearButton();
		}
		
		if (hasSavedLocations()) {
			showSavedLocationsButton();
		} else {
			hideSavedLocationsButton();
		}
		
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.back_to_location_menu, menu);
		
		itemSavedLocations = menu.findItem(R.id.action_saved);
		itemClear = menu.findItem(R.id.action_clear_location);
		
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * The menu items are null until onCreateOptionsMenu runs, so each show and hide helper checks
	 * for null.
	 */
	private void hideClearButton() {
		if (itemClear != null) {
			itemClear.setVisible(false);
		}
	}

	private void hideSavedLocationsButton() {
		if (itemSavedLocations != null) {
			itemSavedLocations.setVisible(false);
		}
	}
	
	private void showSavedLocationsButton() {
		if (itemSavedLocations != null) {
			itemSavedLocations.setVisible(true);
		}
	}
	
	private void showClearButton() {
		if (itemClear != null) {
			itemClear.setVisible(true);
		}
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// Returns true for the three handled items; any other item goes to the superclass.
		if (item.getItemId() == R.id.action_clear_location) {
			clearOrigin();
			return true;
		}
				
		if (item.getItemId() == R.id.action_rate) {
			openMarket();
			return true;
		}
		
		if (item.getItemId() == R.id.action_saved) {
			showSavedLocations();
			return true;
		}

        return super.onOptionsItemSelected(item);
    }
	
	/**
	 * Leaves this screen through the default back handling instead of opening a new screen.
	 */
	private void showSavedLocations() {
		onBackPressed();
	}
	
	private boolean hasSavedLocations() {
		// True when the stored list has at least one entry.
		return Utils.getSavedLocations(this).size() > 0 ? true : false;
	}
		
	
	private void openMarket() {
		
		// Opens the store page for this package; when no app handles market links, a toast is
		// shown instead.
		Uri marketUri = Uri.parse("market://details?id="+getPackageName());
		Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);

		try {
			startActivity(marketIntent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, R.string.cannot_launch_market, Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * True only when an origin exists and the map's location matches it exactly in latitude and
	 * longitude. Any difference, however small, counts as unequal, and a missing map location
	 * gives false.
	 */
	public boolean areLocationsEqual () {
				
		if (isOriginSaved() && mMap.getMyLocation() != null) {
			Location loc = getLocation();
			if ( loc.getLatitude() == mMap.getMyLocation().getLatitude() && loc.getLongitude() == mMap.getMyLocation().getLongitude() ) {
				return true;
			}
		}
		return false;
	}
	
	private boolean isOriginSaved() {
		return mSavedLocation != null && mSavedLocation.getLocation() != null ? true : false;
	}
	
	
	/**
	 * Stores the map's current position as the origin, with locName as the Location provider, an
	 * empty name and type OTHER. With no map location the previous origin stays. The form's name
	 * and type are applied only when saveLocation stores a copy.
	 */
	private void setLocation(String locName) {
		if (mMap.getMyLocation() != null) {
			
			Location loc = new Location(locName);
			loc.setLatitude(mMap.getMyLocation().getLatitude());
			loc.setLongitude(mMap.getMyLocation().getLongitude());
			
			mSavedLocation = new SavedLocation("", loc, SavedLocation.LocationType.OTHER);
		}
	}
	
	private Location getLocation() {
		return mSavedLocation != null ? mSavedLocation.getLocation() : null;
	}
	
	/**
	 * Points the text button and the image at the same listener so both act alike, then updates
	 * the text and the icon and redraws them.
	 */
	private void changeButton (String text, View.OnClickListener listener, int drawable) {
		button.setOnClickListener(listener);
		image.setOnClickListener(listener);
		button.setText(text);
		image.setImageResource(drawable);
		
		button.invalidate();
		image.invalidate();
	}
	
	
	
	/**
	 * Drops the origin held by the activity, removes all map overlays and returns the button to
	 * the mark state.
	 */
	private void clearOrigin() {
		
		mSavedLocation = null;
		
		clearMap();
		hideClearButton();
		changeButton(getString(R.string.mark_location), new MarkOriginClickListener(), R.drawable.btn_mark_location);
	}
	
	
	private class MarkOriginClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			// A map location is needed both for the lookup coordinates and later for the pin;
			// without one only a toast is shown.
			if (mMap.getMyLocation() != null) {
				// Removes any earlier pin, route and route info before the new lookup.
				clearMap();
				
				GoogleCoordinates coordinates = new GoogleCoordinates();
				coordinates.setLatitude(mMap.getMyLocation().getLatitude());
				coordinates.setLongitude(mMap.getMyLocation().getLongitude());
				
				// The lookup runs off the UI thread, and the button switches to Save at once,
				// before the result arrives.
				new GetLocationAddress().execute(coordinates);
				showClearButton();
				changeButton(getString(R.string.save_location), new SaveLocationClickListener(), R.drawable.btn_save_location);
				
				mLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
			}  else {
				Toast.makeText(MapActivity.this, getString(R.string.no_location_found), Toast.LENGTH_LONG).show();
			}
		}
	}
	
	private class GetLocationAddress extends AsyncTask<GoogleCoordinates, Void, GeocodeResponse> {
		
		@Override
	    protected void onPreExecute() {
	        super.onPreExecute();
	    }
		@Override

		protected GeocodeResponse doInBackground(GoogleCoordinates... coordinates) {
			
			// Only the first coordinates passed are looked up.
			GoogleReverseGeocode geocode = new GoogleReverseGeocode(coordinates[0]);
	    	GeocodeResponse response = null;
           
			// Any failure during the request becomes a null response, which onPostExecute handles.
			try {
	    		response = geocode.getGeocodeResponse();
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    		response = null;
	    	}
	    	return response;
	    }  
		
		@Override
		protected void onPostExecute(GeocodeResponse response) {
			// Takes the first result of type STREET_ADDRESS, else the first result. For example,
			// results [route, street_address] give the second one's address, and [route, locality]
			// give the first one's. Without an OK status or without results the name stays null.
			String locationName = null;
			if (response != null && GeocodeResponseStatus.OK.equals(response.getStatus())) {
				
				GeocodeResponseResult[] results = response.getResult();
				
				if ( results != null) {
					
					for (int i = 0; i < results.length; i++) {
						if (GeocodeResponseResultType.STREET_ADDRESS.equals(results[i].getType())) {
							locationName = results[i].getFormattedAddress();
							break;
						}
					}
					
					if (locationName == null && results.length > 0) {
						locationName = results[0].getFormattedAddress();
					}
				}
			}
			
			// Pins and stores the map location as read now, not the coordinates sent to the
			// lookup, so movement during the request also moves the origin.
			placePinOnMap(mMap.getMyLocation(), locationName);	
			setLocation(locationName);
		}
	}
	
	private void placePinOnMap (Location location, String locationName) {
		// Skips a null location and the point 0,0; a point with only one zero coordinate, such as
		// latitude 0 and longitude 12.5, is still pinned.
		if (location != null && ( location.getLatitude() != 0 || location.getLongitude() != 0)) {
			addMarker(location.getLatitude(), location.getLongitude(), locationName);
		}
	}
	
	private class SaveLocationClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Saves whatever origin setLocation produced, then collapses the panel and switches to
			// Back even if nothing was saved.
			saveLocation(getLocation());
			setAnchor();
			changeButton(getString(R.string.back_to_location), new BackToOriginClickListener(), R.drawable.btn_back_to_location);
			
		}
	}
	
	private void saveLocation(Location location) {
		
		// Here both coordinates must be non-zero, so latitude 0 with longitude 12.5 is pinned but
		// not stored.
		if (location != null && location.getLatitude() != 0 && location.getLongitude() != 0) {
			
			String name = mName.getText().toString();
			
			SavedLocation.LocationType locType = null;
			
			// With no checked button (id -1) or an unknown id, the type falls back to OTHER.
			switch (mType.getCheckedRadioButtonId()) {
			case R.id.radio_car:
				locType = SavedLocation.LocationType.CAR;
				break;
			case R.id.radio_hotel:
				locType = SavedLocation.LocationType.HOTEL;
				break;
			case R.id.radio_other:
				locType = SavedLocation.LocationType.OTHER;
				break;
			default:
				locType = SavedLocation.LocationType.OTHER;
				break;
			}
			
			SavedLocation savedLoc = new SavedLocation(name, location, locType);
			Utils.saveLocation(savedLoc, this);
		}
	}
	
	
	private class BackToOriginClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			
			// The network is checked first because the route request needs it. A save tapped before
			// the address lookup set an origin installs this listener with no origin.
			if (!NetworkManager.isNetworkConnected(MapActivity.this)) {
				Toast.makeText(MapActivity.this, R.string.no_internet_connection, Toast.LENGTH_LONG).show();
			} else if (mMap.getMyLocation() != null && getLocation() != null && (getLocation().getLatitude() != 0 || getLocation().getLongitude() != 0)) {
				
				// Routing starts only when the two positions differ. The button turns to End
				// routing before the route loads, and LoadRoute turns it back if no route is
				// found.
				if (!areLocationsEqual()) {
					showRoute();
					changeButton(getString(R.string.end_routing), new EndRoutingClickListener(), R.drawable.btn_back_to_location);
				} else {
					Toast.makeText(MapActivity.this, getString(R.string.equal_locations), Toast.LENGTH_LONG).show();
				}
				
			} else {
				Toast.makeText(MapActivity.this, getString(R.string.no_location_found), Toast.LENGTH_LONG).show();
			}

		}
	}
	
	
	private void showRoute() {
		
		// The caller has already checked that an origin exists, which the reads of loc below need.
		if (mMap.getMyLocation() != null) {
			GoogleCoordinates current = new GoogleCoordinates();
			GoogleCoordinates destination = new GoogleCoordinates();
			
			
			current.setLatitude(mMap.getMyLocation().getLatitude());
			current.setLongitude(mMap.getMyLocation().getLongitude());
			

			Location loc = getLocation();
			
			destination.setLatitude(loc.getLatitude());
			destination.setLongitude(loc.getLongitude());
			
			new LoadRoute().execute(new GoogleRouteRequestCoordinates(current, destination));
			
		}
	}
	
	private class EndRoutingClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Removes the drawn line and hides the info box but keeps the origin pin, then returns
			// to the Back state.
			removeRoute();
			changeButton(getString(R.string.back_to_location), new BackToOriginClickListener(), R.drawable.btn_back_to_location);
		}
	}
	
	private class LoadRoute extends AsyncTask<GoogleRouteRequestCoordinates, Void, GoogleRouteResponseCoordinates> {
		
		@Override
	    protected void onPreExecute() {
	        super.onPreExecute();
	        // The progress bar shows during the request, and onPostExecute hides it for both
	        // outcomes.
	        progress.setVisibility(View.VISIBLE);
	    }
		@Override
	    protected GoogleRouteResponseCoordinates doInBackground(GoogleRouteRequestCoordinates... coordinates) {
			
			// Only the first request is used, and any exception becomes a null response.
			GoogleMapsRoute route = new GoogleMapsRoute(coordinates[0]);
	    		    	
	    	GoogleRouteResponseCoordinates response = null;
	    	try {
	    		response = route.getRoute();
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    		response = null;
	    	}
	    	return response;
	    }  
		
		@Override
	    protected void onPostExecute(GoogleRouteResponseCoordinates response) {
	        // A failed request gives an empty route with no coordinates. Then the failure is shown
	        // and the button turns back.
	        progress.setVisibility(View.GONE);
	        if (response != null && response.getCoordinates() != null) {
				drawOriginRoute(response);
	        } else {
				Toast.makeText(MapActivity.this, R.string.no_route_found, Toast.LENGTH_LONG).show();
				changeButton(getString(R.string.back_to_location), new BackToOriginClickListener(), R.drawable.btn_back_to_location);
	        }
	    }
	}
	
	public void drawOriginRoute(GoogleRouteResponseCoordinates coordinates) {
		// Every route is drawn as WALK, so the info box shows the walking icon.
		addRoute(new RouteOverlay(coordinates.getCoordinates(), coordinates.getDistance(), MapRouteType.WALK));
	}
	
	protected void addRoute(RouteOverlay route) {
		addRoute(route.getRouteCoordinates(), route.getDistance(), route.getRouteType());
	}
	
	protected void addRoute(GoogleCoordinates[] coordinates, String distance, MapRouteType routeType) {

		// A 3 dp blue line with one vertex per returned coordinate, in order.
		PolylineOptions poly = new PolylineOptions()
			.width(dpToPx(3))
			.color(Color.BLUE);
		
		for (int i = 0; i < coordinates.length; i++) {
			poly.add(new LatLng(coordinates[i].getLatitude(), coordinates[i].getLongitude()));
		}
		
		// Only the latest polyline is kept, for removeRoute.
		polyline = mMap.addPolyline(poly);
		
		drawRouteInfo(distance, routeType);
	}
		
	public void removeRoute() {
		// Null until a route has been drawn.
		if (polyline != null) {
			polyline.remove();
		}
		
		clearRouteInfo();
	}
	
	private int dpToPx(int dp) {
		// Scales by the horizontal dpi over the 160 dpi baseline. At xdpi 320, 3 dp gives
		// Math.round(3 * 2.0) = 6 px; at xdpi 240 it gives 4.5, which rounds to 5.
		return Math.round(dp * (getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT));	
	}
	
	private void clearRouteInfo () {
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.routeInfo);
		// A missing routeInfo view makes this a no-op.
		if (layout != null) {
			layout.setVisibility(View.GONE);
		}
	}
	
	private void drawRouteInfo(String distance, MapRouteType routeType) {
		
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.routeInfo);
		if (layout != null) {
		
			ImageView byImg = (ImageView) layout.findViewById(R.id.imageBy);
			
			// DEFAULT and any value other than WALK show the car icon.
			switch (routeType) {
				case DEFAULT:
					byImg.setImageResource(R.drawable.by_car);
					break;
				case WALK:
					byImg.setImageResource(R.drawable.by_walk);
					break;
				default:
					byImg.setImageResource(R.drawable.by_car);
			}
			
			TextView distanceTxt = (TextView) layout.findViewById(R.id.distance);
			distanceTxt.setText(distance);
			
			layout.setVisibility(View.VISIBLE);
		}
	
	}

	
	protected void clearMap() {
		// Clearing removes every marker and polyline, so the pinned flag is reset and
		// placeOriginLocation can pin again.
		mMap.clear();
		mOriginPinned = false;
		clearRouteInfo();		
	}
	
}
