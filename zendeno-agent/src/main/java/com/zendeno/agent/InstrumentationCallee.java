package com.zendeno.agent;

/**
 * Called by the instrumentation. Holds whether threads are managed from Java.
 */
public class InstrumentationCallee
{
    private static boolean javaThreadManager;

    public static void setJavaThreadManager(boolean b)
    {
        javaThreadManager = b;
    }
}
