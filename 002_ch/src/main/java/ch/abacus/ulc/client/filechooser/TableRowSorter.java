package ch.abacus.ulc.client.filechooser;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * A row sorter of a table model acting as a model itself. It sorts the
 * shown rows but don't change the original model.
 * 
 */
public class TableRowSorter extends AbstractTableModel
                    implements TableModelListener, TableViewInterface {
    /**
     * The original indexes of the rows of the model as they are currently
     * sorted. So the model will use the indexes in this array to exchange them
     * and so to order his rows.
     */
    private int[] mIndexes;

    /**
     * A sorted list of integers, each of which represents the original index of a column
     * of the model that is to be sorted on.
     */
    private ArrayList<Integer> mSortingColumns = new ArrayList<Integer>();

    /**
     * A flag that determines whether the sorting should be descending or ascending
     */
    private boolean mAscending = true;

    /**
     * The renderer responsible for the drawing the column header.
     */
    private TableSorterHeaderRenderer mRenderer;

    /**
     * The table we're sorting.
     */
    private JTable mTableView;

    /**
     * The model we're sorting.
     */
    protected TableModel mModel;

    /**
     * Initialises the variables to default value.
     */
    public TableRowSorter() {
        // An empty index array makes keyTyped and updateDelete return early until a model is set.
        mIndexes = new int[0]; // For consistency.
    }

    /**
     * Sets the model we're sorting.
     * @param model the model to use by this sorter.
     */
    public TableRowSorter(TableModel model) {
        // Registers this sorter as a listener of the model and starts with the unsorted identity
        // order.
        setModel(model);
    }

    /**
     * Compares the values of two rows in the specified column. In the event that
     * one of the values is null, we say the row with the non null value is
     * bigger. If both are null, they are equal.
     * @param row1 first row to compare.
     * @param row2 second row to compare.
     * @param column the column whose values are compared.
     * @return 0 if equal, a negative value if the first is lesser than the second, else a positive value.
     */
    private int compareRowsByColumn(int row1, int row2, int column) {
            // row1 and row2 are model rows taken from mIndexes, not view rows. Nulls sort first in
            // ascending order and last in descending, since compare() negates the result.
            TableModel data = mModel;

            // Check for nulls.
            Object o1 = data.getValueAt(row1, column);
            Object o2 = data.getValueAt(row2, column);

            // If both values are null, return 0.
            if (o1 == null && o2 == null) {
                return 0;
            }else if (o1 == null) { // Define null less than everything.
                return -1;
            } else if (o2 == null) {
                return 1;
            }

            // Values which are not Comparable fall back to a comparison of
            // booleans or of their string representation.
            try {
                // Values that are not Comparable, and Comparable values whose compareTo rejects
                // the other argument's type, throw ClassCastException and fall through to the code
                // below.
                return ((Comparable) o1).compareTo(o2);
            } catch (ClassCastException e) {
                if (o1.getClass() == Boolean.class) {
                    final boolean b1 = (Boolean) o1,
                            b2 = (Boolean) o2;
                    // true is greater than false
                    if (b1 == b2) {
                        return 0;
                    } else if (b1) {
                        return 1;
                    } else {
                        return -1;
                    }
                } else {
                    // Lexicographic by UTF-16 code unit and case-sensitive, so "B" sorts before
                    // "a" and "10" before "9".
                    return (o1.toString().compareTo(o2.toString()));
                }
            }
    }

    /**
     * Uses the compareRowsByColumn() method to sort rows over several column. If
     * the rows can be sorted on one of the columns in the list, the user-set order
     * (ascending or descending) will be used to return true or false. That is, a row
     * whose value is lesser than another will be placed in front of it in ascending
     * order, otherwise, it will be placed behind.
     *
     */
    private int compare(int row1, int row2) {
        // Columns are tried in the order they were added, and the first non-zero result decides.
        // The one direction flag applies to every column, so descending reverses all keys, not
        // only the last one.
        for(Integer column : mSortingColumns) {
            int result = compareRowsByColumn(row1, row2, column);
            if(result != 0) {
                /* return 0 for same value, -1 if row1 is lesser than row2 */
                return mAscending ? result : -result;
            }
        }
        // Rows equal on all keys return 0. shuttlesort then takes the left element, so tied rows
        // keep their previous relative order.
        return 0;
    }

    /**
     * Sets up a new mIndexes of correct size if necessary.
     */
    private void reallocateIndexes() {
        // Resets to the identity order and drops the current sort. Nothing here sorts again, so
        // rows show in model order until sort() runs.
        int rowCount = mModel.getRowCount();
        /* Set up a new mIndexes of the correct size */
        mIndexes = new int[rowCount];
        for (int row = 0; row < rowCount; row++) {
            mIndexes[row] = row;
        }
    }

    /**
     * Updates the model when something happens. Simply passes the event along.
     */
    public void tableChanged(TableModelEvent e) {
        // Updated values keep the row ordering, simply pass the event along.
        if (e.getType() == TableModelEvent.UPDATE && mIndexes.length == mModel.getRowCount()) {
            // The row count is unchanged, so the mapping stays valid. Edited values may be out of
            // order until the next sort.
            fireTableChanged(e);
            return;
        } else if (e.getType() == TableModelEvent.DELETE) {
            // The indexes have to be updated if some elements are deleted.
            updateDelete(e);
        } else {
            // Covers INSERT, UPDATE with a changed row count and every other event type: the array is resized to the new row count,
            // and the display falls back to model order.
            reallocateIndexes();
            fireTableChanged(e);
        }
    }

    /**
     * Resynchronises the index array with the model's row count without sorting or firing an
     * event.
     */
    public void updateModel() {
        reallocateIndexes();
    }

    /**
     * Updates the row ordering and the row selection after rows have been deleted.
     */
    private void updateDelete(TableModelEvent e) {
        // With nothing to remap, the event is not forwarded either.
        if (mIndexes.length == 0) {
            return;
        }
        // The event's first and last rows are read as positions in mIndexes, before the array is
        // replaced.
        final int unsortedStart = e.getFirstRow();
        final int unsortedEnd = e.getLastRow();
        // copy, since the sorted indexes can be subject to changes
        int start = mIndexes[unsortedStart];
        int end = mIndexes[unsortedEnd];
        // Under a descending order the mapped end can be below the mapped start. The swap keeps
        // start <= end for the range arithmetic below.
        if (end < start) {
            // swap
            int tmp = start;
            start = end;
            end = tmp;
        }
        int unsortedStart_ = unsortedStart;
        int unsortedEnd_ = unsortedEnd;
        if (unsortedEnd_ < unsortedStart_) {
            // swap
            int tmp = unsortedStart_;
            unsortedStart_ = unsortedEnd_;
            unsortedEnd_ = tmp;
        }
        // save to row selection
        final int[] selectedIndexes = mTableView.getSelectedRows();
        // update model
        fireTableChanged(e);
        // update row ordering
        final int[] newindexes = new int[mIndexes.length - (unsortedEnd_ - unsortedStart_ + 1)];
        // The selection was read before fireTableChanged, because the table adjusts its selection
        // on that event. The new array is shorter by the number of deleted rows: 10 rows with rows
        // 3..5 deleted leave 7 entries.
        int count = 0;
        for (int i=0; i < newindexes.length; i++) {
            while (mIndexes[count] >= start && mIndexes[count] <= end) {
                count++;
            }
            int newIndex = mIndexes[count++];
            // Model indexes above the deleted block move down by its size. With start 3 and end 5,
            // model row 8 becomes 5.
            if (newIndex > start) {
                newIndex -= end - start + 1;
            }
            newindexes[i] = newIndex;
        }
        mIndexes = newindexes;
        //restore the row selection
        mTableView.clearSelection();
        // Selected rows inside the deleted block are dropped. Rows above it shift down by the
        // block size, and any that fall outside the new row count are skipped.
        for (int i=0; i < selectedIndexes.length; i++) {
            if (selectedIndexes[i] < start || selectedIndexes[i] > end) {
                if (selectedIndexes[i] > start) {
                    selectedIndexes[i] -= end - start + 1;
                }
                if (selectedIndexes[i] >= 0 && selectedIndexes[i] < mModel.getRowCount()) {
                    mTableView.addRowSelectionInterval(selectedIndexes[i], selectedIndexes[i]);
                }
            }
        }
    }


    /**
     * Only logs the mismatch; it neither resizes nor sorts, so later lookups can still go out of
     * bounds.
     */
    private void checkModel() {
        if (mIndexes.length != mModel.getRowCount()) {
            System.err.println("Sorter not informed of a change in model.\nModel has: " + mIndexes.length + " and table has: " + mModel.getRowCount() + " items");
            System.err.println("** Make sure you are calling table model updates from the AWTThread using SwingUtilities.invokeLater");
        }
    }

    /**
     * Sorts the model itself by sorting the indexes array of this instance. The
     * model uses these indexes to de facto sort its rows.
     *
     * It takes any instance of the compareTo method that has been defined
     * for those objects.
    * @see #compare(int, int)
    * @see #compareRowsByColumn(int, int, int)
    */
    public void sort() {
        checkModel();
        // The scratch copy must start with the same contents: ranges shorter than 2 are never
        // written, so both arrays must already agree there. The result ends up in mIndexes.
        shuttlesort(mIndexes.clone(), mIndexes, 0, mIndexes.length);
    }

    /**
     * A merge sort which shuttles the values between the two arrays. It
     * requires twice the space of an in-place algorithm.
     *
     * @param from the array to read the values from.
     * @param to the array to write the sorted values to.
     * @param low the first index of the range to sort.
     * @param high the index after the last one of the range to sort.
     */
    private void shuttlesort(int from[], int to[], int low, int high) {
        if (high - low < 2) {
            return;
        }
        int middle = (low + high) / 2;
        // Each call writes into its own 'to', which is this level's 'from', so both halves come
        // back sorted in 'from'.
        shuttlesort(to, from, low, middle); // Sort [low..middle)
        shuttlesort(to, from, middle, high); // Sort [middle..high)
        int p = low;
        int q = middle;
        // Shortcut for ranges of 4 or more. If the last element of the left half is not greater
        // than the first of the right, the range is already ordered. Example: [1,3 | 4,7].
        if (high - low >= 4 && compare(from[middle - 1], from[middle]) <= 0) {
            /* If the two sorted sub parts of array are already in the good order,
             * simply copy it to the other array.
             */
            System.arraycopy(from, low, to, low, high - low);
            return;
        }
        for (int i = low; i < high; i++) {
            // On ties the left half wins, which keeps the sort stable. q >= high means the right
            // half is exhausted.
            if (q >= high || (p < middle && compare(from[p], from[q]) <= 0)) {
                to[i] = from[p++];
            } else {
                to[i] = from[q++];
            }
        }
    }

    /**
     * Gets the value for the specified row and column from the model that
     * is sorted by this sorter.
     * @param row
     * @param column
     * @return
     */
    public Object getValueAt(int row, int column) {
        checkModel();
        // Rows beyond the index array, for example after the model grew without an event, read as
        // null.
        if (row >= mIndexes.length) {
            return null;
        }
        return mModel.getValueAt(mIndexes[row], column);
    }

    /**
     * Sets the value for the specified row and column to the value
     * in the internal model.
     * @param aValue
     * @param row
     * @param column
     */
    public void setValueAt(Object aValue, int row, int column) {
        checkModel();
        // Unlike getValueAt, there is no bounds guard here.
        mModel.setValueAt(aValue, mIndexes[row], column);
    }


    /**
     * Sorts models rows depending on values of column.
     * @param column the column to use in sorting the values, ascending order
     * will be used by default.
     */
    public void sortByColumn(int column) {
        sortByColumn(column, true);
    }

    /**
     * Sorts models rows depending on values of column.
     * @param column the column to use in sorting the values.
     * @param ascending if <code>true</code>, ascending order will be used for
     * sorting.
     */
    public void sortByColumn(int column, boolean ascending) {
        // Replaces all sort keys with this single column.
        mAscending = ascending;
        mSortingColumns.clear();            // get rid of old indexes

        mSortingColumns.add(column);               // use the defined column
        sort();                             // sort the model
        // mRenderer and mTableView are both set only in addMouseListenerToHeaderInTable, so the
        // header is repainted only after that call.
        if( mRenderer != null ) {
            mRenderer.setPressedColumn( getSortedColumns() );
            mRenderer.setAscending(mAscending);
            mTableView.getTableHeader().repaint();
        }

        /* Raise a TableModelEvent.UPDATE event. */
        fireTableChanged(new TableModelEvent(this));
    }

    /**
     * Adds an additional column to sort models rows over. Values in a row
     * will be compared on the given column only if there is a tie between
     * it and the comparison in the previous column(s).
     * @param column the column to use in sorting the values.
     * @param ascending if <code>true</code>, ascending order will be used for
     * sorting.
     */
    public void addSortedColumn(int column, boolean ascending) {
        // The shared direction flag also flips the columns added earlier. Adding a column that is
        // already present appends a duplicate that can never decide a comparison.
        mAscending = ascending;

        mSortingColumns.add(column);               // add the new column
        sort();                             // sort the model
        if( mRenderer != null ) {
            mRenderer.setPressedColumn( getSortedColumns() );
            mRenderer.setAscending(mAscending);
            mTableView.getTableHeader().repaint();
        }

        /* Raise a TableModelEvent.UPDATE event. */
        fireTableChanged(new TableModelEvent(this));
    }


    /**
     * Returns an array of integers determining the indices of the
     * columns that will be used to sort values in this table.
     */
    public int[] getSortedColumns() {
        // A fresh copy each call, so the renderer keeps the array it was given.
        int[] columns = new int[mSortingColumns.size()];
        for(int i=0; i < columns.length; i++) {
            columns[i] = mSortingColumns.get(i);
        }
        return columns;
    }


    /**
     * Returns <code>true</code> is the values in the columns returned
     * by the getSortedColumns() are sorted in ascending order.
     *
     */
    public boolean isAscending() {
        return mAscending;
    }

    /**
     * Adds a mouse listener for sorting to the table header.
     *
     * This methods adds a <code>TableSorterHeaderRenderer</code> in every
     * column and a <code>MouseInputListener</code> to the table header,
     * which is responsible of the sorting of the table. Finally the table
     * is sorted ascending by the first column.
     *
     * @param table the JTable that contains the JTableHeader.
     */
    public void addMouseListenerToHeaderInTable(final JTable table) {
        // Must run before any DELETE event arrives, because updateDelete uses mTableView. Only
        // columns present now get the sorting header renderer.
        mTableView = table;
        mRenderer = new TableSorterHeaderRenderer(table);
        TableColumnModel model = table.getColumnModel();
        for (int i = 0; i < table.getColumnCount(); i++) {
            model.getColumn(i).setHeaderRenderer(mRenderer);
        }
        mTableView.setColumnSelectionAllowed(false);

        /* Get the original table header. */
        JTableHeader th = mTableView.getTableHeader();

        /* Add the listener for sorting to the table header. */
        th.addMouseListener(new MouseInputListener(this));

        // Column 0 is a model index.
        sortByColumn(0, true);
    }

    /**
     * Adds a keyboard listener to the table for supporting text search.
     * @param table
     */
    public void addKeyListenerToTable(JTable table) {
        table.addKeyListener(new KeyInputListener());
    }

    /**
     * @return Returns the number of rows.
     */
    public int getRowCount() {
        // Only the two count methods tolerate a missing model; the other delegating methods assume
        // one is set.
        return (mModel == null) ? 0 : mModel.getRowCount();
    }

    /**
     * @return Returns the number of columns.
     */
    public int getColumnCount() {
        return (mModel == null) ? 0 : mModel.getColumnCount();
    }

    /**
     * @param columnIndex column to get the name of.
     * @return Returns the column name.
     */
    public String getColumnName(int columnIndex) {
        return mModel.getColumnName(columnIndex);
    }

    /**
     * @param columnIndex the column of which the class is requested.
     * @return The class of the column.
     */
    public Class<?> getColumnClass(int columnIndex) {
        return mModel.getColumnClass(columnIndex);
    }

    /**
     * @param rowIndex index of the row with the cell for which the cellEditable
     * flag is requested.
     * @param columnIndex index of the column with the cell for which the
     * cellEditable flag is requested.
     * @return boolean value of whether the cell value can be edited.
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return mModel.isCellEditable(mIndexes[rowIndex], columnIndex);
    }

    // helper class employed as a key listener
    private class KeyInputListener extends KeyAdapter {
        /**
         * Kept across keystrokes to build a type-ahead prefix.
         */
        private long lastTime = 0;
        private String start = "";

        private boolean cellStartsWith(int row, int column) {
            Object value = getValueAt(row, column);
            return value != null && value.toString().toLowerCase().startsWith(start);
        }

        public void keyTyped(KeyEvent event) {
            if (mIndexes.length == 0) {
                return;
            }
            // Only plain keys and Shift alone start a search; Ctrl or Alt combinations are
            // ignored.
            if (event.getModifiers() != 0) {
                if (event.getModifiers() != KeyEvent.SHIFT_MASK) {
                    return;
                }
            }
            int next;
            final JTable sourceTable = ((JTable)event.getSource());

            // Keys typed within 800 ms extend the prefix: "d" then "o" searches "do". next = 0
            // lets the current row match, since it already matched the shorter prefix.
            if ((System.currentTimeMillis() - lastTime) < 800) {
                // typing fast enough, continue chain search
                start = start + event.getKeyChar();
                next = 0;
            } else {
                // new single search
                start = Character.toString(event.getKeyChar());
                next = 1;            // search for only one letter, not the current row
            }
            // Both the prefix and the cell text are lowercased, so the match ignores case.
            start = start.toLowerCase();
            lastTime = System.currentTimeMillis();

            // Without a selection the search starts at row 0 of column 0.
            int column = sourceTable.getSelectedColumn();
            if (column < 0) {
                column = 0;
            }
            int row = sourceTable.getSelectedRow();
            if (row < 0) {
                row = 0;
            }
            // Wraps around: first from after the start row to the end, then from the top up to the
            // row before it.
            for (int i = row + next; i < sourceTable.getRowCount(); i++) {
                if (cellStartsWith(i, column)) {
                    sourceTable.clearSelection();
                    sourceTable.changeSelection(i, column, false, false);
                    return;
                }
            }
            for (int i = 0; i < row; i++) {
                if (cellStartsWith(i, column)) {
                    sourceTable.clearSelection();
                    sourceTable.changeSelection(i, column, false, false);
                    return;
                }
            }
            // A failed multi-character prefix retries with the last key alone. If "ab" finds
            // nothing, "b" is searched.
            if (start.length() > 1) {
                // no entry found, start new search
                start = Character.toString(event.getKeyChar());
                next = 1;
                for (int i = row + next; i < sourceTable.getRowCount(); i++) {
                    if (cellStartsWith(i, column)) {
                        sourceTable.clearSelection();
                        sourceTable.changeSelection(i, column, false, false);
                        return;
                    }
                }
                for (int i = 0; i < row; i++) {
                    if (cellStartsWith(i, column)) {
                        sourceTable.clearSelection();
                        sourceTable.changeSelection(i, column, false, false);
                        return;
                    }
                }
            }
        }
    }

    /** A class that handles the click on the header and forwards it to the
        <code>TableRowSorter</code> class. */
    private static class MouseInputListener extends MouseAdapter {
        private TableRowSorter sorter;

        /**
         * Initialises this instance of <code>MouseInputListener</code>
         * class with the given <code>TableRowSorter</code> instance.
         */
        public MouseInputListener(TableRowSorter sorter) {
            this.sorter = sorter;
        }

        /**
         * Handles a single click on any column of the table header, ie. with the
         * following behaviour:
         *  <ul>
         *    <li> If a column is clicked, the rows will be sorted by that column
         *         in ascending order, or in descending order if the rows are
         *         already sorted ascending by that column.
         *    <li> If SHIFT is held down, the rows will be sorted in descending
         *         order.
         *    <li> If CTRL is held down, the column is added to the sorted
         *         columns, so the values in a row will be compared according
         *         to this column only if the values are equal for the previous
         *         columns.
         *  </ul>
         * @param e the <code>MouseEvent</code> received.
         */
        public void mouseClicked(MouseEvent e) {
            final TableColumnModel columnModel = sorter.mTableView.getColumnModel();
            final int viewColumn = columnModel.getColumnIndexAtX(e.getX());
            // getColumnIndexAtX gives -1 outside all columns and the conversion keeps it, hence
            // the check. Sort keys are model columns, so moving view columns does not change them.
            final int column = sorter.mTableView.convertColumnIndexToModel(viewColumn);
            if (e.getClickCount() == 1 && column != -1) {
                boolean decending = e.isShiftDown();
                if(e.isControlDown()) {
                   // Ascending unless Shift is held. Clicking a column already sorted ascending
                   // switches it to descending, so repeated clicks alternate.
                   sorter.addSortedColumn(column, !decending && (!sorter.mAscending || !sorter.mSortingColumns.contains(column)));
                } else {
                   sorter.sortByColumn(column, !decending && (!sorter.mAscending || !sorter.mSortingColumns.contains(new Integer(column))));
                }
            }
        }
    }

    /**
     * Maps a view row to its model row. There is no bounds check.
     */
    public int getOriginalIndex(int localIndex) {
        return mIndexes[localIndex];
    }
    
    /**
     * Inverse of getOriginalIndex by linear scan. Returns -1 for a model row not in the array.
     */
    public int getSortIndex(int index) {
    	for(int i=0; i < mIndexes.length; i++)
    		if(mIndexes[i] == index)
    			return i;
    	return -1;
    }

    public TableModel getModel() {
        return mModel;
    }

    /**
     * Detaches from the previous model so its events stop arriving. Resets to identity order
     * without sorting or firing an event.
     */
    public void setModel(TableModel model) {
        if (mModel != null) {
        	mModel.removeTableModelListener(this);
        }
        mModel = model;
        mModel.addTableModelListener(this);
        reallocateIndexes();
    }
} /* TableRowSorter */
