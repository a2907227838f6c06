package com.zendeno.agent.probe.structures;

import com.zendeno.agent.probe.Descriptor;
import com.zendeno.agent.probe.NamedDescriptorLookup;
import com.zendeno.agent.util.ProtocolInput;
import com.zendeno.agent.util.B.A_2;
import com.zendeno.agent.util.B.A.T;

import java.io.IOException;

/**
 * A recorded record: its id, its descriptor, its start and end time and its state changes, a state
 * byte in ℭ and a time in ℯ each.
 */
public class D {

	private int id;
	private Descriptor descriptor;
	private long startTime;
	private long endTime;
	protected T ℯ = new T();
	protected A_2 ℭ = new A_2();

	/**
	 * Layout: int id, int descriptor id, long start time, long end time, int count, then count
	 * times a byte state and an int time.
	 */
	public void 号(ProtocolInput in, NamedDescriptorLookup lookup, B ctx, int version) throws IOException {
		id = in.readInt();
		descriptor = lookup.getDescriptor(in.readInt());
		startTime = in.readLong();
		endTime = in.readLong();
		int count = in.readInt();
		for (int i = 0; i < count; i++) {
			ℭ.Q(i, in.readByte());
			ℯ.X(i, in.readInt());
		}
	}

	public int 叶() {
		return id;
	}

	public Descriptor 右() {
		return descriptor;
	}

	public long 叧() {
		return startTime;
	}

	public long 叵() {
		return endTime;
	}

	public A_2 叩() {
		return ℭ;
	}

	public T 叱() {
		return ℯ;
	}
}
