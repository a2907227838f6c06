/*
 * Holds collection state in public mutable fields: the call-tree payload map, the tracking
 * interceptor, a name-to-context map, a completeness flag, telemetry times, and a byte stream with
 * a data writer layered over it.
 */
package com.zendeno.agent.probe;

import com.zendeno.agent.probe.C.TrackingInterceptor;
import com.zendeno.agent.util.B.A.IntList;
import com.zendeno.agent.util.B.A.U;
import com.zendeno.agent.util.B.A.W;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Collections;
import java.util.Map;

public class JavaCollector {
	public Map callTreePayloadMap;
	public TrackingInterceptor trackingInterceptor;
	public final Map nameToProbeContext;
	public boolean interceptorMapComplete;
	public U transmittedProbeCallTrees = new W();
	public final IntList telemetryTimes = new IntList();	
	public ByteArrayOutputStream bos = new ByteArrayOutputStream();
	/**
	 * dos writes into bos, so anything written through dos is read back from bos.
	 */
	public DataOutputStream dos = new DataOutputStream(bos);
	public String tempFileName;

	public JavaCollector(Map callTreePayloadMap, TrackingInterceptor trackingInterceptor, Map map, boolean interceptorMapComplete) {
		this.callTreePayloadMap = callTreePayloadMap;
		this.trackingInterceptor = trackingInterceptor;
		// Only the wrapper is synchronized, so access through the map passed in bypasses it.
		// Iterating the wrapper still needs a lock on it.
		nameToProbeContext = Collections.synchronizedMap(map);
		this.interceptorMapComplete = interceptorMapComplete;
	}

	public Map getCallTreePayloadMap() {
		return callTreePayloadMap;
	}

	public TrackingInterceptor getTrackingInterceptor() {
		return trackingInterceptor;
	}
}
