// Stand-in for the hyperbolic graph library the project imports under ch.abacus.ulc.client.hip.hypergraph, written from the project's callers.
package ch.abacus.ulc.client.hip.hypergraph.graphApi;

/**
 * Makes graphs.
 */
public interface GraphSystem {
    Graph createGraph();
}
