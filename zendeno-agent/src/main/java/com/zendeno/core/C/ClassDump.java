/*
 * Holds one class record of a heap dump and moves it over the wire: the stream constructor reads
 * fields in the exact order writeTo writes them, ending with the static field values. Reference
 * ids sit in four places: the class loader entry, the constant and interface lists, and the
 * reference-typed slots of the data list. hasReferences, visitReferences, addReferencesTo and
 * updateToIndex each walk those places. The superclass is not stored here but resolved through the
 * class descriptor and the heap's class table reached via source. For STATIC_FIELD references, the
 * label and description methods read ref.index() as a position in the static field list.
 */
package com.zendeno.core.C;

import com.zendeno.api.platform.util.SignatureParser;
import com.zendeno.core.A.A.C.HeapLookup;
import com.zendeno.core.D.HeapSnapshot;
import com.zendeno.core.D.ReferenceVisitor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

/**
 * A class in the dump. The data holds static field values indexed like
 * getClassDesc().staticFields(). A slot is null when its value was not stored.
 */
public class ClassDump extends HeapItemDump {
    /**
     * Constant entries, each with an id and a value; the list position is the index reported for a
     * CONSTANT reference.
     */
    protected ArrayList<ConstantDump> constants;
    /**
     * Interface ids; the list position is the index reported for an INTERFACES reference.
     */
    protected ArrayList<IdEntry> interfaces;
    /**
     * Class loader id; an id of 0 counts as no loader in hasReferences.
     */
    protected IdEntry classLoader;
    /**
     * Shared labels that referenceKind returns for the fixed reference kinds, so those calls build
     * no new Label.
     */
    private static final Label CONSTANT_LABEL = new Label("constant");
    private static final Label CLASS_LOADER_LABEL = new Label("classloader");
    private static final Label SUPERCLASS_LABEL = new Label("superclass");
    private static final Label INTERFACES_LABEL = new Label("implements interface");

    /**
     * Starts as kind CONCRETE_CLASS with empty lists and a fresh loader entry; no parent item is
     * passed to the base class.
     */
    protected ClassDump(HeapLookup<HeapObject> classIndex) {
        super(classIndex, null);
        setKind(ObjectKind.CONCRETE_CLASS);
        this.constants = new ArrayList<ConstantDump>();
        this.interfaces = new ArrayList<IdEntry>();
        this.classLoader = new IdEntry();
    }

    public ClassDump(HeapLookup<HeapObject> classIndex, HeapSnapshot heap, com.zendeno.agent.util.ProtocolInput in) throws IOException {
        this(classIndex);
        // Marks the data as present, so getData() never seeks into the source or calls readData;
        // the static values come from this stream instead.
        this.dataLoaded = true;
        // Translated with heap.toHeapId, the reverse of heap.toStoredId in writeTo.
        classId = heap.toHeapId(in.readId());
        // From here on the order must match writeTo exactly, since the stream carries no field
        // tags.
        this.id = in.readId();
        this.address = in.readId();
        this.size = in.readInt();
        this.ordinal = in.readInt();
        this.retainedSize = in.readLong();
        this.classLoader.readFrom(in);
        // The interface and constant lists are each preceded by a count; a count of 0 leaves the
        // list empty.
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            IdEntry interfaceEntry = new IdEntry();
            interfaceEntry.readFrom(in);
            this.interfaces.add(interfaceEntry);
        }
        count = in.readInt();
        for (int i = 0; i < count; i++) {
            ConstantDump cd = new ConstantDump();
            cd.readFrom(in);
            this.constants.add(cd);
        }
        this.marked = in.readBoolean();
        // Non-reference static fields are only stored for marked classes
        for (int i = 0; i < getClassDesc().staticFields().size(); i++) {
            FieldInfo field = getClassDesc().staticFields().get(i);
            // Example: for static fields (int a, Object b) with marked false, only b's value is
            // read and data becomes [null, b]. The null keeps each slot at the same index as its
            // field.
            if ((this.marked) || (field.isReference()))
                this.data.add(field.readValue(in));
            else
                this.data.add(null);
        }
        // Kept so addReferencesTo can reach the heap's class table and getHeapPosition can reach
        // the heap.
        this.source = heap.getSource();
    }

    public void writeTo(HeapSnapshot heap, com.zendeno.core.comm.ProtocolOutput out) throws IOException {
        out.writeId(heap.toStoredId(classId));
        out.writeId(this.id);
        out.writeId(this.address);
        out.writeInt(this.size);
        out.writeInt(this.ordinal);
        out.writeLong(this.retainedSize);
        // Loader first, then the count-prefixed interfaces and constants, in the order the
        // constructor reads them.
        this.classLoader.writeTo(out);
        out.writeInt(this.interfaces.size());
        for (IdEntry i : this.interfaces)
            i.writeTo(out);
        out.writeInt(this.constants.size());
        for (ConstantDump c : this.constants)
            c.writeTo(out);
        // heap.storesAllValues() is written as the marked flag and also selects which fields are
        // written. This matches the rule the constructor uses when reading.
        out.writeBoolean(heap.storesAllValues());
        // Reads this.data directly rather than through getData(), so each written field index
        // needs a slot in the list.
        for (int i = 0; i < getClassDesc().staticFields().size(); i++) {
            FieldInfo field = getClassDesc().staticFields().get(i);
            if ((heap.storesAllValues()) || (field.isReference())) {
                field.writeValue(out, this.data.get(i));
            }
        }
    }

    protected void readData(com.zendeno.agent.util.ProtocolInput source) throws IOException {
        throw new UnsupportedOperationException();
    }

    public void visit(HeapSnapshot heap, ReferenceVisitor visitor, boolean moveObjects) throws IOException {
        throw new UnsupportedOperationException();
    }

    public ArrayList<IdEntry> getInterfaces() {
        return this.interfaces;
    }

    public ArrayList<ConstantDump> getConstants() {
        return this.constants;
    }

    public IdEntry getClassLoader() {
        return this.classLoader;
    }

    /**
     * Only non-zero ids count: the loader, the reference static fields, the constants and the
     * interfaces. The superclass is not checked, and a null static slot (value not stored) counts
     * as absent.
     */
    public boolean hasReferences() {
        if ((this.classLoader != null) && (this.classLoader.getId().longValue() != 0L)) {
            return true;
        }
        int fieldIndex = 0;
        ArrayList<Object> d = getData();
        for (FieldInfo field : getClassDesc().staticFields()) {
            if ((field.isReference()) && (d.get(fieldIndex) != null) && (((Long) d.get(fieldIndex)).longValue() != 0L)) {
                return true;
            }

            fieldIndex++;
        }
        for (ConstantDump c : this.constants) {
            if (c.getId().longValue() != 0L) {
                return true;
            }
        }
        for (IdEntry f : this.interfaces) {
            if (f.getId().longValue() != 0L) {
                return true;
            }
        }
        return false;
    }

    /**
     * STATIC_FIELD gives an HTML string with the field's verbose signature and its name in bold.
     * Kinds not listed in the switch give null.
     */
    public String describeReference(ReferenceInfo ref) {
        ReferenceKind type = ref.kind();
        switch (type) {
            case CONSTANT:
                return "constant";
            case CLASS_LOADER:
                return "classloader";
            case SUPERCLASS:
                return "superclass";
            case INTERFACES:
                return "implemented interface";
            case STATIC_FIELD:
                FieldInfo field = getClassDesc().staticFields().get(ref.index());

                return "<html>static " + SignatureParser.getVerbose(field.signature()) + " <b>" + field.fieldName() + "</b>";
        }

        return null;
    }

    /**
     * The short text is the kind name or the field name. The long text names this class via
     * describeClass and marks a field name with the same {name:bold} markup that describe uses.
     */
    public Label referenceLabel(ReferenceInfo ref, boolean singleLine) {
        ReferenceKind type = ref.kind();
        switch (type) {
            case CONSTANT:
                return new Label(ReferenceKind.CONSTANT.toString(), "constant of " + describeClass());
            case CLASS_LOADER:
                return new Label(ReferenceKind.CLASS_LOADER.toString(), "classloader " + describeClass());
            case SUPERCLASS:
                return new Label(ReferenceKind.SUPERCLASS.toString(), "superclass " + describeClass());
            case INTERFACES:
                return new Label(ReferenceKind.INTERFACES.toString(), "implements interface " + describeClass());
            case STATIC_FIELD:
                FieldInfo field = getClassDesc().staticFields().get(ref.index());
                return new Label(field.fieldName(), "static {" + field.fieldName() + ":bold}" + " of " + describeClass());
        }

        return null;
    }

    private String describeClass() {
        return "class " + getClassDesc().displayName();
    }

    /**
     * The fixed kinds return the shared static labels. A static field builds a new label on each
     * call from the field at ref.index().
     */
    public Label referenceKind(ReferenceInfo ref, boolean forOutgoing, boolean redundant) {
        ReferenceKind type = ref.kind();
        switch (type) {
            case CONSTANT:
                return CONSTANT_LABEL;
            case CLASS_LOADER:
                return CLASS_LOADER_LABEL;
            case SUPERCLASS:
                return SUPERCLASS_LABEL;
            case INTERFACES:
                return INTERFACES_LABEL;
            case STATIC_FIELD:
                FieldInfo f = getClassDesc().staticFields().get(ref.index());
                String name = f.fieldName();
                return new Label(name, new StringBuilder().append("static {").append(name).append(":bold}").toString());
        }

        return null;
    }

    /**
     * The class name wrapped in {…:bold} markup.
     */
    public String describe(boolean singleLine)
    {
        return "class {" + getClassDesc().displayName() + ":bold}";
    }

    public Object clone() {
        // The base clone gives the copy its own data list, but the lists and loader entry here
        // would still be shared; each is rebuilt below.
        ClassDump result = (ClassDump) super.clone();
        result.constants = new ArrayList<ConstantDump>();
        for (ConstantDump c : this.constants)
            result.constants.add(new ConstantDump(c.getId(), c.getValue()));
        result.interfaces = new ArrayList<IdEntry>();
        for (IdEntry i : this.interfaces)
            result.interfaces.add(new IdEntry(i.getId()));
        // The clone gets its own entries, so updateToIndex on the clone leaves the original
        // unchanged.
        result.classLoader = new IdEntry(this.classLoader.getId());
        return result;
    }

    // Pads the data list so that every static field has a slot
    public ArrayList<Object> getData() {
        // Example: with two static fields and an empty list the result is [null, null]. Storing
        // the padded list back keeps later lookups such as d.get(fieldIndex) in range.
        ArrayList<Object> result = super.getData();
        if (result == null)
            result = new ArrayList<Object>();
        while (result.size() < getClassDesc().staticFields().size()) {
            result.add(null);
        }
        this.data = result;
        return result;
    }

    public void visitReferences(ReferenceVisitor visitor) throws IOException {
        ArrayList<Object> d = getData();
        try {
            // Order of calls: this class through visitItem, then each non-null reference static
            // field, each constant and interface with a non-null id, and last the loader id,
            // passed on without any check. Zero ids are passed on; only null is skipped.
            visitor.visitItem(this, -1);

            for (int fieldIndex = 0; fieldIndex < getClassDesc().staticFields().size(); fieldIndex++) {
                FieldInfo f = getClassDesc().staticFields().get(fieldIndex);
                if (f.isReference()) {
                    Long reference = (Long) d.get(fieldIndex);
                    if (reference != null) {
                        visitor.visitReference(this, reference, false, -1);
                    }
                }
            }
            for (int i = 0; i < getConstants().size(); i++) {
                IdEntry p = getConstants().get(i);
                if ((p == null) || (p.getId() == null))
                    continue;
                visitor.visitReference(this, p.getId(), false, -1);
            }
            for (int i = 0; i < getInterfaces().size(); i++) {
                IdEntry p = getInterfaces().get(i);
                if ((p == null) || (p.getId() == null))
                    continue;
                visitor.visitReference(this, p.getId(), false, -1);
            }

            visitor.visitReference(this, getClassLoader().getId(), false, -1);
        } catch (IndexOutOfBoundsException e) {
            System.err.println("ClassDump.visitReferences: " + e);
        }
    }

    /**
     * Adds one entry for each place in this class that holds the given id, so a class naming the
     * same object in two static fields adds two entries.
     */
    public void addReferencesTo(long id, Collection<ReferenceWithItem> refList) {
        try {
            ArrayList<Object> d = getData();
            for (int fieldIndex = 0; fieldIndex < getClassDesc().staticFields().size(); fieldIndex++) {
                FieldInfo f = getClassDesc().staticFields().get(fieldIndex);
                if ((f.isReference()) && (Long.valueOf(id).equals(d.get(fieldIndex)))) {
                    // Each ReferenceWithItem records the reference type, this class's classId, and the
                    // position in the field, constant or interface list. The class loader and
                    // superclass use 0.
                    refList.add(new ReferenceWithItem(ReferenceKind.STATIC_FIELD, Long.valueOf(classId), fieldIndex, this));
                }
            }
            for (int i = 0; i < getConstants().size(); i++) {
                IdEntry p = getConstants().get(i);
                if ((p == null) || (p.getId().longValue() != id))
                    continue;
                refList.add(new ReferenceWithItem(ReferenceKind.CONSTANT, Long.valueOf(classId), i, this));
            }
            for (int i = 0; i < getInterfaces().size(); i++) {
                IdEntry p = getInterfaces().get(i);
                if ((p == null) || (p.getId().longValue() != id))
                    continue;
                refList.add(new ReferenceWithItem(ReferenceKind.INTERFACES, Long.valueOf(classId), i, this));
            }
            if ((getClassLoader() != null) && (getClassLoader().getId().longValue() == id))
                refList.add(new ReferenceWithItem(ReferenceKind.CLASS_LOADER, Long.valueOf(classId), 0, this));
            // The superclass is looked up in the heap's class table via source and compared by its
            // id; if it is not found, nothing is added.
            if (getClassDesc().superclass() != null) {
                ClassDump cd = (ClassDump) this.source.getHeap().getClasses().get(getClassDesc().superclass());
                if ((cd != null) && (cd.getId() == id))
                    refList.add(new ReferenceWithItem(ReferenceKind.SUPERCLASS, Long.valueOf(classId), 0, this));
            }
        } catch (IndexOutOfBoundsException e) {
            System.err.println("ClassDump.addReferencesTo: " + e);
        }
    }

    /**
     * Returns true without checking any ids, unlike hasReferences.
     */
    public boolean hasOutgoingReferences() {
        return true;
    }

    /**
     * Rewrites this class's id and every stored reference in place through index.toIndex, then
     * returns this. Null static slots stay null. The superclass is not held here, so nothing is
     * translated for it.
     */
    public HeapItemDump updateToIndex(HeapSnapshot index) throws IOException {
        this.id = index.toIndex(this.id);
        try {
            ArrayList<Object> d = getData();
            for (int fieldIndex = 0; fieldIndex < getClassDesc().staticFields().size(); fieldIndex++) {
                FieldInfo f = getClassDesc().staticFields().get(fieldIndex);
                if ((f.isReference()) && (d.get(fieldIndex) != null)) {
                    d.set(fieldIndex, Long.valueOf(index.toIndex((Long) d.get(fieldIndex))));
                }
            }
            for (int i = 0; i < getConstants().size(); i++) {
                IdEntry p = getConstants().get(i);
                if (p != null) {
                    p.setId(index.toIndex(p.getId()));
                }
            }
            for (int i = 0; i < getInterfaces().size(); i++) {
                IdEntry p = getInterfaces().get(i);
                if (p != null) {
                    p.setId(index.toIndex(p.getId()));
                }
            }
            if (getClassLoader() != null)
                getClassLoader().setId(index.toIndex(getClassLoader().getId()));
        } catch (IndexOutOfBoundsException e) {
            System.err.println("ClassDump.updateToIndex: " + e);
        }
        return this;
    }
}
