package ch.abacus.ulc.client.grid.util;

import ch.abacus.ulc.client.grid.UIATable;

import com.ulcjava.base.client.dnd.DataFlavor;
import com.ulcjava.base.client.dnd.IDnDData;

import java.awt.Graphics;
import java.awt.IllegalComponentStateException;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DragSourceMotionListener;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;

import javax.swing.SwingUtilities;

/**
 * 
 * Handles the activity of a grid to show drag and drop feedback positions.
 * Only active if {@link UIATable#isDragExtendedEnabled()} is set.
 * 
 */
public class DnDExtendedHandler extends MouseAdapter implements ComponentListener, DragSourceMotionListener, DragSourceListener
{

	/**
	 * Never reset to null here, so it keeps pointing at the last table the drag hovered over.
	 */
	static DnDExtendedHandler lastActiveHandler; // static since there can be multiple table but only one active - means hovering over
	private Point lastPosition = null;
	private Point lastKnownScreenLocation;
    /**
     * -1 in these three fields means no row or no line.
     */
    private int insertBeforeRow = -1;
    private int insertRow = -1;
    private int paintDragLineAt = -1;
    private boolean isDragging = false;
    private boolean paintDragging = false;
    private UIATable table;
    private UIATable.AbaBasicTable basicTable;
    private boolean onlyPaintOnMove;
    private long lastUpdateTime;

	/**
	 * In milliseconds: unless forced, the screen location is read at most about once per second.
	 */
	private static final int UPDATE_TRIGGER = 1000;

	public DnDExtendedHandler(UIATable table, UIATable.AbaBasicTable basicTable)
	{
		this.table = table;
		this.basicTable = basicTable;
	}

	@Override
	public void mousePressed(MouseEvent evt)
	{
        isDragging = false;
		// check the modifier and update insertRow and insertBeforeRow
		updateDragLine((evt.getModifiers() & InputEvent.CTRL_DOWN_MASK) == InputEvent.CTRL_DOWN_MASK ? DnDConstants.ACTION_COPY : DnDConstants.ACTION_MOVE);
	}


	@Override
	public void mouseReleased(MouseEvent evt)
	{
        isDragging = false;
		updateDragLine(DnDConstants.ACTION_NONE);
	}

	@Override
	public void componentResized(ComponentEvent e)
	{
		// we don't care if this doesn't work for some reason right now
		// the table will catch up with the next event
	    try {
    		updateLastKnownScreenLocation(true);
    	}
    	catch (IllegalComponentStateException e1) {}
	}


	@Override
	public void componentMoved(ComponentEvent e)
	{
		// we don't care if this doesn't work for some reason right now
		// the table will catch up with the next event
	    try {
    		updateLastKnownScreenLocation(true);
    	}
    	catch (IllegalComponentStateException e1) {}
	}


	@Override
	public void componentShown(ComponentEvent e)
	{
		// we don't care if this doesn't work for some reason right now
		// the table will catch up with the next event
	    try {
	        updateLastKnownScreenLocation(true);
	    }
	    catch (IllegalComponentStateException e1) {}
	}


    @Override
	public void componentHidden(ComponentEvent e)
	{
		// we don't care if this doesn't work for some reason right now
		// the table will catch up with the next event
	    try {
	        updateLastKnownScreenLocation(true);
	    }
	    catch (IllegalComponentStateException e1) {}
	}


	private void updateLastKnownScreenLocation(boolean force)
	{
		// Example: with lastUpdateTime 5000, an unforced call refreshes only after 6000.
		if (force || (lastUpdateTime + UPDATE_TRIGGER) < System.currentTimeMillis())
		{
			// update location periodically to not spam the interface
			try
			{
				lastKnownScreenLocation = basicTable.getLocationOnScreen();
			}
			catch (IllegalComponentStateException e)
			{
				// A null location makes dragMouseMoved skip the inside-table test, so lastPosition
				// keeps its previous value.
				lastKnownScreenLocation = null;
			}
			lastUpdateTime = System.currentTimeMillis();
		}
	}

	@Override
	public void mouseMoved(MouseEvent e)
	{
	}


	// the mouse position during a drag is tracked via the drag source events
	@Override
	public void dragMouseMoved(DragSourceDragEvent dsde)
	{
		// first, decide if the mouse is inside the table or not
		updateLastKnownScreenLocation(false);
		if (lastKnownScreenLocation != null)
		{
			// Copy the bounds and move them to screen coordinates, because drag source events
			// report screen locations.
			Rectangle r = new Rectangle(basicTable.getBounds());
			r.setLocation(lastKnownScreenLocation);
			if (r.contains(dsde.getLocation()))
			{
				// yes, we're still in the table, record this position as last position
				this.isDragging = true;
				// Screen to table-local coordinates, as rowAtPoint expects. Example: table at
				// (100,200), pointer at (130,260), giving (30,60).
				this.lastPosition = new Point(dsde.getLocation().x - lastKnownScreenLocation.x, dsde.getLocation().y - lastKnownScreenLocation.y);
				// we are still in table - make sure that all other tables don't draw a drag line
				if (lastActiveHandler != null && lastActiveHandler != this)
				{
					// we now moved from another table to a drop one (we don't check if this
					// one can actually accept that - we only check if we have to hide the other
					// one
					lastActiveHandler.isDragging = false;
					lastActiveHandler.lastPosition = null;
					lastActiveHandler.insertBeforeRow = -1;
					lastActiveHandler.updateDragLine(dsde.getDropAction());
					// The other handler now has isDragging false, so this repaint makes its paint
					// draw nothing.
					lastActiveHandler.basicTable.repaint();
				}
				lastActiveHandler = this;
			}
			else
			{
				this.isDragging = false;
				this.lastPosition = null;
				// Reset so the line is repainted once the pointer comes back into the table.
				paintDragLineAt = -1;
				basicTable.repaint();
			}
		}
		// update the drag line
		updateDragLine(dsde.getDropAction());
	}


	/**
	 * Decides if the drag line position has to be determined and updated
	 * 
	 * @param dropAction the current drop action
	 */
	private void updateDragLine(int dropAction)
	{
		// With no recorded position, all drag line state is left as it is.
		if (lastPosition != null)
		{
			if (table.isDragExtendedEnabled())
			{
		        // rowAtPoint returns -1 when the point is below the last row or outside the table.
		        insertRow = basicTable.rowAtPoint(lastPosition);
		        paintDragging = false;
				// The line is hidden for a non-move action when onlyPaintOnMove is set, and
				// whenever no drag is in progress.
				if ((isOnlyPaintOnMove() && dropAction != DnDConstants.ACTION_MOVE) || !isDragging)
				{
		            paintDragLineAt = -1;
		            insertBeforeRow = -1;
		    		basicTable.repaint();
				}
				else
				{
					insertBeforeRow = insertRow;
					paintDragging = true;
					
					// basic algorithm for drag line painting with extended drag / drop
					// if a rowAtPint can be found, use the nicer getCellRect with height
					// if not, check if we are at the overall bounds height of the table
					// if so, use the last row and assume we still are after it
					// if we have no rowAtPoint and the mouse is outside of the table bounds, we
					// don't want show a drag indicator
					// - when hovering the column and row headers or between rows no cell rect
					// is found, we paint a drag line as well
					Rectangle cellRect;
					if (insertBeforeRow != -1)
					{
						cellRect = basicTable.getCellRect(insertBeforeRow, 0, true);
					}
					else if (basicTable.getBounds().contains(lastPosition))
					{
						// No row under the pointer but still inside the bounds: treat it as after
						// the last row. On an empty table this gives -1.
						insertBeforeRow = basicTable.getRowCount() - 1;
						cellRect = basicTable.getCellRect(insertBeforeRow, 0, true);
					}
					else
					{
						paintDragging = false;
						cellRect = null;
					}
					int newY;
					if (cellRect != null)
					{
						// Example: cell y 40, height 20, midpoint 50. A pointer at y 45 draws the
						// line at 40; at y 55 it draws at 60 and inserts before the next row.
						boolean insertBefore = lastPosition.y < (cellRect.y + cellRect.height / 2);
						if (insertBefore)
						{
							newY = cellRect.y;
						}
						else
						{
							newY = cellRect.y + cellRect.height;
							insertBeforeRow++;
						}
					}
					else
					{
						newY = -1;
					}
		            // Repaint only when the line actually moves, to avoid repainting on every
		            // mouse event.
		            if (newY != paintDragLineAt)
		            {
		        		paintDragLineAt = newY;
		        		basicTable.repaint();
		            }
				}
	        }
		}
	}


	@Override
	public void dragEnter(DragSourceDragEvent dsde)
	{
		updateDragLine(dsde.getDropAction());
	}


	@Override
	public void dragOver(DragSourceDragEvent dsde)
	{
		// NOP
	}


	@Override
	public void dropActionChanged(DragSourceDragEvent dsde)
	{
		// NOP
	}


	@Override
	public void dragExit(DragSourceEvent dse)
	{
        isDragging = false;
		updateDragLine(DnDConstants.ACTION_NONE);
	}


	@Override
	public void dragDropEnd(DragSourceDropEvent dsde)
	{
        isDragging = false;
		updateDragLine(dsde.getDropAction());
		
		// restore the component state of the drop target after the drop has been processed
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run()
			{
				UIATable.AbaTableDropTargetListener l = table.getAbaTableDropTargetListener();
				if(l != null) {
					l.restoreComponentState(basicTable);
				}	
			}});
		}


	public void paint(Graphics g)
	{
        // Both flags are needed: paintDragging is false when the pointer is outside the table and
        // off every row.
        if (isDragging && paintDragging)
        {
            g.setColor(basicTable.getForeground());
            // draw the drag line with markers at both ends
            g.fillRect(0, paintDragLineAt - 1, basicTable.getWidth(), 3);
            g.fillRect(0, paintDragLineAt - 5, 3, 10);
            g.fillRect(basicTable.getWidth() - 3, paintDragLineAt - 5, 3, 10);
        }
	}


	public void drop(DropTargetDropEvent event)
	{
		// update the transfer data once the drop action is known
		try
		{
			// The drag and the drop payloads both get the same row info. A flavor the transferable
			// can't supply ends the update silently.
			if (event.getTransferable().getTransferData(DataFlavor.DRAG_FLAVOR) instanceof DnDExtendedTableData)
			{
				((DnDExtendedTableData)event.getTransferable().getTransferData(DataFlavor.DRAG_FLAVOR)).updateInsertBeforeRow(basicTable.rowAtPoint(event.getLocation()), insertBeforeRow, insertRow, event.getDropAction());
			}
			if (event.getTransferable().getTransferData(DataFlavor.DROP_FLAVOR) instanceof DnDExtendedTableData)
			{
				((DnDExtendedTableData)event.getTransferable().getTransferData(DataFlavor.DROP_FLAVOR)).updateInsertBeforeRow(basicTable.rowAtPoint(event.getLocation()), insertBeforeRow, insertRow, event.getDropAction());
			}
		}
		catch (UnsupportedFlavorException | IOException e)
		{
			// NOP - just don't update the anything
		}
	}


	public IDnDData createDragData(String textualRepresentation)
	{
        // Captures the selection at the moment the drag starts.
        int selectedRows[] = basicTable.getSelectedRows();
        int selectedColumns[] = basicTable.getSelectedColumns();
		return new DnDExtendedTableData(table, selectedRows, selectedColumns, textualRepresentation);
	}


	public IDnDData createDropData(String textualRepresentation, Point dropLocation, int dropAction)
	{
		int column = basicTable.columnAtPoint(dropLocation);
		int row = basicTable.rowAtPoint(dropLocation);
		Object value = basicTable.getModel().getValueAt(row, column);
		// row is passed as the backup, used when no drop line was computed (insertBeforeRow -1).
		return new DnDExtendedTableData(table, new int[] {row}, new int[] {column}, value != null ? value.toString() : null, row, insertBeforeRow, insertRow, dropAction);
	}


	protected Point getLastPosition()
	{
		return lastPosition;
	}


	protected int getInsertBeforeRow()
	{
		return insertBeforeRow;
	}


	protected int getInsertRow()
	{
		return insertRow;
	}


	protected UIATable getTable()
	{
		return table;
	}


	protected UIATable.AbaBasicTable getBasicTable()
	{
		return basicTable;
	}


	public boolean isOnlyPaintOnMove()
	{
		return onlyPaintOnMove;
	}


	/**
	 * Set if the drag line only should be painted for a move drop action.
	 *
	 * @param onlyPaintOnMove true to paint the drag line only while moving
	 */
	public void setOnlyPaintOnMove(boolean onlyPaintOnMove)
	{
		this.onlyPaintOnMove = onlyPaintOnMove;
	}

}
