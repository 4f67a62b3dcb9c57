// Stand-in for the styled-text editor library (com.pilot.jword), written from the project's callers.
package com.pilot.jword;

/** Properties of one table row. */
public class RowProperties {

    public CellProperties[] cellProps;
    public String bookmark;
}
