package ch.abacus.ulc.client.grid;

import ch.abacus.ulc.client.grid.util.DashedLineBorder;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.CellEditor;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public final class TableUtil
{

  private TableUtil() {
    super();
  }
  /**
   * widen the last visible column so that it fills the remaining gap, then redraw the table.
   */
  static void resizeLastColumn(JTable table)
  {
    TableColumn lastColumn = getLastVisibleColumn(table);
    if (lastColumn != null)
    {
      // The gap is the visible width minus the sum of all column widths. A 500 pixel viewport with
      // columns totalling 420 widens a 100 pixel last column to 180. A zero or negative gap leaves
      // the widths unchanged, so columns are never shrunk here.
      int gap = getLastColumnGap(table);
      if (gap > 0)
      {
        int newLastColumnWidth = gap + lastColumn.getWidth();
        lastColumn.setWidth(newLastColumnWidth);
        lastColumn.setPreferredWidth(newLastColumnWidth);
        redrawTable(table);
      }
    }
  }

  static int getLastColumnGap(JTable table)
  {
    int widthTable = getTableWidth(table);
    
    int lastVisColIndex = getLastVisibleColumnIndex(table);
    
    TableColumnModel columnModel = table.getColumnModel();
    int widthColumns = columnModel.getTotalColumnWidth();
    
    // the result is unused; the call is kept for possible side effects of getColumn
    columnModel.getColumn(lastVisColIndex);

    int gap = widthTable - widthColumns;

    return gap;
  }

  /**
   * get width of the table, either width of viewport, or width of table itself.
   * 
   * @return real necessary width of table
   */
  static int getTableWidth(JTable table)
  {
    // Inside a scroll pane the viewport width is the visible area; the table itself may be wider
    // or narrower than that.
    int widthTable = table.getWidth();
    Object tableParent = table.getParent();
    JViewport tableViewPort = null;
    if (tableParent instanceof JViewport)
    {
      tableViewPort = (JViewport) tableParent;
      widthTable = tableViewPort.getWidth();
    }
    
    

    return widthTable;
  }

  static void redrawTable(JTable table)
  {
    Component tableRegion = table;
    Component tableParent = table.getParent();
    if (tableParent instanceof JViewport)
    {
      // In a scroll pane the viewport is revalidated, so the table is laid out again inside it.
      tableRegion = tableParent;
    }
    tableRegion.invalidate();
    tableRegion.validate();
  }

  static int getLastVisibleColumnIndex(JTable table)
  {
    TableColumnModel columnModel = table.getColumnModel();
    boolean found = false;
    int columnIndex = columnModel.getColumnCount();
    // Scans from the right for the first column with non-zero width, so zero-width columns at the
    // end are passed over. It returns 0 both when all columns have zero width and when there are
    // none, so callers check the column count first.
    while (!found && columnIndex > 0)
    {
      columnIndex--;
      if (columnModel.getColumn(columnIndex).getWidth() != 0)
      {
        found = true;
      }
    }
    return columnIndex;
  }

  static TableColumn getLastVisibleColumn(JTable table)
  {
    TableColumnModel columnModel = table.getColumnModel();
    // Guards an empty column model, for which index 0 would not name a column.
    if (columnModel.getColumnCount() == 0)
    {
      return null;
    }
    return columnModel.getColumn(getLastVisibleColumnIndex(table));
  }
  
  /**
   * Calculates the exact total for the desired column (Applicable also for server side use).
   * 
   * @param tableModel - model of the table we are looking for
   * @param column - the column we are interested in.
   * @return the calculated total
   */
  public static BigDecimal calculateTotalForColumn(TableModel tableModel, int column) {
    
    // get the number of rows.
    int numRows = tableModel.getRowCount();
    
    // Initialize the total
    BigDecimal total = new BigDecimal("0");
    
    // Now calculate the totals for the column.
    for (int row = 0; row < numRows; row++) {
      
      // get the value at the cell.
      Object value = tableModel.getValueAt(row, column);
      
      // Only BigDecimal cells are summed; null and other types, including other Number classes,
      // are skipped. An empty model or column yields zero.
      if (value instanceof BigDecimal) {
        BigDecimal decimalValue = (BigDecimal) value;
        total = total.add(decimalValue);
      }
    }
    
    // return the total.
    return total;
      
  }
  
  public static void configureAutoResizeOff(final JTable table)
  {
    // With auto-resize off, columns keep their own widths, and the gap on the right is filled by
    // resizeLastColumn instead.
    table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

    // The parent is read once, at this point. If the table is not yet inside a viewport, only the
    // table's own resizes trigger the gap filler.
    final Component tableParent = table.getParent();
    JViewport tableViewPort = null;
    
    // one ComponentAdapter instance is shared by both listeners
    ComponentAdapter gapFiller = new ComponentAdapter()
    {
      public void componentResized(ComponentEvent e)
      {
        super.componentResized(e);
        TableUtil.resizeLastColumn(table);
      }
    };
    
    table.addComponentListener(gapFiller);
    
    if (tableParent instanceof JViewport)
    {
      tableViewPort = (JViewport) tableParent;
      // The viewport can grow without the table resizing, so it needs its own listener to refill
      // the gap.
      tableViewPort.addComponentListener(gapFiller);
    }
  }

  
  
  /**
   * Performs low level grid fixes and enhancements on the given table.
   * 
   * @param table the table to improve
   */
  public static void setupKeyboardMouseHandling(final JTable table)
  {
    // the tables take the initial focus directly on creation.
    fixTableGainsFocusOnFirstEntry(table);

    // space selects the current row instead of editing it.
    fixSpacebarHandling(table);

    // ctrl-space has a different meaning than just space.
    fixCtrlSpacebarHandling(table);

    // shift-space has also a different meaning
    fixShiftSpacebarHandling(table);

    // fix the ctrl up and down key strokes to consider the correct row.
    fixCtrlUpDownHandling(table);

    /*
     * Enable the highlighting of a focused cell EVEN if the focus (== cursor)
     * is not in the table, but on a tree.
     */
    fixFocusHighlight();

    /*
     * Enable esc and enter key when table has focus. (like pressing cancel or
     * ok in a search table)
     */
    fixEscEnter(table);
  }

  
  /**
   * fix Esc and Enter for tables. Allows to quit search dialogs with ESC, if
   * no editing occurs
   * 
   * @param table
   *          table to fix
   */
  static void fixEscEnter(final JTable table)
  {
    /*
     * When esc is pressed on a table without editing, the escape action of
     * the containing window is triggered; enter triggers its default button.
     */
    final RootPaneContainer root = (RootPaneContainer) SwingUtilities.windowForComponent(table);
    // The window is looked up once when this method runs, so the table must already be in a window
    // that is a RootPaneContainer. Both actions keep that reference.
    String escapeKey = "escapeAction";
    Action escapeAction = new AbstractAction(escapeKey){
      
      public void actionPerformed(ActionEvent actionEvent){
        // Editing is checked first, so Esc and Enter end the cell edit and reach the window only
        // when no cell is being edited.
        if (table.isEditing())
        {
          // cancel editing -> is like being outside of the table
          CellEditor editor = table
              .getCellEditor(table.getEditingRow(), table.getEditingColumn());
          editor.cancelCellEditing();
        }
        else
        {
          // trigger escape of window
          SwingUtilities.windowForComponent(table);
          Action windowEscapeAction = FrameUtil.getEscapeKeyAction(root);
          if (windowEscapeAction != null)
          {
            windowEscapeAction.actionPerformed(actionEvent);
          }
        }
      }
    };

    String enterKey = "enterAction";
    Action enterAction = new AbstractAction(enterKey){
      public void actionPerformed(ActionEvent actionEvent){
        if (table.isEditing())
        {
          // stop editing -> like being outside the table
          CellEditor editor = table.getCellEditor(table.getEditingRow(), table
              .getEditingColumn());
          editor.stopCellEditing();
        }
        else
        {
          // trigger the default button, even if this does not actually
          // have the focus
          JButton defaultButton = root.getRootPane().getDefaultButton();
          if (defaultButton != null)
          {
            defaultButton.doClick();
          }
        }
      }
    };

    // Bound for WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so the keys also reach these actions while a
    // cell editor component inside the table holds the focus.
    InputMap inputMap = table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

    table.getActionMap().put(escapeKey, escapeAction);
    table.getActionMap().put(enterKey, enterAction);
    inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), escapeKey);
    inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), enterKey);

  }

  
  
  
  
  /**
   * Fixes a "bug" in the borders of the focused cell highlight.
   */
  static void fixFocusHighlight()
  {
    // add our own focus highlight border
    final Border focusCellHighlightBorder = new DashedLineBorder(Color.BLACK);
    // UIManager.put changes a global default, so every table that reads this key afterwards gets
    // the dashed border, not just this one. Repeated calls only replace it.
    UIManager.put("Table.focusCellHighlightBorder", focusCellHighlightBorder);
  }

  /**
   * tables should not get the focus when the client starts. the tables wants
   * the focus as soon as the user iterates through the focus traversal.
   * 
   * @param table
   *          table to be fixed
   */
  static void fixTableGainsFocusOnFirstEntry(JTable table)
  {
    // A table always grabs the focus first. We need to clear the selection.
    table.getSelectionModel().removeSelectionInterval(0, 0);
  }

  /**
   * Spacebar does not behave like in swing. in swing is is selection
   * the cell in the row and not editing. editing is done in the old swing
   * behavior by pressing Enter or clicking on the cell.
   * 
   * @param table table to be fixed
   */
  static void fixSpacebarHandling(JTable table)
  {
    // space adds the anchor row to the selection instead of editing.
    final String ACTION_SPACE = "SPACE";
    // The true flag binds the key release, not the press.
    final KeyStroke ksSpace = KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0, true);
    final Action spaceAction = new AbstractAction(ACTION_SPACE)
    {
      public void actionPerformed(final ActionEvent actionEvent)
      {
        final ListSelectionModel selectModel = ((JTable) actionEvent.getSource())
            .getSelectionModel();
        // The anchor is -1 when nothing has been selected; the default selection model ignores
        // intervals with -1.
        final int currentRowIndex = selectModel.getAnchorSelectionIndex();
        
        selectModel.addSelectionInterval(currentRowIndex, currentRowIndex);
      }
    };
    
    // bind the key stroke to the new action.
    table.getInputMap().put(ksSpace, ACTION_SPACE);
    table.getActionMap().put(ACTION_SPACE, spaceAction);
  }

  static void fixCtrlSpacebarHandling(JTable table)
  {
    // fix Ctrl-Spacebar: toggles the selection of the anchor row
    final String ACTION_CTRL_SPACE = "CTRLSPACE";
    final KeyStroke ksCtrlSpace = KeyStroke.getKeyStroke(KeyEvent.VK_SPACE,
        InputEvent.CTRL_MASK, true);
    final Action ctrlSpaceAction = new AbstractAction(ACTION_CTRL_SPACE)
    {
      public void actionPerformed(final ActionEvent actionEvent)
      {
        final ListSelectionModel selectModel = ((JTable) actionEvent.getSource())
            .getSelectionModel();
        final int currentRowIndex = selectModel.getAnchorSelectionIndex();
        final boolean isCurrentRowSelected = selectModel
            .isSelectedIndex(currentRowIndex);
        // Toggles only the anchor row; other selected rows are kept.
        if (isCurrentRowSelected)
        {
          selectModel.removeSelectionInterval(currentRowIndex, currentRowIndex);
        }
        else
        {
          selectModel.addSelectionInterval(currentRowIndex, currentRowIndex);
        }
      }
    };
    table.getInputMap().put(ksCtrlSpace, ACTION_CTRL_SPACE);
    table.getActionMap().put(ACTION_CTRL_SPACE, ctrlSpaceAction);
  }

  /**
   * Shift
   * handling of shift space from selection model
   * @param table table to be fixed
   */
  static void fixShiftSpacebarHandling(JTable table)
  {
    // fix Shift-Spacebar
    final String ACTION_SHIFT_SPACE = "SHIFTSPACE";
    final KeyStroke ksShiftSpace = KeyStroke.getKeyStroke(KeyEvent.VK_SPACE,
        InputEvent.SHIFT_MASK, true);
    final Action shiftSpaceAction = new AbstractAction(ACTION_SHIFT_SPACE)
    {

      public void actionPerformed(final ActionEvent actionEvent)
      {
        final ListSelectionModel selectModel = ((JTable) actionEvent.getSource())
            .getSelectionModel();
        final int currentRowIndex = selectModel.getAnchorSelectionIndex();
        final int startRowIndex = selectModel.getLeadSelectionIndex();
        // Replaces the selection with the range between lead and anchor: lead 7 and anchor 3
        // select rows 3 to 7.
        selectModel.setSelectionInterval(startRowIndex, currentRowIndex);
      }
    };

    table.getInputMap().put(ksShiftSpace, ACTION_SHIFT_SPACE);
    table.getActionMap().put(ACTION_SHIFT_SPACE, shiftSpaceAction);
  }

  static void fixCtrlUpDownHandling(JTable table)
  {
    final String ACTION_UP = "CTRLUP";
    final KeyStroke ksCtrlUp = KeyStroke.getKeyStroke(KeyEvent.VK_UP,
        InputEvent.CTRL_MASK, true);
    final KeyStroke ksCtrlDown = KeyStroke.getKeyStroke(KeyEvent.VK_DOWN,
        InputEvent.CTRL_MASK, true);
    // The flag is true for up and false for down.
    final Action ctrlUpAction = new CtrlUpDownAction(ACTION_UP, true);
    final String ACTION_DOWN = "CTRLDOWN";
    final Action ctrlDownAction = new CtrlUpDownAction(ACTION_DOWN, false);

    table.getInputMap().put(ksCtrlUp, ACTION_UP);
    table.getActionMap().put(ACTION_UP, ctrlUpAction);

    table.getInputMap().put(ksCtrlDown, ACTION_DOWN);
    table.getActionMap().put(ACTION_DOWN, ctrlDownAction);
  }
}
