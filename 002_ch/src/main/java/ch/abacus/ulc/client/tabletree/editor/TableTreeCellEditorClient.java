/*
 * Editor wrapper for table tree cells that adds nothing to TableCellEditorClient: it passes the
 * wrapped editor and the table tree on unchanged, which gives table tree editors a type of their
 * own.
 */
package ch.abacus.ulc.client.tabletree.editor;

import ch.abacus.ulc.client.grid.editor.TableCellEditorClient;
import ch.abacus.ulc.client.tabletree.UIATableTree;

import javax.swing.table.TableCellEditor;

/**
 * An editor the table tree keeps on the client for a column and node level (set by the server); it edits with the
 * original editor, which {@link #getOriginal()} hands out to the callers that unwrap it.
 */
public class TableTreeCellEditorClient extends TableCellEditorClient {

  public TableTreeCellEditorClient(TableCellEditor original, UIATableTree table) {
    super(original, table);
  }
}
