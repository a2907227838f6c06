package com.zendeno.core.D;

import com.zendeno.core.D.C.A;

import java.util.Map;

/**
 * The heap snapshot, handed in by its caller: 唲 translates a stored id into the heap's id and 啀
 * back, 唃 maps an id to its index, 唞 gives an item's position, 唾 is the source the items are read
 * from, 唣 whether all values are stored, 啍 the classes by key.
 */
public interface I_2 {

    long 唲(long id);

    long 啀(long id);

    A 唾();

    boolean 唣();

    long 唃(long id);

    int 唞(long id);

    Map 啍();
}
