/*
 * Client-side layered pane for the designer where selected children can be freely moved and
 * resized, with every grip enabled. A resize adds the offset rectangle to each selected child's
 * bounds, validates the pane, then sends the ids and bounds to the server in one
 * "onResizeChildrenOnServer" call. Drops are accepted at any point without adjustment or
 * constraint, and the pane forwards no focus.
 */
package ch.abacus.ulc.client.dc2;

import com.ulcjava.base.client.UIComponent;
import com.ulcjava.base.client.UILayeredPane;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Collection;
import java.util.Set;

/**
 * DC2 customization
 * 
 */
public class UIDisplayULCLayeredPane extends UILayeredPane implements IDesignContainer {

	protected void postInitializeState()
	{
		super.postInitializeState();
	}
	
	public boolean canChildrenMove() 
	{
		return true;  
	}

	public boolean canChildrenResize() 
	{
		return true;  
	}
	
	public boolean canAddChildren() 
	{
		return true;  
	}
	
	public boolean canDrop(Point pointDrop)
	{
		return true;  
	}
	
	public Point getAdjustedDropPoint	(Point pointDrop)
	{
		return pointDrop;  
	}
	
	/**
	 * Enables every grip of each selected child, which matches both canChildrenMove and
	 * canChildrenResize returning true.
	 */
	public void modifySelectionGrips(SelectedObjectsManager selectedObjectsManager)
	{
		Collection<SelectionGripSet> selectionGripSets = selectedObjectsManager.getSelectedGrips();
        
        for(SelectionGripSet grips:selectionGripSets)
        {
            grips.setEnabled(true);
        }
	}

    /**
     * Only the bounds change here, not the preferred size; an offset of (10,-5,0,0) moves a child
     * at (20,30) to (30,25) and keeps its size.
     */
    public void resizeChildren(SelectedObjectsManager selectedObjectsManager, Rectangle offsetRect, boolean _adjustLocation)
    {
        Set<UIComponent> uiComponentSet = selectedObjectsManager.getSelectedObjects();
        Integer[] ids = new Integer[uiComponentSet.size()];
        Rectangle[] bounds = new Rectangle[uiComponentSet.size()];
        
        int iComponent = 0;
        for (UIComponent uiComponent : uiComponentSet)
        {
            Component component = uiComponent.getBasicComponent();
            Rectangle rect = component.getBounds();    
            rect.x += offsetRect.x;
            rect.y += offsetRect.y;
            rect.width += offsetRect.width;
            rect.height += offsetRect.height;
            component.setBounds(rect);
            
            // Ids and bounds share one running index, so each position in the two arrays refers to
            // the same child.
            ids[iComponent] = uiComponent.getId();
            bounds[iComponent++] = rect;
        }

        // The pane is validated locally before the server call, so the client shows the new bounds
        // first.
        getBasicLayeredPane().validate();
        resizeChildrenOnServer(ids, bounds);
    }
    
    private void resizeChildrenOnServer(Integer[] ids, Rectangle[] bounds) {
    	invokeULC("onResizeChildrenOnServer", new Object[] {ids, bounds});
    }
    
	public String getConstraint(Point dropPoint)
    {
		return null;  
    }
	
	public boolean canAddDynamicChild()
	{
		return false;
	}
	
	public Component getForwardFocusComponentAt(Point Location)
    {
        return null;
    }
	
	public void bringChildForward(Component child)
	{
	}
}
