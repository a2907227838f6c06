package com.zendeno.core.C;

import com.zendeno.core.comm.Transferable;

import java.io.IOException;

public class DumpEntry implements Transferable {
    private Integer key;
    private DumpEntryPart first;
    private DumpEntryPart second;

    /**
     * Each of the two parts is preceded by a flag byte. Only 1 means a payload follows; otherwise
     * the part stays an empty DumpEntryPart.
     */
    public void readFrom(com.zendeno.agent.util.ProtocolInput source) throws IOException {
        this.key = source.readInt();
        this.first = new DumpEntryPart();
        if (source.readByte() == 1) {
            this.first.read(source, null);
        }
        this.second = new DumpEntryPart();
        if (source.readByte() == 1)
            this.second.read(source, null);
    }

    public void writeTo(com.zendeno.core.comm.ProtocolOutput dest) throws IOException {
        // Entries can only be read, never written.
        throw new UnsupportedOperationException();
    }

    public Integer getKey() {
        return this.key;
    }

    public DumpEntryPart getFirst() {
        return this.first;
    }

    public DumpEntryPart getSecond() {
        return this.second;
    }

    public String toString() {
        // Only the key and the first part are shown.
        return this.key + ":\n" + this.first.toString() + "\n";
    }
}
