/*
 * Checks that JpaConfig and IdListConfig survive a round trip through a DOM element, both through
 * readElement and through read on a ConfigNode, and how each reader treats missing or malformed
 * values. All elements come from one empty Document built for each test instance.
 */
package com.zendeno.agent.probe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zendeno.agent.probe.B.JpaConfig;
import com.zendeno.agent.probe.C.IdListConfig;
import com.zendeno.agent.triggers.A.ConfigNode;

import java.util.Arrays;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ProbeConfigTest {

    private final Document document;

    public ProbeConfigTest() throws Exception {
        document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    }

    private Element element() {
        return document.createElement("probe");
    }

    @Test
    public void savesAndLoadsSettings() throws Exception {
        JpaConfig jpa = new JpaConfig();
        // Turning two flags off makes the round trip prove that non-default values are written and
        // read back.
        jpa.setHibernate4Enabled(false);
        jpa.setOpenJpa21Enabled(false);
        Element jpaElement = element();
        jpa.writeElement(jpaElement);
        JpaConfig jpaRead = new JpaConfig();
        jpaRead.readElement(jpaElement);
        assertEquals(jpa, jpaRead);
        JpaConfig jpaFromNode = new JpaConfig();
        jpaFromNode.read(new ConfigNode(jpaElement));
        assertEquals(jpa, jpaFromNode);

        IdListConfig ids = new IdListConfig();
        ids.setIds(Arrays.asList(5, 7, 11));
        Element idsElement = element();
        ids.writeElement(idsElement);
        IdListConfig idsRead = new IdListConfig();
        idsRead.readElement(idsElement);
        assertEquals(ids, idsRead);
        IdListConfig idsFromNode = new IdListConfig();
        idsFromNode.read(new ConfigNode(idsElement));
        assertEquals(ids, idsFromNode);
    }

    @Test
    public void missingAndMalformedValues() throws Exception {
        Element jpaElement = element();
        // A value other than true reads as disabled, while absent flags stay enabled.
        jpaElement.setAttribute("hibernate3", "yes");
        JpaConfig jpa = new JpaConfig();
        jpa.readElement(jpaElement);
        assertFalse(jpa.isHibernate3Enabled());
        assertTrue(jpa.isHibernate4Enabled() && jpa.isEclipseLink23Enabled() && jpa.isOpenJpa21Enabled());
        // Reading an empty element through ConfigNode sets hibernate3 back to enabled, so absent
        // attributes reset flags rather than keep their current values.
        jpa.read(new ConfigNode(element()));
        assertTrue(jpa.isHibernate3Enabled());

        Element idsElement = element();
        // The non-numeric "x" is skipped rather than failing the whole list.
        for (String value : new String[] {"5", "x", "7"}) {
            Element id = document.createElement("id");
            id.setAttribute("value", value);
            idsElement.appendChild(id);
        }
        Element other = document.createElement("other");
        other.setAttribute("value", "9");
        idsElement.appendChild(other);
        ((Element) idsElement.appendChild(document.createElement("ID"))).setAttribute("value", "8");
        IdListConfig ids = new IdListConfig();
        ids.readElement(idsElement);
        assertEquals(Arrays.asList(5, 7), ids.getIds());
        // The result 5, 7, 8 also shows that read replaces the earlier list instead of appending
        // to it.
        ids.read(new ConfigNode(idsElement));
        assertEquals(Arrays.asList(5, 7, 8), ids.getIds());
    }
}
