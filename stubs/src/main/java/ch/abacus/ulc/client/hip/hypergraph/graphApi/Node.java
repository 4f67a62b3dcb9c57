// Stand-in for the hyperbolic graph library the project imports under ch.abacus.ulc.client.hip.hypergraph, written from the project's callers.
package ch.abacus.ulc.client.hip.hypergraph.graphApi;

/**
 * A node of a graph: it stands for the object it was created for (the project's model node) and
 * shows a label.
 */
public interface Node extends Element {
    void setLabel(String label);

    String getLabel();

    /** The object the node was created for. */
    Object getHipNode();
}
