package com.zendeno.agent.probe;

import com.zendeno.agent.probe.payload.BasePayloadInfo;

import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The annotations open on each thread. An annotation is a call tree of its own: payloads recorded
 * while it is open belong to it.
 */
public class AnnotationHandler {

	private static final AtomicLong lastId = new AtomicLong();

	private static final ThreadLocal<LinkedList<Long>> openIds = new ThreadLocal<LinkedList<Long>>() {
		protected LinkedList<Long> initialValue() {
			return new LinkedList<Long>();
		}
	};

	/**
	 * Opens an annotation named text on this thread and returns its id, never 0.
	 */
	public static long enterAnnotationMethod(String text) {
		long id = lastId.incrementAndGet();
		openIds.get().addFirst(id);
		return id;
	}

	/**
	 * Closes the annotation id and those opened inside it.
	 */
	public static void exitAnnotationMethod(long id) {
		LinkedList<Long> ids = openIds.get();
		if (ids.contains(id)) {
			while (ids.removeFirst() != id) {
			}
		}
	}

	/**
	 * Tells the payload the innermost open annotation of this thread as its call tree (0 when none
	 * is open) and, with withThread, this thread.
	 */
	public static void fillAnnotationInfo(BasePayloadInfo payload, boolean withThread) {
		LinkedList<Long> ids = openIds.get();
		payload.setCallTree(ids.isEmpty() ? 0 : ids.getFirst(), withThread ? Thread.currentThread().getId() : 0);
	}
}
