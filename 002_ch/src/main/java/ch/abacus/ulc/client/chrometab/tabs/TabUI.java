package ch.abacus.ulc.client.chrometab.tabs;

import java.awt.Point;

import javax.swing.plaf.ComponentUI;

/**
 * All three hit tests receive the same mouse point. True from one implies nothing about the
 * others, so subclasses must answer each separately.
 */
public abstract class TabUI extends ComponentUI {

	/**
	 * Returns <code>true</code> if the given mouse location is on a draggable area for a new tab that will be dragged around, else
	 * <code>false</code> is returned.
	 * 
	 * @param tab The tab
	 * @param p The mouse position
	 * @return Returns <code>true</code> if the given mouse location is on a draggable area, else <code>false</code> is returned
	 */
	public abstract boolean isDraggableAt(Tab tab, Point p);

	/**
	 * Returns <code>true</code> if the given mouse location should select the tab.
	 * 
	 * @param tab The tab
	 * @param p The mouse position
	 * @return Returns <code>true</code> if the given mouse location should select the tab
	 */
	public abstract boolean isSelectableAt(Tab tab, Point p);

	/**
	 * Returns <code>true</code> if the given mouse location should perform a mouse rollover operation (mouse hover) on the tab.
	 * 
	 * @param tab The tab
	 * @param p The mouse position
	 */
	public abstract boolean isHoverableAt(Tab tab, Point p);
}
