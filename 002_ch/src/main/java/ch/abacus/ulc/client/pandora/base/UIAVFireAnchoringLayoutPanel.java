/*
 * A layered Swing panel that uses an anchoring layout manager to hold designer components and
 * gives each added child a layer relative to its own. The first size set on it is kept and
 * reported as its preferred size. The designer, designer panel, report view, client data bank and
 * event manager are all reached through the UI pane passed to the constructor, and each of those
 * getters returns null when a link in that chain is missing. Position and size can be read and
 * written in universal units through the client data bank's conversions. Focus requests pass
 * through validationCheck, and a designer point can be resolved to a visual object by walking
 * nested panels.
 */
package ch.abacus.ulc.client.pandora.base;

import ch.abacus.ulc.client.layout.ULCAnchoringLayoutManager;
import ch.abacus.ulc.client.pandora.UIAFireDesigner;
import ch.abacus.ulc.client.pandora.aligner.UIAVFireAlignerPanel;
import ch.abacus.ulc.client.pandora.comm.UIAClientMiscDataRepository;
import ch.abacus.ulc.client.pandora.comm.UIAFireClientServerLinkage1;
import ch.abacus.ulc.client.pandora.control.UIAFireDesignerPanel;
import ch.abacus.ulc.client.pandora.control.UIAFireDesignerScrollPane;
import ch.abacus.ulc.client.pandora.control.UIAFireMarginControl;
import ch.abacus.ulc.client.pandora.control.UIAFireReportView;
import ch.abacus.ulc.client.pandora.control.UIAFireRuler;
import ch.abacus.ulc.client.pandora.control.UIAVFireCollapseExpandToolButton;
import ch.abacus.ulc.client.pandora.control.UIAVFireDesignerPanel;
import ch.abacus.ulc.client.pandora.control.UIAVFireMarginControl;
import ch.abacus.ulc.client.pandora.control.UIAVFireReportMainObject;
import ch.abacus.ulc.client.pandora.control.UIAVFireReportView;
import ch.abacus.ulc.client.pandora.control.UIAVFireRuler;
import ch.abacus.ulc.client.pandora.control.UIAVFireSnapPane;
import ch.abacus.ulc.client.pandora.events.core.IFireClientEventManager;
import ch.abacus.ulc.client.pandora.floater.UIAVFireTextAreaFloater;
import ch.abacus.ulc.client.pandora.listener.UIAVFireGeneralMouseMotionListener;
import ch.abacus.ulc.client.pandora.misc.UIAFireObject;
import ch.abacus.ulc.client.pandora.panel.UIAFireAnchoringLayoutPane;
import ch.abacus.ulc.client.pandora.panel.UIAVFireDesigner;
import ch.abacus.ulc.client.pandora.panel.UIAVFireNewTitlePanel;
import ch.abacus.ulc.shared.IUASDisableAutoScroll;

import com.ulcjava.base.client.dnd.DnDTreeData;
import com.ulcjava.base.shared.internal.Anything;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.FocusEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JTabbedPane;

/**
 * The Swing counterpart of the UI adapter {@link UIAFireAnchoringLayoutPane}.
 */

public class UIAVFireAnchoringLayoutPanel extends JLayeredPane implements IUASDisableAutoScroll
	{
	/**
	 * Every designer-related lookup starts from this pane, so a null pane makes those getters
	 * return null.
	 */
	protected UIAFireAnchoringLayoutPane uiPane;
	
    private Dimension dimAnchoringConstraints; //Used for the ULCAnchoringLayout manager, stored here for convenience
    /**
     * Stays 0 x 0 until setAreaInUse is called.
     */
    private Dimension dimAreaInUse = new Dimension(0, 0);
    /**
     * The layer this panel sits on in its parent, recorded by setLayer(Component, int). Zero means
     * no layer has been recorded yet, and createComponent then places the panel one layer above
     * its parent.
     */
    protected int iLayer = 0;
    private String sId = "";
    private KeyListener keyListener;
    
	public KeyListener getKeyListener() {
		return keyListener;
	}

	public void setKeyListener(KeyListener keyListener) {
		this.keyListener = keyListener;
	}
    
	private Dimension dimInit; //Size recorded on the first setSize, reported as the preferred size
	private ULCAnchoringLayoutManager mgr;
	private boolean bSelected;
	private Object transferData;

	/**
	 * Panels start out expanded.
	 */
	private boolean bExpandState = true;
	public int groupDepth = 0;
	private UIAVFireCollapseExpandToolButton btnCollapseExpandTool;

	public UIAVFireCollapseExpandToolButton getBtnCollapseExpandTool()
		{
		return btnCollapseExpandTool;
		}

	public void setBtnCollapseExpandTool(UIAVFireCollapseExpandToolButton btnCollapseExpandTool)
		{
		this.btnCollapseExpandTool = btnCollapseExpandTool;
		}
	
	public boolean isSelected()
		{
		return bSelected;
		}
		
	public void setSelected(boolean selected)
		{
		bSelected = selected;
		}
	
	public ULCAnchoringLayoutManager getAnchoringLayoutManager()
		{
		return mgr;
		}
    
	public Dimension getAnchoringConstraints()
		{
		return dimAnchoringConstraints;
		}

    /**
     * getAnchoringConstraints returns null until this has been called once.
     */
    public void setAnchoringConstraints(int cx, int cy)
		{
		dimAnchoringConstraints = new Dimension(cx, cy);
		}

	public void setAreaInUse(int cx, int cy)
		{
		dimAreaInUse = new Dimension(cx, cy);
		}

	public Dimension getAreaInUse()
		{
		return dimAreaInUse;
		}

    /**
     * The same manager is installed as the layout and kept so that getAnchoringLayoutManager can
     * return it.
     */
    public UIAVFireAnchoringLayoutPanel(UIAFireAnchoringLayoutPane uiPane, ULCAnchoringLayoutManager mgr)
		{
		super();
		this.uiPane = uiPane;
		setFocusable(true);
		setEnabled(true);
		setLayout(mgr);
		this.mgr = mgr;
		setFocusTraversalKeysEnabled(false); //Turning off this feature allows the capture of the TAB key sequences
		}
											  		
	public UIAFireAnchoringLayoutPane getPane()
		{
		return uiPane;
		}

    public void setInitialSize(Dimension dim)
		{
		dimInit = dim;
		}
		
	/**
	 * Only the first call records the initial size. For example, setSize(400, 300) followed by
	 * setSize(500, 300) still reports a preferred size of 400 x 300.
	 */
	public void setSize(int cx, int cy)
		{
		if (dimInit == null)
			setInitialSize(new Dimension(cx, cy));
		super.setSize(cx, cy);
		}

	/**
	 * The passed Dimension object itself is stored as the initial size, so later changes to that
	 * object by the caller also change the reported preferred size.
	 */
	public void setSize(Dimension dim)
		{
		if (dimInit == null)
			setInitialSize(dim);
		super.setSize(dim);
		}

	/**
	 * Before any size has been recorded, the size computed by Swing is used.
	 */
	public Dimension getPreferredSize()
		{
		if (dimInit == null)
			return super.getPreferredSize();
		else
			return dimInit;
		}

	public void setPreferredSize(Dimension dim)
		{
		super.setPreferredSize(dim);
		}


	/**
	 * Adds a component with uniqueId as its layout constraint. A master designer scroll pane has
	 * its project updates switched off for the duration of the insertion.
	 */
	public void add(Object uiComp, Component comp, String uniqueId)
	   	{
		// Suspend project updates of a master scroll pane while the component is added
		if  (uiComp instanceof UIAFireDesignerScrollPane) {
			UIAFireDesignerScrollPane scrPane = (UIAFireDesignerScrollPane) uiComp;
			if (scrPane.isMaster()) {
				UIAFireDesignerScrollPane.UIAVFireDesignerScrollPane visualObject = (UIAFireDesignerScrollPane.UIAVFireDesignerScrollPane) scrPane.getBasicScrollPane();
				visualObject.turnOffProjectUpdates();
			}
		}
		// uniqueId becomes the constraint object passed to the anchoring layout manager.
		super.add(comp, uniqueId);
		// Turn the project updates on again
		if  (uiComp instanceof UIAFireDesignerScrollPane) {
			UIAFireDesignerScrollPane scrPane = (UIAFireDesignerScrollPane) uiComp;
			if (scrPane.isMaster()) {
				UIAFireDesignerScrollPane.UIAVFireDesignerScrollPane visualObject = (UIAFireDesignerScrollPane.UIAVFireDesignerScrollPane) scrPane.getBasicScrollPane();
				visualObject.turnOnProjectUpdates();
			}
		}
	   	}
		
	public void setId(String sId)
		{
		this.sId = sId;
		}

	public String getId()
		{
		return sId;
		}
	
	public void add(Component comp, Object constraints, int index)
	   	{
	   	super.add(comp, constraints, index);
	   	}
	   
	public void add(Component comp, Object constraints)
	   	{
	   	super.add(comp, constraints);
	   	}
		
	public Component add(Component comp, int index)
	   	{
	  	return super.add(comp, index);
  		}
   
	public Component add(String uniqueId, Component comp)
	   	{
		return super.add(uniqueId, comp);
	   	}
   
	public Component add(Component comp)
	   	{
		return super.add(comp);
	   	}
	
	//Set the Layer
	public void createComponent(Object uiComp, Component comp, String componentName)
	    {
	    // Layer rules, for example with this panel on layer 2: a nested panel with no recorded
	    // layer goes to 3; a plain component goes to 2 plus its increment, which is 1 unless the
	    // adapter is a UIAFireObject that supplies another value.
	    int iLayerIncrement = 1;
	    if (uiComp instanceof UIAFireObject)
	      iLayerIncrement = ((UIAFireObject)uiComp).getLayerIncrement();
	    if (comp instanceof UIAVFireAnchoringLayoutPanel)
	      {
	      // A nested panel that already has a layer keeps it instead of being placed relative to
	      // this panel.
	      if (((UIAVFireAnchoringLayoutPanel)comp).iLayer == 0)
	        setLayer(comp, iLayer + 1);
	      else
	        setLayer(comp, ((UIAVFireAnchoringLayoutPanel)comp).iLayer);
	      }
	    else
	      {
	      setLayer(comp, iLayer + iLayerIncrement);
	      // Non-panel components whose adapter is a UIAFireObject receive only a layer and no
	      // listeners.
	      if (uiComp instanceof UIAFireObject)
	        return;
	      }
	    // Title panels skip the ruler step but still reach the mouse-motion check at the end.
	    if (comp instanceof UIAVFireNewTitlePanel)
	      {
	      //We don't normally add listeners for Scrollable panels
	      }
	    else if (comp instanceof UIAVFireRuler)
	      {
	      //Add listeners to the rulers so the user can drag them to adjust the working area
	      ((UIAFireRuler)uiComp).addMouseListener();
	      ((UIAFireRuler)uiComp).addMouseMotionListener();
	      }
		else if (comp instanceof UIAVFireTextAreaFloater) {
			// Text area floaters are layered but get no general mouse-motion listener.
			return;
		}
			
	    // The listener is attached only when the adapter is an anchoring layout pane, and the cast
	    // requires that adapter also to be a UIAFireClientServerLinkage1.
	    if (uiComp instanceof UIAFireAnchoringLayoutPane && !(comp instanceof UIAVFireAlignerPanel)) //TODO: Determine why the AlignerPanel behaves differently
	      comp.addMouseMotionListener(new UIAVFireGeneralMouseMotionListener((UIAFireClientServerLinkage1)uiComp, comp));
	
	    }//createComponent()
	
	//Record the layer of this panel
  	public void setLayer(int layer)
     	{
      	// Only records the value; the panel's position in its parent's layers is not changed here.
      	iLayer = layer;
      	}
	
	/**
	 * The layer is written onto a nested panel before the parent applies it, so that the nested
	 * panel's own createComponent calls stack its children above that layer.
	 */
	public void setLayer(Component c, int layer)
	    {
	    //If we are adding and object that we know is a container, record the minimum layer
	    //of objects in the container on itself
	    if (c instanceof UIAVFireAnchoringLayoutPanel)
	        ((UIAVFireAnchoringLayoutPanel)c).setLayer(layer);
	    super.setLayer(c, layer);
	    }
	  
	//TODO: If we're ever going to use this both internally and externally we need to amend it to also
	//remove keyListeners from external components
	protected void debug_removeChildListeners(JComponent container)
		{
		// Walks the children depth first and removes key listeners from each one; the container
		// passed in is not itself processed.
		int componentCount = container.getComponentCount();
		for (int iComponent = 0; iComponent < componentCount; iComponent++)
			{
			Component component = container.getComponent(iComponent);
			resetComponentUI(component);
			if (component instanceof JComponent)
			    debug_removeChildListeners((JComponent)component);
			}
		}
	  
	protected void resetComponentUI(Component comp)
		{
			// Tabbed panes keep their key listeners, but their children are still visited by the
			// recursion because JTabbedPane is a JComponent.
			if (comp instanceof JTabbedPane) {
				return;
			}
			// getKeyListeners returns an array, so removing listeners inside the loop does not
			// disturb the iteration.
			KeyListener[] key_listeners = comp.getKeyListeners();
			for (KeyListener key_listener : key_listeners) {
				key_listener.getClass().getName();
				comp.removeKeyListener(key_listener);
			}
		}
	  		
	public void removeAll()
		{
		super.removeAll();
		}//removeAll()
	
	public void remove(Component comp)
	    {
	    // A null argument is ignored.
	    if (comp != null)
	        super.remove(comp);
	    }
	  
	public UIAVFireDesigner getFireDesignerVisualObject()
	    {
	    // Returns null when no designer can be reached through the pane.
	    UIAFireDesigner theDesigner = getFireDesigner();
	    if (theDesigner != null)
	      return theDesigner.getBasicObject();
	    return null;
	    }
		
	public UIAFireDesigner getFireDesigner()
	    {
	    UIAFireAnchoringLayoutPane pane = getPane();
	    if (pane == null)
	      return null;
	    return pane.getDesigner();
	    }
		
	public UIAVFireDesignerPanel getFireDesignerPanelVisualObject()
	    {
	    UIAFireDesignerPanel theDesignerPanel = getFireDesignerPane();
	    if (theDesignerPanel != null)
	      return theDesignerPanel.getBasicObject();
	    return null;
	    }
		
	public UIAFireDesignerPanel getFireDesignerPane()
	    {
	    UIAFireAnchoringLayoutPane pane = getPane();
	    if (pane == null)
	      return null;
	    return pane.getDesignerPanel();
	    }

	public UIAVFireReportView getReportDisplayerVisualObject()
	    {
		UIAFireReportView reportView = getReportDisplayer();
	    if (reportView != null)
	      return reportView.getBasicObject();
	    return null;
	    }
	
	public UIAFireReportView getReportDisplayer()
	    {
	    UIAFireAnchoringLayoutPane pane = getPane();
	    if (pane == null)
	      return null;
	    return pane.getReportDisplayer();
	    }
	  
	public UIAClientMiscDataRepository getClientDataBank()
	    {
	    UIAFireDesigner designer = getFireDesigner();
	    if (designer == null)
	        return null;
	    return designer.getClientDataBank();
	    }
	
	    public IFireClientEventManager getEventManager()
	    {
	    UIAFireDesigner designer = getFireDesigner();
	    if (designer == null)
	        return null;
	    return designer.getEventManager();
	    }

    /**
     * Returns the color obtained by adding 128 to each of the red, green and blue
     * components of the given color, modulo 256.
     * @param theColor The color whose inverse we wish to determine
     * @return The inverse color
     */
    Color getAppropriateColor(Color theColor)
	    {
	    // For example, red 200, green 50, blue 128 becomes (328 % 256, 178, 256 % 256), which is
	    // 72, 178, 0.
	    Color newColor = new Color((theColor.getRed() + 128) % 256, (theColor.getGreen() + 128) % 256, (theColor.getBlue() + 128) % 256);
	    return newColor;
	    }

	public int getUniversalHeight()
	    {
	    Dimension dimSize = getSize();
	    // The universal getters and setters need a reachable designer, because otherwise
	    // getClientDataBank returns null and dereferencing it throws a NullPointerException.
	    return getClientDataBank().convertVerticalVisualToUniversal(dimSize.height);
	    }
	
	public int getUniversalX()
	    {
	    Point ptLocation = getLocation();
	    return getClientDataBank().convertHorizontalVisualToUniversal(ptLocation.x);
	    }

	public int getUniversalY()
	    {
	    Point ptLocation = getLocation();
	    return getClientDataBank().convertVerticalVisualToUniversal(ptLocation.y);
	    }
	
	public int getUniversalWidth()
	    {
	    Dimension dimSize = getSize();
	    // Only the width is capped; negative converted values from the other getters are returned
	    // as they are.
	    int iRetVal = getClientDataBank().convertHorizontalVisualToUniversal(dimSize.width);
	    if (iRetVal < 0)
	    	{
	    	//A negative converted width is treated as unbounded
	    	iRetVal = Integer.MAX_VALUE;
	    	}
	    return iRetVal;
	    }

	public void setUniversalHeight(int height)
	    {
	    // The current size is read, only the height is replaced, and the overridden setSize is
	    // called, so on a first call this also records the initial size.
	    Dimension dimSize = getSize();
	    dimSize.height = getClientDataBank().convertVerticalUniversalToVisual(height);
	    setSize(dimSize);

	    }
	
	public void setUniversalX(int x)
	    {
	    // getLocation returns a new Point, so changing it has no effect until it is passed back
	    // through setLocation.
	    Point ptLocation = getLocation();
	    ptLocation.x = getClientDataBank().convertHorizontalUniversalToVisual(x);
	    setLocation(ptLocation);
	    }
	  
	public void setUniversalY(int y)
	    {
	    Point ptLocation = getLocation();
	    ptLocation.y = getClientDataBank().convertVerticalUniversalToVisual(y);
	    setLocation(ptLocation);
	    }
	
	public void setUniversalWidth(int width)
	    {
	    Dimension dimSize = getSize();
	    dimSize.width = getClientDataBank().convertHorizontalUniversalToVisual(width);
	    setSize(dimSize);
	    }

	////// Data Transfer
	// DnD/Cut+Paste data container
	public Object getTransferData() {
		// Tree drag data is converted to an Anything on the first read and the converted value
		// replaces the stored one, so later reads return the Anything.
		if (transferData instanceof DnDTreeData) {
			DnDTreeData treeData = (DnDTreeData)transferData;
			Anything anything = treeData.toAnything();
			transferData = anything;
		}
		return transferData;
	}
	public void setTransferData(Object obj) {
		transferData = obj;
	}


	/**
	 * Checked before every focus request; focus is only requested when this returns 'true'.
	 */
	public boolean validationCheck()
	    {
	    // Always true here, so focus requests go through; all four request methods below consult
	    // this check first.
	    return true;
		}

	public void requestFocus() {
		if (validationCheck()) {
			super.requestFocus();
		}
	}

	public boolean requestFocus(boolean temporary) {
		// A vetoed request returns false, just as a refused Swing request would.
		return (validationCheck() ? super.requestFocus(temporary) : false);
	}

	public boolean requestFocusInWindow() {
		return (validationCheck() ? super.requestFocusInWindow() : false);
	}

	protected boolean requestFocusInWindow(boolean temporary) {
		return (validationCheck() ? super.requestFocusInWindow(temporary) : false);
	}

	protected void processFocusEvent(FocusEvent e) {
		super.processFocusEvent(e);
	}


	
	static class DebugFireAnchoringLayoutPanelMouseListener
		implements MouseListener
		{
	    private UIAVFireAnchoringLayoutPanel panel;
	    public DebugFireAnchoringLayoutPanelMouseListener(UIAVFireAnchoringLayoutPanel panel)
	        {
	        this.panel = panel;
	        }
	    public void mouseClicked(MouseEvent e)      {}
	    public void report(Container comp)
			{
			}
	    public void mousePressed(MouseEvent e)
            {
            Container cont = panel;
            }
	    public void mouseReleased(MouseEvent e)     {}
	    public void mouseEntered(MouseEvent e)      {}
	    public void mouseExited(MouseEvent e)       {}
		}//DebugFireAnchoringLayoutPanelMouseListener
      
    public boolean getExpandState()
		{
		return this.bExpandState;
		}
	
    /**
     * Sets the expand state and updates the collapse/expand tool button, if any.
     * @param bExpandState
     */
    public void setExpandState(boolean bExpandState)
		{
		this.bExpandState = bExpandState;
		if(btnCollapseExpandTool != null)
			{
				btnCollapseExpandTool.setExpandState(bExpandState);
				btnCollapseExpandTool.invalidate();
				btnCollapseExpandTool.repaint();
			}
		}
	
    /**
     * Flips the local state, which also updates the tool button, and then sends the new state to
     * the pane; this requires a non-null pane.
     */
    public void toggleExpandState()
		{
    	setExpandState(!this.bExpandState);
		getPane().uploadExpandState(this.bExpandState);
		}

	/**
	 * Returns null when there is no designer or no margin control; otherwise the margin control's
	 * basic object is cast to its Swing type.
	 */
	public UIAVFireMarginControl getMarginControl()
		{
		UIAFireMarginControl marginControl;
		
		UIAFireDesigner designer = getFireDesigner();
        if (designer != null)
        	{
            marginControl = designer.getMarginControl();
            if (marginControl != null)
            	return (UIAVFireMarginControl)marginControl.getBasicObject();
            else
            	return null;
            }
		else
			return null;
        }

	/**
	 * Scans the children in getComponents order, translates the point into the first vertically
	 * matching child's coordinates, and descends into nested panels (except snap panes) or display
	 * objects. For example, a child at y = 100 with height 50 that is hit at (30, 120) receives
	 * (30 minus its x, 20).
	 */
	public Object findVisualObjectAtDesignerPoint (int x, int y)
	{
		Object visObj = null;
		
		int initialX = x;
		int initialY = y;

		for (Component component : getComponents()) { 
			Point ptLocation = component.getLocation();
			// Only the vertical range is tested, with both edges inclusive, so the x coordinate
			// never decides which child is chosen.
			if (y >= ptLocation.y && y <= ptLocation.y + component.getSize().height) { 
				x -= ptLocation.x;
				y -= ptLocation.y;
				if (component instanceof UIAVFireAnchoringLayoutPanel && !(component instanceof UIAVFireSnapPane)) {
					return ((UIAVFireAnchoringLayoutPanel)component).findVisualObjectAtDesignerPoint(x,y);
				} else if (component instanceof UIAVFireDisplayObject) {
					return ((UIAVFireDisplayObject)component).findVisualObjectAtDesignerPoint(x,y);
				}
				// The original coordinates are restored when a matching child is neither a panel
				// nor a display object, so later children are tested against the unchanged point.
				x += ptLocation.x;
				y += ptLocation.y;
			} else if (component instanceof UIAVFireReportMainObject && y > ptLocation.y) {
				// A point below a report main object restarts the search on this panel from the
				// original point moved 5 pixels up.
				return findVisualObjectAtDesignerPoint(initialX, initialY -5);	
			}
		}
	
		// Null is returned when no child leads to a result.
		return visObj;
	}
}//UIAVFireAnchoringLayoutPanel
