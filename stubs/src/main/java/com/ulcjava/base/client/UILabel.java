// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client;

import com.ulcjava.base.client.dnd.AbstractDragGestureListener;
import com.ulcjava.base.client.dnd.AbstractDragSourceListener;
import com.ulcjava.base.client.dnd.AbstractDropTargetListener;
import com.ulcjava.base.client.dnd.DefaultDragGestureRecognizer;
import com.ulcjava.base.client.dnd.DefaultDragSourceListener;
import com.ulcjava.base.client.dnd.DnDLabelData;
import com.ulcjava.base.client.dnd.IDnDData;
import com.ulcjava.base.client.dnd.UITransferHandlerAdapter;
import com.ulcjava.base.client.tabletree.JTableTree;
import com.ulcjava.base.client.tabletree.TableTreeCellRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreeCellRenderer;

/**
 * A label; created with its text. It also renders table, list, tree and table tree cells: the
 * cell value becomes its text (or icon). With a transfer handler and drag enabled, its text can be dragged.
 */
public class UILabel extends UIComponent
        implements IRendererComponent, TableCellRenderer, ListCellRenderer<Object>, TreeCellRenderer, TableTreeCellRenderer {

    private boolean fDragEnabled;
    private UITransferHandlerAdapter fTransferHandlerAdapter;
    private DefaultDragGestureRecognizer fDragGestureRecognizer;
    private Color fForeground;
    private Color fBackground;
    private boolean fOpaque;
    private boolean fColorsKept;

    /**
     * The Swing label.
     */
    public static class BasicLabel extends JLabel {

        private static final long serialVersionUID = 1L;

        private final UILabel fLabel;
        private boolean fTextVisible = true;

        public BasicLabel(UILabel label) {
            fLabel = label;
        }

        public UILabel getUILabel() {
            return fLabel;
        }

        /**
         * A label whose text is not visible shows its icon alone.
         */
        public void setTextVisible(boolean visible) {
            if (fTextVisible != visible) {
                fTextVisible = visible;
                revalidate();
                repaint();
            }
        }

        public boolean isTextVisible() {
            return fTextVisible;
        }

        @Override
        public String getText() {
            return fTextVisible ? super.getText() : null;
        }

        @Override
        protected void processMouseEvent(MouseEvent event) {
            if (fLabel != null && fLabel.isBlockedByDrag(event)) {
                return;
            }
            super.processMouseEvent(event);
        }

        @Override
        protected void processMouseMotionEvent(MouseEvent event) {
            if (fLabel != null && fLabel.isBlockedByDrag(event)) {
                return;
            }
            super.processMouseMotionEvent(event);
        }
    }

    /**
     * Starts dragging the label's text.
     */
    public static class LabelDragGestureListener extends AbstractDragGestureListener {

        private final UILabel fLabel;

        public LabelDragGestureListener(UILabel label, AbstractDragSourceListener dragSourceListener) {
            super(dragSourceListener, label.getSession());
            fLabel = label;
        }

        @Override
        protected IDnDData createDragData() {
            return new DnDLabelData(fLabel, fLabel.getBasicLabel().getText());
        }

        @Override
        public boolean isDragEnabled() {
            return fLabel.getDragEnabled();
        }

        @Override
        public boolean isDragPossibleAt(Point dragOrigin) {
            return fLabel.getBasicLabel().contains(dragOrigin);
        }
    }

    @Override
    protected Object createBasicObject(Object[] arguments) {
        BasicLabel label = new BasicLabel(this);
        if (arguments != null && arguments.length > 0 && arguments[0] instanceof String) {
            label.setText((String) arguments[0]);
        }
        return label;
    }

    public BasicLabel getBasicLabel() {
        return (BasicLabel) getBasicObject();
    }

    public void setText(String text) {
        getBasicLabel().setText(text);
    }

    public String getText() {
        return getBasicLabel().getText();
    }

    public void setIcon(UIIcon icon) {
        getBasicLabel().setIcon(icon == null ? null : icon.getBasicIcon());
    }

    public Icon getIcon() {
        return getBasicLabel().getIcon();
    }

    public int getHorizontalAlignment() {
        return getBasicLabel().getHorizontalAlignment();
    }

    public void setTextVisible(boolean visible) {
        getBasicLabel().setTextVisible(visible);
    }

    // ---- rendering cells

    /**
     * Shows a cell value: an icon as icon, anything else as text.
     */
    public void setValue(Object value) {
        BasicLabel label = getBasicLabel();
        if (value instanceof Icon) {
            label.setIcon((Icon) value);
            label.setText(null);
        } else {
            label.setText(value == null ? "" : value.toString());
        }
    }

    private Component render(Object value, boolean selected, Color selectionForeground, Color selectionBackground) {
        BasicLabel label = getBasicLabel();
        if (!fColorsKept) {
            fColorsKept = true;
            fForeground = label.getForeground();
            fBackground = label.getBackground();
            fOpaque = label.isOpaque();
        }
        setValue(value);
        label.setForeground(selected && selectionForeground != null ? selectionForeground : fForeground);
        label.setBackground(selected && selectionBackground != null ? selectionBackground : fBackground);
        label.setOpaque(selected || fOpaque);
        return label;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        return render(value, isSelected, table == null ? null : table.getSelectionForeground(),
                table == null ? null : table.getSelectionBackground());
    }

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        return render(value, isSelected, list == null ? null : list.getSelectionForeground(),
                list == null ? null : list.getSelectionBackground());
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
            boolean leaf, int row, boolean hasFocus) {
        return render(value, selected, null, null);
    }

    @Override
    public Component getTableTreeCellRendererComponent(JTableTree tableTree, Object value, boolean selected,
            boolean hasFocus, boolean expanded, boolean leaf, Object node, int row, int column) {
        return render(value, selected, null, null);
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

    // ---- drag and drop

    public void setDragEnabled(boolean dragEnabled) {
        fDragEnabled = dragEnabled;
    }

    public boolean getDragEnabled() {
        return fDragEnabled;
    }

    public UITransferHandlerAdapter getTransferHandlerAdapter() {
        return fTransferHandlerAdapter;
    }

    /**
     * Makes the label a drag source and a drop target for the handler's actions.
     */
    public void setTransferHandler(UITransferHandlerAdapter transferHandlerAdapter) {
        fTransferHandlerAdapter = transferHandlerAdapter;
        if (transferHandlerAdapter == null) {
            fDragGestureRecognizer = null;
            getBasicLabel().setDropTarget(null);
            return;
        }
        AbstractDragSourceListener dragSourceListener = new DefaultDragSourceListener(transferHandlerAdapter.getSourceActions());
        fDragGestureRecognizer = (DefaultDragGestureRecognizer) createDragGestureRecognizer(
                createDragGestureListener(dragSourceListener));
        getBasicLabel().setDropTarget(new DropTarget(getBasicLabel(), transferHandlerAdapter.getTargetActions(),
                new LabelDropTargetListener(transferHandlerAdapter)));
    }

    protected AbstractDragGestureListener createDragGestureListener(AbstractDragSourceListener dragSourceListener) {
        return new LabelDragGestureListener(this, dragSourceListener);
    }

    protected DragGestureRecognizer createDragGestureRecognizer(AbstractDragGestureListener listener) {
        return new DefaultDragGestureRecognizer(DragSource.getDefaultDragSource(), getBasicLabel(),
                fTransferHandlerAdapter.getSourceActions(), listener);
    }

    boolean isBlockedByDrag(MouseEvent event) {
        return fDragGestureRecognizer != null && fDragGestureRecognizer.isBlockingMouseEvent(event);
    }

    private class LabelDropTargetListener extends AbstractDropTargetListener {

        LabelDropTargetListener(UITransferHandlerAdapter transferHandlerAdapter) {
            super(transferHandlerAdapter);
        }

        @Override
        protected void saveComponentState(Component component) {
        }

        @Override
        protected void restoreComponentState(Component component) {
        }

        @Override
        protected void restoreComponentStateForDrop(Component component) {
        }

        @Override
        protected void updateInsertionLocation(Component component, Point location) {
        }

        @Override
        protected IDnDData createDropData(DropTargetDropEvent event) {
            return new DnDLabelData(UILabel.this, getBasicLabel().getText());
        }
    }
}
