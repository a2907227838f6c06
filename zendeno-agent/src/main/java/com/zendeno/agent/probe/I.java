package com.zendeno.agent.probe;

import com.zendeno.agent.probe.A.D;
import com.zendeno.agent.probe.payload.BasePayloadInfo;
import com.zendeno.agent.util.ProtocolInput;
import com.zendeno.agent.util.B.A.O;
import com.zendeno.agent.util.B.C;
import com.zendeno.api.agent.probe.InterceptorContext;
import com.zendeno.api.agent.probe.Probe;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The context a probe runs with: what it recorded (allocation records G, I/O records W, events U,
 * the h counters J, extra records a) and whether the host records now.
 */
public abstract class I implements InterceptorContext {

	protected O G = new O();
	protected C W = new C();
	protected com.zendeno.agent.probe.structures.K U = new com.zendeno.agent.probe.structures.K();
	protected int h;
	protected Object J;
	protected List a = new ArrayList();

	protected final Probe probe;
	protected final int protocolVersion;
	private volatile boolean recording;

	public I(Probe probe, int protocolVersion) {
		this.probe = probe;
		this.protocolVersion = protocolVersion;
	}

	/**
	 * Reads the h counters, an int each.
	 */
	protected Object º(ProtocolInput in) throws IOException {
		int[] counters = new int[h];
		for (int i = 0; i < h; i++) {
			counters[i] = in.readInt();
		}
		return counters;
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
	public D createCustomEvent(BasePayloadInfo payload, int type, Object extra) {
		return new D(type, payload.getPayload(), payload.getTime());
	}

	public void addEvent(D event) {
		U.C(event);
	}
}
