/*
 * Carries a Long id paired with a short value over the protocol stream, as the id followed by the
 * short, and compares pairs by both parts so they can serve as hash keys.
 */
package com.zendeno.core.C;

import com.zendeno.core.comm.Transferable;

import java.io.IOException;

public class IdShortPair implements Transferable {
    private Long id;
    private short value;

    public IdShortPair() {
    }

    public IdShortPair(Long id, short value) {
        // A null id is rejected because equals and hashCode dereference id. The no-arg constructor
        // leaves id null until readFrom fills it.
        if (id == null) throw new IllegalArgumentException("id must not be null");
        this.id = id;
        this.value = value;
    }

    public Long getId() {
        return id;
    }

    public short getValue() {
        return value;
    }

    /**
     * The id is read before the value, the same order writeTo uses, so the two methods must change
     * together.
     */
    public void readFrom(com.zendeno.agent.util.ProtocolInput in) throws IOException {
        id = in.readId();
        value = in.readShort();
    }

    public void writeTo(com.zendeno.core.comm.ProtocolOutput out) throws IOException {
        out.writeId(id);
        out.writeShort(value);
    }

    public String toString() {
        return id + ", " + value;
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        IdShortPair that = (IdShortPair) o;

        // Both parts must match, so id 5 with value 3 is not equal to id 5 with value 4.
        if (value != that.value) return false;
        if (!id.equals(that.id)) return false;

        return true;
    }

    public int hashCode() {
        // For example, id 5 with value 3 gives 31 * 5 + 3 = 158.
        return 31 * id.hashCode() + value;
    }
}
