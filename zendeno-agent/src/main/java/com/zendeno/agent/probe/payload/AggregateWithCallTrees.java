/*
 * Extends the summed aggregate by also collecting the ids of the call trees whose payloads were
 * merged in, starting with the first payload's.
 */
package com.zendeno.agent.probe.payload;

import java.util.HashSet;
import java.util.Set;

/**
 * An aggregate with the call trees its payloads come from.
 */
public class AggregateWithCallTrees extends PayloadAggregate {

	private final Set<Long> callTreeIds = new HashSet<Long>();

	public AggregateWithCallTrees(BasePayloadInfo info) {
		super(info);
		callTreeIds.add(info.getCallTreeId());
	}

	public void merge(PayloadAggregate other) {
		super.merge(other);
		// other must also be an AggregateWithCallTrees for this cast, and duplicate ids collapse
		// in the set.
		callTreeIds.addAll(((AggregateWithCallTrees) other).callTreeIds);
	}

	public Set<Long> getCallTreeIds() {
		return callTreeIds;
	}
}
