// Stand-in for the hyperbolic graph library the project imports under ch.abacus.ulc.client.hip.hypergraph, written from the project's callers.
package ch.abacus.ulc.client.hip.hypergraph.graphApi.io;

import java.awt.Color;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Reads a colour written as in CSS: "#rrggbb", "#rgb", "rgb(r, g, b)" or a basic colour name.
 */
public final class CSSColourParser {
    private static final Map<String, Color> NAMES = new HashMap<>();

    static {
        NAMES.put("black", Color.black);
        NAMES.put("white", Color.white);
        NAMES.put("red", new Color(255, 0, 0));
        NAMES.put("green", new Color(0, 128, 0));
        NAMES.put("lime", new Color(0, 255, 0));
        NAMES.put("blue", new Color(0, 0, 255));
        NAMES.put("yellow", new Color(255, 255, 0));
        NAMES.put("gray", new Color(128, 128, 128));
        NAMES.put("grey", new Color(128, 128, 128));
        NAMES.put("silver", new Color(192, 192, 192));
        NAMES.put("maroon", new Color(128, 0, 0));
        NAMES.put("navy", new Color(0, 0, 128));
        NAMES.put("olive", new Color(128, 128, 0));
        NAMES.put("purple", new Color(128, 0, 128));
        NAMES.put("teal", new Color(0, 128, 128));
        NAMES.put("aqua", new Color(0, 255, 255));
        NAMES.put("fuchsia", new Color(255, 0, 255));
        NAMES.put("orange", new Color(255, 165, 0));
    }

    private CSSColourParser() {
    }

    /**
     * @return the colour, or null when the text is no colour
     */
    public static Color stringToColor(String text) {
        if (text == null) {
            return null;
        }
        String s = text.trim().toLowerCase(Locale.ROOT);
        try {
            if (s.startsWith("#")) {
                String hex = s.substring(1);
                if (hex.length() == 3) {
                    hex = "" + hex.charAt(0) + hex.charAt(0) + hex.charAt(1) + hex.charAt(1) + hex.charAt(2) + hex.charAt(2);
                }
                if (hex.length() == 6) {
                    return new Color(Integer.parseInt(hex, 16));
                }
                return null;
            }
            if (s.startsWith("rgb(") && s.endsWith(")")) {
                String[] parts = s.substring(4, s.length() - 1).split(",");
                if (parts.length == 3) {
                    return new Color(channel(parts[0]), channel(parts[1]), channel(parts[2]));
                }
                return null;
            }
        } catch (IllegalArgumentException e) {
            return null;
        }
        return NAMES.get(s);
    }

    private static int channel(String part) {
        String p = part.trim();
        if (p.endsWith("%")) {
            return (int) Math.round(Double.parseDouble(p.substring(0, p.length() - 1)) * 255 / 100);
        }
        return Integer.parseInt(p);
    }
}
