/*
 * Comparable, so measured values can be ordered; getValue is the raw long.
 */
package com.zendeno.api.platform.structures;

/**
 * A measured value.
 */
public interface ProfilingValue extends Comparable<ProfilingValue> {

    long getValue();
}
