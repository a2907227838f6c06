package com.zendeno.agent.probe;

import com.zendeno.agent.probe.payload.BasePayloadInfo;
import com.zendeno.agent.probe.structures.B;
import com.zendeno.agent.util.B.A.O;
import com.zendeno.agent.util.B.C;
import com.zendeno.api.agent.probe.Probe;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PayloadProbeContext extends I {

	private List payloads = new ArrayList();

	public PayloadProbeContext(Probe probe, int protocolVersion) {
		super(probe, protocolVersion);
	}

	/**
	 * No probe, and the highest possible protocol version.
	 */
	public PayloadProbeContext() {
		super(null, Integer.MAX_VALUE);
	}

	public void addPayload(BasePayloadInfo payload) {
		payloads.add(payload);
	}

	/**
	 * Fields must be read in the writer's order. Each list ends with a false boolean, and the
	 * containers are replaced first so earlier contents are dropped. Payloads are appended, not
	 * replaced.
	 */
	public void read(com.zendeno.agent.util.ProtocolInput in, com.zendeno.agent.util.B.A_2 abstractArray, NamedDescriptorLookup lookup, int protocolVersion) throws IOException {
		G = new O();
		W = new C();
		U = new com.zendeno.agent.probe.structures.K();
		B structureContext = new B(in, protocolVersion);
		while (in.readBoolean()) {
			com.zendeno.agent.probe.structures.D allocation = new com.zendeno.agent.probe.structures.D();
			allocation.号(in, lookup, structureContext, protocolVersion);
			G.H(allocation.叶(), allocation);
		}
		while (in.readBoolean()) {
			com.zendeno.agent.probe.structures.D ioAdapter = new com.zendeno.agent.probe.structures.D();
			ioAdapter.号(in, lookup, structureContext, protocolVersion);
			W.add(ioAdapter);
		}
		while (in.readBoolean()) {
			com.zendeno.agent.probe.A.D probeCallTree = com.zendeno.agent.probe.A.D.G(in, abstractArray, lookup, structureContext, protocolVersion);
			U.C(probeCallTree);
		}
		h = in.readInt();
		J = º(in);
		// This section exists only from protocol 32 on; older streams go straight to the payloads.
		if (protocolVersion >= 32) {
			while (in.readBoolean()) {
				a.add(new com.zendeno.agent.probe.structures.F(in, protocolVersion));
			}
		}
		// read the payloads
		while (in.readBoolean()) {
			com.zendeno.agent.probe.payload.G info = structureContext.A() ? new com.zendeno.agent.probe.payload.H() : new com.zendeno.agent.probe.payload.G();
			info.U(in, abstractArray, lookup, protocolVersion);
			payloads.add(info);
		}
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public Collection getPayloads() {
		return payloads;
	}
}
