/*
 * A ProbeContext that also holds payload infos. These are either added one at a time or read from
 * a protocol stream along with the rest of the context's recorded data.
 */
package com.zendeno.agent.probe;

import com.zendeno.agent.probe.payload.BasePayloadInfo;
import com.zendeno.agent.probe.structures.StructureContext;
import com.zendeno.agent.util.B.A.RecordMap;
import com.zendeno.agent.util.B.RecordList;
import com.zendeno.api.agent.probe.Probe;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PayloadProbeContext extends ProbeContext {

	private List payloads = new ArrayList();

	public PayloadProbeContext(Probe probe, int protocolVersion) {
		super(probe, protocolVersion);
	}

	public PayloadProbeContext() {
		super(null, Integer.MAX_VALUE);
	}

	public void addPayload(BasePayloadInfo payload) {
		payloads.add(payload);
	}

	/**
	 * Reads sections in a fixed order that must match the writer: allocations, I/O adapters,
	 * events, a counter count and counters, extra records from protocol version 32 on, then
	 * payloads. Each repeated section is a run of items, each preceded by true and ended by false.
	 * Allocations, I/O adapters and events are replaced; payloads are appended.
	 */
	public void read(com.zendeno.agent.util.ProtocolInput in, com.zendeno.agent.util.B.ByteList abstractArray, NamedDescriptorLookup lookup, int protocolVersion) throws IOException {
		allocations = new RecordMap();
		ioAdapters = new RecordList();
		events = new com.zendeno.agent.probe.structures.EventList();
		StructureContext structureContext = new StructureContext(in, protocolVersion);
		while (in.readBoolean()) {
			com.zendeno.agent.probe.structures.TraceRecord allocation = new com.zendeno.agent.probe.structures.TraceRecord();
			allocation.read(in, lookup, structureContext, protocolVersion);
			allocations.putRecord(allocation.getId(), allocation);
		}
		while (in.readBoolean()) {
			com.zendeno.agent.probe.structures.TraceRecord ioAdapter = new com.zendeno.agent.probe.structures.TraceRecord();
			ioAdapter.read(in, lookup, structureContext, protocolVersion);
			ioAdapters.add(ioAdapter);
		}
		while (in.readBoolean()) {
			com.zendeno.agent.probe.A.ProbeEvent probeCallTree = com.zendeno.agent.probe.A.ProbeEvent.read(in, abstractArray, lookup, structureContext, protocolVersion);
			events.add(probeCallTree);
		}
		counterCount = in.readInt();
		counters = readCounters(in);
		if (protocolVersion >= 32) {
			while (in.readBoolean()) {
				extraRecords.add(new com.zendeno.agent.probe.structures.ExtraRecord(in, protocolVersion));
			}
		}
		// read the payloads
		while (in.readBoolean()) {
			// The class depends on whether the structure context reports call trees, so one stream
			// yields either ReadPayloadInfoWithCallTree or plain ReadPayloadInfo entries.
			com.zendeno.agent.probe.payload.ReadPayloadInfo info = structureContext.hasCallTrees() ? new com.zendeno.agent.probe.payload.ReadPayloadInfoWithCallTree() : new com.zendeno.agent.probe.payload.ReadPayloadInfo();
			info.read(in, abstractArray, lookup, protocolVersion);
			payloads.add(info);
		}
	}

	public Collection getPayloads() {
		return payloads;
	}
}
