/*
 * Declares, without behavior of its own, callbacks that take the AWT Component concerned and,
 * where relevant, a Point. They cover selecting and deselecting, popup menus, dragging with a
 * stored offset and a dragging flag, moving and navigating relative to an object, importing, and
 * mouse presses and clicks. Implementations decide what each call does.
 */
package ch.abacus.ulc.client.pandora.comm;

import java.awt.Component;
import java.awt.Point;

public interface UIAFireClientServerLinkage {
	public void sendToServerDC(Component source, int iCode);

	public void showPopup(Component comp, Point ptDisplay);

	public void selectObject(Component comp);

	public void ctrlSelectObject(Component comp);

	public void importObject(Object name, Point point);

	public void setDragOffset(Point ptOffset);

	public boolean isDragging(Component comp);

	public boolean doEndDrag(Component comp, Point point);

	public void ctrlDeselectObject(Component comp);

	public void setPopupMenuLocation(Component component, Point point);

	public void sendMouseDown(Component component, Point point);

	public void hidePopup(Component component);

	public void moveByDistance(Component component, int xy, int i);

	public void moveCurrentObjectUp(Component component);

	public void moveCurrentObjectDown(Component component);

	public void navigateIn(Component component);

	public void navigateOut(Component component);

	public void navigateUp(Component component);

	public void navigateDown(Component component);

	public void setDragging(Component component, boolean bTrack);

	public Point getDragOffset();

	public void createPopup(Component component, Point point);

	public void sendMouseClick(Component component, Point point);

}
