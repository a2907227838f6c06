/*
 * Checks how client model objects decode the agent's binary protocol. Each test writes fields
 * through ProtocolOutput into the bytes buffer, opens a ProtocolInput over a snapshot of it, and
 * lets ThreadData, ThreadStats, Series, Hotspot, TreeNode, CallNode or DumpEntry read themselves
 * before comparing the decoded values. The written order must match the reading order exactly.
 * Several tests read a second object or a trailing value from the same input to prove that the
 * first read stopped at the right byte.
 */
package com.zendeno.core.C;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zendeno.agent.probe.Descriptor;
import com.zendeno.agent.probe.DescriptorTable;
import com.zendeno.agent.util.ProtocolInput;
import com.zendeno.core.comm.A.ProtocolConnection;
import com.zendeno.core.comm.C.ThreadState;
import com.zendeno.core.comm.ProtocolOutput;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

public class ClientModelTest {

    /**
     * JUnit runs each test on a fresh instance, so the buffer starts empty; threadStats resets it
     * because one test calls it twice.
     */
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final ProtocolOutput out = new ProtocolOutput(bytes);

    private ProtocolInput input() {
        // Copies the bytes written so far; later writes do not reach an input that was already
        // created.
        return new ProtocolInput(new ByteArrayInputStream(bytes.toByteArray()));
    }

    @Test
    public void readsThreadData() throws IOException {
        // Layout: id, name, group, a further string, start, end, one more long, a state count,
        // then byte/long pairs, an owner id, and a counted list of IdShortPair stack frames.
        out.writeId(12);
        out.writeUTF("main");
        out.writeUTF("system");
        out.writeUTF("");
        out.writeLong(50000);
        out.writeLong(90000);
        out.writeLong(700);
        out.writeInt(2);
        out.writeByte(1);
        out.writeLong(30000);
        out.writeByte(3);
        out.writeLong(125000);
        out.writeId(4);
        out.writeInt(1);
        new IdShortPair(77L, (short) 15).writeTo(out);
        ThreadData thread = new ThreadData();
        thread.readFrom(input());

        assertEquals(Long.valueOf(12), thread.threadId());
        // Times are scaled on read: 50000 becomes 5, and 30000 and 125000 become 3 and 12.
        assertEquals(5, thread.startTime());
        assertArrayEquals(new byte[] {1, 3}, thread.states());
        assertArrayEquals(new int[] {3, 12}, thread.stateTimes());
        assertEquals(Long.valueOf(4), thread.getOwnerId());
        assertEquals(Collections.singletonList(new IdShortPair(77L, (short) 15)), thread.getStackFrames());
        // Shifting by 60000 takes the end of 90000 to 30000, and the start is expected to stay at
        // 0 instead of going negative.
        thread.shiftTimes(60000);
        assertEquals(0, thread.getThreadStartTime());
        assertEquals(30000, thread.getThreadEndTime());
        assertEquals("main [system]", thread.toString());
    }

    private void writeSlot(int time, int... counts) throws IOException {
        out.writeInt(time);
        for (int count : counts) out.writeInt(count);
    }

    private void writeState(long total, int min, int max) throws IOException {
        out.writeLong(total);
        out.writeInt(min);
        out.writeInt(max);
    }

    /**
     * Writes the id, a count of 10, ENTRY_COUNT slots of a time and five counts each, then five
     * blocks of total, min and max; allMax sets the max of the last block.
     */
    private ThreadStats threadStats(int allMax) throws IOException {
        bytes.reset();
        out.writeId(99);
        out.writeInt(10);
        writeSlot(20, 5, 0, 0, 0, 5);
        // An EMPTY_MARKER slot is skipped whatever its counts hold, which is why only 3 slots
        // become samples.
        writeSlot(ThreadStats.EMPTY_MARKER, 9, 9, 9, 9, 9);
        writeSlot(10, 2, 0, 0, 0, 2);
        writeSlot(30, 3, 0, 1, 0, 3);
        // The remaining slots are filled with markers so that the reader finds the state blocks
        // where it expects them.
        for (int i = 4; i < ThreadStats.ENTRY_COUNT; i++) writeSlot(ThreadStats.EMPTY_MARKER, 0, 0, 0, 0, 0);
        writeState(1000, 5, 100);
        writeState(0, 20, 50);
        writeState(7, -1, -1);
        writeState(0, 0, 0);
        writeState(1000, 0, allMax);
        ThreadStats stats = new ThreadStats();
        stats.readFrom(input());
        return stats;
    }

    @Test
    public void computesThreadStatistics() throws IOException {
        ThreadStats stats = threadStats(40);
        assertEquals(3, stats.getSamples().length);
        // Samples come back sorted by time, so 10 comes before 20 and 30 despite the written
        // order.
        assertEquals(10, stats.getSamples()[0].getTime());
        assertEquals(1000, stats.getTotal(ThreadState.RUNNING));
        assertEquals(10, stats.getTotalCount(ThreadState.RUNNING));
        // The average is total over count: 1000 / 10 = 100.
        assertEquals(100, stats.getAverage(ThreadState.RUNNING));
        assertEquals(25, stats.getMedian(ThreadState.RUNNING));
        assertEquals(74, stats.getStdDev(ThreadState.RUNNING));
        assertEquals(3.0, stats.getRatio(ThreadState.RUNNING), 0.0);
        // the median is clamped to the minimum
        assertEquals(20, stats.getMedian(ThreadState.SLEEPING));
        // The -1 written as a minimum reads as 4294967295, the same 32-bit pattern taken as
        // unsigned.
        assertEquals(4294967295L, stats.getMin(ThreadState.BLOCKING));
        assertTrue(stats.isValid());
        // Only the last block's maximum differs between the two calls: 40 keeps the stats valid,
        // 25 does not.
        assertFalse(threadStats(25).isValid());
        // a time of 2^31 or more reads as a negative int and still sorts after the smaller times
        ThreadStats.Sample[] samples = {new ThreadStats.Sample(-10), new ThreadStats.Sample(10)};
        Arrays.sort(samples);
        assertEquals(10, samples[0].getTime());
    }

    @Test
    public void readsNothingMoreWithoutSamples() throws IOException {
        out.writeId(99);
        // With a sample count of 0 nothing else belongs to the stats, so 12345 must still be next
        // in the stream.
        out.writeInt(0);
        out.writeInt(12345);
        ProtocolInput in = input();
        ThreadStats stats = new ThreadStats();
        stats.readFrom(in);
        assertNull(stats.getSamples());
        assertEquals(0, stats.getTotal(ThreadState.ALL));
        assertEquals(12345, in.readInt());
    }

    @Test
    public void readsTelemetrySeries() throws IOException {
        out.writeLong(30000);
        // The braces hold optional styling, a hex colour and a stroke, before the label text.
        out.writeUTF("{#ff6600,dashed,}Heap");
        out.writeLong(40000);
        out.writeUTF("Used");
        ProtocolInput in = input();
        Series heap = new Series();
        heap.readFrom(in);
        // The leading long of 30000 gives index 3.
        assertEquals(3, heap.getIndex());
        assertEquals("Heap", heap.getText());
        assertEquals(new Color(255, 102, 0), heap.getColor());
        assertSame(Series.DASHED_STROKE, heap.getStroke());
        Series used = new Series();
        used.readFrom(in);
        assertEquals("Used", used.getText());
        // Without a style prefix, the series takes the API owner's colour and stroke.
        assertEquals(SeriesOwner.API.color(), used.getColor());
        assertSame(SeriesOwner.API.stroke(), used.getStroke());

        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        heap.writeTo(new DataOutputStream(saved));
        Series restored = new Series();
        // Reading the saved form with version 18 restores equality, the colour and the dashed
        // flag.
        restored.readFrom(new DataInputStream(new ByteArrayInputStream(saved.toByteArray())), 18);
        assertEquals(heap, restored);
        assertEquals(heap.getColor(), restored.getColor());
        assertTrue(restored.isDashed());

        bytes.reset();
        out.writeInt(SeriesOwner.API.code());
        out.writeInt(2);
        out.writeUTF("");
        Series old = new Series();
        // Version 17 reads an owner code instead; the API code yields the owner's text and no
        // colour.
        old.readFrom((java.io.DataInput) input(), 17);
        assertEquals(SeriesOwner.API.text(), old.getText());
        assertFalse(old.hasColor());
    }

    private void writeHotspot(int descriptorId, int count, long value) throws IOException {
        out.writeInt(descriptorId);
        out.writeInt(count);
        out.writeLong(value);
    }

    @Test
    public void readsHotspots() throws IOException {
        DescriptorTable table = new DescriptorTable();
        table.add(new Descriptor(1, "Shop.buy"));
        table.add(new Descriptor(2, "Cart.add"));
        // Each hotspot is a descriptor id, a count and a value, followed by its secondaries, each
        // announced by true with a type, and the list is closed by false.
        writeHotspot(1, 3, 500);
        out.writeBoolean(true);
        out.writeInt(6);
        writeHotspot(2, 1, 200);
        out.writeBoolean(false);
        writeHotspot(2, 8, 900);
        out.writeBoolean(false);
        ProtocolInput in = input();
        List<Hotspot> hotspots = new ArrayList<Hotspot>();
        for (int i = 0; i < 2; i++) {
            Hotspot hotspot = new Hotspot();
            hotspot.readWithSecondary(in, table);
            hotspots.add(hotspot);
        }
        Hotspot buy = hotspots.get(0);
        // toString shows the descriptor text, then the value, then the count.
        assertEquals("Shop.buy: 500, 3", buy.toString());
        Hotspot.SecondaryHotspot secondary = buy.secondaryHotspots().get(0);
        assertEquals(6, secondary.type());
        assertEquals("Cart.add", secondary.descriptor().getText());
        assertEquals(200, secondary.getValue());
        assertTrue(hotspots.get(1).secondaryHotspots().isEmpty());

        // Sorting puts the larger value first.
        Collections.sort(hotspots);
        assertEquals(900, hotspots.get(0).value());
        // Going through a ProtocolConnection resolves the same Descriptor instance that the table
        // holds.
        assertSame(table.getDescriptor(1), buy.getDescriptor(new ProtocolConnection(table)));
    }

    private void writeReference(ReferenceKind kind, long id) throws IOException {
        // Each reference is announced by a byte of 1.
        out.writeByte(1);
        new ReferenceInfo(kind, id, 0).writeTo(out);
    }

    @Test
    public void readsTrees() throws IOException {
        out.writeByte(1);
        out.writeByte(0);
        writeReference(ReferenceKind.CONSTANT, 5);
        out.writeByte(1);
        out.writeByte(1);
        out.writeByte(0);
        writeReference(ReferenceKind.JNI_LOCAL, 0);
        out.writeByte(0);
        writeReference(ReferenceKind.SUPERCLASS, 6);
        out.writeByte(0);
        out.writeByte(0);
        ReferenceWithItem prototype = new ReferenceWithItem();
        TreeNode root = new TreeNode(prototype);
        root.readFrom(input());

        // Two root children are read, the second with one child of its own; nesting shows as two
        // spaces of indent, and no class information was written, hence "<unknown class>".
        assertEquals("constant <unknown class>\nsuperclass of <unknown class>\n  JNI local\n", root.toString());
        Iterator<TreeNode> children = root.getChildren();
        TreeNode first = children.next();
        // Children are read into new ReferenceWithItem instances, not into the prototype passed to
        // the root.
        assertNotSame(prototype, first.getValue());
        assertEquals(ReferenceWithItem.class, first.getValue().getClass());
        // A reference equal in kind and id finds the existing child, while a new id adds a third
        // child.
        assertSame(first, root.findOrAddChild(new ReferenceWithItem(ReferenceKind.CONSTANT, 5L, 0, null)));
        root.findOrAddChild(new ReferenceWithItem(ReferenceKind.CONSTANT, 7L, 0, null));
        assertEquals(3, root.getChildCount());
    }

    @Test
    public void readsCallNodesAndDumpEntries() throws IOException {
        // CallNode layout: id, total, inherent time and call count.
        out.writeId(3);
        out.writeLong(900);
        out.writeLong(400);
        out.writeInt(7);
        // DumpEntry reads an int, then byte 1 with a text and byte 2; the test expects the text in
        // the first part and an empty second part.
        out.writeInt(42);
        out.writeByte(1);
        out.writeUTF("first part");
        out.writeByte(2);
        ProtocolInput in = input();
        CallNode node = new CallNode();
        node.readFrom(in);
        assertEquals("3: total: 900, inh: 400, calls: 7", node.toString());
        DumpEntry entry = new DumpEntry();
        entry.readFrom(in);
        assertEquals("42:\nfirst part\n", entry.toString());
        assertEquals("", entry.getSecond().toString());
        // A -1 here shows that both objects together consumed the whole stream.
        assertEquals(-1, in.read());
    }
}
