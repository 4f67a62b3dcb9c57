// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client.tabletree;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Renderer of the tree column: the tree's expand handle left of the cell offset and the cell
 * renderer's component right of it.
 */
public class TreeColumnCellRenderer extends JComponent implements TableCellRenderer {

    private static final long serialVersionUID = 1L;

    private final TableTreeTree fTree;
    private TableCellRenderer fTableCellRenderer;
    private final TreeColumnPanel fPanel = new TreeColumnPanel();

    public TreeColumnCellRenderer(TableTreeTree tree) {
        fTree = tree;
    }

    public void setTableCellRenderer(TableCellRenderer renderer) {
        fTableCellRenderer = renderer;
    }

    public TableCellRenderer getTableCellRenderer() {
        return fTableCellRenderer;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        TableCellRenderer renderer = fTableCellRenderer != null ? fTableCellRenderer : table.getDefaultRenderer(Object.class);
        Component component = renderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        fPanel.set(component, row);
        return fPanel;
    }

    /**
     * The cell of the tree column: handle area and the original renderer component.
     */
    public class TreeColumnPanel extends JPanel {

        private static final long serialVersionUID = 1L;

        private Component fComponent;
        private int fRow;

        TreeColumnPanel() {
            super(null);
        }

        void set(Component component, int row) {
            fRow = row;
            if (fComponent != component || (component != null && component.getParent() != this)) {
                removeAll();
                fComponent = component;
                if (component != null) {
                    add(component);
                }
            }
            if (component != null) {
                setBackground(component.getBackground());
                setOpaque(component.isOpaque());
            }
        }

        /** The component of the cell renderer (null when it is no JComponent). */
        public JComponent getOriginalRendererComponent() {
            return fComponent instanceof JComponent ? (JComponent) fComponent : null;
        }

        @Override
        public void doLayout() {
            if (fComponent != null) {
                int offset = fTree == null ? 0 : fTree.getTableCellOffset(fRow);
                fComponent.setBounds(offset, 0, Math.max(0, getWidth() - offset), getHeight());
            }
        }

        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            if (fTree != null) {
                fTree.paintTreeHandleAndIcon(g, fRow, getHeight(), fComponent);
            }
        }
    }
}
