// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client;

import com.ulcjava.base.client.tabletree.TableTreeCellEditor;

import javax.swing.table.TableCellEditor;
import javax.swing.tree.TreeCellEditor;

/**
 * A proxy that can edit the cells of tables, trees and table trees.
 */
public interface IEditorComponent {

    TableCellEditor getTableCellEditor();

    TreeCellEditor getTreeCellEditor();

    TableTreeCellEditor getTableTreeCellEditor();
}
