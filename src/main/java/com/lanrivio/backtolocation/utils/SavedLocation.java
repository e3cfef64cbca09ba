/*
 * Holds one saved place and maps it to and from JSON with Gson. The Location field goes through
 * the nested adapter, which keeps only the provider, latitude and longitude. Equality compares the
 * name, the type and those three location parts, so a place rebuilt from JSON equals the one it
 * came from. hashCode uses the name alone, which stays consistent with that equality.
 */
package com.lanrivio.backtolocation.utils;

import android.location.Location;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.annotations.JsonAdapter;
import com.lanrivio.backtolocation.R;

import java.lang.reflect.Type;

/**
 * A saved place: its name, its position (whose provider holds the address) and its type.
 * Equal by value, so a copy read back from the store matches the one shown in the list.
 */
public class SavedLocation {

    public enum LocationType {
        CAR, HOTEL, OTHER
    }

    private String name;
    /**
     * Gson reads this annotation and uses LocationJson for this field only; name and type are
     * handled by reflection, and the enum is written by its constant name.
     */
    @JsonAdapter(LocationJson.class)
    private Location location;
    private LocationType type;

    public SavedLocation(String name, Location location, LocationType type) {
        this.name = name;
        this.location = location;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public Location getLocation() {
        return location;
    }

    public LocationType getType() {
        return type;
    }

    /**
     * The pin drawable for the type; OTHER for any other.
     */
    public int getPin() {
        if (type == LocationType.CAR) {
            return R.drawable.pin_car;
        }
        if (type == LocationType.HOTEL) {
            return R.drawable.pin_hotel;
        }
        // A null type also lands here, since neither check above matches it.
        return R.drawable.pin_other;
    }

    public boolean equals(Object other) {
        if (!(other instanceof SavedLocation)) {
            return false;
        }
        SavedLocation saved = (SavedLocation) other;
        // Two null locations match through ==, while one null against one set fails; coordinates
        // compare exactly, with no tolerance.
        return equal(name, saved.name) && type == saved.type && (location == saved.location
                || location != null && saved.location != null
                && location.getLatitude() == saved.location.getLatitude()
                && location.getLongitude() == saved.location.getLongitude()
                && equal(location.getProvider(), saved.location.getProvider()));
    }

    public int hashCode() {
        // Uses the name only, so places equal by equals share a hash; places with one name but
        // different positions collide but stay unequal.
        return name == null ? 0 : name.hashCode();
    }

    /**
     * Stores a Location by the parts the app reads: its provider (the address) and coordinates.
     * Location's own fields are the platform's private ones, which Gson can't reflect on.
     */
    static class LocationJson implements JsonSerializer<Location>, JsonDeserializer<Location> {

        public JsonElement serialize(Location location, Type type, JsonSerializationContext context) {
            JsonObject json = new JsonObject();
            json.addProperty("provider", location.getProvider());
            json.addProperty("latitude", location.getLatitude());
            json.addProperty("longitude", location.getLongitude());
            return json;
        }

        public Location deserialize(JsonElement element, Type type, JsonDeserializationContext context) {
            JsonObject json = element.getAsJsonObject();
            // Without a provider key, the Location is built with a null provider, which is the
            // case of a place that has no address.
            Location location = new Location(json.has("provider") ? json.get("provider").getAsString() : null);
            // Both coordinates are required: JsonObject.get returns null for a missing key, so
            // reading its double would throw.
            location.setLatitude(json.get("latitude").getAsDouble());
            location.setLongitude(json.get("longitude").getAsDouble());
            return location;
        }
    }

    private static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
