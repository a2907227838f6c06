package com.zendeno.core.D;

/**
 * An item of the heap, with its id and its size.
 */
public interface HeapEntry {

    long getId();

    int getSize();
}
