/*
 * Raised when depth-first search meets a node still on its path.
 */
package com.zennoza.ftl.graph;

public class CyclicGraphException extends GraphException {
    public CyclicGraphException(String aMessage) {
        super(aMessage);
    }
}
