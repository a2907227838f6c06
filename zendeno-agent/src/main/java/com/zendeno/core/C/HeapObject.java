package com.zendeno.core.C;

import java.util.ArrayList;
import java.util.List;

/**
 * A class of the heap snapshot, as its caller creates it: its id, name, superclass key and
 * instance size, and the static and instance fields the caller adds.
 */
public class HeapObject {
    private final long objectId;
    private final String className;
    private final Object superclass;
    private final int instanceSize;
    private final List<FieldInfo> staticFields = new ArrayList<FieldInfo>();
    private final List<FieldInfo> instanceFields = new ArrayList<FieldInfo>();

    public HeapObject(long objectId, String className, Object superclass, int instanceSize) {
        this.objectId = objectId;
        this.className = className;
        this.superclass = superclass;
        this.instanceSize = instanceSize;
    }

    public String className() {
        return className;
    }

    public long objectId() {
        return objectId;
    }

    public String displayName() {
        return className;
    }

    public List<FieldInfo> staticFields() {
        return staticFields;
    }

    /**
     * Inherited fields included, each with its declaring class.
     */
    public List<FieldInfo> instanceFields() {
        return instanceFields;
    }

    public String arrayClassName() {
        return className + "[ ]";
    }

    /**
     * The size of an instance in bytes.
     */
    public int instanceSize() {
        return instanceSize;
    }

    /**
     * The superclass's key in the heap's class map, or null.
     */
    public Object superclass() {
        return superclass;
    }
}
