package com.zendeno.core.A.A.C;

/**
 * Finds a heap object by its id; the heap snapshot hands it in. Returns null for an unknown id.
 */
public interface HeapLookup<T> {

    T find(Long id);
}
