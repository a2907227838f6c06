/*
 * Adds lookup of an open-event Descriptor for an object, an index and a flag.
 */
package com.zendeno.agent.probe;

import com.zendeno.api.agent.probe.InterceptorContext;

public interface EnhancedInterceptorContext extends InterceptorContext {

	Descriptor getOpenEventDescriptor(Object object, int index, boolean flag);

}
