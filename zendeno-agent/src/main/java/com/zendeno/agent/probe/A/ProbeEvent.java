package com.zendeno.agent.probe.A;

import com.zendeno.agent.probe.NamedDescriptorLookup;
import com.zendeno.agent.util.ProtocolInput;
import com.zendeno.agent.util.B.ByteList;

import java.io.IOException;

/**
 * A probe event: its custom type, its text and its time.
 */
public class ProbeEvent {

	private int type;
	private String text;
	private long time;

	public ProbeEvent(int type, String text, long time) {
		this.type = type;
		this.text = text;
		this.time = time;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	/**
	 * Layout: int type, UTF text, long time.
	 */
	public static ProbeEvent read(ProtocolInput in, ByteList array, NamedDescriptorLookup lookup, com.zendeno.agent.probe.structures.StructureContext ctx, int version) throws IOException {
		return new ProbeEvent(in.readInt(), in.readUTF(), in.readLong());
	}
}
