package com.zendeno.agent.triggers.A;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.util.Vector;

/**
 * A read-only configuration node over a DOM element: its name, its attributes and its child
 * elements.
 */
public class ConfigNode {

	private final Element element;

	public ConfigNode(Element element) {
		this.element = element;
	}

	/**
	 * The attribute key as a boolean; defaultValue when the attribute is missing.
	 */
	public boolean getBoolean(String key, boolean defaultValue) {
		return element.hasAttribute(key) ? Boolean.valueOf(element.getAttribute(key)) : defaultValue;
	}

	public Vector getChildren() {
		Vector children = new Vector();
		NodeList nodes = element.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
				children.add(new ConfigNode((Element) nodes.item(i)));
			}
		}
		return children;
	}

	public String getName() {
		return element.getTagName();
	}

	/**
	 * The attribute's value, "" when it is missing.
	 */
	public String getAttribute(String attribute) {
		return element.getAttribute(attribute);
	}
}
