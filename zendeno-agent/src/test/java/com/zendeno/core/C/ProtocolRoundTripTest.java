/*
 * Writes an int pair, an id entry, an id-with-short pair and a bare id in sequence, then reads
 * them back in the same order and checks each value. Ids as large as 1L << 40 and negative ones
 * must survive. The final read of -1 shows the reads used up exactly the bytes written.
 */
package com.zendeno.core.C;

import static org.junit.Assert.assertEquals;

import com.zendeno.agent.util.ProtocolInput;
import com.zendeno.core.comm.ProtocolOutput;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class ProtocolRoundTripTest {

    @Test
    public void valuesReadBackAsWritten() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ProtocolOutput out = new ProtocolOutput(bytes);
        new IntPair(7, -3).writeTo(out);
        new IdEntry(1L << 40).writeTo(out);
        new IdShortPair(42L, (short) 17).writeTo(out);
        out.writeId(-5L);

        ProtocolInput in = new ProtocolInput(new ByteArrayInputStream(bytes.toByteArray()));
        IntPair pair = new IntPair();
        pair.readFrom(in);
        assertEquals("7, -3", pair.toString());
        IdEntry entry = new IdEntry();
        entry.readFrom(in);
        assertEquals(Long.valueOf(1L << 40), entry.getId());
        IdShortPair frame = new IdShortPair();
        frame.readFrom(in);
        assertEquals(new IdShortPair(42L, (short) 17), frame);
        assertEquals(-5L, in.readId());
        assertEquals(-1, in.read());
    }
}
