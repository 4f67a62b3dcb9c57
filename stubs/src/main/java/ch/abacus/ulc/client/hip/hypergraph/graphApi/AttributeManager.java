// Stand-in for the hyperbolic graph library the project imports under ch.abacus.ulc.client.hip.hypergraph, written from the project's callers.
package ch.abacus.ulc.client.hip.hypergraph.graphApi;

import java.util.HashMap;
import java.util.Map;

/**
 * Named attributes of elements (or of the graph itself): e.g. "edge.stroke" (a float[] dash
 * pattern) set on the graph counts for all its edges.
 */
public class AttributeManager {
    private final Map<String, Map<Object, Object>> attributes = new HashMap<>();

    public void setAttribute(String name, Object element, Object value) {
        attributes.computeIfAbsent(name, k -> new HashMap<>()).put(element, value);
    }

    /** The attribute of the element, else the one set on the fallback (e.g. the graph), else null. */
    public Object getAttribute(String name, Object element, Object fallback) {
        Map<Object, Object> values = attributes.get(name);
        if (values == null) {
            return null;
        }
        Object value = values.get(element);
        return value != null ? value : values.get(fallback);
    }
}
