/*
 * Each of the three callbacks gets the same context, target, entry class, and declaring class,
 * method name and signature as strings. Only the last argument differs: the parameters, the return
 * value or the thrown Throwable.
 */
package com.zendeno.api.agent.probe;

/**
 * A probe that is called on entry and exit of the methods it names.
 */
public interface InterceptorProbe extends Probe {

	void interceptionEnter(InterceptorContext context, Object target, Class entrySource, String declaringClass, String methodName, String methodSignature, Object[] parameters) throws Throwable;

	void interceptionExit(InterceptorContext context, Object target, Class entrySource, String declaringClass, String methodName, String methodSignature, Object returnValue) throws Throwable;

	void interceptionExceptionExit(InterceptorContext context, Object target, Class entrySource, String declaringClass, String methodName, String methodSignature, Throwable throwable) throws Throwable;

	InterceptionMethod[] getInterceptionMethods();
}
