/*
 * A ReferenceInfo that also carries the HeapItem it belongs to. equals and hashCode extend the
 * parent's with the item, and toString appends the item's owner name and detail.
 */
package com.zendeno.core.C;

// a reference plus the heap item it belongs to

public class ReferenceWithItem extends ReferenceInfo implements CloneableTransferable, ItemHolder {
	private HeapItem item;

	public ReferenceWithItem() {
	}


	public ReferenceWithItem(HeapItem item, ReferenceKind kind, int index) {
		super(kind, index);
		this.item = item;
	}

	public ReferenceWithItem(ReferenceKind kind, Long objectId, int index, HeapItem item) {
		super(kind, objectId, index);
		this.item = item;
	}

	public HeapItem item() {
		return item;
	}


	public Object clone() throws CloneNotSupportedException {
		// ReferenceInfo does not override clone, so this uses Object.clone. The copy shares the
		// same item and cached description.
		return super.clone();
	}

	public boolean equals(Object o) {
		if (!super.equals(o)) {
			return false;
		}
		// The cast cannot fail here, because super.equals already required the exact same class.
		ReferenceWithItem other = (ReferenceWithItem) o;
		if (this.item != null ?
			!this.item.equals(other.item) : other.item != null) {
			return false;
		}
		return true;
	}

	public int hashCode() {
		final int prime = 29;
		int hc = super.hashCode();
		hc = prime * hc + (item != null ? item.hashCode() : 0);
		return hc;
	}

	public String toString() {
		return super.toString() +
			(item == null ? "" : ", hi: " + (item.owner() == null ? "" : item.owner().displayName() + ", ") + item.detail());
	}
}
