package com.zendeno.agent.probe;

/**
 * A text the agent and the client both know by its id, e.g. a method name.
 */
public class Descriptor implements com.zendeno.api.platform.descriptors.Descriptor {

	private final int id;
	private final String text;

	public Descriptor(int id, String text) {
		this.id = id;
		this.text = text;
	}

	public int getId() {
		return id;
	}

	public String getText() {
		return text;
	}

	public String toString() {
		return text;
	}
}
