package com.zendeno.core.C;

import com.zendeno.core.comm.Transferable;

import java.io.IOException;

public class DumpEntry implements Transferable {
    private Integer key;
    private z first;
    private z second;

    /**
     * Each of the two parts is preceded by a flag byte. Only 1 means a payload follows; otherwise
     * the part stays an empty z.
     */
    public void readFrom(com.zendeno.agent.util.ProtocolInput source) throws IOException {
        this.key = source.readInt();
        this.first = new z();
        if (source.readByte() == 1) {
            this.first.吨(source, null);
        }
        this.second = new z();
        if (source.readByte() == 1)
            this.second.吨(source, null);
    }

    public void writeTo(com.zendeno.core.comm.ProtocolOutput dest) throws IOException {
        // Entries can only be read, never written.
        throw new UnsupportedOperationException();
    }

    public Integer getKey() {
        return this.key;
    }

    public z getFirst() {
        return this.first;
    }

    public z getSecond() {
        return this.second;
    }

    public String toString() {
        // Only the key and the first part are shown.
        return this.key + ":\n" + this.first.toString() + "\n";
    }
}
