package com.zendeno.api.platform.structures;

/**
 * A thread of the profiled JVM.
 */
public interface ThreadInfo {
}
