/*
 * Builds a reverse-geocode request URL from the stored coordinates and the device language,
 * fetches the XML over HttpURLConnection, and parses it with XMLUtil.parseString and
 * GeocodeResponse.unmarshal. The request blocks the calling thread until the body is read.
 */
package com.lanrivio.backtolocation.googleReverseGeocode;

import com.lanrivio.backtolocation.googleRoute.GoogleCoordinates;
import com.lanrivio.backtolocation.utils.XMLUtil;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import org.apache.commons.io.IOUtils;

/**
 * Reverse geocodes coordinates through the Google Geocoding XML API.
 */
public class GoogleReverseGeocode {

	/**
	 * The upper-case tokens are placeholders filled in by replace; matching is case-sensitive, so
	 * the lower-case parameter names such as "language" are left untouched.
	 */
	private static final String REVERSE_GEOCODING_URL = "http://maps.googleapis.com/maps/api/geocode/xml?latlng=LATITUDE,LONGITUDE&sensor=true&language=LANGUAGE";
	private static final String LATITUDE = "LATITUDE";
	private static final String LONGITUDE = "LONGITUDE";
	private static final String LANGUAGE = "LANGUAGE";
	private GoogleCoordinates coordinates;

	public GoogleReverseGeocode(GoogleCoordinates aCoordinates) {
		coordinates = aCoordinates;
	}

	/**
	 * On any exception, or a null body, this returns a new empty GeocodeResponse with null status
	 * and results, while a reply lacking a GeocodeResponse element yields null from unmarshal, so
	 * callers must handle both.
	 */
	public GeocodeResponse getGeocodeResponse() {
		try {
			// The two-letter language code of the default locale, for example "en", sets the
			// language of the reply.
			String language = Locale.getDefault().getLanguage();
			String requestUrl = REVERSE_GEOCODING_URL;
			requestUrl = replace(requestUrl, LATITUDE, String.valueOf(coordinates.getLatitude()));
			requestUrl = replace(requestUrl, LONGITUDE, String.valueOf(coordinates.getLongitude()));
			requestUrl = replace(requestUrl, LANGUAGE, language);
			final String response = executeRequest(requestUrl);
			if (response != null) {
				return GeocodeResponse.unmarshal(XMLUtil.parseString(response));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new GeocodeResponse();
	}

	/**
	 * Replaces only the first occurrence, which is enough because each token appears once. For
	 * example, "latlng=LATITUDE,LONGITUDE" with 48.1 becomes "latlng=48.1,LONGITUDE", and a
	 * missing token leaves the text unchanged.
	 */
	private String replace(String aText, String searchFor, String replaceBy) {
		StringBuffer result = new StringBuffer();
		int startIndex = aText.indexOf(searchFor);
		if (startIndex >= 0) {
			result.append(aText.substring(0, startIndex));
			result.append(replaceBy);
			result.append(aText.substring(startIndex + searchFor.length(), aText.length()));
		} else {
			result.append(aText);
		}
		return result.toString();
	}

	/**
	 * Reads the whole body as UTF-8; any failure while connecting or reading is swallowed, and the
	 * method returns null.
	 */
	private String executeRequest(final String requestUrl) {
		String result = null;
		HttpURLConnection urlConnection = null;
		InputStream in = null;
		try {
			URL url = new URL(requestUrl);
			urlConnection = (HttpURLConnection) url.openConnection();
			in = new BufferedInputStream(urlConnection.getInputStream());
			result = IOUtils.toString(in, "UTF-8");
		} catch (Exception e) {
		} finally {
			// Exceptions raised during cleanup are discarded, including the one thrown when the
			// connection or stream was never opened and is still null.
			try {
				urlConnection.disconnect();
				in.close();
			} catch (Exception ex) {
			}
		}
		return result;
	}
}
