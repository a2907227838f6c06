package com.zendeno.core.C;

import com.zendeno.agent.util.ProtocolInput;

import java.io.IOException;

/**
 * A part of a DumpEntry: one UTF text. It stays empty when the entry holds no such part.
 */
public class DumpEntryPart {
    private String text = "";

    public void read(ProtocolInput in, Object extra) throws IOException {
        text = in.readUTF();
    }

    public String toString() {
        return text;
    }
}
