/*
 * A HashMap from int keys to TraceRecords; putRecord replaces any record already held under the
 * key.
 */
package com.zendeno.agent.util.B.A;

import java.util.HashMap;

/**
 * Records by int key.
 */
public class RecordMap extends HashMap<Integer, com.zendeno.agent.probe.structures.TraceRecord> {

	public void putRecord(int key, com.zendeno.agent.probe.structures.TraceRecord value) {
		put(key, value);
	}
}
