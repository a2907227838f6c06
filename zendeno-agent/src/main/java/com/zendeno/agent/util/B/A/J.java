package com.zendeno.agent.util.B.A;

/**
 * A set of ids: K tells whether it holds an id.
 */
public interface J {

	boolean K(long id);
}
