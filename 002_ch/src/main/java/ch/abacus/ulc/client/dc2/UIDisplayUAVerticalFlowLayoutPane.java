/*
 * Client-side vertical flow pane for the designer in which selected children can be stretched
 * downward, and also sideways when the layout does not fill horizontally. A resize adds an offset
 * to each selected child's bounds and preferred size, revalidates locally, then sends the ids and
 * new bounds to the server in one "onResizeChildrenOnServer" call. Drops are accepted anywhere,
 * with the point unchanged and no layout constraint.
 */
package ch.abacus.ulc.client.dc2;

import ch.abacus.ulc.client.UIAVerticalFlowLayoutPane;
import ch.abacus.ulc.shared.VerticalFlowLayout;

import com.ulcjava.base.client.UIComponent;

import java.awt.Component;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Collection;
import java.util.Set;

import javax.swing.JComponent;

/**
 * DC2 customization
 * 
 */
public class UIDisplayUAVerticalFlowLayoutPane extends UIAVerticalFlowLayoutPane implements IDesignContainer {

	protected void postInitializeState()
	{
		super.postInitializeState();
	}

    @Override
	public boolean canChildrenMove() 
	{
		return false;  
	}

    @Override
	public boolean canChildrenResize() 
	{
		return false;  
	}
	
    @Override
	public boolean canAddChildren() 
	{
		return true; 
	}
	
	/**
	 * always return true, no limitation for drop.
	 */
    @Override
	public boolean canDrop(Point pointDrop)
	{
		return true;  
	}
	
	/**
	 * Returns the same point.
	 */
    @Override
	public Point getAdjustedDropPoint	(Point pointDrop)
	{
		return pointDrop;  
	}
	
	/**
	 * Disables all grips except the south grip, and the east grips unless the layout fills horizontally.
	 */
    @Override
	public void modifySelectionGrips(SelectedObjectsManager selectedObjectsManager)
	{
		Collection<SelectionGripSet> selectionGripSets = selectedObjectsManager.getSelectedGrips();
        
        for(SelectionGripSet grips:selectionGripSets)
        {
            grips.setEnabled(false);
            // The south grip is enabled only after the whole set has been disabled; swapping the
            // two calls would leave it off.
            grips.getGripS().setEnabled(true);

            LayoutManager layoutManager = getBasicContainer().getLayout();
            // The cast requires the container's layout to be a VerticalFlowLayout; when hfill is
            // set, the south grip is the only one left enabled.
            VerticalFlowLayout verticalFlowLayout = (VerticalFlowLayout) layoutManager;
            if (!verticalFlowLayout.isHfill()) {
                grips.getGripSE().setEnabled(true);
                grips.getGripE().setEnabled(true);
            }
        }
	}

    /**
     * offsetRect is a delta, not a target; bounds (0,40,100,20) with offset (0,0,0,15) become
     * (0,40,100,35), and the preferred size is set too because that is what the layout consults
     * when it lays the children out again.
     */
    @Override
    public void resizeChildren(SelectedObjectsManager selectedObjectsManager, Rectangle offsetRect, boolean _adjustLocation)
    {
        Set<UIComponent> uiComponentSet = selectedObjectsManager.getSelectedObjects();
        // Both arrays are filled in one pass over the set, so ids[i] and bounds[i] always describe
        // the same child.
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
            component.setPreferredSize(rect.getSize());
            ids[iComponent] = uiComponent.getId();
            bounds[iComponent++] = rect;
        }

        // Validating first lays the pane out with the new sizes before the server is told about
        // them.
        getBasicComponent().validate();
        resizeChildrenOnServer(ids, bounds);
    }
    
    private void resizeChildrenOnServer(Integer[] ids, Rectangle[] bounds) {
    	invokeULC("onResizeChildrenOnServer", new Object[] {ids, bounds});
    }
	
    @Override
	public String getConstraint(Point dropPoint)
    {
		return null;  
    }
	
    @Override
	public boolean canAddDynamicChild()
	{
		return true;
	}

    @Override
	public Component getForwardFocusComponentAt(Point Location)
    {
        return null;
    }

    @Override
	public void bringChildForward(Component child)
    {
    }

    /**
     * revalidate schedules a later layout pass, whereas resizeChildren uses validate to lay out
     * immediately.
     */
    public void layoutChildren() {
        ((JComponent)getBasicComponent()).revalidate();
    }
}
