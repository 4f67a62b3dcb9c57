/*
 * Handles button-1 drags in the designer: the dragged object's pane is asked whether the current
 * point is a valid drop target, and the drag panel shows a hand cursor if so or the no-drop move
 * cursor if not. A drag that starts on a line panel is judged for its parent line panel instead.
 */
package ch.abacus.ulc.client.pandora.listener;

import ch.abacus.ulc.client.pandora.base.UIAVFireDisplayObject;
import ch.abacus.ulc.client.pandora.misc.UIAFireObject;
import ch.abacus.ulc.client.pandora.panel.UIAVFireLinePanel;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.dnd.DragSource;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

/**	
 * A mousemotionlistener for the ULC-Designer.
*/
public class UIAVFireComponentMouseMotionListener implements MouseMotionListener
{
	static Cursor cursorHourglass = DragSource.DefaultMoveNoDrop;
	static Cursor cursorHand = new Cursor(Cursor.HAND_CURSOR);
	Cursor cursor = cursorHand;

	public UIAVFireComponentMouseMotionListener(UIAFireObject pane, Component objComponent)
	{
	}

	// MouseMotionListener
	@Override
	public void mouseMoved(MouseEvent e)
	{
	}

	/**
	Handler method for the userdesigner.MouseDragged event.
	@param e  The incoming mouse event.  
	*/
	@Override
	public void mouseDragged(MouseEvent e)
	{
		// Drags without button 1 are consumed and ignored.
		if ((e.getModifiers() & MouseEvent.BUTTON1_MASK) == MouseEvent.BUTTON1_MASK)
		{

			UIAVFireDisplayObject  component = (UIAVFireDisplayObject) e.getSource();
			UIAFireObject pane = component.getPane();

			if (e.getSource() instanceof UIAVFireLinePanel) { 
				// handle dragging of line objects on behalf of the composite parent
				component = (UIAVFireDisplayObject) component.getParent();
				pane = component.getPane();
		
				// A line panel whose parent is not a line panel stops here, and the event is not
				// consumed.
				if (!(component instanceof UIAVFireLinePanel))
					return;
			}

			UIAVFireDisplayObject dragPanel = pane.getDragPanel();

			boolean bTest = pane.isDropTargetValid(dragPanel, e.getPoint(), false, e.isShiftDown(), e.isAltDown(), pane.getDragOperationData());

			// the region we are in might have changed
			cursor = component.getCursor();
			if (bTest) {
				if (!cursor.equals(cursorHand)) {
					if (dragPanel!=null) 
						dragPanel.setCursor(cursorHand);
					cursor = cursorHand;
				}
			} else {
				if (!cursor.equals(cursorHourglass)) {
					if (dragPanel!=null) 
						dragPanel.setCursor(cursorHourglass);
					cursor = cursorHourglass;
				}
			}
		
			e.consume();

		} else {
			e.consume();
			return;
		}

	}
}
