// Stand-in for the hyperbolic graph library the project imports under ch.abacus.ulc.client.hip.hypergraph, written from the project's callers.
package ch.abacus.ulc.client.hip.hypergraph.visualnet;

import ch.abacus.ulc.client.hip.hypergraph.graphApi.Node;
import ch.abacus.ulc.client.hip.hypergraph.hyperbolic.ModelPoint;

import java.util.HashMap;
import java.util.Map;

/**
 * Where a layout put the nodes: a model point each.
 */
public class GraphLayoutModel {
    private final Map<Node, ModelPoint> positions = new HashMap<>();

    /** @return the node's position, or null for a node the layout has not placed */
    public ModelPoint getNodePosition(Node node) {
        return positions.get(node);
    }

    public void setNodePosition(Node node, ModelPoint position) {
        positions.put(node, position);
    }
}
