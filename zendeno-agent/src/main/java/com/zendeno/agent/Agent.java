package com.zendeno.agent;

import com.zendeno.agent.java.JavaAgentManager;
import com.zendeno.agent.java.Transformer;

import java.lang.instrument.Instrumentation;
import java.util.HashMap;
import java.util.Map;

/**
 * The agent's start. premain runs at JVM start (-javaagent:<jar>=<options>) and agentmain on
 * attach, its argument the native library file to load.
 */
public class Agent
{
    private static Instrumentation instrumentation;
    private static final Map<String, String> displayNames = new HashMap<String, String>();

    public static void premain(String args, Instrumentation inst)
    {
        instrumentation = inst;
        JavaAgentManager.init(args);
        instrumentation.addTransformer(new Transformer());
    }

    public static void agentmain(String args, Instrumentation inst)
    {
        instrumentation = inst;
        AttachManager.init(args);
    }

    /**
     * Runs once the native library is loaded on attach: classes loaded from now on pass through
     * the Transformer.
     */
    static void initAttach()
    {
        instrumentation.addTransformer(new Transformer());
    }

    /**
     * The component a class is, found by the names of its interfaces and theirs, up the class
     * hierarchy: one of the AgentConstants.COMPONENT_* codes.
     */
    public static int getComponentType(Class c)
    {
        for (; c != null; c = c.getSuperclass())
        {
            int type = getComponentType(c.getInterfaces());
            if (type != AgentConstants.COMPONENT_NONE)
                return type;
        }
        return AgentConstants.COMPONENT_NONE;
    }

    private static int getComponentType(Class[] interfaces)
    {
        for (int i = 0; i < interfaces.length; i++)
        {
            String name = interfaces[i].getName();
            if (name.equals("javax.servlet.jsp.JspPage") || name.equals("javax.servlet.jsp.HttpJspPage"))
                return AgentConstants.COMPONENT_JSP;
            if (name.equals("javax.servlet.Filter"))
                return AgentConstants.COMPONENT_FILTER;
            if (name.equals("javax.ejb.EJBObject") || name.equals("javax.ejb.EJBLocalObject"))
                return AgentConstants.COMPONENT_EJB_OBJECT;
            if (name.equals("javax.ejb.EJBHome") || name.equals("javax.ejb.EJBLocalHome"))
                return AgentConstants.COMPONENT_EJB_HOME;
        }
        for (int i = 0; i < interfaces.length; i++)
        {
            if (interfaces[i].getName().equals("javax.servlet.Servlet"))
                return AgentConstants.COMPONENT_SERVLET;
            int type = getComponentType(interfaces[i].getInterfaces());
            if (type != AgentConstants.COMPONENT_NONE)
                return type;
        }
        return AgentConstants.COMPONENT_NONE;
    }

    public static synchronized void registerDisplayName(String className, String displayName, int componentType)
    {
        displayNames.put(className, displayName);
    }

    public static synchronized String getDisplayName(String className)
    {
        return displayNames.get(className);
    }
}
