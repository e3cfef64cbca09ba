/*
 * The five reverse-geocode status codes, in the same closed-constant style as
 * GeocodeResponseResultType, with parallel lookup arrays, a null-returning convert and a throwing
 * fromValue. GeocodeResponse.unmarshal uses fromValue, so any status string not listed here throws
 * instead of being ignored.
 */
package com.lanrivio.backtolocation.googleReverseGeocode;

public class GeocodeResponseStatus {

	private final String value;
	public static final GeocodeResponseStatus OK = new GeocodeResponseStatus("OK");
	public static final GeocodeResponseStatus ZERO_RESULTS = new GeocodeResponseStatus("ZERO_RESULTS");
	public static final GeocodeResponseStatus OVER_QUERY_LIMIT = new GeocodeResponseStatus("OVER_QUERY_LIMIT");
	public static final GeocodeResponseStatus REQUEST_DENIED = new GeocodeResponseStatus("REQUEST_DENIED");
	public static final GeocodeResponseStatus INVALID_REQUEST = new GeocodeResponseStatus("INVALID_REQUEST");
	private static final String[] values;
	private static final GeocodeResponseStatus[] instances;

	static {
		// Same parallel-array rule: index i in values names the constant at index i in instances.
		values = new String[]{"OK", "ZERO_RESULTS", "OVER_QUERY_LIMIT", "REQUEST_DENIED", "INVALID_REQUEST"};
		instances = new GeocodeResponseStatus[]{OK, ZERO_RESULTS, OVER_QUERY_LIMIT, REQUEST_DENIED, INVALID_REQUEST};
	}

	private GeocodeResponseStatus(String value) {
		super();
		this.value = value;
	}

	public String toString() {
		return value;
	}

	/**
	 * For example, "OVER_QUERY_LIMIT" matches at index 2 and returns OVER_QUERY_LIMIT; a null or
	 * unlisted string returns null.
	 */
	public static GeocodeResponseStatus convert(String value) {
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

	public static GeocodeResponseStatus fromValue(String value) {
		GeocodeResponseStatus result = convert(value);
		if (result == null) {
			throw new IllegalArgumentException("GeocodeResponseStatus Value '" + value + "' is not allowed");
		}
		return result;
	}

	public boolean equals(Object value) {
		if (value instanceof GeocodeResponseStatus) {
			return (((GeocodeResponseStatus) value).value.equals(this.value));
		}
		return false;
	}

	public int hashCode() {
		return value.hashCode();
	}

}
