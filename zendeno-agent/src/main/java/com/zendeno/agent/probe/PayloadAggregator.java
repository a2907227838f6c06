/*
 * Gathers payload infos with a positive count and either returns them as they are or merges equal
 * ones into PayloadAggregate entries. collect reads containers looked up by id in a map.
 * collectByCallTree and collectWithoutCallTree filter a given payload collection by call tree or
 * by thread. The results are this instance's own list or its map's key set, so the next call or
 * clear changes them; use them before then.
 */
package com.zendeno.agent.probe;

import com.zendeno.agent.probe.payload.BasePayloadInfo;
import com.zendeno.agent.probe.payload.PayloadAggregate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class PayloadAggregator {

	private HashMap aggregated = new HashMap();
	private ArrayList singleInfos = new ArrayList();

	public Collection collect(Map map, long[] containerIds) {
		// A single id returns that container's infos unmerged. Several ids merge equal payloads
		// across all the containers. Ids missing from the map are skipped.
		if (containerIds.length == 1) {
			singleInfos.clear();
			com.zendeno.agent.probe.structures.PayloadContainer containerIO = (com.zendeno.agent.probe.structures.PayloadContainer) map.get(new Long(containerIds[0]));
			if (containerIO != null) {
				BasePayloadInfo[] payloadArray = containerIO.payloads;
				if (payloadArray != null) {
					// Together with the next loop, this visits every entry once in index order. If
					// position reaches the array length, the second loop does nothing. Only positive
					// counts are kept.
					for (int i = 0; i < payloadArray.length && i < containerIO.position; i++) {
						BasePayloadInfo info = payloadArray[i];
						if (info != null && info.getCount() > 0) {
							singleInfos.add(info);
						}
					}
					for (int i = containerIO.position; i < payloadArray.length; i++) {
						BasePayloadInfo info = payloadArray[i];
						if (info != null && info.getCount() > 0) {
							singleInfos.add(info);
						}
					}
				}
			}
			return singleInfos;
		} else {
			aggregated.clear();
			for (int i = 0; i < containerIds.length; i++) {
				com.zendeno.agent.probe.structures.PayloadContainer containerIO = (com.zendeno.agent.probe.structures.PayloadContainer) map.get(new Long(containerIds[i]));
				if (containerIO != null) {
					BasePayloadInfo[] payloadArray = containerIO.payloads;
					if (payloadArray != null) {
						for (int j = 0; j < payloadArray.length && j < containerIO.position; j++) {
							BasePayloadInfo info = payloadArray[j];
							if (info != null && info.getCount() > 0) {
								addAggregate(0, info, false, false);
							}
						}
						for (int j = containerIO.position; j < payloadArray.length; j++) {
							BasePayloadInfo info = payloadArray[j];
							if (info != null && info.getCount() > 0) {
								addAggregate(0, info, false, false);
							}
						}
					}
				}
			}
			return aggregated.keySet();
		}
	}

	/**
	 * Type 0 accepts every info, and callers that pass info.getType() also accept every info. Each
	 * aggregate is its own key, so merging depends on PayloadAggregate equality: a new aggregate
	 * equal to a stored one is merged into it and then dropped.
	 */
	private void addAggregate(int type, BasePayloadInfo info, boolean addCallTreeProps, boolean perCallTreeAggregation) {
		if (type == 0 || info.getType() == type) {
			PayloadAggregate aggregate = createAggregate(info, addCallTreeProps, perCallTreeAggregation);
			PayloadAggregate existingAggregate = (PayloadAggregate) aggregated.get(aggregate);
			if (existingAggregate != null) {
				existingAggregate.merge(aggregate);
			} else {
				aggregated.put(aggregate, aggregate);
			}
		}
	}

	private PayloadAggregate createAggregate(BasePayloadInfo info, boolean addCallTreeProps, boolean perCallTreeAggregation) {
		// With call-tree properties: CallTreeAggregate for per-call-tree aggregation,
		// AggregateWithCallTrees otherwise. Without them: plain PayloadAggregate.
		if (addCallTreeProps) {
			if (perCallTreeAggregation) {
				return new com.zendeno.agent.probe.payload.CallTreeAggregate(info);
			} else {
				return new com.zendeno.agent.probe.payload.AggregateWithCallTrees(info);
			}
		} else {
			return new PayloadAggregate(info);
		}
	}

	public void clear() {
		aggregated.clear();
		singleInfos.clear();
	}

	/**
	 * Keeps only payloads whose call tree id is among callTreeIds, and aggregates them with
	 * call-tree properties.
	 */
	public Collection collectByCallTree(Collection payloads, long[] callTreeIds, boolean perCallTreeAggregation) {
		aggregated.clear();
		com.zendeno.agent.util.B.A.IdSet selectedTrees = new com.zendeno.agent.util.B.A.SortedIdSet(callTreeIds);
		for (Iterator it = payloads.iterator(); it.hasNext();) {
			BasePayloadInfo info = (BasePayloadInfo) it.next();
			if (selectedTrees.contains(info.getCallTreeId())) {
				addAggregate(info.getType(), info, true, perCallTreeAggregation);
			}
		}
		return aggregated.keySet();
	}

	public Collection collectWithoutCallTree(Collection payloads, long[] threadManagerIds, boolean perCallTreeAggregation) {
		aggregated.clear();
		com.zendeno.agent.util.B.A.IdSet selectedThreads = null;
		if (threadManagerIds != null) {
			selectedThreads = new com.zendeno.agent.util.B.A.SortedIdSet(threadManagerIds);
		}
		for (Iterator it = payloads.iterator(); it.hasNext();) {
			BasePayloadInfo info = (BasePayloadInfo) it.next();
			// A call tree id of 0 selects payloads outside any call tree. A null threadManagerIds
			// accepts every thread.
			if (info.getCallTreeId() == 0 && (selectedThreads == null || selectedThreads.contains(info.getThreadManagerId()))) {
				addAggregate(info.getType(), info, true, perCallTreeAggregation);
			}
		}
		return aggregated.keySet();
	}
}
