package com.zendeno.core.C;

import com.zendeno.core.comm.D_2;

import java.io.IOException;

public class IdEntry implements D_2 {
    protected Long id;

    public IdEntry() {
    }

    public IdEntry(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    /**
     * Takes a primitive, which is boxed into id.
     */
    public void setId(long id) {
        this.id = id;
    }

    /**
     * Uses the same id format that 卛 writes.
     */
    public void 卜(com.zendeno.agent.util.G in) throws IOException {
        id = in.啴();
    }

    public void 卛(com.zendeno.core.comm.F out) throws IOException {
        out.B(id);
    }
}
