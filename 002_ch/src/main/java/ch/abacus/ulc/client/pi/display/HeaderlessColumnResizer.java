/*
 * Mouse listener that registers itself on a table and copies header column resizing inside the
 * table body. Moving the pointer switches the cursor near column borders. A press on a border
 * records the column, start x and width. Dragging sets the width from that start, and releasing
 * ends the resize.
 */
package ch.abacus.ulc.client.pi.display;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

/**
 * Lets the user resize the columns of a table whose header is hidden: the pointer over a column
 * border inside the table shows the resize cursor, and dragging the border changes the width of
 * the column left of it.
 */
class HeaderlessColumnResizer extends MouseAdapter {

	/** How many pixels either side of a border still grab it. */
	private static final int GRIP = 3;

	private final JTable table;
	/**
	 * Non-null only between a press on a border and the following release.
	 */
	private TableColumn resizedColumn;
	private int startX;
	private int startWidth;
	/**
	 * The cursor shown before the resize cursor, put back when the pointer leaves a border.
	 */
	private Cursor otherCursor;

	HeaderlessColumnResizer(JTable table) {
		this.table = table;
		table.addMouseListener(this);
		table.addMouseMotionListener(this);
	}

	/** The column whose right border is at the point, or null. */
	private TableColumn columnAtBorder(Point point) {
		// Running right edge of the columns in view order, starting at the table's left.
		int x = 0;
		// the last column's right border is the table's edge, not a border to drag
		for (int i = 0; i < table.getColumnCount() - 1; i++) {
			TableColumn column = table.getColumnModel().getColumn(i);
			x += column.getWidth();
			// With column widths 100, 80 and 120 the borders are at 100 and 180; any x from 97 to
			// 103 grabs the first column.
			if (Math.abs(point.x - x) <= GRIP) {
				return column;
			}
		}
		return null;
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		boolean atBorder = columnAtBorder(e.getPoint()) != null;
		// The current cursor is checked so it is swapped only when the pointer enters or leaves a
		// border, not on every move.
		boolean showsResize = table.getCursor().getType() == Cursor.E_RESIZE_CURSOR;
		if (atBorder && !showsResize) {
			otherCursor = table.getCursor();
			table.setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
		} else if (!atBorder && showsResize) {
			table.setCursor(otherCursor);
		}
	}

	@Override
	public void mousePressed(MouseEvent e) {
		resizedColumn = columnAtBorder(e.getPoint());
		if (resizedColumn != null) {
			startX = e.getX();
			startWidth = resizedColumn.getWidth();
			// the row under the pointer is not to be selected or edited by this press
			e.consume();
		}
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		if (resizedColumn != null) {
			// The width follows the pointer from the press and never drops below the column's
			// minimum: a start width of 100 at x=300 with the pointer at 340 gives 140.
			int width = Math.max(resizedColumn.getMinWidth(), startWidth + e.getX() - startX);
			// the table gives the width to or takes it from the other columns as for a drag in
			// its header
			JTableHeader header = table.getTableHeader();
			if (header != null) {
				// Tells the table which column is being resized.
				header.setResizingColumn(resizedColumn);
			} else {
				// Without a header there is no resizing column, so the preferred width is set as
				// well.
				resizedColumn.setPreferredWidth(width);
			}
			resizedColumn.setWidth(width);
			// doLayout spreads the change over the other columns according to the table's resize
			// mode.
			table.doLayout();
		}
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		if (resizedColumn != null && table.getTableHeader() != null) {
			// Clears the header's resizing column so later layouts treat all columns alike.
			table.getTableHeader().setResizingColumn(null);
		}
		// Cleared on every release, so a drag that did not start on a border does nothing.
		resizedColumn = null;
	}
}
