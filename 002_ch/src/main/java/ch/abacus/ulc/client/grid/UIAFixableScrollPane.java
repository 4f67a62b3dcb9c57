/*
 * Wraps a table that has fixed columns, together with its header, in panels that each carry a west
 * offset strip of equal width. This lets the header and the rows be shifted together by
 * setFixOffset. setViewportView decides whether the wrapped layout is used and sets the flag that
 * setColumnHeaderView and the viewport read. In that mode the viewport switches to simple
 * scrolling for horizontal moves, and the header paints a grid-colored line after the last fixed
 * column. ContentPanel passes every Scrollable query to the wrapped table, so scrolling behaves as
 * if the table were the view.
 */
package ch.abacus.ulc.client.grid;

import ch.abacus.ulc.client.UIAScrollPane;

import com.ulcjava.base.client.UIScrollPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.Scrollable;

/**
 * UIScrollPane with support for freezePanes.
 * Allows scrolling through columns.
 */
public class UIAFixableScrollPane extends UIAScrollPane {
	
	@Override
	protected Object createBasicObject(Object[] arguments) {
		return new FixableScrollPane();
	}
	
	
	/**
	 * <b>basic class archetype</b> for the Swing scroll pane class that
	 * wraps a table with fixed columns and its column header together with
	 * offset components of adjustable width.
	 */
	protected class FixableScrollPane extends UIScrollPane.BasicScrollPane {
		
		/**
		 * Must be set before setColumnHeaderView runs, because that method and FixableViewport
		 * branch on it.
		 */
		private boolean isFixable = false;
		private final JPanel headerPane, headerOffsetComponent;
		private final JPanel contentPane, contentOffsetComponent;

		private final JPanel tableFlowContainer;
		
		/**
		 * Width of both offset strips, also used by HeaderPanel to place the separator line.
		 */
		int offset = 0;
		
		public FixableScrollPane() {
			super(UIAFixableScrollPane.this);
			this.headerPane = new HeaderPanel(new BorderLayout());
			this.headerOffsetComponent = new JPanel();
			Dimension minDim = new Dimension(0, 0);
			headerOffsetComponent.setMinimumSize(minDim);
			headerOffsetComponent.setPreferredSize(minDim);

			this.contentPane = new ContentPanel(new BorderLayout());
			this.contentOffsetComponent = new JPanel();
			contentOffsetComponent.setMinimumSize(minDim);
			contentOffsetComponent.setPreferredSize(minDim);
			
			this.tableFlowContainer = new JPanel(new BorderLayout());
		}

		@Override
		public void setViewportView(Component view) {
			// The wrapped layout is used only for a FixableBasicTable with at least one fixed
			// column; any other view goes straight to the viewport.
			this.isFixable = view instanceof UIATable.FixableBasicTable && ((UIATable.FixableBasicTable)view).getFixedColumns() > 0;
			if (this.isFixable) {
				// Flatten hierarchy
				if (view.getParent() != null) {
					view.getParent().remove(view);
				}
				// ContentPanel and HeaderPanel find the table as child 0 of tableFlowContainer, so
				// it must hold only the table.
				tableFlowContainer.removeAll();
				tableFlowContainer.add(view);
				// Setup content
				contentPane.removeAll();
				contentPane.add(tableFlowContainer, BorderLayout.CENTER);
				contentPane.add(contentOffsetComponent, BorderLayout.WEST);
				// Child 0 of contentPane is tableFlowContainer, which ContentPanel.getTable relies
				// on.
				super.setViewportView(contentPane);
				// Setup column header
				setColumnHeaderView(((JTable)view).getTableHeader());
				((UIATable.FixableBasicTable)view).installFixedColumns();
			} else {
				// A fixable table without fixed columns is set directly and has its fixed column
				// handling uninstalled.
				if(view instanceof UIATable.FixableBasicTable) {
					((UIATable.FixableBasicTable)view).uninstallFixedColumns();
				}
				super.setViewportView(view);
			}
		}

		@Override
		public void setColumnHeaderView(Component view) {
			if (this.isFixable) {
				// In fixable mode a null header removes the column header without touching the
				// wrapping header panel.
				if (view == null) {
					super.setColumnHeaderView(null);
					return;
				}
				
				// Setup table header
				headerPane.removeAll();
				headerPane.add(view, BorderLayout.CENTER);
				headerPane.add(headerOffsetComponent, BorderLayout.WEST);
				super.setColumnHeaderView(headerPane);
			} else {
		        super.setColumnHeaderView(view);
			}
		}
		
		@Override
		protected JViewport createViewport() {
			return new FixableViewport();
		}
		
		/**
		 * Viewport that applies horizontal position changes of a fixable
		 * table in simple scroll mode.
		 */
		public class FixableViewport extends JViewport {
			@Override
			public void setViewPosition(Point p) {
				// Vertical scrolling and unchanged x keep the normal scroll mode; only horizontal
				// moves in fixable mode take the other branch.
				if (!isFixable || p.x == getViewPosition().x) {
					// Scroll normally if not fixable or same x position.
					super.setViewPosition(p);
				} else {
					// Temporarily switch to simple scroll mode, then restore the original mode.
					int originScrollMode = getScrollMode();
					// Simple scroll mode repaints the whole view instead of copying pixels, and
					// the previous mode is restored after the move.
					setScrollMode(SIMPLE_SCROLL_MODE);
					super.setViewPosition(p);
					setScrollMode(originScrollMode);
				}
			}
		}
		
		/**
		 * Minimum, preferred and maximum widths all equal the offset, so BorderLayout gives both
		 * west strips exactly that width and the header and the rows stay aligned.
		 */
		public void setFixOffset(int offset) {
			this.offset = offset;
			Dimension min = new Dimension(offset, 0);
			Dimension max = new Dimension(offset, Integer.MAX_VALUE);
			headerOffsetComponent.setMinimumSize(min);
			headerOffsetComponent.setMaximumSize(max);
			headerOffsetComponent.setPreferredSize(min);
			contentOffsetComponent.setMinimumSize(min);
			contentOffsetComponent.setMaximumSize(max);
			contentOffsetComponent.setPreferredSize(min);
		}
		
		private class HeaderPanel extends JPanel {
		
			private HeaderPanel(LayoutManager layout) {
				super(layout);
			}
			
			@Override
			public void paint(Graphics g) {
				super.paint(g);
				// Draw column separator line
				UIATable.FixableBasicTable table = (UIATable.FixableBasicTable) tableFlowContainer.getComponent(0);
				// With offset 30 and fixed columns 50 and 70 wide, the last fixed cell has x 50
				// and width 70, so the line is drawn at 30 + 120 - 2 = 148.
				Rectangle tmp = table.getCellRect(0, table.getFixedColumns() - 1, true);
				int x = offset + tmp.x + tmp.width - 2;
				Color oldColor = g.getColor();
				g.setColor(table.getGridColor());
				g.drawLine(x, 0, x, getPreferredSize().height);
				g.setColor(oldColor);
			}
		}
		
	}
	
	private static class ContentPanel extends JPanel implements Scrollable {
		
		private ContentPanel(LayoutManager layout) {
			super(layout);
		}
		
		@Override
		public Dimension getPreferredScrollableViewportSize() {
			return getTable().getPreferredScrollableViewportSize();
		}

		@Override
		public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
			return getTable().getScrollableUnitIncrement(visibleRect, orientation, direction);
		}

		@Override
		public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
			return getTable().getScrollableBlockIncrement(visibleRect, orientation, direction);
		}

		@Override
		public boolean getScrollableTracksViewportWidth() {
			return getTable().getScrollableTracksViewportWidth();
		}

		@Override
		public boolean getScrollableTracksViewportHeight() {
			return getTable().getScrollableTracksViewportHeight();
		}
		
		private Scrollable getTable() {
			// Reaches the table as child 0 of child 0, which is tableFlowContainer in the layout
			// built by setViewportView.
			return (Scrollable) ((JPanel)getComponent(0)).getComponent(0);
		}
		
	}

}
