package com.zendeno.core.C;

import com.zendeno.core.comm.Transferable;

/**
 * The prototype a TreeNode clones for each value it reads.
 */
public interface CloneableTransferable extends Transferable, Cloneable {

    Object clone() throws CloneNotSupportedException;
}
