package com.zendeno.agent;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * A small program for the agent to run in: it waits for a line (or the end) on its input, loads a
 * class it had not loaded yet, and tells whether the agent is in attach mode.
 */
public class AgentTarget {

    public static void main(String[] args) throws Exception {
        System.out.println("ready");
        new BufferedReader(new InputStreamReader(System.in)).readLine();
        Class.forName("com.zendeno.agent.AgentTarget$Late");
        System.out.println("attachMode=" + AttachManager.attachMode);
    }

    static class Late {
    }
}
