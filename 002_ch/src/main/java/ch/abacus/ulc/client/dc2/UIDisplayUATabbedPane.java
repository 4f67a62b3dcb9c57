/*
 * Client-side tabbed pane for the designer that sends the size of its first child to the server
 * with "onResizeFromClient" whenever the pane is resized or its selected tab changes. Children
 * cannot be moved or resized, and all their grips are turned off. A click given in view
 * coordinates is mapped onto a tab, which is then selected, and the first child of that tab's page
 * is returned for focus forwarding. The view displayer used for that mapping is found by walking
 * up the parent chain through the session registry.
 */
package ch.abacus.ulc.client.dc2;

import com.ulcjava.base.client.Registry;
import com.ulcjava.base.client.UIComponent;
import com.ulcjava.base.client.UITabbedPane;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Collection;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * DC2 customization
 * 
 */
public class UIDisplayUATabbedPane extends UITabbedPane implements IDesignContainer {

	/**
	 * A plain flag stored and returned by the accessor pair at the end; no other code in this
	 * class reads it.
	 */
	private boolean mKeyboardFocusEnabled;
	
	protected void postInitializeState()
	{
		super.postInitializeState();

		// Reports the size of the pane's first child rather than the pane itself; the count check
		// skips the report while no tab page exists, where getComponent(0) would throw.
		getBasicTabbedPane().addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {

                BasicTabbedPane tabbedPane = getBasicTabbedPane();
                if (tabbedPane.getComponentCount() > 0) {
                    Component component = tabbedPane.getComponent(0);
                    invokeULC("onResizeFromClient", new Object[] {getId(), component.getSize()});
                }
            }});

		getBasicTabbedPane().addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
            	// Deferred with invokeLater so the size is read after the current selection event
            	// has been fully handled, not while the tab switch is still in progress.
            	SwingUtilities.invokeLater(new Runnable() {

                    public void run() 
                    {
        	            BasicTabbedPane tabbedPane = getBasicTabbedPane();
        	            if (tabbedPane.getComponentCount() > 0) {
        	                Component component = tabbedPane.getComponent(0);
        	                invokeULC("onResizeFromClient", new Object[] {getId(), component.getSize()});
        	            }
                    }
                });
            }
        });
	}
	
	public boolean canChildrenMove() 
	{
		return false;  
	}

	public boolean canChildrenResize() 
	{
		return false;  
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
	 * Every grip of each selected child is disabled, so no resize handles appear inside tabs,
	 * matching canChildrenResize returning false.
	 */
	public void modifySelectionGrips(SelectedObjectsManager selectedObjectsManager)
	{
		Collection<SelectionGripSet> selectionGripSets = selectedObjectsManager.getSelectedGrips();
        
        for(SelectionGripSet grips:selectionGripSets)
        {
            grips.setEnabled(false);
        }
	}

    /**
     * Left empty because children of this pane cannot be resized or moved.
     */
    public void resizeChildren(SelectedObjectsManager selectedObjectsManager, Rectangle offsetRect, boolean _adjustLocation)
    {
    }

	public String getConstraint(Point dropPoint)
    {
		return null;  
    }
	
	public boolean canAddDynamicChild()
	{
		return false;
	}
	
	/**
	 * Returns the first child of the clicked tab's page, or null when the click is not on a tab or
	 * the page has no child yet.
	 * As a side effect, the clicked tab becomes selected.
	 */
	public Component getForwardFocusComponentAt(Point clickLocation)
    {
		Component tabPageContainer = null;
		  
		BasicTabbedPane basicTabbedPane = getBasicTabbedPane();
		
		// Both screen origins are needed because the click is relative to the view displayer while
		// indexAtLocation expects tabbed pane coordinates; for example a click at (50,20) with the
		// view at screen (100,200) and the pane at (130,210) becomes (20,10).
		Point ptObjectScreenLocation = basicTabbedPane.getLocationOnScreen(); 
		
		Point viewLocation = getViewDisplayer().getBasicComponent().getLocationOnScreen();
		
		// convert the click location from view coordinates to tabbed pane coordinates
		Point point = new Point(clickLocation.x + viewLocation.x - ptObjectScreenLocation.x, clickLocation.y + viewLocation.y - ptObjectScreenLocation.y);

		int x = new Double(point.getX()).intValue();
    	int y = new Double(point.getY()).intValue();

    	int iTabIndex = basicTabbedPane.indexAtLocation(x, y);
    
    	//Component on tabpage clicked 
		if (iTabIndex != -1 )
		{
			// Selecting the tab also fires the change listener set up in postInitializeState, so a
			// size report to the server follows.
			basicTabbedPane.setSelectedIndex(iTabIndex);
			Component tabbedPage = basicTabbedPane.getSelectedComponent();
			// Each tab page is a Container whose first child, if it has one yet, is its content.
			if (((Container) tabbedPage).getComponentCount() > 0)
			{
				tabPageContainer = ((Container) tabbedPage).getComponent(0);
			}
		}
		
		return tabPageContainer;
    }

	/**
	 * The child's direct parent is taken as the tab page to select;
	 * JTabbedPane.setSelectedComponent throws IllegalArgumentException when that parent is not one
	 * of the pane's tabs.
	 */
	public void bringChildForward(Component child)
    {
        Container lazyComponent = child.getParent();
	    getBasicTabbedPane().setSelectedComponent(lazyComponent);
    }

	/**
	 * Climbs from the tabbed pane and returns the UI proxy of the last component visited before
	 * reaching one whose parent maps to a UIViewDisplayer, which is the ancestor directly below
	 * the view displayer; the result is null when the pane's own parent already maps to one.
	 */
	private UIComponent getTopMostComponent() 
	{
    	BasicTabbedPane jt = getBasicTabbedPane();
    	UIComponent uiContainer = null;
    	
		Component currentObj = jt;
    	Registry registry = getSession().getRegistry();
    	while (currentObj != null && !((registry.findByBasicObject(currentObj.getParent())) instanceof UIViewDisplayer))
    	{
    		uiContainer = (UIComponent)registry.findByBasicObject(currentObj);
    		currentObj = currentObj.getParent();
		}
    	
		return uiContainer;
	}

	/**
	 * Looks up each ancestor, starting with the tabbed pane itself, and stops at the first whose
	 * proxy is a UIViewDisplayer; without such an ancestor it returns whatever the registry gave
	 * for the topmost component.
	 */
	private UIComponent getViewDisplayer() 
	{
		
    	BasicTabbedPane jt = getBasicTabbedPane();
		
    	UIComponent uiContainer = null;
    	
		Component currentObj = jt;
    	Registry registry = getSession().getRegistry();
    	while (currentObj != null)
    	{
    		uiContainer = (UIComponent)registry.findByBasicObject(currentObj);
    		if( uiContainer instanceof UIViewDisplayer ) break;
    		
    		currentObj = currentObj.getParent();
		}
    	
		return uiContainer;
	}
	
	public void setKeyboardFocusEnabled(boolean keyboardFocusEnabled)
	{
		mKeyboardFocusEnabled = keyboardFocusEnabled;
	}
	
	public boolean isKeyboardFocusEnabled()
	{
		return mKeyboardFocusEnabled;
	}
}
