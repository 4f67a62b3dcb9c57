/*
 * Table-tree version of TableImpl that replays script actions on a ULC table tree: finding rows by
 * tree path, focusing and editing cells, choosing checkbox values, and scrolling to the top or
 * bottom. Rows are resolved by scrollTo, which takes a model snapshot and runs an
 * AbaTableTreeScrollToOperator. Its findRow and toggleRow callbacks call back into this class to
 * search rows and expand or collapse nodes. Reads of client components go through AbaOperatorUtil
 * command helpers. Expanding, collapsing and moving to a path throw UnsupportedOperationException.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.ulc.client.grid.UIATableHelper;
import ch.abacus.ulc.client.gridtree.ClientBasicTableTree;
import ch.abacus.ulc.client.gridtree.UIABaseGridTreeModelAdapter;
import ch.abacus.ulc.client.gridtree.renderer.ClientTreeColumnCheckBoxRenderer;
import ch.abacus.ulc.client.gridtree.renderer.TreeColumnCellRenderer;
import ch.abacus.ulc.client.uitest.function.replay.IInteraction;
import ch.abacus.ulc.client.uitest.function.replay.IRowChooser;
import ch.abacus.ulc.client.uitest.function.replay.ITableColumnChooser;
import ch.abacus.ulc.client.uitest.function.replay.ITableModelInfo;
import ch.abacus.ulc.client.uitest.function.replay.ITableRowChooser;
import ch.abacus.ulc.client.uitest.function.replay.ITableTree;
import ch.abacus.ulc.client.uitest.function.replay.ITableTreePartialPathChooser;
import ch.abacus.ulc.client.uitest.function.replay.ITableTreePathChooser;
import ch.abacus.ulc.client.uitest.function.replay.ScriptReplayException;
import ch.abacus.ulc.client.uitest.function.replay.UIScriptReplayingConfig;
import ch.abacus.ulc.client.util.IUAEditorComponent;

import com.ulcjava.base.client.UITable;
import com.ulcjava.testframework.operator.AWTContainerOperator;
import com.ulcjava.testframework.operator.ULCComponentOperator;
import com.ulcjava.testframework.operator.ULCScrollPaneOperator;
import com.ulcjava.testframework.operator.ULCTableOperator;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.JScrollPane;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import org.netbeans.jemmy.operators.JScrollPaneOperator;

final class AbaTableTreeImpl extends TableImpl implements ITableTree {
  /**
   * Container operator handed in by the creator and returned unchanged by containerOperator().
   */
  private final ULCComponentOperator containerOperator;
  
  AbaTableTreeImpl(ULCComponentOperator _containerOperator, ULCTableOperator _operator) {
    super(_operator);
    containerOperator = _containerOperator;
  }
  
  @Override
  public AWTContainerOperator containerOperator() {
    return containerOperator;
  }
  
  @Override
  protected void focusColumnUsingMouse(ITableColumnChooser _column, IRowChooser _row) {
    int col = col(_column);
    int row;
    if (null != _row) {
      try {
        // The first search passes lastChance false; if the row is not found, mouseWillClickCell
        // runs and a retry with lastChance true follows. Any row chooser that is not an
        // ITableTreePathChooser fails the cast.
        row = scrollTo((ITableTreePathChooser) _row, false);
      } catch (TableNotFoundException e) {
        mouseWillClickCell();
        row = scrollTo((ITableTreePathChooser) _row, true);
      }
    } else {
      // Without a row chooser the currently selected row of the basic table is used.
      row = operator().getUITable().getBasicTable().getSelectedRow();
    }
    // A single button-1 click on the resolved cell gives it focus.
    clickOnCell(row, col, 1, MouseEvent.BUTTON1_MASK);
  }
  
  private int scrollTo(ITableTreePathChooser _pathChooser, boolean lastChance) {
    ULCTableOperator ulcOp = operator();
    boolean rootVisible = AbaOperatorUtil.commandBoolean(() ->
      ((UIABaseGridTreeModelAdapter) ulcOp.getUITable().getModel()).isRootVisible());
    
    // Matching starts at level 1 when the root is hidden and at level 0 when it is shown; a
    // partial path chooser overrides both with its own first known level.
    int firstKnownLevel = 1;
    if  (rootVisible) firstKnownLevel = 0;
    if (_pathChooser instanceof ITableTreePartialPathChooser) {
      firstKnownLevel = ((ITableTreePartialPathChooser) _pathChooser).getFirstKnownLevel();
    }
    
    ITableModelInfo info = AbaOperatorUtil.command(() -> {
      UITable table = ulcOp.getUITable();
      return createTableModelInfo(table, table.getBasicTable().getModel());
    });
    AbaTableTreeScrollToOperator op = new AbaTableTreeScrollToOperator(ulcOp,
      info, firstKnownLevel, _pathChooser.rowChoosers()) {
      @Override
      int findRow(ITableRowChooser _rowChooser, int _fromRow) {
        try {
          return AbaTableTreeImpl.this.row(_rowChooser, _fromRow, false);
        } catch (TableNotFoundException e) {
          return -1;
        }
      }
      
      @Override
      void toggleRow(int row) {
        // A failed toggle aborts the replay with a ScriptReplayException that names the row.
        if (!AbaTableTreeImpl.this.toggleRow(row)) {
          throw new ScriptReplayException("Can not toggle row " + row);
        }
      }
    };
    int row = op.scrollTo();
    // -1 from the scroll operator means the path did not resolve; the lastChance flag is passed on
    // in the exception.
    if (row == -1) {
      throw new TableNotFoundException("Row " + _pathChooser.getDescription() + " not found", lastChance);
    }
    return row;
  }
  
  @Override
  protected void editSelectedCell(IInteraction _how) {
    abaEditSelectedCell(_how);
  }
  
  @Override
  protected void editSelectedCellUsingMouseClicks() {
    // Double-clicks the currently selected cell to start editing it.
    AbaTableOperator.clickForEdit(tableOperator(), tableOperator().getSelectedRow(), tableOperator().getSelectedColumn());
  }
  
  /**
   * also consider an {@link IUAEditorComponent} focused
   * whose basic component is the own component
   */
  @Override
  protected boolean considerFocusedIfFocusIs(Component _focusedComp, Component _ownComp) {
    // Besides the base rule, focus on an editor component counts when that editor's basic
    // component is this table's component.
    if (super.considerFocusedIfFocusIs(_focusedComp, _ownComp)) return true;
    if (_focusedComp instanceof IUAEditorComponent) {
      Component editorOwner = ((IUAEditorComponent) _focusedComp).getUIComponent().getBasicComponent();
      return editorOwner == _ownComp;
    }
    return false;
  }
  
  @Override
  public void chooseValue(IInteraction how, Object value, ITableColumnChooser columnChooser, IRowChooser rowChooser) {
    checkChooseValue(how);
    int col = col(columnChooser);
    scrollIntoView();
    // Here the row is resolved in one pass with lastChance true, with no retry.
    int row = row((ITableTreePathChooser)rowChooser);
    ULCTableOperator ulcOp = operator();
    ITableModelInfo info = AbaOperatorUtil.command(() -> {
      UITable table = ulcOp.getUITable();
      return createTableModelInfo(table, table.getBasicTable().getModel());
    });
    final Object haveModelValue;
    // With view-index mode on, the view column is converted to a model column before the value is
    // read.
    if (UIScriptReplayingConfig.current().tableTreeColumnsByViewIndex()) {
      haveModelValue = info.getValueAt(row, info.modelColIndex(col));
    } else {
      haveModelValue = info.getValueAt(row, col);
    }
    
    Point point = null;
    Object haveValue;
    if (haveModelValue == null) {
      // A null cell value is treated as false, so the boolean path below handles it.
      haveValue = false; // force boolean value
    }
    else if (Boolean.class != haveModelValue.getClass()) {
      haveValue = haveModelValue;
      // Non-Boolean values may still be drawn with a checkbox, so a click point on that checkbox
      // is looked up.
      point = AbaOperatorUtil.commandNullable(() -> {
        ClientBasicTableTree table = (ClientBasicTableTree) ulcOp.getUITable();
        return createCheckboxClickPoint(table, haveModelValue, row, col);
      });
    }
    else {
      haveValue = haveModelValue;
    }
    
    if (point == null) {
      // Used when no checkbox point was found; the target value is cast to Boolean, so a
      // non-Boolean value fails here.
      chooseBooleanValueImpl(haveValue, (Boolean) value, row, col);
      
    } else {
      // A checkbox point triggers the four-phase separate click at that exact point.
      AbaTableOperator.clickSeparatelyOnCell(tableOperator(), row, col, point);
    }
  }
  
  @Nullable
  private Point createCheckboxClickPoint(@Nonnull ClientBasicTableTree table, Object haveValue, int row, int col) {
    ClientBasicTableTree.AbaBasicGridTree basicTable = table.getBasicTable();
    TableCellRenderer cellRenderer = basicTable.getCellRenderer(row, col);
    boolean createPoint = false;
    // A checkbox renderer, found after unwrapping the renderer, qualifies directly; otherwise the
    // rendered component is checked for a tree column panel with a checkbox.
    if (UIATableHelper.getOriginTableCellRenderer(cellRenderer) instanceof ClientTreeColumnCheckBoxRenderer) {
      createPoint = true;
    }
    else {
      // Renders as selected and focused only to inspect the component, which is not painted.
      Component comp = basicTable.getCellRenderer(row, col).getTableCellRendererComponent(
        basicTable, haveValue, /*isSelected*/true, /*hasFocus*/true, row, col);
      comp = UIATableHelper.getOriginalRendererComponent(comp);
      if (comp instanceof TreeColumnCellRenderer.TreeColumnPanel) {
        TreeColumnCellRenderer.TreeColumnPanel checkBoxPanel = (TreeColumnCellRenderer.TreeColumnPanel) comp;
        if (checkBoxPanel.getCheckBox() != null) {
          createPoint = true;
        }
      }
    }

    if (createPoint) {
      Rectangle tableCellBounds = basicTable.getCellRect(row, col, /*includeSpacing*/false);
      // The x position accounts for the tree part of the cell in this row, and the checkbox area
      // is placed from that x and the cell bounds.
      int x = basicTable.getXPosForTableTreeCell(tableCellBounds, 
        ((UIABaseGridTreeModelAdapter) table.getModel()), row);
      Rectangle checkBoxAreaRect = basicTable.
        createCheckBoxAreaRect(x, tableCellBounds);
      
      // Aims 2 pixels inside the checkbox area, e.g. an area at (20,32) gives the point (22,34).
      return new Point(checkBoxAreaRect.x + 2, checkBoxAreaRect.y + 2);
    }
    else {
      return null;
    }
  }
  
  /**
   * A null chooser gives the selected row; otherwise the path is resolved with lastChance true.
   */
  private int row(@Nullable ITableTreePathChooser pathChooser) {
    if (pathChooser == null) {
      return operator().getUITable().getBasicTable().getSelectedRow();
    }
    return scrollTo(pathChooser, /*lastChance*/true);
  }
  
  // Retyped methods to make chaining possible
  @Nonnull
  @Override
  public ITableTree focus(IInteraction how) {
    return (ITableTree) super.focus(how);
  }
  
  @Nonnull
  @Override
  public ITableTree type(IInteraction key) {
    return (ITableTree) super.type(key);
  }
  
  @Override
  public ITableTree expand(ITableTreePathChooser path) {
    throw new UnsupportedOperationException();
  }
  
  @Override
  public ITableTree collapse(ITableTreePathChooser path) {
    throw new UnsupportedOperationException();
  }
  
  @Override
  public ITableTree moveTo(ITableTreePathChooser row, ITableColumnChooser col) {
    throw new UnsupportedOperationException();
  }
  
  @Override
  public ITableTree scrollToTop() {
    replayScrollTo(true);
    return this;
  }
  
  @Override
  public ITableTree scrollToBottom() {
    replayScrollTo(false);
    return this;
  }
  
  private void replayScrollTo(boolean top) {
    // Pending asynchronous work is awaited before the scroll pane is looked up.
    waitForAsync();
    ULCTableOperator ulcOp = operator();
    JScrollPane scrollPane = AbaOperatorUtil.commandNullable(() -> {
      ClientBasicTableTree table = (ClientBasicTableTree) ulcOp.getUITable();
      // Only the table's own scroll pane is used; without one the lookup yields null.
      if (table.getBasicTable().hasAbaScrollPane()) return table.getBasicTable().getAbaScrollPane();
      
      return null;
    });
    
    if (scrollPane != null) {
      ULCScrollPaneOperator op = new ULCScrollPaneOperator(new JScrollPaneOperator(scrollPane));
      if (top) op.scrollToTop();
      else op.scrollToBottom();      
    }
    else {
      // Scrolling needs that scroll pane, so its absence aborts the replay.
      throw new ScriptReplayException("No scrollpane");
    }
  }
  
  private boolean toggleRow(int row) { 
    ULCTableOperator ulcOp = operator();
    // Returns the table tree's own result for toggling the row, which the scroll callback turns
    // into an exception when false.
    return AbaOperatorUtil.commandBoolean(() -> 
      ((ClientBasicTableTree) ulcOp.getUITable()).toggleRow(row));
  }
  
  @Override
  @Nonnull
  protected ITableModelInfo createTableModelInfo(@Nonnull UITable table, @Nonnull TableModel model) {
    return new TableModelInfoImpl((ClientBasicTableTree) table, model);
  }
  
  /**
   * Model view that reads values from the table tree's model and maps view columns to model
   * columns.
   */
  private class TableModelInfoImpl implements ITableModelInfo {
    @Nonnull
    private final ClientBasicTableTree table;
    @Nonnull
    private final TableModel model;
    
    TableModelInfoImpl(@Nonnull ClientBasicTableTree table, @Nonnull TableModel model) {
      this.table = table;
      this.model = model;
    }
    
    @Override
    public Object getValueAt(int rowIndex, int colIndex) {
      // The row is loaded first when the column is visible, so the value read next is not one that
      // has not been loaded yet.
      loadIfColumnVisible(table.getBasicTable(), rowIndex, colIndex);
      return AbaOperatorUtil.commandNullable(() -> model.getValueAt(rowIndex, colIndex));
    }
    
    @Override
    public int[] rowKeyColIndices(int level) {
      return AbaTableTreeImpl.this.rowKeyColIndices(level);
    }
    
    @Override
    public int modelColIndex(int viewColIndex) {
      // With view-index mode off, indices pass through unchanged; otherwise the basic table
      // converts the view index to a model index.
      if (!UIScriptReplayingConfig.current().tableTreeColumnsByViewIndex()) return viewColIndex;
      
      return AbaOperatorUtil.commandInt(() -> table.getBasicTable().convertColumnIndexToModel(viewColIndex));
    }
  }
}
