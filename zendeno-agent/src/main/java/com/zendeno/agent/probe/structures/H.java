package com.zendeno.agent.probe.structures;

import com.zendeno.agent.probe.payload.BasePayloadInfo;

/**
 * The payloads of a call tree container: C the payloads, A the position written next.
 */
public class H {

	public BasePayloadInfo[] C;
	public int A;
}
