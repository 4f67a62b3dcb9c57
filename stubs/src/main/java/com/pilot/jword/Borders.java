// Stand-in for the styled-text editor library (com.pilot.jword), written from the project's callers.
package com.pilot.jword;

import java.awt.Color;

/** The four borders of a table cell; widths in twips (1/20 point), 0 = none. */
public class Borders {

    /** One border line. */
    public static class Border {
        public int width;
        public Color color;

        Border(int width, Color color) {
            this.width = width;
            this.color = color;
        }
    }

    public Border left;
    public Border right;
    public Border top;
    public Border bottom;

    public Borders(int width, Color color) {
        left = new Border(width, color);
        right = new Border(width, color);
        top = new Border(width, color);
        bottom = new Border(width, color);
    }
}
