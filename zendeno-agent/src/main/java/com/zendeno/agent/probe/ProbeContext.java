package com.zendeno.agent.probe;

import com.zendeno.agent.probe.A.ProbeEvent;
import com.zendeno.agent.probe.payload.BasePayloadInfo;
import com.zendeno.agent.util.ProtocolInput;
import com.zendeno.agent.util.B.A.RecordMap;
import com.zendeno.agent.util.B.RecordList;
import com.zendeno.api.agent.probe.InterceptorContext;
import com.zendeno.api.agent.probe.Probe;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The context a probe runs with: what it recorded (allocation records, I/O records, events, the
 * counters, extra records) and whether the host records now.
 */
public abstract class ProbeContext implements InterceptorContext {

	protected RecordMap allocations = new RecordMap();
	protected RecordList ioAdapters = new RecordList();
	protected com.zendeno.agent.probe.structures.EventList events = new com.zendeno.agent.probe.structures.EventList();
	protected int counterCount;
	protected Object counters;
	protected List extraRecords = new ArrayList();

	protected final Probe probe;
	protected final int protocolVersion;
	private volatile boolean recording;

	public ProbeContext(Probe probe, int protocolVersion) {
		this.probe = probe;
		this.protocolVersion = protocolVersion;
	}

	/**
	 * Reads the counterCount counters, an int each.
	 */
	protected Object readCounters(ProtocolInput in) throws IOException {
		int[] values = new int[counterCount];
		for (int i = 0; i < counterCount; i++) {
			values[i] = in.readInt();
		}
		return values;
	}

	public boolean isRecording() {
		return recording;
	}

	/**
	 * Set by the host when recording starts or stops.
	 */
	public void setRecording(boolean recording) {
		this.recording = recording;
	}

	public abstract void addPayload(BasePayloadInfo payload);

	/**
	 * An event of the given custom type for the payload, keyed by the payload's text.
	 */
	public ProbeEvent createCustomEvent(BasePayloadInfo payload, int type, Object extra) {
		return new ProbeEvent(type, payload.getPayload(), payload.getTime());
	}

	public void addEvent(ProbeEvent event) {
		events.add(event);
	}
}
