package com.zendeno.core.C;

public class TraceEntry extends com.zendeno.agent.probe.structures.D implements R {
    private Long id;
    private int offset;
    private int defaultLine;

    public TraceEntry(int offset) {
        this.offset = offset;
    }

    public Long 古() {
        // 叶() is boxed on the first call and cached; later calls return the cached id.
        if (id == null) id = (long) 叶();
        return id;
    }

    public String 叢() {
        return 右() != null ? 右().getText() : "<null>";
    }

    public int 句() {
        // Divided by 10000, so 50000 gives 5.
        return (int) (叧() / 10000);
    }

    public int 口() {
        return (int) (叵() / 10000);
    }

    public int 叡() {
        final int result = 口();
        // A zero from 口() falls back to the value set by 叭.
        return result != 0 ? result : defaultLine;
    }

    public void 叭(int i) {
        defaultLine = i;
    }

    /**
     * Shifts each value by offset and then sets ℯ to null, so a second call finds ℯ null.
     */
    public int[] 叠() {
        final int[] result = ℯ.F();
        for (int i = 0; i < result.length; i++) result[i] += offset;
        ℯ = null;
        return result;
    }

    /**
     * Also sets ℭ to null after taking the array.
     */
    public byte[] 另() {
        final byte[] result = ℭ.A();
        ℭ = null;
        return result;
    }

    public void expand(int now) {
        叩().Q(0, (byte) 3);
        final int time = 句();
        // Uses the later of 句() and now, minus offset.
        叱().X(0, Math.max(time, now) - offset);
    }
}
