/*
 * Decodes a block of thread-state statistics and derives summary figures from it. readFrom fills a
 * timestamp, a sample count, up to ENTRY_COUNT per-time Sample buckets sorted by time, and one
 * StateStats per ThreadState with a total, minimum and maximum. Count, average, median, standard
 * deviation and ratio are computed lazily from the samples. They are cached in a DerivedStats that
 * replaces the state's StateStats on first use. The derived getters therefore need readFrom to
 * have run with a positive sample count, so that samples and the state's StateStats exist.
 */
package com.zendeno.core.C;

import com.zendeno.core.comm.C.ThreadState;
import com.zendeno.core.comm.Transferable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;

public class ThreadStats implements Transferable {
    public static final int ENTRY_COUNT = 23;
    /**
     * A time slot holding this value marks an unused entry, whose five counts still follow in the
     * stream.
     */
    public static final int EMPTY_MARKER = 1;

    /**
     * Shared scratch target for the counts of unused entries; nothing in this class reads its
     * contents.
     */
    private static Sample emptySample = new Sample(0);

    private long timestamp;
    private int sampleCount = 0;
    private Sample[] samples;
    private String label;
    private EnumMap<ThreadState, StateStats> stats = new EnumMap<ThreadState, StateStats>(ThreadState.class);

    public void readFrom(com.zendeno.agent.util.ProtocolInput in) throws IOException {
        timestamp = in.readId();

        sampleCount = in.readInt();
        // With a zero or negative count nothing more is read, leaving samples null and stats
        // empty.
        if (sampleCount > 0) {
            List<Sample> sampleList = new ArrayList<Sample>(ENTRY_COUNT);
            // Exactly ENTRY_COUNT entries are read, each an int time followed by five int counts,
            // so the stream stays aligned even when entries are skipped.
            for (int i = 0; i < ENTRY_COUNT; i++) {
                int time = in.readInt();
                if (time != EMPTY_MARKER) {
                    Sample entry = new Sample(time);
                    entry.readFrom(in);
                    sampleList.add(entry);
                }
                else {
                    // throw away empty entries
                    emptySample.readFrom(in);
                }
            }
            samples = sampleList.toArray(new Sample[sampleList.size()]);
            // Sorted by the unsigned time. getMedian relies on this ascending order.
            Arrays.sort(samples);

            // The five StateStats blocks follow the samples in this fixed order, each a long total
            // and two int bounds.
            stats.put(ThreadState.RUNNING, new StateStats().readFrom(in));
            stats.put(ThreadState.SLEEPING, new StateStats().readFrom(in));
            stats.put(ThreadState.BLOCKING, new StateStats().readFrom(in));
            stats.put(ThreadState.NET_IO, new StateStats().readFrom(in));
            stats.put(ThreadState.ALL, new StateStats().readFrom(in));
        }
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getSampleCount() {
        return sampleCount;
    }

    public Sample[] getSamples() {
        return samples;
    }

    /**
     * On first access, swaps the state's plain StateStats for a DerivedStats copy, so later calls
     * reuse the cached values; -1 in a cache field means not yet computed. It expects readFrom to
     * have stored a StateStats for this state.
     */
    private DerivedStats derivedFor(ThreadState state) {
        StateStats result = stats.get(state);
        if (!(result instanceof DerivedStats)) {
            result = new DerivedStats(result);
            stats.put(state, result);
        }
        return (DerivedStats) result;
    }

    public long getTotal(ThreadState state) {
        StateStats stateStats = stats.get(state);
        return stateStats == null ? 0 : stateStats.getTotal();
    }

    public long getTotalCount(ThreadState state) {
        DerivedStats derived = derivedFor(state);
        if (derived.totalCount != -1) return derived.totalCount;

        // Adds each sample's count for the state, e.g. counts 2, 3 and 5 give 10.
        long totalCount = 0L;
        for (Sample sample : samples) {
            totalCount += sample.countFor(state);
        }
        return derived.totalCount = totalCount;
    }

    public long getAverage(ThreadState state) {
        DerivedStats derived = derivedFor(state);
        if (derived.average != -1) return derived.average;

        long total = getTotal(state);
        long count = getTotalCount(state);
        // A zero count divides by 1 instead. So total 900 over count 3 gives 300, and total 900
        // over count 0 gives 900.
        return derived.average = total / (count == 0 ? 1 : count);
    }

    public long getMedian(ThreadState state) {
        DerivedStats derived = derivedFor(state);
        if (derived.median != -1) return derived.median;

        // Walks the ascending samples, accumulating counts until they reach half the total count.
        // For example, counts 2, 3 and 5 at times 10, 20 and 30 give target 5, reached at time 20.
        // Non-zero times are shifted by half the sample count, so with sampleCount 10 the median
        // is 25 before clamping.
        long target = getTotalCount(state) / 2;
        long count = 0L;
        derived.median = 0L;
        for (Sample entry : samples) {
            long time = entry.getTime();
            if (time != 0) {
                time += sampleCount / 2;
            }
            count += entry.countFor(state);
            if (count >= target) {
                derived.median = time;
                break;
            }
        }
        // don't return a median smaller than the minimum or bigger than the maximum
        if (derived.median < getMin(state)) {
            derived.median = getMin(state);
        }
        else if (derived.median > getMax(state)) {
            derived.median = getMax(state);
        }
        return derived.median;
    }

    public long getMin(ThreadState state) {
        StateStats stateStats = stats.get(state);
        return stateStats == null ? 0 : stateStats.getMin();
    }

    public long getMax(ThreadState state) {
        StateStats stateStats = stats.get(state);
        return stateStats == null ? 0 : stateStats.getMax();
    }

    /**
     * Returns the calculated standard deviation for the given state.
     * @param state the state for which to calculate the standard deviation.
     * @return the calculated standard deviation for the given state.
     */
    public long getStdDev(ThreadState state) {
        DerivedStats derived = derivedFor(state);
        if (derived.stdDev != -1) return derived.stdDev;

        long avg = getAverage(state);
        long count = getTotalCount(state);
        // Accumulates the count-weighted squared distance from the average, with times shifted as
        // in getMedian. It then divides by the total count and truncates the square root. For
        // example, with sampleCount 1 (no shift), counts 1 and 1 at times 10 and 30 and average 20
        // give sum 200, 200/2 = 100, result 10.
        long sum = 0L;
        for (Sample entry : samples) {
            long time = entry.getTime();
            if (time != 0) {
                time += sampleCount / 2;
            }
            long diff = time - avg;
            sum += entry.countFor(state) * diff * diff;
        }
        return derived.stdDev = (long) Math.sqrt(sum / (count == 0 ? 1: count));
    }

    public double getRatio(ThreadState state) {
        DerivedStats derived = derivedFor(state);
        if (derived.ratio != -1.0) return derived.ratio;

        // to avoid division by zero
        long median = getMedian(state);
        // Measures how far the maximum lies above the median relative to the median; e.g. max 40
        // and median 20 give 1.0.
        return derived.ratio = 1.0 * (getMax(state) - median) / (median == 0 ? 1 : median);
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void writeTo(com.zendeno.core.comm.ProtocolOutput out) throws IOException {
        throw new UnsupportedOperationException();
    }

    /**
     * Rejects any sample whose time exceeds the maximum recorded for ALL. Otherwise, fewer than
     * 1000 samples always pass, and larger counts pass only up to twice that maximum.
     */
    public boolean isValid() {
        for (Sample sample : samples) {
            if (sample.getTime() < 0L || sample.getTime() > getMax(ThreadState.ALL)) return false;
        }
        return sampleCount < 1000 || sampleCount <= getMax(ThreadState.ALL) * 2;
    }

    private static long toUnsigned(int i) {
        // Non-negative values are unchanged. Negative ones are offset by 2^32, e.g. -1 gives
        // 4294967295.
        return i < 0 ? 0x100000000L + i : i;
    }

    public static class Sample implements Transferable, Comparable<Sample> {
        private int time;
        private int runnable;
        private int waiting;
        private int blocked;
        private int netIo;
        private int total;

        public Sample(int time) {
            this.time = time;
        }

        public void readFrom(com.zendeno.agent.util.ProtocolInput in) throws IOException {
            runnable = in.readInt();
            waiting = in.readInt();
            blocked = in.readInt();
            netIo = in.readInt();
            total = in.readInt();
        }

        public void writeTo(com.zendeno.core.comm.ProtocolOutput out) throws IOException {
            throw new UnsupportedOperationException();
        }

        /**
         * Converts the time member into an unsigned long value.
         * @return the unsigned time member of this instance.
         */
        public long getTime() {
            return toUnsigned(time);
        }

        public int getRunnable() {
            return runnable;
        }

        public int getWaiting() {
            return waiting;
        }

        public int getBlocked() {
            return blocked;
        }

        public int getNetIo() {
            return netIo;
        }

        public int getTotal() {
            return total;
        }

        /**
         * Maps each state to its count, e.g. SLEEPING to waiting, BLOCKING to blocked and ALL to
         * total. Any other state throws IllegalArgumentException.
         */
        public int countFor(ThreadState state) {
            switch(state) {
                case ALL: return total;
                case RUNNING: return runnable;
                case SLEEPING: return waiting;
                case BLOCKING: return blocked;
                case NET_IO: return netIo;
                default: throw new IllegalArgumentException(state.toString());
            }
        }

        public int compareTo(Sample other) {
            // Compares the unsigned times that getTime() gives.
            return Long.compare(getTime(), other.getTime());
        }

        public String toString() {
            final StringBuilder sb = new StringBuilder();
            sb.append("Entry");
            sb.append("{time=").append(time);
            sb.append(", runnableCount=").append(runnable);
            sb.append(", waitingCount=").append(waiting);
            sb.append(", blockedCount=").append(blocked);
            sb.append(", netioCount=").append(netIo);
            sb.append(", totalCount=").append(total);
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * Carries total, minRaw and maxRaw over from the replaced StateStats, so getTotal, getMin and
     * getMax give the same results after the swap.
     */
    private static class DerivedStats extends StateStats {
        private long totalCount = -1L;
        private long average = -1L;
        private long median = -1L;
        private long stdDev = -1L;
        /**
         * The long -1 widens to -1.0, the sentinel that getRatio checks.
         */
        private double ratio = -1L;

        public DerivedStats(StateStats base) {
            total = base.total;
            minRaw = base.minRaw;
            maxRaw = base.maxRaw;
        }
    }

    private static class StateStats {
        long total = -1;
        protected int minRaw = -1;
        protected int maxRaw = -1;

        public StateStats readFrom(com.zendeno.agent.util.ProtocolInput in) throws IOException {
            total = in.readLong();
            minRaw = in.readInt();
            maxRaw = in.readInt();
            return this;
        }

        public long getMin() {
            return toUnsigned(minRaw);
        }

        public long getMax() {
            return toUnsigned(maxRaw);
        }

        public long getTotal() {
            return total;
        }
    }
}
