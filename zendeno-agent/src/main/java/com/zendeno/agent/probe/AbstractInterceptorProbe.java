/*
 * Base for interceptor probes. It supplies stdout tracing for method entry, normal exit and
 * exception exit, and shared empty parameter arrays. It also supplies defaults for the
 * instrumentation type and the text shown for objects with no recorded creation, which subclasses
 * may override.
 */
package com.zendeno.agent.probe;

import com.zendeno.api.agent.probe.InterceptorProbe;

import java.util.Arrays;

public abstract class AbstractInterceptorProbe extends AbstractProbe implements InterceptorProbe {

	protected static int COLOR_GREEN = 0xff00c400;
	protected static int COLOR_BLUE = 0xff0000dc;
	protected static int COLOR_GREEN_VARIANT = 0xffc8ff64;
	protected static int COLOR_BLUE_VARIANT = 0xff64c8ff;

	/**
	 * Shared zero-length arrays, reusable wherever an empty list of parameter types or arguments
	 * is needed.
	 */
	protected static final Class[] CLASSES_NO_PARAMETERS = new Class[0];
	protected static final Object[] OBJECTS_NO_PARAMETERS = new Object[0];

	/**
	 * The two values getInstrumentationType may return; ProbeAdapter uses INSTR_TYPE_INNER for
	 * probes outside this class.
	 */
	public static final int INSTR_TYPE_INNER = 1;
	public static final int INSTR_TYPE_OUTER = 2;

	/**
	 * Prints one labelled line per argument to System.out, then a blank line. parameters must be
	 * non-null, because Arrays.asList rejects a null array.
	 */
	protected void debugEnter(String declaringClass, String methodName, String methodSignature, Object target, Object[] parameters) {
		System.out.println("annotation enter with ");
		System.out.println("  type " + getClass().getName());
		System.out.println("  declaringClass " + declaringClass);
		System.out.println("  methodName " + methodName);
		System.out.println("  methodSignature " + methodSignature);
		System.out.println("  object " + target);
		System.out.println("  parameters " + Arrays.asList(parameters));
		System.out.println();
	}

	protected void debugExit(String declaringClass, String methodName, String methodSignature, Object target, Object value) {
		System.out.println("annotation exit with ");
		System.out.println("  type " + getClass().getName());
		System.out.println("  declaringClass " + declaringClass);
		System.out.println("  methodName " + methodName);
		System.out.println("  methodSignature " + methodSignature);
		System.out.println("  object " + target);
		System.out.println("  return value " + value);
		System.out.println();
	}

	protected void debugExceptionExit(String declaringClass, String methodName, String methodSignature, Object target, Throwable throwable) {
		System.out.println("annotation exception exit with ");
		System.out.println("  type " + getClass().getName());
		System.out.println("  declaringClass " + declaringClass);
		System.out.println("  methodName " + methodName);
		System.out.println("  methodSignature " + methodSignature);
		System.out.println("  object " + target);
		System.out.println("  throwable " + throwable);
		System.out.println();
	}

	/**
	 * Defaults to INSTR_TYPE_INNER; a subclass returns INSTR_TYPE_OUTER to change what
	 * ProbeAdapter reports for it.
	 */
	public int getInstrumentationType() {
		return INSTR_TYPE_INNER;
	}

	public String getUnrecordedCreationText(Object object) {
		return "<no creation info available>";
	}
}
