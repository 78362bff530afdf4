package com.zennoza.ftl.util.xml;

import org.dom4j.Branch;
import org.dom4j.Element;

/**
 * All domain objects which support simple xml representation must implement
 * this interface.
 *
 */
public interface ISupportsDomRepresentation {

    /**
     * aBranch is a dom4j Branch, so either a Document or an Element can be passed.
     */
    Element toDomElement(Branch aBranch);

}
