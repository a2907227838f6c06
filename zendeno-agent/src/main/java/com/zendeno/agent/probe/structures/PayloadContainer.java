package com.zendeno.agent.probe.structures;

import com.zendeno.agent.probe.payload.BasePayloadInfo;

/**
 * The payloads of a call tree container, and the position written next.
 */
public class PayloadContainer {

	public BasePayloadInfo[] payloads;
	public int position;
}
