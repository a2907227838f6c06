package com.zendeno.api.platform.connection;

/**
 * A connection to a profiled JVM.
 */
public interface Connection {
}
