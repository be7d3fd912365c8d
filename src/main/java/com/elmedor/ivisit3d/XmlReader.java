package com.elmedor.ivisit3d;

import android.content.Context;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Reads an XML stream into a DOM document and the attributes of its elements.
 */
class XmlReader {
	final Context context;

	XmlReader(Context context) {
		this.context = context;
	}

	/** Parses the whole stream; a malformed document throws as an IOException. */
	Document parse(InputStream stream) throws IOException {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(stream);
		} catch (ParserConfigurationException | SAXException e) {
			throw new IOException(e);
		}
	}

	/** The attribute's value, or "" when the element does not have it. */
	String getValue(Element element, String attribute) {
		return element.getAttribute(attribute);
	}
}
