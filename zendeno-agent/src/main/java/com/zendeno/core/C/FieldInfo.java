/*
 * Describes one field of a heap class and reads or writes its value by the first character of its
 * type signature. Each of the eight primitive letters selects the matching typed read or write.
 * Any other signature is handled as an id, read with readId and written as a Long with writeId.
 * The declaring class lets inherited fields name where they come from.
 */
package com.zendeno.core.C;

import com.zendeno.agent.util.ProtocolInput;
import com.zendeno.core.comm.ProtocolOutput;

import java.io.IOException;

/**
 * A field: its name, its type signature ("I", "Ljava/lang/String;") and the class declaring it. A
 * reference travels as an id.
 */
public class FieldInfo {
    private final String name;
    private final String signature;
    private final HeapObject declaringClass;

    public FieldInfo(String name, String signature, HeapObject declaringClass) {
        this.name = name;
        this.signature = signature;
        this.declaringClass = declaringClass;
    }

    public String fieldName() {
        return name;
    }

    public HeapObject declaringClass() {
        return declaringClass;
    }

    /**
     * Whether the field holds a reference.
     */
    public boolean isReference() {
        // An empty signature makes charAt throw StringIndexOutOfBoundsException; a primitive
        // letter gives false.
        char type = signature.charAt(0);
        return type == 'L' || type == '[';
    }

    public Object readValue(ProtocolInput in) throws IOException {
        switch (signature.charAt(0)) {
            case 'Z': return in.readBoolean();
            case 'B': return in.readByte();
            case 'C': return in.readChar();
            case 'S': return in.readShort();
            case 'I': return in.readInt();
            case 'J': return in.readLong();
            case 'F': return in.readFloat();
            case 'D': return in.readDouble();
            // Any signature that is not primitive, both 'L' and '[', comes back as an id.
            default: return in.readId();
        }
    }

    /**
     * value must be the boxed type that readValue returns for the same signature, or the cast
     * throws ClassCastException; a null value throws NullPointerException on unboxing.
     */
    public void writeValue(ProtocolOutput out, Object value) throws IOException {
        switch (signature.charAt(0)) {
            case 'Z': out.writeBoolean((Boolean) value); break;
            case 'B': out.writeByte((Byte) value); break;
            case 'C': out.writeChar((Character) value); break;
            case 'S': out.writeShort((Short) value); break;
            case 'I': out.writeInt((Integer) value); break;
            case 'J': out.writeLong((Long) value); break;
            case 'F': out.writeFloat((Float) value); break;
            case 'D': out.writeDouble((Double) value); break;
            // A reference id is cast to Long and written as a long.
            default: out.writeId((Long) value);
        }
    }

    public String signature() {
        return signature;
    }
}
