package com.zendeno.agent.util.B.A;

/**
 * The probe call trees sent to the client.
 */
public interface U {
}
