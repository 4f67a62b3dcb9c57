package ch.abacus.ulc.client.dc2;

import ch.abacus.java.OSUtil;
import ch.abacus.ulc.client.dc2.ide.snap.SnapManager;

import com.ulcjava.base.client.UIComponent;
import com.ulcjava.base.client.UILazyComponent;
import com.ulcjava.base.shared.ICallable;

import java.awt.BasicStroke;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

import javax.swing.JComponent;

/**
 * Keeps track of the selected objects of the view displayer. Each selected
 * object will display the appropriate grip set. This class handles selection
 * of one or more objects, keyboard moves and resizes, dragging and deletion.
 */
public class SelectedObjectsManager {

	/** The panel that will display the selecting objects. */
	private UIViewDisplayer m_viewDisplayer;

	/** all the grips to be removed when an object's selection is changed. */
	private LinkedHashMap<UIComponent, SelectionGripSet> m_selectedComponents;

	/**
	 * the first selected component determine the parent of all selected objects.
	 * New objects selected must have the same parent. There must also be a selected
	 * parent in order to put in dynamic children in non-container objects.
	 */
	private UIComponent m_firstSelectedComponent;

	/** if dragging started, then we are draging. */
	private boolean m_isDragging;

	/** when dragging, we need to store where the original point was get get delta. */
	private Point m_startDraggingPoint;

	/**
	 * Class the will give warnings when edges/centers of nearby components align.
	 */
	private SnapManager m_snapManager;

	/**
	 * Dashed half-pixel stroke. The single array entry makes dashes and gaps both 5 units long,
	 * starting at phase 0.
	 */
	static final BasicStroke basicStroke = new BasicStroke(0.5f,   /* Line Width */
			BasicStroke.CAP_BUTT,     /* End cap */
			BasicStroke.JOIN_BEVEL,   /* Join style */
			1.0f,         /* Miter limit */
			new float[]{5.0f}, /* Dash pattern */
			0.0f);

	/**
	 * Construct the object.
	 */
	public SelectedObjectsManager(UIViewDisplayer panel) {
		super();
		m_viewDisplayer = panel;
		m_selectedComponents = new LinkedHashMap<>();
	}

	public UIViewDisplayer getViewDisplayer() {
		return m_viewDisplayer;
	}

	/*************************************************************************
	 * ALL KEYBOARD LOGIC BELOW
	 ******************************************************************************/
	/**
	 * get the keys typed for dealing with the selected object(s).
	 *
	 * @param evt
	 */
	public void keyPressed(KeyEvent evt) {
		// Modifier precedence matters: select-all first, then Control (move), Shift, and Alt
		// (resize). Ctrl+Alt+arrow therefore moves rather than resizes.
		int keyEventCode = evt.getKeyCode();

		// Select-all is Meta+A on Mac and Ctrl+A elsewhere. On Mac, Ctrl+A falls through to
		// moveSelectedObjects, which ignores non-arrow keys.
		if (((OSUtil.isMac() && evt.isMetaDown()) || ((OSUtil.isMac() == false) && (evt.isControlDown())))
				&& (evt.getKeyCode() == KeyEvent.VK_A)) {
			m_viewDisplayer.selectAllPeerComponents();
		} else if (evt.isControlDown()) {
			// if we have grips displayed, then move the object (0-3 selected objects)
			moveSelectedObjects(evt);
		} else if (evt.isShiftDown()) {
			changeObjectOrder(keyEventCode);
		} else if (evt.isAltDown()) {
			// resize the objects, but keep the first object selected anchored in place
			resizeByOffset(evt);
		} else {
			// select a new object if the focus is on one component
			navigateToAnotherObject(evt);
		}
	}

	/**
	 * get the keys typed for dealing with the selected object(s).
	 *
	 * @param event
	 */
	public void keyReleased(KeyEvent event) {
		// Release handling follows the same modifier order as keyPressed, so each move or resize
		// started on press is ended by its matching call.
		if (event.isControlDown()) {
			// if we have grips displayed, then move the object (0-3 selected objects)
			grippedMovedObjects(event);
		} else if (!event.isShiftDown()) {
			if (event.isAltDown()) {
				// resize the objects, keeping the first object selected fixed
				grippedResizeddObjects(event);
			} else {
				nonMovementReleaseKeys(event);
			}
		}
		// Every release is consumed, including ones not acted on.
		event.consume();
	}

	/**
	 * Moves the selected component(s) by one pixel in the direction of the arrow
	 * key. The move is finished when the key is released.
	 *
	 * @param event
	 */
	private void moveSelectedObjects(KeyEvent event) {
		// One pixel per press. Auto-repeat calls this again for each repeated press.
		int distance = 1;
		switch (event.getKeyCode()) {
			case KeyEvent.VK_LEFT:
				m_viewDisplayer.startMoveHorizontalByOffset(this, -distance);
				break;

			case KeyEvent.VK_UP:
				m_viewDisplayer.startMoveVerticalByOffset(this, -distance);
				break;

			case KeyEvent.VK_RIGHT:
				m_viewDisplayer.startMoveHorizontalByOffset(this, distance);
				break;

			case KeyEvent.VK_DOWN:
				m_viewDisplayer.startMoveVerticalByOffset(this, distance);
				break;

			default:
				break;
		}
	}

	/**
	 * resize the component by changing the 2nd grip location (the 1st grip location
	 * is anchored fixed)
	 *
	 * @param event
	 */
	private void resizeByOffset(KeyEvent event) {
		int distance = 1;
		switch (event.getKeyCode()) {
			case KeyEvent.VK_LEFT:
				m_viewDisplayer.resizeHorizontalByOffset(this, -distance);
				break;

			case KeyEvent.VK_UP:
				m_viewDisplayer.resizeVerticalByOffset(this, -distance);
				break;

			case KeyEvent.VK_RIGHT:
				m_viewDisplayer.resizeHorizontalByOffset(this, distance);
				break;

			case KeyEvent.VK_DOWN:
				m_viewDisplayer.resizeVerticalByOffset(this, distance);
				break;

			default:
				break;
		}
	}

	/**
	 * Finishes a keyboard move when an arrow key is released.
	 *
	 * @param event
	 */
	private void grippedMovedObjects(KeyEvent event) {
		// All four arrows end the move the same way; other keys are ignored.
		switch (event.getKeyCode()) {
			case KeyEvent.VK_LEFT:
				m_viewDisplayer.endMoveByOffset(this);
				break;

			case KeyEvent.VK_UP:
				m_viewDisplayer.endMoveByOffset(this);
				break;

			case KeyEvent.VK_RIGHT:
				m_viewDisplayer.endMoveByOffset(this);
				break;

			case KeyEvent.VK_DOWN:
				m_viewDisplayer.endMoveByOffset(this);
				break;

			default:
				break;
		}
	}

	private void grippedResizeddObjects(KeyEvent event) {
		switch (event.getKeyCode()) {
			case KeyEvent.VK_LEFT:
				m_viewDisplayer.endResizeByOffset(this);
				break;

			case KeyEvent.VK_UP:
				m_viewDisplayer.endResizeByOffset(this);
				break;

			case KeyEvent.VK_RIGHT:
				m_viewDisplayer.endResizeByOffset(this);
				break;

			case KeyEvent.VK_DOWN:
				m_viewDisplayer.endResizeByOffset(this);
				break;

			default:
				break;
		}
	}

	/**
	 * Changing the object order with the shift key is not supported.
	 *
	 * @param keyEventCode
	 */
	private void changeObjectOrder(int keyEventCode) {
	}

	/**
	 * handles the keys pressed without a modifier
	 *
	 * @param event
	 */
	public void navigateToAnotherObject(KeyEvent event) {
		switch (event.getKeyCode()) {
			default:
				// get all the normal nonMovement keys
				nonMovementKeys(event);
				break;
		}
	}

	/**
	 * nonMovement key presses handled here
	 *
	 * @param event
	 */
	private void nonMovementKeys(KeyEvent event) {
		switch (event.getKeyCode()) {
			case KeyEvent.VK_DELETE:
				deleteObjects();
				break;
			case KeyEvent.VK_TAB:
				// The glass pane disables focus traversal keys, so Tab arrives here and is
				// consumed rather than moving focus.
				event.consume();
				break;
			default:
				break;
		}
	}

	/**
	 * getting the escape key and unselecting any selected objects to allow the user
	 * to select components of the parent/shell component
	 *
	 * @param event
	 */
	private void nonMovementReleaseKeys(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.VK_ESCAPE) {
			escapeKeyNavigation(event);
		}
	}

	/**
	 * the escape key was pressed which should change the focus from the selected
	 * object to its parent, the parents should become the new selected object
	 *
	 * @param event
	 */
	private void escapeKeyNavigation(KeyEvent event) {

		// if the parent is the view displayer itself, there is nothing above to select

		if (m_firstSelectedComponent != null) {
			// The parent is compared by identity with the view displayer. At top level nothing
			// changes and the server is not updated.
			IDesignContainer parent = m_viewDisplayer.getDesignContainer(m_firstSelectedComponent);
			if (parent != m_viewDisplayer) {
				clearSelectedObjects();
				addSelectedObject((UIComponent) parent);
				updateServer();
			}
		}
	}

	/*************************************************************************
	 * ALL MOUSE LOGIC BELOW
	 ******************************************************************************/

	/**
	 * Get the new selectedObject(s). If control down, then it an additive
	 * selection.
	 *
	 * @param event
	 */
	public void mousePressed(MouseEvent event) {

		// get the clicked component using the glass pane event located relative to
		// the view diaplayer
		Point point = event.getPoint();
		// The point is in glass-pane coordinates.
		ICallable component = m_viewDisplayer.getManagedComponentAt(point);
		if (component == null) {
			return;
		}
		// if right mouse button do view displayer popup
		boolean rightMouse = event.getButton() == MouseEvent.BUTTON3;
		// On Mac, a Control+left click counts as a right click.
		if (OSUtil.isMac() && !rightMouse && event.isControlDown()) {
			rightMouse = event.getButton() == MouseEvent.BUTTON1;
		}
		if (rightMouse) {
			if (component != m_viewDisplayer.getMainComponent()) {
				// not the view displayer
				// forward the event to the component, relative to its own location; a lazy
				// component is replaced by the managed component of its first child
				int x = event.getXOnScreen() - ((UIComponent) component).getBasicComponent().getLocationOnScreen().x;
				int y = event.getYOnScreen() - ((UIComponent) component).getBasicComponent().getLocationOnScreen().y;
				// The event is reposted to the component in its own coordinates with popupTrigger
				// true, so the component shows its own popup.
				MouseEvent postedEvent = new MouseEvent(((UIComponent) component).getBasicComponent(), event.getID(),
						event.getWhen(), event.getModifiers(), x, y, event.getClickCount(), true);
				Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(postedEvent);
				// A lazy component is replaced by the registry entry for its first child. The
				// container must have at least one child, otherwise indexing [0] throws.
				if (component instanceof UILazyComponent) {
					UILazyComponent componentLazy = (UILazyComponent) component;
					Container container = (Container) (componentLazy.getBasicComponent());
					Component firstChild = container.getComponents()[0];
					component = m_viewDisplayer.getSession().getRegistry().findByBasicObject(firstChild);
				}
				selectComponentAndUpdate(component, event);
				// otherwise, we duplicate popups
				event.consume();
				return;
			} else {
				// A right click on the main component shows the view displayer popup and then
				// still selects the main component below.
				m_viewDisplayer.showPopupMenu(event, (UIComponent) component);
			}
		}

		// select the component

		if (component instanceof UILazyComponent) {
			UILazyComponent componentLazy = (UILazyComponent) component;
			Container container = (Container) (componentLazy.getBasicComponent());
			Component firstChild = container.getComponents()[0];
			ICallable uiComponent = m_viewDisplayer.getSession().getRegistry().findByBasicObject(firstChild);
			selectComponentAndUpdate(uiComponent, event);
		} else {
			selectComponentAndUpdate(component, event);
		}

	}

	/**
	 * Select the <code>component</code> and update the server
	 *
	 * @param component
	 * @param event
	 */
	private void selectComponentAndUpdate(ICallable component, MouseEvent event) {
		JComponent glassPane = m_viewDisplayer.getGlassPane();
		// The mouse modifiers decide whether the selection is extended or replaced.
		toggleSelectComponent((UIComponent) component, event.getModifiers());
		// must get the focus to support keyboard navigation
		glassPane.requestFocus();
		updateServer();
	}

	public Set<UIComponent> getSelectedObjects() {
		// Returns the live key view in selection order, not a copy, so callers see later changes.
		return m_selectedComponents.keySet();
	}

	public Collection<SelectionGripSet> getSelectedGrips() {
		return m_selectedComponents.values();
	}

	private Integer[] getSelectedObjectsIds() {
		// The ids come out in selection order, first selected first.
		Integer[] selObjArray = new Integer[m_selectedComponents.size()];
		int iPos = 0;

		Set<UIComponent> uiComponentSet = m_selectedComponents.keySet();
		Iterator<UIComponent> it = uiComponentSet.iterator();
		while (it.hasNext()) {
			UIComponent comp = it.next();
			selObjArray[iPos++] = comp.getId();
		}

		return selObjArray;
	}

	/**
	 * Add or remove the <code>theComponent</code> depending upon its current
	 * existence in the list.
	 *
	 * @param component
	 * @param keyModifiers
	 */
	public void toggleSelectComponent(UIComponent component, int keyModifiers) {
		// Old-style modifier masks, matching the getModifiers() value callers pass in.
		boolean bMultiSelect = (keyModifiers & MouseEvent.CTRL_MASK) == MouseEvent.CTRL_MASK;

		if (bMultiSelect == false) {
			clearSelectedObjects();
		} else {
			if (m_firstSelectedComponent != null) {
				// verify the new objects is within the same grouping as the list (same parent)
				IDesignContainer existingParent = m_viewDisplayer
						.getDesignContainer(m_firstSelectedComponent);
				IDesignContainer newParent = m_viewDisplayer.getDesignContainer(component);
				// A component with a different parent cannot join the selection. The selection is
				// reset to just the new component.
				if (newParent != existingParent) {
					clearSelectedObjects();
					bMultiSelect = false;
				}
			}
		}

		if (isObjectSelected(component) && (bMultiSelect == false)) {
			removeSelectedObject(component);
		} else {
			addSelectedObject(component);
		}
	}

	private boolean isObjectSelected(UIComponent component) {
		return m_selectedComponents.containsKey(component);
	}

	/**
	 * Add the selectedObject, if not there. The
	 * <code>m_firstSelectedComponent</code> is set if nothing was selected before.
	 *
	 * @param component
	 */
	private void addSelectedObject(UIComponent component) {
		// The first component added to an empty selection becomes the anchor whose parent all
		// later selections must share.
		if (m_selectedComponents.isEmpty()) {
			m_firstSelectedComponent = component;
		}

		if (m_selectedComponents.containsKey(component)) {
			return;
		}

		SelectionGripSet gripSet = new SelectionGripSet(this, component);
		m_selectedComponents.put(component, gripSet);
		IDesignContainer container = m_viewDisplayer.getDesignContainer(component);
		// After each change, the parent container rearranges the grips of the whole selection.
		container.modifySelectionGrips(this);
	}

	private void removeSelectedObject(UIComponent component) {
		// The component must be selected, otherwise there is no grip set to remove.
		SelectionGripSet gripSet = m_selectedComponents.get(component);
		// remove the grips
		gripSet.remove();
		m_selectedComponents.remove(component);
		IDesignContainer container = m_viewDisplayer.getDesignContainer(component);
		container.modifySelectionGrips(this);
		if (m_selectedComponents.isEmpty()) {
			m_firstSelectedComponent = null;
		}
	}

	/**
	 * Clear of all currently selected objects.
	 */
	public void clearSelectedObjects() {
		// Grips are removed from the display before the map is cleared. The anchor is reset too.
		Collection<SelectionGripSet> selectionGripSets = m_selectedComponents.values();
		for (Iterator<SelectionGripSet> it = selectionGripSets.iterator(); it.hasNext(); ) {
			SelectionGripSet set = it.next();
			set.remove();
		}

		m_selectedComponents.clear();
		m_firstSelectedComponent = null;
	}

	/**
	 * Sends the ids of the selected object(s) to the server.
	 */
	public void updateServer() {
		Integer[] selObjArray = getSelectedObjectsIds();
		m_viewDisplayer.updateServerSelectionChange(selObjArray);
	}

	/*************************************************************************
	 * ALL DELETE LOGIC BELOW
	 ******************************************************************************/
	/**
	 * The selected object(s) are deleted by passing their ids to the view
	 * displayer.
	 */
	public void deleteObjects() {

		// just get the object ids and inform the shell
		Integer[] selObjArray = getSelectedObjectsIds();
		// Deletion is delegated. The local selection is not cleared here.
		m_viewDisplayer.deleteSelectedObjects(selObjArray);
	}

	/*************************************************************************
	 * ALL DRAGGING LOGIC BELOW
	 ******************************************************************************/

	/**
	 * Draws the selection rectangles of the movable selected components, moved by
	 * the delta from the point where the dragging started.
	 *
	 * @param e
	 */
	public void mouseDragged(MouseEvent e) {

		// The first drag event only starts the drag. It records the start point and draws
		// rectangles at zero offset, and later events draw at the delta. A snap manager is created
		// only in snap-edge mode when the anchor's container lets children move.
		if (m_isDragging == false) {
			UIComponent selectedComponent = m_firstSelectedComponent;
			if (UIViewDisplayer.isShowSnapEdges()
					&& m_viewDisplayer.getDesignContainer(selectedComponent).canChildrenMove()) {
				// only use a snap manager if we are moving in snap mode vs in XY
				m_snapManager = new SnapManager(selectedComponent, getViewDisplayer().getGlassPane(),
						e.getLocationOnScreen(), getViewDisplayer().getMainComponent());
			}
			m_isDragging = true;
			m_startDraggingPoint = e.getPoint();
			Collection<SelectionGripSet> selectionGripSets = m_selectedComponents.values();
			for (Iterator<SelectionGripSet> it = selectionGripSets.iterator(); it.hasNext(); ) {
				SelectionGripSet set = it.next();
				// Grip sets whose container allows neither move nor forward move are skipped here,
				// when removing rectangles, and when applying the delta.
				if ((set.m_canChildrenMove == false) && (set.m_canChildrenForwardMove == false)) {
					continue;
				}
				set.drawSelectionRectangle(new Point(0, 0));
			}
		} else {
			Point dragPoint = e.getPoint();
			// Example: start (10,10) and current (25,4) give a delta of (15,-6).
			int xDelta = dragPoint.x - m_startDraggingPoint.x;
			int yDelta = dragPoint.y - m_startDraggingPoint.y;
			Point ptDelta = new Point(xDelta, yDelta);

			Collection<SelectionGripSet> selectionGripSets = m_selectedComponents.values();
			for (Iterator<SelectionGripSet> it = selectionGripSets.iterator(); it.hasNext(); ) {
				SelectionGripSet set = it.next();
				if ((set.m_canChildrenMove == false) && (set.m_canChildrenForwardMove == false)) {
					continue;
				}
				set.drawSelectionRectangle(ptDelta);
			}

			if (m_snapManager != null) {
				// Snap lines follow the anchor's screen location shifted by the delta, not the
				// mouse point.
				Point ptStart = m_firstSelectedComponent.getBasicComponent().getLocationOnScreen();
				ptStart.translate(xDelta, yDelta);
				m_snapManager.drawSnapLines(ptStart);
			}

		}
	}

	public void mouseReleased(MouseEvent e) {
		if (m_isDragging) {
			m_isDragging = false;
			// Live key view. It is iterated after the move, in the same order as the grip sets.
			Collection<UIComponent> selectedUIObjects = m_selectedComponents.keySet();

			// remove all the current drag items before moving the parent
			Collection<SelectionGripSet> selectionGripSets = m_selectedComponents.values();
			for (Iterator<SelectionGripSet> it = selectionGripSets.iterator(); it.hasNext(); ) {
				SelectionGripSet set = it.next();
				if ((set.m_canChildrenMove == false) && (set.m_canChildrenForwardMove == false)) {
					continue;
				}
				set.removeSelectionRectangle();
			}

			Point endDragPoint = e.getPoint();

			// if we are in snap mode, then get the snap'd in location
			if (m_snapManager != null) {
				endDragPoint = m_snapManager.getAdjustedEndPoint(endDragPoint);
			}

			int xDelta = endDragPoint.x - m_startDraggingPoint.x;
			int yDelta = endDragPoint.y - m_startDraggingPoint.y;

			// The move is applied before locations are read, so endDrag receives the new
			// positions.
			applyDraggedDelta(xDelta, yDelta);
			// End Drag section
			Integer[] componentIds = new Integer[m_selectedComponents.size()];
			// The arrays cover every selected component, including unmovable ones, which keep
			// their unchanged locations.
			Point[] objectPoint = new Point[m_selectedComponents.size()];
			int i = 0;
			for (UIComponent uiComponent : selectedUIObjects) {
				componentIds[i] = uiComponent.getId();
				objectPoint[i] = uiComponent.getBasicComponent().getLocation();
				i++;
			}
			m_viewDisplayer.endDrag(componentIds, objectPoint);

			GlassPane glassPane = getViewDisplayer().getGlassPane();
			glassPane.bringToFront();

			// release the snap manager so that is can be garbage collected
			m_snapManager = null;
		}
	}

	/**
	 * Using the delta, moved all the selected objects.
	 *
	 * @param draggedHorizontal
	 * @param draggedVertical
	 */
	private void applyDraggedDelta(int draggedHorizontal, int draggedVertical) {

		// move each selected object, update the grips

		Collection<SelectionGripSet> selectionGripSets = m_selectedComponents.values();
		for (Iterator<SelectionGripSet> it = selectionGripSets.iterator(); it.hasNext(); ) {
			SelectionGripSet set = it.next();

			// use the parent view designer to get the snap drop point
			if ((!set.m_canChildrenMove) && (!set.m_canChildrenForwardMove)) {
				continue;
			}
			Component component = set.getSelectedComponent().getBasicComponent();
			// The delta is applied in parent coordinates and then adjusted by the container.
			// Example: (40,20) with delta (15,-6) gives (55,14) before adjustment.
			int x = component.getX() + draggedHorizontal;
			int y = component.getY() + draggedVertical;
			Point ptLocation = new Point(x, y);
			IDesignContainer designContainer = m_viewDisplayer.getDesignContainer(set.getSelectedComponent());
			ptLocation = designContainer.getAdjustedDropPoint(ptLocation);
			component.setLocation(ptLocation);

			set.selectComponent();
		}

	}

}
