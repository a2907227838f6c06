package com.zendeno.core.C;

/**
 * A recorded trace.
 */
public interface R {
}
