package com.zendeno.agent.probe.structures;

import com.zendeno.agent.util.ProtocolInput;

import java.io.IOException;

/**
 * The header of a probe's recorded data. Layout: boolean, whether payloads carry their call tree.
 */
public class B {

	private final boolean withCallTrees;

	public B(ProtocolInput in, int version) throws IOException {
		withCallTrees = in.readBoolean();
	}

	public boolean A() {
		return withCallTrees;
	}
}
