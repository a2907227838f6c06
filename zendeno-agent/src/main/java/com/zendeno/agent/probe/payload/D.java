package com.zendeno.agent.probe.payload;

import java.util.HashSet;
import java.util.Set;

/**
 * An aggregate with the call trees its payloads come from.
 */
public class D extends A {

	private final Set<Long> callTreeIds = new HashSet<Long>();

	public D(BasePayloadInfo info) {
		super(info);
		callTreeIds.add(info.getCallTreeId());
	}

	public void merge(A other) {
		super.merge(other);
		callTreeIds.addAll(((D) other).callTreeIds);
	}

	public Set<Long> getCallTreeIds() {
		return callTreeIds;
	}
}
