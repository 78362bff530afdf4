/*
 * Thrown when a named node or edge is absent.
 */
package com.zennoza.ftl.graph;

public class NotFoundException extends GraphException {
    public NotFoundException(String aMessage) {
        super(aMessage);
    }
}
