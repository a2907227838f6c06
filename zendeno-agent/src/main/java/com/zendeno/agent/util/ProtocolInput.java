package com.zendeno.agent.util;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads what ProtocolOutput writes. An id is a long on the wire.
 */
public class ProtocolInput extends DataInputStream {

    public ProtocolInput(InputStream in) {
        super(in);
    }

    public long readId() throws IOException {
        return readLong();
    }
}
