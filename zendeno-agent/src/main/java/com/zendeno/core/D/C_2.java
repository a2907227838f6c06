package com.zendeno.core.D;

/**
 * Visits the references of a heap item: A for the item itself, C for each id it refers to.
 */
public interface C_2 {

    void A(H_2 item, int index);

    void C(H_2 item, Long id, boolean flag, int index);
}
