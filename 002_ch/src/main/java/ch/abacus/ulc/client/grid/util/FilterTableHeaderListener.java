/*
 * Mouse handler for a grid's table header that lets columns with filter header renderers react to
 * clicks and hovering, and passes events on to the grid's original mouse listeners. A left click
 * on a filter renderer's editor area starts filter editing for that column and is not passed on;
 * every other click is forwarded. Moves and exits update each filter renderer's hover state and
 * repaint the header once if any of them changed. Drags are ignored, and moves are not forwarded.
 */
package ch.abacus.ulc.client.grid.util;

import ch.abacus.ulc.client.grid.UIABaseGrid;
import ch.abacus.ulc.client.grid.renderer.ClientFilterHeaderRendererInterface;

import com.ulcjava.base.client.UITableHeader;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public class FilterTableHeaderListener extends MouseAdapter implements MouseMotionListener
{
	private final UIABaseGrid grid;

	public FilterTableHeaderListener(UIABaseGrid grid)
	{
		this.grid = grid;
	}

	@Override
	public void mouseClicked(MouseEvent e)
	{
		super.mouseClicked(e);
		// getColumnIndexAtX gives -1 when x lies past the last column, which skips the filter
		// check and simply forwards the click.
		final int columnIndex = ((UITableHeader.BasicTableHeader) e.getSource()).getColumnModel().getColumnIndexAtX(e.getX());
		if (columnIndex > -1)
		{
			if (grid.getBasicTable().getHeaderRenderer(columnIndex) instanceof ClientFilterHeaderRendererInterface && e.getButton() == MouseEvent.BUTTON1)
			{
				final ClientFilterHeaderRendererInterface renderer = (ClientFilterHeaderRendererInterface) grid.getBasicTable().getHeaderRenderer(columnIndex);
				if (renderer.isOnFilterEditor(e.getX(), e.getY(), grid.getBasicTable().getTableHeader().getHeaderRect(columnIndex)))
				{
					renderer.startFilterEditMode(columnIndex);
					// Returning here keeps the original listeners from also handling this click.
					return;
				}
			}
		}
		for (final MouseListener origin : grid.getOriginMouseListeners())
		{
			origin.mouseClicked(e);
		}

	}

	@Override
	public void mouseDragged(MouseEvent e)
	{
	}

	@Override
	public void mouseMoved(MouseEvent e)
	{
		boolean hasChanged = false;
		for (int i = 0; i < grid.getBasicTable().getColumnCount(); i++)
		{
			if (grid.getBasicTable().getHeaderRenderer(i) instanceof ClientFilterHeaderRendererInterface)
			{
				final ClientFilterHeaderRendererInterface renderer = (ClientFilterHeaderRendererInterface) grid.getBasicTable().getHeaderRenderer(i);
				// With the short-circuit ||, once one renderer reports a change, mouseMoving is
				// not called on the remaining renderers for this event.
				hasChanged = hasChanged || renderer.mouseMoving(e.getX(), e.getY(), grid.getBasicTable().getTableHeader().getHeaderRect(i));
			}
		}
		// The header is repainted once per event, not once per changed renderer.
		if (hasChanged)
		{
			grid.getBasicTable().getTableHeader().repaint();
		}
	}

	@Override
	public void mouseExited(MouseEvent e)
	{
		boolean hasChanged = false;
		for (int i = 0; i < grid.getBasicTable().getColumnCount(); i++)
		{
			if (grid.getBasicTable().getHeaderRenderer(i) instanceof ClientFilterHeaderRendererInterface)
			{
				final ClientFilterHeaderRendererInterface renderer = (ClientFilterHeaderRendererInterface) grid.getBasicTable().getHeaderRenderer(i);
				// As in mouseMoved, the short-circuit || stops calling mouseExited on later
				// renderers once one reports a change.
				hasChanged = hasChanged || renderer.mouseExited();
			}
		}
		if (hasChanged)
		{
			grid.getBasicTable().getTableHeader().repaint();
		}
		// Unlike mouseMoved, exits are forwarded to the original listeners, after the hover state
		// has been cleared.
		for (final MouseListener origin : grid.getOriginMouseListeners())
		{
			origin.mouseExited(e);
		}
	}

	@Override
	public void mousePressed(MouseEvent e)
	{
		for (final MouseListener origin : grid.getOriginMouseListeners())
		{
			origin.mousePressed(e);
		}
	}

	@Override
	public void mouseReleased(MouseEvent e)
	{
		for (final MouseListener origin : grid.getOriginMouseListeners())
		{
			origin.mouseReleased(e);
		}
	}

	@Override
	public void mouseEntered(MouseEvent e)
	{
		for (final MouseListener origin : grid.getOriginMouseListeners())
		{
			origin.mouseEntered(e);
		}
	}


}
