// Stand-in for the hyperbolic graph library the project imports under ch.abacus.ulc.client.hip.hypergraph, written from the project's callers.
package ch.abacus.ulc.client.hip.hypergraph.graphApi;

import java.util.Properties;

/**
 * Creates the graph system of a class given by name.
 */
public final class GraphSystemFactory {
    private GraphSystemFactory() {
    }

    public static GraphSystem createGraphSystem(String className, Properties properties) throws GraphException {
        try {
            return (GraphSystem) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new GraphException("No graph system " + className, e);
        }
    }
}
