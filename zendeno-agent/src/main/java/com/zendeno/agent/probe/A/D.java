package com.zendeno.agent.probe.A;

import com.zendeno.agent.probe.NamedDescriptorLookup;
import com.zendeno.agent.util.ProtocolInput;
import com.zendeno.agent.util.B.A_2;

import java.io.IOException;

/**
 * A probe event: its custom type, its text and its time.
 */
public class D {

	private int type;
	private String text;
	private long time;

	public D(int type, String text, long time) {
		this.type = type;
		this.text = text;
		this.time = time;
	}

	public void E(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	/**
	 * Layout: int type, UTF text, long time.
	 */
	public static D G(ProtocolInput in, A_2 array, NamedDescriptorLookup lookup, com.zendeno.agent.probe.structures.B ctx, int version) throws IOException {
		return new D(in.readInt(), in.readUTF(), in.readLong());
	}
}
