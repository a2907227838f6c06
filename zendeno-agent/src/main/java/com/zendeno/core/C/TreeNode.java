/*
 * Rebuilds a tree from the stream, where each node's value is a clone of one shared prototype that
 * then reads its own data. It walks the tree with a TreeVisitor, and toString prints it through a
 * TreePrinter. Children keep a link to their parent, and findOrAddChild merges a value into the
 * tree by equality.
 */
package com.zendeno.core.C;

import com.zendeno.core.comm.Transferable;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class TreeNode implements Transferable {
    private Transferable value;
    private TreeNode parent;
    private List<TreeNode> children = new LinkedList<TreeNode>();
    private CloneableTransferable prototype;

    public TreeNode(CloneableTransferable prototype) {
        this.prototype = prototype;
    }

    public TreeNode(CloneableTransferable prototype, TreeNode parent) {
        this(prototype);
        this.parent = parent;
    }

    public void addChild(TreeNode treeNode) {
        children.add(treeNode);
    }

    public void readFrom(com.zendeno.agent.util.ProtocolInput in) throws IOException {
        // Each child is announced by a byte 1 and read recursively, whole subtree first. The first
        // other byte ends the list and is consumed.
        while(in.readByte() == 1) {
            final TreeNode child = new TreeNode(prototype, this);
            child.readFrom(in);
            addChild(child);
        }

        // A further byte 1 means this node carries a value; any other byte leaves value null. So
        // the bytes 0, 0 encode a leaf without a value.
        if (in.readByte() == 1) {
            try {
                value = (Transferable) prototype.clone();
            }
            catch(CloneNotSupportedException e) {
                e.printStackTrace();
            }
            value.readFrom(in);
        }
    }

    public void writeTo(com.zendeno.core.comm.ProtocolOutput out) throws IOException {
        throw new UnsupportedOperationException();
    }

    public Transferable getValue() {
        return value;
    }

    public TreeNode getParent() {
        return parent;
    }

    public Iterator<TreeNode> getChildren() {
        return children.iterator();
    }

    public int getChildCount() {
        return children.size();
    }

    public void visit(com.zendeno.core.A.TreeVisitor<Transferable> visitor) {
        if (visitor.isDone()) return;
        // Pre-order: a false preVisit skips both the children and postVisit, and isDone is checked
        // again at each child.
        if (visitor.preVisit(value)) {
            for (Iterator<TreeNode> tIterator = getChildren(); tIterator.hasNext();) {
                tIterator.next().visit(visitor);
            }
            visitor.postVisit(value);
        }
    }

    public String toString() {
        com.zendeno.core.A.TreePrinter printer = new com.zendeno.core.A.TreePrinter();
        visit(printer);
        return printer.getText();
    }

    /**
     * Returns the first child whose value equals component. Otherwise it appends a new child
     * holding component itself, not a clone.
     */
    public TreeNode findOrAddChild(Transferable component) {
        for (TreeNode child : children) {
            if (child.getValue().equals(component)) return child;
        }

        TreeNode result = new TreeNode(prototype, this);
        addChild(result);
        result.value = component;
        return result;
    }
}
