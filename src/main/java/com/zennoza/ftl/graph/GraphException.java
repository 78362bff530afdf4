/*
 * Checked base type for the graph package's specific errors.
 */
package com.zennoza.ftl.graph;

public abstract class GraphException extends Exception {
    public GraphException(String aMsg) {
        super(aMsg);
    }
}
