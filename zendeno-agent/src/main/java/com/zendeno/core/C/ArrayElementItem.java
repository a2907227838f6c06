/*
 * Base class for heap items that stand for the contents of an array, whether primitive or object.
 * Every element reference is labelled "element", and element width depends on the array kind. The
 * static readValues pulls at most MAX_ELEMENTS values, or object ids, from the protocol stream
 * into a list and appends a note of how many were left out. Subclasses write the elements and
 * render them as characters.
 */
package com.zendeno.core.C;

import com.zendeno.agent.util.ProtocolInput;
import com.zendeno.core.A.A.C.HeapLookup;
import com.zendeno.core.comm.ProtocolOutput;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Primitive arrays and object arrays: the parent of an array contents
 * reference, from which all the subreferences are computed.
 */
public abstract class ArrayElementItem extends HeapItem {
	public static final int ARRAY_PAGE_SIZE = 1001;
	public static final int MAX_ELEMENTS = 10000;

	protected int length; // array size

	public abstract long writeElements(ProtocolOutput pi, int offset, long baseId) throws IOException;

	public abstract char[] elementChars(int limit, int offset);

	private static final Label ELEMENT_LABEL = new Label("element");

	public ArrayElementItem(HeapLookup<HeapObject> heapLookup, ObjectRef ref) {
		super(heapLookup, ref);
	}

	/**
	 * Only object arrays can hold references. Such an array counts if hasEntries() is true or any
	 * element id is non-zero, since a zero id is an empty slot. Primitive arrays always return
	 * false.
	 */
	public boolean hasReferences() {
		if (kind() == ObjectKind.OBJECT_ARRAY) {
			if (hasEntries()) {
				return true;
			}
			for (Long id : elementIds()) {
				if (id != 0) {
					return true;
				}
			}
		}
		return false;
	}

	public String label(ReferenceInfo v) {
		return "element";
	}

	public Label describe(ReferenceInfo v, boolean useLabel) {
		return new Label("element", "element of " + typeName());

	}

	public Label describeLabel(ReferenceInfo v, boolean force, boolean display) {
		return ELEMENT_LABEL;
	}

	public String format(boolean bold) {
		if (bold)
			return "{" + typeName() + ":bold}";
		else
			return typeName();
	}
	
	/**
	 * Gives the width of one element in bytes. For object arrays the width comes from elementInfo.
	 * Any kind that is not an array kind throws.
	 */
	protected final int elementSize() {
		switch (kind) {
		case OBJECT_ARRAY:
			return elementInfo.size();
		case BOOLEAN_ARRAY:
		case BYTE_ARRAY:
			return 1;
		case CHAR_ARRAY:
		case SHORT_ARRAY:
			return 2;
		case INT_ARRAY:
		case FLOAT_ARRAY:
			return 4;
		case LONG_ARRAY:
		case DOUBLE_ARRAY:
			return 8;
		default:
			throw new RuntimeException("unknown type " + kind);
		}
	}

	/** Reads at most MAX_ELEMENTS values and notes how many were left out. */
	public static int readValues(ProtocolInput pi, ArrayList<Object> list, ObjectKind kind, int length) throws IOException {
		// Example: with length 12000, count becomes 10000, so 10000 values are read and then "2000
		// more elements" is appended. The list then holds count + 1 entries and the method returns
		// 10000. Only count values are consumed from the input.
		int count = length;
		if (count > MAX_ELEMENTS) {
			count = MAX_ELEMENTS;
		}
		for (int j = 0; j < count; j++) {
			// A kind outside the cases below leaves val null, and that null is still added.
			Object val = null;
			switch (kind) {
			case BOOLEAN_ARRAY:
				val = pi.readBoolean();
				break;
			case CHAR_ARRAY:
				val = pi.readChar();
				break;
			case FLOAT_ARRAY:
				val = pi.readFloat();
				break;
			case DOUBLE_ARRAY:
				val = pi.readDouble();
				break;
			case BYTE_ARRAY:
				val = pi.readByte();
				break;
			case SHORT_ARRAY:
				val = pi.readShort();
				break;
			case INT_ARRAY:
				val = pi.readInt();
				break;
			case LONG_ARRAY:
				val = pi.readLong();
				break;
			case OBJECT_ARRAY:
				val = pi.readId();
				break;
			}
			list.add(val);
		}
		if (length > count) {
			list.add(length - count + " more elements");
		}
		return count;
	}

	public int getLength() {
		return length;
	}

	/**
	 * Returns the full length, the same as getLength, and not the number of values read.
	 */
	public int getCount() {
		return length;
	}

	/**
	 * Only primitive arrays above MAX_ELEMENTS count as large; an object array is never large,
	 * whatever its length.
	 */
	public boolean isLarge() {
		return length > MAX_ELEMENTS && kind != ObjectKind.OBJECT_ARRAY;
	}

}
