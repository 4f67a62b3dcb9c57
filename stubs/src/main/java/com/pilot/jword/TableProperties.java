// Stand-in for the styled-text editor library (com.pilot.jword), written from the project's callers.
package com.pilot.jword;

import java.util.List;

/**
 * Properties of the table at the caret. Left indent in twips, hAlign 0 left, 1 centre, 2 right;
 * baseWidth is the text width in twips; columns holds {@link TableColumn}s; rowIndex and colIndex
 * name the cell at the caret.
 */
public class TableProperties {

    public Integer leftIndent;
    public Integer hAlign;
    public TableWidth width;
    public int baseWidth;
    public List<TableColumn> columns;
    public RowProperties[] rowProps;
    public int rowIndex;
    public int colIndex;
}
