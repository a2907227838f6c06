package com.zendeno.core.comm;

import com.zendeno.agent.util.ProtocolInput;

import java.io.IOException;

/**
 * A value that travels over the protocol. readFrom reads in the order writeTo writes.
 */
public interface Transferable {

    void readFrom(ProtocolInput in) throws IOException;

    void writeTo(ProtocolOutput out) throws IOException;
}
