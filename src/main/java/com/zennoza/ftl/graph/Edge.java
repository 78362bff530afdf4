/*
 * A directed link from a source node to a destination node, carrying an optional property map. The
 * map is created on the first getProperties call, so the clearing methods do nothing before then.
 */
package com.zennoza.ftl.graph;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Edge implements Serializable {
    private static final long serialVersionUID = 1L;
    
    protected Node mSource;
    protected Node mDestination;
    protected Map mProperties;

    /**
     * Package-private: edges come from Node.addEdge, which also registers the reverse side.
     */
    Edge(Node aSource, Node aDestination) {
        mSource = aSource;
        mDestination = aDestination;
        mProperties = null;
    }

    public Node getSource() {
        return mSource;
    }

    public Node getDestination() {
        return mDestination;
    }

    public Map getProperties() {
        if (mProperties == null) {
            mProperties = new HashMap(5);
        }

        return mProperties;
    }

    public void clearAllProperties() {
        if (mProperties != null) {
            mProperties.clear();
        }
    }

    /**
     * Names that are absent from the map are ignored.
     */
    public void clearProperties(List aListOfPropertyNames) {
        if (mProperties != null) {
            Iterator itor = aListOfPropertyNames.iterator();

            while (itor.hasNext()) {
                mProperties.remove(itor.next());
            }
        }
    }

}
