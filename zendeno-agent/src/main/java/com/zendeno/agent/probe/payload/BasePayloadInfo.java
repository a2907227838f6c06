package com.zendeno.agent.probe.payload;

/**
 * A payload: a text such as a URL, how often it was recorded and the time it took, and the call
 * tree and thread it was recorded in (0 for none).
 */
public class BasePayloadInfo {

	protected String payload;
	protected int type;
	protected int count = 1;
	protected long time;
	protected long callTreeId;
	protected long threadManagerId;
	private final long startTime = System.nanoTime();

	public BasePayloadInfo() {
	}

	public BasePayloadInfo(String payload) {
		this.payload = payload;
	}

	public String getPayload() {
		return payload;
	}

	public int getType() {
		return type;
	}

	public int getCount() {
		return count;
	}

	/**
	 * In nanoseconds.
	 */
	public long getTime() {
		return time;
	}

	public long getCallTreeId() {
		return callTreeId;
	}

	public long getThreadManagerId() {
		return threadManagerId;
	}

	public void setCallTree(long callTreeId, long threadManagerId) {
		this.callTreeId = callTreeId;
		this.threadManagerId = threadManagerId;
	}

	/**
	 * The time since this payload was created.
	 */
	public void calculateTime() {
		time = System.nanoTime() - startTime;
	}
}
