// Stand-in for the hyperbolic graph library the project imports under ch.abacus.ulc.client.hip.hypergraph, written from the project's callers.
package ch.abacus.ulc.client.hip.hypergraph.visualnet;

import java.util.EventListener;

/**
 * Hears of changes of a graph selection.
 */
public interface GraphSelectionListener extends EventListener {
    void valueChanged(GraphSelectionEvent e);
}
