package com.zendeno.agent.probe.payload;

import com.zendeno.agent.probe.NamedDescriptorLookup;
import com.zendeno.agent.util.ProtocolInput;
import com.zendeno.agent.util.B.A_2;

import java.io.IOException;

/**
 * A payload read from a stream whose header says that payloads carry their call tree.
 */
public class H extends G {

	/**
	 * Layout: as G, then long call tree id, long thread manager id.
	 */
	public void U(ProtocolInput in, A_2 array, NamedDescriptorLookup lookup, int version) throws IOException {
		super.U(in, array, lookup, version);
		setCallTree(in.readLong(), in.readLong());
	}
}
