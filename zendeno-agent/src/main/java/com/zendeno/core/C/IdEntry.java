/*
 * Carries one boxed id over the protocol: writeTo sends it with writeId and readFrom restores it
 * with readId, so one instance's output can be read back into another.
 */
package com.zendeno.core.C;

import com.zendeno.core.comm.Transferable;

import java.io.IOException;

public class IdEntry implements Transferable {
    protected Long id;

    public IdEntry() {
    }

    public IdEntry(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Uses the same id format that writeTo writes.
     */
    public void readFrom(com.zendeno.agent.util.ProtocolInput in) throws IOException {
        id = in.readId();
    }

    public void writeTo(com.zendeno.core.comm.ProtocolOutput out) throws IOException {
        out.writeId(id);
    }
}
