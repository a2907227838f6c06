package com.zendeno.core.A;

import com.zendeno.core.comm.Transferable;

/**
 * Prints a tree, one value a line, each indented by two spaces a level. A node without a value
 * prints nothing and adds no level.
 */
public class TreePrinter implements TreeVisitor<Transferable> {
    private final StringBuilder text = new StringBuilder();
    private int depth;

    public boolean isDone() {
        return false;
    }

    public boolean preVisit(Transferable node) {
        if (node != null) {
            for (int i = 0; i < depth; i++) text.append("  ");
            text.append(node).append('\n');
            depth++;
        }
        return true;
    }

    public void postVisit(Transferable node) {
        if (node != null) depth--;
    }

    public String getText() {
        return text.toString();
    }
}
