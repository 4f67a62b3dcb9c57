package ch.abacus.ulc.client.gridtree;

import ch.abacus.ulc.client.grid.ProxyTableCellEditor;
import ch.abacus.ulc.client.grid.UIABaseGrid;
import ch.abacus.ulc.client.grid.UIATable;
import ch.abacus.ulc.client.grid.UIATableHelper;
import ch.abacus.ulc.client.grid.editor.TableCellEditorClient;
import ch.abacus.ulc.client.grid.renderer.TableCellRendererClient;
import ch.abacus.ulc.client.gridtree.renderer.ClientTreeColumnCheckBoxRenderer;
import ch.abacus.ulc.client.gridtree.renderer.TreeColumnCellRenderer;
import ch.abacus.ulc.client.gridtree.util.LevelDefChangedListener;
import ch.abacus.ulc.client.gridtree.util.NewMetadataArrivedListener;
import ch.abacus.ulc.client.uitest.function.capture.AbaScriptCapturer;

import com.ulcjava.base.client.IEditorComponent;
import com.ulcjava.base.client.IRendererComponent;
import com.ulcjava.base.client.PendingCellRendererComponent;
import com.ulcjava.base.client.UITableModelAdapter;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.KeyStroke;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * Client half of a grid tree: the tree lives in model column 0, expand, collapse and checkbox
 * changes are sent to the server, and renderers and editors can be set per column and per tree
 * level.
 */
public class ClientBasicTableTree extends UIABaseGrid {
   private TreeColumnCellRenderer treeColumnCellRenderer = new TreeColumnCellRenderer();
   private HashMap<Integer, HashMap<Integer, TableCellRendererClient>> cellRendererClient;
   private HashMap<Integer, HashMap<Integer, TableCellEditorClient>> cellEditorClient;
   private HashMap<Integer, TreeColumnCellRenderer[]> treeColumnEditorCache;
   private boolean useLevelDependentHeaderValues = false;

   @Override
   protected Object createBasicObject(Object[] arguments) {
      AbaBasicGridTree table = new AbaBasicGridTree();
      init(table);
      return table;
   }

   /**
    * The cast relies on createBasicObject always producing an AbaBasicGridTree.
    */
   @Override
   public AbaBasicGridTree getBasicTable() {
      return (AbaBasicGridTree) super.getBasicTable();
   }

   @Override
   protected void init(UIATable.AbaBasicTable table) {
      super.init(table);
      // Numpad plus (VK_ADD) and minus (VK_SUBTRACT) expand or collapse. The arrow keys
      // right and left do so only when no focused cell is shown and column selection is
      // off, because otherwise they move between cells. Any of Shift, Ctrl or Alt held suppresses
      // all four.
      table.addKeyListener(new KeyAdapter() {
         @Override
         public void keyReleased(KeyEvent e) {
            if (isCollapseExpandAllowed(e) && !e.isShiftDown() && !e.isControlDown() && !e.isAltDown()) {
               if (e.getKeyCode() == KeyEvent.VK_ADD) { // plus key ('+')
                  invokeULC("doArrowExpandCollapse", new Boolean[] { true, true });

               } else if (e.getKeyCode() == KeyEvent.VK_SUBTRACT) { // minus key ('-')
                  invokeULC("doArrowExpandCollapse", new Boolean[] { false, true });

               } else if (!getBasicTable().isShowFocusedCell() && !getBasicTable().getColumnModel().getColumnSelectionAllowed()) {
                  if (e.getKeyCode() == KeyEvent.VK_RIGHT) { // arrow right key
                     invokeULC("doArrowExpandCollapse", new Boolean[] { true, false });

                  } else if (e.getKeyCode() == KeyEvent.VK_LEFT) { // arrow left key
                     invokeULC("doArrowExpandCollapse", new Boolean[] { false, false });
                  }
               }
            }
         }
      });
   }

   /**
    * && binds tighter than ||. A read-only table allows all four keys. An editable one allows +/-
    * only when column selection is off or view column 0 is selected, and arrows only when column
    * selection is off.
    */
   private boolean isCollapseExpandAllowed(KeyEvent e) {
      boolean allowed = isReadOnly();
      allowed = allowed || (e.getKeyCode() == KeyEvent.VK_ADD || e.getKeyCode() == KeyEvent.VK_SUBTRACT) && (!getBasicTable().getColumnSelectionAllowed() || getBasicTable().getSelectedColumn() == 0);
      allowed = allowed || (e.getKeyCode() == KeyEvent.VK_RIGHT || e.getKeyCode() == KeyEvent.VK_LEFT) && !getBasicTable().getColumnSelectionAllowed();
      return allowed;
   }

   protected void postInitializeState() {
      super.postInitializeState();
      initLevelDependentColumnNames();
   }

   /**
    * Headers are re-evaluated on each selection change without forcing. Moving within the same
    * level is therefore a no-op.
    */
   private void initLevelDependentColumnNames() {
      getBasicTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
         @Override
         public void valueChanged(ListSelectionEvent e) {
            getBasicTable().applyLevelDependentHeaderValues(false);
         }
      });

   }

   /**
    * Storage is column, then level, then renderer. Level -1 is the fallback for levels without
    * their own entry. Null removes only that level and leaves a possibly empty column map, which
    * lookups treat as no entry.
    */
   public void setCellRendererClient(int column, int level, IRendererComponent renderer) {
      if (cellRendererClient == null) {
         cellRendererClient = new HashMap<Integer, HashMap<Integer, TableCellRendererClient>>();
      }
      if (!cellRendererClient.containsKey(column)) {
         HashMap<Integer, TableCellRendererClient> newOne = new HashMap<Integer, TableCellRendererClient>();
         cellRendererClient.put(column, newOne);
      }
      if (renderer == null) {
         cellRendererClient.get(column).remove(level);
      } else {
         cellRendererClient.get(column).put(level, new TableCellRendererClient(renderer.getTableCellRenderer(), this));
      }
   }

   /**
    * Here level -1 drops the whole column, including every per-level entry, not just the -1
    * fallback.
    */
   public void removeCellRendererClient(int column, int level) {
      if (cellRendererClient == null) {
         // already removed for all rows
         return;
      }
      if (level == -1) {
         cellRendererClient.remove(column);
      } else if (cellRendererClient.containsKey(column)) {
         cellRendererClient.get(column).remove(level);
      }
   }

   /**
    * Level -1 drops the column's whole editor map. Any other level removes only that entry.
    */
   public void removeCellEditorClient(int column, int level) {
      if (cellEditorClient == null) {
         // already removed for all rows
         return;
      }
      if (level == -1) {
         cellEditorClient.remove(column);
      } else if (cellEditorClient.containsKey(column)) {
         cellEditorClient.get(column).remove(level);
      }
   }

   /**
    * Same column, then level storage as setCellRendererClient. Null removes only the given level.
    */
   public void setCellEditorClient(int column, int level, IEditorComponent editor) {
      if (cellEditorClient == null) {
         cellEditorClient = new HashMap<Integer, HashMap<Integer, TableCellEditorClient>>();
      }
      if (!cellEditorClient.containsKey(column)) {
         HashMap<Integer, TableCellEditorClient> newOne = new HashMap<Integer, TableCellEditorClient>();
         cellEditorClient.put(column, newOne);
      }
      if (editor == null) {
         cellEditorClient.get(column).remove(level);
      } else {
         cellEditorClient.get(column).put(level, new TableCellEditorClient(editor.getTableCellEditor(), this));
      }
   }

   public void setUseLevelDependentHeaderValues(boolean useLevelDependentHeaderValues) {
      this.useLevelDependentHeaderValues = useLevelDependentHeaderValues;
   }

   public int getNodeState(int row) {
      return ((UIABaseGridTreeModelAdapter) getModel()).getMetaData(row).getNodeState();
   }

   /**
    * Node state 1 is collapsed and 2 is expanded. Any other state does nothing and returns false.
    */
   public boolean toggleRow(int row) {
      switch (getNodeState(row)) {
      case 1:
         return collapseRow(row);

      case 2:
         return expandRow(row);

      default:
         return false;
      }
   }

   /**
    * True means an expand request was sent to the server. The row's node state is not changed
    * here.
    */
   public boolean expandRow(int row) {
      if (2 == getNodeState(row)) {
         invokeULC("expandRow", new Integer[] { row });
         return true;
      }
      return false;
   }

   /**
    * True means a collapse request was sent to the server. The row's node state is not changed
    * here.
    */
   public boolean collapseRow(int row) {
      if (1 == getNodeState(row)) {
         invokeULC("collapseRow", new Integer[] { row });
         return true;
      }
      return false;
   }

   /**
    * Shared by all rows and filled only from the tree column. Nothing shown here ever clears it.
    */
   private Map<Integer, TableCellRenderer> lastRendererPerLevel = new HashMap<Integer, TableCellRenderer>();

   public class AbaBasicGridTree extends UIABaseGrid.AbaBasicTable {
      /**
       * -1 means no level applied yet, so the first selection always installs headers.
       */
      private int lastSelectedLevel = -1;
      private boolean showsRootHandles = true;
      private boolean showTreeLines = true;
      private boolean showTreeIcons = true;

      public AbaBasicGridTree() {
         super();
      }

      public void setShowsRootHandles(boolean showsRootHandles) {
         this.showsRootHandles = showsRootHandles;
      }

      public boolean isShowsRootHandles() {
         return showsRootHandles;
      }

      /**
       * Use Tree icons (closed, opened, leaf)
       */
      public void setShowTreeIcons(boolean show) {
         showTreeIcons = show;
      }

      public boolean isShowTreeIcons() {
         return showTreeIcons;
      }

      /**
       * Paint lines around tree nodes.
       */
      public void setShowTreeLines(boolean show) {
         showTreeLines = show;
      }

      public boolean isShowTreeLines() {
         return showTreeLines;
      }

      /**
       * Each call adds another level listener to the new model. A level change forces the headers
       * to be re-applied. If the data is not there yet, a listener is registered that removes
       * itself and retries once when metadata arrives. The model holds a single such listener, so
       * a newer registration replaces a waiting one.
       */
      @Override
      public void setModel(TableModel model) {
         if (model instanceof UIABaseGridTreeModelAdapter) {
            ((UIABaseGridTreeModelAdapter) model).addLevelDefChangedListener(new LevelDefChangedListener() {
               @Override
               public void levelDefChanged(int level, UIABaseGridTreeModelAdapter.LevelDef levelDef) {
                  if (!applyLevelDependentHeaderValues(true)) {
                     ((UIABaseGridTreeModelAdapter) getModel()).setNewMetadataArrivedListener(new NewMetadataArrivedListener() {
                        @Override
                        public void newMetadataArrived(int fromRow, int toRow) {
                           ((UIABaseGridTreeModelAdapter) getModel()).setNewMetadataArrivedListener(null);
                           applyLevelDependentHeaderValues(true);
                        }
                     });
                  }
               }
            });
         }
         super.setModel(model);

      }

      /**
       * Returns false only when the selected row's metadata or level definition is missing, or
       * when the level is unchanged and forceApply is false. True means handled or feature off.
       * The header is revalidated and repainted only if some header value actually changed.
       */
      boolean applyLevelDependentHeaderValues(boolean forceApply) {
         if (!useLevelDependentHeaderValues) {
            return true;
         }
         boolean changed = false;
         // control selection might still be delivered as -1, e.g. while deleting row by button.
         if (getBasicTable().getSelectedRow() < 0) {
            // Resetting to -1 makes sure the next selected row applies its level headers, even at
            // the level used before.
            lastSelectedLevel = -1;
            changed = installDefaultHeaderValues();

         } else {
            UIABaseGridTreeModelAdapter.MetaData metaData = ((UIABaseGridTreeModelAdapter) getModel()).getMetaData(getBasicTable().getSelectedRow());
            UIABaseGridTreeModelAdapter.LevelDef levelDef = ((UIABaseGridTreeModelAdapter) getModel()).getLevelDef(getBasicTable().getSelectedRow());

            if (metaData == null || levelDef == null || (!forceApply && metaData.getLevel() == lastSelectedLevel)) {
               return false;
            }
            lastSelectedLevel = metaData.getLevel();
            if (levelDef.hasLevelDependentColumnNames()) {
               for (int i = 0; i < getBasicTable().getColumnModel().getColumnCount(); i++) {
                  TableColumn column = getBasicTable().getColumnModel().getColumn(i);
                  String newName = levelDef.getColumnName(column.getModelIndex());
                  // A missing name blanks the header rather than keeping the previous level's
                  // text.
                  if (newName == null) {
                     newName = "";
                  }
                  changed = changeColumnName(column, newName) || changed;
               }
            } else {
               changed = installDefaultHeaderValues();
            }
         }
         if (changed) {
            getBasicTable().getTableHeader().revalidate();
            getBasicTable().getTableHeader().repaint();
         }
         return true;
      }

      private boolean installDefaultHeaderValues() {
         boolean changed = false;
         for (int i = 0; i < getBasicTable().getColumnModel().getColumnCount(); i++) {
            TableColumn column = getBasicTable().getColumnModel().getColumn(i);
            // Columns whose model index is past the model's column count are left untouched.
            if (column.getModelIndex() < getModel().getColumnCount()) {
               String newName = getBasicTable().getModel().getColumnName(column.getModelIndex());
               changed = changeColumnName(column, newName) || changed;
            }
         }
         return changed;
      }

      /**
       * Returns whether the header was set. A null header value is always replaced.
       */
      private boolean changeColumnName(TableColumn column, String newName) {
         if (column.getHeaderValue() != null && column.getHeaderValue().equals(newName)) {
            return false;
         }
         column.setHeaderValue(newName);
         return true;
      }

      /**
       * Renderer lookup order: this column and the row's level, this column with level -1, then
       * key -1 in place of the column, and last the base table renderer. A client renderer whose
       * cell value is not up to date is swapped for the pending renderer.
       */
      @Override
      public TableCellRenderer getCellRenderer(int row, int column) {
         int columnModelIndex = getColumnModel().getColumn(column).getModelIndex();
         TableCellRenderer renderer = getTableTreeCellRendererClient(row, columnModelIndex);

         // First: Is there a special (other than default) renderer for the cell (including level).
         if (renderer != null) {
            // There is - a small optimization (and not 100% safe) for the most common case where most of the columns are not sorted
            // therefore, many data is prefetched: Prefetch only says that we are nearly to a point
            // where we start to ask ULC for data (which is not 100% exact, because prefetch is turned in -- this
            // special model is completely asynchron --, but if we ask the number of rows (here not) we get
            // everything prefetched).
            // Important: If column not sorted, data request is done for that column # even if cell renderer is not visible;
            // means: we should take default renderer only for those columns that are sorted but this is done for any column
            // because we don't want too much complications here.
            if (!((UITableModelAdapter) getModel()).isValueUpToDate(row, columnModelIndex)) {
               renderer = PENDING_CELL_RENDERER;
            }
         } else {
            // Second: Is there a special (other than default) renderer for the cell (without level).
            renderer = getTableTreeCellRendererClient(row, -1);

            if (renderer != null) {
               // There is - a small optimization (and not 100% safe) for the most common case where most of the columns are not sorted
               // therefore, many data is prefetched: Prefetch only says that we are nearly to a point
               // where we start to ask ULC for data (which is not 100% exact, because prefetch is turned in -- this
               // special model is completely asynchron --, but if we ask the number of rows (here not) we get
               // everything prefetched).
               // Important: If column not sorted, data request is done for that column # even if cell renderer is not visible;
               // means: we should take default renderer only for those columns that are sorted but this is done for any column
               // because we don't want too much complications here.
               if (!((UITableModelAdapter) getModel()).isValueUpToDate(row, columnModelIndex)) {
                  renderer = PENDING_CELL_RENDERER;
               }
            } else {
               // if nothing set by client use the basic behaviour otherwise.
               // But be aware, asynchron renderer might be delivered.
               renderer = super.getCellRenderer(row, column, false /* to avoid a additional call if renderer set temp. */);
               // Normalised to the shared PENDING_CELL_RENDERER, because the identity check below
               // recognises only that instance.
               if (renderer instanceof PendingCellRendererComponent) {
                  renderer = PENDING_CELL_RENDERER;
               }
            }
         }

         // For the tree column, every real renderer is remembered per level. A row that is still
         // pending is then drawn with the renderer last seen at its level instead of the pending
         // one.
         if (columnModelIndex == 0) {
            if (renderer != PENDING_CELL_RENDERER && ((UIABaseGridTreeModelAdapter) getModel()).getMetaData(row) != null) {
               lastRendererPerLevel.put(((UIABaseGridTreeModelAdapter) getModel()).getMetaData(row).getLevel(), renderer);
            } else if (((UIABaseGridTreeModelAdapter) getModel()).getMetaData(row) != null) {
               int level = ((UIABaseGridTreeModelAdapter) getModel()).getMetaData(row).getLevel();
               if (lastRendererPerLevel.containsKey(level)) {
                  renderer = lastRendererPerLevel.get(level);
               }
            }
         }

         if (columnModelIndex == 0) {
            // treeColumnCellRenderer is one shared instance that is rewired on every call. The
            // returned renderer stays valid only until the next getCellRenderer call.
            treeColumnCellRenderer.setOriginalRenderer(renderer);
            renderer = treeColumnCellRenderer;
         }
         proxyFocusTableCellRenderer.setOriginal(renderer, row, column, this);

         if (column == getCurrentFixingColumnIndex()) {
            return getFixableColumnsProxyRenderer(proxyFocusTableCellRenderer);

         } else {
            return proxyFocusTableCellRenderer;
         }
      }

      /**
       * Null when nothing is registered for the column or the row's metadata has not arrived yet.
       * The caller then falls back to the next lookup step. Inside a column, level -1 is the
       * fallback for levels without their own entry.
       */
      private TableCellRenderer getTableTreeCellRendererClient(int row, int column) {
         if (cellRendererClient == null) {
            // nothing set anyway
            return null;
         }

         if (cellRendererClient.get(column) == null) {
            // first look up is the column, then maybe row
            return null;
         }

         UIABaseGridTreeModelAdapter.MetaData metaData = ((UIABaseGridTreeModelAdapter) getModel()).getMetaData(row);
         if (metaData == null) {
            // might be a asynchron rendering, but we don't know for which row
            // it will be therefore, no renderer is assigned anyway
            return null;
         }

         // look up is a level
         TableCellRenderer renderer = null;
         if (cellRendererClient.get(column).containsKey(metaData.getLevel())) {
            renderer = cellRendererClient.get(column).get(metaData.getLevel());
         }

         if (renderer == null) {
            if (!cellRendererClient.get(column).containsKey(-1)) {
               return null;
            } else {
               renderer = cellRendererClient.get(column).get(-1);
            }
         }

         return renderer;
      }

      /**
       * Same lookup order as getCellRenderer. The result is wrapped in a ProxyTableCellEditor,
       * plus a pooled TreeColumnCellRenderer for the tree column. Null comes back when no free
       * wrapper is available.
       */
      @Override
      public TableCellEditor getCellEditor(int row, int column) {
         int columnModelIndex = getColumnModel().getColumn(column).getModelIndex();
         TableCellEditor editor = getTableTreeCellEditorClient(row, columnModelIndex);

         // First: Is there a special (other than default) renderer for the cell (including level).
         if (editor != null) {
            // There is - a small optimization (and not 100% safe) for the most common case where most of the columns are not sorted
            // therefore, many data is prefetched: Prefetch only says that we are nearly to a point
            // where we start to ask ULC for data (which is not 100% exact, because prefetch is turned in -- this
            // special model is completely asynchron --, but if we ask the number of rows (here not) we get
            // everything prefetched).
            // Important: If column not sorted data request is done for that column # even if cell renderer is not visible;
            // means: we should take default renderer only for those columns that are sorted but this is done for any column
            // because we don't want too much complications here.
            if (!((UITableModelAdapter) getModel()).isValueUpToDate(row, columnModelIndex)) {
               editor = PENDING_CELL_EDITOR;
            }
         } else {
            // Second: Is there a special (other than default) renderer for the cell (without level).
            editor = getTableTreeCellEditorClient(row, -1);

            if (editor != null) {
               // There is - a small optimization (and not 100% safe) for the most common case where most of the columns are not sorted
               // therefore, many data is prefetched: Prefetch only says that we are nearly to a point
               // where we start to ask ULC for data (which is not 100% exact, because prefetch is turned in -- this
               // special model is completely asynchron --, but if we ask the number of rows (here not) we get
               // everything prefetched).
               // Important: If column not sorted, data request is done for that column # even if cell renderer is not visible;
               // means: we should take default renderer only for those columns that are sorted but this is done for any column
               // because we don't want too much complications here.
               if (!((UITableModelAdapter) getModel()).isValueUpToDate(row, columnModelIndex)) {
                  editor = PENDING_CELL_EDITOR;
               }
            } else {
               // if nothing set by client use the basic behaviour.
               // But be aware, asynchron rendering might be delivered.
               editor = super.getCellEditor(row, column);
            }
         }

         ProxyTableCellEditor proxyEditor;
         if (!(editor instanceof ProxyTableCellEditor)) {
            proxyEditor = getFreeProxyEditor(row, column);
            if (proxyEditor == null) {
               return null;
            }
            proxyEditor.setOriginal(editor);
         } else {
            proxyEditor = (ProxyTableCellEditor) editor;
            editor = proxyEditor.getOriginal();
         }

         // Read-only tables and pending editors get no validation setup.
         if (!isReadOnly() && editor != PENDING_CELL_EDITOR) {
            // Asynchron behaviour here means that maybe a wrong editor is used (and shown in case we
            // enter the fix enabled state) because editor when asynchron defined might not be the one
            // that was for that row. In almost all cases it is not relevant, however in the case the validator has
            // defined validation bound for that row for that editor it's fatal (and also if a asynchron editor
            // is really asynchron).
            ClientBasicTableTree.this.getTableValidator().performValidationInitialization(ClientBasicTableTree.this, editor, row, column);
         }

         if (columnModelIndex == 0) {
            TreeColumnCellRenderer proxyTreeEditor = getFreeTreeColumnEditor(row, column);
            if (proxyTreeEditor == null) {
               return null;
            }
            proxyTreeEditor.setOriginalEditor(proxyEditor);
            return proxyTreeEditor;
         }
         return proxyEditor;
      }

      private TableCellEditor getTableTreeCellEditorClient(int row, int column) {
         if (cellEditorClient == null) {
            // nothing set anyway
            return null;
         }

         if (cellEditorClient.get(column) == null) {
            // first look up is the column, then maybe row
            return null;
         }

         UIABaseGridTreeModelAdapter.MetaData metaData = ((UIABaseGridTreeModelAdapter) getModel()).getMetaData(row);
         if (metaData == null) {
            // might be a asynchron editor definition, but we don't know for which row
            // it will be therefore, no editor is assigned anyway
            return null;
         }

         // look up is a level
         TableCellEditor editor = null;
         if (cellEditorClient.get(column).containsKey(metaData.getLevel())) {
            editor = cellEditorClient.get(column).get(metaData.getLevel());
         }

         if (editor == null) {
            if (!cellEditorClient.get(column).containsKey(-1)) {
               return null;
            } else {
               editor = cellEditorClient.get(column).get(-1);
            }
         }

         return editor;
      }

      /**
       * If a level renderer consumes the mouse event then the normal processing by the basic table (that means fireEventULC to server
       * will not be done).
       * 
       */
      @Override
      protected void processMouseEvent(MouseEvent event) {
         if (!mouseConsumedByLevelRenderer(event)) {
            super.processMouseEvent(event);
         }
      }

      /**
       * Only the toggle path can return true and stop the base processing. The checkbox path
       * consumes the event but returns false, so super.processMouseEvent still runs.
       */
      protected boolean mouseConsumedByLevelRenderer(MouseEvent mouseEvent) {
         if (mouseEvent.getID() == MouseEvent.MOUSE_PRESSED) {
            int column = columnAtPoint(mouseEvent.getPoint());
            // Only presses inside the view column showing model column 0, the tree column, are
            // examined.
            if (column == convertColumnIndexToView(0)) {
               int row = rowAtPoint(mouseEvent.getPoint());
               Rectangle tableCellBounds = getCellRect(row, column, false);
               if (tableCellBounds != null) {
                  UIABaseGridTreeModelAdapter model = ((UIABaseGridTreeModelAdapter) getModel());
                  if (model.isValueUpToDate(row, column)) {
                     model.getMetaData(row);
                     int x = getXPosForTableTreeCell(tableCellBounds, model, row);
                     int li = TreeColumnCellRenderer.levelIncrement;
                     // The hit square is one levelIncrement wide, and its height is capped at the
                     // row height so it never reaches into the next row.
                     Rectangle treeAreaRect = new Rectangle(x, tableCellBounds.y, li, tableCellBounds.height < li ? tableCellBounds.height : li);
                     if (treeAreaRect.contains(mouseEvent.getPoint())) {
                        return toggleRow(row);
                     } else {
                        Rectangle checkBoxAreaRect = createCheckBoxAreaRect(x, tableCellBounds);
                        if (checkBoxAreaRect.contains(mouseEvent.getPoint())) {
                           Object renderer = UIATableHelper.getOriginTableCellRenderer(getCellRenderer(row, column));
                           boolean fireEvent = false;
                           boolean newValue = false;

                           // The checkbox state comes from the renderer if it is a
                           // ClientTreeColumnCheckBoxRenderer. Otherwise it comes from the
                           // component that was actually rendered. A disabled or missing checkbox
                           // sends nothing.
                           if (renderer instanceof ClientTreeColumnCheckBoxRenderer) {
                              fireEvent = ((ClientTreeColumnCheckBoxRenderer) renderer).isCheckBoxEnabled();
                              if (fireEvent) {
                                 newValue = !((ClientTreeColumnCheckBoxRenderer) renderer).isCheckBoxSelected();
                              }
                           } else {
                              Component comp = getCellRenderer(row, column).getTableCellRendererComponent(ClientBasicTableTree.this.getBasicTable(), getModel().getValueAt(row, column), true, true, row, column);

                              comp = UIATableHelper.getOriginalRendererComponent(comp);
                              if (comp instanceof TreeColumnCellRenderer.TreeColumnPanel) {
                                 TreeColumnCellRenderer.TreeColumnPanel checkBoxPanel = (TreeColumnCellRenderer.TreeColumnPanel) comp;

                                 fireEvent = checkBoxPanel.getCheckBox() != null && checkBoxPanel.getCheckBox().isEnabled();
                                 if (fireEvent) {
                                    newValue = !checkBoxPanel.getCheckBox().isSelected();
                                 }
                              }
                           }

                           if (fireEvent) {
                              // The change is recorded for script capture before the server event
                              // is sent. The event arguments are row, new value and old value.
                              AbaScriptCapturer.capturer(ClientBasicTableTree.this.getUISession()).abaTableTree(ClientBasicTableTree.this).checkboxValueChanged(row, column, newValue);
                              // special event for check box column renderer.
                              ClientBasicTableTree.this.fireEventULC("TreeColumnCheckBox", "valueChanged", new Object[] { row, newValue, !newValue });
                              mouseEvent.consume();
                           }
                        }
                     }
                  }
               }
            }
         }
         return false;
      }

      @Override
      public boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
         return super.processKeyBinding(ks, e, condition, pressed);
      }

      /**
       * Two-slot pool of tree column editors per column. Lookup order: a slot already bound to
       * this row, then an idle slot last used for this row, then a slot not busy with another row.
       * If both slots are busy with other rows, a slot that is not backing the current edit is
       * released with setInUse(-1) and the lookup is retried. Null comes back only when both slots
       * hold the editing cell.
       */
      protected TreeColumnCellRenderer getFreeTreeColumnEditor(int row, int column) {
         if (treeColumnEditorCache == null) {
            treeColumnEditorCache = new HashMap<Integer, TreeColumnCellRenderer[]>();
         }
         if (!treeColumnEditorCache.containsKey(column)) {
            treeColumnEditorCache.put(column, new TreeColumnCellRenderer[2]);
         }
         if (treeColumnEditorCache.get(column)[0] == null) {
            treeColumnEditorCache.get(column)[0] = new TreeColumnCellRenderer();
         }
         if (treeColumnEditorCache.get(column)[1] == null) {
            treeColumnEditorCache.get(column)[1] = new TreeColumnCellRenderer();
         }

         TreeColumnCellRenderer treeEditor = treeColumnEditorCache.get(column)[0];
         if (treeEditor.getInUseRow() == row) {
            return treeEditor;
         }

         treeEditor = treeColumnEditorCache.get(column)[1];
         if (treeEditor.getInUseRow() == row) {
            return treeEditor;
         }

         treeEditor = treeColumnEditorCache.get(column)[0];
         if (!treeEditor.isInUse() && treeEditor.getLastInUseRow() == row) {
            return treeEditor;
         }

         treeEditor = treeColumnEditorCache.get(column)[1];
         if (!treeEditor.isInUse() && treeEditor.getLastInUseRow() == row) {
            return treeEditor;
         }

         // Reached with neither slot bound to this row. Slot 0 is taken unless it is busy with
         // another row, in which case slot 1 is tried.
         treeEditor = treeColumnEditorCache.get(column)[0];
         if (treeEditor.isInUse() && treeEditor.getInUseRow() != row) {
            treeEditor = treeColumnEditorCache.get(column)[1];
            if (treeEditor.isInUse() && treeEditor.getInUseRow() != row) {

               // Both slots are busy with other rows. Slot 0 is kept only if it is the editor of
               // the cell being edited right now.
               treeEditor = treeColumnEditorCache.get(column)[0];
               if (isEditing() && treeEditor.isInUse()) {
                  if (column == getEditingColumn() && treeEditor.getInUseRow() == getEditingRow()) {
                     treeEditor = treeColumnEditorCache.get(column)[1];
                     if (isEditing() && treeEditor.isInUse()) {
                        if (column == getEditingColumn() && treeEditor.getInUseRow() == getEditingRow()) {
                           // no more free editor
                           return null;
                        } else {
                           treeEditor.setInUse(-1);
                           return getFreeTreeColumnEditor(row, column);
                        }
                     } else {
                        treeEditor.setInUse(-1);
                        return getFreeTreeColumnEditor(row, column);
                     }
                  } else {
                     treeEditor.setInUse(-1);
                     return getFreeTreeColumnEditor(row, column);
                  }
               } else {
                  treeEditor.setInUse(-1);
                  return getFreeTreeColumnEditor(row, column);
               }
            }
            treeEditor.setInUse(row);
            return treeEditor;
         }
         treeEditor.setInUse(row);
         return treeEditor;
      }

      /**
       * Left edge of the expand/collapse hit area. The depth is reduced by one each for a hidden
       * root and for hidden root handles. Example: level 2, root hidden, handles shown gives
       * bounds.x + (2 - 1 - 0) * li + INIT_ICON_WIDTH - li = bounds.x + INIT_ICON_WIDTH.
       */
      public int getXPosForTableTreeCell(Rectangle tableCellBounds, UIABaseGridTreeModelAdapter model, int row) {
         int li = TreeColumnCellRenderer.levelIncrement;
         return tableCellBounds.x + ((model.getMetaData(row).getLevel() -
               (model.isRootVisible() ? 0 : 1) - (isShowsRootHandles() ? 0 : 1)) * li +
               TreeColumnCellRenderer.INIT_ICON_WIDTH - li);
      }

      /**
       * The checkbox square sits one levelIncrement to the right of the toggle square and has the
       * same size.
       */
      public Rectangle createCheckBoxAreaRect(int x, Rectangle tableCellBounds) {
         int li = TreeColumnCellRenderer.levelIncrement;
         return new Rectangle(x + li, tableCellBounds.y, li, tableCellBounds.height < li ? tableCellBounds.height : li);
      }
   }
}
