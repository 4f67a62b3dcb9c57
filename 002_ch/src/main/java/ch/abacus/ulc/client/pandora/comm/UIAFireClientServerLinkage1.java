/*
 * Declares the client-side actions offered to display objects in a designer pane, with no state or
 * code of its own. Objects can be sent to the server through sendToServerDC overloads, either as
 * an object with int values or as a single int. Other methods create, place, show and hide popups,
 * select and deselect objects, and handle dragging. Objects can also be moved or navigated within
 * a given AWT component. State can be read back through isSelected, isDragging and getDragOffset.
 */
package ch.abacus.ulc.client.pandora.comm;

import ch.abacus.ulc.client.pandora.misc.UIAFireObject;
import ch.abacus.ulc.client.pandora.pipeline.UIAVFireDragAndDropOperationData;

import java.awt.Component;
import java.awt.Point;

public interface UIAFireClientServerLinkage1
{

    public abstract void sendToServerDC(UIAFireObject clickedObject, int iMouseRight, int iHitsObent, int i);

    /**
     * Adds two int offsets to the four-value overload above.
     */
    public abstract void sendToServerDC(UIAFireObject clickedObject, int iMouseRight, int iHitsObent, int i, int iOffsetX, int iOffsetY);
    
    public abstract void sendToServerDC(UIAFireObject clickedObject, int i);

    public abstract void sendToServerDC(int i);

    public abstract void showPopup(Component reference, Point H, boolean submenu);

    public abstract void selectObject(boolean bCtrl);

    public abstract void ctrlSelectObject();

    public abstract void importObject(Object impObject, Point trafo);

    public abstract void setDragOffset(Point ptOffset);

    public abstract boolean isDragging(Component compProject);

    /**
     * Takes the drag image's start point, three boolean flags and the drag-and-drop data, and
     * reports its outcome as a boolean.
     */
    public abstract boolean doEndDrag(Component compProject, Point ptImageStart, boolean ctrl, boolean shift, boolean control, UIAVFireDragAndDropOperationData imageData);

    public abstract void ctrlDeselectObject();

    public abstract void deselectObjects();

    public abstract void setPopupMenuLocation(Component compProject, Point trafo);

    public abstract void sendMouseDown(Component compProject, Point mouse);

    public abstract void hidePopup(Component compProject);

    public abstract void moveByDistance(Component compProject, int iMoveX, int iMoveY);

    public abstract void moveCurrentObjectUp(Component compProject);

    public abstract void moveCurrentObjectDown(Component compProject);

    public abstract void navigateIn(Component compProject);

    public abstract void navigateOut(Component compProject);

    public abstract void navigateUp(Component compProject);

    public abstract void navigateDown(Component compProject);

    public abstract void setDragging(Component compProject, boolean bDrag);

    public abstract Point getDragOffset();

    public abstract void createPopup(Component compProject, Point H);

    public abstract void sendMouseClick(Component compProject, Point mouse);

	public abstract boolean isSelected();

}
