/*
 * Holds a thread's id, names, raw start, end and CPU times, and its state-change history read from
 * the protocol. The ThreadMetrics views return times divided by TIME_DIVISOR as ints. Only
 * readFrom fills in the full record, and writeTo throws. Equality and hashing use the thread id
 * alone. shiftTimes makes start and end relative to a given start, clamped at zero.
 */
package com.zendeno.core.C;

import com.zendeno.agent.util.ProtocolInput;
import com.zendeno.api.platform.structures.ThreadInfo;
import com.zendeno.core.comm.ProtocolOutput;
import com.zendeno.core.comm.Transferable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Represents the thread's name and group and the periods for each state it was in.
 */
public class ThreadData implements Transferable, ThreadInfo, ThreadMetrics {

    private Long threadId;
    private String threadName;
    private String groupName;
    private String parentName;

    private String label;

    /** Raw times; the int views divide them by TIME_DIVISOR. */
    private long startTime;
    private long endTime;
    private long cpuTime;
    private byte[] states;
    private int[] stateTimes;

    private Long ownerId;

    /**
     * Starts empty and readFrom appends to it, so reading the same instance twice piles up frames.
     */
    private List<IdShortPair> stackFrames = new ArrayList<IdShortPair>();

    public ThreadData() {
    }

    // implementation of ThreadMetrics

    @Override 
    public Long threadId() {
        return threadId;
    }

    @Override
    public int startTime() {
        // Example: a raw start of 123456789 gives 123456789 / 10000 = 12345.
        return (int) (startTime / TIME_DIVISOR);
    }

    @Override
    public int endTime() {
        return (int) (endTime / TIME_DIVISOR);
    }

    @Override
    public int endTimeValue() {
        return endTime();
    }

    public ThreadData(Long threadId, String threadName) {
        // Uses empty state arrays and zero times and owner.
        this(threadId, threadName, "", "", 0, 0, 0, new byte[0], new int[0], 0);
    }

    public ThreadData(String threadName, String groupName) {
        // Every instance built this way has id 0, so all of them compare equal.
        this(0L, threadName, groupName, "", 0, 0, 0, new byte[0], new int[0], 0);
    }

    private ThreadData(Long threadId, String threadName, String groupName, String parentName, long startTime, long endTime, long cpuTime, byte[] states, int[] stateTimes,
            long ownerId) {
        this.threadId = threadId;
        this.threadName = threadName;
        this.groupName = groupName;
        this.parentName = parentName;
        this.startTime = startTime;
        this.endTime = endTime;
        this.states = states;
        this.stateTimes = stateTimes;
        this.cpuTime = cpuTime;
        this.ownerId = ownerId;
    }

    public Long getThreadId() {
        return threadId;
    }

    public String getThreadName() {
        return threadName;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getParentName() {
        return parentName;
    }

    public long getThreadStartTime() {
        return startTime;
    }

    public long getThreadEndTime() {
        return endTime;
    }

    public long getThreadCPUTime() {
        return cpuTime;
    }

    @Override 
    public byte[] states() {
        return states;
    }

    @Override
    public int[] stateTimes() {
        return stateTimes;
    }
    
    public String threadName() {
        return threadName;
    }

    public Long getOwnerId() {
        return ownerId;
    }

    public void shiftTimes(long startTime) {
        // times are clamped at zero
        this.startTime -= startTime;
        // Example: start 500 shifted by 800 gives -300, which is clamped to 0.
        if (this.startTime < 0) {
            this.startTime = 0;
        }
        this.endTime -= startTime;
        if (this.endTime < 0) {
            this.endTime = 0;
        }
    }

    public List<IdShortPair> getStackFrames() {
        return stackFrames;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || (!(obj instanceof ThreadData))) {
            return false;
        }

        return ((ThreadData) obj).getThreadId().equals(threadId);
    }

    @Override
    public int hashCode() {
        return threadId.hashCode();
    }

    public void setEndTime(long lastStateChangeTimestamp) {
        // Stores the value raw; only the ThreadMetrics getters scale it.
        endTime = lastStateChangeTimestamp;
    }

    // Transferable:

    public void writeTo(ProtocolOutput output) throws IOException {
        throw new UnsupportedOperationException();
    }

    public void readFrom(ProtocolInput input) throws IOException {
        threadId = input.readId();
        threadName = input.readUTF();
        groupName = input.readUTF();
        parentName = input.readUTF();
        startTime = input.readLong();
        endTime = input.readLong();
        cpuTime = input.readLong();
        // Wire order: id, three UTF strings, three longs, a state count, byte and long pairs,
        // owner id, then the frame count and frames. State times are scaled here, while start and
        // end stay raw.
        int numberOfStateChanges = input.readInt();
        states = new byte[numberOfStateChanges];
        stateTimes = new int[numberOfStateChanges];
        for (int i = 0; i < numberOfStateChanges; i++) {
            states[i] = input.readByte();
            // scale the time by TIME_DIVISOR
            stateTimes[i] = (int) (input.readLong() / TIME_DIVISOR);
        }
        ownerId = input.readId();
        int numberOfStackFrames = input.readInt();
        for (int i = 0; i < numberOfStackFrames; i++) {
            IdShortPair sf = new IdShortPair();
            sf.readFrom(input);
            stackFrames.add(sf);
        }
    }

    public String toString() {
        // The label is built once and cached. A null group returns the bare name without caching
        // it.
        if (label == null) {
            if (groupName == null)
                return threadName;
            label = threadName + " [" + groupName + "]";
        }
        return label;
    }

}
