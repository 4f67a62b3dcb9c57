// Stand-in for the hyperbolic graph library the project imports under ch.abacus.ulc.client.hip.hypergraph, written from the project's callers.
package ch.abacus.ulc.client.hip.hypergraph.graphApi;

import java.util.List;

/**
 * A graph of nodes and edges. Edge names are unique, and so is the object a node stands for.
 */
public interface Graph {
    Node createNode(Object hipNode) throws GraphException;

    Edge createEdge(String name, Node source, Node target) throws GraphException;

    /** Removes a node (with its edges) or an edge. */
    void removeElement(Element element);

    void removeAll();

    AttributeManager getAttributeManager();

    /** The nodes in the order they were created. */
    List<Node> getNodes();

    List<Edge> getEdges();

    /** Counts the changes, so that a layout can tell when to lay out again. */
    int getModificationCount();
}
