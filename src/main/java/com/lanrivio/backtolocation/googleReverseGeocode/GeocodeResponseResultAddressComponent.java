/*
 * One address component: its type and short name, read by unmarshal from the first type and
 * short_name children of an address_component element. The type is kept as the raw string, not
 * converted to GeocodeResponseResultType, and setType is private, so outside code cannot change
 * it.
 */
package com.lanrivio.backtolocation.googleReverseGeocode;

import com.lanrivio.backtolocation.utils.XMLUtil;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class GeocodeResponseResultAddressComponent {

	private String shortName;
	private String type;
	private final static String SHORT_NAME = "short_name";
	private final static String TYPE = "type";

	public GeocodeResponseResultAddressComponent() {
		super();
	}

	private void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public String getShortName() {
		return shortName;
	}

	public static GeocodeResponseResultAddressComponent unmarshal(Node node) {
		GeocodeResponseResultAddressComponent result = new GeocodeResponseResultAddressComponent();

		Element typeElement = XMLUtil.getFirstElement(node, TYPE);
		if (typeElement != null) {
			String localTypeResult = XMLUtil.getStringNodeContent(typeElement);
			// Guards against a null content value, leaving type null rather than storing it.
			if (localTypeResult != null) {
				result.setType(localTypeResult);
			}
		}
		Element shortnameElement = XMLUtil.getFirstElement(node, SHORT_NAME);
		if (shortnameElement != null) {
			String shortnameValue = XMLUtil.getStringNodeContent(shortnameElement);
			result.setShortName(shortnameValue);
		}

		return result;
	}

}
