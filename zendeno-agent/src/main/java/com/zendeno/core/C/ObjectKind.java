package com.zendeno.core.C;

/**
 * The kinds of object in a heap. A code is the ordinal plus one; 0 stands for no object.
 */
public enum ObjectKind {
    INSTANCE_OF_CLASS,
    CONCRETE_CLASS,
    OBJECT_ARRAY,
    BOOLEAN_ARRAY,
    BYTE_ARRAY,
    CHAR_ARRAY,
    SHORT_ARRAY,
    INT_ARRAY,
    FLOAT_ARRAY,
    LONG_ARRAY,
    DOUBLE_ARRAY;

    /**
     * Whether the kind alone names the type: every kind but instances and object arrays, whose
     * type needs the class id.
     */
    public boolean isSingleton() {
        return this != INSTANCE_OF_CLASS && this != OBJECT_ARRAY;
    }

    public int code() {
        return ordinal() + 1;
    }

    public static ObjectKind fromCode(int code) {
        return code < 1 || code > values().length ? null : values()[code - 1];
    }
}
