package com.zendeno.agent.probe.B;

import com.zendeno.agent.util.Script;

/**
 * The servlet probe's configuration: whether the probe is enabled, whether events carry the URL
 * with its query, the script building the URL, the parameter mode (2: only the parameters named
 * by the prefixes, 3: the script) and the parameter names, separated by commas.
 */
public class L extends com.zendeno.agent.probe.K {
    private final boolean enabled;
    private final boolean includeUrl;
    private final Script script;
    private final int parameterMode;
    private final String parameterPrefixes;

    public L(boolean enabled, boolean includeUrl, Script script, int parameterMode, String parameterPrefixes) {
        this.enabled = enabled;
        this.includeUrl = includeUrl;
        this.script = script;
        this.parameterMode = parameterMode;
        this.parameterPrefixes = parameterPrefixes;
    }

    public boolean W() {
        return enabled;
    }

    public boolean U() {
        return includeUrl;
    }

    public Script T() {
        return script;
    }

    public int X() {
        return parameterMode;
    }

    public String S() {
        return parameterPrefixes;
    }
}
