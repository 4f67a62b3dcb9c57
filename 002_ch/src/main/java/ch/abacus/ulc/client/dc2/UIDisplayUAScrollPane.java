/*
 * Design-time wrapper for a scroll pane that shows a single child as its viewport view.
 * addComponent replaces the view instead of adding beside it, and canAddDynamicChild allows a
 * child only while the container is empty. Three grips, getGripS, getGripE and getGripSE, are the
 * only ones left enabled, matching canChildrenResize returning true while canChildrenMove returns
 * false. resizeChildren applies the offset, validates and reports the new bounds to the server.
 */
package ch.abacus.ulc.client.dc2;

import ch.abacus.ulc.client.UIAScrollPane;

import com.ulcjava.base.client.UIComponent;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Collection;
import java.util.Set;

public class UIDisplayUAScrollPane extends UIAScrollPane implements IDesignContainer  {

	/**
	 * Upper limit checked by canAddDynamicChild.
	 */
	private static final int MAX_CHILDREN = 1; 
	@Override
	protected void postInitializeState() {
		super.postInitializeState();
	}
	@Override
	protected void addComponent(UIComponent component, Object constraints, int index) {
		BasicScrollPane basicScrollPane = getBasicScrollPane();
		basicScrollPane.setViewportView(component.getBasicComponent());
	}

	@Override
	public boolean canChildrenMove() {
		return false;
	}

	@Override
	public boolean canChildrenResize() {
		return true;
	}

	@Override
	public boolean canAddChildren() {
		return false;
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

		Collection<SelectionGripSet> selectionGripSets = selectedObjectsManager.getSelectedGrips();
		for (SelectionGripSet grips : selectionGripSets) {
			// Everything is disabled first, then only getGripS, getGripE and getGripSE are
			// re-enabled; reversing the order would leave all of them off.
			grips.setEnabled(false);
			grips.getGripS().setEnabled(true);
			grips.getGripE().setEnabled(true);
			grips.getGripSE().setEnabled(true);
		}
	}
	@Override
	public void resizeChildren(SelectedObjectsManager selectedObjectsManager, Rectangle offsetRect, boolean _adjustLocation) {


		 Set<UIComponent> uiComponentSet = selectedObjectsManager.getSelectedObjects();
		 Integer [] ids = new Integer[uiComponentSet.size()];
		 Rectangle [] bounds = new Rectangle[uiComponentSet.size()];
		 int iComponent = 0;
		 for(UIComponent uiComponent : uiComponentSet) {
			 java.awt.Component component = uiComponent.getBasicComponent();
			 // Offsets add field by field: (0,0,200,100) with offset (0,0,20,0) becomes
			 // (0,0,220,100); the preferred size follows so a later layout keeps it.
			 Rectangle rect = component.getBounds();
			 rect.x += offsetRect.x;
			 rect.y += offsetRect.y;
			 rect.width += offsetRect.width;
			 rect.height += offsetRect.height;
			 component.setBounds(rect);
			 component.setPreferredSize(rect.getSize());
			 ids[iComponent] = uiComponent.getId();
			 bounds[iComponent++] = rect;
		 }

		 getBasicComponent().validate();
		resizeChildrenOnServer(ids, bounds);
	}
	private void resizeChildrenOnServer(Integer[] ids, Rectangle[] bounds) {
		invokeULC("onResizeChildrenOnServer",new Object[] {ids, bounds});
	}
	@Override
	public String getConstraint(Point dropPoint) {
		return null;
	}
	@Override
	public boolean canAddDynamicChild() {
		// With MAX_CHILDREN at 1, a child may be added only while the basic container's component
		// count is 0.
		int nbChild = getBasicContainer().getComponentCount();
		return nbChild < MAX_CHILDREN;
	}
	@Override
	public Component getForwardFocusComponentAt(Point Location) {
		return null;
	}
	@Override
	public void bringChildForward(Component child) {
		}

}
