/*
 * During a button-1 drag, asks the pane whether the current point is a valid drop target and
 * switches the drag panel's cursor between a hand and the no-drop move cursor. Mouse moves are
 * ignored, and every drag event is consumed, whether it is handled or not.
 */
package ch.abacus.ulc.client.pandora.listener;

import ch.abacus.ulc.client.pandora.base.UIAVFireDisplayObject;
import ch.abacus.ulc.client.pandora.misc.UIAFireObject;
import ch.abacus.ulc.client.pandora.panel.UIAVFireLinePanel;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.dnd.DragSource;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

public class UIAVFireComponentMouseMotionListener implements MouseMotionListener
{
	/**
	 * Reloaded from the component's cursor on each drag, so the comparisons below check that
	 * cursor, not the one last set on the drag panel.
	 */
	Cursor cursor = cursorHand;

	static final Cursor cursorHourglass = DragSource.DefaultMoveNoDrop;
	static final Cursor cursorHand = new Cursor(Cursor.HAND_CURSOR);

	public UIAVFireComponentMouseMotionListener(UIAFireObject pane, Component objComponent)
	{
	}

	@Override
	public void mouseMoved(MouseEvent e)
	{
	}

	// ******************************************************************************
	//  	Drag & Drop
	// ******************************************************************************
	
	@Override
	public void mouseDragged(MouseEvent e)
	{
		if ((e.getModifiers() & InputEvent.BUTTON1_MASK) == InputEvent.BUTTON1_MASK)
		{
			UIAVFireDisplayObject component = (UIAVFireDisplayObject) e.getSource();
			UIAFireObject pane = component.getPane();
			
			// A drag starting in a line panel is handled for its parent, and only if that parent
			// is itself a line panel.
			if (e.getSource() instanceof UIAVFireLinePanel)
			{
				component = (UIAVFireDisplayObject) component.getParent();
				pane = component.getPane();
				
				if (!(component instanceof UIAVFireLinePanel))
					return;
			}
			
			UIAVFireDisplayObject dragPanel = pane.getDragPanel();

			boolean bTest = pane.isDropTargetValid(dragPanel, e.getPoint(),false, e.isShiftDown(), e.isAltDown(), pane.getDragOperationData());
						
			this.cursor = component.getCursor();

			if (bTest)
			{
				if (!cursor.equals(cursorHand))
				{
					// set cursor when false -> true only
					if (dragPanel != null)
					{
						dragPanel.setCursor(cursorHand);
					}
					cursor = cursorHand;
				}
			}
			else if (!cursor.equals(cursorHourglass))
			{
				// set cursor when true -> false only
				if (dragPanel != null)
				{
					dragPanel.setCursor(cursorHourglass);
				}
				cursor = cursorHourglass;
			}

			e.consume();
		}
		else
		{
			e.consume();
		}
	}
}
