package com.zendeno.core.D;

/**
 * An item of the heap: 厞() its id, 厝() its size.
 */
public interface H_2 {

    long 厞();

    int 厝();
}
