package com.zendeno.core.C;

import com.zendeno.api.platform.util.SignatureParser;
import com.zendeno.core.A.A.C.HeapLookup;
import com.zendeno.core.D.HeapSnapshot;
import com.zendeno.core.D.ReferenceVisitor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public abstract class InstanceDump extends HeapItemDump {
    public InstanceDump(HeapLookup<HeapObject> cl, HeapItem segment) {
        super(cl, segment);
        setKind(ObjectKind.INSTANCE_OF_CLASS);
    }

    protected abstract void readData(ReferenceVisitor visitor) throws IOException;

    /**
     * Pads the list with nulls up to the number of slots, so index lookups by slot position stay
     * in range. The padded list is stored in data before it is returned.
     */
    public ArrayList<Object> getData() {
        ArrayList<Object> result = super.getData();
        if (result == null) result = new ArrayList<Object>();
        while (result.size() < getClassDesc().instanceFields().size()) result.add(null);
        data = result;
        return result;
    }

    /**
     * Returns true at the first slot where isReference() holds and whose entry is a non-zero Long.
     * An IndexOutOfBoundsException is logged and yields false.
     */
    public boolean hasReferences() {
        try {
            Iterator<FieldInfo> it = getClassDesc().instanceFields().iterator();
            for (int i = 0; it.hasNext(); i++) {
                FieldInfo slot = it.next();
                if (slot.isReference() && ((Long) getData().get(i)).longValue() != 0) return true;
            }
        } catch (IndexOutOfBoundsException e) {
            System.err.println("InstanceDump.hasReferences: " + e);
        }
        return false;
    }

    public void visit(HeapSnapshot heap, ReferenceVisitor visitor, boolean readIds) throws IOException {
        // These reads follow the stream layout, so their order must not change.
        source = heap.getSource();
        classId = heap.toHeapId(source.readId());
        id = source.readId();
        address = source.readId();
        size = source.readInt();
        // A zero here is replaced by getClassDesc().instanceSize().
        if (size == 0) size = getClassDesc().instanceSize();
        ordinal = source.readInt();
        readData(visitor);
    }

    public String describeReference(ReferenceInfo ref) {
        FieldInfo slot = getClassDesc().instanceFields().get(ref.index());
        final StringBuilder result = new StringBuilder("<html>");
        result.append(SignatureParser.getVerbose(slot.signature()));
        result.append(" <b>");
        result.append(slot.fieldName());
        result.append("</b>");
        HeapObject declaringClass = slot.declaringClass();
        // The grey "declared by" note appears only when classId differs from the declaring class's
        // objectId().
        if (classId != declaringClass.objectId()) {
            result.append(" <font color=\"808080\">(declared by ");
            result.append(declaringClass.className());
            result.append("</font>)");
        }
        return result.toString();
    }

    public Label referenceLabel(ReferenceInfo ref, boolean tabular) {
        FieldInfo slot = getClassDesc().instanceFields().get(ref.index());
        final StringBuilder result = new StringBuilder();
        result.append("{");
        result.append(slot.fieldName());
        result.append(":bold} of ");
        result.append(typeName());
        // The declaring class is shown only in tabular mode, and only when it is not getClassDesc()
        // itself.
        if (tabular && getClassDesc() != slot.declaringClass()) {
            result.append(" {(declared by ");
            result.append(slot.declaringClass().className());
            result.append(')');
            result.append(":f:(128,128,128)}");
        }
        return new Label(slot.fieldName(), result.toString());
    }

    public Label referenceKind(ReferenceInfo ref, boolean forceRaw, boolean tabular) {
        FieldInfo slot = getClassDesc().instanceFields().get(ref.index());
        final StringBuilder result = new StringBuilder();
        if (forceRaw) {
            result.append(slot.fieldName());
        } else {
            result.append("{");
            result.append(slot.fieldName());
            result.append(":bold}");
        }
        if (tabular && getClassDesc() != slot.declaringClass()) {
            result.append(" {(declared by ");
            result.append(slot.declaringClass().className());
            result.append(')');
            result.append(":f:(128,128,128)}");
        }
        // Always ends with a space.
        result.append(' ');
        return new Label(slot.fieldName(), result.toString());
    }

    /**
     * As in referenceKind, forceRaw drops the bold markup.
     */
    public String describe(boolean forceRaw) {
        if (!forceRaw) {
            return "{" + typeName() + ":bold}";
        } else return typeName();
    }

    public HeapObject classDescFor(ReferenceInfo ref) {
        FieldInfo slot = getClassDesc().instanceFields().get(ref.index());
        return slot.declaringClass();
    }
}
