/*
 * Client side of a pane splitter: its basic object is a panel that the user drags to move a split
 * inside a layout pane. createBasicObject finds that layout pane in the session registry by the id
 * in arguments[0] and keeps the split ID from arguments[1]. A drag computes a new position, stores
 * it and lays out the pane again. A changed position registers a dirty-data owner with the
 * session, which sends the value to the server as the "position" state when it flushes.
 */
package ch.abacus.ulc.client.abamenu.layout;

import com.ulcjava.base.client.IDirtyDataOwner;
import com.ulcjava.base.client.UIContainer;
import com.ulcjava.base.shared.ICallable;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public class UIAbaMenuPaneSplitter extends UIContainer {

	private String m_splitID;

	private boolean m_horzOrientation;

	private int m_position;

	private DirtyDataHandler m_dirtyDataHandler = new DirtyDataHandler();

	@Override
	protected Object createBasicObject(Object[] arguments) {
		ICallable iCallable = getSession().getRegistry().find((Integer) arguments[0]);
		UIAbaMenuLayoutPane.BasicAbaMenuLayoutPane basicAbaMenuLayoutPane = (((UIAbaMenuLayoutPane) iCallable).getBasicAbaMenuLayoutPane());
		m_splitID = (String) arguments[1];
		// Only "Split3" gets vertical orientation and the north-resize cursor; every other ID,
		// unknown ones included, counts as horizontal.
		m_horzOrientation = !m_splitID.equals("Split3");
		return new BasicAbaMenuPaneSplitter(basicAbaMenuLayoutPane);
	}

	public BasicAbaMenuPaneSplitter getBasicAbaMenuPaneSplitter() {
		return (BasicAbaMenuPaneSplitter) getBasicObject();
	}
	public boolean isHorzOrientation() {
		return m_horzOrientation;
	}

	public String getSplitID() {
		return m_splitID;
	}

	public int getPosition() {
		return m_position;
	}

	public void setPosition(int position) {
		// Equal values are ignored, so the dirty-data owner is registered only on a real change.
		if (position != m_position) {
			m_position = position;
			getSession().addDirtyDataOwner(m_dirtyDataHandler);
		}
	}

	public class BasicAbaMenuPaneSplitter extends BasicPanel {
		private final Container m_pane;

		/**
		 * The constructor reads isHorzOrientation(), so m_splitID must already be set, as
		 * createBasicObject does before calling it.
		 */
		public BasicAbaMenuPaneSplitter(UIAbaMenuLayoutPane.BasicAbaMenuLayoutPane basicAbaMenuLayoutPane) {
			super(UIAbaMenuPaneSplitter.this);
			this.m_pane = basicAbaMenuLayoutPane;
			setCursor(isHorzOrientation() ? Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR)
					: Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));

			SplitterMouseListener mouseListener = new SplitterMouseListener();
			addMouseMotionListener(mouseListener);
			addMouseListener(mouseListener);
		}

		public int getPosition() {
			return m_position;
		}

		public void setPosition(int iPosition) {
			UIAbaMenuPaneSplitter.this.setPosition(iPosition);
		}

		private class SplitterMouseListener implements MouseMotionListener, MouseListener {
			/**
			 * Holds the press point in splitter coordinates; it stays (0,0) until the first press.
			 */
			private Point m_startLoc = new Point();

			@Override
			public void mouseDragged(MouseEvent e) {
				// The drag offset is relative to the press point, so the new position is the
				// current edge plus that offset: at x=200, pressed at 3, dragged to 10 gives 207.
				int x = e.getX() - m_startLoc.x;
				int y = e.getY() - m_startLoc.y;

				if (m_splitID.equals("Split1")) {
					int iNewLeft = getLocation().x + x;
					setPosition(iNewLeft);
				} else if (m_splitID.equals("Split2")) {
					int iNewLeft = getLocation().x + x;
					setPosition(iNewLeft);
				} else if (m_splitID.equals("Split3")) {
					int iNewTop = getLocation().y + y;
					setPosition(iNewTop);
				}

				//--- Update both sides
				m_pane.invalidate();
				m_pane.validate();
			}

			@Override
			public void mouseMoved(MouseEvent e) {
			}

			@Override
			public void mouseClicked(MouseEvent e) {
			}

			@Override
			public void mousePressed(MouseEvent e) {
				m_startLoc = e.getPoint();
			}

			@Override
			public void mouseReleased(MouseEvent e) {
			}

			@Override
			public void mouseEntered(MouseEvent e) {
			}

			@Override
			public void mouseExited(MouseEvent e) {
			}
		}
	}

	private class DirtyDataHandler implements IDirtyDataOwner {

		@Override
		public void flushDirtyData() {
			// The value is read at flush time, so several changes before one flush send only the
			// latest position.
			updateStateULC("position", m_position);
		}

	}

}
