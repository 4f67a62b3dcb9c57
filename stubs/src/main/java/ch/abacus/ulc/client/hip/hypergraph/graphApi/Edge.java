// Stand-in for the hyperbolic graph library the project imports under ch.abacus.ulc.client.hip.hypergraph, written from the project's callers.
package ch.abacus.ulc.client.hip.hypergraph.graphApi;

/**
 * An edge of a graph, from its source to its target node.
 */
public interface Edge extends Element {
    Node getSource();

    Node getTarget();
}
