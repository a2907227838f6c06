package com.zendeno.core.D.C;

import com.zendeno.agent.util.ProtocolInput;
import com.zendeno.core.D.I_2;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * The source a heap's items are read from: a ProtocolInput that can go back to any offset from its
 * start. What was read is kept, so it can be read again.
 */
public class A extends ProtocolInput {
    private final I_2 heap;

    public A(InputStream in, I_2 heap) {
        super(new BufferedInputStream(in));
        this.heap = heap;
        this.in.mark(Integer.MAX_VALUE);
    }

    public void 善(long offset) throws IOException {
        in.reset();
        while (offset > 0) {
            long skipped = in.skip(offset);
            if (skipped <= 0) throw new EOFException();
            offset -= skipped;
        }
    }

    public I_2 喎() {
        return heap;
    }
}
