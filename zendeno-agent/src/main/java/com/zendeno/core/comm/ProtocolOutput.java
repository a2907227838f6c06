package com.zendeno.core.comm;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the protocol's values. An id is a long on the wire, read back by ProtocolInput.readId.
 */
public class ProtocolOutput extends DataOutputStream {

    public ProtocolOutput(OutputStream out) {
        super(out);
    }

    public void writeId(long id) throws IOException {
        writeLong(id);
    }
}
