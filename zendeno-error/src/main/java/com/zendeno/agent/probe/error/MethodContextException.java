/*
 * Carries a checked exception whose message gains a method location once setContext supplies both
 * an owner and a MethodInfo. Until then, getMessage returns the plain message. The location shows
 * the method name and the argument types that ASM decodes from the descriptor.
 */
package com.zendeno.agent.probe.error;

import org.objectweb.asm.Type;

import com.zendeno.agent.probe.transform.model.method.MethodInfo;

/**
 * An exception whose message can be prefixed with the owner and signature
 * of the method in which it occurred.
 */
public class MethodContextException extends Exception {
    private String owner;
    private MethodInfo method;

    /**
     * Joins the declaring enum's simple name and the constant name, giving for example
     * TimeUnit.SECONDS.
     */
    public static String describeEnum(Enum<?> value) {
        return value.getDeclaringClass().getSimpleName() + "." + value.name();
    }

    public MethodContextException(String message) {
        super(message);
    }

    public void setContext(String owner, MethodInfo method) {
        this.owner = owner;
        this.method = method;
    }

    @Override
    public String getMessage() {
        // Both parts must be set, so one null value falls back to the bare message.
        if ((owner == null) || (method == null)) {
            return super.getMessage();
        }
        StringBuilder builder = new StringBuilder();
        builder.append("In ").append(owner).append(".").append(method.getName())
                .append("(");
        // Only argument types are listed, and the return type is dropped. For the descriptor
        // (ILjava/lang/String;)V this reads int, java.lang.String.
        Type[] argumentTypes = Type.getArgumentTypes(method.getDescriptor());
        for (int i = 0; i < argumentTypes.length; i++) {
            builder.append(argumentTypes[i].getClassName());
            if (i < argumentTypes.length - 1) {
                builder.append(", ");
            }
        }
        builder.append("):\n");
        builder.append(super.getMessage());
        return builder.toString();
    }
}
