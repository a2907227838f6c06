package com.zendeno.agent.util.B.A;

import java.util.Arrays;

/**
 * The set of the given ids.
 */
public class D implements J {

	private final long[] ids;

	public D(long[] ids) {
		this.ids = ids.clone();
		Arrays.sort(this.ids);
	}

	public boolean K(long id) {
		return Arrays.binarySearch(ids, id) >= 0;
	}
}
