package com.zendeno.agent.triggers.A;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.util.Vector;

/**
 * A read-only configuration node over a DOM element: its name, its attributes and its child
 * elements.
 */
public class B {

	private final Element element;

	public B(Element element) {
		this.element = element;
	}

	/**
	 * The attribute key as a boolean; defaultValue when the attribute is missing.
	 */
	public boolean D(String key, boolean defaultValue) {
		return element.hasAttribute(key) ? Boolean.valueOf(element.getAttribute(key)) : defaultValue;
	}

	public Vector Ð() {
		Vector children = new Vector();
		NodeList nodes = element.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
				children.add(new B((Element) nodes.item(i)));
			}
		}
		return children;
	}

	public String V() {
		return element.getTagName();
	}

	/**
	 * The attribute's value, "" when it is missing.
	 */
	public String o(String attribute) {
		return element.getAttribute(attribute);
	}
}
