/*
 * Client-side tree table for the menu that adds type-ahead search, a click rule for the empty
 * space beside titles, and a drag image built from the first dragged cell. setTreeSearch creates
 * or removes a ClientSideTreeSearch, which calls back into doFind. doFind sends the search to the
 * server peer through invokeULC("fireSearchTriggered"), either at once or after mTreeSearchTimeout
 * ms through a single-shot Timer that restarts on each call. The outcome comes back through
 * searchResult and is passed on to the search helper.
 */
package ch.abacus.ulc.client.abamenu.tree;

import ch.abacus.ulc.client.ganttgrid.UIAGanttTable;
import ch.abacus.ulc.client.grid.UIATable;
import ch.abacus.ulc.client.gridtree.ClientBasicTableTree;
import ch.abacus.ulc.client.gridtree.renderer.TreeColumnCellRenderer;

import com.ulcjava.base.client.UIAbstractTable;
import com.ulcjava.base.client.dnd.AbstractDragGestureListener;
import com.ulcjava.base.client.dnd.AbstractDragSourceListener;
import com.ulcjava.base.client.dnd.DragImage;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.annotation.Nullable;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.Timer;
import javax.swing.table.TableCellRenderer;

public class UIAAbamenuTableTree extends ClientBasicTableTree {

	/**
	 * Extra pixels to the right of the title's rendered end that still count as a click on the
	 * title.
	 */
	private static final int CLICK_TOLERANCE = 20;
	private ClientSideTreeSearch mSearch;
	private int mTreeSearchTimeout = 0;

	/**
	 * A non-zero timeout replaces any existing helper, uninstalling the old one first; zero
	 * removes it. This is the popup's idle time, separate from mTreeSearchTimeout.
	 */
	public void setTreeSearch(int timeout) {
		if (timeout != 0) {
			if (mSearch != null) {
				mSearch.uninstall();
			}
			mSearch = new ClientSideTreeSearch(this, timeout);
			mSearch.install();
		} else {
			if (mSearch != null) {
				mSearch.uninstall();
				mSearch = null;
			}
		}
	}

	public void searchResult(boolean found) {
		if (mSearch != null) {
			mSearch.searchResult(found);
		}
	}


	/**
	 * Debounce delay for finds; it is read only when findTimer is first created in doFind, so a
	 * later change does not reach an existing timer.
	 */
	public void setTreeSearchTimeout(int timeout) {
		mTreeSearchTimeout = timeout;
	}

	private Timer findTimer;

	/**
	 * One shared listener: each doFind overwrites its text and direction, so a pending delayed
	 * find sends whatever was set last.
	 */
	private SearchActionListener searchActionListener = new SearchActionListener();

	private class SearchActionListener implements ActionListener {

		private String text;
		private int dir;
		public SearchActionListener() {
		}
		public void setText(String text) {
			this.text = text;
		}
		public void setDir(int dir) {
			this.dir = dir;
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			// Sends the text and the direction code (boxed as an Integer) to the server-side peer.
			invokeULC("fireSearchTriggered", new Object[] {text, dir});
		}
	}

	void doFind(String text, int dir, boolean delay) {
		searchActionListener.setText(text);
		searchActionListener.setDir(dir);
		if (delay) {
			if (findTimer == null) {
				// Not repeating, and restart resets the countdown: with 300 ms and calls at 0, 100
				// and 250 ms, one request goes out at 550 ms with the last text.
				findTimer = new Timer(mTreeSearchTimeout, searchActionListener);
				findTimer.setRepeats(false);
			}
			findTimer.restart();
		} else {
			// The immediate path calls the listener directly with a null event, which
			// actionPerformed does not read.
			searchActionListener.actionPerformed(null);
		}
	}

	/**
	 * Cancels a pending delayed find; called from ClientSideTreeSearch.clearAndHide.
	 */
	void stopSearchTimer() {
		if (findTimer != null) {
			findTimer.stop();
		}
	}

	@Override
	protected Object createBasicObject(Object[] arguments) {
		// The subclass supplies the empty-area click rule and the nested viewport lookup below.
		AbamenuTableTree table = new AbamenuTableTree();
		init(table);
		return table;
	}

	/**
	 * Delegates to the basic table, whose getViewport override looks for a viewport six parents
	 * up.
	 */
	public JViewport getViewport() {
		return getBasicTable().getViewport();
	}

	public class AbamenuTableTree extends AbaBasicGridTree {

		public AbamenuTableTree() {
			super();
		}

		@Override
		protected void processMouseEvent(MouseEvent event) {
			if (!mouseConsumeEmptyArea(event)) {
				super.processMouseEvent(event);
			}
		}

		@Override
		protected boolean mouseConsumedByLevelRenderer(MouseEvent mouseEvent) {
			// In this table the level renderer never consumes mouse events.
			return false;
		}

		/**
		 * Applies only to a left-button press in column 0 on a cell rendered by a TreeColumnPanel.
		 * A press at x 200, with the inner component at x 40 and 120 wide (limit 180), is outside
		 * the title, so it focuses the table, selects row 0 and consumes the event so normal
		 * processing is skipped.
		 */
		private boolean mouseConsumeEmptyArea(MouseEvent event) {
			// If the click is not on the Title: consume the event
			if (event.getID() == MouseEvent.MOUSE_PRESSED && columnAtPoint(event.getPoint()) == 0 && event.getButton() == MouseEvent.BUTTON1) {
				Point pressedPoint = event.getPoint();
				int pressedRow = rowAtPoint(pressedPoint);
				int pressedCol = columnAtPoint(pressedPoint);
				if (pressedCol > -1 && pressedRow > -1) {
					// The renderer is asked with selected and focus set to false, only to read its
					// layout.
					Component rendComp = getCellRenderer(pressedRow, pressedCol).getTableCellRendererComponent(this, getValueAt(pressedRow, pressedCol), false,
							false, pressedRow, pressedCol);
					if (rendComp instanceof TreeColumnCellRenderer.TreeColumnPanel) {
						JComponent renderingComponent = ((TreeColumnCellRenderer.TreeColumnPanel) rendComp).getOriginalRendererComponent();
						int titleWidth = renderingComponent.getPreferredSize().width + renderingComponent.getLocation().x + CLICK_TOLERANCE;
						boolean isTitleClick = pressedPoint.x <= titleWidth;
						if (!isTitleClick) {
							requestFocus();
							setRowSelectionInterval(0, 0);
							event.consume();
							return true;
						}
					}
				}
			}
			return false;
		}

		@Override
		public JViewport getViewport() {
			// Matches only when exactly five JPanels lie between the table and the viewport; any
			// other nesting falls back to the base lookup.
			if (getParent() instanceof JPanel && getParent().getParent() instanceof JPanel && getParent().getParent().getParent() instanceof JPanel
					&& getParent().getParent().getParent().getParent() instanceof JPanel
					&& getParent().getParent().getParent().getParent().getParent() instanceof JPanel
					&& getParent().getParent().getParent().getParent().getParent().getParent() instanceof JViewport) {
				return (JViewport) getParent().getParent().getParent().getParent().getParent().getParent();
			}
			return super.getViewport();
		}
	}

	@Override
	protected AbstractDragGestureListener createDragGestureListener(AbstractDragSourceListener dragSourceListener) {
		return new MyGanttTableDragGestureListener(this, dragSourceListener);
	}

	private class MyGanttTableDragGestureListener extends UIAGanttTable.GanttTableDragGestureListener {

		public MyGanttTableDragGestureListener(UIATable table, AbstractDragSourceListener dragSourceListener) {
			super(table, dragSourceListener);
		}

		@Override
		@Nullable
		protected DragImage createDragImage(Point dragOrigin) {
			// Only the first drag cell is rendered into the image.
			UIAbstractTable.Cell[] cellsForDragImage = UIAAbamenuTableTree.getCellsForDragImage(UIAAbamenuTableTree.this.getTable());
			if (cellsForDragImage != null && cellsForDragImage.length > 0) {
				UIAbstractTable.Cell cell = cellsForDragImage[0];
				final int row = cell.getRow();
				final int column = cell.getColumn();

				TableCellRenderer renderer = UIAAbamenuTableTree.this.getTable().getCellRenderer(row, column);
				Component component = renderer.getTableCellRendererComponent(UIAAbamenuTableTree.this.getTable(),
						UIAAbamenuTableTree.this.getTable().getValueAt(row, column), true, true, row, column);
				// Sized to the renderer component's current bounds and returned with a (0,0)
				// offset from the drag point.
				BufferedImage image = new BufferedImage(component.getWidth(), component.getHeight(), BufferedImage.TYPE_INT_ARGB_PRE);
				Graphics graphics = image.getGraphics();
				component.paint(graphics);
				return new DragImage(image, new Point(0, 0));
			}
			// With no cells to render, the Gantt table's default drag image is used.
			return super.createDragImage(dragOrigin);
		}
	}
}
