/*
 * Design-time wrapper for a tabbed grouping panel whose pages cannot be added dynamically, moved
 * or resized through grips. Two listeners report the size of the pane's first component under the
 * panel's own id: one on every resize of the tabbed pane, and one, deferred, after every tab
 * change. getForwardFocusComponentAt turns a click in the view into a tab index, selects that tab
 * and returns the first component on its page. bringChildForward selects the tab that holds a
 * given child.
 */
package ch.abacus.ulc.client.dc2;

import ch.abacus.ulc.client.UIATabbedGroupingPanel;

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

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class UIDisplayUATabbedGroupingPanel extends UIATabbedGroupingPanel implements IDesignContainer
{

	@Override
	protected void postInitializeState() {
		super.postInitializeState();

		getBasicTabbedPane().addComponentListener(new ComponentAdapter() {
			   public void componentResized(ComponentEvent e) {
					UITabbedPane.BasicTabbedPane tabbedPane = getBasicTabbedPane();
					// The guard avoids getComponent(0) on an empty pane; the id sent is the
					// panel's own, not the child's, unlike the per-child reports of the other
					// containers.
					if(tabbedPane.getComponentCount() > 0) {
						Component component = tabbedPane.getComponent(0);
					    invokeULC("onResizeFromClient",  new Object[]{ getId(), component.getSize() });
					}
				}
			}) ;
        // report the size of the first page once the tab change has been processed
        getBasicTabbedPane().addChangeListener(new ChangeListener() {
			
			@Override
			public void stateChanged(ChangeEvent e) {
				javax.swing.SwingUtilities.invokeLater(new Runnable() {							
					@Override
					public void run() {
						UITabbedPane.BasicTabbedPane tabbedPane = getBasicTabbedPane();
						if(tabbedPane.getComponentCount() > 0) {
							Component component = tabbedPane.getComponent(0);
						    invokeULC("onResizeFromClient",  new Object[]{ getId(), component.getSize() });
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

		Collection<SelectionGripSet> selectionGripSets = selectedObjectsManager.getSelectedGrips();
		for (SelectionGripSet grips : selectionGripSets) {
			grips.setEnabled(false);
		}
	}
	/**
	 * No grip is left enabled, so there is no offset to apply and nothing is sent.
	 */
	@Override
	public void resizeChildren(SelectedObjectsManager selectedObjectsManager, Rectangle offsetRect, boolean _adjustLocation) {
	}
	@Override
	public String getConstraint(Point dropPoint)   {
		return null;
	}
	@Override
	public boolean canAddDynamicChild() {
		return false;
	}
	@Override
	public Component getForwardFocusComponentAt(Point clickLocation) {
		UITabbedPane.BasicTabbedPane basicTabbedPane = getBasicTabbedPane();
		
		// getLocationOnScreen needs both the tabbed pane and the view displayer to be showing on
		// screen, otherwise AWT throws IllegalComponentStateException.
		Point ptObjectScreenLocation = basicTabbedPane.getLocationOnScreen();
		Point viewLocation = getViewDisplayer().getBasicComponent().getLocationOnScreen();
        // clickLocation is relative to the view: change it to absolute on the screen using the view displayer's point 
		// then change it to relative to the basic object
		Point point = new Point(clickLocation.x + viewLocation.x - ptObjectScreenLocation.x , clickLocation.y + viewLocation.y - ptObjectScreenLocation.y);
		int x = new Double(point.getX()).intValue();
		int y = new Double(point.getY()).intValue();
		// indexAtLocation returns -1 when the point is not on a tab, in which case null is
		// returned and the selected tab is left unchanged.
		int iTabIndex = basicTabbedPane.indexAtLocation(x, y);
		Component tabPageContainer = null;
       if (iTabIndex != -1) {
        	// Selecting the tab is a side effect, so the clicked tab becomes visible before its
        	// page content is returned.
        	basicTabbedPane.setSelectedIndex(iTabIndex);
        	Component tabbedPage = basicTabbedPane.getSelectedComponent();
        	// The page is cast to Container, so every tab page must be one; an empty page yields
        	// null.
        	if (((Container)tabbedPage).getComponentCount() > 0) {
        		tabPageContainer = ((Container)tabbedPage).getComponent(0);
        	}
        }
		return tabPageContainer;
	}
	@Override
	public void bringChildForward(Component child) {
		// The child's direct parent is what gets selected as the tab, so this expects the child to
		// sit directly on a tab page.
		Container lazyComponent = child.getParent();				
		getBasicTabbedPane().setSelectedComponent(lazyComponent);
		}
	private UIComponent getTopMostComponent() {
		UITabbedPane.BasicTabbedPane jt = getBasicTabbedPane();
		UIComponent uiContainer = null;
		Component currentObj = jt;
		Registry registry = getSession().getRegistry();
		while (currentObj != null) {
				// stop below the view displayer
				if ((registry.findByBasicObject(currentObj.getParent()) instanceof UIViewDisplayer )){
					break;
				}
			uiContainer = (UIComponent) registry.findByBasicObject(currentObj);

			currentObj = currentObj.getParent();
		}
		return uiContainer;
		
	}
	/**
	 * Walks up from the tabbed pane through its parents until the registry maps one of them to a
	 * UIViewDisplayer; if none does, the last lookup, for the topmost ancestor, is returned.
	 */
	private UIComponent getViewDisplayer() {
		UITabbedPane.BasicTabbedPane jt = getBasicTabbedPane();
		UIComponent uiContainer = null;
		Registry registry = getSession().getRegistry();
		Component currentObj = jt;
		while (currentObj != null) {
		        uiContainer = (UIComponent) registry.findByBasicObject(currentObj);
                if (uiContainer instanceof UIViewDisplayer)
						break;
				currentObj = currentObj.getParent();
		}
		return uiContainer;
	}

}
