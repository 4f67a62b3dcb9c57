// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client;

import com.ulcjava.base.client.tabletree.JTableTree;
import com.ulcjava.base.client.tabletree.TableTreeCellRenderer;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreeCellRenderer;

/**
 * A check box; created with its text. It also renders cells holding a Boolean (or "true"/"false")
 * as a checked or unchecked box.
 */
public class UICheckBox extends UIToggleButton
        implements IRendererComponent, TableCellRenderer, ListCellRenderer<Object>, TreeCellRenderer, TableTreeCellRenderer {

    /**
     * The Swing check box.
     */
    public static class BasicCheckBox extends JCheckBox {

        private static final long serialVersionUID = 1L;

        private final UICheckBox fCheckBox;

        public BasicCheckBox(UICheckBox checkBox) {
            fCheckBox = checkBox;
        }

        public UICheckBox getUICheckBox() {
            return fCheckBox;
        }
    }

    @Override
    protected Object createBasicObject(Object[] arguments) {
        BasicCheckBox box = new BasicCheckBox(this);
        if (arguments != null && arguments.length > 0 && arguments[0] instanceof String) {
            box.setText((String) arguments[0]);
        }
        return box;
    }

    public BasicCheckBox getBasicCheckBox() {
        return (BasicCheckBox) getBasicObject();
    }

    /**
     * The check box as a button (e.g. to select it when it edits a cell).
     */
    public JCheckBox getButton() {
        return getBasicCheckBox();
    }

    // ---- rendering cells

    private Component render(Object value) {
        JCheckBox box = getButton();
        box.setSelected(value instanceof Boolean ? (Boolean) value : value != null && Boolean.parseBoolean(value.toString()));
        return box;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        return render(value);
    }

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        return render(value);
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
            boolean leaf, int row, boolean hasFocus) {
        return render(value);
    }

    @Override
    public Component getTableTreeCellRendererComponent(JTableTree tableTree, Object value, boolean selected,
            boolean hasFocus, boolean expanded, boolean leaf, Object node, int row, int column) {
        return render(value);
    }

    @Override
    public TableCellRenderer getTableCellRenderer() {
        return this;
    }

    @Override
    public TreeCellRenderer getTreeCellRenderer() {
        return this;
    }

    @Override
    public ListCellRenderer<Object> getListCellRenderer() {
        return this;
    }

    @Override
    public TableTreeCellRenderer getTableTreeCellRenderer() {
        return this;
    }
}
