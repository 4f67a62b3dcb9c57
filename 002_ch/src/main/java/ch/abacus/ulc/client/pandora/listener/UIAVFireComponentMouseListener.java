/*
 * Turns mouse presses on report display objects into selection changes, focus requests and
 * client-server mouse-down messages. On platforms other than Mac, press and release share one
 * path. With Shift, the target becomes the source's parent and that parent's pane. Button 1
 * selects, and Ctrl toggles on press. Unless the event is a popup trigger, the old cursor is saved
 * and the hand cursor is set. The point is sent as mouse-down and stored as the drag offset. On
 * Mac the press first checks for a popup, then either ends a running drag or selects. Each handled
 * event is consumed.
 */
package ch.abacus.ulc.client.pandora.listener;

import ch.abacus.java.OSUtil;
import ch.abacus.ulc.client.pandora.base.UIAVFireDisplayObject;
import ch.abacus.ulc.client.pandora.comm.UIAFireClientServerLinkage1;
import ch.abacus.ulc.client.pandora.misc.UIAFireObject;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * Selects display objects on mouse press. On Windows the release repeats a plain click's
 * selection, the cursor change and the mouse-down send.
 */
public class UIAVFireComponentMouseListener implements MouseListener
{
	/**
	 * Holds the cursor the target had before the hand cursor was set; this listener only stores
	 * it, and getSavedCursor hands it out.
	 */
	Cursor				savedCursor = null;
	UIAFireObject		uiComp;
	/**
	 * Holds the Mac press position for getMenuPoint; it starts at (0,0).
	 */
	private Point		point = new Point(0,0);

	/**
	 * The objComponent argument is not kept.
	 */
	public UIAVFireComponentMouseListener(UIAFireObject uiComp, Component objComponent)
	{
		this.uiComp = uiComp;
	}

	public Cursor getSavedCursor()
	{
		return savedCursor;
	}

	@Override
	public void mouseClicked(MouseEvent evt)
	{
	}

	@Override
	public void mouseEntered(MouseEvent evt)
	{
	}

	@Override
	public void mouseExited(MouseEvent evt)
	{
	}

	@Override
	public void mouseReleased(MouseEvent evt)
	{
		// Releases are handled here on every platform but Mac, which selects on press.
		if (!OSUtil.isMac()) 
		{
			Component target = (Component) evt.getSource();
			UIAFireClientServerLinkage1 targetPane = uiComp;
			
			if (evt.isShiftDown())
			{
				target = target.getParent();
				targetPane = ((UIAVFireDisplayObject) target).getPane();
			}
			
			// The Ctrl toggle was already applied on press, so it is not repeated on release.
			if (evt.getButton() == MouseEvent.BUTTON1 && !evt.isControlDown())
			{
				boolean bCtrl = evt.isControlDown();
				
				if (bCtrl) 
				{ 
					if (targetPane.isSelected()) 
					{
						targetPane.ctrlDeselectObject();
					}
					else 
					{
						targetPane.ctrlSelectObject();
					}
				}
				else 
				{
					targetPane.selectObject(true);
				}
				target.requestFocus();
			} 

			if (!evt.isPopupTrigger()) 
			{
				savedCursor = target.getCursor();
				target.setCursor(new Cursor(Cursor.HAND_CURSOR));
			}// send server-client eventlink

			// This is sent on every non-Mac release, whatever the button.
			targetPane.sendMouseDown(target, evt.getPoint());

			Point ptDragOffset = evt.getPoint();
			
			targetPane.setDragOffset(ptDragOffset);
			
			evt.consume();
		}
	}

	@Override
	public void mousePressed(MouseEvent evt)
	{
		// The path of every platform but Mac also records the last mouse-down object, which the
		// release path does not.
		if (!OSUtil.isMac()) 
		{
			Component target = (Component) evt.getSource();
			UIAFireClientServerLinkage1 targetPane = uiComp;
			
			// With Shift the parent takes the event, and the cast requires that parent to be a
			// display object.
			if (evt.isShiftDown())
			{
				target = target.getParent();
				targetPane = ((UIAVFireDisplayObject) target).getPane();
			}
			
			if (evt.getButton() == MouseEvent.BUTTON1)
			{
				boolean bCtrl = evt.isControlDown();
				
				if (bCtrl) 
				{ 
					if (targetPane.isSelected()) 
					{
						targetPane.ctrlDeselectObject();
					}
					else 
					{
						targetPane.ctrlSelectObject();
					}
				}
				else 
				{
					targetPane.selectObject(true);
				}
				target.requestFocus();
			} 

			if (!evt.isPopupTrigger()) 
			{
				// The previous cursor is saved before the hand is set, so getSavedCursor returns
				// what was there before this press.
				savedCursor = target.getCursor();
				target.setCursor(new Cursor(Cursor.HAND_CURSOR));
			}// send server-client eventlink

			targetPane.sendMouseDown(target, evt.getPoint());

			((UIAVFireDisplayObject) target).getFireDesignerVisualObject().setLastMouseDownObject((UIAFireObject) targetPane);
			
			Point ptDragOffset = evt.getPoint();
			
			targetPane.setDragOffset(ptDragOffset);
			
			evt.consume();
		}
		else if (OSUtil.isMac())
		{
			// On Mac the popup check comes first; a popup press skips selection and drag handling
			// but still records the last mouse-down object and the menu point.
			UIAVFireDisplayObject theComponent = (UIAVFireDisplayObject) evt.getSource();

			boolean bTestPopup = showPopup(evt);
			
			if (!bTestPopup)
			{
				// If a drag is under way for this component, the press ends it (not as drag
				// source) with the Shift and Alt states and the pane's drag data, then clears the
				// dragging flag.
				if (uiComp.isDragging(theComponent)) 
				{
					uiComp.doEndDrag(theComponent, evt.getPoint(), /*dragSource */ false, evt.isShiftDown(), evt.isAltDown(), uiComp.getDragOperationData());
					
					evt.consume();
					uiComp.setDragging(theComponent, false);
				}
				else 
				{
					Component target = theComponent;
					
					// With Shift the parent becomes the target and the hand cursor is not set.
					if (evt.isShiftDown())
					{
						target = theComponent.getParent();
					}
					else 
					{
						savedCursor = target.getCursor();					
						target.setCursor(new Cursor(Cursor.HAND_CURSOR));
					}
					
					UIAFireClientServerLinkage1 targetPane = uiComp;
					if (evt.isShiftDown())
					{
						target = theComponent.getParent();
						targetPane = ((UIAVFireDisplayObject) target).getPane();
					}
					
					if (evt.getButton() == MouseEvent.BUTTON1)
					{
						boolean bCtrl = evt.isControlDown();
						
						if (bCtrl) 
						{ 
							if (targetPane.isSelected()) 
							{
								targetPane.ctrlDeselectObject();
							}
							else 
							{
								targetPane.ctrlSelectObject();
							}
						}
						else 
						{
							targetPane.selectObject(true);
						}
						target.requestFocus();
					} 
				}
			}

			// This uses the source's own pane, not the pane of the Shift target.
			theComponent.getFireDesignerVisualObject().setLastMouseDownObject(theComponent.getPane());
			setMenuPoint(evt.getPoint());

			evt.consume();
		}
	}

	public void showPopupMenu(MouseEvent event)
	{
		uiComp.showPopup((Component) event.getSource(), event.getPoint(), !event.isControlDown());
	}
	
	public boolean showPopup(MouseEvent evt)
	{
		// A popup opens on the platform popup trigger, on Ctrl-click on Mac, or on the middle
		// button; showPopupMenu passes !isControlDown as the third argument.
		if (evt.isPopupTrigger() || (OSUtil.isMac() && evt.isControlDown()) || (evt.getButton() == MouseEvent.BUTTON2))
		{
			showPopupMenu(evt);
			return true;
		}
		return false;
	}

	public void hidePopup()
	{
		uiComp.hidePopup(null);
	}

	public void setMenuPoint(Point point)
	{
		this.point = point;
	}

	public Point getMenuPoint()
	{
		return point;
	}

	private static Point adjustPopupLocationToFitScreen(Component popupOwner, int x, int y, JPopupMenu popupMenu)
	{
		// The point is clamped in screen coordinates and then converted back. On a 1920-wide
		// screen, a 200-wide popup at screen x 1800 would overflow, so x becomes 1720; Math.max
		// keeps x at 0 or above when the popup is wider than the screen.
		Point result = new Point(x,y);

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension preferredPopupSize = popupMenu.getPreferredSize();

		SwingUtilities.convertPointToScreen(result,popupOwner); // convert raw point to proper point on screen

		// Do not let the bottom and right edges of the popup get cut off by the edges of the screen
		if (result.x + preferredPopupSize.width > screenSize.width) 
		{
			result.x = Math.max(0, (screenSize.width - preferredPopupSize.width));
		}
		
		if (result.y + preferredPopupSize.height > screenSize.height) 
		{
			result.y = Math.max(0, (screenSize.height - preferredPopupSize.height));
		}

		SwingUtilities.convertPointFromScreen(result, popupOwner); // now convert proper point on screen back to raw point

		return result;
	}
}
