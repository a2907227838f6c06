package com.zendeno.api.platform.descriptors;

/**
 * Describes something profiled: a method, a class, an object.
 */
public interface Descriptor {
}
