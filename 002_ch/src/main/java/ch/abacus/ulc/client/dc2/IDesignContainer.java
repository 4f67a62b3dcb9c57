package ch.abacus.ulc.client.dc2;

import ch.abacus.ulc.shared.dc2.exceptions.DcException;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * This is the basis for an interface that all containers used in the UIViewDisplay.java must
 * implement. A few of the methods are keys to the way that the SelectedObjectsManager behaves.
 */
public interface IDesignContainer {

	/**
	 * the canXXX methods return a boolean reflecting--1) can the children move.
	 * 2) can the children be resized. 3) can the container contain children.
	 */
	boolean canChildrenMove();

	/**
	 * Like canChildrenMove, each container answers this for its own children. canChildrenMove is
	 * checked when a mouse drag starts, to decide whether snapping is used.
	 */
	boolean canChildrenResize();

	/**
	 * Separate from canAddDynamicChild, which the drop listener checks before adding a dropped
	 * object.
	 */
	boolean canAddChildren();

	/**
	 * this method returns a boolean if the drop can occur at the point.
	 *
	 * @param ptDrop the drop point
	 * @return return true if okay to drop here
	 */
	boolean canDrop(Point ptDrop);

	/**
	 * Using the drop point, this method will return an adjusted drop point that will
	 * take into account using a snap line, not allowing an object to be dropped on
	 * its grid lines, etc.
	 *
	 * @param ptDrop The drop point that the snapping will be based on.
	 * @return the adjusted point
	 */
	Point getAdjustedDropPoint(Point ptDrop);

	/**
	 * (clears out the selectedObjects grips, actives the selected grips)
	 */
	void modifySelectionGrips(SelectedObjectsManager selectionManager);

	/**
	 * re-size the selected objects to the new rectangle
	 */
	void resizeChildren(SelectedObjectsManager selectionManager, Rectangle oldRect, boolean resizeLeft);

	/**
	 * Return the layout constraint for the drop point.
	 */
	String getConstraint(Point ptDrop) throws DcException;

	/**
	 * Returns a boolean true if you can add a children to the container
	 */
	boolean canAddDynamicChild();

	/**
	 * Returns forwardFocus component or null
	 */
	Component getForwardFocusComponentAt(Point ptDrop);

	/**
	 * bring a component to the front
	 */
	void bringChildForward(Component theComponent);
}
