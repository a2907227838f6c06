package com.zendeno.agent.probe.payload;

import com.zendeno.agent.probe.NamedDescriptorLookup;
import com.zendeno.agent.util.ProtocolInput;
import com.zendeno.agent.util.B.ByteList;

import java.io.IOException;

/**
 * A payload read from the stream.
 */
public class ReadPayloadInfo extends BasePayloadInfo {

	/**
	 * Layout: UTF text, int type, int count, long time.
	 */
	public void read(ProtocolInput in, ByteList array, NamedDescriptorLookup lookup, int version) throws IOException {
		payload = in.readUTF();
		type = in.readInt();
		count = in.readInt();
		time = in.readLong();
	}
}
