/*
 * Holds four on/off switches, one per persistence provider, which all start as true. read loads
 * them from a ConfigNode and readElement loads them from an element's attributes, and writeElement
 * saves them back to attributes. All three use the same four key constants. equals and hashCode
 * look only at these four flags.
 */
package com.zendeno.agent.probe.B;

import java.io.IOException;

public class JpaConfig extends com.zendeno.agent.probe.ProbeConfig {
    private static final String HIBERNATE3_KEY = "hibernate3";
    private static final String HIBERNATE4_KEY = "hibernate4";
    private static final String ECLIPSELINK23_KEY = "eclipseLink23";
    private static final String OPENJPA21_KEY = "openJpa21";

    /**
     * All four flags start true, matching the defaults used by read and readElement, so a saved
     * config missing a key loads the same as a new instance.
     */
    public JpaConfig() {
        hibernate3Enabled = true;
        hibernate4Enabled = true;
        eclipseLink23Enabled = true;
        openJpa21Enabled = true;
    }
    public boolean isOpenJpa21Enabled() {
        return openJpa21Enabled;
    }

    public void setOpenJpa21Enabled(boolean openJpa21Enabled) {
        this.openJpa21Enabled = openJpa21Enabled;
    }

    public boolean isHibernate3Enabled() {
        return hibernate3Enabled;
    }

    public void setHibernate3Enabled(boolean hibernate3Enabled) {
        this.hibernate3Enabled = hibernate3Enabled;
    }

    public boolean isHibernate4Enabled() {
        return hibernate4Enabled;
    }

    public void setHibernate4Enabled(boolean hibernate4Enabled) {
        this.hibernate4Enabled = hibernate4Enabled;
    }

    public boolean isEclipseLink23Enabled() {
        return eclipseLink23Enabled;
    }

    public void setEclipseLink23Enabled(boolean eclipseLink23Enabled) {
        this.eclipseLink23Enabled = eclipseLink23Enabled;
    }

    /**
     * super.read runs first, so the base-class settings load before the four flags; the true
     * passed to getBoolean is the fallback value for each flag.
     */
    public void read(com.zendeno.agent.triggers.A.ConfigNode node) throws IOException {
        super.read(node);
        // Keys must match those written by writeElement and read by readElement, or saved values
        // are lost on reload.
        hibernate3Enabled = node.getBoolean(HIBERNATE3_KEY, true);
        hibernate4Enabled = node.getBoolean(HIBERNATE4_KEY, true);
        eclipseLink23Enabled = node.getBoolean(ECLIPSELINK23_KEY, true);
        openJpa21Enabled = node.getBoolean(OPENJPA21_KEY, true);
    }

    /**
     * Unlike read, this does not call the superclass. Boolean.valueOf gives true only for the text
     * "true" in any case, so "1" or "yes" turns a flag off; "true" is the default passed to
     * getAttribute for each key.
     */
    public void readElement(Object element) {
        hibernate3Enabled = Boolean.valueOf(getAttribute(element, HIBERNATE3_KEY, "true"));
        hibernate4Enabled = Boolean.valueOf(getAttribute(element, HIBERNATE4_KEY, "true"));
        eclipseLink23Enabled = Boolean.valueOf(getAttribute(element, ECLIPSELINK23_KEY, "true"));
        openJpa21Enabled = Boolean.valueOf(getAttribute(element, OPENJPA21_KEY, "true"));
    }

    public void writeElement(Object parentElement) {
        // Writes "true" or "false", which readElement reads back unchanged.
        setAttribute(parentElement, HIBERNATE3_KEY, Boolean.toString(hibernate3Enabled));
        setAttribute(parentElement, HIBERNATE4_KEY, Boolean.toString(hibernate4Enabled));
        setAttribute(parentElement, ECLIPSELINK23_KEY, Boolean.toString(eclipseLink23Enabled));
        setAttribute(parentElement, OPENJPA21_KEY, Boolean.toString(openJpa21Enabled));
    }

    /**
     * Only the four flags are compared; state held in ProbeConfig is not part of equality.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o == null || getClass() != o.getClass()) {
            return false;
        } else {
            JpaConfig jpaConfig = (JpaConfig)o;
            return eclipseLink23Enabled == jpaConfig.eclipseLink23Enabled && hibernate3Enabled == jpaConfig.hibernate3Enabled && hibernate4Enabled == jpaConfig.hibernate4Enabled && openJpa21Enabled == jpaConfig.openJpa21Enabled;
        }
    }

    /**
     * Treats each flag as a 0 or 1 digit in base 31; with all four on: 31*(31*(31*1+1)+1)+1 =
     * 31*993+1 = 30784, and each of the 16 combinations gets its own value.
     */
    public int hashCode() {
        return 31 * (31 * (31 * (hibernate3Enabled ? 1 : 0) + (hibernate4Enabled ? 1 : 0)) + (eclipseLink23Enabled ? 1 : 0)) + (openJpa21Enabled ? 1 : 0);
    }

    private boolean hibernate3Enabled;
    private boolean hibernate4Enabled;
    private boolean eclipseLink23Enabled;
    private boolean openJpa21Enabled;
}
