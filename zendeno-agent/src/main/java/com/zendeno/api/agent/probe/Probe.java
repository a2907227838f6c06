package com.zendeno.api.agent.probe;

/**
 * A probe: records what the agent intercepts for it.
 */
public interface Probe {
}
