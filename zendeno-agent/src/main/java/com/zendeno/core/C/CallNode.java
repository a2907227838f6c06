/*
 * Holds one node of a call tree received over the protocol. readFrom fills id, total, inh and
 * calls from the stream. Children and value are never transferred; they are attached locally
 * through addChild and setValue.
 */
package com.zendeno.core.C;

import com.zendeno.core.comm.Transferable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

public class CallNode implements Transferable {
    private Long id;
    /**
     * Starts empty and grows only through addChild. getChildren hands out this same list, so
     * callers can also modify it.
     */
    private Collection<CallNode> children = new ArrayList<CallNode>();
    private long total;
    /**
     * Has no setter, so it changes only through readFrom.
     */
    private int calls;
    private long inh;
    /**
     * Not part of the wire format; readFrom leaves it untouched.
     */
    private Object value;

    public CallNode() {
    }

    public CallNode(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public Collection<CallNode> getChildren() {
        return children;
    }

    public void addChild(CallNode child) {
        children.add(child);
    }

    public long getTotal() {
        return total;
    }

    public int getCalls() {
        return calls;
    }

    public long getInh() {
        return inh;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public void setInh(long inh) {
        this.inh = inh;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    /**
     * Fields are read in the order id, total, inh, calls, so the sender must write them in that
     * same order. This type is only ever read: writeTo throws UnsupportedOperationException.
     */
    public void readFrom(com.zendeno.agent.util.ProtocolInput in) throws IOException {
        id = in.readId();
        total = in.readLong();
        inh = in.readLong();
        calls = in.readInt();
    }

    public void writeTo(com.zendeno.core.comm.ProtocolOutput out) throws IOException {
        throw new UnsupportedOperationException();
    }

    public String toString() {
        // For example, id 7 with total 120, inh 40 and calls 3 prints as "7: total: 120, inh: 40,
        // calls: 3".
        return id + ": total: " + total + ", inh: " + inh + ", calls: " + calls;
    }
}
