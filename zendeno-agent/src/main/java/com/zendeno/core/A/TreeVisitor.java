package com.zendeno.core.A;

/**
 * Visits a tree: preVisit before a node's children (false skips them and postVisit), postVisit
 * after them. Nothing more is visited once isDone is true.
 */
public interface TreeVisitor<T> {

    boolean isDone();

    boolean preVisit(T node);

    void postVisit(T node);
}
