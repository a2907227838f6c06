/*
 * Answers descriptor lookups for a connection. Ids go to the DescriptorTable it was given. Object
 * descriptors do not use the table: each call builds a new ObjectRef from the kind and id.
 */
package com.zendeno.core.comm.A;

import com.zendeno.agent.probe.DescriptorTable;
import com.zendeno.api.platform.connection.Connection;
import com.zendeno.api.platform.descriptors.Descriptor;
import com.zendeno.core.C.ObjectKind;
import com.zendeno.core.C.ObjectRef;

/**
 * A connection whose descriptors come from the table the protocol filled.
 */
public class ProtocolConnection implements Connection {

    private final DescriptorTable descriptorTable;

    public ProtocolConnection(DescriptorTable descriptorTable) {
        this.descriptorTable = descriptorTable;
    }

    public Descriptor getDescriptorById(int id) {
        return descriptorTable.getDescriptor(id);
    }

    public Descriptor getObjectDescriptor(ObjectKind kind, long id) {
        return new ObjectRef(kind, id);
    }
}
