/*
 * Renderer wrapper for table tree cells that adds nothing to TableCellRendererClient: it passes
 * the wrapped renderer and the table tree on unchanged, which gives table tree renderers a type of
 * their own.
 */
package ch.abacus.ulc.client.tabletree.renderer;

import ch.abacus.ulc.client.grid.renderer.TableCellRendererClient;
import ch.abacus.ulc.client.tabletree.UIATableTree;

import javax.swing.table.TableCellRenderer;

/**
 * A renderer the table tree keeps on the client for a column and node level (set by the server);
 * it paints with the original renderer, which {@link #getOriginal()} hands out to the
 * callers that unwrap it.
 */
public class TableTreeCellRendererClient extends TableCellRendererClient {

  public TableTreeCellRendererClient(TableCellRenderer original, UIATableTree table) {
    super(original, table);
  }
}
