/*
 * Small static helpers over the W3C DOM for reading XML. parseString turns a string into a
 * Document, or into null on any failure. The other helpers look only at a node's direct children,
 * never at deeper descendants. They find elements by tag name and join a node's immediate text.
 * Callers must check for null results from parseString and getFirstElement.
 */
package com.lanrivio.backtolocation.utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Utility class to encapsulate the DOM package.
 *
 */
public final class XMLUtil {

    /**
     * The private constructor keeps this class from being instantiated, since all of its members
     * are static.
     */
    private XMLUtil() {
        // empty
    }

    /**
     * Scans direct children in order and stops at the first element with that exact name. Returns
     * null if there is none.
     */
    public static Element getFirstElement(Node parent, String name) {

        NodeList children = parent.getChildNodes();
        int length = children.getLength();

        Element element = null;
        for (int i = 0; i < length && element == null; i++) {
            Node child = children.item(i);
            //We only want elements of that particular node
            if (child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().equals(name)) {
                element = (Element) child;
            }
        }

        return element;
    }

    /**
     * Collects every direct child element with that name, in document order, and returns an empty
     * array when none match.
     */
    public static Element[] getElementsByName(Node parent, String name) {

        List<Element> elements = new ArrayList<Element>();
        NodeList children = parent.getChildNodes();
        int length = children.getLength();

        for (int i = 0; i < length; i++) {
            Node child = children.item(i);
            //We only want elements of that particular node
            if (child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().equals(name)) {
                elements.add((Element) child);
            }
        }

        Element[] elementArray = new Element[elements.size()];
        return elements.toArray(elementArray);
    }

    /**
     * Returns an empty string for non-element nodes or elements with no children.
     */
    public static String getStringNodeContent(Node node) {

        StringBuffer result = new StringBuffer();

        if (node.getNodeType() == Node.ELEMENT_NODE && node.hasChildNodes()) {

            NodeList children = node.getChildNodes();
            int length = children.getLength();

            for (int i = 0; i < length; i++) {
                Node child = children.item(i);
                // Only TEXT_NODE children are joined. CDATA sections and the text inside nested
                // elements are skipped, so <a>x<b>y</b>z</a> gives "xz".
                if (child.getNodeType() == Node.TEXT_NODE) {
                    result.append(child.getNodeValue());
                }
            }
        }

        return result.toString();
    }

    public static Document parseString(String xml) {

        try {

            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Refuse DTDs and entity expansion where the parser supports it
            try {
                // This feature makes a document containing a DOCTYPE fail to parse. Parsers that
                // do not support the feature throw here, and they continue without it.
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException exception) {
                //Feature not supported by this parser
            }
            factory.setExpandEntityReferences(false);
            DocumentBuilder builder = factory.newDocumentBuilder();

            try {
                // getBytes uses the platform's default charset. Any SAX or IO error falls through
                // to the null return below.
                return builder.parse(new ByteArrayInputStream(xml.getBytes()));
            } catch (SAXException exception) {
                //No return
            } catch (IOException exception) {
                //No return
            }
        } catch (ParserConfigurationException exception) {
            //No return
        }

        return null;
    }
}
