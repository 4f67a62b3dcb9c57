package ch.abacus.ulc.client.chrometab.tabs;

import java.awt.Point;
import java.awt.dnd.DragSourceDragEvent;

/**
 * (Optional) customization SPI for UI tab handling, while a tab is dragged and
 * "floating" around the application. In effect, this interface allows
 * applications to customize the drag'n'drop feeling when tearing away tabs for
 * drag'n'drop actions.
 */
public interface IFloatingTabHandler {

	/**
	 * Callback notification when a new tab floats around.
	 * 
	 * @param tab
	 *            The floating tab
	 * @param offset
	 *            The cursor offset currently related to the given tab
	 */
	void onFloatingBegin(Tab tab, Point offset);

	/**
	 * Callback notification while a tab is dragged around.
	 * <p>
	 * This method is called <i>before</i> the floating tab positioning is
	 * synchronized with the used
	 * {@linkplain javax.swing.plaf.LayerUI LayerUIs' } or
	 * {@linkplain javax.swing.plaf.ComponentUI ComponentUIs'} visualization.
	 * Applications are able to base their tab-positioning calculations on this
	 * positioning.
	 * 
	 * @param e
	 *            The DragSourceDragEvent associated with this event
	 * @param tab
	 *            The tab that is dragged around
	 * @param alpha
	 *            A value between 0 and 1, that is <tt>0</tt> while the tab is
	 *            far away from any tabbed pane target and only
	 *            increases up to <tt>1</tt> while moving the tab over a
	 *            tabbedPaneTarget.
	 */
	void onFloatingTabDragged(DragSourceDragEvent e, Tab tab, double alpha);

	/**
	 * Callback notification when a floating tab is associated to some drop
	 * target again and drag'n'drop gets ended (e.g. by pressing the left mouse
	 * button again to drop the tab "onto" some drop target).
	 */
	void onFloatingEnd();

}
