/*
 * Tests Graph and its nodes: topological ordering, cycle detection, edge removal and clearing,
 * errors on duplicate or unknown names, deep cloning, PrintVisitor output and clearing properties.
 * Most tests start from diamond, whose edges run e to a, a to b and c, and b and c to d. It has no
 * cycle, and e must come first in any ordering.
 */
package com.zennoza.ftl.graph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zennoza.ftl.util.io.StreamToStringAdapter;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;

import org.junit.Test;

public class GraphTest {

	private Graph diamond() throws Exception {
		Graph graph = new Graph("diamond");
		// The creation order puts d before b and c, against the edges, so an ordering that merely
		// followed creation order would fail the check below.
		String[] names = { "d", "c", "b", "a", "e" };
		for (int i = 0; i < names.length; i++) {
			graph.createNode(names[i]);
		}
		graph.getNode("a").addEdge("b");
		graph.getNode("a").addEdge("c");
		graph.getNode("b").addEdge("d");
		graph.getNode("c").addEdge("d");
		graph.getNode("e").addEdge("a");
		return graph;
	}

	@Test
	public void topologicalOrderingPutsEverySourceBeforeItsTarget() throws Exception {
		Graph graph = diamond();
		LinkedList ordering = new LinkedList();
		// The extra entry must be gone: the list ends with exactly the five nodes.
		ordering.add("left over");
		graph.getTopologicalOrdering(ordering);

		assertEquals(5, ordering.size());
		for (Iterator nodes = graph.iterator(); nodes.hasNext();) {
			Node source = (Node) nodes.next();
			for (Iterator edges = source.getForwardEdges().values().iterator(); edges.hasNext();) {
				Node target = ((Edge) edges.next()).getDestination();
				// The list holds Node objects, so each index is found by object, and every forward
				// edge must point later in the list.
				assertTrue(source.getName() + " before " + target.getName(), ordering.indexOf(source) < ordering.indexOf(target));
			}
		}
		assertFalse(graph.isCyclic());
	}

	@Test
	public void cycleIsDetected() throws Exception {
		Graph graph = diamond();
		// d to e closes the loop e, a, b, d, e.
		graph.getNode("d").addEdge("e");
		assertTrue(graph.isCyclic());
		try {
			graph.getTopologicalOrdering(new LinkedList());
			fail("cycle expected");
		} catch (CyclicGraphException expected) {
		}
		// Removing the forward edge must also remove the reverse edge at e, leaving e with none.
		graph.getNode("d").removeEdge("e");
		assertFalse(graph.isCyclic());
		assertEquals(0, graph.getNode("e").getNumReverseEdges());
	}

	@Test
	public void clearedNodeLeavesItsNeighbours() throws Exception {
		Graph graph = diamond();
		// d to a adds a cycle through a. Clearing a drops all four of its edges: e to a, d to a, a
		// to b and a to c.
		graph.getNode("d").addEdge("a");
		graph.getNode("a").clear();
		assertEquals(0, graph.getNode("e").getNumForwardEdges());
		assertEquals(0, graph.getNode("b").getNumReverseEdges());
		// d's only forward edge was the one to a.
		assertEquals(0, graph.getNode("d").getNumForwardEdges());
		assertFalse(graph.isCyclic());
		try {
			// The cleared edge from e to a can no longer be removed.
			graph.getNode("e").removeEdge("a");
			fail();
		} catch (NotFoundException expected) {
		}
	}

	@Test
	public void duplicateAndUnknownNamesThrow() throws Exception {
		Graph graph = diamond();
		try {
			graph.createNode("a");
			fail();
		} catch (DuplicateNodeException expected) {
		}
		// The rejected duplicate leaves the count at five.
		assertEquals(5, graph.getNodesCount());
		try {
			graph.getNode("x");
			fail();
		} catch (NotFoundException expected) {
		}
		try {
			graph.getNode("a").addEdge("x");
			fail();
		} catch (NotFoundException expected) {
		}
		try {
			// d is reached from a only through b or c, not along one edge, so the traversal fails.
			graph.getNode("a").traverseEdge("d");
			fail();
		} catch (NotFoundException expected) {
		}
		try {
			// The edge runs from e to a, so a has no forward edge to e.
			graph.getNode("a").removeEdge("e");
			fail();
		} catch (NotFoundException expected) {
		}
		// b's reverse edge leads back to a.
		assertEquals(graph.getNode("a"), graph.getNode("b").traverseReverseEdge("a"));
	}

	@Test
	public void cloneIsDeep() throws Exception {
		Graph graph = diamond();
		graph.getNode("a").getProperties().put("p", "1");
		// The clone must copy nodes, edges and property maps, not share them with the original.
		Graph copy = (Graph) graph.clone();

		copy.getNode("a").getProperties().put("p", "2");
		copy.getNode("a").removeEdge("b");
		copy.createNode("f");

		assertNotSame(graph.getNode("a"), copy.getNode("a"));
		// Changes to the copy's property, edges and node set leave the original untouched.
		assertEquals("1", graph.getNode("a").getProperties().get("p"));
		assertEquals(graph.getNode("b"), graph.getNode("a").traverseEdge("b"));
		assertEquals(5, graph.getNodesCount());
		// The copy's edges point to the copy's own nodes.
		assertTrue(copy.getNode("a").traverseEdge("c") == copy.getNode("c"));
	}

	@Test
	public void printVisitorPrintsNodesPropertiesAndEdges() throws Exception {
		Graph graph = new Graph("g");
		graph.createNode("x").getProperties().put("colour", "red");
		graph.createNode("y");
		graph.getNode("x").addEdge("y");
		StreamToStringAdapter adapter = new StreamToStringAdapter();

		graph.acceptVisitor(new PrintVisitor(adapter.getPrintStream()));

		String nl = StreamToStringAdapter.NEWLINE;
		String text = adapter.toString();
		// The output opens with a dashed rule and the graph name. Each node line is followed by
		// its properties and edges, indented six spaces, forward ones with -> and reverse ones
		// with <-.
		assertTrue(text.startsWith("-------------------------------------------------------------------------------" + nl + "Graph [g]" + nl));
		assertTrue(text.contains("   node [x]" + nl + "      property [colour] = [red]" + nl + "      fwd -> [y]" + nl));
		assertTrue(text.contains("   node [y]" + nl + "      rev <- [x]" + nl));
	}

	@Test
	public void clearingPropertiesReachesNodesAndEdges() throws Exception {
		Graph graph = diamond();
		Node a = graph.getNode("a");
		a.getProperties().put("keep", "k");
		a.getProperties().put("drop", "d");
		a.getForwardEdge("b").getProperties().put("drop", "d");
		a.getForwardEdge("b").getProperties().put("keep", "k");

		// Only the named property is removed, from nodes and edges alike; keep survives on both.
		graph.clearProperties(Arrays.asList("drop"));
		assertEquals(1, a.getProperties().size());
		assertEquals(1, a.getForwardEdge("b").getProperties().size());

		// clearAllProperties empties both maps.
		graph.clearAllProperties();
		assertTrue(a.getProperties().isEmpty());
		assertTrue(a.getForwardEdge("b").getProperties().isEmpty());
	}
}
