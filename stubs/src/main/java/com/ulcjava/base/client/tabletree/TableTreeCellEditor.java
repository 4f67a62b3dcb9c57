// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client.tabletree;

import java.awt.Component;

import javax.swing.CellEditor;

/**
 * Edits a cell of a {@link JTableTree}.
 */
public interface TableTreeCellEditor extends CellEditor {

    Component getTableTreeCellEditorComponent(JTableTree tableTree, Object value, boolean selected, boolean expanded,
            boolean leaf, Object node, int row, int column);
}
