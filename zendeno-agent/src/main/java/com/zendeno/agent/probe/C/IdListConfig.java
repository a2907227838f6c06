package com.zendeno.agent.probe.C;

import com.zendeno.agent.probe.K;
import com.zendeno.agent.triggers.A.B;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Holds Integer ids, stored as one "id" child per entry with a "value" attribute.
 */
public class IdListConfig extends K {
    private static final String ID_KEY = "id";
    private static final String VALUE_KEY = "value";

    public IdListConfig() {
        ids = new ArrayList();
    }

    public List getIds() {
        return ids;
    }

    public void setIds(List ids) {
        this.ids = ids;
    }

    /**
     * List order is kept. A null list writes no children.
     */
    public void E(Object parentElement) {
        if (ids != null) {
            for (int i = 0; i < ids.size(); i++) {
                Object idElement = G("id");
                B(idElement, "value", String.valueOf(ids.get(i)));
                F(parentElement, idElement);
            }

        }
    }

    /**
     * Replaces the list. Missing values (default "") and non-numeric values are skipped, so "5",
     * "x", "7" gives [5, 7].
     */
    public void J(Object parentElement) {
        List idElements = O(parentElement, "id");
        ids = new ArrayList();
        for (int i = 0; i < idElements.size(); i++) {
            Object idElement = idElements.get(i);
            try {
                String value = M(idElement, "value", "");
                ids.add(new Integer(Integer.parseInt(value)));
            } catch (NumberFormatException e) {
            }
        }

    }

    public void K(B node) throws IOException {
        super.K(node);
        Vector idElements = node.Ð();
        ids = new ArrayList();
        for (int i = 0; i < idElements.size(); i++) {
            B idElement = (B)idElements.get(i);
            // Only children named "id", case ignored, are read. All other children are skipped.
            if (idElement.V().equalsIgnoreCase("id")) {
                try {
                    ids.add(new Integer(Integer.parseInt(idElement.o("value"))));
                } catch (NumberFormatException e) {
                }
            }
        }

    }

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
        // A null list hashes to 0.
        return ids == null ? 0 : ids.hashCode();
    }

    private List ids;
}
