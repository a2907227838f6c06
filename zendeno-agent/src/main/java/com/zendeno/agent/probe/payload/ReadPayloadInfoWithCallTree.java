package com.zendeno.agent.probe.payload;

import com.zendeno.agent.probe.NamedDescriptorLookup;
import com.zendeno.agent.util.ProtocolInput;
import com.zendeno.agent.util.B.ByteList;

import java.io.IOException;

/**
 * A payload read from a stream whose header says that payloads carry their call tree.
 */
public class ReadPayloadInfoWithCallTree extends ReadPayloadInfo {

	/**
	 * Layout: as ReadPayloadInfo, then long call tree id, long thread manager id.
	 */
	public void read(ProtocolInput in, ByteList array, NamedDescriptorLookup lookup, int version) throws IOException {
		super.read(in, array, lookup, version);
		setCallTree(in.readLong(), in.readLong());
	}
}
