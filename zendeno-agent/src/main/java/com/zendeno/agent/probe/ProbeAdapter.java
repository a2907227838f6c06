/*
 * Wraps a Probe behind uniform interception callbacks, an enabled flag and an index, which
 * subclasses implement. It derives the interception methods and instrumentation type from the
 * probe's concrete kind.
 */
package com.zendeno.agent.probe;

import com.zendeno.api.agent.probe.InterceptionMethod;
import com.zendeno.api.agent.probe.InterceptorProbe;
import com.zendeno.api.agent.probe.Probe;

public abstract class ProbeAdapter {

	/**
	 * Set once by the constructor; subclasses cast it to the interface they need.
	 */
	protected Probe probe;

	protected ProbeAdapter(Probe probe) {
		this.probe = probe;
	}

	public abstract void interceptionEnter(Object target, Class entrySource, String declaringClass, String methodName, String methodSignature, Object[] parameters) throws Throwable;

	public abstract void interceptionExit(Object target, Class entrySource, String declaringClass, String methodName, String methodSignature, Object returnValue) throws Throwable;

	public abstract void interceptionExceptionExit(Object target, Class entrySource, String declaringClass, String methodName, String methodSignature, Throwable throwable) throws Throwable;
	
	public abstract boolean isEnabled();

	public abstract int getIndex();

	/**
	 * Returns the methods to be intercepted,
	 * or null if the probe is not an interceptor probe.
	 */
	public InterceptionMethod[] getInterceptionMethods() {
		return (probe instanceof InterceptorProbe) ? ((InterceptorProbe)probe).getInterceptionMethods() : null;
	}

	/**
	 * Probes that do not extend AbstractInterceptorProbe are treated as INSTR_TYPE_INNER.
	 */
	public int getInstrumentationType() {
		if (probe instanceof AbstractInterceptorProbe) {
			return ((AbstractInterceptorProbe)probe).getInstrumentationType();
		}
		return AbstractInterceptorProbe.INSTR_TYPE_INNER;
	}
}
