// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client;

import com.ulcjava.base.client.tabletree.TableTreeColumn;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * The client half of a server table column; its basic object is the Swing column. The server sets
 * header value, model index, widths and renderers.
 */
public class UITableColumn extends UIProxy {

    /** The Swing column of a {@link UITableColumn}. */
    public static class BasicTableColumn extends TableTreeColumn {
        private static final long serialVersionUID = 1L;

        private final UITableColumn fUITableColumn;
        private TableCellRenderer fServerHeaderRenderer;

        public BasicTableColumn(UITableColumn tableColumn) {
            fUITableColumn = tableColumn;
        }

        public UITableColumn getUITableColumn() {
            return fUITableColumn;
        }

        public UISession getSession() {
            return fUITableColumn.getSession();
        }

        /** The header renderer the server set (the column's own may have been replaced). */
        public TableCellRenderer getServerHeaderRenderer() {
            return fServerHeaderRenderer;
        }

    }

    @Override
    protected Object createBasicObject(Object[] arguments) {
        return new BasicTableColumn(this);
    }

    public BasicTableColumn getBasicTableColumn() {
        return (BasicTableColumn) getBasicObject();
    }

    public TableTreeColumn getBasicTableTreeColumn() {
        return (TableTreeColumn) getBasicObject();
    }

    private TableColumn column() {
        return (TableColumn) getBasicObject();
    }

    // ---- state set by the server

    public void setHeaderValue(Object headerValue) {
        column().setHeaderValue(headerValue);
    }

    public void setIdentifier(Object identifier) {
        column().setIdentifier(identifier);
    }

    public void setModelIndex(int modelIndex) {
        column().setModelIndex(modelIndex);
    }

    public void setWidth(int width) {
        column().setWidth(width);
    }

    public void setPreferredWidth(int preferredWidth) {
        column().setPreferredWidth(preferredWidth);
    }

    public void setMinWidth(int minWidth) {
        column().setMinWidth(minWidth);
    }

    public void setMaxWidth(int maxWidth) {
        column().setMaxWidth(maxWidth);
    }

    public void setResizable(boolean resizable) {
        column().setResizable(resizable);
    }

    public void setCellRenderer(IRendererComponent renderer) {
        column().setCellRenderer(renderer == null ? null : renderer.getTableCellRenderer());
    }

    public void setCellEditor(IEditorComponent editor) {
        TableCellEditor e = editor == null ? null : editor.getTableCellEditor();
        column().setCellEditor(e);
    }

    public void setHeaderRenderer(IRendererComponent renderer) {
        TableCellRenderer r = renderer == null ? null : renderer.getTableCellRenderer();
        if (column() instanceof BasicTableColumn) {
            ((BasicTableColumn) column()).fServerHeaderRenderer = r;
        }
        column().setHeaderRenderer(r);
    }
}
