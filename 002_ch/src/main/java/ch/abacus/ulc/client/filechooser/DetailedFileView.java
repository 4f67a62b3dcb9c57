/*
 * Displays a directory listing as a sortable table with name, size, date and type columns inside a
 * scroll pane, and passes user actions on to the inherited file-view methods and the owner.
 * Clicks, key releases and selection changes on the table call fileAccepted, selectionChanged,
 * deleteFile or owner methods, and several of these are deferred with invokeLater. modelUpdate
 * runs after the sorter's data changes: it refreshes and re-sorts, sizes the columns from stored
 * or measured widths, and clears the anchor. setTransferHandler wires drag and drop, including a
 * drop listener that highlights the hovered cell on temporary selection models. Column widths are
 * read and written as a comma-separated string.
 */
package ch.abacus.ulc.client.filechooser;

import ch.abacus.java.OSUtil;
import ch.abacus.java.StringUtil;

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

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.DefaultListSelectionModel;
import javax.swing.InputMap;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class DetailedFileView extends AbstractFileView
{
  /**
   * The table. Its mouse handling consults mDragGestureRecognizer, which stays null until
   * setTransferHandler runs.
   */
  private UICTable mListView;
  protected JScrollPane mScrollPane;
  /**
   * Last string passed to setColumnWidths. When it is non-empty, modelUpdate applies it instead of
   * measuring the file entries.
   */
  private String mColumnWidths;

  public DetailedFileView(UIAFileView owner)
  {
    super(owner);
  }

  @Override
  protected boolean hasTypeColumn()
  {
    // The type column is offered only when running on Windows.
    return OSUtil.isWindows();
  }

  @Override
  protected void initUI()
  {
    // The panel itself can take focus but hands it straight to the table, so focusing the view
    // always lands keyboard input in the list.
    setFocusable(true);
    addFocusListener(new FocusListener()
    {
      @Override
      public void focusGained(FocusEvent e)
      {
        mListView.requestFocus();
      }

      @Override
      public void focusLost(FocusEvent e)
      {
      }
    });

    setBorder(BorderFactory.createEmptyBorder());
    setLayout(new BorderLayout());

    // Mouse and motion events for which the drag recognizer's isBlockingMouseEvent returns true
    // never reach the JTable's own handling. Before a transfer handler is set, the recognizer is
    // null, instanceof is false, and every event passes through.
    mListView = new UICTable(mSorter)
    {
      @Override
      protected void processMouseEvent(MouseEvent event)
      {
        if (mDragGestureRecognizer instanceof DefaultDragGestureRecognizer && ((DefaultDragGestureRecognizer)mDragGestureRecognizer).isBlockingMouseEvent(event))
        {
          return;
        }
        else
        {
          super.processMouseEvent(event);
        }
      }

      @Override
      protected void processMouseMotionEvent(MouseEvent event)
      {
        if (mDragGestureRecognizer instanceof DefaultDragGestureRecognizer && ((DefaultDragGestureRecognizer)mDragGestureRecognizer).isBlockingMouseEvent(event))
        {
          return;
        }
        else
        {
          super.processMouseMotionEvent(event);
        }
      }
    };
    mListView.setBackground(Color.WHITE);

    mScrollPane = new JScrollPane(mListView);
    mScrollPane.setBorder(BorderFactory.createEmptyBorder());
    mScrollPane.getViewport().setBackground(Color.WHITE);
    add(mScrollPane, BorderLayout.CENTER);

    mListView.addMouseListener(new MouseAdapter()
    {
      @Override
      public void mouseClicked(MouseEvent e)
      {
        // An anchor of -1 means no row has been picked, as after modelUpdate, so clicks then do
        // nothing.
        if (mListView.getSelectionModel().getAnchorSelectionIndex() == -1)
        {
          return;
        }
        // A double click accepts the selection. The call is deferred until the current mouse event
        // has been fully processed.
        if (e.getClickCount() == 2)
        {
          SwingUtilities.invokeLater(new Runnable()
          {
            @Override
            public void run()
            {
              fileAccepted();
            }
          });
        }
        else if (mOwner.isSingleClick() && getSelectedFileInfo().isDirectory())
        {
          // In single-click mode, one click on a directory is enough to accept it. A single click
          // on a file only selects it.
          SwingUtilities.invokeLater(new Runnable()
          {
            @Override
            public void run()
            {
              fileAccepted();
            }
          });
        }
      }
    });

    mListView.getSelectionModel().addListSelectionListener(new ListSelectionListener()
    {
      @Override
      public void valueChanged(ListSelectionEvent e)
      {
        // Events are ignored while the view is disabled and while the selection is still
        // adjusting, such as during a mouse drag, so selectionChanged runs once per finished
        // change.
        if (!isEnabled())
        {
          return;
        }
        if (e.getValueIsAdjusting())
        {
          return;
        }
        selectionChanged();
      }
    });

    mListView.addKeyListener(new KeyAdapter()
    {
      @Override
      public void keyReleased(KeyEvent e)
      {
        // Some key events report VK_UNDEFINED, and for those the typed character is used instead.
        // Because VK_ENTER equals the newline character, a newline char still matches Enter.
        int key = e.getKeyCode();
        if (key == KeyEvent.VK_UNDEFINED)
        {
          key = e.getKeyChar();
        }

        if (key == KeyEvent.VK_ENTER)
        {
          e.consume();
          fileAccepted();
        }
        else if (key == KeyEvent.VK_F5)
        {
          e.consume();
          mOwner.serverRefresh();
        }
        else if (e.getKeyCode() == KeyEvent.VK_BACK_SPACE)
        {
          // Backspace and Delete test getKeyCode directly rather than the fallback key. Going up a
          // directory and deleting both wait until the key event has been handled.
          e.consume();
          SwingUtilities.invokeLater(new Runnable()
          {
            @Override
            public void run()
            {
              mOwner.fireDirectoryUp();
            }
          });
        }
        else if (e.getKeyCode() == KeyEvent.VK_DELETE)
        {
          e.consume();
          SwingUtilities.invokeLater(new Runnable()
          {
            @Override
            public void run()
            {
              deleteFile();
            }
          });
        }
      }
    });

    // Built-in focus traversal is disabled so Tab reaches the listener below. Shift+Tab jumps to
    // the directory combo and plain Tab moves to the next component.
    mListView.setFocusTraversalKeysEnabled(false);
    mListView.addKeyListener(new KeyAdapter()
    {
      @Override
      public void keyPressed(KeyEvent e)
      {
        if (e.getKeyCode() == KeyEvent.VK_TAB)
        {
          if ((e.getModifiersEx() & KeyEvent.SHIFT_DOWN_MASK) == KeyEvent.SHIFT_DOWN_MASK)
          {
            mOwner.focusCmbDirectory();
          }
          else
          {
            mListView.transferFocus();
          }
        }
      }
    });

    mListView.addFocusListener(new FocusListener()
    {

      @Override
      public void focusLost(FocusEvent e)
      {
      }

      @Override
      public void focusGained(FocusEvent e)
      {
        // Lets the owner know keyboard focus is no longer in the filename field.
        mOwner.setFilenameFocused(false);
      }
    });
  }

  @Override
  public int getSelectedRow()
  {
    // Reports the anchor rather than the lead or the first selected row. It returns -1 after
    // modelUpdate until the user picks a row.
    return mListView.getSelectionModel().getAnchorSelectionIndex();
  }

  public void setColumnHeaders(String name, String size, String date, String type)
  {
    // Columns are addressed by fixed position 0 to 3, so the column model must hold at least four
    // columns.
    mListView.getColumnModel().getColumn(0).setHeaderValue(name);
    mListView.getColumnModel().getColumn(1).setHeaderValue(size);
    mListView.getColumnModel().getColumn(2).setHeaderValue(date);
    mListView.getColumnModel().getColumn(3).setHeaderValue(type);
  }

  public void overrideUISettings()
  {
    // New maps without parents replace the table's focused input map and its action map, so in the
    // focused map only these arrow keys remain bound.
    ActionMap am = new ActionMap();
    am.put("ARROW_UP", new AbstractAction()
    {
      @Override
      public void actionPerformed(ActionEvent ae)
      {
        // Collapses any multi-selection to one row above the current one. If row 0 is selected it
        // stays at 0. If nothing is selected, getSelectedRow is -1 and max(0, -2) gives row 0.
        int row = Math.max(0, mListView.getSelectedRow() - 1);
        mListView.getSelectionModel().clearSelection();
        mListView.getSelectionModel().addSelectionInterval(row, row);
        mListView.scrollRectToVisible(mListView.getCellRect(row, 0, true));
      }
    });
    am.put("ARROW_DOWN", new AbstractAction()
    {
      @Override
      public void actionPerformed(ActionEvent ae)
      {
        // Moves one row down without passing the last row. With 10 rows and row 9 selected, min(9,
        // 10) keeps 9. With nothing selected, -1 + 1 gives row 0.
        int row = Math.min(mListView.getRowCount() - 1, mListView.getSelectedRow() + 1);
        mListView.getSelectionModel().clearSelection();
        mListView.getSelectionModel().addSelectionInterval(row, row);
        mListView.scrollRectToVisible(mListView.getCellRect(row, 0, true));
      }
    });

    InputMap im = new InputMap();
    im.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0, false), "ARROW_UP");
    im.put(KeyStroke.getKeyStroke(KeyEvent.VK_KP_UP, 0, false), "ARROW_UP"); // keypad UP key
    im.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0, false), "ARROW_DOWN");
    im.put(KeyStroke.getKeyStroke(KeyEvent.VK_KP_DOWN, 0, false), "ARROW_DOWN"); // keypad DOWN key

    mListView.setActionMap(am);
    mListView.setInputMap(WHEN_FOCUSED, im);
  }

  @Override
  public void setMultiSelect(boolean multipleSelection)
  {
    // Multi-select allows arbitrary disjoint ranges, and otherwise only one row at a time.
    mListView.setSelectionMode(multipleSelection ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION : ListSelectionModel.SINGLE_SELECTION);
  }


  @Override
  public boolean getMultiSelect()
  {
    return mListView.getSelectionModel().getSelectionMode() == ListSelectionModel.MULTIPLE_INTERVAL_SELECTION;
  }


  @Override
  public void modelUpdate()
  {
    // The sorter's data is refreshed and then sorted before any widths are measured, so the
    // measurement sees the current entries.
    getSorter().updateModel();
    getSorter().sort();

    int width1 = 0;
    int width2 = 0;
    int width3 = 0;

    TableColumnModel colModel = mListView.getColumnModel();
    // With no stored widths, the name, size and date columns are sized to their widest entry plus
    // 10 px of padding. The name width also counts the icon: a 16 px icon and 84 px of text give
    // 110. Only the name column is kept at least as wide as its current preferred width.
    if (StringUtil.isEmpty(mColumnWidths))
    {
      FontMetrics fm = mListView.getFontMetrics(mListView.getFont());
      for (int i = 0; i < getFileCount(); i++)
      {
        FileInfo fileInfo = getFileInfo(i);

        width1 = Math.max(width1, fileInfo.Name.getIconWidth() + fm.stringWidth(fileInfo.Name.getDescription()) + 10);

        width2 = Math.max(width2, fm.stringWidth(fileInfo.Size.toString()) + 10);
        width3 = Math.max(width3, fm.stringWidth(fileInfo.FileDate.toString()) + 10);
      }
      width1 = Math.max(width1, colModel.getColumn(0).getPreferredWidth());

      colModel.getColumn(0).setPreferredWidth(width1);
      colModel.getColumn(1).setPreferredWidth(width2);
      colModel.getColumn(2).setPreferredWidth(width3);
    }
    else
    {
      updateColumnWidths(mColumnWidths);
    }

    // From now on, width changes on the first three columns make the owner re-read the column
    // widths.
    colModel.getColumn(0).addPropertyChangeListener(this.mColumnPropertyChangeListener);
    colModel.getColumn(1).addPropertyChangeListener(this.mColumnPropertyChangeListener);
    colModel.getColumn(2).addPropertyChangeListener(this.mColumnPropertyChangeListener);

    mListView.doLayout();
    mListView.validate();
    mListView.invalidate();
    mListView.repaint();
    // Clearing the anchor and lead makes getSelectedRow report -1 and mouse clicks do nothing
    // until a row is picked. The view is then scrolled back to the top.
    mListView.getSelectionModel().setAnchorSelectionIndex(-1);
    mListView.getSelectionModel().setLeadSelectionIndex(-1);
    mListView.scrollRectToVisible(mListView.getCellRect(0, 0, true));
  }

  @Override
  public void requestFocus()
  {
    mListView.requestFocus();
  }

  public void setSortingColumn(int column)
  {
    // The sign carries the direction: -2 sorts column 2 descending and 2 sorts it ascending.
    // Because -0 equals 0, column 0 can only be requested ascending.
    if (column < 0)
    {
      mSorter.sortByColumn(column * -1, false);
    }
    else
    {
      mSorter.sortByColumn(column, true);
    }
  }

  /**
   * Shared by all width listeners added in modelUpdate. It reacts only to the "width" property and
   * ignores other column changes.
   */
  private final PropertyChangeListener mColumnPropertyChangeListener = new PropertyChangeListener()
  {
    @Override
    public void propertyChange(PropertyChangeEvent evt)
    {
      String propertyName = evt.getPropertyName();
      if ("width".equals(propertyName))
        getOwner().updateColumnWidths();
    }

  };


  public int getSortingColumn()
  {
    // Inverse of setSortingColumn. Column 3 sorted descending is returned as -3, and only the
    // first sorted column is reported.
    return mSorter.getSortedColumns()[0] * (mSorter.isAscending() ? 1 : -1);
  }

  @Override
  public int[] getSelectedRows()
  {
    return mListView.getSelectedRows();
  }

  @Override
  public void updateRow(int row)
  {
    // Goes through the sorter, which is the table's model, so that row is repainted.
    getSorter().fireTableRowsUpdated(row, row);
  }

  @Override
  public void setSelectedIndex(int i)
  {
    mListView.getSelectionModel().setSelectionInterval(i, i);
  }

  @Override
  public void setSelectedNames(String[] names)
  {
    // A null or empty array leaves the current selection untouched. A non-empty array whose names
    // all fail to match clears it.
    if (names == null || names.length == 0)
    {
      return;
    }

    ArrayList<Integer> indexes = new ArrayList<Integer>();
    TableModel model = mListView.getModel();

    // Each name selects only the first row with an equal name, and names with no match are
    // dropped. Rows are compared by the index of the model shown in the table.
    for (String name : names)
    {
      for (int i = 0; i < model.getRowCount(); i++)
      {
        FileInfo fi = getFileInfo(i);
        if (fi != null && name.equals(fi.Name.getName()))
        {
          indexes.add(Integer.valueOf(i));
          break;
        }
      }
    }

    int indxs[] = new int[indexes.size()];
    for (int i = 0; i < indxs.length; i++)
    {
      indxs[i] = indexes.get(i);
    }

    setSelectedIndices(indxs);
  }

  /**
   * The selection is cleared first, then each index below the current row count is added as its
   * own one-row interval. Larger indices are skipped silently.
   */
  private void setSelectedIndices(int indices[])
  {
    ListSelectionModel sm = mListView.getSelectionModel();
    sm.clearSelection();

    int size = mListView.getModel().getRowCount();

    for (int indice : indices)
    {
      if (indice < size)
      {
        sm.addSelectionInterval(indice, indice);
      }
    }
  }

  public JTable getBasicTable()
  {
    return mListView;
  }

  private UITransferHandlerAdapter mTransferHandlerAdapter;
  private DragGestureRecognizer mDragGestureRecognizer;

  @Override
  public void setTransferHandler(UITransferHandlerAdapter transferHandler)
  {
    // Needs initUI to have run, because it uses mScrollPane. The drag source listener must exist
    // before the gesture listener, which the recognizer then wraps. The scroll pane gets the same
    // drop listener as the table, so drops on the empty area below the last row are also accepted.
    mTransferHandlerAdapter = transferHandler;

    AbstractDropTargetListener dropTargetListener = createDropTargetListener();
    AbstractDragSourceListener dragSourceListener = createDragSourceListener();
    AbstractDragGestureListener dragGestureListener = createDragGestureListener(dragSourceListener);
    mDragGestureRecognizer = createDragGestureRecognizer(dragGestureListener);

    getBasicTable().setDropTarget(new DropTarget(getBasicTable(), mTransferHandlerAdapter.getTargetActions(), dropTargetListener));
    mScrollPane.setDropTarget(new DropTarget(mScrollPane, mTransferHandlerAdapter.getTargetActions(), dropTargetListener));
  }

  protected DragGestureRecognizer createDragGestureRecognizer(AbstractDragGestureListener dragGestureListener)
  {
    // The recognizer always allows copy in addition to the handler's source actions. Recorded
    // events are cleared in the finally block even if the listener throws, so each gesture starts
    // with an empty event list.
    return new DefaultDragGestureRecognizer(DragSource.getDefaultDragSource(), getBasicTable(), mTransferHandlerAdapter.getSourceActions() | DnDConstants.ACTION_COPY, dragGestureListener)
    {
      @Override
      protected synchronized void fireDragGestureRecognized(int dragAction, Point p)
      {
        try
        {
          if (dragGestureListener != null)
          {
            dragGestureListener.dragGestureRecognized(new FileViewDragGestureEvent(this, dragAction, p, events));
          }
        }
        finally
        {
          events.clear();
        }
      }
    };
  }

  protected AbstractDragGestureListener createDragGestureListener(AbstractDragSourceListener dragSourceListener)
  {
    return new TableDragGestureListener(dragSourceListener);
  }

  protected AbstractDragSourceListener createDragSourceListener()
  {
    return new DefaultDragSourceListener(mTransferHandlerAdapter.getSourceActions());
  }

  protected AbstractDropTargetListener createDropTargetListener()
  {
    return new TableDropTargetListener(mTransferHandlerAdapter);
  }

  public class TableDragGestureListener extends AbstractDragGestureListener
  {
    public TableDragGestureListener(AbstractDragSourceListener dragSourceListener)
    {
      // Uses the session of the enclosing view.
      super(dragSourceListener, DetailedFileView.this.getSession());
    }

    protected IDnDData createDragData()
    {
      // Captures the selected rows and files at the moment the drag starts.
      return new DnDFileViewData(getOwner(), getBasicTable().getSelectedRows(), getSelectedFiles());
    }

    protected DragImage createDragImage(Point dragOrigin)
    {
      // The drag image is built from the rendered cells of the rows that are selected when the
      // iterator is created.
      return DnDUtilities.createDragImage(dragOrigin, new TableCellRendererComponentIterator());
    }

    @Override
    public boolean isDragEnabled()
    {
      return true;
    }

    @Override
    public boolean isDragPossibleAt(Point dragOrigin)
    {
      int row = getBasicTable().rowAtPoint(dragOrigin);
      int column = getBasicTable().columnAtPoint(dragOrigin);
      // A drag may start on any cell. isInSelection additionally requires that cell to be
      // selected.
      return row > -1 && column > -1;
    }

    @Override
    public boolean isInSelection(Point dragOrigin)
    {
      int row = getBasicTable().rowAtPoint(dragOrigin);
      int column = getBasicTable().columnAtPoint(dragOrigin);

      return row > -1 && column > -1 && getBasicTable().isCellSelected(row, column);
    }
  }

  public class TableDropTargetListener extends AbstractDropTargetListener
  {
    /**
     * These fields hold the table's real selection models and their selections, the temporary
     * models used while a drag hovers, and the hovered cell, where -1 means none.
     */
    private ListSelectionModel fRowSelectionModel = null;
    private ListSelectionModel fColumnSelectionModel = null;
    private int[] fSelectedRows = new int[0];
    private int[] fSelectedColumns = new int[0];
    private ListSelectionModel fDnDRowSelectionModel = null;
    private ListSelectionModel fDnDColumnSelectionModel = null;
    private int fDnDRowSelectionIndex = -1;
    private int fDnDColumnSelectionIndex = -1;

    public TableDropTargetListener(UITransferHandlerAdapter transferHandlerAdapter)
    {
      super(transferHandlerAdapter);
    }

    /**
     * The real models and selections are saved, then copies are installed. Hover highlighting
     * during a drag therefore never touches the real selection.
     */
    protected void saveComponentState(Component component)
    {
      fRowSelectionModel = getBasicTable().getSelectionModel();
      fColumnSelectionModel = getBasicTable().getColumnModel().getSelectionModel();
      fSelectedRows = getBasicTable().getSelectedRows();
      fSelectedColumns = getBasicTable().getSelectedColumns();
      installDnDSelectionModels();
    }

    /**
     * Putting the saved models back discards every hover highlight, and the original selection
     * reappears unchanged.
     */
    protected void restoreComponentState(Component component)
    {
      uninstallDnDSelectionModels();
      fDnDColumnSelectionIndex = -1;
      fDnDRowSelectionIndex = -1;
    }

    protected void restoreComponentStateForDrop(Component component)
    {
      restoreComponentState(component);
    }

    protected void updateInsertionLocation(Component component, Point location)
    {
      int row = getBasicTable().rowAtPoint(location);
      int column = getBasicTable().columnAtPoint(location);
      // Work is done only when the hovered cell changes. The previous hover row or column is
      // unselected unless it belonged to the original selection, then the new one is added.
      // Example with rows 2 and 5 selected: hovering row 3 adds it, and moving to row 5 removes 3
      // and keeps 5, which stays selected after the hover moves on.
      if (row != fDnDRowSelectionIndex || column != fDnDColumnSelectionIndex)
      {
        if (fDnDRowSelectionIndex > -1 && !contains(fSelectedRows, fDnDRowSelectionIndex))
        {
          getBasicTable().removeRowSelectionInterval(fDnDRowSelectionIndex, fDnDRowSelectionIndex);
        }

        if (fDnDColumnSelectionIndex > -1 && !contains(fSelectedColumns, fDnDColumnSelectionIndex))
        {
          getBasicTable().removeColumnSelectionInterval(fDnDColumnSelectionIndex, fDnDColumnSelectionIndex);
        }

        if (row > -1)
        {
          getBasicTable().getSelectionModel().addSelectionInterval(row, row);
        }
        if (column > -1)
        {
          getBasicTable().getColumnModel().getSelectionModel().addSelectionInterval(column, column);
        }
      }

      fDnDRowSelectionIndex = row;
      fDnDColumnSelectionIndex = column;
    }

    protected IDnDData createDropData(DropTargetDropEvent event)
    {
      // Built from the table's current selected rows and files.
      return new DnDFileViewData(getOwner(), getBasicTable().getSelectedRows(), getSelectedFiles());
    }

    @SuppressWarnings({ "unchecked" })
    @Override
    protected IDnDData createDragData(DropTargetDropEvent event) throws UnsupportedFlavorException, IOException
    {
      Transferable t = event.getTransferable();
      // File lists, such as files dragged in from the desktop, become DnDFileListData. Every other
      // flavor is left to the base class.
      if (t.isDataFlavorSupported(DataFlavor.javaFileListFlavor))
      {
        return new DnDFileListData(getOwner(), (Collection<File>)t.getTransferData(DataFlavor.javaFileListFlavor));
      }
      else
      {
        return super.createDragData(event);
      }
    }

    private void installDnDSelectionModels()
    {
      // Both temporary models are created once and reused for later drags. They allow a single
      // selection when cell selection is enabled and multiple intervals otherwise.
      if (fDnDRowSelectionModel == null)
      {
        fDnDRowSelectionModel = new DefaultListSelectionModel();
        fDnDRowSelectionModel.setSelectionMode(getBasicTable().getCellSelectionEnabled() ?
            ListSelectionModel.SINGLE_SELECTION : ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
      }

      // Each temporary model is refilled from the saved selection before it is installed, so the
      // drag starts by showing the user's real selection.
      fDnDRowSelectionModel.clearSelection();

      for (int fSelectedRow : fSelectedRows)
      {
        fDnDRowSelectionModel.addSelectionInterval(fSelectedRow, fSelectedRow);
      }

      if (fDnDColumnSelectionModel == null)
      {
        fDnDColumnSelectionModel = new DefaultListSelectionModel();
        fDnDColumnSelectionModel.setSelectionMode(getBasicTable().getCellSelectionEnabled() ?
            ListSelectionModel.SINGLE_SELECTION : ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
      }

      fDnDColumnSelectionModel.clearSelection();
      for (int fSelectedColumn : fSelectedColumns)
      {
        fDnDColumnSelectionModel.addSelectionInterval(fSelectedColumn, fSelectedColumn);
      }

      getBasicTable().setSelectionModel(fDnDRowSelectionModel);
      getBasicTable().getColumnModel().setSelectionModel(fDnDColumnSelectionModel);
    }

    private void uninstallDnDSelectionModels()
    {
      getBasicTable().setSelectionModel(fRowSelectionModel);
      getBasicTable().getColumnModel().setSelectionModel(fColumnSelectionModel);
    }

    private boolean contains(int[] selectedIndices, int index)
    {
      for (int selectedIndice : selectedIndices)
      {
        if (selectedIndice == index)
        {
          return true;
        }
      }
      return false;
    }
  }

  public class TableCellRendererComponentIterator extends AbstractResetableIterator
  {

    public TableCellRendererComponentIterator()
    {
      // Iterates the rows selected at construction time.
      super(DetailedFileView.this.getBasicTable().getSelectedRows());
    }

    protected Object calculateResult(Object parameter)
    {
      int row = (Integer)parameter;
      // Only the name column is rendered, drawn as selected and placed at the cell's rectangle.
      // The drag image therefore mirrors where each selected row appears on screen.
      int column = 0;

      TableCellRenderer cellRenderer = getBasicTable().getCellRenderer(row, column);
      Component rendererComponent = cellRenderer.getTableCellRendererComponent(getBasicTable(), getBasicTable().getValueAt(row, column), true, false, row, column);
      rendererComponent.setBounds(getBasicTable().getCellRect(row, column, true));
      return rendererComponent;
    }
  }

  @Override
  public String getColumnWidths()
  {
    // Returns the actual current widths of every column, not the preferred ones, for example
    // "200,80,120,90".
    StringBuilder sb = new StringBuilder();
    TableColumnModel tcm = mListView.getColumnModel();
    for (int i = 0; i < tcm.getColumnCount(); i++)
    {
      if (i > 0)
        sb.append(',');
      sb.append(tcm.getColumn(i).getWidth());
    }
    return sb.toString();
  }

  @Override
  public void setColumnWidths(String widths)
  {
    // The string is stored even when empty, and an empty string makes the next modelUpdate measure
    // the entries again. A non-empty string is applied at once.
    mColumnWidths = widths;
    if (!StringUtil.isEmpty(widths))
    {
      updateColumnWidths(widths);
      mListView.repaint();
    }
  }

  public void updateColumnWidths(String widths)
  {
    // Entries map to columns by position, and any entry beyond the column count is ignored.
    // Entries that fail to parse or are not positive leave their column unchanged, so "200,x,120"
    // sets columns 0 and 2 only.
    String[] ws = StringUtil.splitToArray(widths, ',');
    TableColumnModel tcm = mListView.getColumnModel();
    for (int i = 0; i < tcm.getColumnCount() && i < ws.length; i++)
    {
      int w = StringUtil.parseInt(ws[i], -1);
      if (w > 0)
        tcm.getColumn(i).setPreferredWidth(w);
    }
  }

  @Override
  public Component getFocusableComponent()
  {
    // The table, not the wrapping panel, is the component that should own keyboard focus.
    return mListView;
  }

}
