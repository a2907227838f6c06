package com.zendeno.agent.util.B.A;

/**
 * The probe call trees sent to the client, none at first.
 */
public class W implements U {
}
