package com.zendeno.core.D.C;

import com.zendeno.agent.util.ProtocolInput;
import com.zendeno.core.D.HeapSnapshot;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * The source a heap's items are read from: a ProtocolInput that can go back to any offset from its
 * start. What was read is kept, so it can be read again.
 */
public class HeapSource extends ProtocolInput {
    private final HeapSnapshot heap;

    public HeapSource(InputStream in, HeapSnapshot heap) {
        super(new BufferedInputStream(in));
        this.heap = heap;
        this.in.mark(Integer.MAX_VALUE);
    }

    public void seek(long offset) throws IOException {
        in.reset();
        while (offset > 0) {
            long skipped = in.skip(offset);
            if (skipped <= 0) throw new EOFException();
            offset -= skipped;
        }
    }

    public HeapSnapshot getHeap() {
        return heap;
    }
}
