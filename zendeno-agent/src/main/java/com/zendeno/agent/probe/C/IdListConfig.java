/*
 * Keeps an ordered list of integer ids. writeElement saves each id as an "id" child element
 * carrying a "value" attribute. readElement and read both rebuild the list from scratch and
 * silently drop entries that do not parse as integers. equals and hashCode depend only on the
 * list's contents.
 */
package com.zendeno.agent.probe.C;

import com.zendeno.agent.probe.ProbeConfig;
import com.zendeno.agent.triggers.A.ConfigNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class IdListConfig extends ProbeConfig {
    private static final String ID_KEY = "id";
    private static final String VALUE_KEY = "value";

    public IdListConfig() {
        // The list starts empty rather than null; setIds can still set null, which writeElement,
        // equals and hashCode all accept.
        ids = new ArrayList();
    }

    /**
     * Returns the field itself, so changes made by the caller change this config.
     */
    public List getIds() {
        return ids;
    }

    public void setIds(List ids) {
        this.ids = ids;
    }

    /**
     * String.valueOf writes any element type; a null entry is written as "null", which readElement
     * then drops as not a number.
     */
    public void writeElement(Object parentElement) {
        if (ids != null) {
            for (int i = 0; i < ids.size(); i++) {
                Object idElement = createElement(ID_KEY);
                setAttribute(idElement, VALUE_KEY, String.valueOf(ids.get(i)));
                appendChild(parentElement, idElement);
            }

        }
    }

    /**
     * Replaces the list on every call. A missing value gives "" and a NumberFormatException, so
     * values "3", "x", "7" load as [3, 7]. The superclass is not called here.
     */
    public void readElement(Object parentElement) {
        List idElements = getChildElements(parentElement, ID_KEY);
        ids = new ArrayList();
        for (int i = 0; i < idElements.size(); i++) {
            Object idElement = idElements.get(i);
            try {
                String value = getAttribute(idElement, VALUE_KEY, "");
                ids.add(new Integer(Integer.parseInt(value)));
            } catch (NumberFormatException e) {
            }
        }

    }

    /**
     * Children are matched as "id" in any case. A missing value attribute reaches Integer.parseInt
     * as null, which throws NumberFormatException, so that child is skipped.
     */
    public void read(ConfigNode node) throws IOException {
        super.read(node);
        Vector idElements = node.getChildren();
        ids = new ArrayList();
        for (int i = 0; i < idElements.size(); i++) {
            ConfigNode idElement = (ConfigNode)idElements.get(i);
            if (idElement.getName().equalsIgnoreCase(ID_KEY)) {
                try {
                    ids.add(new Integer(Integer.parseInt(idElement.getAttribute(VALUE_KEY))));
                } catch (NumberFormatException e) {
                }
            }
        }

    }

    /**
     * List.equals compares elements in order, so the same ids in another order are unequal;
     * base-class state is not compared.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o == null || getClass() != o.getClass()) {
            return false;
        } else {
            IdListConfig idListConfig = (IdListConfig)o;
            return ids == null ? idListConfig.ids == null : ids.equals(idListConfig.ids);
        }
    }

    public int hashCode() {
        return ids == null ? 0 : ids.hashCode();
    }

    private List ids;
}
