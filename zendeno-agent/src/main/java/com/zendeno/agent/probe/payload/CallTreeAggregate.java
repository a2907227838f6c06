package com.zendeno.agent.probe.payload;

/**
 * An aggregate of one call tree: payloads of other call trees stay apart.
 */
public class CallTreeAggregate extends AggregateWithCallTrees {

	public CallTreeAggregate(BasePayloadInfo info) {
		super(info);
	}

	public boolean equals(Object o) {
		return super.equals(o) && callTreeId == ((CallTreeAggregate) o).callTreeId;
	}

	public int hashCode() {
		return 31 * super.hashCode() + (int) (callTreeId ^ (callTreeId >>> 32));
	}
}
