// Stand-in for the hyperbolic graph library the project imports under ch.abacus.ulc.client.hip.hypergraph, written from the project's callers.
package ch.abacus.ulc.client.hip.hypergraph.graphApi.algorithms;

import ch.abacus.ulc.client.hip.hypergraph.graphApi.Graph;

/**
 * Settings for assigning layers to the nodes of a graph: the graph, and whether dummy nodes are
 * made for edges that skip a layer.
 */
public class LayerAssignment {
    private Graph graph;
    private boolean createDummy = true;

    public void setGraph(Graph graph) {
        this.graph = graph;
    }

    public Graph getGraph() {
        return graph;
    }

    public void setCreateDummy(boolean createDummy) {
        this.createDummy = createDummy;
    }

    public boolean isCreateDummy() {
        return createDummy;
    }
}
