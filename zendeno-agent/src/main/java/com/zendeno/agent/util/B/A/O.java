package com.zendeno.agent.util.B.A;

import java.util.HashMap;

/**
 * Records by int key.
 */
public class O extends HashMap<Integer, com.zendeno.agent.probe.structures.D> {

	public void H(int key, com.zendeno.agent.probe.structures.D value) {
		put(key, value);
	}
}
