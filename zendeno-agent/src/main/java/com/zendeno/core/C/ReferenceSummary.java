package com.zendeno.core.C;

import com.zendeno.core.A.A.C.HeapLookup;
import com.zendeno.core.D.HeapEntry;

import java.io.IOException;
import java.util.Map;

public class ReferenceSummary extends ReferenceInfo {
    private int count;
    private long size;

    private com.zendeno.core.A.A.E.IntFilter filter;

    public ReferenceSummary(ReferenceKind type, Long id, int index) {
        super(type, id, index);
    }

    public ReferenceSummary(ReferenceKind type, int index) {
        super(type, index);
    }

    public ReferenceSummary() {
    }

    public int getCount() {
        return count;
    }

    public long getSize() {
        return size;
    }

    public void add(boolean approximate, HeapEntry instance) {
        // In approximate mode, an instance counts only if the filter accepts the int value of
        // getId(). The filter is built once with distinct(4) and kept until clearFilter. A null
        // instance always counts, with size 0.
        if (approximate && instance != null) {
            if (filter == null) filter = com.zendeno.core.A.B.IntFilters.distinct(4);
            if (!filter.accept((int) instance.getId())) return;
        }
        count++;
        size += instance == null ? 0 : instance.getSize();
    }

    public void clearFilter() {
        filter = null;
    }

    public void writeTo(com.zendeno.core.comm.ProtocolOutput out) throws IOException {
        super.writeTo(out);
        out.writeInt(count);
        out.writeLong(size);
    }

    public void readFrom(com.zendeno.agent.util.ProtocolInput in) throws IOException {
        super.readFrom(in);
        count = in.readInt();
        size = in.readLong();
    }

    public int hashCode() {
        int result = super.hashCode();
        result = 29 * result + count;
        // Folds the 64-bit size into the int hash.
        result = 29 * result + (int) (size ^ (size >>> 32));
        return result;
    }

    public boolean equals(Object obj) {
        // Equality is identity, so two summaries with the same counts are still distinct.
        return obj == this;
    }

    public void putAttributes(Map<String, String> attributes, HeapLookup<HeapObject> cl, Map<Long, ThreadData> buffer) {
        final ReferenceKind type = kind();
        String typeKey = type.toString();
        attributes.put("referenceType", typeKey);

        String nameValue = description(cl, buffer).text();
        // referenceName is added only when it differs from the type string, or when type.hasIndex()
        // holds.
        if (!nameValue.equals(typeKey) || type.hasIndex()) attributes.put("referenceName", nameValue);
        attributes.put("count", String.valueOf(count));
        attributes.put("sizeBytes", String.valueOf(size));
    }
}
