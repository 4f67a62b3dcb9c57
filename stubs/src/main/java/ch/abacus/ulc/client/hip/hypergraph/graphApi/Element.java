// Stand-in for the hyperbolic graph library the project imports under ch.abacus.ulc.client.hip.hypergraph, written from the project's callers.
package ch.abacus.ulc.client.hip.hypergraph.graphApi;

/**
 * A node or an edge of a graph.
 */
public interface Element {
    int NODE_ELEMENT = 1;
    int EDGE_ELEMENT = 2;

    /** NODE_ELEMENT or EDGE_ELEMENT. */
    int getElementType();

    String getName();
}
