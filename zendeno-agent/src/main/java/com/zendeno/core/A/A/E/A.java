package com.zendeno.core.A.A.E;

/**
 * A filter on int values.
 */
public interface A {

    boolean accept(int value);
}
