package com.zendeno.agent.probe.B;

import com.zendeno.agent.util.Script;

/**
 * The servlet probe's configuration: whether the probe is enabled, whether events carry the URL
 * with its query, the script building the URL, the parameter mode (2: only the parameters named
 * by the prefixes, 3: the script) and the parameter names, separated by commas.
 */
public class ServletProbeConfig extends com.zendeno.agent.probe.ProbeConfig {
    private final boolean enabled;
    private final boolean includeUrl;
    private final Script script;
    private final int parameterMode;
    private final String parameterPrefixes;

    public ServletProbeConfig(boolean enabled, boolean includeUrl, Script script, int parameterMode, String parameterPrefixes) {
        this.enabled = enabled;
        this.includeUrl = includeUrl;
        this.script = script;
        this.parameterMode = parameterMode;
        this.parameterPrefixes = parameterPrefixes;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isIncludeUrl() {
        return includeUrl;
    }

    public Script getScript() {
        return script;
    }

    public int getParameterMode() {
        return parameterMode;
    }

    public String getParameterPrefixes() {
        return parameterPrefixes;
    }
}
