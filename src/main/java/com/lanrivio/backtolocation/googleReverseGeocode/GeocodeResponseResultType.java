/*
 * A closed set of result-type constants, one instance per known type string, in the type-safe enum
 * style. The constructor is private, so only the listed constants can exist. convert maps a string
 * to its constant by scanning two parallel arrays and returns null when nothing matches. fromValue
 * does the same but throws on no match. equals and hashCode compare the wrapped string, so
 * equality does not depend on object identity.
 */
package com.lanrivio.backtolocation.googleReverseGeocode;

public class GeocodeResponseResultType {

	private final String value;
	public static final GeocodeResponseResultType STREET_ADDRESS = new GeocodeResponseResultType("street_address");
	public static final GeocodeResponseResultType ROUTE = new GeocodeResponseResultType("route");
	public static final GeocodeResponseResultType INTERSECTION = new GeocodeResponseResultType("intersection");
	public static final GeocodeResponseResultType POLITICAL = new GeocodeResponseResultType("political");
	public static final GeocodeResponseResultType COUNTRY = new GeocodeResponseResultType("country");
	public static final GeocodeResponseResultType ADMINISTRATIVE_AREA_LEVEL_1 = new GeocodeResponseResultType("administrative_area_level_1");
	public static final GeocodeResponseResultType ADMINISTRATIVE_AREA_LEVEL_2 = new GeocodeResponseResultType("administrative_area_level_2");
	public static final GeocodeResponseResultType ADMINISTRATIVE_AREA_LEVEL_3 = new GeocodeResponseResultType("administrative_area_level_3");
	public static final GeocodeResponseResultType COLLOQUIAL_AREA = new GeocodeResponseResultType("colloquial_area");
	public static final GeocodeResponseResultType LOCALITY = new GeocodeResponseResultType("locality");
	public static final GeocodeResponseResultType SUBLOCALITY = new GeocodeResponseResultType("sublocality");
	public static final GeocodeResponseResultType NEIGHBORHOOD = new GeocodeResponseResultType("neighborhood");
	public static final GeocodeResponseResultType PREMISE = new GeocodeResponseResultType("premise");
	public static final GeocodeResponseResultType SUBPREMISE = new GeocodeResponseResultType("subpremise");
	public static final GeocodeResponseResultType POSTAL_CODE = new GeocodeResponseResultType("postal_code");
	public static final GeocodeResponseResultType NATURAL_FEATURE = new GeocodeResponseResultType("natural_feature");
	public static final GeocodeResponseResultType AIRPORT = new GeocodeResponseResultType("airport");
	public static final GeocodeResponseResultType PARK = new GeocodeResponseResultType("park");
	public static final GeocodeResponseResultType POINT_OF_INTEREST = new GeocodeResponseResultType("point_of_interest");
	public static final GeocodeResponseResultType SUBWAY_STATION = new GeocodeResponseResultType("subway_station");
	public static final GeocodeResponseResultType TRAIN_STATION = new GeocodeResponseResultType("train_station");
	public static final GeocodeResponseResultType TRANSIT_STATION = new GeocodeResponseResultType("transit_station");
	public static final GeocodeResponseResultType ESTABLISHMENT = new GeocodeResponseResultType("establishment");
	/**
	 * values and instances are parallel: values[i] must be the string of instances[i], for example
	 * values[1] "route" with instances[1] ROUTE. A new type needs an entry at the same position in
	 * both arrays, or convert returns the wrong constant.
	 */
	private static final String[] values;
	private static final GeocodeResponseResultType[] instances;

	static {
		// Static initializers run in text order, so the constants above already exist when this
		// block runs, and instances holds no nulls.
		values = new String[]{"street_address", "route", "intersection", "political", "country", "administrative_area_level_1", "administrative_area_level_2", "administrative_area_level_3", "colloquial_area", "locality", "sublocality", "neighborhood", "premise", "subpremise", "postal_code", "natural_feature", "airport", "park", "point_of_interest", "subway_station", "train_station", "transit_station", "establishment"};
		instances = new GeocodeResponseResultType[]{STREET_ADDRESS, ROUTE, INTERSECTION, POLITICAL, COUNTRY, ADMINISTRATIVE_AREA_LEVEL_1, ADMINISTRATIVE_AREA_LEVEL_2, ADMINISTRATIVE_AREA_LEVEL_3, COLLOQUIAL_AREA, LOCALITY, SUBLOCALITY, NEIGHBORHOOD, PREMISE, SUBPREMISE, POSTAL_CODE, NATURAL_FEATURE, AIRPORT, PARK, POINT_OF_INTEREST, SUBWAY_STATION, TRAIN_STATION, TRANSIT_STATION, ESTABLISHMENT};
	}

	private GeocodeResponseResultType(String value) {
		super();
		this.value = value;
	}

	public String toString() {
		return value;
	}

	/**
	 * Linear scan over the 23 strings; "locality" matches at i = 9 and yields LOCALITY. A null or
	 * unknown value matches nothing, because values[i].equals(null) is false, and the method
	 * returns null.
	 */
	public static GeocodeResponseResultType convert(String value) {
		int index = -1;
		for (int i = 0; i < values.length; i++) {
			if (values[i].equals(value)) {
				index = i;
				break;
			}
		}
		if (index >= 0) {
			return instances[index];
		}
		return null;
	}

	/**
	 * The throwing variant of convert; the exception message includes the rejected string.
	 */
	public static GeocodeResponseResultType fromValue(String value) {
		GeocodeResponseResultType result = convert(value);
		if (result == null) {
			throw new IllegalArgumentException("GeocodeResponseResultType Value '" + value + "' is not allowed");
		}
		return result;
	}

	/**
	 * A null or foreign object fails the instanceof test and returns false; hashCode uses the same
	 * string, so equal objects hash alike.
	 */
	public boolean equals(Object value) {
		if (value instanceof GeocodeResponseResultType) {
			return (((GeocodeResponseResultType) value).value.equals(this.value));
		}
		return false;
	}

	public int hashCode() {
		return value.hashCode();
	}

}
