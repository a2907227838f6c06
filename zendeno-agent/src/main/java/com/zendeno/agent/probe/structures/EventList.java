package com.zendeno.agent.probe.structures;

import com.zendeno.agent.probe.A.ProbeEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * A probe's events, in the order they were added.
 */
public class EventList {

	public final List<ProbeEvent> events = new ArrayList<ProbeEvent>();

	public void add(ProbeEvent event) {
		events.add(event);
	}
}
