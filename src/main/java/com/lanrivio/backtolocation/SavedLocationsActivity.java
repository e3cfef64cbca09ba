/*
 * Shows the saved locations in a list, with a floating button that opens MapActivity and a banner
 * ad at the bottom. onCreate starts OneSignal, opens MapActivity straight away when nothing is
 * saved, and then builds the layout. onResume rebuilds the list from Utils.getSavedLocations every
 * time the activity comes back to the foreground, and shows or hides the empty placeholder to
 * match. showEmptyPlaceholder is public, so code holding this activity can toggle the placeholder
 * directly.
 */
package com.lanrivio.backtolocation;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lanrivio.backtolocation.utils.SavedLocation;
import com.lanrivio.backtolocation.utils.SavedLocationsAdapter;
import com.lanrivio.backtolocation.utils.Utils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.onesignal.OneSignal;

import java.util.ArrayList;

public class SavedLocationsActivity extends ActionBarActivity {

	private LinearLayout mEmptyPlaceholder;
	private RelativeLayout mParentView;
	private ListView mListView;
	private FloatingActionButton mAddButton;
	private AdView mAdmobView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OneSignal.startInit(this).init();
		// When no location is stored, MapActivity is launched on top, but onCreate still runs to
		// the end, so this screen sits beneath the map in the back stack and shows when the user
		// returns.
		if (Utils.getSavedLocations(this).size() == 0) {
			startActivity(new Intent(this, MapActivity.class));
		}
		setContentView(R.layout.activity_saved_locations);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setHomeButtonEnabled(false);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.saved_locations));

		mParentView = (RelativeLayout) findViewById(R.id.saved_location_main_layout);
		mEmptyPlaceholder = (LinearLayout) findViewById(R.id.empty_placeholder);
		mListView = (ListView) findViewById(R.id.locationsList);
		mListView.setAdapter(new SavedLocationsAdapter(Utils.getSavedLocations(this), this));
		// The observer is attached only to the adapter created here; the adapters installed by
		// onResume do not carry it.
		mListView.getAdapter().registerDataSetObserver( new DataSetObserver(){
			@Override
			public void onChanged() {
				super.onChanged();
				Toast.makeText(SavedLocationsActivity.this, "test", Toast.LENGTH_LONG).show();
			}
		});
		
		mAddButton = (FloatingActionButton) findViewById(R.id.addButton);
		mAddButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(SavedLocationsActivity.this, MapActivity.class));
			}
		});
		
		// Must come after setContentView, because initAdmob looks up the ad view in the inflated
		// layout.
		initAdmob();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onCreate runs before onResume and sets mListView, so this check only matters if the
		// layout lookup returned null.
		if (mListView != null) {
			ArrayList<SavedLocation> savedLocations = Utils.getSavedLocations(this);
			// A fresh adapter over a freshly loaded list means locations added or removed while
			// another activity was on top appear without any manual refresh.
			mListView.setAdapter(new SavedLocationsAdapter(savedLocations, this));
		}
		// Loads the list again instead of reusing savedLocations, so the placeholder decision
		// holds even when mListView is null.
		if (Utils.getSavedLocations(this).size() == 0) {
			mEmptyPlaceholder.setVisibility(View.VISIBLE);
		} else {
			mEmptyPlaceholder.setVisibility(View.GONE);
		}
	}
	
	public void showEmptyPlaceholder(boolean show) {
		if (show) {
			mEmptyPlaceholder.setVisibility(View.VISIBLE);
		} else {
			mEmptyPlaceholder.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Finds the ad view, makes it visible and loads one ad with a default request that has no
	 * targeting options set.
	 */
	protected void initAdmob() {
		mAdmobView = (AdView) findViewById(R.id.saved_location_admob);
		mAdmobView.setVisibility(View.VISIBLE);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdmobView.loadAd(adRequest);
	}
}
