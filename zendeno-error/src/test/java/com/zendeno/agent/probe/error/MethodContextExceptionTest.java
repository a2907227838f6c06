/*
 * Checks that the message is the bare text until setContext adds a prefix naming the class and
 * method, with the descriptor's parameters written as Java type names.
 */
package com.zendeno.agent.probe.error;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.zendeno.agent.probe.transform.model.method.MethodInfo;

public class MethodContextExceptionTest {

    @Test
    public void messageNamesTheMethodOnceItsContextIsSet() {
        MethodContextException e = new MethodContextException("bad frame");
        assertEquals("bad frame", e.getMessage());
        e.setContext("com/acme/Shop", new MethodInfo("buy", "(ILjava/lang/String;)V"));
        assertEquals("In com/acme/Shop.buy(int, java.lang.String):\nbad frame", e.getMessage());
    }
}
