/*
 * Border line styles, each with a lowercase id and two arrays of dash and gap lengths. fromString
 * maps a name to a style and falls back to Solid.
 */
package ch.abacus.lib.print.fire;

public enum PdfBorderLineStyle {
    /**
     * The arrays pair by position: Dash2 has dash lengths 5 and 10 with gaps 2 and 6, and Solid
     * has gap 0.
     */
    Dot("dot", new int[]{1}, new int[]{2}),
    Dash("dash", new int[]{5}, new int[]{3}),
    Dash2("dash2", new int[]{5, 10}, new int[]{2, 6}),
    Solid("solid", new int[]{1}, new int[]{0});

    private final String id;

    private final int[] pointLength;

    private final int[] spaceLength;

    PdfBorderLineStyle(String id, int[] pointLength, int[] spaceLength) {
        this.id = id;
        this.pointLength = pointLength;
        this.spaceLength = spaceLength;
    }

    /**
     * Returns the lowercase id that fromString compares against.
     */
    public String toString() {
        return this.id;
    }

    public int[] getPointLength() {
        return pointLength;
    }

    public int[] getSpaceLength() {
        return spaceLength;
    }

    public static final PdfBorderLineStyle fromString(String data) {
        if (data == null) {
            return Solid;
        }

        // Lowercasing makes the match case-insensitive, so "DASH2" returns Dash2. Null and unknown
        // names such as "double" return Solid.
        data = data.toLowerCase();
        if (data.equals(Dot.toString())) {
            return Dot;
        }

        if (data.equals(Dash.toString())) {
            return Dash;
        }

        if (data.equals(Dash2.toString())) {
            return Dash2;
        }

        return Solid;
    }
}
