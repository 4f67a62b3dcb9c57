/*
 * Client-side Swing tree widget that reports mouse clicks, registered keystrokes, type-ahead
 * searches and selection changes to the server through invokeULC, and adds drag-and-drop,
 * drop-insertion painting and focus gated by validation. The inner ABasicTree is the Swing
 * component that createBasicObject builds, and most methods reach it through getBasicTree. Typed
 * characters flow from setAutoTriggerSearch into doFind, which either sends them at once or defers
 * them through one shared Swing Timer and one shared SearchActionListener. Drop handling reads
 * state set earlier by setters: the rejected MIME types, the optional UIATransfer, the drop mode
 * and the show-insertion flag.
 */
package ch.abacus.ulc.client.tree;

import ch.abacus.java.New;
import ch.abacus.java.StringUtil;
import ch.abacus.lib.awt.TreeInsertionPainter;
import ch.abacus.ulc.client.IUIStandardEvents;
import ch.abacus.ulc.client.Utilities;
import ch.abacus.ulc.client.filechooser.UIAFileView;
import ch.abacus.ulc.client.transfer.ClipboardHookTransferHandler;
import ch.abacus.ulc.client.transfer.ITransferComponent;
import ch.abacus.ulc.client.transfer.SwingTransferHandlerAccessor;
import ch.abacus.ulc.client.transfer.UIATransfer;
import ch.abacus.ulc.client.uitest.UISessionWithBaggage;
import ch.abacus.ulc.client.uitest.function.capture.AbaScriptCapturer;
import ch.abacus.ulc.client.util.IFocusableContainer;
import ch.abacus.ulc.client.util.KeyboardUtil;
import ch.abacus.ulc.shared.AbaULCConstants;
import ch.abacus.ulc.shared.DropMode;

import com.ulcjava.base.client.UIComponent;
import com.ulcjava.base.client.UIPopupMenu;
import com.ulcjava.base.client.UISession;
import com.ulcjava.base.client.UITree;
import com.ulcjava.base.client.UITreeModelAdapter;
import com.ulcjava.base.client.UITreeSelectionModel;
import com.ulcjava.base.client.UserInteractionMonitor;
import com.ulcjava.base.client.dnd.AbstractDragGestureListener;
import com.ulcjava.base.client.dnd.AbstractDragSourceListener;
import com.ulcjava.base.client.dnd.AbstractDropTargetListener;
import com.ulcjava.base.client.dnd.DefaultTransferable;
import com.ulcjava.base.client.dnd.IDnDData;
import com.ulcjava.base.client.util.IChangedListener;

import java.awt.AWTKeyStroke;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.TransferHandler;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.text.Position;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

public class UIATree extends UITree implements IUIStandardEvents, IChangedListener, ITransferComponent {

    /**
     * Set by the renderer factory and reapplied by setModel after every model change, so the
     * extension survives a new model.
     */
    private TreeCellRenderer mCellRendererExtension;
    private TreeCellEditor mCellEditorExtension;
    private boolean mStandardEventsRegistered;

    /**
     * Non-null only while setTreeSearch has installed a client-side search; while set,
     * ABasicTree.getNextMatch returns null so Swing's own prefix lookup does nothing.
     */
    private ClientSideTreeSearch mSearch;
    /**
     * Created lazily the first time the search popup component is shown, then only toggled visible
     * or hidden.
     */
    private Window mSearchWindow;
    /**
     * Stored in the reduced form produced by StringUtil.leftOf on ';', so it matches the form
     * acceptOrReject computes for each offered flavor.
     */
    private HashSet<String> mRejectDropMimeTypes;
    /**
     * Built on the first delayed doFind; its delay is read from treeSearchTimeout only at that
     * moment.
     */
    private Timer findTimer;
    /**
     * One instance is shared by the timer and the immediate path, so each doFind overwrites the
     * text and direction that the next firing will send.
     */
    private SearchActionListener searchActionListener = new SearchActionListener();
    /**
     * Delay in milliseconds before a typed character is sent as a search.
     */
    private int treeSearchTimeout = 500;

    private UserInteractionMonitor mUserInteractionMonitor;
    private UIATransfer mTransfer;
    private boolean mAutoHideExpandIcons;
    private boolean mShowDropInsertion;
    private DropMode mDropMode;

    @Override
    protected UserInteractionMonitor createUserInteractionMonitor() {
        // Keeps the monitor the superclass creates, in addition to returning it.
        mUserInteractionMonitor = super.createUserInteractionMonitor();
        return mUserInteractionMonitor;
    }

    /**
     * Each call adds new Swing listeners for the given actions; none are removed here. String
     * entries name mouse action types, and any other entry is cast to a KeyStroke and bound to the
     * focused tree.
     */
    public void setActionSet(HashSet<Object> set) {
        for (Object action : set) {
            if (action instanceof String) {
                if (action.equals(AbaULCConstants.MouseActionType.DoubleClick.getTypeId())) {
                    getBasicTree().addMouseListener(
                            new MouseAdapter() {
                                @Override
                                public void mouseClicked(MouseEvent e) {
                                    // Only the second click of a left-button double click fires;
                                    // getRowForLocation gives -1 when the point is on no row, and
                                    // that -1 is sent as it is.
                                    if ((e.getButton() == MouseEvent.BUTTON1) && (e.getClickCount() == 2)) {
                                        fireTreeActionEvent(AbaULCConstants.MouseActionType.DoubleClick.getTypeId(), getBasicTree().getRowForLocation(e.getX(), e.getY()), 2);
                                    }
                                }
                            });
                }
                if (action.equals(AbaULCConstants.MouseActionType.LeftClick.getTypeId())) {
                    getBasicTree().addMouseListener(
                            new MouseAdapter() {
                                @Override
                                public void mouseClicked(MouseEvent e) {
                                    // A Ctrl-click is left out, so toggling rows in a multiple
                                    // selection does not fire a left-click action.
                                    if ((e.getButton() == MouseEvent.BUTTON1)
                                            && (e.getClickCount() == 1)
                                            && ((e.getModifiers() & InputEvent.CTRL_MASK) != InputEvent.CTRL_MASK)) {
                                        fireTreeActionEvent(AbaULCConstants.MouseActionType.LeftClick.getTypeId(), getBasicTree().getRowForLocation(e.getX(), e.getY()), 1);
                                    }
                                }
                            });
                    getBasicTree().addMouseMotionListener(
                            new MouseMotionAdapter() {
                                @Override
                                public void mouseMoved(MouseEvent e) {
                                    // Shows a hand cursor over a node and the default cursor
                                    // elsewhere; it is set on the root pane, so it covers the
                                    // whole window while the pointer moves over the tree.
                                    TreePath path = getBasicTree().getPathForLocation(e.getX(), e.getY());
                                    if (path == null) {
                                        SwingUtilities.getRootPane(getBasicTree()).setCursor(Cursor.getDefaultCursor());
                                    } else {
                                        SwingUtilities.getRootPane(getBasicTree()).setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                                    }
                                }
                            });
                }
                if (action.equals(AbaULCConstants.MouseActionType.RightClick.getTypeId())) {
                    getBasicTree().addMouseListener(
                            new MouseAdapter() {
                                @Override
                                public void mouseClicked(MouseEvent e) {
                                    if ((e.getButton() == MouseEvent.BUTTON3) && (e.getClickCount() == 1)) {
                                        fireTreeActionEvent(AbaULCConstants.MouseActionType.RightClick.getTypeId(), getBasicTree().getRowForLocation(e.getX(), e.getY()), 1);
                                    }
                                }
                            });
                }
            } else {
                // If the keystroke is also a forward focus-traversal key, such as Tab, it is
                // removed from a copy of that set so the key reaches the tree's binding instead of
                // moving focus.
                Set<AWTKeyStroke> s = new HashSet<AWTKeyStroke>(getBasicTree().getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
                if (s.contains(action)) {
                    s.remove(action);
                    getBasicTree().setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, s);
                }
                final KeyStroke actionCommand = (KeyStroke) action;
                getBasicTree().registerKeyboardAction(
                        new ActionListener() {
                            public void actionPerformed(ActionEvent e) {
                                // Keyboard actions report the row of the current selection path
                                // with a click count of 0, which tells them apart from mouse
                                // actions.
                                fireTreeActionEvent(actionCommand, getBasicTree().getRowForPath(getBasicTree().getSelectionPath()), 0);
                            }
                        }, (KeyStroke) action, JComponent.WHEN_FOCUSED);
            }
        }
    }

    private void fireTreeActionEvent(Object event, int row, int clickCount) {
        // Sends the event id or keystroke, the row and the click count to the server-side widget;
        // row and count are boxed for the argument array.
        invokeULC("fireTreeActionEvent", new Object[]{event, Integer.valueOf(row), Integer.valueOf(clickCount)});
    }

    public void setCellEditorFactory(UITreeCellEditorFactory cellEditorFactory) {
        // A null factory clears the extension, so the next setModel call applies no custom editor.
        setCellEditor(false);
        if (cellEditorFactory == null) {
            mCellEditorExtension = null;
        } else {
            mCellEditorExtension = cellEditorFactory.getTreeCellEditor(getSession(), this);
            setCellEditorExtension();
        }
    }

    private void setCellEditorExtension() {
        getBasicTree().setCellEditor(mCellEditorExtension);
    }

    public void setCellRendererFactory(UITreeCellRendererFactory cellRendererFactory) {
        // Same pattern as the editor factory: the renderer is kept so setModel can reapply it.
        setCellRenderer(false);
        if (cellRendererFactory == null) {
            mCellRendererExtension = null;
        } else {
            mCellRendererExtension = cellRendererFactory.getTreeCellRenderer(getSession(), this);
            setCellRendererExtension();
        }
    }

    private void setCellRendererExtension() {
        getBasicTree().setCellRenderer(mCellRendererExtension);
    }

    @Override
    public void setModel(UITreeModelAdapter model) {
        super.setModel(model);
        if (mCellRendererExtension != null) {
            setCellRendererExtension();
        }
        if (mCellEditorExtension != null) {
            setCellEditorExtension();
        }
    }

    /**
     * Ties the visibility of a floating search window to the given popup component and to the
     * tree's focus, and turns on sending typed characters as searches.
     */
    public void setSearchPopupComponent(final UIComponent w) {
        w.getBasicComponent().addComponentListener(new ComponentAdapter() {
            @Override
            public void componentHidden(ComponentEvent e) {
                hideSearchWindow();
            }

            @Override
            public void componentShown(ComponentEvent e) {
                if (mSearchWindow == null) {
                    // The window is created once, with the tree and the popup's Swing component,
                    // the first time the popup is shown.
                    mSearchWindow = new SearchWindow(getBasicTree(), w.getBasicComponent());
                }
                showSearchWindow();
            }
        });
        getBasicTree().addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                // Temporary focus changes, such as when a menu opens, are ignored so the window
                // does not flicker; it only follows focus while the popup component is visible.
                if (!e.isTemporary() && w.getBasicComponent().isVisible()) {
                    showSearchWindow();
                }
            }

            @Override
            public void focusLost(FocusEvent e) {
                if (!e.isTemporary() && w.getBasicComponent().isVisible()) {
                    hideSearchWindow();
                }
            }
        });
        setAutoTriggerSearch();
    }

    public void setAutoTriggerSearch() {
        // Every printable character typed into the tree starts a delayed forward search for that
        // one character; the characters are not joined into a longer string here.
        getBasicTree().addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent e) {
                final boolean isControlChar;
                // Any key with Ctrl, Alt or AltGr held counts as a control key, as do Escape,
                // Enter, Backspace and Delete pressed alone, so none of these start a search.
                if ((!e.isControlDown()) && (!e.isAltDown()) && (!e.isAltGraphDown())) {
                    if (e.getKeyChar() == KeyEvent.VK_ESCAPE)
                        isControlChar = true;
                    else if (e.getKeyChar() == KeyEvent.VK_ENTER)
                        isControlChar = true;
                    else if (e.getKeyChar() == KeyEvent.VK_BACK_SPACE)
                        isControlChar = true;
                    else if (e.getKeyChar() == KeyEvent.VK_DELETE)
                        isControlChar = true;
                    else
                        isControlChar = false;
                } else {
                    isControlChar = true;
                }
                if (!isControlChar) {
                    // For example typing 'a' and then 'b' within the timeout restarts the timer
                    // and sends only "b" with direction 1.
                    doFind(String.valueOf(e.getKeyChar()), 1, true);
                }
            }
        });
    }

    public void showSearchWindow() {
        // Checking visibility first avoids calling setVisible(true) on a window that is already
        // showing.
        if ((mSearchWindow != null) && (!mSearchWindow.isVisible())) {
            mSearchWindow.setVisible(true);
        }
    }

    public void hideSearchWindow() {
        if (mSearchWindow != null)
            mSearchWindow.setVisible(false);
    }

    void stopSearchTimer() {
        if (findTimer != null)
            findTimer.stop();
    }

    public void setTreeSearchTimeout(int timeout) {
        this.treeSearchTimeout = timeout;
    }

    /**
     * With delay true the send is deferred and restarted on each call, so only the last request
     * within treeSearchTimeout milliseconds reaches the server; with delay false it is sent at
     * once through the same listener, with a null event.
     */
    void doFind(String text, int dir, boolean delay) {
        searchActionListener.setText(text);
        searchActionListener.setDir(dir);
        if (delay) {
            if (findTimer == null) {
                findTimer = new Timer(treeSearchTimeout, searchActionListener);
                // A one-shot timer fires once per restart rather than repeatedly.
                findTimer.setRepeats(false);
            }
            findTimer.restart();
        } else
            searchActionListener.actionPerformed(null);
    }

    private class SearchActionListener implements ActionListener {
        private String text;
        private int dir;

        public void setText(String text) {
            this.text = text;
        }

        public void setDir(int dir) {
            this.dir = dir;
        }

        public void actionPerformed(ActionEvent e) {
            // The argument is not used, which lets doFind call this directly with null.
            invokeULC("fireSearchTriggered", new Object[]{text, Integer.valueOf(dir)});
        }
    }

    /**
     * Answers from the server are passed to the installed client-side search; with no search
     * installed they are dropped.
     */
    public void searchResult(boolean found) {
        if (mSearch != null)
            mSearch.searchResult(found);
    }

    /**
     * Swing tree component for this widget that ties focus requests to validation, replaces prefix
     * lookup and the transfer handler, and paints the drop insertion marker.
     */
    public class ABasicTree extends BasicTree {
        private ClipboardHookTransferHandler mTransferHandler;
        boolean mPaintDropTargetFocus;
        private final TreeInsertionPainter mInsertionPainter = new TreeInsertionPainter(this);

        public ABasicTree() {
            super(UIATree.this);
        }

        /**
         * Every focus request below goes through this, so focus moves into the tree only when
         * validation of the owning widget succeeds.
         */
        private boolean runValidation() {
            if (Utilities.runValidation(UIATree.this)) {
                return true;
            }
            return false;
        }

        @Override
        public void requestFocus() {
            if (runValidation()) {
                super.requestFocus();
            }
        }

        @Override
        public boolean requestFocus(boolean temporary) {
            // The short-circuit means super is not called at all when validation fails, and false
            // is returned.
            return runValidation() && super.requestFocus(temporary);
        }

        @Override
        public boolean requestFocusInWindow() {
            return runValidation() && super.requestFocusInWindow();
        }

        @Override
        protected boolean requestFocusInWindow(boolean temporary) {
            return runValidation() && super.requestFocusInWindow(temporary);
        }

        private void superProcessMouseEvent(MouseEvent event) {
            super.processMouseEvent(event);
        }

        void friendProcessKeyEvent(KeyEvent e) {
            super.processKeyEvent(e);
        }

        @Override
        protected void processMouseEvent(final MouseEvent event) {
            // When the tree already has focus or is editing, the click cannot move focus into it,
            // so the event is handled inside runCodeWithoutValidation; otherwise it runs normally
            // and any focus request it makes is validated.
            if (hasFocus() == false && isEditing() == false) {
                superProcessMouseEvent(event);
            } else {
                Utilities.runCodeWithoutValidation(new Runnable() {
                    @Override
                    public void run() {
                        superProcessMouseEvent(event);
                    }
                });
            }
        }

        /**
         * Overridden to cancel standard lookup search.
         */
        @Override
        public TreePath getNextMatch(String prefix, int startingRow, Position.Bias bias) {
            if (mSearch != null)
                return null;

            // Rows are checked in order from startingRow, wrapping around; the first whose text,
            // compared in upper case, starts with the prefix wins.
            int max = getRowCount();

            if (prefix == null) {
                throw new IllegalArgumentException();
            }
            // Rejects an empty tree too, since max is then 0 and no starting row is in range.
            if (startingRow < 0 || startingRow >= max) {
                throw new IllegalArgumentException();
            }
            prefix = prefix.toUpperCase();

            // start search from the selected element, wrapping around in the given direction
            int increment = (bias == Position.Bias.Forward) ? 1 : -1;
            int row = startingRow;
            do {
                TreePath path = getPathForRow(row);
                String text = convertValueToText(path.getLastPathComponent(), isRowSelected(row), isExpanded(row), true, row, false);
                if (text != null && text.toUpperCase().startsWith(prefix))
                    return path;
                // Adding max keeps the index non-negative when moving backward; for example with 5
                // rows, row 0 and increment -1 gives (0 - 1 + 5) % 5 = 4.
                row = (row + increment + max) % max;
            } while (row != startingRow);
            return null;
        }


        @Override
        public TransferHandler getTransferHandler() {
            // Built once and cached: the Swing default handler is obtained through the accessor
            // and wrapped in a ClipboardHookTransferHandler that reports this widget as its
            // component.
            if (mTransferHandler == null) {
                TransferHandler handler = new SwingTransferHandlerAccessor() {
                    @Override
                    @Nullable
                    protected TransferHandler getSuperTransferHandler() {
                        return ABasicTree.super.getTransferHandler();
                    }

                    @Override
                    protected Class<?> getDefaultTransferHandlerOwner() {
                        return BasicTreeUI.class;
                    }
                }.getTransferHandler();
                mTransferHandler = new ClipboardHookTransferHandler(handler) {
                    @Override
                    @Nonnull
                    protected ITransferComponent getComponent() {
                        return UIATree.this;
                    }
                };
            }
            return mTransferHandler;
        }

        public void resetTransferHandler() {
            mTransferHandler = null;        // just create a new handler, no matter what the looks&feel is
        }

        @Override
        protected void paintChildren(Graphics g) {
            // The marker is painted after the children so the rows do not cover it.
            super.paintChildren(g);
            if (mPaintDropTargetFocus) {
                mInsertionPainter.paint(g);
            }
        }

        public void showDropTarget() {
            // When showDropInsertion is off the marker is never turned on, so a drag over the tree
            // paints nothing extra.
            if (isShowDropInsertion()) {
                mPaintDropTargetFocus = true;
                repaint();
            }
        }

        public void hideDropTarget() {
            // Repaints only when the marker was showing, avoiding needless repaints on each exit
            // or drop.
            if (mPaintDropTargetFocus) {
                mPaintDropTargetFocus = false;
                repaint();
            }
        }

        public void processDropPath(@Nullable Point location) {
            // A null location is accepted and handed to the painter as it is.
            mInsertionPainter.processDropPath(location);
        }
    }

    /**
     * Adjusts the selection before a popup menu opens: a right-click on an unselected row selects
     * only that row, on a selected row it keeps a multiple selection, and on empty space it clears
     * the selection; a disabled tree is left as it is.
     */
    protected void prepareComponentForPopupMenu(UIPopupMenu result, MouseEvent event) {
        BasicTree basicTree = getBasicTree();
        if (basicTree.isEnabled()) {
            int popupRow = basicTree.getRowForLocation(event.getPoint().x, event.getPoint().y);
            if (popupRow >= 0 && basicTree.isRowSelected(popupRow) == false) {
                basicTree.setSelectionRow(popupRow);
            } else if (popupRow < 0) {
                basicTree.getSelectionModel().clearSelection();
            }
        }
    }

    @Override
    protected Object createBasicObject(Object[] arguments) {
        // Arguments are ignored; each widget gets its own ABasicTree bound to this instance.
        return new ABasicTree();
    }

    @Override
    public UISession getUISession() {
        return getSession();
    }

    @Override
    public boolean isFocusable() {
        return getBasicTree().isFocusable();
    }

    @Override
    public boolean isVisible() {
        return getBasicComponent().isVisible();
    }

    public boolean isStandardEventRegistered() {
        return mStandardEventsRegistered;
    }

    public void setStandardEventsRegistered(boolean standardEventsRegistered) {
        mStandardEventsRegistered = standardEventsRegistered;
    }

    @Override
    public boolean isInValidationContext() {
        // Always true, so this widget always takes part in validation.
        return true;
    }

    /**
     * A non-zero timeout replaces any installed search with a new one using that timeout; 0
     * uninstalls and clears it, and 0 with no search installed does nothing.
     */
    public void setTreeSearch(int timeout) {
        if (timeout != 0) {
            if (mSearch != null) {
                mSearch.uninstall();
            }
            mSearch = new ClientSideTreeSearch(this, timeout);
            mSearch.install();
        } else if (mSearch != null) {
            mSearch.uninstall();
            mSearch = null;
        }
    }

    public void setRejectDropMimeTypes(String commaSeparatedMimeTypeList) {
        // Each call replaces the whole set; a null list leaves an empty set, which rejects no
        // drops.
        mRejectDropMimeTypes = New.hashSet();
        if (commaSeparatedMimeTypeList != null) {
            // Tokens are split on commas only and not trimmed, so a space after a comma stays part
            // of the next type.
            StringTokenizer st = new StringTokenizer(commaSeparatedMimeTypeList, ",");
            while (st.hasMoreTokens()) {
                String s = st.nextToken();
                mRejectDropMimeTypes.add(StringUtil.leftOf(s, ";", s));
            }
        }
    }

    protected AbstractDropTargetListener createDropTargetListener() {
        // Adds marker painting, MIME type rejection and optional wrapping of the drop data by
        // UIATransfer to the tree drop listener.
        return new TreeDropTargetListener(this, getTransferHandlerAdapter()) {
            @Override
            public void dragEnter(DropTargetDragEvent event) {
                ((ABasicTree) getBasicTree()).showDropTarget();
                super.dragEnter(event);
            }

            @Override
            public void dragExit(DropTargetEvent event) {
                ((ABasicTree) getBasicTree()).hideDropTarget();
                super.dragExit(event);
            }

            @Override
            public void drop(DropTargetDropEvent event) {
                ((ABasicTree) getBasicTree()).hideDropTarget();
                super.drop(event);
            }

            @Override
            public void dragOver(DropTargetDragEvent event) {
                ((ABasicTree) getBasicTree()).processDropPath(event.getLocation());
                super.dragOver(event);

                getBasicTree().repaint();
            }

            @Override
            protected boolean acceptOrReject(DropTargetDragEvent event) {
                // One rejected flavor is enough to refuse the whole drag, even if other offered
                // flavors would be accepted.
                for (DataFlavor df : event.getCurrentDataFlavors()) {
                    if (mRejectDropMimeTypes != null && mRejectDropMimeTypes.contains(StringUtil.leftOf(df.getMimeType(), ";", df.getMimeType()))) {
                        event.rejectDrag();
                        return false;
                    }
                }

                return super.acceptOrReject(event);
            }

            @Override
            protected IDnDData createDragData(DropTargetDropEvent event) throws UnsupportedFlavorException, IOException {
                // When a UIATransfer is set, it may replace the drop data built by the superclass.
                IDnDData result = super.createDragData(event);
                if (mTransfer != null) {
                    result = mTransfer.createDragData(event, result);
                }
                return result;
            }
        };
    }

    @Override
    public UITreeSelectionModel getSelectionModel() {
        return super.getSelectionModel();
    }

    @Override
    public void setSelectionModel(UITreeSelectionModel treeSelectionModel) {
        // The change listener is moved from the old model to the new one, so only the current
        // model reports to changed().
        if (null != getSelectionModel()) {
            getSelectionModel().removeHasChangedListener(this);
        }
        super.setSelectionModel(treeSelectionModel);
        if (null != getSelectionModel()) {
            getSelectionModel().addHasChangedListener(this);
        }
    }

    @Override
    public void changed() {
        // Each selection change is recorded through the AbaScript capturer for this widget.
        AbaScriptCapturer.capturer(getSession()).changeable(this).changed();
    }

    /* AbaScript capturing */
    @Override
    protected void fireActionPerformedULC(String command, int modifiers) {
        // The action is captured before the superclass sends it on.
        AbaScriptCapturer.capturer(getSession()).actionPerformer(this).actionPerformed(null);
        super.fireActionPerformedULC(command, modifiers);
    }

    public void setAbaTransfer(UIATransfer _Transfer) {
        mTransfer = _Transfer;
    }

    public void setNextFocusableComponent(UIComponent nextFocusableComponent) {
        // A null component is ignored; a focusable container hands over its inner focusable
        // component rather than its own outer component.
        if (null != nextFocusableComponent) {
            if (nextFocusableComponent instanceof IFocusableContainer) {
                getBasicComponentForBorder().setNextFocusableComponent(((IFocusableContainer) nextFocusableComponent).getFocusableComponent());
            } else {
                getBasicComponentForBorder().setNextFocusableComponent(nextFocusableComponent.getBasicComponent());
            }
        }
    }

    @Override
    @Nullable
    public UIATransfer getAbaTransfer() {
        return mTransfer;
    }


    protected AbstractDragGestureListener createDragGestureListener(AbstractDragSourceListener dragSourceListener) {
        return new AbaTreeDragGestureListener(dragSourceListener);
    }

    private class AbaTreeDragGestureListener extends TreeDragGestureListener {

        AbaTreeDragGestureListener(AbstractDragSourceListener dragSourceListener) {
            super(UIATree.this, dragSourceListener);
        }

        @Override
        protected IDnDData createDragData() {
            // The session check runs before any drag data is built, for both branches.
            UISessionWithBaggage.checkAbaMovieDragAndDrop(getSession());
            if (mTransfer != null) {
                // super.createDragData runs once in either branch; with a transfer set, its result
                // is passed to createDnD together with this widget.
                return mTransfer.createDnD(UIATree.this, super.createDragData());
            }
            return super.createDragData();
        }

        @Override
        protected DefaultTransferable createTransferable(IDnDData dragData, UISession session) {
            DefaultTransferable result = super.createTransferable(dragData, session);
            if (mTransfer != null) {
                // With a transfer set, the superclass transferable is handed over for UIATransfer
                // to replace or keep.
                result = mTransfer.createTransferIdTransferableByDnD(dragData, session, UIATree.this, result);
            }
            return result;
        }

    }

    public boolean isAutoHideExpandIcons() {
        return mAutoHideExpandIcons;
    }

    public void setAutoHideExpandIcons(boolean autoHideExpandIcons) {
        // Only a real change is stored and sent on; the client property is written only when the
        // Swing tree already exists.
        if (mAutoHideExpandIcons != autoHideExpandIcons) {
            mAutoHideExpandIcons = autoHideExpandIcons;
            BasicTree basicTree = getBasicTree();
            if (basicTree != null) {
                basicTree.putClientProperty("autoHideExpandIcons", autoHideExpandIcons);
            }
        }
    }

    @Override
    protected void postInitializeState() {
        super.postInitializeState();

        // Written again here because the setter skips the client property while the Swing tree
        // does not yet exist.
        getBasicTree().putClientProperty("autoHideExpandIcons", isAutoHideExpandIcons());

        DropMode dropMode = getDropMode();
        if (dropMode != null) {
            // The shared enum is mapped to Swing's by constant name, so both enums must hold a
            // constant of that name or valueOf throws IllegalArgumentException.
            getBasicTree().setDropMode(javax.swing.DropMode.valueOf(dropMode.name()));
        }
    }


    public void setShowDropInsertion(boolean showDropInsertion) {
        this.mShowDropInsertion = showDropInsertion;
    }

    public boolean isShowDropInsertion() {
        return mShowDropInsertion;
    }

    public void removeEnterFocusKey() {
        KeyboardUtil.removeEnterFocusKey(this.getBasicComponentForBorder());
    }


    public DropMode getDropMode() {
        return mDropMode;
    }

    public void setDropMode(DropMode dropMode) {
        // Stored first so postInitializeState can apply it later if the Swing tree does not yet
        // exist.
        this.mDropMode = dropMode;

        BasicTree basicTree = getBasicTree();
        if (basicTree != null) {
            basicTree.setDropMode(javax.swing.DropMode.valueOf(dropMode.name()));
        }
    }
}
