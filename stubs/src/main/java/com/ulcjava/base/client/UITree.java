// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client;

import com.ulcjava.base.client.dnd.AbstractDragGestureListener;
import com.ulcjava.base.client.dnd.AbstractDragSourceListener;
import com.ulcjava.base.client.dnd.AbstractDropTargetListener;
import com.ulcjava.base.client.dnd.AbstractResetableIterator;
import com.ulcjava.base.client.dnd.DefaultDragGestureRecognizer;
import com.ulcjava.base.client.dnd.DefaultDragSourceListener;
import com.ulcjava.base.client.dnd.DnDTreeData;
import com.ulcjava.base.client.dnd.DnDUtilities;
import com.ulcjava.base.client.dnd.DragImage;
import com.ulcjava.base.client.dnd.IDnDData;
import com.ulcjava.base.client.dnd.UITransferHandlerAdapter;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The client half of a server tree; its basic object is a {@link BasicTree}. The server sets the
 * model ({@link UITreeModelAdapter}), the selection model ({@link UITreeSelectionModel}), the
 * renderer and editor components and the look. A double click on a node is an action event when
 * the server listens to "action". Dragging carries the selected nodes as {@link DnDTreeData}.
 */
public class UITree extends UIComponent {

    public static final TreePath[] EMPTY_TREE_PATH_ARRAY = new TreePath[0];

    private UITreeModelAdapter fModel;
    private UITreeSelectionModel fSelectionModel;
    private TreeCellRenderer fServerRenderer;
    private TreeCellEditor fServerEditor;
    private UITransferHandlerAdapter fTransferHandlerAdapter;
    private DragGestureRecognizer fDragGestureRecognizer;
    private boolean fDragEnabled;
    private UserInteractionMonitor fUserInteractionMonitor;
    private final PopupMenuTrigger fPopupMenuTrigger = new PopupMenuTrigger(this);

    /** The Swing tree of a {@link UITree}. */
    public static class BasicTree extends JTree {
        private static final long serialVersionUID = 1L;

        private final UITree fUITree;

        public BasicTree(UITree tree) {
            super((javax.swing.tree.TreeModel) null);
            fUITree = tree;
        }

        public UITree getUITree() {
            return fUITree;
        }

        @Override
        protected void processMouseEvent(MouseEvent event) {
            if (fUITree != null && fUITree.isBlockedByDragGestureRecognizer(event)) {
                return;
            }
            super.processMouseEvent(event);
            if (fUITree != null && event.getID() == MouseEvent.MOUSE_CLICKED && event.getClickCount() == 2
                    && SwingUtilities.isLeftMouseButton(event) && getRowForLocation(event.getX(), event.getY()) >= 0
                    && fUITree.isOptionalEventEnabled("action")) {
                fUITree.fireActionPerformedULC(null, event.getModifiers());
            }
        }

        @Override
        protected void processMouseMotionEvent(MouseEvent event) {
            if (fUITree != null && fUITree.isBlockedByDragGestureRecognizer(event)) {
                return;
            }
            super.processMouseMotionEvent(event);
        }

        @Override
        public String convertValueToText(Object value, boolean selected, boolean expanded, boolean leaf, int row,
                boolean hasFocus) {
            if (getModel() instanceof UITreeModelAdapter && value != null) {
                Object v = ((UITreeModelAdapter) getModel()).getValueForNode(value);
                return v == null ? "" : v.toString();
            }
            return super.convertValueToText(value, selected, expanded, leaf, row, hasFocus);
        }
    }

    @Override
    protected Object createBasicObject(Object[] arguments) {
        return new BasicTree(this);
    }

    public BasicTree getBasicTree() {
        return (BasicTree) getBasicObject();
    }

    @Override
    protected void postInitializeState() {
        super.postInitializeState();
        fUserInteractionMonitor = createUserInteractionMonitor();
        if (fUserInteractionMonitor != null) {
            fUserInteractionMonitor.addMonitoredComponent(getBasicTree());
            if (fSelectionModel != null) {
                fUserInteractionMonitor.addUserInteractionListener(fSelectionModel);
            }
        }
        fPopupMenuTrigger.install(this::getBasicTree);
    }

    /** Watches the user's input on the tree; the selection model waits for its end to report. */
    protected UserInteractionMonitor createUserInteractionMonitor() {
        return new UserInteractionMonitor();
    }

    // ---- state set by the server

    public UITreeModelAdapter getModel() {
        return fModel;
    }

    public void setModel(UITreeModelAdapter model) {
        fModel = model;
        getBasicTree().setModel(model);
        if (fSelectionModel != null) {
            fSelectionModel.setPathConverter(model);
        }
    }

    public UITreeSelectionModel getSelectionModel() {
        return fSelectionModel;
    }

    public void setSelectionModel(UITreeSelectionModel selectionModel) {
        if (fUserInteractionMonitor != null && fSelectionModel != null) {
            fUserInteractionMonitor.removeUserInteractionListener(fSelectionModel);
        }
        fSelectionModel = selectionModel;
        if (fUserInteractionMonitor != null && selectionModel != null) {
            fUserInteractionMonitor.addUserInteractionListener(selectionModel);
        }
        if (selectionModel != null) {
            getBasicTree().setSelectionModel(selectionModel.getSelectionModel());
            selectionModel.setPathConverter(fModel);
        } else {
            getBasicTree().setSelectionModel(new DefaultTreeSelectionModel());
        }
    }

    /** The renderer component of the nodes; null: the default renderer. */
    public void setCellRenderer(IRendererComponent renderer) {
        fServerRenderer = renderer == null ? null : renderer.getTreeCellRenderer();
        setCellRenderer(fServerRenderer != null);
    }

    /**
     * Whether the nodes use the renderer component the server set (else the default renderer); that
     * renderer is given the node's value, as the server sent it.
     */
    public void setCellRenderer(boolean serverRenderer) {
        TreeCellRenderer server = fServerRenderer;
        getBasicTree().setCellRenderer(serverRenderer && server != null
                ? (tree, value, selected, expanded, leaf, row, hasFocus) -> server.getTreeCellRendererComponent(tree,
                        fModel == null || value == null ? value : fModel.getValueForNode(value), selected, expanded, leaf, row, hasFocus)
                : new DefaultTreeCellRenderer());
    }

    /** The editor component of the nodes; null: the default editor. */
    public void setCellEditor(IEditorComponent editor) {
        fServerEditor = editor == null ? null : editor.getTreeCellEditor();
        setCellEditor(fServerEditor != null);
    }

    /** Whether the nodes use the editor component the server set (else the default editor). */
    public void setCellEditor(boolean serverEditor) {
        BasicTree tree = getBasicTree();
        tree.setCellEditor(serverEditor && fServerEditor != null ? fServerEditor
                : new DefaultTreeCellEditor(tree, tree.getCellRenderer() instanceof DefaultTreeCellRenderer
                        ? (DefaultTreeCellRenderer) tree.getCellRenderer() : new DefaultTreeCellRenderer()));
    }

    public void setEditable(boolean editable) {
        getBasicTree().setEditable(editable);
    }

    public void setRootVisible(boolean rootVisible) {
        getBasicTree().setRootVisible(rootVisible);
    }

    public void setShowsRootHandles(boolean showsRootHandles) {
        getBasicTree().setShowsRootHandles(showsRootHandles);
    }

    public void setRowHeight(int rowHeight) {
        getBasicTree().setRowHeight(rowHeight);
    }

    public void setToggleClickCount(int count) {
        getBasicTree().setToggleClickCount(count);
    }

    /** Expands the node the description names. */
    public void expandPath(int[] description) {
        TreePath path = fModel == null ? null : fModel.getPathForDescription(description);
        if (path != null) {
            getBasicTree().expandPath(path);
        }
    }

    /** Collapses the node the description names. */
    public void collapsePath(int[] description) {
        TreePath path = fModel == null ? null : fModel.getPathForDescription(description);
        if (path != null) {
            getBasicTree().collapsePath(path);
        }
    }

    // ---- popup menu

    /** The popup menu is kept and shown by this component's own {@link PopupMenuTrigger}. */
    @Override
    public void setComponentPopupMenu(UIPopupMenu popupMenu) {
        fPopupMenuTrigger.setPopupMenu(popupMenu);
        fPopupMenuTrigger.install(this::getBasicTree);
    }

    @Override
    public UIPopupMenu getComponentPopupMenu() {
        return fPopupMenuTrigger.getPopupMenu();
    }

    @Override
    protected UIPopupMenu getComponentPopupMenu(MouseEvent event) {
        return fPopupMenuTrigger.getPopupMenu();
    }

    /** A press on a node outside the selection selects it. */
    @Override
    protected void prepareComponentForPopupMenu(UIPopupMenu menu, MouseEvent event) {
        int row = getBasicTree().getRowForLocation(event.getX(), event.getY());
        if (row >= 0 && !getBasicTree().isRowSelected(row)) {
            getBasicTree().setSelectionRow(row);
        }
    }

    // ---- drag and drop

    public void setDragEnabled(boolean dragEnabled) {
        fDragEnabled = dragEnabled;
        if (!dragEnabled || !GraphicsEnvironment.isHeadless()) {
            getBasicTree().setDragEnabled(dragEnabled);
        }
    }

    public boolean getDragEnabled() {
        return fDragEnabled;
    }

    public void setTransferHandler(UITransferHandlerAdapter transferHandlerAdapter) {
        fTransferHandlerAdapter = transferHandlerAdapter;
        fDragGestureRecognizer = TransferHandlers.install(getBasicTree(), transferHandlerAdapter,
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
        return new DefaultDragGestureRecognizer(DragSource.getDefaultDragSource(), getBasicTree(),
                getTransferHandlerAdapter().getSourceActions(), dragGestureListener);
    }

    protected AbstractDragSourceListener createDragSourceListener() {
        return new DefaultDragSourceListener(getTransferHandlerAdapter().getSourceActions());
    }

    protected AbstractDragGestureListener createDragGestureListener(AbstractDragSourceListener dragSourceListener) {
        return new TreeDragGestureListener(this, dragSourceListener);
    }

    protected AbstractDropTargetListener createDropTargetListener() {
        return new TreeDropTargetListener(this, getTransferHandlerAdapter());
    }

    boolean isBlockedByDragGestureRecognizer(MouseEvent event) {
        return TransferHandlers.isBlocking(fDragGestureRecognizer, event);
    }

    int[][] describe(TreePath[] paths) {
        int[][] result = new int[paths == null ? 0 : paths.length][];
        for (int i = 0; i < result.length; i++) {
            result[i] = fModel == null ? new int[0] : fModel.getDescriptionForNode(paths[i].getLastPathComponent());
        }
        return result;
    }

    String getText(TreePath[] paths) {
        StringBuilder sb = new StringBuilder();
        BasicTree tree = getBasicTree();
        for (int i = 0; paths != null && i < paths.length; i++) {
            if (i > 0) {
                sb.append('\n');
            }
            sb.append(tree.convertValueToText(paths[i].getLastPathComponent(), false, false, false, -1, false));
        }
        return sb.toString();
    }

    /** Drags the selected nodes. */
    public static class TreeDragGestureListener extends AbstractDragGestureListener {
        private final UITree fTree;

        public TreeDragGestureListener(UITree tree, AbstractDragSourceListener dragSourceListener) {
            super(dragSourceListener, tree.getSession());
            fTree = tree;
        }

        @Override
        public boolean isDragEnabled() {
            return fTree.getDragEnabled();
        }

        @Override
        public boolean isDragPossibleAt(Point dragOrigin) {
            return fTree.getBasicTree().getRowForLocation(dragOrigin.x, dragOrigin.y) >= 0;
        }

        @Override
        public boolean isInSelection(Point dragOrigin) {
            int row = fTree.getBasicTree().getRowForLocation(dragOrigin.x, dragOrigin.y);
            return row >= 0 && fTree.getBasicTree().isRowSelected(row);
        }

        @Override
        protected IDnDData createDragData() {
            TreePath[] paths = fTree.getBasicTree().getSelectionPaths();
            if (paths == null || paths.length == 0) {
                return null;
            }
            return new DnDTreeData(fTree, fTree.describe(paths), fTree.getText(paths));
        }

        @Override
        protected DragImage createDragImage(Point dragOrigin) {
            final BasicTree tree = fTree.getBasicTree();
            int[] rows = tree.getSelectionRows();
            return DnDUtilities.createDragImage(dragOrigin, new AbstractResetableIterator(rows) {
                @Override
                protected Object calculateResult(Object parameter) {
                    int row = (Integer) parameter;
                    TreePath path = tree.getPathForRow(row);
                    Object node = path.getLastPathComponent();
                    Component c = tree.getCellRenderer().getTreeCellRendererComponent(tree, node, true,
                            tree.isExpanded(row), tree.getModel().isLeaf(node), row, false);
                    c.setBounds(tree.getRowBounds(row));
                    return c;
                }
            });
        }
    }

    /**
     * Drop target of a tree: while dragging over it the node under the pointer shows selected (the
     * tree's selection is kept aside meanwhile); the drop data is that node.
     */
    public static class TreeDropTargetListener extends AbstractDropTargetListener {
        private final UITree fTree;
        private TreeSelectionModel fSelectionModel;
        private final DefaultTreeSelectionModel fDropSelection = new DefaultTreeSelectionModel();

        public TreeDropTargetListener(UITree tree, UITransferHandlerAdapter transferHandlerAdapter) {
            super(transferHandlerAdapter);
            fTree = tree;
            fDropSelection.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        }

        @Override
        protected void saveComponentState(Component component) {
            if (fSelectionModel == null) {
                fSelectionModel = fTree.getBasicTree().getSelectionModel();
                fDropSelection.clearSelection();
                fTree.getBasicTree().setSelectionModel(fDropSelection);
            }
        }

        @Override
        protected void restoreComponentState(Component component) {
            if (fSelectionModel != null) {
                fTree.getBasicTree().setSelectionModel(fSelectionModel);
                fSelectionModel = null;
            }
        }

        @Override
        protected void restoreComponentStateForDrop(Component component) {
            restoreComponentState(component);
        }

        @Override
        protected void updateInsertionLocation(Component component, Point location) {
            TreePath path = fTree.getBasicTree().getPathForLocation(location.x, location.y);
            if (path == null) {
                fDropSelection.clearSelection();
            } else {
                fDropSelection.setSelectionPath(path);
            }
        }

        @Override
        protected IDnDData createDropData(DropTargetDropEvent event) {
            Point location = event.getLocation();
            TreePath path = fTree.getBasicTree().getPathForLocation(location.x, location.y);
            TreePath[] paths = path == null ? EMPTY_TREE_PATH_ARRAY : new TreePath[] {path};
            return new DnDTreeData(fTree, fTree.describe(paths), fTree.getText(paths));
        }
    }
}
