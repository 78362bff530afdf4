/*
 * Callbacks a Graph traversal makes: start, each node, then finish.
 */
package com.zennoza.ftl.graph;

public interface Visitor {
    public void traversalIsStarting(Graph aGraph) throws GraphException;

    public void traversalIsFinished(Graph aGraph) throws GraphException;

    public void visit(Node aNode) throws GraphException;
}
