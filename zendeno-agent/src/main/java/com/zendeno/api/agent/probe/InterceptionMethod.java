package com.zendeno.api.agent.probe;

/**
 * A method to intercept, by name and descriptor.
 */
public class InterceptionMethod {

	private final String name;
	private final String descriptor;

	public InterceptionMethod(String name, String descriptor) {
		this.name = name;
		this.descriptor = descriptor;
	}
}
