/*
 * Renders the header cells of a sortable table with one shared button that shows an arrow on
 * sorted columns. TableRowSorter pushes the model indexes of its sort columns through
 * setPressedColumn and the direction through setAscending, then repaints the header. Each later
 * render converts the view column to a model index and shows an up arrow on sorted columns when
 * ascending, a down arrow when descending, and no icon on the rest.
 */
package ch.abacus.ulc.client.filechooser;

import ch.abacus.icons.IconsFiveByThree;
import ch.abacus.java.OSUtil;
import ch.abacus.ulc.client.UIUtilities;

import java.awt.Component;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 * A class that renders a header for a table that can be sorted.
 *
 */
public class TableSorterHeaderRenderer extends JButton
                              implements TableCellRenderer {
   public static final int NONE = 0, DOWN = 1, UP = 2;

   /**
    * Model column indexes of the current sort keys; one shared direction applies to all of them.
    */
   private int[] sortedColumns;
   private boolean ascending = true;
   private JTable table;

   // The header column on the Mac OS needs a different layout to show the
   // sort arrow.
   private boolean isMac = OSUtil.isMac();

   public TableSorterHeaderRenderer(JTable table) {
       this.table = table;
       sortedColumns = new int[0];
       setMargin(new Insets(0, 0, 0, 0));
       setHorizontalTextPosition(SwingConstants.LEFT);
       // Placeholder icon only; every render call replaces or clears it.
       setIcon(UIUtilities.getIconByID(IconsFiveByThree.ARROW_DOWN));
       
       // On Mac OS the header uses the border of the table header cells.
       if (isMac) {
           setBorder(UIManager.getBorder("TableHeader.cellBorder"));
       }
   }

   public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected,
                                                   boolean hasFocus, int row, int col) {

       // col is a view index here, so the right alignment follows whichever column is shown
       // second, even after columns are moved.
       if (col == 1) {
           setHorizontalAlignment(SwingConstants.RIGHT);
           setMargin(new Insets(0, 0, 0, 6));
       } else {
           setHorizontalAlignment(SwingConstants.LEFT);
           setMargin(new Insets(0, 8, 0, 0));
       }
       boolean isPressed = isPressed(table == null ? col : table.convertColumnIndexToModel(col));
       if (isPressed) {
           if (ascending) {
               setIcon(UIUtilities.getIconByID(IconsFiveByThree.ARROW_UP));
           } else {
               setIcon(UIUtilities.getIconByID(IconsFiveByThree.ARROW_DOWN));
           }
       } else {
           setIcon(null);
       }
       setText( (value == null) ? "" : value.toString() );
       return this;
   }

   private boolean isPressed(int col) {
       for (int i=0; i < sortedColumns.length; i++) {
           if (sortedColumns[i] == col) {
               return true;
           }
       }
       return false;
   }
   
   public void setPressedColumn( int[] cols ) {
       sortedColumns = cols;
   }

   public void setAscending(boolean ascending) {
       this.ascending = ascending;
   }
   
   public JTable getTable() {
       return table;
   }
}
