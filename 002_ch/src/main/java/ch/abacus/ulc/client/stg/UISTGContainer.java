/*
 * Client-side view of a grid built from a header, vertically stacked sections, an optional footer
 * and section group headers, all placed in a border layout. A load hides the pane, hands the model
 * to a data loader that calls back to add panels, and `resizingDone` shows the pane again and
 * restores the scroll position. Cell editors are cached per column id, and editable cells are
 * indexed by row id and column id so that value and editing calls can reach them. Server requests
 * for components carry a request id, and layout work is queued until every pending request has
 * been answered. A state protocol reports user events to the server, replays them through
 * `setState`, and passes state strings to a script capturer.
 */
package ch.abacus.ulc.client.stg;

import ch.abacus.ulc.client.UIABorderLayoutPane;
import ch.abacus.ulc.client.UIALabel;
import ch.abacus.ulc.client.stg.border.UISTGBorders;
import ch.abacus.ulc.client.stg.cell.UISTGBaseCell;
import ch.abacus.ulc.client.stg.cell.UISTGCellEditor;
import ch.abacus.ulc.client.stg.cell.UISTGCellEditorCheckboxes;
import ch.abacus.ulc.client.stg.cell.UISTGCellEditorCombo;
import ch.abacus.ulc.client.stg.cell.UISTGCellEditorEntry;
import ch.abacus.ulc.client.stg.cell.UISTGCellEditorLabel;
import ch.abacus.ulc.client.stg.cell.UISTGCellEditorTextArea;
import ch.abacus.ulc.client.stg.cell.UISTGEditableValueCell;
import ch.abacus.ulc.client.stg.row.UISTGExpandableRow;
import ch.abacus.ulc.client.stg.row.UISTGRow;
import ch.abacus.ulc.client.stg.row.UISTGSection;
import ch.abacus.ulc.client.stg.row.UISTGSectionGroupHeader;
import ch.abacus.ulc.client.stg.test.UISTGComponentHierarchyAnalyzer;
import ch.abacus.ulc.client.uitest.function.capture.AbaScriptCapturer;
import ch.abacus.ulc.client.uitest.function.capture.IAbaScriptCapturer;
import ch.abacus.ulc.shared.HAlignment;
import ch.abacus.ulc.shared.VAlignment;
import ch.abacus.ulc.shared.stg.STGColumnSchema;
import ch.abacus.ulc.shared.stg.STGFieldSchema;
import ch.abacus.ulc.shared.stg.STGModel;
import ch.abacus.ulc.shared.stg.STGRowSchema;
import ch.abacus.ulc.shared.stg.STGSelectionValue;

import com.ulcjava.base.client.UIComponent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Point;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;

public class UISTGContainer extends UIABorderLayoutPane {

  /**
   * Constant names travel as strings to the server in `stateChangedCallback` and
   * `setStateCallback`, and come back through `EventType.valueOf`, so renaming a constant changes
   * the value on the wire.
   */
  enum EventType {
    SELECTED_ROW_CHANGED,
    SELECTED_COLUMN_CHANGED,
    VALUE_CHANGED,
    SORT_CHANGED,
    EDITOR_POPUP_EXECUTED,
    ROW_DETAIL_EXPANDED,
    ROW_DETAIL_COLLAPSED,
    EDITING_STARTED,
    EDITING_ENDED
  }

  private boolean sectionGroupHeaders;
  private Locale locale;
  private UISTGDataLoader loader;
  /**
   * Editor currently editing; `endEditing` does nothing while it is null.
   */
  private UISTGCellEditor currentCell;

  private EventListenerList eventListeners = new EventListenerList();
  /**
   * Every cell registered through `activateReleasing`, each at most once; `releaseRows` releases
   * them all and empties the list.
   */
  private List<UISTGBaseCell> cells = new ArrayList<UISTGBaseCell>(256);
  private UISTGRow selectedRow;

  /**
   * Editable value cells indexed by row id, then column id; a later cell with the same row and
   * column replaces the earlier one here.
   */
  private Map<Integer, Map<Long, UISTGEditableValueCell>> editorCells = new HashMap<Integer, Map<Long,UISTGEditableValueCell>>();

  /**
   * Editors for editable cells, one per column id; created lazily and set back to null by
   * `releaseEditors`.
   */
  private Map<Long, UISTGCellEditor> cellEditors;
  /**
   * Read-only editors, one per column id, kept apart from the editable ones so that a column can
   * have one of each.
   */
  private Map<Long, UISTGCellEditor> cellEditorsReadOnly;

  /**
   * Callbacks waiting for a component from the server, keyed by the request id sent with
   * `fetchComponent`; while this map is non-empty, layout operations are deferred.
   */
  private Map<Integer, UISTGComponentDeliveryConsumer> deliveryConsumers = new HashMap<Integer, UISTGComponentDeliveryConsumer>();
  private int nextRequestId = 0;

  /**
   * Layout operations deferred by `queueOperation`; they run in insertion order once the last
   * pending delivery arrives.
   */
  private List<Runnable> runOnCompletingComponentRequests = new ArrayList<Runnable>();

  private JPanel sectionPanel;
  private JPanel headerPanel;
  private JPanel footerPanel;
  private JPanel sectionGroupHeaderPanel;

  private UISTGHeader header;
  /** May be null */
  private UISTGFooter footer;

  private UISTGBorders borderFactory;

  private JLabel[] headerLabels;

  /**
   * True while `resize` runs and until events already queued behind it have been processed.
   */
  private boolean resizingInProgress;

  private UIComponent additionalResizingComponent;

  private int additionalResizingOffset;

  /**
   * Column index and width from the last `setColumnWidth`; `resizingDone(true)` sends them and
   * then sets both to -1.
   */
  private int resizingColumn;
  private int resizingWidth;
  /**
   * Accumulated with OR across loads, so a pane that was visible before any of several successive
   * hidden loads is shown again by `resizingDone`.
   */
  private boolean wasVisible = false;
  /**
   * Nearest enclosing scroll pane found by `prepareLoad`, with its view position saved in
   * `viewPosition`; `resizingDone` restores that position and then clears this field.
   */
  private JScrollPane scrollPane;
  private Point viewPosition;

  @Override
  protected Object createBasicObject(Object[] arguments) {
    // The grid background colour is applied to the new component before the caller sees it.
    Component object = (Component)super.createBasicObject(arguments);
    object.setBackground(UISTGColors.getColor(UISTGColors.STGColor.BACKGROUND));
    return object;
  }

  public boolean isSectionCaptionColumn() {
    // Needs a loaded model, because `loader` stays null until the first load.
    return loader.getModel().isShowSectionCaptionColumn();
  }

  private void setModel(STGModel model) {
    // The loader is created on the first load only and reused afterwards, so rows and sections it
    // holds survive a model change until they are released.
    if (loader == null) {
      loader = new UISTGDataLoader(this);
    }
    loader.setModel(model);
  }

  public STGModel getModel() {
    return loader == null ? null : loader.getModel();
  }

  public UISTGDataLoader getLoader() {
    return loader;
  }

  public JLabel[] getHeaderLabels() {
    return headerLabels;
  }

  /**
   * Full reload. `prepareLoad` hides the pane and installs the model, all columns and rows are
   * released, header labels are resolved, and then the loader rebuilds columns before rows.
   */
  public void loadAll(STGModel model, int[] headerLabelIds) {
    prepareLoad(model);
    releaseAll();
    loader.releaseRows();
    collectHeaderLabels(headerLabelIds);
    loader.columnsChanged();
    loader.rowsChanged();
  }

  /**
   * Rebuilds columns only; rows and their cells stay in place, but every cached editor is dropped
   * because editors depend on the column schemas.
   */
  public void loadColumns(STGModel model, int[] headerLabelIds) {
    prepareLoad(model);
    releaseColumns();
    releaseEditors();
    collectHeaderLabels(headerLabelIds);
    loader.columnsChanged();
  }

  private void collectHeaderLabels(int[] headerLabelIds) {
    // Each id is resolved through the session registry and must name a `UIALabel`; any other
    // component type fails the cast. The array is null until this has run once, so later width
    // sums need a prior load.
    headerLabels = new JLabel[headerLabelIds.length];
    for (int i = 0; i < headerLabelIds.length; i++ ) {
      headerLabels[i] = ((UIALabel)getSession().getRegistry().find(headerLabelIds[i])).getBasicLabel();
    }
  }

  /**
   * Row-only reload; columns, header labels and editors are kept.
   */
  public void loadRows(STGModel model) {
    prepareLoad(model);
    loader.rowsChanged();
  }

  private void prepareLoad(STGModel model) {
    // The pane is hidden during the load to avoid intermediate repaints; `resizingDone` makes it
    // visible again only if it was visible here or on an earlier hidden load.
    wasVisible |= getBasicBorderLayoutPane().isVisible();
    scrollPane = null;
    // Walks up the parent chain to the first `JScrollPane` and saves its viewport position; if
    // there is none, `scrollPane` stays null and nothing is restored later.
    for (Component current = getBasicBorderLayoutPane(); current != null; current = current.getParent()) {
      if (current instanceof JScrollPane) {
        scrollPane = (JScrollPane)current;
        viewPosition = scrollPane.getViewport().getViewPosition();
        break;
      }
    }
    getBasicBorderLayoutPane().setVisible(false);
    setModel(model);
  }

  public boolean isSectionGroupHeaders() {
    return sectionGroupHeaders;
  }

  public Locale getLocale() {
    return locale;
  }

  /**
   * Registers a cell for later release and, for editable value cells, indexes it so that
   * `startEditing` and `fireModelValueChanged` can find it by row id and column id.
   */
  public void activateReleasing(UISTGBaseCell cell) {
    if (!cells.contains(cell)) {
      cells.add(cell);
    }

    if (cell instanceof UISTGEditableValueCell) {
      UISTGEditableValueCell editorCell = (UISTGEditableValueCell)cell;
      Map<Long, UISTGEditableValueCell> rowCells = editorCells.get(editorCell.getRowSchema().getRowId());
      if (rowCells == null) {
        rowCells = new HashMap<Long, UISTGEditableValueCell>();
        editorCells.put(editorCell.getRowSchema().getRowId(), rowCells);
      }
      rowCells.put(editorCell.getColumnSchema().getId(), editorCell);
    }
  }

  /**
   * Returns one shared editor per column and kind; for example, two editable calls for column 7
   * get the same instance, while a read-only call for column 7 gets a separate one from the
   * read-only cache.
   */
  public UISTGCellEditor getCellEditor(STGColumnSchema columnSchema, boolean editable) {
    UISTGCellEditor result;
    if (!editable) {
      result = getCellEditorReadOnly(columnSchema);
    } else {
      result = getCellEditors().get(columnSchema.getId());
      if (result == null) {
        result = createCellEditor(columnSchema);
        getCellEditors().put(columnSchema.getId(), result);
      }
    }
    return result;
  }

  private UISTGCellEditor getCellEditorReadOnly(STGColumnSchema columnSchema) {
    UISTGCellEditor result = getCellEditorsReadOnly().get(columnSchema.getId());
    if (result == null) {
      // Multiline means type ASCII or TEXT with more than one row or vertical growth; for example,
      // TEXT with 3 rows gets a text area, while TEXT with 1 row that does not grow gets a label.
      if ((columnSchema.getFormat().getType() == STGFieldSchema.Type.ASCII || columnSchema.getFormat().getType() == STGFieldSchema.Type.TEXT)
        && (columnSchema.getFormat().getNumRows() > 1 || columnSchema.getFormat().isGrowVertically()))
      {
        result = new UISTGCellEditorTextArea(this, columnSchema);
      } else {
        result = new UISTGCellEditorLabel(this, columnSchema);
      }
      getCellEditorsReadOnly().put(columnSchema.getId(), result);
    }
    return result;
  }

  private Map<Long, UISTGCellEditor> getCellEditors() {
    if (cellEditors == null) {
      cellEditors = new HashMap<Long, UISTGCellEditor>();
    }
    return cellEditors;
  }

  private Map<Long, UISTGCellEditor> getCellEditorsReadOnly() {
    if (cellEditorsReadOnly == null) {
      cellEditorsReadOnly = new HashMap<Long, UISTGCellEditor>();
    }
    return cellEditorsReadOnly;
  }

  /**
   * Checks run in order and the first match wins. A non-editable column that is not multiline gets
   * a label; column id -2047 and multiline text get a text area; display types 0, 1, 3 and 4 map
   * to combo, entry, horizontal checkboxes and vertical checkboxes; any other type, such as 2,
   * falls back to an entry.
   */
  private UISTGCellEditor createCellEditor(STGColumnSchema columnSchema) {
    boolean multilineText = (columnSchema.getFormat().getType() == STGFieldSchema.Type.ASCII || columnSchema.getFormat().getType() == STGFieldSchema.Type.TEXT)
      && (columnSchema.getFormat().getNumRows() > 1 || columnSchema.getFormat().isGrowVertically());

    if (!columnSchema.isEditable() && !multilineText) {
      return new UISTGCellEditorLabel(this, columnSchema);
    } else if (columnSchema.getId() == -2047L) {
      return new UISTGCellEditorTextArea(this, columnSchema);
    } else if (multilineText) {
      return new UISTGCellEditorTextArea(this, columnSchema);
    } else if (columnSchema.getSelectionValuesDisplayType() == 0) {
      return new UISTGCellEditorCombo(this, columnSchema);
    } else if (columnSchema.getSelectionValuesDisplayType() == 1) {
      return new UISTGCellEditorEntry(this, columnSchema);
    } else if (columnSchema.getSelectionValuesDisplayType() == 3) {
      return new UISTGCellEditorCheckboxes(this, columnSchema, STGModel.EditorType.CheckboxHorizontal);
    } else if (columnSchema.getSelectionValuesDisplayType() == 4) {
      return new UISTGCellEditorCheckboxes(this, columnSchema, STGModel.EditorType.CheckboxVertical);
    }
    return new UISTGCellEditorEntry(this, columnSchema);
  }

  public void setCurrentCellEditor(UISTGCellEditor currentCell) {
    // Selecting the editing row before storing the editor highlights that row and notifies the
    // server; passing null only clears the editor and leaves the selection as it is.
    if (currentCell != null) {
      setSelectedRow(loader.getRow(currentCell.getEditingRow()));
    }
    this.currentCell = currentCell;
  }

  public UISTGCellEditor getCurrentCellEditor() {
    return currentCell;
  }

  public void setSelectedRow(STGRowSchema selectedRowSchema) {
    // Resolves the UI row for the schema through the loader, highlights it, and then reports
    // `SELECTED_ROW_CHANGED` unless a replay through `setState` is in progress.
    setSelectedRow(loader.getRow(selectedRowSchema));
    stateChangedCallback(EventType.SELECTED_ROW_CHANGED, selectedRowSchema);
  }

  public void setSelectedColumn(STGColumnSchema selectedColumn) {
    // Informs the server of the column first, then reports the state change for the event
    // protocol.
    invokeULC("setSelectedColumn", new Object[]{selectedColumn});
    stateChangedCallback(EventType.SELECTED_COLUMN_CHANGED, selectedColumn);
  }

  private void setSelectedRow(UISTGRow selectedRow) {
    // Does nothing when the same row is selected again, so the server gets no duplicate selection
    // event.
    if (this.selectedRow != selectedRow) {
      STGRowSchema oldSelection = null;
      // A released row's component is not recoloured, and in that case the server is sent null as
      // the old selection.
      if (this.selectedRow != null && !this.selectedRow.isReleased()) {
        setColor(this.selectedRow.getComponent(), UISTGColors.getColor(UISTGColors.STGColor.BACKGROUND), UISTGColors.getColor(UISTGColors.STGColor.TEXT));
        oldSelection = this.selectedRow.getRowSchema();
      }
      this.selectedRow = selectedRow;
      if (selectedRow != null) {
        setColor(selectedRow.getComponent(), UISTGColors.getColor(UISTGColors.STGColor.SELECTED_BACKGROUND), UISTGColors.getColor(UISTGColors.STGColor.SELECTED_TEXT));
      }
      fireSelectionChanged(oldSelection, selectedRow == null ? null : selectedRow.getRowSchema());
    }
  }

  /**
   * Recurses into nested containers so that every descendant takes the selection or normal
   * colours, not only the row's top-level panel.
   */
  private void setColor(Container cont, Color background, Color foreground) {
    cont.setBackground(background);
    cont.setForeground(foreground);
    for (Component comp : cont.getComponents()) {
      if (comp instanceof Container) {
        setColor((Container)comp, background, foreground);
      } else {
        comp.setBackground(background);
        comp.setForeground(foreground);
      }
    }
  }

  void addHeader(List<STGColumnSchema> columns) {
    // The header panel comes from the recycler once per column load and sits at NORTH; every call
    // adds a new header to it.
    if (headerPanel == null) {
      headerPanel = UISTGRecycler.getBorderLayoutPane(getSession(), 0, 0);
      headerPanel.setBorder(null);
      getBasicBorderLayoutPane().add(headerPanel, BorderLayout.NORTH);
    }
    header = new UISTGHeader(this, columns);
    headerPanel.add(header);
  }

  void removeSection(UISTGSection newSection) {
    getSectionPanel().remove(newSection.getComponent());
  }

  void addSection(UISTGSection newSection) {
    getSectionPanel().add(newSection.getComponent());
  }

  /**
   * Created lazily at CENTER; `releaseRows` returns it to the recycler and sets it to null, so the
   * next section added builds a new panel.
   */
  private JPanel getSectionPanel() {
    if (sectionPanel == null) {
      sectionPanel = UISTGRecycler.getVerticalFlowLayoutPane(getSession(), HAlignment.Left, VAlignment.Top, 0, 0, true, false);
      sectionPanel.setBorder(null);
      sectionPanel.setBackground(UISTGColors.getColor(UISTGColors.STGColor.BACKGROUND));
      sectionPanel.setInheritsPopupMenu(true);
      getBasicBorderLayoutPane().add(sectionPanel, BorderLayout.CENTER);
    }
    return sectionPanel;
  }

  UISTGFooter addFooter() {
    // The footer panel is taken once at SOUTH. An existing footer is returned again and
    // re-attached only if it was removed from its parent.
    if (footerPanel == null) {
      footerPanel = UISTGRecycler.getBorderLayoutPane(getSession(), 0, 0);
      getBasicBorderLayoutPane().add(footerPanel, BorderLayout.SOUTH);
    }
    if (footer != null) {
      if (footer.getComponent().getParent() == null) {
        footerPanel.add(footer.getComponent(), BorderLayout.CENTER);
      }
      return footer;
    }
    footerPanel.setBorder(null);
    footer = UISTGFooter.getFooter(this);
    footerPanel.add(footer.getComponent(), BorderLayout.CENTER);
    return footer;
  }

  public UISTGFooter getFooter() {
    return footer;
  }

  void addSectionGroupHeader(UISTGSectionGroupHeader header) {
    // Group headers stack in their own vertical panel at EAST, with the component background
    // rather than the grid background.
    if (sectionGroupHeaderPanel == null) {
      sectionGroupHeaderPanel = UISTGRecycler.getVerticalFlowLayoutPane(getSession(), HAlignment.Left, VAlignment.Top, 0, 0, true, false);
      sectionGroupHeaderPanel.setBorder(null);
      sectionGroupHeaderPanel.setBackground(UISTGColors.getColor(UISTGColors.STGColor.COMPONENT_BACKGROUND));
      getBasicBorderLayoutPane().add(sectionGroupHeaderPanel, BorderLayout.EAST);
    }
    sectionGroupHeaderPanel.add(header.getComponent());
  }

  boolean isSectionFooters() {
    return header != null && header.isSectionFooters();
  }

  public UISTGBorders getBorderFactory() {
    if (borderFactory == null) {
      borderFactory = new UISTGBorders();
    }
    return borderFactory;
  }

  public void releaseAll() {
    releaseColumns();
    releaseRows();
  }

  /**
   * Detaches the header and returns the header and footer panels to the recycler; nulling the
   * fields makes the next `addHeader` or `addFooter` build fresh panels.
   */
  void releaseColumns() {
    if (header != null) {
      headerPanel.remove(header);
    }

    releaseEditors();
    UISTGRecycler.getRecycler(getSession()).release(headerPanel);
    UISTGRecycler.getRecycler(getSession()).release(footerPanel);
    headerPanel = null;
    footerPanel = null;
    header = null;
    footer = null;
  }

  /**
   * Clears the selection first so that the highlighted row gets its normal colours back while it
   * is still unreleased. Clearing `deliveryConsumers` at the end makes `deliverComponent` ignore
   * late answers to requests from the old rows.
   */
  void releaseRows() {
    setSelectedRow((UISTGRow)null);
    releaseEditors();
    for (UISTGBaseCell cell : cells) {
      cell.release();
    }
    cells.clear();
    editorCells.clear();
    loader.releaseRows();
    UISTGRecycler.getRecycler(getSession()).release(sectionPanel);
    UISTGRecycler.getRecycler(getSession()).release(sectionGroupHeaderPanel);
    sectionPanel = null;
    sectionGroupHeaderPanel = null;
    footer = null;
    deliveryConsumers.clear();
  }

  /**
   * Releases every cached editor of both kinds and drops both maps, so `getCellEditor` recreates
   * editors on demand.
   */
  private void releaseEditors() {
    if (cellEditors != null) {
      for (UISTGCellEditor editor : cellEditors.values()) {
        editor.release();
      }
      cellEditors.clear();
      cellEditors = null;
    }
    if (cellEditorsReadOnly != null) {
      for (UISTGCellEditor editor : cellEditorsReadOnly.values()) {
        editor.release();
      }
      cellEditorsReadOnly.clear();
      cellEditorsReadOnly = null;
    }
  }

  /**
   * Fixes the container height to the sum of the preferred heights of sections, header and footer
   * plus 2 pixels, keeping the preferred width; for example, sections of 40 and 60 with a header
   * of 20 and no footer give 122. Runs immediately unless component requests are pending.
   */
  public void resize() {
    queueOperation(new Runnable() {
      public void run() {
        resizingInProgress = true;
        try {
          int height = 0;
          for (UISTGSection section : loader.getSections()) {
            height += section.getComponent().getPreferredSize().getHeight();
          }
          if (header != null) {
            height += header.getPreferredSize().getHeight();
          }
          if (footer != null) {
            height += footer.getComponent().getPreferredSize().getHeight();
          }
          height += 2;

          Dimension dim = getBasicContainer().getPreferredSize();
          dim = new Dimension((int)dim.getWidth(), height);
          // Setting minimum, maximum and preferred size to the same value stops the layout from
          // stretching or shrinking the grid vertically.
          getBasicContainer().setMinimumSize(dim);
          getBasicContainer().setMaximumSize(dim);
          getBasicContainer().setPreferredSize(dim);
          for (UISTGSectionGroupHeader groupHeader : loader.getSectionGroupHeaders()) {
            groupHeader.recalcBounds();
          }
          checkAdditionalResizingComponent();
        } finally {
          // The flag is cleared through `invokeLater`, so events already queued while resizing
          // still see it set, even when an exception leaves the try block.
          EventQueue.invokeLater(new Runnable() {
            public void run() {
              resizingInProgress = false;
            }
          });
        }
        // Passing false only restores visibility and the scroll position; no resize event is sent
        // to the server.
        resizingDone(false);
      }

    });
  }

  public boolean isResizingInProgress() {
    return resizingInProgress;
  }

  /**
   * Applies the width to the header, every section and the footer, and stores column and width for
   * a later `resizingDone(true)`; it is deferred like `resize` while component requests are
   * pending.
   */
  public void setColumnWidth(final int column, final int width) {
    queueOperation(new Runnable() {
      public void run() {
        resizingColumn = column;
        resizingWidth = width;

        header.setColumnWidth(column, width);

        if (loader.getSections() != null) {
          for (UISTGSection section : loader.getSections()) {
            section.setColumnWidth(column, width);
          }
        }

        if (footer != null) {
          footer.setColumnWidth(column, width);
        }

        // Overall width is recalculated only once the grid has a parent.
        if (getBasicComponent().getParent() != null) {
          checkAdditionalResizingComponent();
        }
      }
    });
  }

  private void queueOperation(Runnable runnable) {
    // Runs immediately when no component request is outstanding; otherwise `deliverComponent` runs
    // it after the last delivery.
    if (deliveryConsumers.size() == 0) {
      runnable.run();
    } else {
      runOnCompletingComponentRequests.add(runnable);
    }
  }

  private void checkAdditionalResizingComponent() {
    // Width is the sum of the preferred widths of the header labels, plus the section header width
    // when group headers are shown; for example, labels of 100 and 80 give 180 plus that width.
    int width = 0;
    for (JLabel label : getHeaderLabels()) {
      width += label.getPreferredSize().getWidth();
    }

    Dimension dim = getBasicComponent().getPreferredSize();
    dim.setSize(width + (sectionGroupHeaders ? UISTGConst.SECTION_HEADER_WIDTH : 0), dim.getHeight());

    // When another component is tied to the grid width, it gets the width plus
    // `additionalResizingOffset`; otherwise the grid's own preferred width is set and the root
    // ancestor is validated.
    if (additionalResizingComponent != null) {
      dim.setSize(dim.getWidth() + additionalResizingOffset, dim.getHeight());
      additionalResizingComponent.getBasicComponent().setSize(dim);
      additionalResizingComponent.getBasicComponent().setPreferredSize(dim);
      additionalResizingComponent.getBasicComponent().validate();
    } else {
      getBasicContainer().setPreferredSize(dim);
      Container parent = getBasicContainer().getParent();
      // Climbs to the topmost ancestor so that validation lays out the whole window, not only the
      // direct parent.
      while (parent != null) {
        if (parent.getParent() != null) {
          parent = parent.getParent();
        } else {
          break;
        }
      }
      if (parent != null) {
        parent.validate();
      }
    }
  }

  void resizingDone(boolean sendToServer) {
    if (sendToServer) {

      final int col = resizingColumn;
      final int reswidth = resizingWidth;

      // Send the new state to the server
      if (reswidth >= 0) {
        int width = 0;
        for (JLabel label : getHeaderLabels()) {
          width += label.getPreferredSize().getWidth();
        }

        if (isSectionGroupHeaders()) {
          width += UISTGSectionGroupHeader.SECTION_HEADER_WIDTH;
        }
        Dimension dim = getBasicComponent().getPreferredSize();
        // Sends the total width, the current preferred height, and the resized column with its
        // width.
        invokeULC("resizingDone", new Object[]{width, (int)dim.getHeight(), col, reswidth});
      }

      resizingColumn = -1;
      resizingWidth = -1;
    }
    // Shows the pane again if it was visible before loading; it is left hidden otherwise.
    if (wasVisible && !getBasicBorderLayoutPane().isVisible()) {
      getBasicBorderLayoutPane().setVisible(true);
    }
    if (scrollPane != null) {
      // The saved position is applied two event-queue passes later, after events queued behind the
      // first pass have run, and then the scroll pane reference is cleared.
      SwingUtilities.invokeLater(new Runnable() {
        @Override
        public void run() {
          SwingUtilities.invokeLater(new Runnable() { // twice

            @Override
            public void run() {
              if (scrollPane != null && viewPosition != null) {
                scrollPane.getViewport().setViewPosition(viewPosition);
              }
              scrollPane = null;
            }

          });
        }
      });
    }
  }

  public void addRowStateChangeListener(UISTGRowStateChangeListener listener) {
    eventListeners.add(UISTGRowStateChangeListener.class, listener);
  }

  public void removeRowStateChangeListener(UISTGRowStateChangeListener listener) {
    eventListeners.remove(UISTGRowStateChangeListener.class, listener);
  }

  /**
   * Listeners are called in the order that `EventListenerList` returns them.
   */
  public void fireRowExpanded(UISTGExpandableRow row) {
    for (UISTGRowStateChangeListener listener : eventListeners.getListeners(UISTGRowStateChangeListener.class)) {
      listener.rowExpanded(row);
    }
  }

  public void fireRowCollapsed(UISTGExpandableRow row) {
    for (UISTGRowStateChangeListener listener : eventListeners.getListeners(UISTGRowStateChangeListener.class)) {
      listener.rowCollapsed(row);
    }
  }

  /**
   * Does nothing unless an editable cell is registered for this row and column; once its editing
   * component arrives from the server, that component requests focus.
   */
  public void startEditing(STGRowSchema row, STGColumnSchema column) {
    Map<Long, UISTGEditableValueCell> rowCells = editorCells.get(row.getRowId());
    if (rowCells != null) {
      UISTGEditableValueCell cell = rowCells.get(column.getId());
      if (cell != null) {
        cell.startEditing(column);
        cell.getCurrentEditor().getCellEditingComponent(new UISTGComponentDeliveryConsumer() {
          public void componentDelivered(Component component) {
            component.requestFocus();
          }
        }, cell);
      }
    }
  }

  public void fireStartEditing(STGRowSchema row, STGColumnSchema column) {
    // During a replay through `setState`, the flag suppresses this event.
    if (!ignoreStateChangedCall) {
      stateChangedCallback(EventType.EDITING_STARTED, row, column);
    }
  }

  public void endEditing(int nextComponentId, boolean callbackToServer) {
    if (currentCell != null) {
      // The registry lookup yields null for an unknown id, and the editor then receives null as
      // the next focus component.
      UIComponent nextComponent = (UIComponent)getSession().getRegistry().find(nextComponentId);
      currentCell.endEditing(nextComponent == null ? null : nextComponent.getBasicComponent());
    }
    if (callbackToServer) {
      endedEditing();
    }
  }

  public void endEditing(Component nextComponent) {
    if (currentCell != null) {
      currentCell.endEditing(nextComponent);
    }
  }

  public void setSectionGroupHeaders(boolean sectionGroupHeaders) {
    this.sectionGroupHeaders = sectionGroupHeaders;
  }

  public void setLocale(Locale locale) {
    this.locale = locale;
  }

  public void setAdditionalResizingComponent(UIComponent additionalResizingComponent) {
    this.additionalResizingComponent = additionalResizingComponent;
  }

  public void setAdditionalResizingOffset(int additionalResizingOffset) {
    this.additionalResizingOffset = additionalResizingOffset;
  }

  /**
   * Server side call.
   * Called when the sort order changes.
   */
  public void sortStateChanged(int sortColumn, int sortState) {
    // When the caption column is hidden, server column indexes are one ahead of header indexes;
    // for example, 3 becomes 2, and 0 stays 0.
    if (!getModel().isShowSectionCaptionColumn() && sortColumn > 0) {
      sortColumn--;
    }
    if (header != null) {
      header.setSortOrder(sortColumn, sortState);
    }
  }

  public void refreshRowHasPopupItem(STGRowSchema rowSchema) {
    getLoader().refreshRowHasPopupItem(rowSchema);
  }

  public void setValue(STGRowSchema row, STGColumnSchema column, Object value) {
    invokeULC("setValue", new Object[]{row, column, value});
    stateChangedCallback(EventType.VALUE_CHANGED, row, column, value);
  }

  public void requestEditingComponent(UISTGComponentDeliveryConsumer callback, STGModel.EditorType type, STGRowSchema row, STGColumnSchema column, STGSelectionValue[] selectionValues) {
    fetchComponent(callback, "requestEditingComponent", new Object[]{type, row, column, selectionValues});
  }

  public void requestRowDetailContent(UISTGComponentDeliveryConsumer callback, STGRowSchema row) {
    fetchComponent(callback, "requestRowDetailContent", new Object[]{row});
  }

  /**
   * Deliveries whose request id is no longer known, such as after `releaseRows`, are ignored.
   * After the last pending delivery, queued operations run and `wasVisible` is reset to the
   * current visibility.
   */
  public void deliverComponent(int requestId, int componentId) {
    UISTGComponentDeliveryConsumer consumer = deliveryConsumers.get(requestId);
    if (consumer != null) {
      // requested component of requestId may be canceled, no component should be delivered to this requestId
      Component component = ((UIComponent)getSession().getRegistry().find(componentId)).getBasicComponent();
      deliveryConsumers.get(requestId).componentDelivered(component);
      deliveryConsumers.remove(requestId);
      if (deliveryConsumers.size() == 0) {
        for (Runnable runnable : runOnCompletingComponentRequests) {
          runnable.run();
        }
        runOnCompletingComponentRequests.clear();
        wasVisible = getBasicBorderLayoutPane().isVisible();
      }
    }
  }

  /**
   * Writes the value into the model first, then refreshes the display. Read-only cells are updated
   * through the column's read-only editor, if one exists; editable cells are updated through the
   * registered cell for this row and column, if one exists.
   */
  public void fireModelValueChanged(STGColumnSchema column, STGRowSchema row, Object newValue) {
    loader.getModel().setValueAt(row, column, newValue);

    if (!row.isEditable() || !column.isEditable() || !loader.getModel().isCellEditable(row, column)) {
      UISTGCellEditor labelEditor = getCellEditorsReadOnly().get(column.getId());
      if (labelEditor != null) {
        labelEditor.setValue(false, row, newValue);
      }
    } else {
      Map<Long, UISTGEditableValueCell> cells = editorCells.get(row.getRowId());
      if (cells != null) {
        UISTGEditableValueCell cell = cells.get(column.getId());
        if (cell != null) {
          cell.setValue(newValue, false);
        }
      }
    }
  }

  public void analyzeUIClient() {
    UISTGComponentHierarchyAnalyzer.showComponentTree(getBasicContainer().getParent().getParent().getParent());
  }

  private void fireSelectionChanged(STGRowSchema oldRow, STGRowSchema newRow) {
    invokeULC("fireSelectionChanged", new Object[]{oldRow, newRow});
  }

  public void fireRowPopupEditorExecute(STGRowSchema row) {
    invokeULC("fireRowPopupEditorExecute", new Object[]{row});
    stateChangedCallback(EventType.EDITOR_POPUP_EXECUTED, row);
  }

  public void fireRowDetailExpanded(STGRowSchema row) {
    invokeULC("fireRowDetailExpanded", new Object[]{row});
    stateChangedCallback(EventType.ROW_DETAIL_EXPANDED, row);
  }

  public void fireRowDetailCollapsed(STGRowSchema row) {
    invokeULC("fireRowDetailCollapsed", new Object[]{row});
    stateChangedCallback(EventType.ROW_DETAIL_COLLAPSED, row);
  }

  public void fireColumnClicked(int sortColumn) {
    invokeULC("columnClicked", new Object[]{sortColumn});
    stateChangedCallback(EventType.SORT_CHANGED, sortColumn);
  }

  void columnsLoaded() {
    invokeULC("columnsLoaded");
  }

  private void endedEditing() {
    invokeULC("editingEnded");
    stateChangedCallback(EventType.EDITING_ENDED);
  }

  /**
   * Prepends the request id to the parameters and registers the consumer under it; for example,
   * with `nextRequestId` at 5 and parameters {row}, the server receives {5, row}, the consumer is
   * stored under 5, and the counter becomes 6.
   */
  private void fetchComponent(UISTGComponentDeliveryConsumer consumer, String method, Object[] params) {
    Object[] newParams = new Object[params.length + 1];
    newParams[0] = nextRequestId;
    System.arraycopy(params, 0, newParams, 1, params.length);
    deliveryConsumers.put(nextRequestId++, consumer);
    invokeULC(1, method, newParams);
  }

  // PROTOCOL - - - - - - -

  public void selectedRowChanged() {
    // Each of these notifications passes the string last stored by `setCurrentStateString` to the
    // capturer.
    capturer().selectedRowChanged(getSelectedRow());
  }

  public void selectedColumnChanged() {
    capturer().selectedColumnChanged(getSelectedColumn());
  }

  public void valueChanged() {
    capturer().valueChanged(getValue());
  }

  public void sortChanged() {
    capturer().sortChanged(getSort());
  }

  public void editorPopUpExecutedChanged() {
    capturer().editorPopUpExecutedChanged(getEditorPopUpExecuted());
  }

  public void rowDetailExpandedChanged() {
    capturer().rowDetailExpandedChanged(getRowDetailExpanded());
  }

  public void rowDetailCollapsedChanged() {
    capturer().rowDetailCollapsedChanged(getRowDetailCollapsed());
  }

  public void startedEditingChanged() {
  }

  public void endedEditingChanged() {
  }

  /**
   * Last state string received; every state getter below returns this same value, whatever the
   * event type.
   */
  private String state;
  /**
   * Set by `setState` so the replayed action does not report itself back; the next
   * `stateChangedCallback` call clears it, whether or not that call sends anything.
   */
  private boolean ignoreStateChangedCall;

  public String getSelectedRow() {
    return state;
  }

  public String getSelectedColumn() {
    return state;
  }

  public String getValue() {
    return state;
  }

  public String getSort() {
    return state;
  }

  public String getEditorPopUpExecuted() {
    return state;
  }

  public String getRowDetailExpanded() {
    return state;
  }

  public String getRowDetailCollapsed() {
    return state;
  }

  public String getStartedEditing() {
    return state;
  }

  public String getEndedEditing() {
    return state;
  }

  public void setSelectedRow(String state) {
    setStateCallback(EventType.SELECTED_ROW_CHANGED, state);
  }

  public void setSelectedColumn(String state) {
    setStateCallback(EventType.SELECTED_COLUMN_CHANGED, state);
  }

  public void setValue(String state) {
    setStateCallback(EventType.VALUE_CHANGED, state);
  }

  public void setSort(String state) {
    setStateCallback(EventType.SORT_CHANGED, state);
  }

  public void setEditorPopUpExecuted(String state) {
    setStateCallback(EventType.EDITOR_POPUP_EXECUTED, state);
  }

  public void setRowDetailExpanded(String state) {
    setStateCallback(EventType.ROW_DETAIL_EXPANDED, state);
  }

  public void setRowDetailCollapsed(String state) {
    setStateCallback(EventType.ROW_DETAIL_COLLAPSED, state);
  }

  public void setStartedEditing(String state) {
    setStateCallback(EventType.EDITING_STARTED, state);
  }

  public void setEndedEditing(String state) {
    setStateCallback(EventType.EDITING_ENDED, state);
  }

  public void setEditing(String state) {
  }

  /**
   * The varargs are sent as one array inside the parameters; the flag is reset in every case so
   * that only one call after a replay is suppressed.
   */
  public void stateChangedCallback(EventType type, Object... objects) {
    if (!ignoreStateChangedCall) {
      invokeULC("prepareStateChanged", new Object[]{type.toString(), objects});
    }
    ignoreStateChangedCall = false;
  }

  /**
   * Stores the state, then dispatches on the event name; `valueOf` throws for a name that is not
   * an `EventType` constant. The two editing cases reach empty handlers.
   */
  public void setCurrentStateString(final String method, final String state) {
    this.state = state;
    switch(EventType.valueOf(method)) {
      case SELECTED_ROW_CHANGED:{
        selectedRowChanged();
        break;
      }
      case SELECTED_COLUMN_CHANGED: {
        selectedColumnChanged();
        break;
      }
      case VALUE_CHANGED:{
        valueChanged();
        break;
      }
      case SORT_CHANGED:{
        sortChanged();
        break;
      }
      case EDITOR_POPUP_EXECUTED:{
        editorPopUpExecutedChanged();
        break;
      }
      case ROW_DETAIL_EXPANDED:{
        rowDetailExpandedChanged();
        break;
      }
      case ROW_DETAIL_COLLAPSED:{
        rowDetailCollapsedChanged();
        break;
      }
      case EDITING_STARTED:{
        startedEditingChanged();
        break;
      }
      case EDITING_ENDED:{
        endedEditingChanged();
        break;
      }
    }
  }

  /**
   * Asks the server to prepare a replay of the given event from its state string; the replay then
   * comes back through `setState`.
   */
  public void setStateCallback(EventType type, String stateString) {
    invokeULC("prepareSetState", new Object[]{type.toString(), stateString});
  }

  /**
   * Replays an event by casting `objects` to the types each case expects. For example,
   * `VALUE_CHANGED` needs a row schema, a column schema and a value, in that order.
   */
  public void setState(String type, Object[] objects) {
    ignoreStateChangedCall = true;
    switch (EventType.valueOf(type)) {
      case SELECTED_ROW_CHANGED:{
        setSelectedRowChanged(objects);
        break;
      }
      case SELECTED_COLUMN_CHANGED:{
        setSelectedColumnChanged(objects);
        break;
      }
      case VALUE_CHANGED:{
        setValueChanged(objects);
        break;
      }
      case SORT_CHANGED:{
        setSortChanged(objects);
        break;
      }
      case EDITOR_POPUP_EXECUTED:{
        setEditorPopUpExecuted(objects);
        break;
      }
      case ROW_DETAIL_EXPANDED:{
        setRowDetailExpanded(objects);
        break;
      }
      case ROW_DETAIL_COLLAPSED:{
        setRowDetailCollapsed(objects);
        break;
      }
      case EDITING_STARTED:{
        setStartedEditing(objects);
        break;
      }
      case EDITING_ENDED:{
        setEndedEditing(objects);
        break;
      }
      default:
        throw new RuntimeException("EventType is not defined: " + type);
    }
  }

  private void setSelectedRowChanged(Object[] objects) {
    setSelectedRow((STGRowSchema) objects[0]);
  }

  private void setSelectedColumnChanged(Object[] objects) {
    setSelectedColumn((STGColumnSchema) objects[0]);
  }

  private void setValueChanged(Object[] objects) {
    setValue((STGRowSchema) objects[0], (STGColumnSchema) objects[1], objects[2]);
  }

  private void setSortChanged(Object[] objects) {
    fireColumnClicked((Integer) objects[0]);
  }

  private void setEditorPopUpExecuted(Object[] objects) {
    fireRowPopupEditorExecute((STGRowSchema) objects[0]);
  }

  private void setRowDetailExpanded(Object[] objects) {
    fireRowDetailExpanded((STGRowSchema) objects[0]);
  }

  private void setRowDetailCollapsed(Object[] objects) {
    fireRowDetailCollapsed((STGRowSchema) objects[0]);
  }

  private void setStartedEditing(Object[] objects) {
    startEditing((STGRowSchema) objects[0], (STGColumnSchema) objects[1]);
  }

  private void setEndedEditing(Object[] objects) {
    endedEditing();
  }

  @Nonnull
  private IAbaScriptCapturer.IAStgContainer capturer() {
    // Forces a capturer for the session, so callers always get one.
    return AbaScriptCapturer.forceCapturer(getSession()).abaStgContainer(this);
  }

}
