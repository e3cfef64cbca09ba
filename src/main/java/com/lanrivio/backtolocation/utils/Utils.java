/*
 * Persists saved locations as a single Gson-serialized JSON list under SAVED_LOCATIONS in the
 * default shared preferences. saveLocation and removeLocation each read the whole list through
 * getSavedLocations, change it in memory, and write the whole list back.
 */
package com.lanrivio.backtolocation.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class Utils {

    public static final String SAVED_LOCATION = "savedLocation";
    public static final String SAVED_LOCATIONS = "savedLocations";

    public static ArrayList<SavedLocation> getSavedLocations(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<SavedLocation>>() {}.getType();

        ArrayList<SavedLocation> savedLocations;

        try {
            // When the key is missing, the default is a serialized empty list, so a first run
            // returns an empty list. Unparseable stored data also falls back to an empty list.
            savedLocations = gson.fromJson(prefs.getString(SAVED_LOCATIONS, gson.toJson(new ArrayList<SavedLocation>(), type)), type);
        } catch (Exception e) {
            savedLocations = new ArrayList<SavedLocation>();
        }

        return savedLocations;
    }

    public static final void saveLocation(SavedLocation locationToSave, Context context){
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<SavedLocation>>() {}.getType();
        ArrayList<SavedLocation> savedLocations = getSavedLocations(context);
        // Appends without checking for duplicates, so saving the same location twice stores it
        // twice.
        savedLocations.add(locationToSave);

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(SAVED_LOCATIONS, gson.toJson(savedLocations, type));
        // commit writes synchronously, so a following getSavedLocations call sees the new list.
        editor.commit();
    }

    public static final void removeLocation(SavedLocation savedLocation, Context context){
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<SavedLocation>>() {}.getType();
        ArrayList<SavedLocation> savedLocations = getSavedLocations(context);
        // ArrayList.remove(Object) removes only the first element that is equal to the argument,
        // and does nothing if there is no match.
        savedLocations.remove(savedLocation);

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(SAVED_LOCATIONS, gson.toJson(savedLocations, type));
        editor.commit();
    }
}
