/*
 * Shows files in a vertically wrapping JList inside a scroll pane, and turns mouse, key and focus
 * input into calls on the owning view: accept, directory up, refresh, delete and focus moves.
 * initUI builds the list. modelUpdate rebinds it to a list model over column 0 of the sorter, and
 * the selection helpers read or set rows by index or by file name. setTransferHandler needs the
 * list that initUI builds; it attaches a drag gesture recognizer and a drop target. During a drag
 * over the list, the drop listener swaps in a temporary selection model to highlight the row under
 * the cursor, then puts the original model back.
 */
package ch.abacus.ulc.client.filechooser;

import ch.abacus.ulc.shared.shell.FileImageIcon;

import com.ulcjava.base.client.dnd.AbstractDragGestureListener;
import com.ulcjava.base.client.dnd.AbstractDragSourceListener;
import com.ulcjava.base.client.dnd.AbstractDropTargetListener;
import com.ulcjava.base.client.dnd.AbstractResetableIterator;
import com.ulcjava.base.client.dnd.DefaultDragGestureRecognizer;
import com.ulcjava.base.client.dnd.DefaultDragSourceListener;
import com.ulcjava.base.client.dnd.DnDUtilities;
import com.ulcjava.base.client.dnd.DragImage;
import com.ulcjava.base.client.dnd.IDnDData;
import com.ulcjava.base.client.dnd.UITransferHandlerAdapter;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Base class for the different FileView.
 */
public class SimpleFileView extends AbstractFileView {
    /**
     * The one list that every method here works on; it is created in initUI, so the other methods
     * need initUI to have run first.
     */
    private JList mListView;
    protected JScrollPane mScrollPane;
    private UITransferHandlerAdapter mTransferHandlerAdapter;
    /**
     * Stays null until setTransferHandler runs; until then the list's mouse overrides pass every
     * event through unchanged.
     */
    private DragGestureRecognizer mDragGestureRecognizer;

    public SimpleFileView(UIAFileView owner) {
        super(owner);
    }

    protected ListCellRenderer<?> createCellRenderer() {
        return new FileChooserListCellRenderer();
    }

    protected void initUI() {
        // Focus on the panel is handed on to the list, so keyboard input reaches the key listeners
        // added below.
        addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent e) {
                mListView.requestFocus();
            }

            public void focusLost(FocusEvent e) {
            }
        });

        setBorder(BorderFactory.createEmptyBorder());
        setLayout(new GridLayout(1, 1));

        mListView = new JList() {
            protected void processMouseEvent(MouseEvent event) {
                // When the drag recognizer reports an event as blocking, the list's own mouse
                // handling never sees it, so the list's selection logic does not react to that
                // press or release.
                if ((mDragGestureRecognizer instanceof DefaultDragGestureRecognizer) && ((DefaultDragGestureRecognizer) mDragGestureRecognizer).isBlockingMouseEvent(event)) {
                    return;
                }
                super.processMouseEvent(event);
            }

            protected void processMouseMotionEvent(MouseEvent event) {
                if ((mDragGestureRecognizer instanceof DefaultDragGestureRecognizer) && ((DefaultDragGestureRecognizer) mDragGestureRecognizer).isBlockingMouseEvent(event)) {
                    return;
                }
                super.processMouseMotionEvent(event);
            }
        };
        // A fixed height of -1 makes each cell take its height from the renderer instead of one
        // shared value.
        mListView.setFixedCellHeight(-1);
        mListView.setLayoutOrientation(JList.VERTICAL_WRAP);
        mListView.setBorder(BorderFactory.createEmptyBorder());
        // With VERTICAL_WRAP, a visible row count of -1 fills each column down to the viewport
        // height and then wraps into a new column.
        mListView.setVisibleRowCount(-1);
        mListView.setCellRenderer(createCellRenderer());
        mScrollPane = new JScrollPane(mListView);
        mScrollPane.setBorder(BorderFactory.createEmptyBorder());
        add(mScrollPane);

        mListView.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Changes made while the view is disabled are ignored, and mid-drag adjusting
                // events are skipped, so selectionChanged runs once per finished change.
                if (!isEnabled()) {
                    return;
                }
                if (e.getValueIsAdjusting()) {
                    return;
                }
                selectionChanged();
            }
        });

        mListView.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // locationToIndex returns the nearest cell even for a click in empty space, and -1
                // only when the list is empty. The bounds check below therefore ensures the click
                // landed on the cell itself.
                int row = mListView.locationToIndex(e.getPoint());
                if (row == -1) {
                    return;
                }
                Rectangle cellBounds = mListView.getCellBounds(row, row);
                if (!cellBounds.contains(e.getPoint())) {
                    return;
                }
                // The selection and the accept are deferred with invokeLater, so they run after
                // the list has finished handling the current click.
                if (e.getClickCount() >= 2) {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            mListView.setSelectedIndex(row);
                            fileAccepted();
                        }
                    });
                } else if (mOwner.isSingleClick()) {
                    // In single-click mode, one click accepts only directories, which opens them;
                    // a file is just selected and waits for a double click or a key.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            mListView.setSelectedIndex(row);
                            if (getSelectedFileInfo().isDirectory()) {
                                fileAccepted();
                            }
                        }
                    });
                }
            }
        });
        mListView.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent event) {
                // Any held modifier turns these shortcuts off; for example, Ctrl+Delete or
                // Shift+Enter does nothing here.
                if (event.getModifiers() != 0) {
                    return;
                }
                if (event.isConsumed()) {
                    return;
                }
                // Enter or Space accepts the current selection only when a row is selected;
                // consuming the event keeps the list's own key bindings from acting on it too.
                if (event.getKeyCode() == KeyEvent.VK_ENTER || event.getKeyCode() == KeyEvent.VK_SPACE) {
                    final int row = mListView.getSelectedIndex();
                    if (row == -1) {
                        return;
                    }
                    event.consume();
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            fileAccepted();
                        }
                    });
                } else if (event.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
                    event.consume();
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            mOwner.fireDirectoryUp();
                        }
                    });
                } else if (event.getKeyCode() == KeyEvent.VK_F5) {
                    // F5 is not deferred; the refresh request is made inside the key event.
                    event.consume();
                    mOwner.serverRefresh();
                } else if (event.getKeyCode() == KeyEvent.VK_DELETE) {
                    final int row = mListView.getSelectedIndex();
                    if (row == -1) {
                        return;
                    }
                    event.consume();
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            deleteFile();
                        }
                    });
                }
            }
        });
        // Turning off focus traversal keys lets Tab reach keyPressed, so this listener does the
        // traversal itself. Shift+Tab goes to the directory combo and plain Tab goes to the next
        // component. The first listener ignores Tab because Shift is a modifier and plain Tab is
        // not one of its keys.
        mListView.setFocusTraversalKeysEnabled(false);
        mListView.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_TAB) {
                    if ((e.getModifiersEx() & InputEvent.SHIFT_DOWN_MASK) == InputEvent.SHIFT_DOWN_MASK) {
                        mOwner.focusCmbDirectory();
                    } else {
                        mListView.transferFocus();
                    }
                }
            }
        });
        mListView.addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent e) {
                // Tells the owner that the file-name field no longer has focus, since the list has
                // it now.
                mOwner.setFilenameFocused(false);
            }

            public void focusLost(FocusEvent e) {
            }
        });
    }

    /**
     * False gives single selection; true allows several separate ranges.
     */
    public void setMultiSelect(boolean multipleSelection) {
        mListView.setSelectionMode(multipleSelection ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION : ListSelectionModel.SINGLE_SELECTION);
    }

    public boolean getMultiSelect() {
        return mListView.getSelectionMode() == ListSelectionModel.MULTIPLE_INTERVAL_SELECTION;
    }

    /**
     * The list is emptied on the event thread after events already queued, and its model is
     * replaced with a plain one until the next modelUpdate.
     */
    public void clearView() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                mListView.setListData(new String[0]);
            }
        });
    }

    public void requestFocus() {
        mListView.requestFocus();
    }

    public int getSelectedRow() {
        return mListView.getSelectedIndex();
    }

    public int[] getSelectedRows() {
        return mListView.getSelectedIndices();
    }

    /**
     * Precondition: the list model is the TableModelListModel that modelUpdate installed, since
     * the cast depends on it.
     */
    public void updateRow(int row) {
        ((TableModelListModel) mListView.getModel()).fireListRowUpdated(row);
    }

    /**
     * The selection is cleared before the model is swapped. The sorter is refreshed and sorted by
     * column 0 before it is wrapped, so the new list model shows sorted rows. Anchor and lead are
     * then reset to -1, so a Shift extension does not start from a row index left over from the
     * old contents.
     */
    public void modelUpdate() {
        mListView.setSelectedIndex(-1);
        getSorter().updateModel();
        getSorter().sortByColumn(0);
        mListView.setModel(new TableModelListModel(getSorter(), 0));
        mListView.getSelectionModel().setAnchorSelectionIndex(-1);
        mListView.getSelectionModel().setLeadSelectionIndex(-1);
    }

    public void setSelectedIndex(int i) {
        mListView.getSelectionModel().setSelectionInterval(i, i);
    }

    /**
     * Each name selects the first row whose element has an equal name; names not found are
     * skipped. For example, names {"a","x"} with "a" at row 2 and no "x" selects only row 2. If no
     * name matches, the empty index array clears the selection. A null or empty argument leaves
     * the selection as it was. Every element is cast to FileImageIcon, so column 0 must hold
     * those.
     */
    public void setSelectedNames(String[] names) {
        if ((names == null) || (names.length == 0)) {
            return;
        }
        ArrayList<Integer> indexes = new ArrayList<Integer>();
        ListModel model = mListView.getModel();
        for (String name : names) {
            for (int i = 0; i < model.getSize(); i++) {
                FileImageIcon fii = (FileImageIcon) model.getElementAt(i);
                if (name.equals(fii.getName())) {
                    indexes.add(i);
                    break;
                }
            }
        }
        int[] indxs = new int[indexes.size()];
        for (int i = 0; i < indxs.length; i++) {
            indxs[i] = indexes.get(i);
        }
        mListView.setSelectedIndices(indxs);
    }

    /**
     * This view has no columns, so widths are ignored when set and reported as an empty string.
     */
    public void setColumnWidths(String widths) {
        // nothing to do here
    }

    public String getColumnWidths() {
        return "";
    }

    public JList getBasicList() {
        return mListView;
    }

    /**
     * The source listener is created first because the gesture listener wraps it. The recognizer
     * is stored so that the list's mouse overrides can consult it, and the drop target accepts
     * only the handler's target actions.
     */
    public void setTransferHandler(UITransferHandlerAdapter transferHandler) {
        mTransferHandlerAdapter = transferHandler;

        AbstractDropTargetListener dropTargetListener = createDropTargetListener();
        AbstractDragSourceListener dragSourceListener = createDragSourceListener();
        AbstractDragGestureListener dragGestureListener = createDragGestureListener(dragSourceListener);
        mDragGestureRecognizer = createDragGestureRecognizer(dragGestureListener);
        mListView.setDropTarget(new DropTarget(mListView, mTransferHandlerAdapter.getTargetActions(), dropTargetListener));
    }

    protected DragGestureRecognizer createDragGestureRecognizer(AbstractDragGestureListener dragGestureListener) {
        // COPY is always added to the handler's source actions; for example, a handler offering
        // only MOVE (2) yields MOVE|COPY (3).
        return new DefaultDragGestureRecognizer(DragSource.getDefaultDragSource(), mListView, mTransferHandlerAdapter.getSourceActions() | DnDConstants.ACTION_COPY,
                dragGestureListener) {
            // The gesture is passed on as a FileViewDragGestureEvent that carries the collected
            // input events. The finally block clears those events so the next gesture starts empty
            // even if the listener throws.
            protected synchronized void fireDragGestureRecognized(int dragAction, Point p) {
                try {
                    if (dragGestureListener != null) {
                        dragGestureListener.dragGestureRecognized(new FileViewDragGestureEvent(this, dragAction, p, events));
                    }
                } finally {
                    events.clear();
                }
            }
        };
    }

    protected AbstractDragGestureListener createDragGestureListener(AbstractDragSourceListener dragSourceListener) {
        return new ListDragGestureListener(dragSourceListener);
    }

    protected AbstractDragSourceListener createDragSourceListener() {
        return new DefaultDragSourceListener(mTransferHandlerAdapter.getSourceActions());
    }

    protected AbstractDropTargetListener createDropTargetListener() {
        return new ListDropTargetListener(mTransferHandlerAdapter);
    }

    public class ListDragGestureListener extends AbstractDragGestureListener {
        public ListDragGestureListener(AbstractDragSourceListener dragSourceListener) {
            super(dragSourceListener, getSession());
        }

        /**
         * The drag image is built from the renderer components of all selected rows, placed as
         * they appear in the list.
         */
        protected DragImage createDragImage(Point dragOrigin) {
            int[] selectedIndices = getBasicList().getSelectedIndices();
            if (selectedIndices != null) {
                return DnDUtilities.createDragImage(dragOrigin, new ListCellRendererComponentIterator(selectedIndices));
            }
            return null;
        }

        protected IDnDData createDragData() {
            // The drag data bundles the owner, the selected row indices and the matching selected
            // files.
            return new DnDFileViewData(getOwner(), getBasicList().getSelectedIndices(), getSelectedFiles());
        }

        public boolean isDragEnabled() {
            return true;
        }

        /**
         * A drag can start only on a cell, not in empty list space; cellBounds is null when there
         * is no row at all.
         */
        public boolean isDragPossibleAt(Point dragOrigin) {
            int row = getBasicList().locationToIndex(dragOrigin);
            Rectangle cellBounds = getBasicList().getCellBounds(row, row);
            return cellBounds != null && cellBounds.contains(dragOrigin);
        }

        public boolean isInSelection(Point dragOrigin) {
            int row = getBasicList().locationToIndex(dragOrigin);
            return getBasicList().isSelectedIndex(row);
        }
    }

    /**
     * Returns -1 for any point outside every cell, for example below the last item, where
     * locationToIndex would still give the nearest row.
     */
    protected int rowForLocation(Point location) {
        int row = getBasicList().locationToIndex(location);
        Rectangle cellBounds = getBasicList().getCellBounds(row, row);
        if ((cellBounds == null) || !cellBounds.contains(location)) {
            row = -1;
        }
        return row;
    }

    public class ListDropTargetListener extends AbstractDropTargetListener {
        /**
         * The original selection, saved when a drag enters, so the row highlighted while hovering
         * can tell apart rows that were already selected.
         */
        private int[] mSelectedIndices = new int[0];
        private ListSelectionModel mSelectionModel = null;
        /**
         * A reusable temporary model that holds the original selection plus the hovered row, so
         * the real model is never changed during a drag.
         */
        private ListSelectionModel mDnDSelectionModel = null;
        /**
         * The row currently highlighted by the drag, or -1 when there is none.
         */
        private int mDnDSelectionIndex = -1;

        public ListDropTargetListener(UITransferHandlerAdapter transferHandlerAdapter) {
            super(transferHandlerAdapter);
        }

        /**
         * Saves the real model and its selection, then installs the temporary copy before any
         * hover highlight is drawn.
         */
        protected void saveComponentState(Component component) {
            mSelectionModel = getBasicList().getSelectionModel();
            mSelectedIndices = getBasicList().getSelectedIndices();
            installDnDSelectionModel();
        }

        /**
         * Putting the untouched original model back brings back the pre-drag selection, and
         * resetting the index means the next drag starts with no highlighted row.
         */
        protected void restoreComponentState(Component component) {
            uninstallDnDSelectionModel();
            mDnDSelectionIndex = -1;
        }

        protected void restoreComponentStateForDrop(Component component) {
            restoreComponentState(component);
        }

        /**
         * The selection changes only when the cursor moves to a different row, not on every move
         * within the same cell.
         */
        protected void updateInsertionLocation(Component component, Point location) {
            int row = rowForLocation(location);
            if (mDnDSelectionIndex != row) {
                setDnDSelectionIndex(row);
            }
        }

        /**
         * A drop on a row targets that row's index and file; a drop on empty space gives data with
         * null indices and null files.
         */
        protected IDnDData createDropData(DropTargetDropEvent event) {
            Point dropLocation = event.getLocation();
            int index = rowForLocation(dropLocation);
            return (index != -1) ? new DnDFileViewData(getOwner(), new int[]{index}, new FileInfo[]{getFileInfo(index)}) : new DnDFileViewData(getOwner(), null, null);
        }

        /**
         * A transferable that offers the standard file-list flavor becomes file-list data; every
         * other drag falls back to the superclass handling.
         */
        protected IDnDData createDragData(DropTargetDropEvent event) throws UnsupportedFlavorException, IOException {
            Transferable t = event.getTransferable();
            if (t.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
                return new DnDFileListData(getOwner(), (Collection) t.getTransferData(DataFlavor.javaFileListFlavor));
            } else {
                return super.createDragData(event);
            }
        }

        /**
         * Unhighlights the previously hovered row unless it was in the original selection, then
         * highlights the new row. For example, with original selection {1}, moving from 1 to 3
         * keeps 1 and adds 3, and moving on to 4 removes 3.
         */
        private void setDnDSelectionIndex(int row) {
            // Adjust selection
            if (!contains(mSelectedIndices, mDnDSelectionIndex)) {
                getBasicList().removeSelectionInterval(mDnDSelectionIndex, mDnDSelectionIndex);
            }
            getBasicList().addSelectionInterval(row, row);
            mDnDSelectionIndex = row;
        }

        private boolean contains(int[] selectedIndices, int row) {
            for (int selectedIndice : selectedIndices) {
                if (selectedIndice == row) {
                    return true;
                }
            }
            return false;
        }

        private void uninstallDnDSelectionModel() {
            getBasicList().setSelectionModel(mSelectionModel);
        }

        /**
         * The model is created once and allows multiple intervals so it can hold the original
         * selection plus the hovered row. Each drag clears it and refills it from the saved
         * indices.
         */
        private void installDnDSelectionModel() {
            if (mDnDSelectionModel == null) {
                mDnDSelectionModel = new DefaultListSelectionModel();
                mDnDSelectionModel.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            }
            mDnDSelectionModel.clearSelection();
            for (int fSelectedIndice : mSelectedIndices) {
                mDnDSelectionModel.addSelectionInterval(fSelectedIndice, fSelectedIndice);
            }
            getBasicList().setSelectionModel(mDnDSelectionModel);
        }
    }

    /**
     * Yields, for each selected index, the renderer component set to that cell's bounds, and
     * DnDUtilities combines these into the drag image.
     */
    public class ListCellRendererComponentIterator extends AbstractResetableIterator {
        public ListCellRendererComponentIterator(int[] selectedIndices) {
            super(selectedIndices);
        }

        @SuppressWarnings("unchecked")
        protected Object calculateResult(Object parameter) {
            // Each parameter is one boxed selected index. The component is rendered as selected
            // and unfocused, and its bounds are set to the cell so the pieces line up as in the
            // list.
            int primitiveIndex = (Integer) parameter;
            Component rendererComponent = getBasicList().getCellRenderer().getListCellRendererComponent(getBasicList(), getBasicList().getModel().getElementAt(primitiveIndex),
                    primitiveIndex, true, false);
            Rectangle cellBounds = getBasicList().getCellBounds(primitiveIndex, primitiveIndex);
            rendererComponent.setBounds(cellBounds);
            return rendererComponent;
        }
    }

    /**
     * The list, not the panel, is the component that takes focus.
     */
    @Override
    public Component getFocusableComponent() {
        return mListView;
    }
}
