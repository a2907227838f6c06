package com.zendeno.agent.probe.transform.model.method;

/**
 * A method by its name and its descriptor, e.g. "buy" and "(ILjava/lang/String;)V".
 */
public class MethodInfo {
    private final String name;
    private final String descriptor;

    public MethodInfo(String name, String descriptor) {
        this.name = name;
        this.descriptor = descriptor;
    }

    public String getName() {
        return name;
    }

    public String getDescriptor() {
        return descriptor;
    }
}
