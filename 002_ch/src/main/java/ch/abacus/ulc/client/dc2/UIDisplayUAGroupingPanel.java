/*
 * Design-time wrapper for a grouping panel built on a border layout pane, in which children can be
 * added and dropped but every selection grip is switched off. postInitializeState attaches two
 * listeners that report each registered child's id and size to the server. One fires when the
 * panel is resized, the other is deferred to a later event after a child is added. resizeChildren
 * applies a grip offset to the selected children, validates the panel and sends all new bounds in
 * a single server call.
 */
package ch.abacus.ulc.client.dc2;

import ch.abacus.ulc.client.UIAGroupingPanel;
import ch.abacus.ulc.shared.dc2.exceptions.DcException;

import com.ulcjava.base.client.Registry;
import com.ulcjava.base.client.UIBorderLayoutPane;
import com.ulcjava.base.client.UIComponent;
import com.ulcjava.base.shared.ICallable;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.util.Collection;
import java.util.Set;

public class UIDisplayUAGroupingPanel extends UIAGroupingPanel implements IDesignContainer {


	@Override
	protected void postInitializeState() {
		super.postInitializeState();
        // The registry and the layout pane are captured once here and read by both anonymous
        // listeners, which is why they are final locals.
        final Registry registry = getSession().getRegistry();
		final UIBorderLayoutPane.BasicBorderLayoutPane layoutPane = getBasicBorderLayoutPane();
		layoutPane.addComponentListener(new ComponentAdapter() {
			   public void componentResized(ComponentEvent e) {
		    	  for(int iComponent = 0; iComponent < layoutPane.getComponentCount(); iComponent++) {
		    		  java.awt.Component component = layoutPane.getComponent(iComponent);
		    		  // A component without a registry entry has no server id and is skipped.
		    		  ICallable iCallable = registry.findByBasicObject(component);
		    		  if (iCallable != null) {
		    			  int id = iCallable.getId();
		    			  invokeULC("onResizeFromClient",  new Object[]{id, component.getSize() });
		    		  }
		    		  }
	                    
					   }
				}) ;
        layoutPane.addContainerListener(new ContainerAdapter() {
        	@Override
			public void componentAdded(ContainerEvent e) {
        		// Deferred with invokeLater so the sizes are read after the current add event has
        		// been handled, not while the child is still being inserted.
        		javax.swing.SwingUtilities.invokeLater(new Runnable() {
					
					@Override
					public void run() {
				    	  for(int iComponent = 0; iComponent < layoutPane.getComponentCount(); iComponent++) {
				    		  java.awt.Component component = layoutPane.getComponent(iComponent);
				    		  ICallable iCallable = registry.findByBasicObject(component);
					    	  if (iCallable != null) {
						    		  int id = iCallable.getId();
						    		  invokeULC("onResizeFromClient",  new Object[]{id, component.getSize() });
						    	  }
				    		  }
					}
				});
        		
			}
        });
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
						// do nothing if there are no selections
		Collection<SelectionGripSet> selectionGripSets = selectedObjectsManager.getSelectedGrips();
		int iNumSelections = selectionGripSets.size();
		if (iNumSelections < 1)
			return;
		for (SelectionGripSet grips : selectionGripSets) {
			// disable all of the grips of all of the selections
			grips.setEnabled(false);
		}
	}
	@Override
	public void resizeChildren(SelectedObjectsManager selectedObjectsManager, Rectangle offsetRect, boolean _adjustLocation) {

		 // ids and bounds are parallel arrays in the selection set's iteration order; with an
		 // empty selection both are empty and the server still receives the call.
		 Set<UIComponent> uiComponentSet = selectedObjectsManager.getSelectedObjects();
		 Integer [] ids = new Integer[uiComponentSet.size()];
		 Rectangle [] bounds = new Rectangle[uiComponentSet.size()];
		 int iComponent = 0;
		 for(UIComponent uiComponent : uiComponentSet) {
			 java.awt.Component component = uiComponent.getBasicComponent();
			 Rectangle rect = component.getBounds();
			 // Offsets are added field by field, so a child at (0,0,80,20) with offset (0,0,0,10)
			 // ends at (0,0,80,30).
			 rect.x += offsetRect.x;
			 rect.y += offsetRect.y;
			 rect.width += offsetRect.width;
			 rect.height += offsetRect.height;
			 component.setBounds(rect);
			 component.setPreferredSize(rect.getSize());
			 ids[iComponent] = uiComponent.getId();
			 bounds[iComponent++] = rect;
		 }


		 // The validate lays the panel out again; the server receives the rectangles already
		 // stored in bounds, whatever sizes the layout then gives the components.
		 getBasicBorderLayoutPane().validate();
		resizeChildrenOnServer(ids, bounds);
	}
	@Override
	protected void resizeChildrenOnServer(Integer[] ids, Rectangle[] bounds) {
		invokeULC("onResizeChildrenOnServer",new Object[] {ids, bounds});
		
	}

	@Override
	public String getConstraint(Point dropPoint) throws DcException  {
		return null;
	}
	@Override
	public boolean canAddDynamicChild() {
		return true;
	}
	@Override
	public Component getForwardFocusComponentAt(Point Location) {
		return null;
	}
	@Override
	public void bringChildForward(Component child) {
		}
}
