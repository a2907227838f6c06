package com.zendeno.agent.java;

import com.zendeno.agent.AgentEnvironment;
import com.zendeno.agent.InstrumentationCallee;
import com.zendeno.agent.NativeLibraryLoader;

import java.io.File;

/**
 * Each monitor class has no members; only its instances matter, and they are handed to init0.
 */
public class JavaAgentManager {

	private static class HeapMonitor {
	}

	private static class ClassMonitor {
	}

	private static class ThreadMonitor {
	}
	
	private static class DeadThreadMonitor {
	}

	private static native void init0(String optionString, Object[] monitors);

	/**
	 * Loads the platform specific native library and hands the option string
	 * and the monitor objects over to it.
	 */
	public static void init(String optionString) {
		InstrumentationCallee.setJavaThreadManager(true);

		// The library path is agent base dir, then platform descriptor, then the platform file
		// name for LIBRARY_NAME_TI.
		String libName = AgentEnvironment.getAgentBaseDir() + File.separator +
		AgentEnvironment.getPlatformDescriptor() + File.separator + 
		AgentEnvironment.getLibraryFileName(NativeLibraryLoader.LIBRARY_NAME_TI);
		// System.load needs an absolute path, hence getAbsolutePath.
		System.load(new File(libName).getAbsolutePath());
		// init0 receives the monitors by position in this fixed order.
		init0(optionString, new Object[] {
			new HeapMonitor(),
			new ClassMonitor(),
			new ThreadMonitor(),
			new DeadThreadMonitor()
		});
	}
}
