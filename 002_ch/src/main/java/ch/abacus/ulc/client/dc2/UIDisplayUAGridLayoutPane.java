/*
 * Design-time wrapper for a grid layout pane in which children can be added and dropped but never
 * moved or resized by grips, while the server side is kept told of each child's size. The
 * listeners attached in postInitializeState call the private resizeChildren whenever the pane is
 * resized or gains a child. That method looks each child up in the session registry and sends its
 * id and current size. The public resizeChildren applies a grip offset to every selected child and
 * then reports all the new bounds in one call.
 */
package ch.abacus.ulc.client.dc2;

import ch.abacus.ulc.shared.dc2.exceptions.DcException;

import com.ulcjava.base.client.Registry;
import com.ulcjava.base.client.UIComponent;
import com.ulcjava.base.client.UIGridLayoutPane;
import com.ulcjava.base.shared.ICallable;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.util.Set;

import javax.swing.SwingUtilities;

public class UIDisplayUAGridLayoutPane extends UIGridLayoutPane implements IDesignContainer {

	@Override
	protected void postInitializeState() {
		super.postInitializeState();
        // Both listeners go through the no-argument resizeChildren, so a resize and an added child
        // produce the same per-child size reports.
        final BasicGridLayoutPane layoutPane = getBasicGridLayoutPane();
        layoutPane.addComponentListener(new ComponentAdapter() {
			   public void componentResized(ComponentEvent e) {
					resizeChildren();
					   }
				}) ;
        layoutPane.addContainerListener(new ContainerAdapter() {
			public void componentAdded(ContainerEvent e) {
				// always called from the event thread so it is asynch call
				SwingUtilities.invokeLater(() ->  resizeChildren());
			}
        });
	}
	private void resizeChildren() {
		 final BasicGridLayoutPane layoutPane = getBasicGridLayoutPane();
         Registry registry = getSession().getRegistry();
	     for(int iComponent = 0; iComponent < layoutPane.getComponentCount(); iComponent++) {
	    	  java.awt.Component component = layoutPane.getComponent(iComponent);
	    	  // A child with no registry entry has no id to send and is skipped; each remaining
	    	  // child costs one onResizeFromClient call.
	    	  ICallable iCallable = registry.findByBasicObject(component);
	    	  if (iCallable != null) {
		    	  int id = iCallable.getId();
		    	  invokeULC("onResizeFromClient",  new Object[]{id, component.getSize() });
		    	  }
	        }

	}

	@Override
	public boolean canChildrenMove() {
		return false;
	}

	@Override
	public boolean canChildrenResize() {
		return false;
	}

	@Override
	public boolean canAddChildren() {
		  return true;
	}

	@ Override
	public boolean canDrop(Point pointDrop) {
		return true;
	}

	@Override
	public Point getAdjustedDropPoint(Point pointDrop) {
		return pointDrop;
	}


	@Override
	public void modifySelectionGrips(SelectedObjectsManager selectedObjectsManager) {
	}
	@Override
	public void resizeChildren(SelectedObjectsManager selectedObjectsManager, Rectangle offsetRect, boolean adjustLocation) {

		 // ids and bounds are parallel arrays filled in the set's iteration order, so ids[i]
		 // always names the component whose new rectangle is bounds[i].
		 Set<UIComponent> uiComponentSet = selectedObjectsManager.getSelectedObjects();
		 Integer [] ids = new Integer[uiComponentSet.size()];
		 Rectangle [] bounds = new Rectangle[uiComponentSet.size()];
		 int iComponent = 0;
		 for(UIComponent uiComponent : uiComponentSet) {
			 java.awt.Component component = uiComponent.getBasicComponent();
			 Rectangle rect = component.getBounds();
			 // Each field of offsetRect is a delta, not a position: bounds (10,20,100,30) with
			 // offset (0,0,5,-2) become (10,20,105,28); adjustLocation is not read here.
			 rect.x += offsetRect.x;
			 rect.y += offsetRect.y;
			 rect.width += offsetRect.width;
			 rect.height += offsetRect.height;
			 component.setBounds(rect);
			 // The preferred size is set as well, so a later layout pass that reads preferred
			 // sizes keeps the new size instead of restoring the old one.
			 component.setPreferredSize(rect.getSize());
			 ids[iComponent] = uiComponent.getId();
			 bounds[iComponent++] = rect;
		 }
		 resizeChildrenOnServer(ids, bounds);
            
	}
	private void resizeChildrenOnServer(Integer[] ids, Rectangle[] bounds) {
		invokeULC("onResizeChildrenOnServer",new Object[] {ids, bounds});
		
	}
	@Override
	public String getConstraint(Point dropPoint) throws DcException {
		return "";
	}
	@Override
	public boolean canAddDynamicChild() {
		return true;
	}
	public void layoutChildren() {
		// revalidate queues a new layout of the pane on the event thread rather than laying it out
		// at once.
		getBasicComponent().revalidate();
	}
	@Override
	public Component getForwardFocusComponentAt(Point Location) {
		return null;
	}
	@Override
	public void bringChildForward(Component child) {
		}

}
