/*
 * Describes one reference to a heap object by its kind, the id of the owning object and an index.
 * On the wire it goes as a byte kind code, an id and an int index. A readable Label is built from
 * a HeapLookup and a thread map on first request and cached until set() changes the reference.
 * resolve maps the reference to the heap object that owns it.
 */
package com.zendeno.core.C;

import com.zendeno.agent.util.ProtocolInput;
import com.zendeno.core.A.A.C.HeapLookup;
import com.zendeno.core.comm.ProtocolOutput;
import com.zendeno.core.comm.Transferable;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public class ReferenceInfo implements Transferable {
	private ReferenceKind kind;
	private Long objectId;
	/**
	 * For STATIC_FIELD and INSTANCE_FIELD this indexes the owner's static or instance field list.
	 */
	private int index;
	// cached description of the reference
	private Label cachedDescription;

	public ReferenceInfo() {
	}

	public ReferenceInfo(ReferenceKind kind, int index) {
		this.index = index;
		this.kind = kind;
	}

	public ReferenceInfo(ReferenceKind kind, Long objectId, int index) {
		this.kind = kind;
		this.objectId = objectId;
		this.index = index;
	}

	/**
	 * Mutates in place so one instance can be reused. cachedDescription is reset, so the next
	 * description is built for the new reference.
	 */
	public ReferenceInfo set(ReferenceKind kind, Long objectId, int index) {
		this.kind = kind;
		this.objectId = objectId;
		this.index = index;
		this.cachedDescription = null;
		return this;
	}

	public ReferenceKind kind() {
		return kind;
	}

	public Long objectId() {
		return objectId;
	}

	public int index() {
		return index;
	}

	public boolean isPrimary() {
		return kind().isPrimary();
	}

	public boolean isInstances() {
		return kind() == ReferenceKind.INSTANCES;
	}
	
	/*
        * Describes the reference based on the kind and index and gets the heap for further information when it is
        * needed.
        */
	public Label description(HeapLookup<HeapObject> heapLookup, Map<Long, ThreadData> threadMap) {
		// The first call fixes the cached result with whatever lookup and map it receives. Later
		// calls return that same Label even if they pass other arguments.
		if (cachedDescription == null) {
			cachedDescription = buildDescription(heapLookup, threadMap);
		}
		return cachedDescription;
	}

	public String toString() {
		// Passes neither a lookup nor a thread map, so a placeholder form built here is not cached.
		return (cachedDescription != null ? cachedDescription : buildDescription(null, null)).text();
	}

	public void writeTo(ProtocolOutput pi) throws IOException {
		pi.writeByte(kind.code());
		pi.writeId(objectId);
		pi.writeInt(index);
	}

	/**
	 * Writes the same layout as writeTo, with every value zero.
	 */
	public static void writeEmpty(ProtocolOutput pi) throws IOException {
		pi.writeByte(0);
		pi.writeId(0L);
		pi.writeInt(0);
	}

	public void readFrom(ProtocolInput pi) throws IOException {
		// The reads must mirror the order in writeTo.
		kind = ReferenceKind.fromCode(pi.readByte());
		objectId = pi.readId();
		index = pi.readInt();
	}

	public HeapObject resolve(HeapLookup<HeapObject> heapLookup) {
		switch (kind()) {
			case INSTANCE_FIELD:
				// For an instance field this returns the class that declares the indexed field,
				// not the object itself. A missing object gives null.
				final HeapObject objectData = heapLookup.find(objectId);
				if (objectData == null) {
					return null;
				} else {
					return objectData.instanceFields().get(index).declaringClass();
				}
			case STATIC_FIELD:
			case CONSTANT:
			case CLASS_ARRAY_CONTENT:
			case INSTANCES:
			case CLASS_LOADER:
			case INTERFACES:
			case SUPERCLASS:
				// constants refer to classes
				return heapLookup.find(objectId);
			default:
				return null;
		}
	}

	public boolean sameAs(ReferenceInfo v) {
		// Unlike equals, this is false for any kind without an index, even when every field
		// matches.
		return   kind.hasIndex() && kind==v.kind  && objectId.equals(v.objectId) && index==v.index;
	}

	private Label buildDescription(HeapLookup<HeapObject> heapLookup, Map<Long, ThreadData> threadMap) {
		switch (kind) {
			case CONSTANT:
				return describe(className(objectId, heapLookup));

			case STATIC_FIELD:
				return fieldDescription(objectId, index, true, heapLookup);

			case CLASS_LOADER:
			case INTERFACES:
			case SUPERCLASS:
				return describe("of " + className(objectId, heapLookup));

			case INSTANCE_FIELD:
				return fieldDescription(objectId, index, false, heapLookup);

			case JNI_LOCAL:
				// With id 0, threadName returns "" and describe drops the separator. Example: a
				// JAVA_FRAME with id 0 is described by the kind text alone.
				return describe((objectId == 0 ? "" : "of thread ") + threadName(objectId, threadMap));
			case JAVA_FRAME:
				return describe((objectId == 0 ? "" : "of thread ") + threadName(objectId, threadMap));
			case NATIVE_STACK:
				return describe((objectId == 0 ? "" : "of thread ") + threadName(objectId, threadMap));
			case THREAD_BLOCK:
				return describe((objectId == 0 ? "" : "of ") + threadName(objectId, threadMap));
			default:
				return kind.label();
		}
	}

	private Label describe(String subtext) {
		// A space goes in only when subtext is non-empty.
		return new Label(kind.toString() + (subtext.length() > 0 ? " " + subtext : ""));
	}

	private String className(Long id, HeapLookup<HeapObject> heapLookup) {

		final HeapObject objectData = heapLookup == null ? null : heapLookup.find(id);
		String name;
		if (objectData == null) {
			name = "<unknown class>";
		} else {
			name = objectData.displayName();
		}
		return name;
	}

	private Label fieldDescription(Long objectId, int index, boolean isStatic, HeapLookup<HeapObject> heapLookup) {
		final HeapObject objectData = heapLookup == null ? null : heapLookup.find(objectId);
		if (objectData == null) {
			return new Label("<unknown class>");
		}
		// Static and instance fields are indexed separately, so the same index picks a different
		// field depending on isStatic.
		final List fieldInfos = isStatic ? objectData.staticFields() : objectData.instanceFields();
		if (index >= 0 && index < fieldInfos.size()) {
			final FieldInfo fieldInfo = (FieldInfo) fieldInfos.get(index);
			StringBuffer text = new StringBuffer();
			StringBuffer markup = new StringBuffer();
			addText(kind.toString(), text, markup, null);
			addText(" ", text, markup, null);
			addText(fieldInfo.fieldName(), text, markup, "bold");
			addText(" of ", text, markup, null);
			addText(objectData.displayName(), text, markup, null);
			HeapObject declaring = fieldInfo.declaringClass();
			// When a superclass declares the field, its name is appended in grey markup.
			if (!objectId.equals(declaring.objectId())) {
				addText(" ", text, markup, null);
				addText("(declared by " + declaring.displayName() + ")", text, markup, "f:(" + 128 + "," + 128 + "," + 128 + ")");
			}
			return new Label(text.toString(), markup.toString());
		} else {
			return new Label("<unknown field>  of " + objectData.displayName());
		}
	}

	/**
	 * The plain text always goes to sb. markedText gets the same text, wrapped as {text:markup}
	 * when markup is given. Example: "count" with "bold" becomes "{count:bold}".
	 */
	private void addText(String text, StringBuffer sb, StringBuffer markedText, String markup) {
		sb.append(text);
		if (markup != null) {
			markedText.append('{');
		}
		markedText.append(text);
		if (markup != null) {
			markedText.append(':');
			markedText.append(markup);
			markedText.append('}');
		}
	}

	private String threadName(Long id, Map<Long, ThreadData> threadMap) {
		// Id 0 or a missing map gives "". An id that is not in the map gives "<system thread>".
		if (id != 0 && threadMap != null) {
			ThreadData ti = threadMap.get(id);
			String name;
			if (ti == null)
				name = "<system thread>";
			else
				name = ti.getThreadName();
			return name;
		} else {
			return "";
		}
	}

	/** Return whether this reference has an object ref. */
	public boolean hasObjectRef() {
		// These are the same eight kinds that resolve looks up by objectId.
		return kind==ReferenceKind.INSTANCE_FIELD || kind==ReferenceKind.CLASS_ARRAY_CONTENT || kind==ReferenceKind.CONSTANT || kind==ReferenceKind.STATIC_FIELD
			|| kind==ReferenceKind.INSTANCES || kind==ReferenceKind.CLASS_LOADER || kind==ReferenceKind.SUPERCLASS || kind==ReferenceKind.INTERFACES;
	}

	/** Notice that the cached description is not compared */
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}

		// The exact class check means a ReferenceInfo never equals a subclass instance, which
		// keeps the cast in ReferenceWithItem.equals from failing.
		if (o == null || o.getClass() != getClass()) {
			return false;
		}

		ReferenceInfo other = (ReferenceInfo) o;
		if (this.index != other.index) {
			return false;
		}

		if (this.kind != other.kind) {
			return false;
		}

		if (this.objectId != null ?
			!this.objectId.equals(other.objectId) :
			other.objectId != null) {
			return false;
		}
		return true;
	}

	public int hashCode() {
		final int prime = 29;
		int hc;
		// Hashes the same three fields that equals compares, so equal references hash alike.
		hc = prime * kind.hashCode() + (objectId != null ? objectId.hashCode() : 0);
		hc = prime * hc + index;
		return hc;
	}

}
