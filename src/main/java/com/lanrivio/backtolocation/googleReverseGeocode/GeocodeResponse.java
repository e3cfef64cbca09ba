/*
 * Holds a parsed reverse-geocode reply: one status and an array of results. unmarshal finds the
 * first GeocodeResponse element under the given DOM node. It reads the status through
 * GeocodeResponseStatus.fromValue and passes each result element to
 * GeocodeResponseResult.unmarshal.
 */
package com.lanrivio.backtolocation.googleReverseGeocode;

import com.lanrivio.backtolocation.utils.XMLUtil;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class GeocodeResponse {

	private GeocodeResponseStatus status;
	private GeocodeResponseResult[] result;
	private final static String RESULT = "result";
	private final static String GEOCODE_RESPONSE = "GeocodeResponse";
	private final static String STATUS = "status";

	public GeocodeResponse() {
		super();
	}

	public void setStatus(GeocodeResponseStatus status) {
		this.status = status;
	}

	public GeocodeResponseStatus getStatus() {
		return status;
	}

	public void setResult(GeocodeResponseResult[] result) {
		this.result = result;
	}

	public GeocodeResponseResult[] getResult() {
		return result;
	}

	/**
	 * Returns null when no GeocodeResponse element is found; a missing status or missing results
	 * leave that field null.
	 */
	public static GeocodeResponse unmarshal(Node node) {
		GeocodeResponse geocodeResponse = null;
		Element geocodeResponseElement = XMLUtil.getFirstElement(node, GEOCODE_RESPONSE);

		if (geocodeResponseElement != null) {
			geocodeResponse = new GeocodeResponse();
			Element statusElement = XMLUtil.getFirstElement(geocodeResponseElement, STATUS);
			if (statusElement != null) {
				// fromValue throws IllegalArgumentException for an unlisted status string, which
				// aborts the whole parse; GoogleReverseGeocode catches it and returns an empty
				// response.
				GeocodeResponseStatus statusValue = GeocodeResponseStatus.fromValue(XMLUtil.getStringNodeContent(statusElement));
				if (statusValue != null) {
					geocodeResponse.setStatus(statusValue);
				}
			}
			Element[] resultElements = XMLUtil.getElementsByName(geocodeResponseElement, RESULT);
			if (resultElements != null) {
				// The array is sized to the number of result elements and filled in document
				// order.
				geocodeResponse.setResult(new GeocodeResponseResult[resultElements.length]);
				for (int i = 0; i < resultElements.length; i++) {
					GeocodeResponseResult resultValue = GeocodeResponseResult.unmarshal(resultElements[i]);
					geocodeResponse.getResult()[i] = resultValue;
				}
			}
		}

		return geocodeResponse;
		
	}

}
