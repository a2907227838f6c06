/*
 * An IdEntry that also carries an int value, written and read right after the base entry's fields;
 * ClassDump keeps a list of these as a class's constants.
 */
package com.zendeno.core.C;

import java.io.IOException;

public class ConstantDump extends IdEntry {
    private int value;

    public ConstantDump(long id) {
        this.id = id;
    }

    public ConstantDump() {
    }

    /**
     * ClassDump.clone uses this to copy a constant with both its id and its value.
     */
    public ConstantDump(Long id, int value) {
        this.id = id;
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Reads the base fields, then the value. writeTo writes them in the same order.
     */
    public void readFrom(com.zendeno.agent.util.ProtocolInput source)
            throws IOException {
        super.readFrom(source);
        this.value = source.readInt();
    }

    public void writeTo(com.zendeno.core.comm.ProtocolOutput dest) throws IOException {
        super.writeTo(dest);
        dest.writeInt(this.value);
    }
}
