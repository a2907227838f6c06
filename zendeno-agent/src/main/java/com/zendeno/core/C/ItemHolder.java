package com.zendeno.core.C;

/**
 * Something that holds a heap item.
 */
public interface ItemHolder {
}
