/*
 * Holds a sorted copy of the ids so that contains can answer by binary search.
 */
package com.zendeno.agent.util.B.A;

import java.util.Arrays;

/**
 * The set of the given ids.
 */
public class SortedIdSet implements IdSet {

	private final long[] ids;

	public SortedIdSet(long[] ids) {
		// The clone keeps later changes to the caller's array out of the sorted order.
		this.ids = ids.clone();
		Arrays.sort(this.ids);
	}

	public boolean contains(long id) {
		return Arrays.binarySearch(ids, id) >= 0;
	}
}
