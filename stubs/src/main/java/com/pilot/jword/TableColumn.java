// Stand-in for the styled-text editor library (com.pilot.jword), written from the project's callers.
package com.pilot.jword;

/** A column of a table. */
public class TableColumn {

    public TableWidth width;

    public TableColumn(TableWidth width) {
        this.width = width;
    }
}
