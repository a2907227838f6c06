/*
 * Base for one heap item read from a dump, holding its id, size, ordinal, retained size, address
 * and a list of field or element values. The class descriptor is looked up by classId in
 * classIndex and cached until setClassIndex swaps the index. Values load on the first getData()
 * call: the source is seeked to dataOffset and the subclass's readData fills the list, unless the
 * item is flagged noData. Equality and hashing use only the id.
 */
package com.zendeno.core.C;

import com.zendeno.core.A.A.C.HeapLookup;
import com.zendeno.core.D.HeapEntry;
import com.zendeno.core.D.HeapSnapshot;
import com.zendeno.core.D.ReferenceVisitor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class HeapItemDump extends HeapItem implements HeapEntry, Cloneable {
    /**
     * Limit on a stored label's length, counting the added ellipsis but not the quotes.
     */
    private static final int MAX_STRING_LENGTH = 10000;
    protected long id;
    protected int size;
    protected int ordinal;
    protected long retainedSize;
    /**
     * Values in the descriptor's field order, or one per element for arrays; reference values are
     * Long ids.
     */
    protected ArrayList<Object> data;
    protected boolean marked;
    /**
     * When set, getData() throws, and hasOutgoingReferences judges from the field types alone.
     */
    private boolean noData;
    protected HeapLookup<HeapObject> classIndex;
    private HeapObject classDesc;
    private String label;
    protected long address;
    /**
     * Position in source where readData starts for this item.
     */
    protected long dataOffset;
    protected com.zendeno.core.D.C.HeapSource source;
    /**
     * True once data holds this item's values; it is set before reading, so the seek happens at
     * most once.
     */
    protected boolean dataLoaded = false;

    public HeapItemDump(HeapLookup<HeapObject> classIndex, HeapItem c) {
        super(c);
        this.classIndex = classIndex;
        this.data = new ArrayList<Object>();
    }

    protected abstract void readData(com.zendeno.agent.util.ProtocolInput source)
            throws IOException;

    public abstract void visit(HeapSnapshot heap, ReferenceVisitor visitor, boolean moveObjects)
            throws IOException;

    public abstract String describeReference(ReferenceInfo ref);

    public abstract Label referenceLabel(ReferenceInfo ref, boolean singleLine);

    public abstract Label referenceKind(ReferenceInfo ref, boolean forOutgoing, boolean redundant);

    public abstract String describe(boolean singleLine);

    /**
     * Returns the same descriptor for any reference, and only the cached field, which stays null
     * until getClassDesc() has run.
     */
    public HeapObject classDescFor(ReferenceInfo ref) {
        return this.classDesc;
    }

    public void setClassIndex(HeapLookup<HeapObject> classIndex) {
        this.classIndex = classIndex;
        // The class descriptor is cached, so it is cleared here and getClassDesc() resolves it again
        // against the new index. The retained size is reset to 0 as well.
        this.classDesc = null;
        this.retainedSize = 0;
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public HeapObject getClassDesc() {
        // A lookup that yields null is not cached, so the next call searches again.
        if (this.classDesc == null)
            this.classDesc = this.classIndex.find(classId());
        return this.classDesc;
    }

    // Data is read lazily from the dump source on first access
    public ArrayList<Object> getData() {
        if (!this.dataLoaded) {
            if (this.noData)
                throw new UnsupportedOperationException("this heap item has no data");
            this.dataLoaded = true;
            try {
                // Needs source and dataOffset to be set first.
                this.source.seek(this.dataOffset);
                this.data = new ArrayList<Object>();
                readData(this.source);
            } catch (IOException e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        }
        return this.data;
    }

    public long getRetainedSize() {
        return this.retainedSize;
    }

    public int getSize() {
        return this.size;
    }

    public int getOrdinal() {
        return this.ordinal;
    }

    public boolean isMarked() {
        return this.marked;
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    public String getClassName() {
        return typeName(this.classIndex);
    }

    public Object clone() {
        HeapItemDump result;
        try {
            result = (HeapItemDump) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
        // The copy gets its own list holding the same elements, so adding or setting slots in one
        // leaves the other's list unchanged.
        result.data = new ArrayList<Object>(this.data);
        return result;
    }

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String label) {
        // Example: null becomes an empty label with no quotes. A 10005-character label is cut to
        // 9997 characters plus three dots, 10000 in all, and then 10002 with the quotes.
        if (label == null)
            this.label = "";
        else {
            if (label.length() > MAX_STRING_LENGTH) {
                label = label.substring(0, MAX_STRING_LENGTH - 3) + "...";
            }
            this.label = "\"" + label + "\"";
        }
    }

    public boolean hasReferences() {
        return false;
    }

    public boolean isStringInstance() {
        return (kind() == ObjectKind.INSTANCE_OF_CLASS) && (getClassDesc().className().equals("java.lang.String"));
    }

    public long getAddress() {
        return this.address;
    }

    /**
     * Only ids are compared, so items of different kinds or classes that share an id are equal.
     */
    public boolean equals(Object o) {
        if ((o instanceof HeapItemDump)) {
            return ((HeapItemDump) o).id == this.id;
        }
        return false;
    }

    public int hashCode() {
        // Folds the high 32 bits into the low ones, since >>> binds tighter than ^. Example: id
        // 0x100000002 gives 0x100000002 ^ 1, whose low int is 3.
        return (int) (this.id ^ this.id >>> 32);
    }

    public void setRetainedSize(long retainedSize) {
        this.retainedSize = retainedSize;
    }

    public void setNoData(boolean noData) {
        this.noData = noData;
    }

    public boolean isNoData() {
        return this.noData;
    }

    public int getHeapPosition() {
        // Requires source to be set.
        return this.source.getHeap().getPosition(this.id);
    }

    public boolean hasOutgoingReferences() {
        try {
            // Only class instances and object arrays can give true; every other kind falls through
            // to false.
            if (this.kind == ObjectKind.INSTANCE_OF_CLASS) {
                List<FieldInfo> fields = getClassDesc().instanceFields();
                if (this.noData) {
                    for (FieldInfo field : fields) {
                        if (field.isReference()) {
                            return true;
                        }
                    }
                    return false;
                }

                ArrayList<Object> datas = getData();
                // Walks data by index against instanceFields; a data list longer than the field
                // list ends in the catch below and gives false.
                for (int i = 0; i < datas.size(); i++) {
                    if (fields.get(i).isReference()) {
                        Long reference = (Long) datas.get(i);
                        if (reference != 0L) {
                            return true;
                        }
                    }
                }

                return false;
            }

            if (this.kind == ObjectKind.OBJECT_ARRAY) {
                if (this.noData) {
                    return true;
                }
                // An id of 0 is a null element, as for fields.
                for (Object reference : getData()) {
                    if ((reference instanceof Long))
                        if (((Long) reference) != 0L) {
                            return true;
                        }
                }
                return false;
            }
        } catch(IndexOutOfBoundsException e){
            System.err.println("HeapItemDump.hasOutgoingReferences: " + e);
        }
        return false;
    }

    public String toString() {
        // Prints the cached descriptor field, which is null until getClassDesc() has run.
        return "HeapItemDump{type=" + this.kind + ", classDesc=" + this.classDesc + ", id=" + this.id + '}';
    }

    public void setSource(com.zendeno.core.D.C.HeapSource source) {
        this.source = source;
    }
}
