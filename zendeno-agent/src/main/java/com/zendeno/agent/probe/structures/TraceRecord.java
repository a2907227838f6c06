package com.zendeno.agent.probe.structures;

import com.zendeno.agent.probe.Descriptor;
import com.zendeno.agent.probe.NamedDescriptorLookup;
import com.zendeno.agent.util.ProtocolInput;
import com.zendeno.agent.util.B.A.IntList;
import com.zendeno.agent.util.B.ByteList;

import java.io.IOException;

/**
 * A recorded record: its id, its descriptor, its start and end time and its state changes, a state
 * byte in states and a time in stateTimes each.
 */
public class TraceRecord {

	private int id;
	private Descriptor descriptor;
	private long startTime;
	private long endTime;
	protected IntList stateTimes = new IntList();
	protected ByteList states = new ByteList();

	/**
	 * Layout: int id, int descriptor id, long start time, long end time, int count, then count
	 * times a byte state and an int time.
	 */
	public void read(ProtocolInput in, NamedDescriptorLookup lookup, StructureContext ctx, int version) throws IOException {
		id = in.readInt();
		descriptor = lookup.getDescriptor(in.readInt());
		startTime = in.readLong();
		endTime = in.readLong();
		int count = in.readInt();
		for (int i = 0; i < count; i++) {
			states.set(i, in.readByte());
			stateTimes.set(i, in.readInt());
		}
	}

	public int getId() {
		return id;
	}

	public Descriptor getDescriptor() {
		return descriptor;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public ByteList getStates() {
		return states;
	}

	public IntList getStateTimes() {
		return stateTimes;
	}
}
