/*
 * Gives each thread its own WeakHashMap, created on that thread's first get, so an entry goes away
 * once its key is otherwise unreachable.
 */
package com.zendeno.agent.probe;

import java.util.WeakHashMap;

class WeakMapThreadLocal extends ThreadLocal {

	private final ProbeContext outer;

	WeakMapThreadLocal(ProbeContext outer) {
		this.outer = outer;
	}

	protected Object initialValue() {
		return new WeakHashMap();
	}
}
