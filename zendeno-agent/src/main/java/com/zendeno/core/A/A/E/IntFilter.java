package com.zendeno.core.A.A.E;

/**
 * A filter on int values.
 */
public interface IntFilter {

    boolean accept(int value);
}
