/*
 * Default Probe base that reports no metadata and ignores configuration. It keeps the context
 * injected through setContext, which InterceptorAdapter calls, in contextImpl for subclasses.
 */
package com.zendeno.agent.probe;

import com.zendeno.api.agent.probe.Probe;
import com.zendeno.api.agent.probe.ProbeMetaData;

public abstract class AbstractProbe implements Probe {

	protected static int COLOR_GREEN = 0xff00c400;
	protected static int COLOR_BLUE = 0xff0000dc;
	protected static int COLOR_GREEN_VARIANT = 0xffc8ff64;
	protected static int COLOR_BLUE_VARIANT = 0xff64c8ff;

	protected ProbeContext contextImpl;

	public ProbeMetaData getMetaData() {
		return null;
	}

	public void setConfiguration(ProbeConfig conf, ConfigurationMode mode, boolean isDefault) {
	}

	public void setContext(ProbeContext context) {
		this.contextImpl = context;
	}
}
