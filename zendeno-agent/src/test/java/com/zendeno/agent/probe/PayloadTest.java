/*
 * Checks how payload infos are grouped and how recorded probe data is decoded. Two tests drive
 * PayloadAggregator: container builds PayloadContainers keyed by id, and describe turns the result
 * into sorted text so that assertions do not depend on collection order. recordedData writes a
 * binary stream with DataOutputStream in exactly the order PayloadProbeContext.read consumes it,
 * and read then checks that nothing is left over, so a field added or dropped on either side fails
 * the tests. readsATraceEntry reuses writeRecord to decode records with TraceEntry.
 */
package com.zendeno.agent.probe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zendeno.agent.probe.payload.AggregateWithCallTrees;
import com.zendeno.agent.probe.payload.BasePayloadInfo;
import com.zendeno.agent.probe.payload.PayloadAggregate;
import com.zendeno.agent.probe.payload.ReadPayloadInfoWithCallTree;
import com.zendeno.agent.probe.structures.EventList;
import com.zendeno.agent.util.ProtocolInput;
import com.zendeno.agent.util.B.ByteList;
import com.zendeno.core.C.TraceEntry;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class PayloadTest {

    /**
     * Time is always ten times the count, so every aggregate below reads as "count, count×10"; for
     * example, counts 1 and 3 merge to "a 4 40".
     */
    static class Info extends BasePayloadInfo {
        Info(String payload, int count, long callTreeId, long threadManagerId) {
            super(payload);
            this.count = count;
            this.time = 10 * count;
            // The second argument is a thread manager id; infos with call-tree id 0 are the ones
            // collectWithoutCallTree picks up below.
            setCallTree(callTreeId, threadManagerId);
        }
    }

    /**
     * Installs the given array as it is, nulls included, together with the given position.
     */
    private static com.zendeno.agent.probe.structures.PayloadContainer container(int position, BasePayloadInfo... infos) {
        com.zendeno.agent.probe.structures.PayloadContainer container = new com.zendeno.agent.probe.structures.PayloadContainer();
        container.payloads = infos;
        container.position = position;
        return container;
    }

    private static List<String> describe(Collection aggregates) {
        List<String> result = new ArrayList<String>();
        for (Object o : aggregates) {
            PayloadAggregate aggregate = (PayloadAggregate) o;
            result.add(aggregate.getClass().getSimpleName() + " " + aggregate.getPayload() + " " + aggregate.getCount() + " " + aggregate.getTime());
        }
        // Sorting by natural order keeps the list independent of how the aggregator's collection
        // iterates.
        result.sort(null);
        return result;
    }

    @Test
    public void aggregatesPayloads() {
        Info a = new Info("a", 1, 0, 0);
        Info c = new Info("c", 2, 0, 0);
        Map map = new HashMap();
        // For id 1 only a and c come back: b has a count of zero and the third slot is null.
        map.put(1L, container(2, a, new Info("b", 0, 0, 0), null, c));
        map.put(2L, container(0, new Info("a", 3, 0, 0)));
        PayloadAggregator aggregator = new PayloadAggregator();

        // With one id the result equals the original infos a and c in that order, rather than new
        // aggregates.
        assertEquals(Arrays.asList(a, c), new ArrayList(aggregator.collect(map, new long[] {1})));
        // Across ids 1 and 2 the two "a" infos merge into one PayloadAggregate (1 + 3 = 4, time
        // 40); id 3 has no container and adds nothing.
        assertEquals(Arrays.asList("PayloadAggregate a 4 40", "PayloadAggregate c 2 20"), describe(aggregator.collect(map, new long[] {1, 2, 3})));
        // An empty id array and an id without a container both yield an empty collection.
        assertTrue(aggregator.collect(map, new long[0]).isEmpty());
        assertTrue(aggregator.collect(map, new long[] {3}).isEmpty());
    }

    @Test
    public void aggregatesByCallTree() {
        List<BasePayloadInfo> payloads = Arrays.<BasePayloadInfo>asList(new Info("a", 1, 10, 1), new Info("a", 2, 11, 1),
            new Info("a", 4, 12, 1), new Info("b", 8, 0, 1), new Info("b", 16, 0, 2), new Info("c", 32, 0, 3));
        PayloadAggregator aggregator = new PayloadAggregator();

        // Only "a" infos with call trees 10 and 11 match, whatever the id order; with false they
        // merge into one aggregate with count 1 + 2 = 3 and time 30, and call tree 12 is left out.
        Collection merged = aggregator.collectByCallTree(payloads, new long[] {11, 10}, false);
        assertEquals(Arrays.asList("AggregateWithCallTrees a 3 30"), describe(merged));
        assertEquals(new HashSet<Long>(Arrays.asList(10L, 11L)), ((AggregateWithCallTrees) merged.iterator().next()).getCallTreeIds());
        // With true each call tree keeps its own CallTreeAggregate instead of being merged.
        assertEquals(Arrays.asList("CallTreeAggregate a 1 10", "CallTreeAggregate a 2 20"), describe(aggregator.collectByCallTree(payloads, new long[] {10, 11}, true)));

        // Only infos without a call tree count here, filtered by thread manager id: b under
        // manager 1 and c under manager 3 match, but b under manager 2 does not.
        assertEquals(Arrays.asList("AggregateWithCallTrees b 8 80", "AggregateWithCallTrees c 32 320"), describe(aggregator.collectWithoutCallTree(payloads, new long[] {1, 3}, false)));
        // A null id array accepts every manager, so both b infos merge to 8 + 16 = 24.
        assertEquals(Arrays.asList("AggregateWithCallTrees b 24 240", "AggregateWithCallTrees c 32 320"), describe(aggregator.collectWithoutCallTree(payloads, null, false)));
    }

    /**
     * Layout shared by allocation records and trace entries: id, descriptor id, start and end as
     * longs, a state count of 2, then two byte/int pairs, state 1 with 70 and state 2 with 90.
     */
    private static void writeRecord(DataOutputStream out, int id, int descriptorId, long start, long end) throws IOException {
        out.writeInt(id);
        out.writeInt(descriptorId);
        out.writeLong(start);
        out.writeLong(end);
        out.writeInt(2);
        out.writeByte(1);
        out.writeInt(70);
        out.writeByte(2);
        out.writeInt(90);
    }

    private static byte[] recordedData(boolean withCallTrees, int protocolVersion) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // This flag decides whether each payload further down carries the two extra longs.
        out.writeBoolean(withCallTrees);
        // Each record of a list is preceded by true, and the list is closed by false.
        for (int id = 1; id <= 2; id++) {
            out.writeBoolean(true);
            writeRecord(out, id, 7, 50000, 90000);
        }
        out.writeBoolean(false);
        // A second list with one record whose descriptor 8 is absent from descriptors().
        out.writeBoolean(true);
        writeRecord(out, 3, 8, 0, 0);
        out.writeBoolean(false);
        // A single event whose text "/shop/cart" the reading test looks up.
        out.writeBoolean(true);
        out.writeInt(0);
        out.writeUTF("/shop/cart");
        out.writeLong(1234);
        out.writeBoolean(false);
        // The counter count, followed by that many ints.
        out.writeInt(2);
        out.writeInt(11);
        out.writeInt(12);
        // Protocol 32 added one more list; writing it for 31 would leave bytes behind, and the end
        // check in read would reject them.
        if (protocolVersion >= 32) {
            out.writeBoolean(true);
            out.writeInt(4);
            out.writeLong(44);
            out.writeBoolean(false);
        }
        // Three payloads, each with type -1, count 2 and time 500; call-tree id 9 and thread
        // manager id 3 follow only when withCallTrees is set.
        for (String payload : new String[] {"select 1", "select 2", "select 3"}) {
            out.writeBoolean(true);
            out.writeUTF(payload);
            out.writeInt(-1);
            out.writeInt(2);
            out.writeLong(500);
            if (withCallTrees) {
                out.writeLong(9);
                out.writeLong(3);
            }
        }
        out.writeBoolean(false);
        return bytes.toByteArray();
    }

    /**
     * Knows only descriptor 7, so records naming 8 or 99 exercise the unknown-descriptor path.
     */
    private static DescriptorTable descriptors() {
        DescriptorTable table = new DescriptorTable();
        table.add(new Descriptor(7, "com.acme.Shop.buy"));
        return table;
    }

    private static PayloadProbeContext read(byte[] data, int protocolVersion) throws IOException {
        PayloadProbeContext context = new PayloadProbeContext();
        ProtocolInput in = new ProtocolInput(new ByteArrayInputStream(data));
        context.read(in, new ByteList(), descriptors(), protocolVersion);
        // A -1 from read means the context consumed exactly the bytes written.
        assertEquals(-1, in.read());
        return context;
    }

    @Test
    public void readsAProbeContext() throws IOException {
        PayloadProbeContext context = read(recordedData(true, 32), 32);
        assertEquals(new HashSet<Integer>(Arrays.asList(1, 2)), context.allocations.keySet());
        assertEquals("com.acme.Shop.buy", context.allocations.get(2).getDescriptor().getText());
        assertEquals(1, context.ioAdapters.size());
        assertEquals("/shop/cart", ((EventList) context.events).events.get(0).getText());
        assertEquals(2, context.counterCount);
        assertArrayEquals(new int[] {11, 12}, (int[]) context.counters);
        assertEquals(1, context.extraRecords.size());
        assertEquals(3, context.getPayloads().size());
        BasePayloadInfo first = (BasePayloadInfo) context.getPayloads().iterator().next();
        // The leading true flag makes the payloads ReadPayloadInfoWithCallTree instances carrying
        // 9 and 3.
        assertTrue(first instanceof ReadPayloadInfoWithCallTree);
        assertEquals("select 1 -1 2 500 9 3", first.getPayload() + " " + first.getType() + " " + first.getCount() + " " + first.getTime() + " " + first.getCallTreeId() + " " + first.getThreadManagerId());
    }

    @Test
    public void protocol31HasNoExtraRecords() throws IOException {
        PayloadProbeContext context = read(recordedData(false, 31), 31);
        assertTrue(context.extraRecords.isEmpty());
        assertEquals(3, context.getPayloads().size());
        BasePayloadInfo first = (BasePayloadInfo) context.getPayloads().iterator().next();
        // Without the flag, payloads are plain ReadPayloadInfo and report call-tree id 0.
        assertEquals(com.zendeno.agent.probe.payload.ReadPayloadInfo.class, first.getClass());
        assertEquals(0, first.getCallTreeId());
    }

    @Test
    public void readsATraceEntry() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // The end of 0 written here is replaced later through setDefaultEndTime.
        writeRecord(out, 5, 7, 50000, 0);
        // Descriptor 99 is unknown, so this entry has no thread name to resolve.
        writeRecord(out, 6, 99, 50000, 90000);
        ProtocolInput in = new ProtocolInput(new ByteArrayInputStream(bytes.toByteArray()));

        TraceEntry entry = new TraceEntry(100);
        entry.read(in, descriptors(), null, 35);
        assertEquals(Long.valueOf(5), entry.threadId());
        assertEquals("com.acme.Shop.buy", entry.threadName());
        // The written start of 50000 reads back as 5, and an end of 90000 as 9 further down.
        assertEquals(5, entry.startTime());
        entry.setDefaultEndTime(8);
        assertEquals(8, entry.endTimeValue());
        // Expanding with 3 turns the written states 1 and 2, with times 70 and 90, into states 3
        // and 2 with times 5 and 190.
        entry.expand(3);
        assertArrayEquals(new byte[] {3, 2}, entry.states());
        assertArrayEquals(new int[] {5, 190}, entry.stateTimes());

        TraceEntry unknown = new TraceEntry(0);
        unknown.read(in, descriptors(), null, 35);
        // An unknown descriptor gives the name "<null>"; without expand, stateTimes returns the
        // raw times while getStateTimes stays null.
        assertEquals("<null>", unknown.threadName());
        assertEquals(9, unknown.endTimeValue());
        assertArrayEquals(new int[] {70, 90}, unknown.stateTimes());
        assertNull(unknown.getStateTimes());
    }
}
