package com.zendeno.agent.util;

/**
 * A script the user configured, evaluated with the given arguments.
 */
public interface Script {

	Object evaluate(Object[] args);
}
