package com.zendeno.api.agent.probe;

import com.zendeno.agent.probe.structures.MetaDataImpl;

/**
 * What a probe records: payloads, events, telemetries. Each setter returns this.
 */
public interface ProbeMetaData {

	static ProbeMetaData create(String name) {
		return new MetaDataImpl(name);
	}

	ProbeMetaData payload(boolean b);

	ProbeMetaData events(boolean b);

	ProbeMetaData telemetry(boolean b);
}
