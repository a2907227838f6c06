package com.zendeno.agent.util.B.A;

/**
 * A set of ids: contains tells whether it holds an id.
 */
public interface IdSet {

	boolean contains(long id);
}
