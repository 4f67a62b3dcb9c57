// Stand-in for the hyperbolic graph library the project imports under ch.abacus.ulc.client.hip.hypergraph, written from the project's callers.
package ch.abacus.ulc.client.hip.hypergraph.visualnet;

import java.util.EventObject;

/**
 * The selection of a graph changed; the source is the GraphSelectionModel.
 */
public class GraphSelectionEvent extends EventObject {
    public GraphSelectionEvent(GraphSelectionModel source) {
        super(source);
    }
}
