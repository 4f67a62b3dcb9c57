/*
 * Provides a draggable splitter bar for the script editor pane, with its position kept in step
 * between client and server. createBasicObject finds the owning layout pane in the session
 * registry and reads the splitter ID from the properties. A mouse drag turns the pointer offset
 * into a new position, then revalidates the pane so ScriptEditorLayout re-places the bars and
 * windows. Each changed position registers the dirty handler, which the session flushes as the
 * "position" state.
 */
package ch.abacus.ulc.client.dc2.scripteditor.layout;

import com.ulcjava.base.client.IDirtyDataOwner;
import com.ulcjava.base.client.UIContainer;
import com.ulcjava.base.shared.ICallable;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public class UIScriptEditorPaneSplitter extends UIContainer
{
	private String m_splitID;
	private boolean m_horzOrientation;
	/**
	 * Pixel offset along the axis the bar moves on; 0 means no position yet, which
	 * ScriptEditorLayout replaces with a default.
	 */
	private int m_position;
	private DirtyDataHandler m_dirtyDataHandler = new DirtyDataHandler();

	public UIScriptEditorPaneSplitter()
	{
	}

	public BasicScriptEditorPaneSplitter getBasicScriptEditorPaneSplitter()
	{
		return (BasicScriptEditorPaneSplitter) getBasicObject();
	}

	@Override
	protected Object createBasicObject(final Object[] properties)
	{
		// properties[0] is the registry ID of the owning UIScriptEditorLayoutPane and
		// properties[1] is the splitter ID.
		ICallable callback = getSession().getRegistry().find((Integer) properties[0]);
		final UIScriptEditorLayoutPane.BasicScriptEditorLayoutPane pane = ((UIScriptEditorLayoutPane) callback).getBasicScriptEditorLayoutPane();
		m_splitID = (String) properties[1];
		// Split_2 and Split_3 move along x and get a west-resize cursor; Split_1 and Split_4 move
		// along y.
		m_horzOrientation = (m_splitID.equals("Split_2") || m_splitID.equals("Split_3"));
		return new BasicScriptEditorPaneSplitter(pane);
	}

	public boolean isHorzOrientation()
	{
		return m_horzOrientation;
	}

	public String getSplitID()
	{
		return m_splitID;
	}

	/**
	 * Return the "position". If horizontal it is the x pos and if
	 * vertical, the y pos
	 */
	public int getPosition()
	{
		return m_position;
	}

	public void setPosition(final int position)
	{
		// Only a real change registers the dirty handler, so dragging to the same pixel sends
		// nothing.
		if( position != m_position )
		{
			m_position = position;
			getSession().addDirtyDataOwner(m_dirtyDataHandler);
		}
	}

	public class BasicScriptEditorPaneSplitter extends BasicPanel
	{
		private final Container m_pane;

		public BasicScriptEditorPaneSplitter(final UIScriptEditorLayoutPane.BasicScriptEditorLayoutPane pane)
		{
			super(UIScriptEditorPaneSplitter.this);

			m_pane = pane;
			this.setCursor(isHorzOrientation() ? Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR)
					: Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));

			final SplitterMouseListener mouseListener = new SplitterMouseListener();

			addMouseMotionListener(mouseListener);
			addMouseListener(mouseListener);
		}

		public int getPosition()
		{
			return UIScriptEditorPaneSplitter.this.m_position;
		}

		public void setPosition(final int xpos)
		{
			UIScriptEditorPaneSplitter.this.setPosition(xpos);
		}

		private class SplitterMouseListener implements MouseMotionListener, MouseListener
		{
			private Point m_startLoc;

			public SplitterMouseListener()
			{
			}

			public void mouseDragged(final MouseEvent event)
			{
				// Offsets are measured from the point saved by mousePressed, in the bar's own
				// coordinates.
				final int x = event.getX() - m_startLoc.x;
				final int y = event.getY() - m_startLoc.y;

				if( UIScriptEditorPaneSplitter.this.m_splitID.equals("Split_1"))
				{
					// Example: a bar at y=200 pressed at y=3 and dragged to y=13 gets 200+10=210
					// as its new position.
					final int iNewTop = getLocation().y + y;
					setPosition(iNewTop);
				} else if( UIScriptEditorPaneSplitter.this.m_splitID.equals("Split_2"))
				{
					final int iNewLeft = getLocation().x + x;
					setPosition(iNewLeft);
				} else if( UIScriptEditorPaneSplitter.this.m_splitID.equals("Split_3"))
				{
					final int newleft = getLocation().x + x;
					setPosition(newleft);
				} else if( UIScriptEditorPaneSplitter.this.m_splitID.equals("Split_4"))
				{
					final int newTop = getLocation().y + y;
					setPosition(newTop);
				}
				// Revalidating reruns ScriptEditorLayout.layoutContainer, which clamps the
				// position and moves the bar, so the next drag starts from the updated location.
				m_pane.invalidate();
				m_pane.validate();
			}

			public void mouseMoved(final MouseEvent event)
			{
			}

			public void mouseClicked(final MouseEvent event)
			{
			}

			public void mousePressed(final MouseEvent event)
			{
				m_startLoc = event.getPoint();
			}

			public void mouseReleased(final MouseEvent event)
			{
			}

			public void mouseEntered(final MouseEvent event)
			{
			}

			public void mouseExited(final MouseEvent event)
			{
			}
		}
	}

	private class DirtyDataHandler implements IDirtyDataOwner
	{
		public void flushDirtyData()
		{
			// Reads the position at flush time, so only the latest value is sent.
			updateStateULC("position", UIScriptEditorPaneSplitter.this.m_position);
		}
	}
}
