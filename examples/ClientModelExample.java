/*
 * Writes a thread statistics record and two hotspots into an in-memory byte stream, then reads the
 * same bytes back through ProtocolInput into a ThreadStats and two Hotspots and prints them. The
 * readers take the values in the exact order they were written, so the write loops follow the
 * layout the readers expect, field by field.
 */
import com.zendeno.agent.probe.Descriptor;
import com.zendeno.agent.probe.DescriptorTable;
import com.zendeno.agent.util.ProtocolInput;
import com.zendeno.core.C.Hotspot;
import com.zendeno.core.C.ThreadStats;
import com.zendeno.core.comm.C.ThreadState;
import com.zendeno.core.comm.ProtocolOutput;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Writes a thread statistics record and two hotspots as the agent sends them, reads them back into
 * the client model and prints them.
 */
public class ClientModelExample {

    public static void main(String[] args) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ProtocolOutput out = new ProtocolOutput(bytes);
        out.writeId(1);                                   // timestamp
        out.writeInt(4);                                  // sample count
        // Each of the ENTRY_COUNT slots gets one value and then five per-state ints. Slots 0 and 1
        // get 10 and 20, with 2 in every state. Every later slot gets EMPTY_MARKER and zeros.
        for (int slot = 0; slot < ThreadStats.ENTRY_COUNT; slot++) {
            out.writeInt(slot < 2 ? 10 * (slot + 1) : ThreadStats.EMPTY_MARKER);
            for (int state = 0; state < 5; state++) out.writeInt(slot < 2 ? 2 : 0);
        }
        for (int state = 0; state < 5; state++) {        // total, min, max per state
            out.writeLong(120);
            out.writeInt(10);
            out.writeInt(40);
        }
        // Hotspot 1 is written with count 3 and value 250, and hotspot 2 with count 6 and value
        // 500. Their ids match the descriptors added below.
        for (int id = 1; id <= 2; id++) {                 // descriptor, count, value, no secondaries
            out.writeInt(id);
            out.writeInt(id * 3);
            out.writeLong(id * 250);
            out.writeBoolean(false);
        }

        ProtocolInput in = new ProtocolInput(new ByteArrayInputStream(bytes.toByteArray()));
        ThreadStats stats = new ThreadStats();
        stats.readFrom(in);
        for (ThreadState state : ThreadState.values()) {
            System.out.println(state + ": total " + stats.getTotal(state) + ", count " + stats.getTotalCount(state)
                + ", average " + stats.getAverage(state) + ", median " + stats.getMedian(state));
        }
        // The hotspots are read with this table, and the ids written above are 1 and 2, so both
        // descriptors go in before reading starts.
        DescriptorTable descriptors = new DescriptorTable();
        descriptors.add(new Descriptor(1, "com.acme.Shop.buy"));
        descriptors.add(new Descriptor(2, "com.acme.Cart.add"));
        List<Hotspot> hotspots = new ArrayList<Hotspot>();
        for (int i = 0; i < 2; i++) {
            Hotspot hotspot = new Hotspot();
            hotspot.readWithSecondary(in, descriptors);
            hotspots.add(hotspot);
        }
        Collections.sort(hotspots);
        System.out.println("hotspots: " + hotspots);
    }
}
