/*
 * Thrown when a graph already holds a node with that name.
 */
package com.zennoza.ftl.graph;

public class DuplicateNodeException extends GraphException {
    public DuplicateNodeException(String aMsg) {
        super(aMsg);
    }
}
