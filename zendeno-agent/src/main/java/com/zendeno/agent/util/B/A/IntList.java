package com.zendeno.agent.util.B.A;

import java.util.Arrays;

/**
 * An int array that grows as values are set.
 */
public class IntList {

	private int[] values = new int[8];
	private int size;

	/**
	 * The ints set so far, as a copy.
	 */
	public int[] toArray() {
		return Arrays.copyOf(values, size);
	}

	public void set(int index, int value) {
		if (index >= values.length) {
			values = Arrays.copyOf(values, Math.max(index + 1, values.length * 2));
		}
		values[index] = value;
		size = Math.max(size, index + 1);
	}
}
