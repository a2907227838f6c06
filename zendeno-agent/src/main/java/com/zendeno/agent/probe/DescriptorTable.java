package com.zendeno.agent.probe;

import java.util.HashMap;
import java.util.Map;

/**
 * The descriptors known so far, by id and by text. Either lookup gives null for an unknown key.
 */
public class DescriptorTable implements NamedDescriptorLookup {

	private final Map<Integer, Descriptor> byId = new HashMap<Integer, Descriptor>();
	private final Map<String, Descriptor> byName = new HashMap<String, Descriptor>();

	public void add(Descriptor descriptor) {
		byId.put(descriptor.getId(), descriptor);
		byName.put(descriptor.getText(), descriptor);
	}

	public Descriptor getDescriptor(int index) {
		return byId.get(index);
	}

	public Descriptor getDescriptor(String name) {
		return byName.get(name);
	}
}
