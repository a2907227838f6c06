package com.zendeno.core.C;

public class TraceEntry extends com.zendeno.agent.probe.structures.TraceRecord implements R {
    private Long id;
    private int offset;
    private int defaultEndTime;

    public TraceEntry(int offset) {
        this.offset = offset;
    }

    public Long threadId() {
        // getId() is boxed on the first call and cached; later calls return the cached id.
        if (id == null) id = (long) getId();
        return id;
    }

    public String threadName() {
        return getDescriptor() != null ? getDescriptor().getText() : "<null>";
    }

    public int startTime() {
        // Divided by ThreadMetrics.TIME_DIVISOR, so 50000 gives 5.
        return (int) (getStartTime() / ThreadMetrics.TIME_DIVISOR);
    }

    public int endTime() {
        return (int) (getEndTime() / ThreadMetrics.TIME_DIVISOR);
    }

    public int endTimeValue() {
        final int result = endTime();
        // A zero from endTime() falls back to the value set by setDefaultEndTime.
        return result != 0 ? result : defaultEndTime;
    }

    public void setDefaultEndTime(int i) {
        defaultEndTime = i;
    }

    /**
     * Shifts each value by offset and then sets stateTimes to null, so a second call finds
     * stateTimes null.
     */
    public int[] stateTimes() {
        final int[] result = stateTimes.toArray();
        for (int i = 0; i < result.length; i++) result[i] += offset;
        stateTimes = null;
        return result;
    }

    /**
     * Also sets states to null after taking the array.
     */
    public byte[] states() {
        final byte[] result = states.toArray();
        states = null;
        return result;
    }

    public void expand(int now) {
        getStates().set(0, (byte) 3);
        final int time = startTime();
        // Uses the later of startTime() and now, minus offset.
        getStateTimes().set(0, Math.max(time, now) - offset);
    }
}
