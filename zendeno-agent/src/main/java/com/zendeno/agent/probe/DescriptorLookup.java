/*
 * Resolves a Descriptor from an integer index.
 */
package com.zendeno.agent.probe;

public interface DescriptorLookup {

	Descriptor getDescriptor(int index);
}
