package ch.abacus.ulc.client.dc2;

import ch.abacus.ulc.client.dc2.ide.snap.SnapManager;
import ch.abacus.ulc.shared.dc2.exceptions.DcException;
import ch.abacus.ulc.shared.dc2.exceptions.DcInvalidLayoutConstraint;

import com.ulcjava.base.client.UIComponent;

import java.awt.Container;
import java.awt.Point;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

/**
 * Drop target for the view displayer. While a drag is over it, snap lines may be drawn. On drop it
 * resolves the target component and its design container, and the view displayer instantiates the
 * object there.
 */
public class ComponentDropListener implements DropTargetListener {

	private static final Logger LOG = Logger.getLogger(ComponentDropListener.class.getName());

	private UIViewDisplayer m_viewDisplayer;

	private SnapManager m_snapManager;

	public ComponentDropListener(UIViewDisplayer panel) {
		m_viewDisplayer = panel;
	}

	@Override
	public void dragEnter(DropTargetDragEvent e) {
		// The snap manager lives only from dragEnter until dragExit or drop. dragOver and drop
		// skip snapping whenever it is null.
		if (UIViewDisplayer.isShowSnapEdges()) {
			// only create a snap manager if we are drop in snap mode
			m_snapManager = new SnapManager(m_viewDisplayer.getGlassPane(), m_viewDisplayer.getMainComponent());
		}
	}

	@Override
	public void dragOver(DropTargetDragEvent e) {
		// Every source action is accepted on every drag-over event, whatever lies under the
		// pointer.
		e.acceptDrag(e.getSourceActions());
		if (m_snapManager != null) {
			// The location is copied because convertPointToScreen changes its argument in place.
			// It turns glass-pane coordinates into the screen coordinates the snap manager draws
			// with.
			Point screenLocation = new Point(e.getLocation());
			SwingUtilities.convertPointToScreen(screenLocation, m_viewDisplayer.getGlassPane());
			m_snapManager.drawSnapLines(screenLocation);
		}
	}

	@Override
	public void dropActionChanged(DropTargetDragEvent e) {
	}

	@Override
	public void dragExit(DropTargetEvent e) {
		// Leaving the target drops the snap manager, so a later dragEnter builds a fresh one.
		m_snapManager = null;
	}

	@Override
	public void drop(DropTargetDropEvent event) {
		// get the selected objects and then get the first selected object (parent for
		// now)
		Set<UIComponent> selectedObjects = m_viewDisplayer.m_selectedObjectsManager.getSelectedObjects();
		// Only the first selected object is used. The selection set keeps insertion order, so this
		// is the object selected first.
		Iterator<UIComponent> iterator = selectedObjects.iterator();
		UIComponent selectedObject = null;
		if (selectedObjects.size() > 0) {
			selectedObject = iterator.next();
		}

		try {
			event.acceptDrop(event.getSourceActions());
			Point dropLocation = event.getLocation();

			if (m_snapManager != null) {
				// Snapping adjusts the drop point before the component under it is looked up. The
				// manager is then released so no later drag reuses it.
				dropLocation = m_snapManager.getAdjustedEndPoint(dropLocation);
				m_snapManager = null;
			}

			UIComponent uiComponent = (UIComponent) m_viewDisplayer.getManagedComponentAt(dropLocation);

			// Nothing managed lies under the drop point. The server is asked to show message 3 and
			// the drop is rejected before any object is created.
			if (uiComponent == null) {
				m_viewDisplayer.showMessageOnServer(3);
				LOG.log(Level.WARNING, "No Component! Drop Location = " + dropLocation);
				event.rejectDrop();
				return;
			}

			// If the dropped-on design container lies inside the selected object, the selected
			// object becomes both the container and the parent instead.
			if (m_viewDisplayer.isDesignContainer(uiComponent) && selectedObjects.size() > 0) {
				// see if the selected object is contained by the object dropped on
				IDesignContainer container = (IDesignContainer) uiComponent;
				Container selectedContainer = (Container) selectedObject.getBasicComponent();
				if (selectedContainer.isAncestorOf(uiComponent.getBasicComponent())) {
					// the dropped on container is contained by the selected object which means the
					// drop should be on the selected object
					container = (IDesignContainer) selectedObject;
					uiComponent = selectedObject;
				}
				addObjectToContainer(container, uiComponent, dropLocation);

			} else {
				addObjectToNonContainer(uiComponent, selectedObject, dropLocation);
			}
			// Reached whenever the add helpers return normally, including when they returned false
			// or only logged an error.
			event.getDropTargetContext().dropComplete(true);
		} catch (Exception e) {
			// Any exception thrown here, including a failed cast, is logged and turns into a
			// rejected drop instead of leaving the drag-and-drop callback.
			LOG.log(Level.WARNING, e.getMessage(), e);
			event.rejectDrop();
		}
	}

	/**
	 * Handles a drop onto a component that is not itself a design container, or onto any component
	 * when nothing is selected. Returns false if the selection is not a design container (message
	 * 1), if the container refuses dynamic children (message 0), or if the constraint is invalid.
	 * A DcException from instantiation is only logged, and the method still returns true.
	 */
	private boolean addObjectToNonContainer(UIComponent uiDroppedOnComponent, UIComponent selectedComponent,
	                                        Point dropLocation) {
		IDesignContainer designerContainer = m_viewDisplayer.getDesignContainer(uiDroppedOnComponent);
		// see if there is a selected object other than the dropped on object and if the
		// selected object is the parent of the dropped object
		Point ptViewDisplayerScreen = m_viewDisplayer.getGlassPane().getLocationOnScreen();
		if (selectedComponent != null) {
			Container selectedContainer = (Container) selectedComponent.getBasicComponent();
			if (m_viewDisplayer.isDesignContainer(selectedComponent) == false) {
				// show a message saying can't add dynamic children to non-design containers
				m_viewDisplayer.showMessageOnServer(1);
				return false;
			}

			// see if the selected object is contained by the object dropped on
			if (selectedContainer.isAncestorOf(uiDroppedOnComponent.getBasicComponent())) {
				// the dropped on object is contained by the selected object, which means the
				// drop should be on the selected object
				designerContainer = (IDesignContainer) selectedComponent;
			}
		} else if (m_viewDisplayer.isDesignContainer(uiDroppedOnComponent)) {
			// With an empty selection, a dropped-on design container is itself taken as the container.
			designerContainer = (IDesignContainer) uiDroppedOnComponent;
		}

		if (designerContainer.canAddDynamicChild()) {
			// convert the drop point to be relative to the container
			Point ptObjectScreen = ((UIComponent) designerContainer).getBasicComponent().getLocationOnScreen();
			// The drop point is relative to the glass pane. Adding the glass pane's screen origin
			// and subtracting the container's gives a container-relative point. Example: drop
			// (50,40), glass pane at (100,100), container at (120,130) gives (30,10).
			Point p = new Point(dropLocation.x - ptObjectScreen.x + ptViewDisplayerScreen.x,
					dropLocation.y - ptObjectScreen.y + ptViewDisplayerScreen.y);
			p = designerContainer.getAdjustedDropPoint(p);
			try {
				String sConstraint = designerContainer.getConstraint(p);
				// The container, not the originally hit component, becomes the parent passed to
				// instantiateObject.
				uiDroppedOnComponent = (UIComponent) designerContainer;
				m_viewDisplayer.instantiateObject(uiDroppedOnComponent, p, sConstraint);
			} catch (DcInvalidLayoutConstraint invalidConstraint) {
				return false;
			} catch (DcException e) {
				LOG.log(Level.WARNING, e.getMessage(), e);
			}
			return true;
		} else {
			// show a message saying can't add dynamic children to this container
			m_viewDisplayer.showMessageOnServer(0);
			return false;
		}
	}

	/**
	 * Adds the dropped object to a design container, using the same coordinate conversion as
	 * addObjectToNonContainer. Failures are only logged, never rethrown, so the drop still
	 * completes.
	 */
	private void addObjectToContainer(IDesignContainer container, UIComponent uiComponent, Point dropLocation) {
		Point ptObjectScreen = ((UIComponent) container).getBasicComponent().getLocationOnScreen();
		Point ptViewDisplayerScreen = m_viewDisplayer.getGlassPane().getLocationOnScreen();
		Point p = new Point(dropLocation.x - ptObjectScreen.x + ptViewDisplayerScreen.x,
				dropLocation.y - ptObjectScreen.y + ptViewDisplayerScreen.y);
		p = container.getAdjustedDropPoint(p);
		try {
			String sConstraint = container.getConstraint(p);
			m_viewDisplayer.instantiateObject(uiComponent, p, sConstraint);
		} catch (DcInvalidLayoutConstraint invalidConstraint) {
			LOG.log(Level.WARNING, "Invalid drop object");
		} catch (DcException e1) {
			LOG.log(Level.SEVERE, "Error adding object to container.", e1);
		}
	}

}
