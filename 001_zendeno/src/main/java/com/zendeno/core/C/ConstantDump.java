package com.zendeno.core.C;

import java.io.IOException;

public class ConstantDump extends i {
    private int value;

    public ConstantDump(long id) {
        げ = id;
    }

    public ConstantDump() {
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Reads the base fields, then the value. 卛 writes them in the same order.
     */
    public void 卜(com.zendeno.agent.util.G source)
            throws IOException {
        super.卜(source);
        this.value = source.readInt();
    }

    public void 卛(com.zendeno.core.comm.F dest) throws IOException {
        super.卛(dest);
        dest.writeInt(this.value);
    }
}
