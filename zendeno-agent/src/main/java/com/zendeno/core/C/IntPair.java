/*
 * Holds two ints that go over the protocol as first then second. The two comparators sort pairs by
 * the first value only, one descending and one ascending.
 */
package com.zendeno.core.C;

import com.zendeno.agent.util.ProtocolInput;
import com.zendeno.core.comm.ProtocolOutput;
import com.zendeno.core.comm.Transferable;

import java.io.IOException;
import java.util.Comparator;

/**
 * Two integers
 */
public class IntPair implements Transferable {

	private int first;
	private int second;

	public IntPair(int first, int second) {
		this.first = first;
		this.second = second;
	}

	public IntPair() {
	}

	public int first() {
		return first;
	}

	public int second() {
		return second;
	}

	public void readFrom(ProtocolInput input) throws IOException {
		first = input.readInt();
		second = input.readInt();
	}

	public void writeTo(ProtocolOutput output) throws IOException {
		output.writeInt(first);
		output.writeInt(second);
	}

	public String toString() {
		return first + ", " + second;
	}

	/** Compare by first component: higher values correspond to lower index */
	public static class DescendingByFirst implements Comparator<IntPair> {

		public int compare(IntPair i1, IntPair i2) {
			// Example: first values 3 and 7 give 7 - 3 = 4, which is positive, so the pair with 7
			// sorts first.
			return i2.first - i1.first;
		}

	}

	/** Compare by first component: lower values correspond to lower index */
	public static class AscendingByFirst implements Comparator<IntPair> {

		public int compare(IntPair i1, IntPair i2) {
			return i1.first - i2.first;
		}

	}
}
