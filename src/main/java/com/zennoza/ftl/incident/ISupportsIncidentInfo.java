package com.zennoza.ftl.incident;

import org.dom4j.Branch;
import org.dom4j.Element;

/**
 * Each implementation gets the shared extraIncidentInfo element and appends its own children to
 * it. The report calls implementations in the order they were registered.
 */
public interface ISupportsIncidentInfo {
    /**
     * add your extra info to the aParent node.
     *
     * @return the element you added. The xml just kind of has to look like the normal incident report xml
     *
     * Example:
     *
     * <verbosemessages>
     *   <verbosemessage>
     *     <message>Fetch started</message>
     *     <date />
     *     <class>com.zennoza.BAC</class>
     *   </verbosemessage>
     * </verbosemessages>
     *
     * Or would it be nicer to have
     * <verbosemessages>
     *   <message date="" class="">Fetch started</message>
     * </verbosemessages>
     *
     */
    public Element getIncidentInfo(Branch aParent);
}
