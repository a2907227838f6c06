package com.zendeno.agent.probe;

/**
 * Adds lookup by name to DescriptorLookup's lookup by index.
 */
public interface NamedDescriptorLookup extends DescriptorLookup {

	Descriptor getDescriptor(String name);
}
