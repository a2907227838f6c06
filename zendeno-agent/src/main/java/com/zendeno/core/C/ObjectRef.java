package com.zendeno.core.C;

import com.zendeno.agent.util.ProtocolInput;
import com.zendeno.api.platform.connection.Connection;
import com.zendeno.api.platform.descriptors.Descriptor;
import com.zendeno.core.A.A.C.HeapLookup;
import com.zendeno.core.comm.A.ProtocolConnection;
import com.zendeno.core.comm.ProtocolOutput;
import com.zendeno.core.comm.Transferable;

import java.io.IOException;

/**
 * A descriptor for an object.
 */
public class ObjectRef implements Transferable, Descriptor {

	protected ObjectKind kind;
	protected long       id;

	/** A cached name -- not transferred */
	private String name;

	public ObjectRef() {
	}

	public ObjectRef(ObjectKind kind, Long id) {
		this.kind = kind;
		this.id = id;
	}

	public ObjectRef(ObjectRef ref) {
		if (ref != null) {
			this.kind = ref.getKind();
			this.id = ref.getId();
		}
	}

	public long getId() {
		return id;
	}

	public ObjectKind getKind() {
		return kind;
	}

	public void setKind(ObjectKind kind) {
		this.kind = kind;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Descriptor getDescriptor(Connection connection) {
		return ((ProtocolConnection) connection).getObjectDescriptor(kind, id);
	}

	/** Instances of a class are not named while no heap lookup is given. */
	public String getName(HeapLookup<HeapObject> heapLookup) {
		// A name starting with "<unknown" came from a failed lookup, so it is rebuilt on every
		// call until a lookup finds the object.
		if (name == null || name.startsWith("<unknown")) {
			// if name has not been set, build it
			if (!(kind == ObjectKind.INSTANCE_OF_CLASS && heapLookup == null)) {
				resolveName(heapLookup);
			}
		}
		return name;
	}

	public void resolveName(HeapLookup<HeapObject> heapLookup) {
		name = computeName(heapLookup);
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean equals(Object o) {
		if (o instanceof ObjectRef) {
			// Singleton kinds compare by kind alone. All other kinds also need the same id.
			return ((ObjectRef) o).kind == kind && (kind.isSingleton() || ((ObjectRef) o).id == id);
		} else {
			return false;
		}
	}

	public int hashCode() {
		// Singleton kinds are equal whatever their ids, so they hash by kind alone.
		if (kind != null && kind.isSingleton()) {
			return kind.hashCode();
		}
		return (int) (id ^ (id >>> 32));
	}

	public void writeTo(ProtocolOutput protocolOutput) throws IOException {
		protocolOutput.writeShort(kind.code());
		protocolOutput.writeId(id);
	}

	public void readFrom(ProtocolInput protocolInput) throws IOException {
		kind = ObjectKind.fromCode(protocolInput.readShort());
		id = protocolInput.readId();
	}

	/** Write a marker that indicates there is no object ref coming */
	public static void writeNull(ProtocolOutput protocolOutput) throws IOException {
		// Same layout as writeTo: a short kind code, then an id. Both are zero here.
		protocolOutput.writeShort(0);
		protocolOutput.writeId(0L);
	}

	private String computeName(HeapLookup<HeapObject> heapLookup) {
		switch (getKind()) {
			case CONCRETE_CLASS:
				return "java.lang.Class";
			case BYTE_ARRAY:
				return "byte[ ]";
			case CHAR_ARRAY:
				return "char[ ]";
			case SHORT_ARRAY:
				return "short[ ]";
			case INT_ARRAY:
				return "int[ ]";
			case BOOLEAN_ARRAY:
				return "boolean[ ]";
			case FLOAT_ARRAY:
				return "float[ ]";
			case LONG_ARRAY:
				return "long[ ]";
			case DOUBLE_ARRAY:
				return "double[ ]";
			case OBJECT_ARRAY: {
				// An id of 0 gives the generic array name without any lookup.
				if (id == 0) {
					return "<class>[ ]";
				}

				// Without a heap lookup the name stays unknown and is rebuilt on a later call.
				final HeapObject heapObject = heapLookup == null ? null : heapLookup.find(getId());
				if (heapObject == null) {
					return "<unknown class>[ ]";
				}
				return heapObject.arrayClassName();
			}
			case INSTANCE_OF_CLASS: {
				final HeapObject hi = heapLookup.find(getId());
				String result;
				if (hi == null) {
					result = "<unknown class>";
				} else {
					result = hi.className();
				}
				return result;
			}
			default:
				return "<unknown type>";
		}
	}

	/**
	 * @return {@code true} if this reference points to an instance of an ordinary class, false, e.g., if it points to a {@code java.lang.Class} instance
	 */
	public boolean isOrdinaryInstance(HeapLookup<HeapObject> heapLookup) {
		// Calling getName resolves the name and caches it as a side effect.
		return getKind() == ObjectKind.INSTANCE_OF_CLASS && !"java.lang.Class".equals(getName(heapLookup));
	}
}
