package com.zendeno.core.D;

/**
 * Visits the references of a heap item: visitItem for the item itself, visitReference for each id
 * it refers to.
 */
public interface ReferenceVisitor {

    void visitItem(HeapEntry item, int index);

    void visitReference(HeapEntry item, Long id, boolean flag, int index);
}
