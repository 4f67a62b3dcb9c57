// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client.tabletree;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.Scrollable;
import javax.swing.event.TreeModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.tree.TreePath;

/**
 * A table whose rows are the visible nodes of a tree: a {@link TableTreeTree} keeps the tree, a
 * {@link TableTreeTable} shows it. Mouse and key listeners and keyboard actions go to the table,
 * which has the focus; in a scroll pane the table's header is its column header.
 */
public class JTableTree extends JPanel implements Scrollable {

    private static final long serialVersionUID = 1L;

    private TableTreeModel fModel;
    private final TableTreeTree fTree;
    private final TableTreeTable fTable;

    public JTableTree() {
        this(new EmptyModel());
    }

    public JTableTree(TableTreeModel model) {
        super(new BorderLayout());
        fModel = model;
        fTree = createTableTreeTree(model);
        fTable = createTableTreeTable(this, model, fTree);
        add(fTable, BorderLayout.CENTER);
    }

    protected TableTreeTree createTableTreeTree(TableTreeModel model) {
        return new TableTreeTree(model);
    }

    protected TableTreeTable createTableTreeTable(JTableTree tableTree, TableTreeModel model, TableTreeTree tree) {
        return new TableTreeTable(tableTree, model, tree);
    }

    public TableTreeModel getModel() {
        return fModel;
    }

    public void setModel(TableTreeModel model) {
        fModel = model == null ? new EmptyModel() : model;
        fTree.setModel(fModel);
        fTable.setModel(fModel);
    }

    public TableTreeTable getBasicTable() {
        return fTable;
    }

    public TableTreeTree getBasicTree() {
        return fTree;
    }

    public JTableHeader getTableHeader() {
        return fTable.getTableHeader();
    }

    public void setTableHeader(JTableHeader header) {
        fTable.setTableHeader(header);
        configureEnclosingScrollPane();
    }

    public TableTreeColumnModel getColumnModel() {
        return (TableTreeColumnModel) fTable.getColumnModel();
    }

    public void setColumnModel(TableTreeColumnModel columnModel) {
        fTable.setColumnModel(columnModel);
    }

    /** Called before the renderer of a cell is asked for; makes sure the node's data are fetched. */
    public void aboutToGetCellRenderer(int row, int column) {
        touch(row, column);
    }

    /** Called before the editor of a cell is asked for; makes sure the node's data are fetched. */
    public void aboutToGetCellEditor(int row, int column) {
        touch(row, column);
    }

    private void touch(int row, int column) {
        TreePath path = getPathForRow(row);
        if (path != null && column >= 0 && column < fTable.getColumnCount()) {
            fModel.getValueAt(path.getLastPathComponent(), fTable.convertColumnIndexToModel(column));
        }
    }

    // ---- rows and nodes

    public int getRowCount() {
        return fTable.getRowCount();
    }

    public TreePath getPathForRow(int row) {
        return fTree.getPathForRow(row);
    }

    public int getRowForPath(TreePath path) {
        return fTree.getRowForPath(path);
    }

    public int rowAtPoint(Point point) {
        return fTable.rowAtPoint(SwingPoint.toTable(this, point));
    }

    public int columnAtPoint(Point point) {
        return fTable.columnAtPoint(SwingPoint.toTable(this, point));
    }

    public int getSelectedRow() {
        return fTable.getSelectedRow();
    }

    public int getSelectedColumn() {
        return fTable.getSelectedColumn();
    }

    public int[] getSelectedRows() {
        return fTable.getSelectedRows();
    }

    public void expandRow(int row) {
        fTree.expandRow(row);
    }

    public void collapseRow(int row) {
        fTree.collapseRow(row);
    }

    public void expandPath(TreePath path) {
        fTree.expandPath(path);
    }

    public void collapsePath(TreePath path) {
        fTree.collapsePath(path);
    }

    public boolean isExpanded(TreePath path) {
        return fTree.isExpanded(path);
    }

    public void setRootVisible(boolean rootVisible) {
        fTree.setRootVisible(rootVisible);
    }

    public boolean isRootVisible() {
        return fTree.isRootVisible();
    }

    public void setShowsRootHandles(boolean showsRootHandles) {
        fTree.setShowsRootHandles(showsRootHandles);
        fTable.repaint();
    }

    // ---- input goes to the table

    @Override
    public synchronized void addMouseListener(MouseListener l) {
        if (fTable != null) {
            fTable.addMouseListener(l);
        } else {
            super.addMouseListener(l);
        }
    }

    @Override
    public synchronized void removeMouseListener(MouseListener l) {
        if (fTable != null) {
            fTable.removeMouseListener(l);
        }
        super.removeMouseListener(l);
    }

    @Override
    public synchronized void addMouseMotionListener(MouseMotionListener l) {
        if (fTable != null) {
            fTable.addMouseMotionListener(l);
        } else {
            super.addMouseMotionListener(l);
        }
    }

    @Override
    public synchronized void removeMouseMotionListener(MouseMotionListener l) {
        if (fTable != null) {
            fTable.removeMouseMotionListener(l);
        }
        super.removeMouseMotionListener(l);
    }

    @Override
    public synchronized void addKeyListener(KeyListener l) {
        if (fTable != null) {
            fTable.addKeyListener(l);
        } else {
            super.addKeyListener(l);
        }
    }

    @Override
    public synchronized void removeKeyListener(KeyListener l) {
        if (fTable != null) {
            fTable.removeKeyListener(l);
        }
        super.removeKeyListener(l);
    }

    @Override
    public void registerKeyboardAction(ActionListener anAction, String aCommand, KeyStroke aKeyStroke, int aCondition) {
        if (fTable != null) {
            fTable.registerKeyboardAction(anAction, aCommand, aKeyStroke, aCondition);
        } else {
            super.registerKeyboardAction(anAction, aCommand, aKeyStroke, aCondition);
        }
    }

    @Override
    public void unregisterKeyboardAction(KeyStroke aKeyStroke) {
        if (fTable != null) {
            fTable.unregisterKeyboardAction(aKeyStroke);
        }
        super.unregisterKeyboardAction(aKeyStroke);
    }

    @Override
    public void setFocusTraversalKeys(int id, java.util.Set<? extends java.awt.AWTKeyStroke> keystrokes) {
        if (fTable != null) {
            fTable.setFocusTraversalKeys(id, keystrokes);
        } else {
            super.setFocusTraversalKeys(id, keystrokes);
        }
    }

    @Override
    public java.util.Set<java.awt.AWTKeyStroke> getFocusTraversalKeys(int id) {
        // keys the table has not set come from here: the table asks its parent, this tree, for them
        return fTable != null && fTable.areFocusTraversalKeysSet(id) ? fTable.getFocusTraversalKeys(id) : super.getFocusTraversalKeys(id);
    }

    @Override
    public void requestFocus() {
        fTable.requestFocus();
    }

    @Override
    public boolean requestFocusInWindow() {
        return fTable.requestFocusInWindow();
    }

    // ---- scroll pane

    @Override
    public void addNotify() {
        super.addNotify();
        configureEnclosingScrollPane();
    }

    protected void configureEnclosingScrollPane() {
        Container parent = getParent();
        if (parent instanceof JViewport && parent.getParent() instanceof JScrollPane) {
            JScrollPane scrollPane = (JScrollPane) parent.getParent();
            if (scrollPane.getViewport() != null && scrollPane.getViewport().getView() == this) {
                scrollPane.setColumnHeaderView(fTable.getTableHeader());
            }
        }
    }

    @Override
    public Dimension getPreferredScrollableViewportSize() {
        return fTable.getPreferredScrollableViewportSize();
    }

    @Override
    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
        return fTable.getScrollableUnitIncrement(visibleRect, orientation, direction);
    }

    @Override
    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
        return fTable.getScrollableBlockIncrement(visibleRect, orientation, direction);
    }

    @Override
    public boolean getScrollableTracksViewportWidth() {
        return fTable.getScrollableTracksViewportWidth();
    }

    @Override
    public boolean getScrollableTracksViewportHeight() {
        return fTable.getScrollableTracksViewportHeight();
    }

    /** Points of this component in the coordinates of its table. */
    private static final class SwingPoint {
        static Point toTable(JTableTree tree, Point p) {
            Component t = tree.fTable;
            return new Point(p.x - t.getX(), p.y - t.getY());
        }
    }

    /** The model of a table tree that has none yet: a root without children and columns. */
    private static final class EmptyModel implements TableTreeModel {
        private final Object fRoot = "";

        @Override
        public Object getRoot() {
            return fRoot;
        }

        @Override
        public Object getChild(Object parent, int index) {
            return null;
        }

        @Override
        public int getChildCount(Object parent) {
            return 0;
        }

        @Override
        public boolean isLeaf(Object node) {
            return true;
        }

        @Override
        public void valueForPathChanged(TreePath path, Object newValue) {
        }

        @Override
        public int getIndexOfChild(Object parent, Object child) {
            return -1;
        }

        @Override
        public void addTreeModelListener(TreeModelListener l) {
        }

        @Override
        public void removeTreeModelListener(TreeModelListener l) {
        }

        @Override
        public int getColumnCount() {
            return 0;
        }

        @Override
        public String getColumnName(int column) {
            return "";
        }

        @Override
        public Class<?> getColumnClass(int column) {
            return Object.class;
        }

        @Override
        public int getTreeColumn() {
            return 0;
        }

        @Override
        public Object getValueAt(Object node, int column) {
            return null;
        }

        @Override
        public boolean isCellEditable(Object node, int column) {
            return false;
        }

        @Override
        public void setValueAt(Object value, Object node, int column) {
        }

        @Override
        public void addTableTreeModelListener(TableTreeModelListener listener) {
        }

        @Override
        public void removeTableTreeModelListener(TableTreeModelListener listener) {
        }
    }
}
