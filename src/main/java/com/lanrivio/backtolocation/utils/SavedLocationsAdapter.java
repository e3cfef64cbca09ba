/*
 * List adapter that builds one row per saved location. Each row shows a static map image loaded
 * into a WebView, a pin icon, the location name and its provider. A tap opens MapActivity with the
 * location passed as JSON. A long press asks for confirmation, then deletes the location from this
 * list and from the stored preferences, and tells the activity whether its empty placeholder
 * should show.
 */
package com.lanrivio.backtolocation.utils;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrivio.backtolocation.MapActivity;
import com.lanrivio.backtolocation.R;
import com.lanrivio.backtolocation.SavedLocationsActivity;
import com.google.gson.Gson;

import java.util.ArrayList;

public class SavedLocationsAdapter extends BaseAdapter {

    private ArrayList<SavedLocation> mLocations;
    private SavedLocationsActivity mContext;

    public SavedLocationsAdapter(ArrayList<SavedLocation> locations, SavedLocationsActivity context) {
        this.mLocations = locations;
        this.mContext = context;
    }

    public int getCount() {
        return mLocations.size();
    }

    public Object getItem(int position) {
        return mLocations.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public LayoutInflater getInflater() {
        return LayoutInflater.from(mContext);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, and convertView is not reused.
        View itemView = getInflater().inflate(R.layout.list_item, null);

        final SavedLocation location = (SavedLocation) this.getItem(position);

        final WebView map = (WebView) itemView.findViewById(R.id.location_map);

        final double latitude = location.getLocation().getLatitude();
        final double longitude = location.getLocation().getLongitude();

        Handler handler = new Handler();

        // The delay of 600 ms lets layout give the WebView its real size first. If the width or
        // height is still zero when this runs, no map is loaded.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Get the real size of the map
                float density = mContext.getResources().getDisplayMetrics().density;
                // Pixels are divided by the density to get dp, so a 720-pixel-wide view at density
                // 2.0 requests a width of 360.
                float w = map.getWidth()/density;
                float h = map.getHeight()/density;

                if (w > 0 && h > 0) {
                    // Construct the image url to fit the size of the map
                    String size = "size="+(int)w+"x"+(int)h;
                    map.getSettings().setJavaScriptEnabled(true);
                    final String mapUrl = "http://maps.googleapis.com/maps/api/staticmap?&zoom=14&"+size+
                            "&maptype=roadmap&markers=color:red%7Ccolor:red%7Clabel:C%7C"+latitude+","+longitude+"&sensor=false";

                    map.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                            // If the static map fails to load, a bundled drawable image is shown
                            // in its place.
                            map.loadUrl("file:///android_res/drawable/home_map.png");
                        }
                    });

                    map.loadUrl(mapUrl);
                }
            }
        }, 600);

        ImageView pin = (ImageView) itemView.findViewById(R.id.pin);
        pin.setImageResource(location.getPin());

        TextView title = (TextView) itemView.findViewById(R.id.location_name);
        title.setText(location.getName());

        TextView address = (TextView) itemView.findViewById(R.id.location_address);
        address.setText(location.getLocation().getProvider());

        itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // The whole SavedLocation is serialized to JSON under Utils.SAVED_LOCATION, which
                // is the key MapActivity is expected to read back.
                Gson gson = new Gson();
                Bundle bundle = new Bundle();
                bundle.putString(Utils.SAVED_LOCATION, gson.toJson(location, SavedLocation.class));
                Intent intent = new Intent(mContext, MapActivity.class);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });

        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View view) {
                // A confirmation dialog guards the delete. Choosing no does nothing.
                new AlertDialog.Builder(mContext)
                        .setTitle(mContext.getString(R.string.delete_location))
                        .setMessage(mContext.getString(R.string.delete_confirm))
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // The removal has to happen in both places: mLocations drives this
                                // list, while removeLocation rewrites the stored preferences. Both
                                // remove the first entry that is equal to this location according
                                // to SavedLocation.equals.
                                mLocations.remove(location);
                                Utils.removeLocation(location, mContext);
                                notifyDataSetChanged();
                                // The placeholder decision reads the stored list again instead of
                                // mLocations, so it reflects what was actually persisted.
                                mContext.showEmptyPlaceholder(Utils.getSavedLocations(mContext).size() == 0);
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                            }
                        }).show();

                // Returning true consumes the long press, so the click listener does not also
                // fire.
                return true;
            }
        });

        return itemView;
    }

}
