// Stand-in for the hyperbolic graph library the project imports under ch.abacus.ulc.client.hip.hypergraph, written from the project's callers.
package ch.abacus.ulc.client.hip.hypergraph.hyperbolic;

import java.awt.Graphics2D;

/**
 * Paints one thing it was configured for.
 */
public interface Renderer {
    void render(Graphics2D g);
}
