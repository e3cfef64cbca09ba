/*
 * One reverse-geocode result: a type, a formatted address and its address components. unmarshal
 * reads the first type and the first formatted_address child of the node. It turns every
 * address_component element into a GeocodeResponseResultAddressComponent, keeping their order.
 * shortName has accessors, but unmarshal never sets it.
 */
package com.lanrivio.backtolocation.googleReverseGeocode;

import com.lanrivio.backtolocation.utils.XMLUtil;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class GeocodeResponseResult {

	private GeocodeResponseResultType type;
	private String formattedAddress;
	private String shortName;
	private GeocodeResponseResultAddressComponent[] addressComponents;
	private final static String ADDRESS_COMPONENT = "address_component";
	private final static String TYPE = "type";
	private final static String FORMATTED_ADDRESS = "formatted_address";

	public GeocodeResponseResult() {
		super();
	}

	public void setAddressComponents(GeocodeResponseResultAddressComponent[] addressComponents) {
		this.addressComponents = addressComponents;
	}

	public GeocodeResponseResultAddressComponent[] getAddressComponents() {
		return addressComponents;
	}

	public void setType(GeocodeResponseResultType type) {
		this.type = type;
	}

	public GeocodeResponseResultType getType() {
		return type;
	}

	public void setFormattedAddress(String formattedAddress) {
		this.formattedAddress = formattedAddress;
	}

	public String getFormattedAddress() {
		return formattedAddress;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public String getShortName() {
		return shortName;
	}

	/**
	 * Always returns a non-null object; each missing child element simply leaves its field null.
	 */
	public static GeocodeResponseResult unmarshal(Node node) {
		GeocodeResponseResult result = new GeocodeResponseResult();

		Element typeElement = XMLUtil.getFirstElement(node, TYPE);
		if (typeElement != null) {
			// convert returns null for a type string outside the known list, so an unknown type
			// leaves type null instead of failing the parse, unlike the status handling in
			// GeocodeResponse.
			GeocodeResponseResultType typeValue = GeocodeResponseResultType.convert(XMLUtil.getStringNodeContent(typeElement));
			if (typeValue != null) {
				result.setType(typeValue);
			}
		}
		Element formattedElement = XMLUtil.getFirstElement(node, FORMATTED_ADDRESS);
		if (formattedElement != null) {
			String formattedAddressValue = XMLUtil.getStringNodeContent(formattedElement);
			result.setFormattedAddress(formattedAddressValue);
		}
		Element[] addressElements = XMLUtil.getElementsByName(node, ADDRESS_COMPONENT);
		if (addressElements != null) {
			// Same pattern as the results array: the size comes from the element count, and slot i
			// holds the parse of element i.
			result.setAddressComponents(new GeocodeResponseResultAddressComponent[addressElements.length]);
			for (int i = 0; i < addressElements.length; i++) {
				GeocodeResponseResultAddressComponent arrayElement = GeocodeResponseResultAddressComponent.unmarshal(addressElements[i]);
				result.getAddressComponents()[i] = arrayElement;
			}
		}

		return result;
		
	}

}
