// Stand-in for the styled-text editor library (com.pilot.jword), written from the project's callers.
package com.pilot.jword;

/** A width with its unit: 1 = twips, 2 = percent (of the text width). */
public class TableWidth {

    public float value;
    public int unit;

    public TableWidth(float value, int unit) {
        this.value = value;
        this.unit = unit;
    }
}
