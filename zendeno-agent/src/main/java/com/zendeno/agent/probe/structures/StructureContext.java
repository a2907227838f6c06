package com.zendeno.agent.probe.structures;

import com.zendeno.agent.util.ProtocolInput;

import java.io.IOException;

/**
 * The header of a probe's recorded data. Layout: boolean, whether payloads carry their call tree.
 */
public class StructureContext {

	private final boolean withCallTrees;

	public StructureContext(ProtocolInput in, int version) throws IOException {
		withCallTrees = in.readBoolean();
	}

	public boolean hasCallTrees() {
		return withCallTrees;
	}
}
