/*
 * Adds a second heap item to a ReferenceWithItem. The second item plays no part in the inherited
 * equals, hashCode or toString.
 */
package com.zendeno.core.C;

public class ReferenceWithItems extends ReferenceWithItem {
	private HeapItem secondItem;

	public ReferenceWithItems() {
	}


	public ReferenceWithItems(HeapItem item, ReferenceKind kind, int index) {
		super(item, kind, index);
	}

	public ReferenceWithItems(ReferenceKind kind, Long objectId, int index, HeapItem firstItem) {
		super(kind, objectId, index, firstItem);
	}

	public ReferenceWithItems(ReferenceWithItem rwi, HeapItem secondItem) {
		// Copies kind, id, index and first item from rwi, but not its cached description.
		super(rwi.kind(), rwi.objectId(), rwi.index(), rwi.item());
		this.secondItem = secondItem;
	}

	public void setSecondItem(HeapItem item) {
		secondItem = item;
	}

	public HeapItem getSecondItem() {
		return secondItem;
	}

}
