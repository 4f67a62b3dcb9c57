/*
 * Client side of one draggable splitter bar in the design cockpit pane. The server passes the
 * layout pane's registry id and a split ID, from which the splitter finds its parent pane and
 * builds its panel. A mouse drag turns the pointer offset into a new position in the shared
 * m_position field, then revalidates the pane so its layout re-places everything. Each changed
 * position queues a dirty-data handler that sends the value to the server.
 */
package ch.abacus.ulc.client.dc2.ide.dclayout;

import com.ulcjava.base.client.IDirtyDataOwner;
import com.ulcjava.base.client.UIContainer;
import com.ulcjava.base.shared.ICallable;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public class UIDesignCockpitPaneSplitter extends UIContainer {

	private String m_splitID;
	private boolean m_horzOrientation;
	private int m_position;

	private DirtyDataHandler m_dirtyDataHandler = new DirtyDataHandler();

	@Override
        protected Object createBasicObject(Object[] arguments) {
                // arguments[0] must be an Integer registry id that resolves to a
                // UIDesignCockpitLayoutPane, or the cast fails.
                ICallable iCallable = getSession().getRegistry().find((Integer) arguments[0]);
                UIDesignCockpitLayoutPane.BasicDesignCockpitLayoutPane basicDesignCockpitLayoutPane = ((UIDesignCockpitLayoutPane) iCallable).getBasicDesignCockpitLayoutPane();
                // The ID and orientation are set before the basic object is built because its
                // constructor reads isHorzOrientation to choose the cursor.
                m_splitID = (String) arguments[1];
                // Only Split_2 and Split_4 are vertical bars dragged sideways; every other ID
                // moves up and down.
                m_horzOrientation = m_splitID.equals("Split_2") || m_splitID.equals("Split_4");
                return new BasicDesignCockpitPaneSplitter(basicDesignCockpitLayoutPane);
        }

	public BasicDesignCockpitPaneSplitter getBasicDesignCockpitPaneSplitter() {
		return (BasicDesignCockpitPaneSplitter) getBasicObject();
	}

	public boolean isHorzOrientation() {
		return m_horzOrientation;
	}

	public String getSplitID() {
		return m_splitID;
	}

	
	public int getPosition(){
		return m_position;
	}
	
	/**
	 * Equal values are skipped, so an unchanged position triggers no server update.
	 */
	public void setPosition(int position){
		if(position!=m_position){
			m_position=position;
			getSession().addDirtyDataOwner(m_dirtyDataHandler);
		}
	}
	
	public class BasicDesignCockpitPaneSplitter extends BasicPanel {
		private final Container m_pane;

		public BasicDesignCockpitPaneSplitter(UIDesignCockpitLayoutPane.BasicDesignCockpitLayoutPane basicDesignCockpitLayoutPane) {
			super(UIDesignCockpitPaneSplitter.this);

			m_pane = basicDesignCockpitLayoutPane;

			setCursor(isHorzOrientation() ? Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR) : Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));

			BasicDesignCockpitPaneSplitter.SplitterMouseListener mouseListener = new SplitterMouseListener();

			addMouseMotionListener(mouseListener);
			addMouseListener(mouseListener);

		}

		/**
		 * Reads the outer splitter's field, so this panel and its ULC proxy share one position.
		 */
		public int getPosition(){
			return m_position;
		}
		
		public void setPosition(int iPosition){
			UIDesignCockpitPaneSplitter.this.setPosition(iPosition);
		}
		
		private class SplitterMouseListener implements MouseMotionListener, MouseListener {
			private Point m_startLoc;

			// Dragging
			@Override
			public void mouseDragged(MouseEvent e) {
				// The offset is taken from the press point in splitter coordinates, so
				// mousePressed must set m_startLoc first. For example, with a press at y=3, a drag
				// at y=10 and the splitter at y=200, Split_1 gets 207.
				int x = e.getX() - m_startLoc.x;
				int y = e.getY() - m_startLoc.y;
				
				/*
				 * Apply the drag offset (vertical or horizontal) to this splitter's position.
				 * The changed position is reported to the server side as dirty data.
				 */
				if (m_splitID.equals("Split_1")) {
					int iNewTop=getLocation().y + y;
					setPosition(iNewTop);
				} else if (m_splitID.equals("Split_2")) {
					int iNewLeft=getLocation().x + x;
					setPosition(iNewLeft);
				} else if (m_splitID.equals("Split_3")) {
					int iNewTop=getLocation().y + y;
					setPosition(iNewTop);
				} else if (m_splitID.equals("Split_4")) {
					int iNewLeft=getLocation().x + x;
					setPosition(iNewLeft);
				} else if (m_splitID.equals("Split_5")) {
					int iNewTop=getLocation().y + y;
					setPosition(iNewTop);
				}
				
				// Updates actual pane (which is the layout container)
				m_pane.invalidate();
				// After this the bar sits at its new position, so the next event's coordinates are
				// relative to the moved bar and offsets do not pile up.
				m_pane.validate();
			}

			@Override
			public void mouseMoved(MouseEvent e) {
				// ignore
			}

			@Override
			public void mouseClicked(MouseEvent e) {
				// ignore
			}

			@Override
			public void mousePressed(MouseEvent e) {
				m_startLoc = e.getPoint();
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				// ignore
			}

			@Override
			public void mouseEntered(MouseEvent e) {
				// ignore
			}

			@Override
			public void mouseExited(MouseEvent e) {
				// ignore
			}
		}
	}
	
	
	private class DirtyDataHandler implements IDirtyDataOwner{

		@Override
		public void flushDirtyData() {
			// Sends the value current at flush time, so several drags before one flush report only
			// the last position.
			updateStateULC("position", m_position);
		}
		
	}
}
