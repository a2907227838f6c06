package com.zendeno.core.C;

/**
 * Anything that can be time-wise related to threads: they have a start, end and an array of state times.
 */
public interface ThreadMetrics {

    /**
     * Raw times are divided by this for the int views. For example, 1,230,000 becomes 123.
     */
    public final static long TIME_DIVISOR = 10000L;
    
    Long threadId();
    
    String threadName();
    
    int startTime();
    
    int endTime();
    
    int endTimeValue(); 
    
    int[] stateTimes();
    
    byte[] states();
    
}
