/*
 * Keeps one LinkedList for each thread, created empty on first use, so one thread never sees
 * another thread's objects.
 */
package com.zendeno.api.agent.probe;

import java.util.LinkedList;

/**
 * A stack for each thread.
 */
public class ThreadLocalStack {

	private final ThreadLocal<LinkedList<Object>> stacks = new ThreadLocal<LinkedList<Object>>() {
		protected LinkedList<Object> initialValue() {
			return new LinkedList<Object>();
		}
	};

	public void push(Object o) {
		stacks.get().addFirst(o);
	}

	/**
	 * On an empty stack removeFirst throws NoSuchElementException, so check isEmpty first.
	 */
	public Object pop() {
		return stacks.get().removeFirst();
	}

	public boolean isEmpty() {
		return stacks.get().isEmpty();
	}
}
