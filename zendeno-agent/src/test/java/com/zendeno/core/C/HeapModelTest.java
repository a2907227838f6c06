/*
 * Tests class dumps, reference descriptions, reference summaries, object names and array value
 * reads against an in-memory heap snapshot. The constructor builds Shop and Base, gives Shop two
 * static and two instance fields, and registers a dump for Base by name. Class dumps are written
 * through the shared byte buffer and read back through a heap source built over those bytes. The
 * fake heap's storesAllValues answer is the marked field, so shopDump sets it before writing and
 * reading.
 */
package com.zendeno.core.C;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zendeno.agent.util.ProtocolInput;
import com.zendeno.core.A.A.C.HeapLookup;
import com.zendeno.core.D.HeapEntry;
import com.zendeno.core.D.HeapSnapshot;
import com.zendeno.core.D.ReferenceVisitor;
import com.zendeno.core.comm.ProtocolOutput;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;

/**
 * Plays the heap snapshot: a class lookup and a heap over maps, whose stored ids are 1000 above
 * its own and whose index of an id is ten times the id.
 */
public class HeapModelTest {

    private final HeapObject base = new HeapObject(200, "com.acme.Base", null, 16);
    /**
     * Shop names Base as its superclass, and Base is looked up by id 200, which is why
     * followsReferences expects a SUPERCLASS reference to 200.
     */
    private final HeapObject shop = new HeapObject(100, "com.acme.Shop", "com.acme.Base", 24);
    private final Map<Long, HeapObject> classes = new HashMap<Long, HeapObject>();
    /**
     * Backed by HashMap.get, so an id missing from classes, such as 999, looks up to null, which
     * the describe tests expect to show as <unknown class>.
     */
    private final HeapLookup<HeapObject> lookup = classes::get;
    private final Map<Object, ClassDump> classDumps = new HashMap<Object, ClassDump>();
    private boolean marked;
    /**
     * Both the writer and each reader built by input() use this buffer, so bytes are read back in
     * the order they were written until shopDump resets it.
     */
    private ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final ProtocolOutput out = new ProtocolOutput(bytes);
    /**
     * Set by input() and handed out by the fake heap's getSource, so the heap always reports the
     * most recent reader.
     */
    private com.zendeno.core.D.C.HeapSource source;

    private final HeapSnapshot heap = new HeapSnapshot() {
        public long toHeapId(long id) { return id - 1000; }
        public long toStoredId(long id) { return id + 1000; }
        public com.zendeno.core.D.C.HeapSource getSource() { return source; }
        public boolean storesAllValues() { return marked; }
        // Gives the numbers updateToIndex is checked against: id 5 becomes 50 and 401 becomes
        // 4010.
        public long toIndex(long id) { return id * 10; }
        public int getPosition(long id) { return 0; }
        public Map getClasses() { return classDumps; }
    };

    public HeapModelTest() {
        classes.put(100L, shop);
        classes.put(200L, base);
        // A STATIC_FIELD reference's index is a position in this list, so index 0 is count and
        // index 1 is name, while index 2 is past its end.
        shop.staticFields().add(new FieldInfo("count", "I", shop));
        shop.staticFields().add(new FieldInfo("name", "Ljava/lang/String;", shop));
        // The field id is declared by Base rather than Shop, which later adds the "(declared by
        // com.acme.Base)" suffix to its description.
        shop.instanceFields().add(new FieldInfo("id", "J", base));
        shop.instanceFields().add(new FieldInfo("total", "I", shop));
        // Base's dump carries id 200 and is filed under its class name in the map the fake heap
        // returns from getClasses.
        ClassDump baseDump = new ClassDump(lookup);
        baseDump.setId(200);
        classDumps.put("com.acme.Base", baseDump);
    }

    /**
     * Builds a new reader over everything written since the last reset, starting at the first
     * byte, and records it as the heap's source.
     */
    private ProtocolInput input() {
        source = new com.zendeno.core.D.C.HeapSource(new ByteArrayInputStream(bytes.toByteArray()), heap);
        return source;
    }

    /** The class Shop with its loader, two interfaces, a constant and its static values, written and read back. */
    private ClassDump shopDump(boolean marked) throws IOException {
        ClassDump written = new ClassDump(lookup);
        // Shop's class id, whereas the dump's own id is 5, so the visitor reports "class 5".
        written.classId = 100;
        written.setId(5);
        written.getClassLoader().setId(500);
        written.getInterfaces().addAll(Arrays.asList(new IdEntry(400L), new IdEntry(401L)));
        written.getConstants().add(new ConstantDump(300));
        // The two static values line up with count and name: 7 is a plain int, and 600 is a
        // reference.
        written.data.addAll(Arrays.asList(7, 600L));
        // Set before writing, because storesAllValues is consulted while the dump is written and
        // read.
        this.marked = marked;
        // Clears earlier writes so the reader starts at this dump's first byte.
        bytes.reset();
        written.writeTo(heap, out);
        return new ClassDump(lookup, heap, input());
    }

    @Test
    public void readsClassRecords() throws IOException {
        ClassDump read = shopDump(true);
        assertEquals(100, read.classId());
        assertEquals(5, read.getId());
        assertEquals(Long.valueOf(500), read.getClassLoader().getId());
        assertEquals(Long.valueOf(401), read.getInterfaces().get(1).getId());
        assertEquals(Long.valueOf(300), read.getConstants().get(0).getId());
        assertEquals(Arrays.<Object>asList(7, 600L), read.getData());
        assertTrue(read.isMarked());
        // A class dump is an instance of java.lang.Class, not of Shop.
        assertEquals("java.lang.Class", read.getClassName());

        // With storesAllValues false, the int static value comes back null, while the reference
        // 600 survives.
        assertEquals(Arrays.<Object>asList(null, 600L), shopDump(false).getData());
    }

    @Test
    public void followsReferences() throws IOException {
        ClassDump read = shopDump(true);
        assertTrue(read.hasReferences());
        final List<Object> visited = new ArrayList<Object>();
        read.visitReferences(new ReferenceVisitor() {
            public void visitItem(HeapEntry item, int index) { visited.add("class " + item.getId()); }
            public void visitReference(HeapEntry item, Long id, boolean flag, int index) { visited.add(id); }
        });
        // Expected order is the item itself, then the static reference, the constant, both
        // interfaces in order, and the loader last.
        assertEquals(Arrays.<Object>asList("class 5", 600L, 300L, 400L, 401L, 500L), visited);

        Map<Long, String> referrers = new TreeMap<Long, String>();
        // 999 is referenced nowhere and should add nothing, and 400 is left out on purpose so that
        // only interface index 1 is checked.
        for (long id : new long[] {600, 300, 401, 500, 200, 999}) {
            List<ReferenceWithItem> references = new ArrayList<ReferenceWithItem>();
            read.addReferencesTo(id, references);
            for (ReferenceWithItem reference : references) {
                assertEquals(Long.valueOf(100), reference.objectId());
                referrers.put(id, reference.kind().name() + " " + reference.index());
            }
        }
        // The TreeMap sorts by id. 600 is STATIC_FIELD 1 because it is the second static value,
        // and 401 is INTERFACES 1 as the second interface.
        assertEquals("{200=SUPERCLASS 0, 300=CONSTANT 0, 401=INTERFACES 1, 500=CLASS_LOADER 0, 600=STATIC_FIELD 1}", referrers.toString());

        // Taken before updateToIndex; the checks below expect the clone to keep ids 300 and 401
        // while the original is rewritten.
        ClassDump original = (ClassDump) read.clone();
        read.updateToIndex(heap);
        assertEquals(Long.valueOf(300), original.getConstants().get(0).getId());
        assertEquals(Long.valueOf(401), original.getInterfaces().get(1).getId());
        assertEquals(50, read.getId());
        // 600 times 10 gives 6000, as a Long.
        assertEquals(6000L, read.getData().get(1));
        assertEquals(Long.valueOf(3000), read.getConstants().get(0).getId());
        assertEquals(Long.valueOf(4010), read.getInterfaces().get(1).getId());
        assertEquals(Long.valueOf(5000), read.getClassLoader().getId());
    }

    @Test
    public void skipsStaticValuesThatWereNotStored() throws IOException {
        ClassDump read = shopDump(true);
        // Removes by position, so the reference 600 goes and only 7 is left.
        read.data.remove(1);
        // A loader id of 0 counts as no loader, which hasReferences is expected to treat as no
        // reference.
        read.getClassLoader().setId(0);
        read.getConstants().clear();
        read.getInterfaces().clear();
        assertFalse(read.hasReferences());
        List<ReferenceWithItem> references = new ArrayList<ReferenceWithItem>();
        read.addReferencesTo(600, references);
        assertTrue(references.isEmpty());
        read.updateToIndex(heap);
        // After updateToIndex, the test expects two slots again, with the removed one now null.
        assertEquals(Arrays.<Object>asList(7, null), read.getData());
    }

    private static String text(Label label) {
        // Joins plain text and markup with " | " so one assertion can check both.
        return label.text() + " | " + label.markup();
    }

    @Test
    public void labelsAClassAndItsReferences() throws IOException {
        ClassDump read = shopDump(true);
        ReferenceInfo count = new ReferenceInfo(ReferenceKind.STATIC_FIELD, 100L, 0);
        ReferenceInfo name = new ReferenceInfo(ReferenceKind.STATIC_FIELD, 100L, 1);
        assertEquals("<html>static int <b>count</b>", read.describeReference(count));
        // Passing true adds "of class com.acme.Shop" to the markup but not to the plain text.
        assertEquals("name | static {name:bold} of class com.acme.Shop", text(read.referenceLabel(name, true)));
        assertEquals("count | static {count:bold}", text(read.referenceKind(count, true, false)));
        assertEquals("class {com.acme.Shop:bold}", read.describe(true));
        // Each entry holds describeReference, the referenceKind text, and the label's text and
        // markup, for the kind at the same position in kinds.
        String[] expected = {
            "constant | constant | constant | constant of class com.acme.Shop",
            "classloader | classloader | class loader | classloader class com.acme.Shop",
            "superclass | superclass | superclass | superclass class com.acme.Shop",
            "implemented interface | implements interface | interface | implements interface class com.acme.Shop"};
        ReferenceKind[] kinds = {ReferenceKind.CONSTANT, ReferenceKind.CLASS_LOADER, ReferenceKind.SUPERCLASS, ReferenceKind.INTERFACES};
        for (int i = 0; i < kinds.length; i++) {
            ReferenceInfo reference = new ReferenceInfo(kinds[i], 100L, 0);
            assertEquals(expected[i], read.describeReference(reference) + " | " + read.referenceKind(reference, true, false).text() + " | " + text(read.referenceLabel(reference, true)));
        }
        // A kind that a class dump does not hold yields null.
        assertNull(read.describeReference(new ReferenceInfo(ReferenceKind.JAVA_FRAME, 1L, 0)));
    }

    @Test
    public void describesReferences() throws IOException {
        // Field index 0 is id, declared by Base, so both forms add the declaring class, and the
        // markup sets that part in grey (128,128,128).
        assertEquals("field id of com.acme.Shop (declared by com.acme.Base) | field {id:bold} of com.acme.Shop {(declared by com.acme.Base):f:(128,128,128)}",
            text(new ReferenceInfo(ReferenceKind.INSTANCE_FIELD, 100L, 0).description(lookup, null)));
        // total is declared by Shop itself, so no suffix is added.
        assertEquals("field total of com.acme.Shop", new ReferenceInfo(ReferenceKind.INSTANCE_FIELD, 100L, 1).description(lookup, null).text());
        // Index 2 is past Shop's two static fields, and the expected text keeps two spaces before
        // "of".
        assertEquals("<unknown field>  of com.acme.Shop", new ReferenceInfo(ReferenceKind.STATIC_FIELD, 100L, 2).description(lookup, null).text());
        assertEquals("<unknown class>", new ReferenceInfo(ReferenceKind.STATIC_FIELD, 999L, 0).description(lookup, null).text());
        assertEquals("constant <unknown class>", new ReferenceInfo(ReferenceKind.CONSTANT, 999L, 0).toString());
        ReferenceInfo constant = new ReferenceInfo(ReferenceKind.CONSTANT, 100L, 0);
        // Without a lookup, toString cannot name even a known class such as 100.
        assertEquals("constant <unknown class>", constant.toString());
        assertEquals("constant com.acme.Shop", constant.description(lookup, null).text());
        // set returns the same object, so the call can be chained, and INTERFACES names the class
        // the id refers to.
        assertEquals("interface of com.acme.Base", constant.set(ReferenceKind.INTERFACES, 200L, 0).description(lookup, null).text());
        Map<Long, ThreadData> threads = Collections.singletonMap(7L, new ThreadData(7L, "main"));
        assertEquals("java frame of thread main", new ReferenceInfo(ReferenceKind.JAVA_FRAME, 7L, 0).description(lookup, threads).text());
        // Thread 8 is absent from the map, so it shows as <system thread>.
        assertEquals("thread block of <system thread>", new ReferenceInfo(ReferenceKind.THREAD_BLOCK, 8L, 0).description(lookup, threads).text());
        assertEquals("instances", new ReferenceInfo(ReferenceKind.INSTANCES, 100L, 0).description(lookup, threads).text());

        ReferenceInfo reference = new ReferenceInfo(ReferenceKind.INTERFACES, 401L, 1);
        reference.writeTo(out);
        // The empty marker sits between the two records, so the reads below must come in the same
        // order.
        ReferenceInfo.writeEmpty(out);
        ObjectRef ref = new ObjectRef(ObjectKind.OBJECT_ARRAY, 100L);
        ref.writeTo(out);
        ProtocolInput in = input();
        ReferenceInfo readReference = new ReferenceInfo();
        readReference.readFrom(in);
        assertEquals(reference, readReference);
        readReference.readFrom(in);
        // Reading the empty marker leaves the kind null.
        assertNull(readReference.kind());
        ObjectRef readRef = new ObjectRef();
        readRef.readFrom(in);
        assertEquals(ref, readRef);
    }

    @Test
    public void namesObjects() {
        assertEquals("java.lang.Class", new ObjectRef(ObjectKind.CONCRETE_CLASS, 1L).getName(null));
        assertEquals("int[ ]", new ObjectRef(ObjectKind.INT_ARRAY, 1L).getName(null));
        // Class id 0 gives the placeholder <class>, while unknown id 100 with no lookup gives
        // <unknown class>.
        assertEquals("<class>[ ]", new ObjectRef(ObjectKind.OBJECT_ARRAY, 0L).getName(null));
        ObjectRef array = new ObjectRef(ObjectKind.OBJECT_ARRAY, 100L);
        assertEquals("<unknown class>[ ]", array.getName(null));
        assertEquals("com.acme.Shop[ ]", array.getName(lookup));
        ObjectRef instance = new ObjectRef(ObjectKind.INSTANCE_OF_CLASS, 100L);
        assertTrue(instance.isOrdinaryInstance(null));
        // With no lookup, an instance has no name at all, yet a lookup that finds nothing gives
        // <unknown class>.
        assertNull(instance.getName(null));
        assertEquals("<unknown class>", instance.getName(id -> null));
        assertEquals("com.acme.Shop", instance.getName(lookup));
        assertTrue(instance.isOrdinaryInstance(lookup));
        // For INT_ARRAY, equality and hash ignore the id: ids 1 and 2 compare equal.
        assertEquals(new ObjectRef(ObjectKind.INT_ARRAY, 1L), new ObjectRef(ObjectKind.INT_ARRAY, 2L));
        assertEquals(new ObjectRef(ObjectKind.INT_ARRAY, 1L).hashCode(), new ObjectRef(ObjectKind.INT_ARRAY, 2L).hashCode());
    }

    /**
     * A minimal heap entry with only an id and a size, for feeding summaries.
     */
    private static HeapEntry item(final long id, final int size) {
        return new HeapEntry() {
            public long getId() { return id; }
            public int getSize() { return size; }
        };
    }

    @Test
    public void summarizesReferences() throws IOException {
        ReferenceSummary summary = new ReferenceSummary(ReferenceKind.CONSTANT, 100L, 0);
        // Without filtering, every add counts, including the duplicate and the null, so the count
        // is 3 and the size is 24 + 24 = 48, the null adding nothing.
        summary.add(false, item(1, 24));
        summary.add(false, item(1, 24));
        summary.add(false, null);
        assertEquals(3, summary.getCount());
        assertEquals(48, summary.getSize());

        ReferenceSummary approximate = new ReferenceSummary(ReferenceKind.CONSTANT, 100L, 0);
        approximate.add(true, item(1, 24));
        approximate.add(true, item(1, 24));
        // With filtering on, the second item with id 1 is skipped: ids 1, 1 and 2 count as 2.
        approximate.add(true, item(2, 8));
        assertEquals(2, approximate.getCount());
        // Forgets the ids already seen, so id 1 counts again and the count becomes 3.
        approximate.clearFilter();
        approximate.add(true, item(1, 24));
        assertEquals(3, approximate.getCount());

        Map<String, String> attributes = new TreeMap<String, String>();
        summary.putAttributes(attributes, lookup, null);
        // referenceName comes from the lookup, and the TreeMap keeps the keys sorted.
        assertEquals("{count=3, referenceName=constant com.acme.Shop, referenceType=constant, sizeBytes=48}", attributes.toString());
        Map<String, String> unnamed = new TreeMap<String, String>();
        new ReferenceSummary(ReferenceKind.JNI_LOCAL, 0L, 0).putAttributes(unnamed, lookup, null);
        // JNI_LOCAL with id 0 produces no referenceName key.
        assertEquals("{count=0, referenceType=JNI local, sizeBytes=0}", unnamed.toString());

        summary.writeTo(out);
        ReferenceInfo.writeEmpty(out);
        ProtocolInput in = input();
        ReferenceSummary read = new ReferenceSummary();
        read.readFrom(in);
        assertEquals(48, read.getSize());
        assertEquals(3, read.getCount());
        // Reading the summary stops exactly at the empty marker, whose first byte is 0.
        assertEquals(0, in.readByte());
    }

    @Test
    public void readsArrayValues() throws IOException {
        out.writeBoolean(true);
        out.writeChar('z');
        out.writeFloat(1.5f);
        out.writeDouble(2.5);
        out.writeByte(-3);
        out.writeShort(300);
        out.writeLong(1L << 40);
        out.writeId(77);
        // One value per kind in the order of kinds below, followed by MAX_ELEMENTS ints.
        for (int i = 0; i < ArrayElementItem.MAX_ELEMENTS; i++) out.writeInt(i);
        ProtocolInput in = input();
        ArrayList<Object> values = new ArrayList<Object>();
        ObjectKind[] kinds = {ObjectKind.BOOLEAN_ARRAY, ObjectKind.CHAR_ARRAY, ObjectKind.FLOAT_ARRAY, ObjectKind.DOUBLE_ARRAY,
            ObjectKind.BYTE_ARRAY, ObjectKind.SHORT_ARRAY, ObjectKind.LONG_ARRAY, ObjectKind.OBJECT_ARRAY};
        for (ObjectKind kind : kinds) {
            assertEquals(1, ArrayElementItem.readValues(in, values, kind, 1));
        }
        // Each kind is boxed to its own type, and OBJECT_ARRAY reads an id as a Long.
        assertArrayEquals(new Object[] {true, 'z', 1.5f, 2.5, (byte) -3, (short) 300, 1L << 40, 77L}, values.toArray());

        values.clear();
        // 10002 ints are asked for but only MAX_ELEMENTS are read. The checks fit a limit of
        // 10000: 10002 - 10000 leaves "2 more elements", appended after the last value.
        assertEquals(ArrayElementItem.MAX_ELEMENTS, ArrayElementItem.readValues(in, values, ObjectKind.INT_ARRAY, 10002));
        assertEquals(9999, values.get(9999));
        assertEquals("2 more elements", values.get(10000));
        // End of stream shows that the reader stopped at the limit and did not try to read the two
        // elements it skipped.
        assertEquals(-1, in.read());
    }
}
