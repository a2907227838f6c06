/*
 * Three fixed modes; the private constructor rules out any others, so modes compare by reference.
 */
package com.zendeno.agent.probe;

public class ConfigurationMode {

	public static final ConfigurationMode FIRST = new ConfigurationMode();
	public static final ConfigurationMode SECOND = new ConfigurationMode();
	public static final ConfigurationMode THIRD = new ConfigurationMode();

	private ConfigurationMode() {
	}
}
