/*
 * Client-side table header that adds column groups (header cells spanning several columns),
 * per-column popup menus and a themed gradient paint to the ULC table header. createBasicObject
 * makes the Swing header an AbaBasicTableHeader, which builds on GroupableTableHeader; both inner
 * classes read the outer columnGroups and columnPopupMenus fields. On each paint, paintComponent
 * first calls the static paintFancyHeader for the gradient and separator lines, then either paints
 * group and column cells itself or defers to the default header painting. Once a group exists,
 * preferred size is computed from column widths and group heights, and column reordering is
 * refused.
 */
package ch.abacus.ulc.client.grid;

import ch.abacus.lib.awt.ColorUtil;
import ch.abacus.ulc.client.UIALookAndFeelHelper;
import ch.abacus.ulc.client.Utilities;
import ch.abacus.ulc.client.grid.renderer.ClientDefaultAbacusTableHeaderCellRenderer;
import ch.abacus.ulc.client.grid.util.ColumnGroup;
import ch.abacus.ulc.client.grid.util.ColumnGroupProvider;
import ch.abacus.ulc.client.menu.ToolBarMoreButton;
import ch.abacus.ulc.client.uitest.UISessionWithBaggage;
import ch.abacus.ulc.client.util.GradientPainter;
import ch.abacus.ulc.shared.GradientType;
import ch.abacus.ulc.shared.themes.ISharedThemeProperties;

import com.ulcjava.base.client.UIPopupMenu;
import com.ulcjava.base.client.UITableHeader;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import javax.annotation.Nullable;
import javax.swing.BorderFactory;
import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * The Abacus extension for UITableHeader, with column groups, per-column popup menus and a modern gradient paint.
 */
public class UIATableHeader extends UITableHeader {

  /**
   * ColumnGroup objects added through addColumnGroup; null until the first group is added. A
   * non-empty vector switches sizing, reordering and painting to the grouped code paths.
   */
  private Vector columnGroups = null;

  /**
   * Keyed by model index, not view index, so the same menu follows a column after it is moved;
   * null means every popup request falls back to the inherited behaviour.
   */
  @Nullable
  private Map<Integer, UIPopupMenu> columnPopupMenus;

  public void setColumnPopupMenus(Map<Integer, UIPopupMenu> columnPopupMenus) {
    this.columnPopupMenus = columnPopupMenus;
  }
  
  @Override
  protected Object createBasicObject(Object[] arguments) {
    // The constructor arguments are ignored; the ULC proxy wraps the returned Swing header.
    return new AbaBasicTableHeader();
  }

  public class AbaBasicTableHeader extends  GroupableTableHeader {

    public AbaBasicTableHeader() {
    }

    @Override
    public String getToolTipText(MouseEvent event) {
      // While a movie is playing or recording, the header unregisters itself from the shared
      // ToolTipManager and returns an empty tip.
      if (UISessionWithBaggage.isAbaMoviePlayingOrRecording()) {
        ToolTipManager.sharedInstance().unregisterComponent(this);
        return "";
      } else {
        String tip = super.getToolTipText(event);
        // With no explicit tip, the header value of the column under the mouse is used;
        // columnAtPoint gives -1 outside all columns, and then the tip stays null.
        if (tip == null) {
          int column = columnAtPoint(event.getPoint());
          if (column != -1) {
            TableColumn aColumn = columnModel.getColumn(column);
            if (aColumn != null) {
              tip = aColumn.getHeaderValue() != null ? aColumn.getHeaderValue().toString() : null;
            }
          }
        }
        return tip;
      }
    }

    @Override
    public Point getToolTipLocation(MouseEvent event) {
      // The tip is placed 15 px right of the cursor at y = getY() + getHeight(); for a header at y
      // 0 with height 20 and a click at x 100, that is (115, 20).
      return new Point(event.getPoint().x + 15, getY() + getHeight());
    }

    @Override
    protected TableCellRenderer createDefaultRenderer() {
      return new DefaultTableCellRenderer() {
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
          // Header rendering is delegated, passing this renderer's own alignment and icon and the
          // isSelected flag; hasFocus, row and column are not passed on.
          return ClientDefaultAbacusTableHeaderCellRenderer.renderHeader(this, table, value, getHorizontalAlignment(), isSelected, null, getIcon());
        }
      };
    }

  }

  @Override
  protected void showPopupMenu(final MouseEvent event) {
    // The per-column menu is used only when the header is enabled, a map is set and the click hits
    // a column; otherwise the inherited popup handling runs.
    if (isEnabled() && columnPopupMenus != null && getBasicTableHeader().columnAtPoint(event.getPoint()) != -1) {
     int column = getBasicTableHeader().columnAtPoint(event.getPoint());
     // The view index is converted to a model index to match the map keys: if model column 3 has
     // been dragged to view position 0, a click there looks up key 3.
     int modelIndex=getBasicTableHeader().getColumnModel().getColumn(column).getModelIndex();
     final UIPopupMenu uiPopupMenu = columnPopupMenus.get(modelIndex);
     if (uiPopupMenu != null) {
       final JPopupMenu superPopupMenu = new JPopupMenu();
       // The column menu is cloned first, so moving its items into the combined menu leaves the
       // registered UIPopupMenu unchanged.
       JPopupMenu basicPopupMenu = ToolBarMoreButton.cloneMenu(uiPopupMenu.getBasicPopupMenu()).getPopupMenu();
       for (Component component : basicPopupMenu.getComponents()) {
         superPopupMenu.add(component);
       }

       UIPopupMenu componentPopup = super.getComponentPopupMenu(event);
       if (componentPopup != null) {
         basicPopupMenu = ToolBarMoreButton.cloneMenu(componentPopup.getBasicPopupMenu()).getPopupMenu();
         // The separator is added only when the component-wide menu has items, so it always sits
         // between two non-empty blocks.
         if (basicPopupMenu != null && basicPopupMenu.getComponentCount() > 0) {
           superPopupMenu.addSeparator();
           for (Component component : basicPopupMenu.getComponents()) {
             superPopupMenu.add(component);
           }
         }
       }
       // Showing is deferred to a later event-queue turn, after the current mouse event has been
       // fully processed.
       SwingUtilities.invokeLater(new Runnable() {
         @Override
         public void run() {
           superPopupMenu.show(event.getComponent(), event.getX(), event.getY());
         }
       });
     } else {
       super.showPopupMenu(event);
     }
    } else {
      super.showPopupMenu(event);
    }
  }

  @Override
  protected UIPopupMenu getComponentPopupMenu(MouseEvent event) {
    // A disabled header yields no menu at all; an enabled one gives the column's own menu (looked
    // up by model index) if there is one, and otherwise the inherited menu.
    if (isEnabled()) {
      if (this.columnPopupMenus != null && getBasicTableHeader().columnAtPoint(event.getPoint()) != -1) {
        int column = getBasicTableHeader().columnAtPoint(event.getPoint());
        int modelIndex=getBasicTableHeader().getColumnModel().getColumn(column).getModelIndex();
        UIPopupMenu uiPopupMenu = this.columnPopupMenus.get(modelIndex);
        if (uiPopupMenu != null) {
          JPopupMenu superPopupMenu = new JPopupMenu();
          JPopupMenu basicPopupMenu = ToolBarMoreButton.cloneMenu(uiPopupMenu.getBasicPopupMenu()).getPopupMenu();
          for (Component component : basicPopupMenu.getComponents()) {
            superPopupMenu.add(component);
          }
          UIPopupMenu componentPopup = super.getComponentPopupMenu(event);
          if (componentPopup != null) {
            basicPopupMenu = ToolBarMoreButton.cloneMenu(componentPopup.getBasicPopupMenu()).getPopupMenu();
            if (basicPopupMenu.getComponentCount() > 0) {
              superPopupMenu.addSeparator();
              for (Component component : basicPopupMenu.getComponents()) {
                superPopupMenu.add(component);
              }
            }
          }
          return uiPopupMenu;
        } else {
          return super.getComponentPopupMenu(event);
        }
      } else {
        return super.getComponentPopupMenu(event);
      }
    } else {
      return null;
    }
  }

  /**
   * Header that paints and sizes column groups; it implements ColumnGroupProvider so
   * paintFancyHeader and isUnderColGroup can query its groups.
   */
  public class GroupableTableHeader extends UITableHeader.BasicTableHeader implements ColumnGroupProvider {

    /** Paints the cells of grouped columns; kept apart from the children, which the filter header replaces by its editors. */
    private final CellRendererPane rendererPane = new CellRendererPane();

    public GroupableTableHeader() {
      super(UIATableHeader.this);
      // The foreground is taken from the theme current at construction time.
      setForeground(UIALookAndFeelHelper.currentThemeProperties().getTableHeaderForeground());
    }

    public void addColumnGroup(String groupName, int fromColumnIndex, int numColumns) {
      ColumnGroup group = new ColumnGroup(groupName);
      // The group holds consecutive view indices, e.g. ("Address", 2, 3) gives 2, 3 and 4; a
      // numColumns of zero or less gives an empty group.
      for (int i = fromColumnIndex; i < fromColumnIndex + numColumns; i++) {
        group.add(Integer.valueOf(i));
      }
      addColumnGroup(group);
    }

    @Override
    public Dimension getPreferredSize() {
      if (hasGroupedColumns()) {
        // With groups the width is the sum of the columns' preferred widths
        long width = 0;
        Enumeration enm = getColumnModel().getColumns();
        while (enm.hasMoreElements()) {
          TableColumn aColumn = (TableColumn) enm.nextElement();
          width = width + aColumn.getPreferredWidth();
        }
        return createHeaderSize(width);
      } else {
        Dimension superPref = super.getPreferredSize();
        if (UIALookAndFeelHelper.currentThemeProperties().isUseModernPaint()) {
          // With modern paint, heights from 1 to 18 are raised to a scaled 19, e.g. 16 becomes
          // Utilities.scale(19); a height of 0 is left alone.
          if (superPref.height < 19 && superPref.height > 0) {
            return new Dimension(superPref.width, Utilities.scale(19));
          }
        }
        return super.getPreferredSize();
      }
    }

    @Override
    public void setReorderingAllowed(boolean reorderingAllowed){
      // Groups are matched against view positions (see getColumnIndex), so moving columns would
      // break them; the check runs only at call time, so groups added later do not undo an earlier
      // true.
      if (hasGroupedColumns()) {
        this.reorderingAllowed = false;
      } else {
        super.setReorderingAllowed(reorderingAllowed);
      }
    }

    public void addColumnGroup(ColumnGroup g) {
      // The vector is created lazily; the same group can be added twice.
      if (columnGroups == null) {
        columnGroups = new Vector();
      }
      columnGroups.addElement(g);
    }

    @Override
    public Enumeration getColumnGroups(TableColumn col) {
      if (columnGroups == null) {
        return null;
      }
      // The search stops at the first top-level group that reports a non-null chain for the
      // column's view index; null means the column is in no group or no group exists.
      Enumeration enumeration = columnGroups.elements();
      while (enumeration.hasMoreElements()) {
        ColumnGroup cGroup = (ColumnGroup) enumeration.nextElement();
        Vector vector = cGroup.getColumnGroups(getColumnIndex(col), new Vector());
        if (vector != null) {
          return vector.elements();
        }
      }
      return null;
    }

    private int getColumnIndex(TableColumn col) {
      // Compared by identity; the result is the view position, and -1 (which also trips the
      // assertion when assertions are enabled) if the column is not in the model.
      for (int index = 0; index < getColumnModel().getColumnCount(); index++) {
        if (col == getColumnModel().getColumn(index)) {
          return index;
        }
      }
      assert false;
      return -1;
    }

    @Override
    public boolean hasGroupedColumns() {
      return columnGroups != null && columnGroups.size() > 0;
    }

    public void setColumnMargin() {
      if (columnGroups == null) {
        return;
      }
      // The model's current margin is copied into each group before every grouped paint, so group
      // widths follow margin changes.
      int columnMargin = getColumnModel().getColumnMargin();
      Enumeration e = columnGroups.elements();
      while (e.hasMoreElements()) {
        ColumnGroup cGroup = (ColumnGroup) e.nextElement();
        cGroup.setColumnMargin(columnMargin);
      }
    }

    private boolean meSendingRepaint = false;
    
    @Override
    protected void paintComponent(Graphics g) {
      JTableHeader header = this;
      // The gradient and separators are painted first, so the cells painted next appear on top of
      // them.
      paintFancyHeader(header, g, this);
      if (hasGroupedColumns()) {
        meSendingRepaint = false;
        if (header.getColumnModel() == null) {
          return;
        }
        Rectangle clipBounds = g.getClipBounds();
        ((GroupableTableHeader) header).setColumnMargin();
        int column = 0;
        Dimension size = header.getSize();
        Rectangle cellRect = new Rectangle(0, 0, size.width, size.height);
        // Caches one rectangle per group, created at the group's first column, so the group starts
        // at that column's x and spans its reported width.
        Hashtable groupRects = new Hashtable();
        int columnMargin = header.getColumnModel().getColumnMargin() - 1;
        Enumeration enumeration = header.getColumnModel().getColumns();

        // A group spans several columns: paint each group only once.
        ArrayList paintedGroups = new ArrayList();

        while (enumeration.hasMoreElements()) {
          // Each column starts at full height; every group above it pushes the column cell down.
          // For a 40 px header with one 20 px group over columns 0 and 1, the group fills y 0 to
          // 20 and each column cell is painted at y 20 with height 20.
          cellRect.height = size.height;
          cellRect.y = 0;
          TableColumn aColumn = (TableColumn) enumeration.nextElement();
          Enumeration cGroups = ((GroupableTableHeader) header).getColumnGroups(aColumn);
          if (cGroups != null) {
            int groupHeight = 0;
            while (cGroups.hasMoreElements()) {
              ColumnGroup cGroup = (ColumnGroup) cGroups.nextElement();
              Rectangle groupRect = (Rectangle) groupRects.get(cGroup);
              if (groupRect == null) {
                groupRect = new Rectangle(cellRect);
                Dimension d = cGroup.getSize(header.getTable());
                groupRect.width = d.width;
                groupRect.height = d.height;
                groupRects.put(cGroup, groupRect);
              }
              // A group is reached once per member column but painted only the first time.
              if (!paintedGroups.contains(cGroup)) {
                paintedGroups.add(cGroup);
                paintCell(g, groupRect, cGroup);
              }
              groupHeight += groupRect.height;
              cellRect.height = size.height - groupHeight;
              cellRect.y = groupHeight;
            }
          }
          // The cell width includes the margin minus one, while x advances by the bare column
          // width, e.g. width 80 and margin 1 give an 80 px cell and the next x of 80.
          cellRect.width = aColumn.getWidth() + columnMargin;
          // Column cells outside the clip are skipped; group cells are painted regardless of the
          // clip.
          if (cellRect.intersects(clipBounds)) {
            paintCell(g, cellRect, column);
          }
          cellRect.x += aColumn.getWidth();
          column++;
        }
        paintedGroups.clear();

      } else {
        super.paintComponent(g);
      }
    }

    private void paintCell(Graphics g, Rectangle cellRect, int columnIndex) {
      JTableHeader header = this;
      TableColumn aColumn = header.getColumnModel().getColumn(columnIndex);
      TableCellRenderer renderer = aColumn.getHeaderRenderer();
      if (renderer == null) {
        renderer = header.getDefaultRenderer();
      }
      // Row -1 marks a header cell; the column's own renderer wins over the header default.
      Component c = renderer.getTableCellRendererComponent(header.getTable(), aColumn.getHeaderValue(), false, false, -1, columnIndex);
      rendererPane.add(c);
      // Painting through the private pane with validation on keeps the renderer out of the
      // header's children.
      rendererPane.paintComponent(g, c, header, cellRect.x, cellRect.y, cellRect.width, cellRect.height, true);
    }

    private void paintCell(Graphics g, Rectangle cellRect, ColumnGroup cGroup) {
      JTableHeader header = this;
      TableCellRenderer renderer = cGroup.getHeaderRenderer();
      renderer = header.getDefaultRenderer();
      // Group cells always use the header's default renderer, with column -1 as no column applies.
      Component component = renderer.getTableCellRendererComponent(header.getTable(), cGroup.getHeaderValue(), false, false, -1, -1);
      if (component instanceof JLabel) {
        ((JLabel) component).setHorizontalTextPosition(SwingConstants.CENTER);
      }
      rendererPane.add(component);
      rendererPane.paintComponent(g, component, header, cellRect.x, cellRect.y, cellRect.width, cellRect.height, true);
    }

    /**
     * Height is the maximum over columns of the renderer's preferred height plus the heights of
     * all groups above that column: an 18 px column under a 20 px group needs 38. It returns a
     * scaled 60 if no renderer exists and 0 for an empty model.
     */
    private int getHeaderHeight() {
      JTableHeader header = this;
      int height = 0;
      TableColumnModel columnModel = header.getColumnModel();
      for (int column = 0; column < columnModel.getColumnCount(); column++) {
        TableColumn aColumn = columnModel.getColumn(column);
        TableCellRenderer renderer = aColumn.getHeaderRenderer();
        if (renderer == null) {
          renderer = header.getDefaultRenderer();
        }
        if (renderer == null) {
          return Utilities.scale(60);
        }else {
          Component comp = renderer.getTableCellRendererComponent(header.getTable(), aColumn.getHeaderValue(), false, false, -1, column);
          int cHeight = comp.getPreferredSize().height;
          Enumeration e = ((GroupableTableHeader) header).getColumnGroups(aColumn);
          if (e != null) {
            while (e.hasMoreElements()) {
              ColumnGroup cGroup = (ColumnGroup) e.nextElement();
              cHeight += cGroup.getSize(header.getTable()).height;
            }
          }
          height = Math.max(height, cHeight);
        }
      }
      return height;
    }

    private Dimension createHeaderSize(long width) {
      JTableHeader header = this;
      TableColumnModel columnModel = header.getColumnModel();
      // One margin is added per column: preferred widths 75 and 100 with margin 1 give 177.
      width += columnModel.getColumnMargin() * columnModel.getColumnCount();
      if (width > Integer.MAX_VALUE) {
        width = Integer.MAX_VALUE;
      }
      return new Dimension((int) width, getHeaderHeight());
    }

    public Dimension getPreferredSize(JComponent c) {
      // The argument is ignored, and the width sum is taken whether or not groups exist.
      JTableHeader header = this;
      long width = 0;
      Enumeration enm = header.getColumnModel().getColumns();
      while (enm.hasMoreElements()) {
        TableColumn aColumn = (TableColumn) enm.nextElement();
        width = width + aColumn.getPreferredWidth();
      }
      return createHeaderSize(width);
    }
  }


  /* =========================== STATIC STUFF =========================== */


  public static void paintFancyHeader(JTableHeader header, Graphics g, ColumnGroupProvider groupProvider) {
    // Does nothing unless the theme uses modern paint. It then makes the header and each custom
    // header renderer component non-opaque, so the gradient shows through, and picks colours. Next
    // it fills the gradient and draws a separator at each column's right edge, shortened under a
    // shared group, followed by a bottom line.
    final ISharedThemeProperties theme = UIALookAndFeelHelper.currentThemeProperties();
    if  (theme.isUseModernPaint()) {

      header.setOpaque(false);
      Enumeration cols = header.getColumnModel().getColumns();
      while (cols.hasMoreElements()) {
        TableColumn col = (TableColumn) cols.nextElement();
        if (col.getHeaderRenderer() != null) {
          // The component is fetched with an empty value and column 0 only to reach it; the
          // opacity and border set on it stay in effect for later renders.
          JComponent comp = (JComponent) col.getHeaderRenderer().getTableCellRendererComponent(header.getTable(), "", false, false, -1, 0);
          comp.setOpaque(false);
          comp.setBorder(BorderFactory.createEmptyBorder(2,2,2,4));
        }
      }

      Color lineColor = null;
      Color from = null;
      Color to = null;
      // A header still on the look-and-feel default background takes theme colours; any other
      // background is used for the lines, and the two gradient colours are derived from it with
      // ColorUtil.lightColor.
      if (header.getBackground().equals(UIManager.getDefaults().get("TableHeader.background"))) {
        lineColor = theme.getTableHeaderBorderColor();
        from = theme.getTableHeaderBackgroundFrom();
        to = theme.getTableHeaderBackgroundTo();
      } else {
        lineColor = header.getBackground();
        from = ColorUtil.lightColor(lineColor, 30);
        to = ColorUtil.lightColor(from, 60);
      }

      // Paint the gradient over the full bounds of the header
      GradientPainter.fillWithGradient(header, g, from, to, GradientType.Vertical);

      Enumeration enumeration = header.getColumnModel().getColumns();
      int x = 0;
      int i = 0;
      while (enumeration.hasMoreElements()) {
        TableColumn aColumn = (TableColumn) enumeration.nextElement();
        // x is the running right edge, and the line is drawn at x - 1 to stay inside the column:
        // widths 80 and 120 give lines at 79 and 199.
        x = x + aColumn.getWidth();
        g.setColor(lineColor);
        if (isUnderColGroup(header, i, groupProvider)) {
          // Between two columns of the same group the line starts at mid-height instead of at 2.
          g.drawLine(x - 1, header.getHeight() / 2, x - 1, header.getHeight() - 4);
        } else {
          g.drawLine(x - 1, 2, x - 1, header.getHeight() - 4);
        }
        i++;
      }


      g.setColor(lineColor);
      // The bottom border runs along the last pixel row, across the full width.
      g.drawLine(0,header.getHeight()-1,header.getWidth(), header.getHeight()-1);
    }
  }

  /**
   * True only when the column and its right neighbour share the same first group (compared by
   * identity). False for the last column, for a column in no group, and when no provider or no
   * groups exist.
   */
  public static boolean isUnderColGroup(JTableHeader header, int col, ColumnGroupProvider groupProvider) {
    if (groupProvider != null && groupProvider.hasGroupedColumns()) {
      ColumnGroup myGroup = null;
      if (col == header.getColumnModel().getColumnCount() - 1) {
        return false;
      }
      Enumeration e = groupProvider.getColumnGroups(header.getColumnModel().getColumn(col));
      boolean imInGroup = e != null && e.hasMoreElements();
      if (imInGroup) {
        myGroup = (ColumnGroup) e.nextElement();

        e = groupProvider.getColumnGroups(header.getColumnModel().getColumn(col + 1));
        ColumnGroup nextGroup = e == null ? null : (ColumnGroup) e.nextElement();

        return nextGroup == myGroup;
      } else {
        return false;
      }
    } else {
      return false;
    }
  }

}
