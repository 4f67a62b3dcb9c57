/*
 * Design-time wrapper for a radio-button group on a border layout pane. Children can be added and
 * dropped, but getGripS is the only selection grip left enabled on a selected child.
 * resizeChildren applies the resulting offset to each selected child, validates the group and
 * sends the new bounds to the server in one call.
 */
package ch.abacus.ulc.client.dc2;

import ch.abacus.ulc.client.UIABorderLayoutPane;

import com.ulcjava.base.client.UIComponent;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Collection;
import java.util.Set;

import javax.swing.JComponent;

public class UIDisplayUARadioGroup extends UIABorderLayoutPane implements IDesignContainer   {

	@Override
	protected void postInitializeState() {
		super.postInitializeState();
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

		Collection<SelectionGripSet> selectionGripSets = selectedObjectsManager.getSelectedGrips();
		for (SelectionGripSet grips : selectionGripSets) {
			// Every grip of the set is disabled first and only then is getGripS re-enabled; in the
			// opposite order it would end up disabled too.
			grips.setEnabled(false);
			grips.getGripS().setEnabled(true);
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
			 // An offset of (0,0,0,12) turns bounds (5,5,120,20) into (5,5,120,32); the location
			 // fields are added the same way.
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


		 // Lays the group out again before the new rectangles go to the server; ids and bounds
		 // stay parallel, in the set's iteration order.
		 getBasicComponent().validate();
		resizeChildrenOnServer(ids, bounds);
	}
		private void resizeChildrenOnServer(Integer[] ids, Rectangle[] bounds) {
			invokeULC("onResizeChildrenOnServer",new Object[] {ids, bounds});

	}

	@Override
	public String getConstraint(Point dropPoint)   {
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
	/**
	 * The basic component is cast to JComponent because revalidate is declared there; revalidate
	 * schedules the layout instead of running it at once.
	 */
	public void layoutChildren() {
			((JComponent)getBasicComponent()).revalidate();

	}

}
