/*
 * Starts as a copy of one payload's fields, and merge adds the count and time of further payloads.
 * Equality and hash use only type and text.
 */
package com.zendeno.agent.probe.payload;

/**
 * The payloads of one type and text taken together: their counts and times summed.
 */
public class PayloadAggregate extends BasePayloadInfo {

	public PayloadAggregate(BasePayloadInfo info) {
		super(info.getPayload());
		type = info.getType();
		count = info.getCount();
		time = info.getTime();
		callTreeId = info.getCallTreeId();
		threadManagerId = info.getThreadManagerId();
	}

	/**
	 * Only count and time add up. For example, counts 2 and 3 with times 100 and 50 ns give 5 and
	 * 150. Call tree and thread stay those of the first payload.
	 */
	public void merge(PayloadAggregate other) {
		count += other.count;
		time += other.time;
	}

	public boolean equals(Object o) {
		// Requiring the exact same class keeps a subclass such as CallTreeAggregate from equalling
		// a plain aggregate.
		if (o == null || o.getClass() != getClass()) {
			return false;
		}
		PayloadAggregate other = (PayloadAggregate) o;
		return type == other.type && (payload == null ? other.payload == null : payload.equals(other.payload));
	}

	public int hashCode() {
		return 31 * type + (payload == null ? 0 : payload.hashCode());
	}
}
