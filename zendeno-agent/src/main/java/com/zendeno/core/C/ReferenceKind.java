package com.zendeno.core.C;

/**
 * The kinds of reference in a heap. A code is the ordinal plus one; 0 stands for no reference.
 */
public enum ReferenceKind {
    INSTANCE_FIELD("field"),
    STATIC_FIELD("static field"),
    CONSTANT("constant"),
    CLASS_ARRAY_CONTENT("array content"),
    INSTANCES("instances"),
    CLASS_LOADER("class loader"),
    INTERFACES("interface"),
    SUPERCLASS("superclass"),
    JNI_LOCAL("JNI local"),
    JAVA_FRAME("java frame"),
    NATIVE_STACK("native stack"),
    THREAD_BLOCK("thread block");

    private final String text;

    ReferenceKind(String text) {
        this.text = text;
    }

    /**
     * Fields and array contents, the references between objects themselves.
     */
    public boolean isPrimary() {
        return this == INSTANCE_FIELD || this == STATIC_FIELD || this == CLASS_ARRAY_CONTENT;
    }

    /**
     * Whether the index tells a field or a position in a list.
     */
    public boolean hasIndex() {
        return isPrimary() || this == CONSTANT || this == INTERFACES;
    }

    public int code() {
        return ordinal() + 1;
    }

    public static ReferenceKind fromCode(int code) {
        return code < 1 || code > values().length ? null : values()[code - 1];
    }

    public Label label() {
        return new Label(text);
    }

    public String toString() {
        return text;
    }
}
