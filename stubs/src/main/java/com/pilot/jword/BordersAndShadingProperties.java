// Stand-in for the styled-text editor library (com.pilot.jword), written from the project's callers.
package com.pilot.jword;

import java.awt.Color;

import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;

/** Borders and background of a table cell. */
public class BordersAndShadingProperties {

    public Borders borders = new Borders(0, Color.black);
    public Color background;

    /** Takes the borders of a cell element. */
    public void load(AttributeSet a) {
        Color c = (Color) a.getAttribute(Keys.BORDER_COLOR);
        if (c != null) {
            borders = new Borders(0, c);
        }
        borders.left.width = Keys.intAttr(a, Keys.BORDER_LEFT, 0);
        borders.right.width = Keys.intAttr(a, Keys.BORDER_RIGHT, 0);
        borders.top.width = Keys.intAttr(a, Keys.BORDER_TOP, 0);
        borders.bottom.width = Keys.intAttr(a, Keys.BORDER_BOTTOM, 0);
        background = (Color) a.getAttribute(Keys.CELL_BACKGROUND);
    }

    void applyTo(MutableAttributeSet a) {
        a.addAttribute(Keys.BORDER_LEFT, borders.left.width);
        a.addAttribute(Keys.BORDER_RIGHT, borders.right.width);
        a.addAttribute(Keys.BORDER_TOP, borders.top.width);
        a.addAttribute(Keys.BORDER_BOTTOM, borders.bottom.width);
        if (borders.left.color != null) {
            a.addAttribute(Keys.BORDER_COLOR, borders.left.color);
        }
        if (background != null) {
            a.addAttribute(Keys.CELL_BACKGROUND, background);
        }
    }
}
