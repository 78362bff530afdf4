/*
 * A vertex of a directed graph, identified by its name. Forward edges are keyed by destination
 * name and reverse edges by source name. Each Edge object sits in two maps, the source's forward
 * map and the destination's reverse map, and addEdge, removeEdge and clear update both sides
 * together. Construction registers the node with its graph, and equality and hashing use only the
 * name.
 */
package com.zennoza.ftl.graph;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Node implements Serializable {
    private static final long serialVersionUID = 1L;
    
    protected String mName;
    protected Map mProperties;
    protected Map mForwardEdges;
    protected Map mReverseEdges;
    protected Graph mGraph;

    Node(String aName, Graph aGraph) throws DuplicateNodeException {
        mName = aName;
        mGraph = aGraph;
        // Capacity 2 with load factor 1.0 keeps the maps small; they resize only when a third
        // entry arrives.
        mForwardEdges = new HashMap(2, 1.0f);
        mReverseEdges = new HashMap(2, 1.0f);
        mProperties = null;
        // Registration comes last, so the name is already set when addNode reads it. A duplicate
        // name throws here, and the node never joins the graph.
        mGraph.addNode(this);
    }

    public String getName() {
        return mName;
    }

    public void addEdge(Node anOtherNode) {
        Edge edge = new Edge(this, anOtherNode);
        // Both maps are keyed by name, so a second edge to the same node replaces the first one on
        // both sides.
        mForwardEdges.put(anOtherNode.getName(), edge);
        anOtherNode.addReverseEdge(edge);
    }

    public void addEdge(String aNodeName) throws NotFoundException {
        // The destination is looked up in this node's own graph, and NotFoundException is thrown
        // if the name is absent.
        addEdge(mGraph.getNode(aNodeName));
    }

    void addReverseEdge(Edge anEdge) {
        mReverseEdges.put(anEdge.getSource().getName(), anEdge);
    }

    public Node traverseEdge(String aNodeName) throws NotFoundException {
        Object obj = mForwardEdges.get(aNodeName);

        if (obj == null) {
            throw new NotFoundException("Node [" + getName() + "] does not have"
                    + " an edge to Node " + "[" + aNodeName + "]");
        }

        return ((Edge) obj).getDestination();
    }

    public Node traverseReverseEdge(String aNodeName) throws NotFoundException {
        Object obj = mReverseEdges.get(aNodeName);

        if (obj == null) {
            throw new NotFoundException("Node [" + getName() + "] does not have"
                    + " reverse edge to " + "Node [" + aNodeName + "]");
        }

        return ((Edge) obj).getSource();
    }

    public void removeEdge(String aNodeName) throws NotFoundException {
        // This side is removed first, then the destination drops its reverse entry keyed by this
        // node's name.
        Object obj = mForwardEdges.remove(aNodeName);

        if (obj == null) {
            throw new NotFoundException("Node [" + getName() + "] does not have"
                    + " an edge to " + "Node [" + aNodeName + "]");
        }

        ((Edge) obj).getDestination().removeReverseEdge(getName());
    }

    void removeReverseEdge(String aNodeName) throws NotFoundException {
        if (mReverseEdges.remove(aNodeName) == null) {
            throw new NotFoundException("Node [" + getName() + "] does not have"
                    + " an reverse-edge to Node " + "[" + aNodeName + "]");
        }
    }

    public Map getProperties() {
        if (mProperties == null) {
            mProperties = new HashMap(2);
        }

        return mProperties;
    }

    public Map getForwardEdges() {
        // Read-only view of the live map: later edge changes show through it, and any attempt to
        // modify it throws UnsupportedOperationException.
        return (Collections.unmodifiableMap(mForwardEdges));
    }

    public Map getReverseEdges() {
        return (Collections.unmodifiableMap(mReverseEdges));
    }

    public int getNumForwardEdges() {
        return (mForwardEdges.size());
    }

    public int getNumReverseEdges() {
        return (mReverseEdges.size());
    }

    public Edge getForwardEdge(String aNodeName) throws NotFoundException {
        Object obj = mForwardEdges.get(aNodeName);

        if (obj == null) {
            throw new NotFoundException("Node [" + getName() + "] has no "
                    + "forward edge to [" + aNodeName + "]");
        }

        return (Edge) obj;
    }

    public Edge getReverseEdge(String aNodeName) throws NotFoundException {
        Object obj = mReverseEdges.get(aNodeName);

        if (obj == null) {
            throw new NotFoundException("Node [" + getName() + "] has no "
                    + "reverse edge to [" + aNodeName + "]");
        }

        return (Edge) obj;
    }

    public void acceptVisitor(Visitor aVisitor) throws GraphException {
        aVisitor.visit(this);
    }

    /**
     * Only outgoing edges are cleared here. Each edge is outgoing from exactly one node, so
     * Graph.clearAllProperties reaches every edge once.
     */
    public void clearAllProperties() {
        if (mProperties != null) {
            mProperties.clear();
        }

        // clear the edges too...
        Iterator itor = mForwardEdges.values().iterator();

        while (itor.hasNext()) {
            ((Edge) itor.next()).clearAllProperties();
        }
    }

    public void clearProperties(List aListOfPropertyNames) {
        if (mProperties != null) {
            Iterator itor = aListOfPropertyNames.iterator();

            while (itor.hasNext()) {
                mProperties.remove(itor.next());
            }
        }

        // clear the edges too...
        Iterator itor = mForwardEdges.values().iterator();

        while (itor.hasNext()) {
            ((Edge) itor.next()).clearProperties(aListOfPropertyNames);
        }
    }

    public void clear() {
        // The neighbours drop their side of each edge first. The edge maps are then emptied, so
        // clearAllProperties clears only the node's own properties.
        Iterator itor = mForwardEdges.values().iterator();
        // A self-loop is handled as well: its reverse entry is removed in this first loop, before
        // the second loop iterates that map. The node itself stays registered in its graph.
        while (itor.hasNext()) {
            ((Edge) itor.next()).getDestination().mReverseEdges.remove(getName());
        }
        itor = mReverseEdges.values().iterator();
        while (itor.hasNext()) {
            ((Edge) itor.next()).getSource().mForwardEdges.remove(getName());
        }
        mForwardEdges.clear();
        mReverseEdges.clear();
        clearAllProperties();
    }
    
    /**
     * Two distinct nodes with the same name, even in different graphs, are equal. An instance of a
     * subclass is never equal to a Node.
     */
    @Override
    public boolean equals(Object anObject) {
        if (anObject == null) {
            return false;
        } else if (this == anObject) {
            return true;
        } else if (!getClass().equals(anObject.getClass())) {
            return false;
        } else {
            Node rhs = (Node)anObject;
            return getName().equals(rhs.getName());
        }
    }
    
    @Override
    public int hashCode() {
        return mName.hashCode();
    }

}
