// Stand-in for the styled-text editor library (com.pilot.jword), written from the project's callers.
package com.pilot.jword;

/** Properties of one table cell; vAlign 0 top, 1 centre, 2 bottom. */
public class CellProperties {

    public int vAlign;
    public int width;
}
