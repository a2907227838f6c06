/*
 * Holds a profiling hotspot read from the protocol: a descriptor resolved through a
 * DescriptorTable, a count and a raw value, optionally followed by secondary hotspots. Only
 * readWithSecondary deserializes, while readFrom and writeTo throw. compareTo orders larger values
 * first.
 */
package com.zendeno.core.C;

import com.zendeno.agent.probe.Descriptor;
import com.zendeno.agent.probe.DescriptorTable;
import com.zendeno.agent.util.ProtocolInput;
import com.zendeno.api.platform.connection.Connection;
import com.zendeno.api.platform.structures.ProfilingValue;
import com.zendeno.core.comm.A.ProtocolConnection;
import com.zendeno.core.comm.ProtocolOutput;
import com.zendeno.core.comm.Transferable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Hotspot implements Transferable, ProfilingValue {
	
	private Descriptor descriptor;
	private int count;
	private long rawValue;
	private List<SecondaryHotspot> secondaries;

	public void readFrom(ProtocolInput input) throws IOException {
		throw new UnsupportedOperationException();
	}

	public void readWithSecondary(ProtocolInput pi, DescriptorTable descriptorTable) throws IOException {
		readBase(pi, descriptorTable);
		// Each secondary hotspot is preceded by a boolean flag, and a false flag ends the list.
		// The list is created only when a first secondary arrives.
		while (pi.readBoolean()) {
			if (secondaries == null) {
				secondaries = new ArrayList<SecondaryHotspot>();		    
			}
			SecondaryHotspot hs = new SecondaryHotspot();
			// This call dispatches to SecondaryHotspot.readBase, which reads its type before the
			// shared fields.
			hs.readBase(pi, descriptorTable);
			secondaries.add(hs);
		}
	}	

	/** Hook to be able to access the type with the subclass */
	protected void readBase(ProtocolInput pi, DescriptorTable descriptorTable) throws IOException {
		// Wire order is an int descriptor id, then an int count, then a long value, and the reads
		// must keep that order.
		descriptor = descriptorTable.getDescriptor(pi.readInt());
		count = pi.readInt();
		rawValue = pi.readLong();
	}


	public void writeTo(ProtocolOutput output) throws IOException {
		throw new UnsupportedOperationException();
	}

	public Descriptor descriptor() {
		return descriptor;
	}

	public Integer descriptorId() {
		return descriptor.getId();
	}
	
	public List<SecondaryHotspot> secondaryHotspots() {
		// Returns an empty list instead of null when no secondaries were read.
		return secondaries == null ? Collections.<SecondaryHotspot>emptyList() : secondaries;
	}
	

	// implement ProfilingValue

	public com.zendeno.api.platform.descriptors.Descriptor getDescriptor(Connection connection) {
		// The connection must be a ProtocolConnection, or the cast fails.
		return ((ProtocolConnection) connection).getDescriptorById(descriptor.getId());
	}

	public short getLineNumber() {
		return 0;
	}

	public long getValue() {
		return value();
	}
	
	public int getCount() {
		return count;
	}

	public long value() {
		return rawValue;
	}


	public String toString() {
		return descriptor + ": " + rawValue + ", " + count;
	}

	public int compareTo(ProfilingValue v) {
		long otherValue = v.getValue();
		// Sorts in descending order. Example: this value 50 against 20 gives -1, so this hotspot
		// comes first.
		return getValue() < otherValue ? 1 : getValue() > otherValue ? -1 : 0;
	}

	public static class SecondaryHotspot extends Hotspot {
		private int type;

		public int type() {
			return type;
		};

		/** Hook to be able to access the type with the subclass */
		protected void readBase(ProtocolInput pi, DescriptorTable descriptorTable) throws IOException {
			// The type int comes before the base fields on the wire.
			type = pi.readInt();
			super.readBase(pi, descriptorTable);
		}

		public String toString() {
			return "SecondaryHotspot{" +
				"type=" + type +
				"} " + super.toString();
		}		
	}
	
	
}
