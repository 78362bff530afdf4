/*
 * Writes a plain-text dump of a graph. When traversal starts it prints a 79-dash rule and the
 * graph name. For each visited node it then prints the node's name, its properties, and the names
 * of its forward and reverse neighbours, indented beneath it. Nothing is printed when traversal
 * finishes.
 */
package com.zennoza.ftl.graph;

import java.io.PrintStream;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class PrintVisitor implements Visitor {
    protected PrintStream out;

    public PrintVisitor(PrintStream anOutputStream) {
        out = anOutputStream;
    }

    @Override
    public void traversalIsStarting(Graph aGraph) throws GraphException {
        out.println(StringUtils.repeat("-", 79));
        out.println("Graph [" + aGraph.getName() + "]");
    }

    @Override
    public void traversalIsFinished(Graph aGraph) throws GraphException {
    }

    @Override
    public void visit(Node aNode) throws GraphException {
        out.println("   node [" + aNode.getName() + "]");

        // getProperties creates an empty map on a node that had none, so printing can change the
        // node.
        Map props = aNode.getProperties();

        if (props.size() > 0) {
            Iterator itor = props.keySet().iterator();

            while (itor.hasNext()) {
                String pName = (String) itor.next();
                out.println("      property [" + pName + "] = "
                        + "[" + props.get(pName) + "]");
            }
        }

        Map edges = aNode.getForwardEdges();

        if (edges.size() > 0) {
            // Forward-edge keys are destination names, and reverse-edge keys are source names.
            Iterator itor = edges.keySet().iterator();

            while (itor.hasNext()) {
                String edgeName = (String) itor.next();
                out.println("      fwd -> [" + edgeName + "]");
            }
        }

        edges = aNode.getReverseEdges();

        if (edges.size() > 0) {
            Iterator itor = edges.keySet().iterator();

            while (itor.hasNext()) {
                String edgeName = (String) itor.next();
                out.println("      rev <- [" + edgeName + "]");
            }
        }
    }
    
}
