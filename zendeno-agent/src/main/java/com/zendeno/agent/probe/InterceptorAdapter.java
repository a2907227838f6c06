/*
 * Binds a Probe to its ProbeContext and index. It forwards the three interception callbacks to the
 * probe with that context added as the first argument. It reports itself enabled only while the
 * context is recording.
 */
package com.zendeno.agent.probe;

import com.zendeno.api.agent.probe.InterceptorProbe;
import com.zendeno.api.agent.probe.Probe;

public class InterceptorAdapter extends ProbeAdapter {

	private ProbeContext context;
	private int index;

	public InterceptorAdapter(Probe probe, ProbeContext context, int index) {
		super(probe);
		this.context = context;
		this.index = index;
		// AbstractProbe instances get the same context here, so probe code can reach it through
		// contextImpl without it being passed in.
		if (probe instanceof AbstractProbe) {
			((AbstractProbe)probe).setContext(this.context);
		}
	}

	/**
	 * The cast throws ClassCastException if the wrapped probe is not an InterceptorProbe. Any
	 * Throwable from the probe reaches the caller.
	 */
	public void interceptionEnter(Object target, Class entrySource, String declaringClass, String methodName, String methodSignature, Object[] parameters) throws Throwable {
		((InterceptorProbe)probe).interceptionEnter(context, target, entrySource, declaringClass, methodName, methodSignature, parameters);
	}

	public void interceptionExit(Object target, Class entrySource, String declaringClass, String methodName, String methodSignature, Object returnValue) throws Throwable {
		((InterceptorProbe)probe).interceptionExit(context, target, entrySource, declaringClass, methodName, methodSignature, returnValue);
	}

	public void interceptionExceptionExit(Object target, Class entrySource, String declaringClass, String methodName, String methodSignature, Throwable throwable) throws Throwable {
		((InterceptorProbe)probe).interceptionExceptionExit(context, target, entrySource, declaringClass, methodName, methodSignature, throwable);
	}

	public boolean isEnabled() {
		return context.isRecording();
	}

	public int getIndex() {
		return index;
	}
}
