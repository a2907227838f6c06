package com.zendeno.agent.probe.structures;

import com.zendeno.agent.probe.A.D;

import java.util.ArrayList;
import java.util.List;

/**
 * A probe's events, in the order they were added.
 */
public class K {

	public final List<D> A = new ArrayList<D>();

	public void C(D callTree) {
		A.add(callTree);
	}
}
