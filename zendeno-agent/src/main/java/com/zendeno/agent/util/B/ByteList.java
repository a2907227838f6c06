package com.zendeno.agent.util.B;

import java.util.Arrays;

/**
 * A byte array that grows as values are set.
 */
public class ByteList {

	private byte[] values = new byte[8];
	private int size;

	/**
	 * The bytes set so far, as a copy.
	 */
	public byte[] toArray() {
		return Arrays.copyOf(values, size);
	}

	public void set(int index, byte value) {
		if (index >= values.length) {
			values = Arrays.copyOf(values, Math.max(index + 1, values.length * 2));
		}
		values[index] = value;
		size = Math.max(size, index + 1);
	}
}
