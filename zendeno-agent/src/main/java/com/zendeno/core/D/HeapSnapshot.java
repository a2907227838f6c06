package com.zendeno.core.D;

import com.zendeno.core.D.C.HeapSource;

import java.util.Map;

/**
 * The heap snapshot, handed in by its caller: toHeapId translates a stored id into the heap's id
 * and toStoredId back, toIndex maps an id to its index, getPosition gives an item's position,
 * getSource is the source the items are read from, storesAllValues whether all values are stored,
 * getClasses the classes by key.
 */
public interface HeapSnapshot {

    long toHeapId(long id);

    long toStoredId(long id);

    HeapSource getSource();

    boolean storesAllValues();

    long toIndex(long id);

    int getPosition(long id);

    Map getClasses();
}
