// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client;

import com.ulcjava.base.client.dnd.AbstractDragGestureListener;
import com.ulcjava.base.client.dnd.AbstractDragSourceListener;
import com.ulcjava.base.client.dnd.AbstractDropTargetListener;
import com.ulcjava.base.client.dnd.AbstractResetableIterator;
import com.ulcjava.base.client.dnd.DefaultDragGestureRecognizer;
import com.ulcjava.base.client.dnd.DefaultDragSourceListener;
import com.ulcjava.base.client.dnd.DnDTableData;
import com.ulcjava.base.client.dnd.DnDUtilities;
import com.ulcjava.base.client.dnd.DragImage;
import com.ulcjava.base.client.dnd.IDnDData;
import com.ulcjava.base.client.dnd.UITransferHandlerAdapter;

import java.awt.Color;
import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
 * The client half of a server list; its basic object is a {@link BasicList}. The server sets the
 * model ({@link UIListModelAdapter}), the selection model ({@link UIListSelectionModel}), the
 * renderer and the look. A double click on an item is an action event when the server listens to
 * "action". Dragging carries the selected items as {@link DnDTableData} (rows = indices).
 */
public class UIList extends UIComponent {

    private UIListModelAdapter fModel;
    private UIListSelectionModel fSelectionModel;
    private UITransferHandlerAdapter fTransferHandlerAdapter;
    private DragGestureRecognizer fDragGestureRecognizer;
    private boolean fDragEnabled;
    private final PopupMenuTrigger fPopupMenuTrigger = new PopupMenuTrigger(this);

    /** The Swing list of a {@link UIList}. */
    public static class BasicList extends JList<Object> {
        private static final long serialVersionUID = 1L;

        private final UIList fUIList;

        public BasicList(UIList list) {
            super();
            fUIList = list;
        }

        public UIList getUIList() {
            return fUIList;
        }

        public UISession getSession() {
            return fUIList.getSession();
        }

        @Override
        protected void processMouseEvent(MouseEvent event) {
            if (fUIList != null && fUIList.isBlockedByDragGestureRecognizer(event)) {
                return;
            }
            super.processMouseEvent(event);
            if (fUIList != null && event.getID() == MouseEvent.MOUSE_CLICKED && event.getClickCount() == 2
                    && SwingUtilities.isLeftMouseButton(event) && locationToIndex(event.getPoint()) >= 0
                    && fUIList.isOptionalEventEnabled("action")) {
                fUIList.fireActionPerformedULC(null, event.getModifiers());
            }
        }

        @Override
        protected void processMouseMotionEvent(MouseEvent event) {
            if (fUIList != null && fUIList.isBlockedByDragGestureRecognizer(event)) {
                return;
            }
            super.processMouseMotionEvent(event);
        }
    }

    @Override
    protected Object createBasicObject(Object[] arguments) {
        return new BasicList(this);
    }

    public BasicList getBasicList() {
        return (BasicList) getBasicObject();
    }

    @Override
    protected void postInitializeState() {
        super.postInitializeState();
        fPopupMenuTrigger.install(this::getBasicList);
    }

    // ---- state set by the server

    public UIListModelAdapter getModel() {
        return fModel;
    }

    public void setModel(UIListModelAdapter model) {
        fModel = model;
        if (model != null) {
            getBasicList().setModel(model);
        }
    }

    public UIListSelectionModel getSelectionModel() {
        return fSelectionModel;
    }

    public void setSelectionModel(UIListSelectionModel selectionModel) {
        fSelectionModel = selectionModel;
        if (selectionModel != null) {
            getBasicList().setSelectionModel(selectionModel);
        }
    }

    @SuppressWarnings("unchecked")
    public void setCellRenderer(IRendererComponent renderer) {
        ListCellRenderer<Object> r = renderer == null ? null : renderer.getListCellRenderer();
        getBasicList().setCellRenderer(r != null ? r : new javax.swing.DefaultListCellRenderer());
    }

    public void setVisibleRowCount(int rows) {
        getBasicList().setVisibleRowCount(rows);
    }

    public void setFixedCellHeight(int height) {
        getBasicList().setFixedCellHeight(height);
    }

    public void setFixedCellWidth(int width) {
        getBasicList().setFixedCellWidth(width);
    }

    public void setLayoutOrientation(int orientation) {
        getBasicList().setLayoutOrientation(orientation);
    }

    public void setSelectionBackground(Color color) {
        getBasicList().setSelectionBackground(color);
    }

    public void setSelectionForeground(Color color) {
        getBasicList().setSelectionForeground(color);
    }

    public void ensureIndexIsVisible(int index) {
        getBasicList().ensureIndexIsVisible(index);
    }

    // ---- popup menu

    /** The popup menu is kept and shown by this component's own {@link PopupMenuTrigger}. */
    @Override
    public void setComponentPopupMenu(UIPopupMenu popupMenu) {
        fPopupMenuTrigger.setPopupMenu(popupMenu);
        fPopupMenuTrigger.install(this::getBasicList);
    }

    @Override
    public UIPopupMenu getComponentPopupMenu() {
        return fPopupMenuTrigger.getPopupMenu();
    }

    @Override
    protected UIPopupMenu getComponentPopupMenu(MouseEvent event) {
        return fPopupMenuTrigger.getPopupMenu();
    }

    /** A press outside the selection selects the item under it. */
    @Override
    protected void prepareComponentForPopupMenu(UIPopupMenu menu, MouseEvent event) {
        int index = getBasicList().locationToIndex(event.getPoint());
        if (index >= 0 && !getBasicList().isSelectedIndex(index)) {
            getBasicList().setSelectedIndex(index);
        }
    }

    // ---- drag and drop

    public void setDragEnabled(boolean dragEnabled) {
        fDragEnabled = dragEnabled;
        if (!dragEnabled || !GraphicsEnvironment.isHeadless()) {
            getBasicList().setDragEnabled(dragEnabled);
        }
    }

    public boolean getDragEnabled() {
        return fDragEnabled;
    }

    public void setTransferHandler(UITransferHandlerAdapter transferHandlerAdapter) {
        fTransferHandlerAdapter = transferHandlerAdapter;
        fDragGestureRecognizer = TransferHandlers.install(getBasicList(), transferHandlerAdapter,
                this::createDropTargetListener, this::createDragSourceListener, this::createDragGestureListener,
                this::createDragGestureRecognizer);
    }

    public UITransferHandlerAdapter getTransferHandlerAdapter() {
        return fTransferHandlerAdapter;
    }

    public DragGestureRecognizer getDragGestureRecognizer() {
        return fDragGestureRecognizer;
    }

    protected DragGestureRecognizer createDragGestureRecognizer(AbstractDragGestureListener dragGestureListener) {
        return new DefaultDragGestureRecognizer(DragSource.getDefaultDragSource(), getBasicList(),
                getTransferHandlerAdapter().getSourceActions(), dragGestureListener);
    }

    protected AbstractDragSourceListener createDragSourceListener() {
        return new DefaultDragSourceListener(getTransferHandlerAdapter().getSourceActions());
    }

    protected AbstractDragGestureListener createDragGestureListener(AbstractDragSourceListener dragSourceListener) {
        return new ListDragGestureListener(this, dragSourceListener);
    }

    protected AbstractDropTargetListener createDropTargetListener() {
        return new ListDropTargetListener(this, getTransferHandlerAdapter());
    }

    boolean isBlockedByDragGestureRecognizer(MouseEvent event) {
        return TransferHandlers.isBlocking(fDragGestureRecognizer, event);
    }

    static String getText(JList<?> list, int[] indices) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < indices.length; i++) {
            if (i > 0) {
                sb.append('\n');
            }
            Object value = list.getModel().getElementAt(indices[i]);
            sb.append(value == null ? "" : value);
        }
        return sb.toString();
    }

    /** Drags the selected items. */
    public static class ListDragGestureListener extends AbstractDragGestureListener {
        private final UIList fList;

        public ListDragGestureListener(UIList list, AbstractDragSourceListener dragSourceListener) {
            super(dragSourceListener, list.getSession());
            fList = list;
        }

        @Override
        public boolean isDragEnabled() {
            return fList.getDragEnabled();
        }

        @Override
        public boolean isDragPossibleAt(Point dragOrigin) {
            return indexAt(fList.getBasicList(), dragOrigin) >= 0;
        }

        @Override
        public boolean isInSelection(Point dragOrigin) {
            int index = indexAt(fList.getBasicList(), dragOrigin);
            return index >= 0 && fList.getBasicList().isSelectedIndex(index);
        }

        @Override
        protected IDnDData createDragData() {
            int[] indices = fList.getBasicList().getSelectedIndices();
            if (indices.length == 0) {
                return null;
            }
            return new DnDTableData(fList, indices, new int[] {0}, getText(fList.getBasicList(), indices));
        }

        @Override
        protected DragImage createDragImage(Point dragOrigin) {
            final BasicList list = fList.getBasicList();
            return DnDUtilities.createDragImage(dragOrigin, new AbstractResetableIterator(list.getSelectedIndices()) {
                @Override
                @SuppressWarnings("unchecked")
                protected Object calculateResult(Object parameter) {
                    int index = (Integer) parameter;
                    Component c = list.getCellRenderer().getListCellRendererComponent(list,
                            list.getModel().getElementAt(index), index, true, false);
                    c.setBounds(list.getCellBounds(index, index));
                    return c;
                }
            });
        }
    }

    static int indexAt(JList<?> list, Point location) {
        int index = list.locationToIndex(location);
        Rectangle bounds = index < 0 ? null : list.getCellBounds(index, index);
        return bounds != null && bounds.contains(location) ? index : -1;
    }

    /**
     * Drop target of a list: while dragging over it the item under the pointer shows selected (the
     * list's selection is kept aside meanwhile); the drop data is that item.
     */
    public static class ListDropTargetListener extends AbstractDropTargetListener {
        private final UIList fList;
        private ListSelectionModel fSelectionModel;
        private final DefaultListSelectionModel fDropSelection = new DefaultListSelectionModel();

        public ListDropTargetListener(UIList list, UITransferHandlerAdapter transferHandlerAdapter) {
            super(transferHandlerAdapter);
            fList = list;
        }

        @Override
        protected void saveComponentState(Component component) {
            if (fSelectionModel == null) {
                fSelectionModel = fList.getBasicList().getSelectionModel();
                fDropSelection.clearSelection();
                fList.getBasicList().setSelectionModel(fDropSelection);
            }
        }

        @Override
        protected void restoreComponentState(Component component) {
            if (fSelectionModel != null) {
                fList.getBasicList().setSelectionModel(fSelectionModel);
                fSelectionModel = null;
            }
        }

        @Override
        protected void restoreComponentStateForDrop(Component component) {
            restoreComponentState(component);
        }

        @Override
        protected void updateInsertionLocation(Component component, Point location) {
            int index = indexAt(fList.getBasicList(), location);
            if (index < 0) {
                fDropSelection.clearSelection();
            } else {
                fDropSelection.setSelectionInterval(index, index);
            }
        }

        @Override
        protected IDnDData createDropData(DropTargetDropEvent event) {
            int index = indexAt(fList.getBasicList(), event.getLocation());
            String text = index < 0 ? "" : getText(fList.getBasicList(), new int[] {index});
            return new DnDTableData(fList, new int[] {index}, new int[] {0}, text);
        }
    }
}
