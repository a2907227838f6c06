package com.zendeno.core.comm.C;

/**
 * The thread states that statistics are kept for; ALL covers every state.
 */
public enum ThreadState {
    RUNNING, SLEEPING, BLOCKING, NET_IO, ALL
}
