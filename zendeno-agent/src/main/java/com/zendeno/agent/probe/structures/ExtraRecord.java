package com.zendeno.agent.probe.structures;

import com.zendeno.agent.util.ProtocolInput;

import java.io.IOException;

/**
 * An extra record, sent from protocol 32 on. Layout: int key, long value.
 */
public class ExtraRecord {

	private final int key;
	private final long value;

	public ExtraRecord(ProtocolInput in, int version) throws IOException {
		key = in.readInt();
		value = in.readLong();
	}
}
