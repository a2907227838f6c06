package com.zendeno.core.C;

import com.zendeno.core.A.A.C.HeapLookup;

import java.util.ArrayList;
import java.util.List;

/**
 * An item of the heap: its kind and classId, the id of its class. An array's elements are kept as
 * ArrayElementItem.readValues fills them: ids, and a text closing the list when more elements
 * were left out.
 */
public abstract class HeapItem {
    protected ObjectKind kind;
    protected long classId;
    protected HeapLookup<HeapObject> heapLookup;
    protected ElementInfo elementInfo;
    protected ArrayList<Object> elements = new ArrayList<Object>();

    /**
     * The element type of an array; size() is the bytes an element takes.
     */
    public static class ElementInfo {
        private final int size;

        public ElementInfo(int size) {
            this.size = size;
        }

        public int size() {
            return size;
        }
    }

    /**
     * Takes kind, class id and lookup from c, if there is one.
     */
    public HeapItem(HeapItem c) {
        if (c != null) {
            kind = c.kind;
            classId = c.classId;
            heapLookup = c.heapLookup;
        }
    }

    public HeapItem(HeapLookup<HeapObject> heapLookup, ObjectRef ref) {
        this.heapLookup = heapLookup;
        kind = ref.getKind();
        classId = ref.getId();
    }

    public ObjectKind kind() {
        return kind;
    }

    public String typeName() {
        return typeName(heapLookup);
    }

    /**
     * Whether more elements exist than the ids read.
     */
    public boolean hasEntries() {
        return !elements.isEmpty() && elements.get(elements.size() - 1) instanceof String;
    }

    public List<Long> elementIds() {
        return (List) elements;
    }

    public void setKind(ObjectKind kind) {
        this.kind = kind;
    }

    public long classId() {
        return classId;
    }

    /**
     * The type's name, e.g. "int[ ]" or the class name of an instance.
     */
    public String typeName(HeapLookup<HeapObject> lookup) {
        return new ObjectRef(kind, classId).getName(lookup);
    }

    public HeapObject owner() {
        return heapLookup == null ? null : heapLookup.find(classId);
    }

    public String detail() {
        return typeName();
    }
}
