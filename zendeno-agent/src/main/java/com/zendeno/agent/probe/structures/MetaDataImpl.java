package com.zendeno.agent.probe.structures;

import com.zendeno.api.agent.probe.ProbeMetaData;

import java.util.ArrayList;
import java.util.List;

/**
 * A probe's metadata: its name, what it records, its count telemetries (a name and the custom
 * event types counted) and the names of its custom event types by index.
 */
public class MetaDataImpl implements ProbeMetaData {

	private final String name;
	private boolean payload;
	private boolean events;
	private boolean telemetry;
	private final List<String> telemetryNames = new ArrayList<String>();
	private final List<int[]> telemetryIndexes = new ArrayList<int[]>();
	private String[] customTypeNames = new String[0];

	public MetaDataImpl(String name) {
		this.name = name;
	}

	public ProbeMetaData payload(boolean b) {
		payload = b;
		return this;
	}

	public ProbeMetaData events(boolean b) {
		events = b;
		return this;
	}

	public ProbeMetaData telemetry(boolean b) {
		telemetry = b;
		return this;
	}

	public void addCountTelemetry(String name, int[] indexes) {
		telemetryNames.add(name);
		telemetryIndexes.add(indexes);
	}

	public void customTypeNames(String[] names) {
		customTypeNames = names;
	}

	public String getName() {
		return name;
	}

	public boolean isPayload() {
		return payload;
	}

	public boolean isEvents() {
		return events;
	}

	public boolean isTelemetry() {
		return telemetry;
	}

	public List<String> getTelemetryNames() {
		return telemetryNames;
	}

	public List<int[]> getTelemetryIndexes() {
		return telemetryIndexes;
	}

	public String[] getCustomTypeNames() {
		return customTypeNames;
	}
}
