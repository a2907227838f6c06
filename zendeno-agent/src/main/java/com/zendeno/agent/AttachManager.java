package com.zendeno.agent;

/**
 * This class is used by ZendeNo for dynamic attach.
 */
public class AttachManager
{
	/**
	 * attachMode is set first, so it already reads true while the library loads and
	 * Agent.initAttach runs.
	 */
	static void init(String libFileName)
	{
	    attachMode = true;
	    System.load(libFileName);
		Agent.initAttach();
	}

	static boolean attachMode = false;

	/**
	 * Sets whether the agent runs in dynamic attach mode.
	 */
    public static void setAttachMode(boolean attachMode)
    {
        AttachManager.attachMode = attachMode;
    }
}
