/*
 * Performs a depth-first search that timestamps each node and prepends it to a list as it
 * finishes, which yields a topological ordering. traversalIsStarting must run first, because it
 * resets every node to WHITE. After that, Graph.acceptVisitor calls visit on each node, and visit
 * recurses along forward edges itself. Meeting a GRAY node means that node is still on the current
 * path, so a cycle is reported.
 */
package com.zennoza.ftl.graph;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public class DepthFirstSearchVisitor implements Visitor {
    protected int mCurrentTime;
    protected LinkedList mFinishedNodes;

    public DepthFirstSearchVisitor(LinkedList aList) {
        mFinishedNodes = aList;
        // The caller's list is emptied and then filled in place, so after traversal it holds the
        // result.
        mFinishedNodes.clear();
    }

    @Override
    public void traversalIsStarting(Graph aGraph) throws GraphException {
        mCurrentTime = 0;
        Map initialProps = new HashMap();
        initialProps.put(Constants.COLOR, Constants.WHITE);
        initialProps.put(Constants.DISCOVERY_TIME, new Integer(-1));
        initialProps.put(Constants.FINISHING_TIME, new Integer(-1));
        SetPropertiesVisitor initViz = new SetPropertiesVisitor(initialProps);
        aGraph.acceptVisitor(initViz);
    }

    @Override
    public void traversalIsFinished(Graph aGraph) throws GraphException {
    }

    @Override
    public void visit(Node aNode) throws GraphException {
        Map nodeProps = aNode.getProperties();
        String nodeColor = (String) nodeProps.get(Constants.COLOR);

        if (nodeColor.equals(Constants.WHITE)) {
            nodeProps.put(Constants.COLOR, Constants.GRAY);
            nodeProps.put(Constants.DISCOVERY_TIME, new Integer(mCurrentTime++));

            Iterator itor = aNode.getForwardEdges().values().iterator();

            while (itor.hasNext()) {
                visit(((Edge) itor.next()).getDestination());
            }

            nodeProps.put(Constants.COLOR, Constants.BLACK);
            nodeProps.put(Constants.FINISHING_TIME, new Integer(mCurrentTime++));
            // For a graph a->b with a visited first: a is discovered at 0 and b at 1. b finishes
            // at 2 and is added, then a finishes at 3 and is put before it, giving [a, b].
            mFinishedNodes.addFirst(aNode);
        } else if (nodeColor.equals(Constants.GRAY)) {
            throw new CyclicGraphException("Node [" + aNode.getName()
                    + "] is part of a cycle in this graph");
        }

        /*
         * we can ignore the BLACK state since a node may be a member of 2
         * disjoint paths such that the FOR loop above may encounter BLACK.
         */
    }

}
