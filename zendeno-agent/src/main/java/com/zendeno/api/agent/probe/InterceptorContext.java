package com.zendeno.api.agent.probe;

/**
 * What a probe is told about the agent while it intercepts.
 */
public interface InterceptorContext {

	boolean isRecording();
}
