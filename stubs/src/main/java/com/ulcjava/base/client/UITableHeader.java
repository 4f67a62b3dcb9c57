// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;

/**
 * The client half of a server table header; its basic object is the Swing header of the table.
 * A click on a column header goes to the server as a "tableHeader" event "columnClicked"
 * [modelIndex, clickCount, modifiers] (e.g. to sort); a popup trigger shows the popup menu.
 */
public class UITableHeader extends UIComponent {

    private UIAbstractTable fTable;
    private UIPopupMenu fPopupMenu;

    /** The Swing header of a {@link UITableHeader}. */
    public static class BasicTableHeader extends JTableHeader {
        private static final long serialVersionUID = 1L;

        private final UITableHeader fUITableHeader;

        public BasicTableHeader(UITableHeader tableHeader) {
            super();
            fUITableHeader = tableHeader;
        }

        public UITableHeader getUITableHeader() {
            return fUITableHeader;
        }
    }

    /** Reports clicks on column headers and shows the popup menu. */
    public static class TableHeaderMouseListener extends MouseAdapter {
        private final UITableHeader fTableHeader;

        public TableHeaderMouseListener(UITableHeader tableHeader) {
            fTableHeader = tableHeader;
        }

        @Override
        public void mousePressed(MouseEvent event) {
            PopupMenuTrigger.popup(fTableHeader, event);
        }

        @Override
        public void mouseReleased(MouseEvent event) {
            PopupMenuTrigger.popup(fTableHeader, event);
        }

        @Override
        public void mouseClicked(MouseEvent event) {
            JTableHeader header = fTableHeader.getBasicTableHeader();
            if (!SwingUtilities.isLeftMouseButton(event) || !header.isEnabled() || header.getResizingColumn() != null
                    || header.getCursor().getType() == java.awt.Cursor.E_RESIZE_CURSOR) {
                return;
            }
            int column = header.columnAtPoint(event.getPoint());
            if (column < 0) {
                return;
            }
            int modelIndex = header.getColumnModel().getColumn(column).getModelIndex();
            fTableHeader.fireEventULC("tableHeader", "columnClicked",
                    new Object[] {modelIndex, event.getClickCount(), event.getModifiersEx()});
        }
    }

    @Override
    protected Object createBasicObject(Object[] arguments) {
        return new BasicTableHeader(this);
    }

    @Override
    protected void postInitializeState() {
        super.postInitializeState();
        getBasicTableHeader().addMouseListener(createTableHeaderMouseListener());
    }

    protected TableHeaderMouseListener createTableHeaderMouseListener() {
        return new TableHeaderMouseListener(this);
    }

    public BasicTableHeader getBasicTableHeader() {
        return (BasicTableHeader) getBasicObject();
    }

    /** The table of this header. */
    public UITable getTable() {
        return fTable instanceof UITable ? (UITable) fTable : null;
    }

    public void setTable(UIAbstractTable table) {
        fTable = table;
        JTable t = table == null ? null : table.getTable();
        getBasicTableHeader().setTable(t);
        if (t != null) {
            getBasicTableHeader().setColumnModel(t.getColumnModel());
        }
    }

    public void setReorderingAllowed(boolean reorderingAllowed) {
        getBasicTableHeader().setReorderingAllowed(reorderingAllowed);
    }

    public void setResizingAllowed(boolean resizingAllowed) {
        getBasicTableHeader().setResizingAllowed(resizingAllowed);
    }

    // ---- popup menu: shown by the header mouse listener

    @Override
    public void setComponentPopupMenu(UIPopupMenu popupMenu) {
        fPopupMenu = popupMenu;
    }

    @Override
    public UIPopupMenu getComponentPopupMenu() {
        return fPopupMenu;
    }

    @Override
    protected UIPopupMenu getComponentPopupMenu(MouseEvent event) {
        return fPopupMenu;
    }
}
