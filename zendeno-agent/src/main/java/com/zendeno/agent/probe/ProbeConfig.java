package com.zendeno.agent.probe;

import com.zendeno.agent.triggers.A.ConfigNode;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A probe's configuration. Subclasses read it from a configuration node (read), read it from a
 * DOM element (readElement) and write it into one (writeElement), with the element helpers below.
 */
public class ProbeConfig {

	private static Document document;

	public void read(ConfigNode node) throws IOException {
	}

	public void readElement(Object element) {
	}

	public void writeElement(Object parentElement) {
	}

	/**
	 * The attribute name of element, defaultValue when it is missing.
	 */
	protected String getAttribute(Object element, String name, String defaultValue) {
		Element e = (Element) element;
		return e.hasAttribute(name) ? e.getAttribute(name) : defaultValue;
	}

	protected void setAttribute(Object element, String name, String value) {
		((Element) element).setAttribute(name, value);
	}

	/**
	 * A new element named name, to be added to a parent with appendChild.
	 */
	protected Object createElement(String name) {
		synchronized (ProbeConfig.class) {
			if (document == null) {
				try {
					document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
				} catch (ParserConfigurationException e) {
					throw new IllegalStateException(e);
				}
			}
			return document.createElement(name);
		}
	}

	protected void appendChild(Object parent, Object child) {
		Element p = (Element) parent;
		p.appendChild(p.getOwnerDocument().adoptNode((Node) child));
	}

	/**
	 * The child elements of parent named name.
	 */
	protected List getChildElements(Object parent, String name) {
		List result = new ArrayList();
		NodeList nodes = ((Element) parent).getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals(name)) {
				result.add(node);
			}
		}
		return result;
	}
}
