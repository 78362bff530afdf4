/*
 * Holds a named directed graph as a map from node name to node, so names are unique within one
 * graph. Nodes add themselves through createNode and the package-private addNode, and the edges
 * are stored on the nodes. acceptVisitor drives every visitor in three steps: traversalIsStarting,
 * then visit for each node in the map's iteration order, then traversalIsFinished. Cycle detection
 * and topological ordering both run DepthFirstSearchVisitor; they differ only in how its outcome
 * is reported.
 */
package com.zennoza.ftl.graph;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Graph implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;
    private static final Log log = LogFactory.getLog(Graph.class);
    protected String mName;
    protected Map mNodes;

    public Graph(String aName) {
        mName = aName;
        mNodes = new HashMap();
    }

    public String getName() {
        return mName;
    }

    public void setName(String aName) {
        mName = aName;
    }

    public int getNodesCount() {
        return mNodes.size();
    }

    public void clearAllProperties() {
        Iterator itor = mNodes.values().iterator();

        while (itor.hasNext()) {
            ((Node) itor.next()).clearAllProperties();
        }
    }

    /**
     * The Node constructor registers the new node with this graph, so a duplicate name throws from
     * there and the node is never added.
     */
    public Node createNode(String aNodeName) throws DuplicateNodeException {
        return new Node(aNodeName, this);
    }

    public void clearProperties(List aListOfPropertyNames) {
        Iterator itor = mNodes.values().iterator();

        while (itor.hasNext()) {
            ((Node) itor.next()).clearProperties(aListOfPropertyNames);
        }
    }

    public Node getNode(String aNodeName) throws NotFoundException {
        Object obj = mNodes.get(aNodeName);

        if (obj == null) {
            throw new NotFoundException("Node [" + aNodeName + "] was not found"
                    + " in graph [" + getName() + "]");
        }

        return (Node) obj;
    }

    /**
     * The iteration order comes from the HashMap and is not guaranteed to follow insertion order.
     */
    public Iterator iterator() {
        return mNodes.values().iterator();
    }

    void addNode(Node aNode) throws DuplicateNodeException {
        // The check is by name only: a different Node object with an existing name is still
        // rejected, and the map is left unchanged.
        if (mNodes.get(aNode.getName()) != null) {
            throw new DuplicateNodeException("Node [" + aNode.getName() + "]"
                    + " is already a member of the graph [" + getName() + "]");
        }

        mNodes.put(aNode.getName(), aNode);
    }

    public void acceptVisitor(Visitor aVisitor) throws GraphException {
        // Starting first lets a visitor reset per-node state before any node is visited, as the
        // depth-first visitor does.
        aVisitor.traversalIsStarting(this);

        Iterator itor = mNodes.values().iterator();

        while (itor.hasNext()) {
            ((Node) itor.next()).acceptVisitor(aVisitor);
        }

        aVisitor.traversalIsFinished(this);
    }

    /*
     * Deep copy of the graph made by serializing it into memory and reading
     * it back; returns null if that fails.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        try {
            // Nodes, edges and property maps are written together, so the copy shares no objects
            // with this graph. A property value that is not serializable raises an IOException,
            // and null is returned.
            ByteArrayOutputStream memStream = new ByteArrayOutputStream(1024);
            ObjectOutputStream oos = new ObjectOutputStream(memStream);
            oos.writeObject(this);
            oos.flush();

            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(
                    memStream.toByteArray()));

            return ois.readObject();
        } catch (IOException ex) {
            System.out.println("EXCEPTION while trying to clone Graph [" + ex.getMessage() + "]");
            ex.printStackTrace(System.out);
        } catch (ClassNotFoundException ex) {
            System.out.println("EXCEPTION while trying to clone Graph [" + ex.getMessage() + "]");
            ex.printStackTrace(System.out);
        }

        return null;
    }

    /**
     * The list is needed only because the visitor requires one; the ordering itself is thrown
     * away.
     */
    public boolean isCyclic() {
        try {
            LinkedList topSortList = new LinkedList();
            DepthFirstSearchVisitor dfsVisitor = new DepthFirstSearchVisitor(topSortList);
            acceptVisitor(dfsVisitor);

            return false;
        } catch (CyclicGraphException ex) {
            // This catch has to come before the GraphException one, since CyclicGraphException is
            // a subclass of it.
            return true;
        } catch (GraphException e) {
        	log.error("EXCEPTION while performing DFS [" + e.getMessage() + "]", e);
            // Any other graph error is wrapped in an unchecked exception, so this method declares
            // no checked exceptions.
            throw new RuntimeException(e);
        }
    }

    /**
     * On success aList holds every node, and each node comes before all nodes reachable from it.
     * On a cycle the exception propagates and the list holds only the nodes finished so far.
     */
    public void getTopologicalOrdering(LinkedList aList)
            throws CyclicGraphException, GraphException {
        acceptVisitor(new DepthFirstSearchVisitor(aList));
    }

}
