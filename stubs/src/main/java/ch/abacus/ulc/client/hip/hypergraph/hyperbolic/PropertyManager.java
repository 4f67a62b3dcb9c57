// Stand-in for the hyperbolic graph library the project imports under ch.abacus.ulc.client.hip.hypergraph, written from the project's callers.
package ch.abacus.ulc.client.hip.hypergraph.hyperbolic;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The settings of a graph view: the classes of its model, projector and renderers, colours,
 * text sizes and layout values. Starts with working defaults; load adds or replaces entries.
 */
public class PropertyManager {
    private static final String PACKAGE = "ch.abacus.ulc.client.hip.hypergraph.";

    private final Map<String, Object> values = new HashMap<>();

    public PropertyManager() {
        values.put("model.class", PACKAGE + "hyperbolic.Model");
        values.put("projector.class", PACKAGE + "hyperbolic.Projector");
        values.put("linerenderer.class", PACKAGE + "hyperbolic.LineRenderer");
        values.put("arrowlinerenderer.class", PACKAGE + "visualnet.ArrowLineRenderer");
        values.put("textrenderer.class", PACKAGE + "hyperbolic.TextRenderer");
        values.put("hypergraph.hyperbolic.background.color", "#FFFFFF");
        values.put("hypergraph.hyperbolic.line.color", "#808080");
        values.put("hypergraph.hyperbolic.text.color", "#000000");
        values.put("hypergraph.hyperbolic.text.size1", 14.0);
        values.put("hypergraph.hyperbolic.text.scale1", 0.8);
        values.put("hypergraph.hyperbolic.text.size2", 11.0);
        values.put("hypergraph.hyperbolic.text.scale2", 0.5);
        values.put("hypergraph.hyperbolic.text.size3", 9.0);
        values.put("hypergraph.hyperbolic.text.scale3", 0.25);
        values.put("hypergraph.hyperbolic.text.size4", 0.0);
        values.put("hypergraph.visualnet.TreeLayout.maxangle", 180);
        values.put("hypergraph.visualnet.TreeLayout.mindistance", 1.0);
    }

    public void load(InputStream is) throws IOException {
        Properties p = new Properties();
        p.load(is);
        for (String key : p.stringPropertyNames()) {
            values.put(key, p.getProperty(key));
        }
    }

    public void setProperty(String key, Object value) {
        values.put(key, value);
    }

    public Object getProperty(String key) {
        return values.get(key);
    }

    public String getString(String key) {
        Object v = values.get(key);
        return v == null ? null : v.toString();
    }

    public Class<?> getClass(String key) throws ClassNotFoundException {
        String name = getString(key);
        if (name == null) {
            throw new ClassNotFoundException("No class set for " + key);
        }
        return Class.forName(name.trim());
    }

    public double getDouble(String key, double fallback) {
        Object v = values.get(key);
        if (v instanceof Number) {
            return ((Number) v).doubleValue();
        }
        try {
            return v == null ? fallback : Double.parseDouble(v.toString().trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public boolean getBoolean(String key, boolean fallback) {
        Object v = values.get(key);
        return v == null ? fallback : Boolean.parseBoolean(v.toString().trim());
    }
}
