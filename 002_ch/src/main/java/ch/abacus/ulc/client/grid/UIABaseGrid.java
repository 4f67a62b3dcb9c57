/*
 * A table component for grids whose rows are loaded from the server in blocks. While the server
 * has not reported the first or last row as known, rendering or Ctrl+Home/End near that end sends
 * a "TableNavigation" event instead of showing data. An atomic flag allows only one such request
 * until the server round trip ends. For grids marked as database grids, a model listener shifts
 * the scroll position after rows are deleted from the top, using the top row captured just before
 * the delete. Filter mode swaps the header's mouse listeners for a filter listener and restores
 * them when turned off.
 */
package ch.abacus.ulc.client.grid;

import ch.abacus.ulc.client.Utilities;
import ch.abacus.ulc.client.ganttgrid.UIAGanttTable;
import ch.abacus.ulc.client.grid.util.FilterTableHeaderListener;
import ch.abacus.ulc.client.uitest.UISessionWithBaggage;
import ch.abacus.ulc.client.uitest.function.capture.AbaScriptCapturer;
import ch.abacus.ulc.client.uitest.function.capture.IScriptCapturer;

import com.ulcjava.base.client.UISession;
import com.ulcjava.base.client.UITableModelAdapter;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class UIABaseGrid extends UIAGanttTable {

  /**
   * Set by the server; while false, rows near the end cause a last-row jump, and the same holds
   * for knowFirstRow at the start.
   */
  private boolean knowLastRow = false;
  private boolean knowFirstRow = false;
  private boolean scrollFromServerRunning = false;
  private boolean isDBGrid = false;
  private FilterTableHeaderListener filterTableHeaderListener;
  private boolean isFilterable;
  /**
   * Header mouse listeners saved while filter mode is on, so they can be put back; empty until
   * filtering is first enabled.
   */
  private MouseListener originMouseListener[] = new MouseListener[0];
  private TableModelListener scrollListener;
  /**
   * Top visible row captured just before a DELETE; -1 means nothing is pending for the scroll
   * listener.
   */
  private int topVisibleRowBeforDeleteRows = -1;

  @Override
  protected Object createBasicObject(Object[] arguments) {
    AbaBasicTable table = new AbaBasicTable();
    this.init(table);
    return table;
  }

  public MouseListener[] getOriginMouseListeners() {
    return originMouseListener;
  }

  /**
   * For database grids the shared scroll listener moves from the old model to the new one, so it
   * stays registered on exactly the current model.
   */
  public void setModel(UITableModelAdapter model) {
    if (this.isDBGrid) {
    super.getModel().removeTableModelListener(this.getScrollListener());
      model.addTableModelListener(this.getScrollListener());
    }

    super.setModel(model);
  }

  public void setIsDBGrid(boolean dbGrid) {
    // The listener is added only on the false-to-true change, so repeated calls do not register it
    // twice.
    if (dbGrid && !this.isDBGrid) {
      this.getBasicTable().getModel().addTableModelListener(this.getScrollListener());
    }

    this.isDBGrid = dbGrid;
  }

  /**
   * Created lazily and then reused, so add and remove always refer to the same listener instance.
   */
  public TableModelListener getScrollListener() {
    if (this.scrollListener == null) {
      this.scrollListener = new ScrollListener();
    }

    return this.scrollListener;
  }

  public void setKnowFirstRow(boolean value) {
    this.knowFirstRow = value;
  }

  public void setKnowLastRow(boolean value) {
    this.knowLastRow = value;
  }

  private void sendNavigationEvent(int type, boolean select) {
    // Sends the jump type, -1 and the selection flag to the server-side navigation handler.
    this.fireEventULC("TableNavigation", "navigate", new Object[]{new Integer(type), new Integer(-1), new Boolean(select)});
  }

  public void scrollCellToVisible(int row, int column) {
    // Marks the scroll as server-driven so that getValueAt does not start a first- or last-row
    // jump while it runs.
    this.scrollFromServerRunning = true;
    super.scrollCellToVisible(row, column);
    this.scrollFromServerRunning = false;
    // With fixed columns, the viewport is repainted as a whole after the scroll.
    if (getBasicTable().getFixedColumns() > 0) {
      if (getBasicTable().getViewport() != null) {
        getBasicTable().getViewport().repaint();
      }
    }
  }


  public class AbaBasicTable extends GanttBasicTable {
    /**
     * Guards against a second jump request while one is waiting for its server round trip.
     */
    private AtomicBoolean loadRunning = new AtomicBoolean(false);

    public AbaBasicTable() {
      super();
    }

    public Object getValueAt(int row, int column) {
      // End jumps are only triggered outside server request handling; during a request the plain
      // value is returned.
      if (UISession.currentSession() == null || !UISession.currentSession().isHandlingRequest()) {
        // Example with 10000 rows and unknown first row: any row below 2000 starts a first-row
        // jump and renders null; the next check jumps to the last row for row 8001 or later.
        if (!UIABaseGrid.this.scrollFromServerRunning && !UIABaseGrid.this.knowFirstRow && row < 2000) {
          this.jumpToFirstRow(false, true);

          return null;
        }

        if (!UIABaseGrid.this.scrollFromServerRunning && !UIABaseGrid.this.knowLastRow && row > this.getRowCount() - 2000) {
          this.jumpToLastRow(false, true);

          return null;
        }
      }

      return super.getValueAt(row, column);
    }

    public void setModel(TableModel dataModel) {
    	// Records the top visible row before each DELETE so that ScrollListener can shift the view
    	// by the number of removed rows.
    	if (dataModel instanceof UIATableModelAdapter) {
    		((UIATableModelAdapter) dataModel).setTableChangeListener(new BeforTableChangeListener() {
    			@Override
    			public void beforeTableChange(int type) {
    				if (type == TableModelEvent.DELETE) {
    					topVisibleRowBeforDeleteRows = UIABaseGrid.this.getTopVisibleRow();
    				}
    			}
    		});
    	}
      super.setModel(dataModel);
  }

    /**
     * Wird ausgeführt, wenn das ToolTip angezeigt wird. Wenn eine Aufzeichnung aktiv ist, können
     * Aufzeichnungsobjekte in ToolTips enthalten sein. Deshalb soll das ToolTip im Aufzeichnungsmodus
     * nicht angezeigt werden.
     */
    @Override
    public String getToolTipText(MouseEvent event) {

      // Unregistering stops the tooltip manager from asking again; an empty text is returned for
      // this event.
      if (UISessionWithBaggage.isAbaMoviePlayingOrRecording()) {
        // Das ToolTip nicht mehr neu anzeigen.
        ToolTipManager.sharedInstance().unregisterComponent(this);
        return "";
      }

      // A row whose first-column value is not yet loaded and that lies outside the visible range
      // gets no tooltip.
      if (!((UITableModelAdapter) getModel()).isValueUpToDate(this.rowAtPoint(event.getPoint()), 0) &&
      (this.rowAtPoint(event.getPoint()) < UIABaseGrid.this.getTopVisibleRow() || this.rowAtPoint(event.getPoint()) > UIABaseGrid.this.getBottomVisibleRow())) {
        return null;
      }

      return super.getToolTipText(event);
    }

    public boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
      // Only Ctrl+Home and Ctrl+End while that end is unknown are handled here; both consume the
      // key, and everything else uses the default binding.
      if ((ks.getModifiers() & KeyEvent.CTRL_MASK) == KeyEvent.CTRL_MASK) {
        UIAListSelectionModel selectionModel;
        if (e.getKeyCode() == KeyEvent.VK_HOME && !UIABaseGrid.this.knowFirstRow) {
          selectionModel = (UIAListSelectionModel) this.getSelectionModel();
          // If selecting the target row needs validation, the selection model is told that a Home
          // jump is running and row 0 is selected; otherwise the server is asked directly to jump
          // and select.
          if (selectionModel.isValidationNeeded(0, 0)) {
            selectionModel.setHomeEndRunning(this, UIAListSelectionModel.HomeEnd.HOME);
						selectionModel.setSelectionInterval(0, 0);
          } else {
            this.jumpToFirstRow(true, false);
          }

          return true;
        }

        if (e.getKeyCode() == KeyEvent.VK_END && !UIABaseGrid.this.knowLastRow) {
          selectionModel = (UIAListSelectionModel) this.getSelectionModel();
          // Same as Home, using the last row index of the currently loaded model.
          if (selectionModel.isValidationNeeded(this.getRowCount() - 1, this.getRowCount() - 1)) {
            selectionModel.setHomeEndRunning(this, UIAListSelectionModel.HomeEnd.END);
						selectionModel.setSelectionInterval(UIABaseGrid.this.getBasicTable().getRowCount() - 1, UIABaseGrid.this.getBasicTable().getRowCount() - 1);
          } else {
            this.jumpToLastRow(true, false);
          }

          return true;
        }
      }

      return super.processKeyBinding(ks, e, condition, pressed);
    }

    public void jumpToFirstRow(boolean select, boolean record) {
      // Calls made while a jump is pending are dropped, including their recording; the flag is
      // cleared only after the server round trip.
      if (this.loadRunning.compareAndSet(false, true)) {
        if (record) {
          // Codes 1004 (first row) and 1003 (last row) are the navigation types shared by
          // recording and the server event.
          this.recordJumpToRow(1004);
        }

        UIABaseGrid.this.sendNavigationEvent(1004, select);
        Utilities.invokeAfterServerRoundTrip(UIABaseGrid.this.getSession(), new Runnable() {
          public void run() {
            AbaBasicTable.this.loadRunning.set(false);
          }
        });
      }

    }

    public void jumpToLastRow(boolean select, boolean record) {
      if (this.loadRunning.compareAndSet(false, true)) {
        if (record) {
          this.recordJumpToRow(1003);
        }

        UIABaseGrid.this.sendNavigationEvent(1003, select);
        Utilities.invokeAfterServerRoundTrip(UIABaseGrid.this.getSession(), new Runnable() {
          public void run() {
            AbaBasicTable.this.loadRunning.set(false);
          }
        });
      }

    }

    public void showFilterDialog(int modelColumn) {
      UIABaseGrid.this.showFilterDialog(modelColumn);
    }

    /**
     * Records the jump with the session's script capturer for this grid.
     */
    private void recordJumpToRow(int type) {
      IScriptCapturer.ITable capturer = AbaScriptCapturer.capturer(UIABaseGrid.this.getSession()).table(UIABaseGrid.this);
      capturer.jumpingTo(type);
    }
  }

  public void setFilterable(boolean value) {
    // Enabling takes every current header mouse listener out and installs the filter listener for
    // both clicks and motion; setting the same value again does nothing.
    if (value && !this.isFilterable) {
      MouseListener[] listeners = this.getBasicTable().getTableHeader().getMouseListeners();
      this.originMouseListener = new MouseListener[listeners.length];
      for (int i = 0; i < listeners.length; i++) {
        this.originMouseListener[i] = listeners[i];
        this.getBasicTable().getTableHeader().removeMouseListener(listeners[i]);
      }

      this.filterTableHeaderListener = new FilterTableHeaderListener(this);
      this.getBasicTable().getTableHeader().addMouseListener(this.filterTableHeaderListener);
      this.getBasicTable().getTableHeader().addMouseMotionListener(this.filterTableHeaderListener);
    } else if (!value && this.isFilterable) {
      // Disabling puts the saved listeners back and removes the filter listener.
      for (int i = 0; i < this.originMouseListener.length; i++) {
        this.getBasicTable().getTableHeader().addMouseListener(this.originMouseListener[i]);
      }

      this.getBasicTable().getTableHeader().removeMouseListener(this.filterTableHeaderListener);
      this.getBasicTable().getTableHeader().removeMouseMotionListener(this.filterTableHeaderListener);
      this.filterTableHeaderListener = null;
    }
    this.isFilterable = value;
  }

  public void showFilterDialog(int modelColumn) {
   // Asks the server side to open the filter dialog for the given model column.
   invokeULC("showFilterDialog", new Integer[]{ modelColumn });
  }

  private class ScrollListener implements TableModelListener {
    private ScrollListener() {
    }

    public void tableChanged(TableModelEvent e) {
    	// Only deletes that start at row 0 move the view; for example, top row 1500 before
    	// deleting rows 0 to 999 scrolls row 1500 - 999 - 1 = 500 to the top.
    	if (e.getType() == TableModelEvent.DELETE && e.getFirstRow() == 0)
    	{
            // The shift runs either when a top row was captured or when more than 1000 rows went
            // and a latest scroll request is known.
            if (topVisibleRowBeforDeleteRows > -1 || (e.getLastRow() > 1000 && scrollManager.getLatestKnownRunnable() != null)) {
                try {
                  // Thumb dragging is ignored during the programmatic scroll and re-enabled in
                  // finally, even if the scroll throws.
                  if (UIABaseGrid.this.getBasicTable().getViewport()!=null
                          && UIABaseGrid.this.getBasicTable().getViewport().getParent() instanceof UIAGridScrollPane.AbaScrollPane) {
                    ((UIAGridScrollPane.AbaScrollPane) UIABaseGrid.this.getBasicTable().getViewport().getParent()).setIgnoreThumbDragging(true);
                  }

    				if (scrollManager.getLatestKnownRunnable() != null) {
    					// A remembered scroll request is moved down by the same count of removed
    					// rows and replayed with its other original settings.
    					scrollManager.setLatestKnownRow(scrollManager.getLatestKnownRow() - e.getLastRow() - 1);
    					scrollManager.getLatestKnownRunnable().doScroll(scrollManager.getLatestKnownRow(),
										scrollManager.getLatestKnownScrollColumn(), scrollManager.isLatestKnownWithGap(),
										scrollManager.isLatestKnownCheckInView());
    				} else {
              scrollManager.scrollRowToTop(topVisibleRowBeforDeleteRows - e.getLastRow() - 1, false, false, 0);
    				}
    				// Cleared so a later delete does not reuse the old top row.
    				topVisibleRowBeforDeleteRows = -1;
                } finally {
                  if (UIABaseGrid.this.getBasicTable().getViewport()!=null
                          && UIABaseGrid.this.getBasicTable().getViewport().getParent() instanceof UIAGridScrollPane.AbaScrollPane) {
                      ((UIAGridScrollPane.AbaScrollPane) UIABaseGrid.this.getBasicTable().getViewport().getParent()).setIgnoreThumbDragging(false);
                  }
                }
            } else {
            	// Without a saved position, the view first goes to row 0 and, on a later
            	// event-queue pass, scrolls the then-bottom visible row to the top.
            	getBasicTable().scrollRectToVisible(getBasicTable().getCellRect(0,
						getBasicTable().getSelectedColumn(), true));
            	SwingUtilities.invokeLater(new Runnable() {
       				@Override
       				public void run() {
                  scrollManager.scrollRowToTop(UIABaseGrid.this.getBottomVisibleRow(), false, true, 0);
       				}
            	});
            }
        }

    	// This step runs for every model change, not only deletes.
    	if (UIABaseGrid.this.getBasicTable().isMultilineTable() && UIABaseGrid.this.getBasicTable().isEditing()) {
			SwingUtilities.invokeLater(new Runnable(){
				@Override
				public void run() {
					// On a later event-queue pass, the renderer is called again for the editing
					// cell if that cell is still in the visible rows.
					if (UIABaseGrid.this.getBasicTable().getEditingRow() >= getTopVisibleRow()
							&& UIABaseGrid.this.getBasicTable().getEditingRow() <= getBottomVisibleRow()
							&& UIABaseGrid.this.getBasicTable().getEditingColumn() > -1) {
						UIABaseGrid.this.getBasicTable().getCellRenderer(UIABaseGrid.this.getBasicTable().getEditingRow(), UIABaseGrid.this.getBasicTable().getEditingColumn()).getTableCellRendererComponent(UIABaseGrid.this.getBasicTable(),
								UIABaseGrid.this.getBasicTable().getValueAt(UIABaseGrid.this.getBasicTable().getEditingRow(),
										UIABaseGrid.this.getBasicTable().getEditingColumn()), false, false, UIABaseGrid.this.getBasicTable().getEditingRow(),
										UIABaseGrid.this.getBasicTable().getEditingColumn());
					}
				}
			});
		}
    }
  }

  /**
   * Focus goes straight to the underlying basic table component.
   */
  public void requestFocus() {
    this.getBasicComponent().requestFocus();
  }
}
