/*
 * Renders a table header cell as the usual header label stacked above a filter editor, and turns
 * that editor into a live input on demand. When editing starts, the editor component is taken out
 * of the rendering panel. It is then added as a real child of the table header over the column,
 * focused, and its text selected. Focus loss or a column being added, moved or removed ends
 * editing and hands the component back to the render path. Tab and Shift-Tab pass editing to a
 * neighbouring filterable column, Enter returns focus to the table, and the edit flag reaches the
 * server through dirty-data flushing.
 */
package ch.abacus.ulc.client.grid.renderer;

import ch.abacus.icons.IconsOther;
import ch.abacus.java.ExceptionUtil;
import ch.abacus.lib.awt.ColorUtil;
import ch.abacus.ulc.client.UIUtilities;
import ch.abacus.ulc.client.Utilities;
import ch.abacus.ulc.client.grid.UIATable;
import ch.abacus.ulc.client.grid.UIATableHelper;

import com.ulcjava.base.client.IDirtyDataOwner;
import com.ulcjava.base.client.UIComponent;

import java.awt.AWTKeyStroke;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.BorderFactory;
import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.TableCellRenderer;

/**
 * One instance holds a single filter editor; table and columnIndex come from the last render call,
 * so startFilterEditMode only succeeds after at least one render.
 */
public class ClientFilterHeaderRendererAdvanced extends ClientDefaultAbacusTableHeaderCellRenderer
        implements IDirtyDataOwner, ClientFilterHeaderRendererInterface, FocusListener, TableColumnModelListener {

    /**
     * The wrapper placed in the panel while rendering and moved into the header while editing;
     * filterEditorComponent is the focusable editor found inside it.
     */
    private JComponent filterUiComponent;
    private JComponent filterEditorComponent;
    private JPanel panel;
    private boolean isMouseOver;
    private JTable table;
    private boolean isFilterable;
    private boolean showFilterEntry = true;
    private int columnIndex;
    /**
     * Set while an updateFilterValue request is outstanding; cleared only by
     * updateFilterValueDone.
     */
    private final AtomicBoolean filtering = new AtomicBoolean(false);
    private boolean isEditModeOn;

    /**
     * Offset and height of the filter component inside the render panel, captured when editing
     * starts and reused to place it in the header.
     */
    private int rendererCompX;
    private int rendererCompY;
    private int rendererCompHeight;
    /**
     * Text selection to apply the next time editing starts; lastSelection holds the range saved
     * when editing last ended.
     */
    private int[] startSelection;
    private int[] lastSelection;

    @Override
    protected Object createBasicObject(Object[] pArguments) {
        // The panel is built right after the base object, so it exists before the first render
        // call.
        final Object returnValue = super.createBasicObject(pArguments);
        init();
        return returnValue;
    }

    private void init() {
        panel = new JPanel() {
            @Override
            public void paint(Graphics g) {
                super.paint(g);
            }
        };
        // BorderLayout lets the header label sit in NORTH while the filter component fills CENTER.
        panel.setLayout(new BorderLayout(0, 0));
        panel.setOpaque(false);
    }

    /**
     * Replaces the filter editor; the previous one is taken out of the panel first so the panel
     * never holds two.
     */
    public void setFilterUi(UIComponent filterEditorRenderer) {
        if (filterUiComponent != null) {
            panel.remove(filterUiComponent);
        }
        filterUiComponent = (JComponent) filterEditorRenderer.getBasicComponent();
        filterEditorComponent = UIATableHelper.getEditorComponent(filterEditorRenderer.getBasicComponent());
        // Tab, Enter and Shift-Tab are stripped from focus traversal, and traversal is disabled,
        // so the key listener below receives them instead of the focus manager moving focus.
        Set<AWTKeyStroke> s = new HashSet<AWTKeyStroke>(filterEditorComponent.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
        s.remove(KeyStroke.getKeyStroke("TAB"));
        s.remove(KeyStroke.getKeyStroke("ENTER"));
        filterEditorComponent.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, s);
        s = new HashSet<AWTKeyStroke>(filterEditorComponent.getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS));
        s.remove(KeyStroke.getKeyStroke("shift TAB"));
        filterEditorComponent.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, s);
        filterEditorComponent.setFocusTraversalKeysEnabled(false);
        filterEditorComponent.addKeyListener(new KeyListener() {

            @Override
            public void keyTyped(KeyEvent e) {
                // Nothing to do
            }

            @Override
            public void keyReleased(KeyEvent e) {
                // Nothing to do
            }

            @Override
            public void keyPressed(KeyEvent e) {
                // Enter leaves the filter by focusing the table, which fires focusLost and so ends
                // editing.
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    Utilities.runCodeWithoutValidation(new Runnable() {

                        @Override
                        public void run() {
                            table.requestFocus();
                        }
                    });
                } else if (columnIndex > -1 && e.getKeyCode() == KeyEvent.VK_TAB) {
                    // Only a bare Shift modifier counts as backward; any other Tab combination
                    // goes forward.
                    if (e.getModifiers() == InputEvent.SHIFT_MASK) {
                        if (columnIndex > 0) {
                            // Walks columns leftwards and stops at the first renderer that accepts
                            // edit mode; if none does, focus stays where it is. View indexes are
                            // mapped to model indexes to find each column's header renderer.
                            for (int i = columnIndex - 1; i >= 0; i--) {
                                TableCellRenderer headerRendererClient = ((UIATable.AbaBasicTable) table).getHeaderRendererClient(table.getColumnModel().getColumn(i).getModelIndex());
                                if (headerRendererClient instanceof ClientFilterHeaderRendererInterface) {
                                    ClientFilterHeaderRendererInterface clientFilterHeaderRendererInterface = (ClientFilterHeaderRendererInterface) headerRendererClient;
                                    if (clientFilterHeaderRendererInterface.startFilterEditMode(i)) {
                                        break;
                                    }
                                }
                            }
                        }
                    } else {
                        // The forward search returns as soon as a later column accepts editing; if
                        // no column to the right accepts, focus goes back to the table.
                        if (columnIndex < table.getColumnCount() - 1) {
                            for (int i = columnIndex + 1; i < table.getColumnCount(); i++) {
                                TableCellRenderer headerRendererClient = ((UIATable.AbaBasicTable) table).getHeaderRendererClient(table.getColumnModel().getColumn(i).getModelIndex());
                                if (headerRendererClient instanceof ClientFilterHeaderRendererInterface) {
                                    ClientFilterHeaderRendererInterface clientFilterHeaderRendererInterface = (ClientFilterHeaderRendererInterface) headerRendererClient;
                                    if (clientFilterHeaderRendererInterface.startFilterEditMode(i)) {
                                        return;
                                    }
                                }
                            }
                        }
                        Utilities.runCodeWithoutValidation(new Runnable() {

                            @Override
                            public void run() {
                                table.requestFocus();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Controls both the editor background and whether startFilterEditMode accepts.
     */
    public void setFilterable(boolean isFilterable) {
        this.isFilterable = isFilterable;
    }

    /**
     * Ends editing only if it is on.
     */
    public void stopEditFromServer() {
        endFilterEditing();
    }

    /**
     * Editing can only start once the filter component has been laid out, so this waits for a
     * nonzero width and then starts editing for the last rendered column on a later event.
     */
    public void startEditFromServer() {
        waitForRendering(0, new Runnable() {

            @Override
            public void run() {
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        startFilterEditMode(columnIndex);
                    }
                });

            }
        });
    }

    /**
     * Reopens the editor with the selection range saved at the last close instead of selecting
     * everything; does nothing if already editing.
     */
    public void restoreStartEditFromServer() {
        if (!isEditModeOn) {
            startSelection = lastSelection;
            startEditFromServer();
        }
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // The base renderer returns either a panel whose first child is the label or the label
        // itself; both cases are reduced to the label.
        JComponent original = (JComponent) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        JLabel originalRenderer;
        if (original instanceof JPanel) {
            originalRenderer = (JLabel) ((JPanel) original).getComponent(0);
        } else {
            originalRenderer = (JLabel) original;
        }

        // A placeholder icon fills the icon slot when the label has none.
        if (originalRenderer.getIcon() == null) {
            originalRenderer.setIcon(UIUtilities.getIconByID(IconsOther.EMPTY_ICON_HEIGHT));
        }
        // Non-filterable columns show the editor on a lightened header background instead of the
        // text-field background.
        if (!isFilterable) {
            filterEditorComponent.setBackground(ColorUtil.lightColor(UIManager.getColor("TableHeader.background"), 50));
        } else {
            filterEditorComponent.setBackground(UIManager.getColor("TextField.background"));
        }
        // Remembering table and column here is what startEditFromServer, startFilterEditMode and
        // updateEditorBounds rely on later.
        this.table = table;
        this.columnIndex = column;
        panel.add(originalRenderer, BorderLayout.NORTH);
        // While editing, the filter component belongs to the table header; adding it here would
        // pull it out of the header, since a Swing component has only one parent.
        if (!isEditModeOn) {
            panel.add(filterUiComponent);
        }
        panel.setBorder(BorderFactory.createEmptyBorder(0, 1, 3, 2));
        originalRenderer.setBorder(new EmptyBorder(1, 2, 0, 2));
        // With showFilterEntry off, only the label is returned and the panel is not shown for this
        // cell.
        if (!showFilterEntry) {
            return originalRenderer;
        }
        return panel;
    }

    @Override
    public boolean isOnFilterEditor(int x, int y, Rectangle headerRect) {
        // Converts header coordinates into the filter component's frame by removing the header
        // cell origin and the component's offset inside the panel; for example x=150 with
        // headerRect.x=100 and a component x of 1 gives 49.
        Point p2 = new Point(x - headerRect.x - filterUiComponent.getX(), y - headerRect.y - filterUiComponent.getY());
        return filterEditorComponent.contains(p2);
    }

    @Override
    public boolean mouseMoving(int x, int y, Rectangle headerRect) {
        // Returns true only when it clears a previously set hover flag, telling the caller the
        // cell changed.
        if (isMouseOver) {
            isMouseOver = false;
            return true;
        }
        return false;
    }

    @Override
    public boolean mouseExited() {
        if (isMouseOver) {
            isMouseOver = false;
            return true;
        }
        return false;
    }

    @Override
    public boolean startFilterEditMode(int columnIndex) {
        // Requires a rendered, enabled table, a filterable column and a header; on failure the
        // edit flag is cleared and false lets the Tab handler try the next column.
        if (table != null && table.isEnabled() && isFilterable && table.getTableHeader() != null) {
            if (!isEditModeOn) {
                setEditModeOn(true);
                this.columnIndex = columnIndex;

                // The bounds inside the panel are read before the component is removed, because
                // updateEditorBounds reuses this offset in header coordinates.
                Rectangle rendererBounds = filterUiComponent.getBounds();
                rendererCompX = rendererBounds.x;
                rendererCompY = rendererBounds.y;
                rendererCompHeight = rendererBounds.height;
                panel.remove(filterUiComponent);

                // As a header child the component is drawn over the column and can take focus,
                // unlike the rendered image.
                table.getTableHeader().add(filterUiComponent);

                updateEditorBounds();
                Utilities.runCodeWithoutValidation(new Runnable() {

                    @Override
                    public void run() {
                        filterEditorComponent.requestFocus();
                    }
                });

                // Both listeners stay registered only while editing; endFilterEditMode removes
                // them again.
                table.getTableHeader().getColumnModel().addColumnModelListener(this);
                filterEditorComponent.addFocusListener(this);
                // Ends editing on every other column, so only one column edits at a time.
                stopAllFilters(columnIndex);
                final JTextField textField = UIATableHelper.getTextField(filterEditorComponent);

                if (textField != null) {
                    // Selection is applied on a later event, after the focus request; a saved
                    // range is used once and then dropped.
                    SwingUtilities.invokeLater(new Runnable() {

                        @Override
                        public void run() {
                            if (startSelection != null) {
                                textField.select(startSelection[0], startSelection[1]);
                                startSelection = null;
                            } else {
                                textField.selectAll();
                            }
                        }

                    });
                }
            } else {
                // Already editing: just bring focus back to the editor.
                Utilities.runCodeWithoutValidation(new Runnable() {

                    @Override
                    public void run() {
                        filterEditorComponent.requestFocus();
                    }
                });
            }
            return true;
        }
        setEditModeOn(false);
        return false;
    }

    /**
     * Polls on the event queue every 5 ms, at most 11 times (count 0 to 10); if the component
     * still has zero width after that, the runnable is never run.
     */
    private void waitForRendering(int count, final Runnable afterRenderingComplete) {
        if (count > 10) {
            return;
        }
        if (filterUiComponent.getBounds().width == 0) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw ExceptionUtil.toUnchecked(e);
            }
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    waitForRendering(count + 1, afterRenderingComplete);
                }
            });
        } else {
            afterRenderingComplete.run();
        }
    }

    /**
     * Places the editor over the column: x is the sum of the widths of the columns to the left
     * plus the panel offset, and the width is the column width minus that offset on both sides and
     * one pixel. Example: columns of 80 and 120 before a 100-wide column with offset 1 give x=201
     * and width 97.
     */
    private void updateEditorBounds() {
        int preWidth = 0;
        for (int i = 0; i < columnIndex; i++) {
            preWidth += table.getTableHeader().getColumnModel().getColumn(i).getWidth();
        }
        Rectangle filterBounds = filterUiComponent.getBounds();
        filterBounds.setBounds(preWidth + rendererCompX, rendererCompY, table.getTableHeader().getColumnModel().getColumn(columnIndex).getWidth() - 2 * rendererCompX - 1, rendererCompHeight);
        filterUiComponent.setBounds(filterBounds);
    }

    /**
     * Ends edit mode on every other column's renderer, then removes every header child except
     * renderer panes and the filter component of the renderer at exceptCol.
     */
    private void stopAllFilters(int exceptCol) {
        for (int i = 0; i < table.getColumnCount(); i++) {
            if (i != exceptCol) {
                TableCellRenderer tableHeaderRenderer = ((UIATable.AbaBasicTable) table).getHeaderRenderer(i);
                if (tableHeaderRenderer instanceof ClientFilterHeaderRendererInterface) {
                    ClientFilterHeaderRendererInterface filterRendererInterface = (ClientFilterHeaderRendererInterface) tableHeaderRenderer;
                    filterRendererInterface.endFilterEditMode();
                }
            }
        }
        for (final Component component : Arrays.asList(table.getTableHeader().getComponents())) {
            if (!(component instanceof CellRendererPane)) {
                // The renderer at exceptCol is cast to this class to read its filter component.
                ClientFilterHeaderRendererAdvanced headerRenderer = (ClientFilterHeaderRendererAdvanced) ((UIATable.AbaBasicTable) table).getHeaderRenderer(exceptCol);
                if (headerRenderer.filterUiComponent != component) {
                    table.getTableHeader().remove(component);
                }
            }
        }
    }

    @Override
    public void endFilterEditMode() {
        // Besides detaching the editor, this selects the edited column in the table, saves and
        // clears the text selection for restoreStartEditFromServer, and tells the server the
        // editor closed.
        if (isEditModeOn) {
            setEditModeOn(false);
            table.setColumnSelectionInterval(columnIndex, columnIndex);
            table.getTableHeader().remove(filterUiComponent);
            table.getTableHeader().getColumnModel().removeColumnModelListener(this);
            final JTextField textField = UIATableHelper.getTextField(filterEditorComponent);
            if (textField != null) {
                lastSelection = new int[] { textField.getSelectionStart(), textField.getSelectionEnd() };
                textField.select(-1, -1);
            }
            filterEditorComponent.removeFocusListener(this);
            // Repainting the header cell later lets the render path put the filter component back
            // into the panel now that edit mode is off.
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    table.getTableHeader().repaint(table.getTableHeader().getHeaderRect(columnIndex));
                }
            });

            invokeULC("filterEditorClosed");
        }
    }

    private void setFilter(int columnIndex, String text) {
        // Only a call made while no request is pending is sent; later ones are dropped until
        // updateFilterValueDone, and the wait cursor marks the pending request.
        if (filtering.compareAndSet(false, true)) {
            filterEditorComponent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            invokeULC("updateFilterValue", new Object[] { columnIndex, text });
        }
    }

    public void updateFilterValueDone() {
        filtering.set(false);
        filterEditorComponent.setCursor(Cursor.getDefaultCursor());
    }

    @Override
    public void focusGained(FocusEvent e) {
        // Nothing to do
    }

    /**
     * Moving focus out of the editor ends editing.
     */
    @Override
    public void focusLost(FocusEvent e) {
        endFilterEditing();
    }

    /**
     * Adding, moving or removing a column makes the editor's position and column index stale, so
     * editing ends; a margin change only resizes the editor.
     */
    @Override
    public void columnAdded(TableColumnModelEvent e) {
        endFilterEditing();
    }

    @Override
    public void columnMarginChanged(ChangeEvent e) {
        updateEditorBounds();
    }

    @Override
    public void columnSelectionChanged(ListSelectionEvent e) {
        // Nothing to do
    }

    @Override
    public void columnMoved(TableColumnModelEvent e) {
        endFilterEditing();
    }

    @Override
    public void columnRemoved(TableColumnModelEvent e) {
        endFilterEditing();
    }

    /**
     * Registering as a dirty data owner makes the session call flushDirtyData, which sends the new
     * flag to the server.
     */
    private void setEditModeOn(boolean isEditModeOn) {
        this.isEditModeOn = isEditModeOn;
        getSession().addDirtyDataOwner(this);
    }

    @Override
    public void flushDirtyData() {
        invokeULC("setIsEditing", new Boolean[] { isEditModeOn });
    }

    /**
     * Guarded entry point used by the listeners and by stopEditFromServer.
     */
    public void endFilterEditing() {
        if (isEditModeOn) {
            endFilterEditMode();
        }
    }
}
