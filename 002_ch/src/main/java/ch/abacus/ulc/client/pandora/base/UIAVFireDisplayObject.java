/*
 * Swing layered pane that shows one fire object of a report designer and holds the panels of its
 * children. It converts between visual pixels and universal units through the designer's data
 * repository. The constructor attaches general mouse, motion and key listeners bound to the fire
 * object, then calls overridable class-specific hooks. Layout code (addChildren,
 * getLineVerticalOffset) places children from the fire object's physical data, while hit testing
 * and keyboard navigation walk the Swing component tree. Drag handling goes through doAlignerTest,
 * pushRight and pushLeft, which write new positions back to the fire object; releaseEverything
 * detaches listeners and drops the references.
 */
package ch.abacus.ulc.client.pandora.base;

import ch.abacus.ulc.client.pandora.UIAFireDesigner;
import ch.abacus.ulc.client.pandora.UIAVFireDisplayObjectList;
import ch.abacus.ulc.client.pandora.aligner.UIAFireAlignerInfo;
import ch.abacus.ulc.client.pandora.aligner.UIAVFireAlignerPanel;
import ch.abacus.ulc.client.pandora.comm.UIAClientMiscDataRepository;
import ch.abacus.ulc.client.pandora.control.UIAFireDesignerPanel;
import ch.abacus.ulc.client.pandora.control.UIAFireMarginControl;
import ch.abacus.ulc.client.pandora.control.UIAFireReportView;
import ch.abacus.ulc.client.pandora.control.UIAVFireCollapseExpandToolButton;
import ch.abacus.ulc.client.pandora.control.UIAVFireDesignerPanel;
import ch.abacus.ulc.client.pandora.control.UIAVFireMarginControl;
import ch.abacus.ulc.client.pandora.control.UIAVFireReportMainObject;
import ch.abacus.ulc.client.pandora.control.UIAVFireReportView;
import ch.abacus.ulc.client.pandora.control.UIAVFireRuler;
import ch.abacus.ulc.client.pandora.events.core.IFireClientEventManager;
import ch.abacus.ulc.client.pandora.listener.UIAVFireGeneralKeyListener;
import ch.abacus.ulc.client.pandora.listener.UIAVFireGeneralMouseListener;
import ch.abacus.ulc.client.pandora.listener.UIAVFireGeneralMouseMotionListener;
import ch.abacus.ulc.client.pandora.misc.UIAFireObject;
import ch.abacus.ulc.client.pandora.misc.UIAVFireFont;
import ch.abacus.ulc.client.pandora.misc.UIAVFireFontRepository;
import ch.abacus.ulc.client.pandora.misc.UIAVFireObjectRepository;
import ch.abacus.ulc.client.pandora.panel.UIAVFireBandPanel;
import ch.abacus.ulc.client.pandora.panel.UIAVFireCompactContainerPanel;
import ch.abacus.ulc.client.pandora.panel.UIAVFireDesigner;
import ch.abacus.ulc.client.pandora.panel.UIAVFireFieldPanel;
import ch.abacus.ulc.client.pandora.panel.UIAVFireLineContainerPanel;
import ch.abacus.ulc.client.pandora.panel.UIAVFireLinePanel;
import ch.abacus.ulc.client.pandora.panel.UIAVFireModelPanel;
import ch.abacus.ulc.client.pandora.panel.UIAVFireNewTitlePanel;
import ch.abacus.ulc.client.pandora.panel.UIAVFireSectionPanel;
import ch.abacus.ulc.shared.IUASDisableAutoScroll;
import ch.abacus.ulc.shared.pandora.misc.ULCFireColorConstants;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JTabbedPane;

/**
 * Layered pane that displays a fire object together with its children.
 * 
 * Handles mouse, motion, keyboard and focus events of the displayed object.
 *
 */
public class UIAVFireDisplayObject extends JLayeredPane implements IUASDisableAutoScroll 
{
	// Cached layer of this object, returned by getLayer()
	protected int iLayer = 0;

	/**
	 * The fire object this panel displays; most geometry, aligner and navigation methods reach it
	 * through getPane(). releaseEverything sets it to null, so those methods must not be called
	 * after a release unless they check for null, as toString and getPanelTitleHeight do.
	 */
	private UIAFireObject clientFireObject;

	/**
	   Sections are contained in bands.
	 */
	private UIAFireObject band;
	/**
	   If the client object is a section (or contained in one), the section pointer is stored.
	 */
	private UIAFireObject section;

	/**
	 * Another display object stored through setHoverTarget; this class only keeps it and clears it
	 * in releaseEverything.
	 */
	private UIAVFireDisplayObject hoverTarget;
	private boolean bExpandState = true;
	public int groupDepth = 0;
	/**
	 * Collapse/expand button attached from outside; releaseEverything releases it before clearing
	 * the reference.
	 */
	private UIAVFireCollapseExpandToolButton btnCollapseExpandTool;
	/**
	 * Drag reference point, starting at the origin; setDragPoint stores the caller's Point and
	 * getDragPoint returns that same instance without copying, so callers share and can mutate it.
	 */
	private Point ptDragPoint = new Point(0, 0);
	private String keyName = "";
	/**
	 * Title panel of this object; getMenuPosition forwards to it when the fire object is a
	 * section, so a section needs a title before that call.
	 */
	private UIAVFireNewTitlePanel title;

	/**
	   If the client object is a model (or contained in one), the model pointer is stored.
	 */
	private UIAFireObject model;
	
	/*
	   Y position of this object relative to the report displayer.
	*/
	private int relativeY = 0;
	/**
	 * Menu position stored by setMenuPosition; returned as is for title panels and for objects
	 * that are not sections.
	 */
	private Point ptMenuPosition = new Point(0,0);
	
	/**
	 * Drop highlight flag, set by showDropSelected and cleared by showDropUnselected, each
	 * followed by an immediate repaint of the whole panel.
	 */
	public boolean bDropSelected;
	/**
	 * Plain flag read and written through isDragFlag and setDragFlag.
	 */
	private boolean dragFlag = false;
	private boolean doNotBreak = false;

	public UIAVFireCollapseExpandToolButton getBtnCollapseExpandTool() {
		return btnCollapseExpandTool;
	}
	public void setBtnCollapseExpandTool(
			UIAVFireCollapseExpandToolButton btnCollapseExpandTool) {
		this.btnCollapseExpandTool = btnCollapseExpandTool;
	}
	/**
	 * Returns the cached layer instead of asking a parent JLayeredPane; setLayer(Component, int)
	 * updates this cache whenever a parent adds this panel through add(comp, layer).
	 */
	public int getLayer() {
		return this.iLayer;
	}

	/**
	 * Walks up the chain of display-object parents until one reports a background; if the walk
	 * reaches a parent that is not a display object, or no parent at all, white is returned. For
	 * example a field with no background inside a section whose background is gray yields gray.
	 */
	public Color recursiveGetBackgroundColor() {
		Color clrBackground = this.getBackground();

		if (clrBackground == null) {
			Container parent = this.getParent();
			if (parent instanceof UIAVFireDisplayObject) {
				UIAVFireDisplayObject parentDisplayObject =  (UIAVFireDisplayObject) parent;
				return parentDisplayObject.recursiveGetBackgroundColor();
			}
			return Color.white;
		} else {
			return clrBackground;
		}
	}

	public UIAFireObject getClientFireObject()
	{
		return this.clientFireObject;
	}

	/**
	 * Despite the set prefix this adds one more listener; listeners registered earlier, including
	 * the general ones from the constructor, stay active.
	 */
	public void setMouseListener(MouseListener mouseListener)
	{
		this.addMouseListener(mouseListener);
	}

	public void setKeyListener(KeyListener keyListener)
	{
		this.addKeyListener(keyListener);
	}

	public void setMouseMotionListener(MouseMotionListener mouseMotionListener)
	{
		this.addMouseMotionListener(mouseMotionListener);
	}

	/**
	 * Pixel placement; both variants go through the overridden setLocation, so its y clamp
	 * applies.
	 */
	public void setVisualLocation(int x, int y)
	{
		this.setLocation(x, y);
	}

	public void setVisualLocation(Point pt)
	{
		this.setLocation(pt);
	}
			
	/**
	 * Negative y is clamped to 0 for every display object except title panels, which keep the
	 * negative value; for example setLocation(5, -3) on a field panel lands at (5, 0).
	 */
	public void setLocation(int x, int y) {
		if(y < 0 && !(this instanceof UIAVFireNewTitlePanel)) {
			y = 0;
		}
		super.setLocation(x, y);
	}
	
	/**
	 * Unlike the int variant this clamps title panels too, and it writes the clamp into the
	 * caller's Point, so the argument itself is changed.
	 */
	public void setLocation(Point p) {
		if (p.y < 0)
			p.y = 0;
		super.setLocation(p);
	}	

	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
	}
	
	public void setBounds(Rectangle r) {
		super.setBounds(r);
	}
	
	/**
	 * Adds a further focus listener; nothing is replaced.
	 */
	public void setFocusListener(FocusListener focusListener)
	{
		this.addFocusListener(focusListener);
	}

	public void addDebugMouseListener()
	{
		this.addMouseListener(new UIAVFireDebugMouseListener(this));
	}

	/**
	 * Empty hooks called by the constructor after the general listeners are attached; subclasses
	 * override them to add their own listeners. Because they run during construction of this base
	 * class, fields declared in a subclass are not yet initialized when they execute.
	 */
	public void addClassMouseListener(){}
	public void addClassMouseMotionListener(){}
	public void addClassKeyListener(){}
	public void addClassFocusListener(){}

	/**
	 * Empty, so no general focus listener is installed by this class.
	 */
	public void addGeneralFocusListener()
	{
	}

	/**
	 * The listener captures the current clientFireObject, so it has to be added after that field
	 * is set, as the constructor does.
	 */
	public void addGeneralMouseMotionListener()
	{
		this.addMouseMotionListener(new UIAVFireGeneralMouseMotionListener(clientFireObject, this));
	}

	public void addGeneralMouseListener()
	{
		this.addMouseListener(new UIAVFireGeneralMouseListener(clientFireObject, this));
	}

	public void addGeneralKeyListener()
	{
		this.addKeyListener(new UIAVFireGeneralKeyListener(clientFireObject, this));
	}
	
	/**
	 * Falls back to 20 when no fire object is attached, for example after releaseEverything.
	 */
	int getPanelTitleHeight() {
		return this.clientFireObject!=null ? clientFireObject.getPanelTitleHeight() : 20;
	}

	/**
	 * The fire object is stored first because the general listeners created below capture it when
	 * they are constructed.
	 */
	public UIAVFireDisplayObject(UIAFireObject fireObject)
	{
		this.clientFireObject = fireObject;
		
		// Focusable, so key events can reach the key listeners attached below.
		this.setFocusable(true);
		
		this.setEnabled(true);
		this.addGeneralFocusListener();
		this.addGeneralKeyListener();
		this.addGeneralMouseListener();
		this.addGeneralMouseMotionListener();

		this.addClassMouseListener();
		this.addClassMouseMotionListener();
		this.addClassKeyListener();

		this.addClassFocusListener();
		
		// With traversal keys disabled, Tab and Shift+Tab are delivered to the key listeners as
		// ordinary key events instead of moving focus in Swing.
		this.setFocusTraversalKeysEnabled(false);

	}

	/**
	 * Same value as getClientFireObject; the rest of the class uses this name.
	 */
	public UIAFireObject getPane()
	{
		return this.clientFireObject;
	}

	/**
	 * Used to update field dimensions and position. Fields are moved by mouse operations and
	 * assigned new dimensions by a resizing of their parent container, so we must save their new status.
	 * @return a delimited string of dimensions to be used by server.
	 */
	public String getFieldDimensions()
	{
		// Visual location and size come from the Swing component, physical ones from the fire
		// object; both are reported so the receiver sees the pixel and the universal geometry
		// together.
		Point pt = this.getLocation();
		Dimension dim = this.getSize();
		Dimension dimPhysical = this.getPane().getPhysicalSize();
		Point ptPhysical = this.getPane().getPhysicalLocation();

		UIAFireObject fireObject = this.getPane();
		// One record: identifier, visual x, visual y, physical x, physical y, visual width, visual
		// height, physical width, physical height, each followed by the same separator character.
		// For a field at pixel (10, 20), size 50x15, with physical location (100, 200) and size
		// 500x150, the values appear as id, 10, 20, 100, 200, 50, 15, 500, 150 in that order.
		String sDimensions =
			fireObject.getUniqueIdentifier()
				+ "\uf101"
				+ pt.x
				+ "\uf101"
				+ pt.y
				+ "\uf101"
				+ ptPhysical.x
				+ "\uf101"
				+ ptPhysical.y
				+ "\uf101"
				+ dim.width
				+ "\uf101"
				+ dim.height
				+ "\uf101"
				+ dimPhysical.width
				+ "\uf101"
				+ dimPhysical.height
				+ "\uf101";

		// A second, different character is appended once after the last separator to close the
		// record.
		sDimensions = sDimensions + "\uf102";

		return sDimensions;
	}

	/**
	 * Adds the component to the JLayeredPane in a specific layer.
	 */
	public Component add(String uniqueId, Component comp, int layer)
	{
		// The layer is assigned before the add so JLayeredPane inserts the component in that layer
		// at once; for display objects setLayer also refreshes their cached iLayer.
		this.setLayer(comp, layer);
		return super.add(uniqueId, comp);
	}

	public Component add(Component comp, int layer)
	{
		this.setLayer(comp, layer);
		return super.add(comp);
	}

	/**
	 * Only updates the cache read by getLayer; it does not move this panel inside its parent.
	 */
	public void setLayer(int layer) {
		this.iLayer = layer;
	}

	/**
	 * Overrides the JLayeredPane method so that every display object placed in a layer through it
	 * also knows that layer via getLayer().
	 */
	public void setLayer(Component c, int layer)
	{
		if (c instanceof UIAVFireDisplayObject)
		{
			// keep the cached layer of display objects in sync
			((UIAVFireDisplayObject) c).setLayer(layer);
		}
		super.setLayer(c, layer);
	}

	/**
	   Recursively removes the key listeners of all descendants of the container.
	 */
	protected void debug_removeChildListeners(JComponent container)
	{
		// Depth-first over all descendants; the container passed in is not itself processed, only
		// its children and their subtrees.
		int componentCount = container.getComponentCount();
		for (int iComponent = 0; iComponent < componentCount; iComponent++)
		{
			Component component = container.getComponent(iComponent);

			this.resetComponentUI(component);

			if (component instanceof JComponent)
			{
				// Recursive call
				this.debug_removeChildListeners((JComponent) component);
			}
		}
	}

	/**
	   Removes the key listeners of the component. Tabbed panes are left untouched.
	 */
	protected void resetComponentUI(Component comp)
	{
		if (comp instanceof JTabbedPane) {
			return;
		}

		// getKeyListeners returns an array, so removing listeners inside the loop does not disturb
		// the iteration.
		KeyListener[] key_listeners = comp.getKeyListeners();
		for (int i = 0; i < key_listeners.length; i++)
		{
			KeyListener key_listener = key_listeners[i];
			key_listener.getClass().getName();

			comp.removeKeyListener(key_listener);
		}
	}

	/**
	 * Tries the designer reached through the report view first, then the designer the fire object
	 * knows directly; null when neither exists or the fire object is gone.
	 */
	public UIAVFireDesigner getFireDesignerVisualObject()
	{
		UIAFireDesigner theDesigner = this.getFireDesigner();
		if(theDesigner != null) {
			return theDesigner.getBasicObject();
		}
		else {
			UIAFireObject pane = this.getPane();
			if(pane != null) {
				theDesigner = pane.getDesigner();
				if(theDesigner != null)
					return theDesigner.getBasicObject();
			}
		}
		
		return null;
	}

	/**
	   Returns the given color with each channel shifted by half of its range.
	 */
	Color getAppropriateColor(Color theColor)
	{
		// Adding 128 modulo 256 moves each channel into the opposite half of its range; for
		// example (200, 30, 128) becomes (72, 158, 0). Alpha is not carried over, so the result is
		// always opaque.
		Color newColor =
			new Color(
				(theColor.getRed() + 128) % 256,
				(theColor.getGreen() + 128) % 256,
				(theColor.getBlue() + 128) % 256);

		return newColor;
	}
	
	/**
	 * Universal getters and setters go through getClientDataBank, which returns null without a
	 * designer, so they need a fire object attached to a report view with a designer.
	 */
	public int getUniversalHeight()
	{
		Dimension dimSize = this.getSize();
		
		return this.getClientDataBank().convertVerticalVisualToUniversal(dimSize.height);
	}
	
	public int getUniversalX()
	{
		Point ptLocation = this.getLocation();
		
		return this.getClientDataBank().convertHorizontalVisualToUniversal(ptLocation.x);
	}
	
	public int getUniversalY()
	{
		Point ptLocation = this.getLocation();
		
		return this.getClientDataBank().convertVerticalVisualToUniversal(ptLocation.y);
	}	
	
	public int getUniversalWidth()
	{
		Dimension dimSize = this.getSize();

		int iRetVal = this.getClientDataBank().convertHorizontalVisualToUniversal(dimSize.width);
		// A negative conversion result is treated as an unbounded width.
		if(iRetVal < 0)
			iRetVal = Integer.MAX_VALUE;
		return iRetVal;
	}
	
	/**
	 * Only the height is changed; the current width is kept.
	 */
	public void setUniversalHeight(int height)
	{
		Dimension dimSize = this.getSize();
		dimSize.height = this.getClientDataBank().convertVerticalUniversalToVisual(height);
		this.setSize(dimSize);
	}

	public void setSize(int width, int height) {
		super.setSize(width, height);
	}
	
	public void setSize(Dimension d) {
		super.setSize(d);
	}
	
	/**
	 * Unlike the other universal setters this also records x on the fire object before moving the
	 * panel, which then passes through the y clamp of setLocation.
	 */
	public void setUniversalX(int x)
	{
		Point ptLocation = this.getLocation();
		ptLocation.x = this.getClientDataBank().convertHorizontalUniversalToVisual(x);
		this.getPane().setX(x);
		this.setVisualLocation(ptLocation);
	}
	
	/**
	   Lines ignore the given Y position; they are placed below their
	   preceding sibling instead.
	*/
	public void setUniversalY(int y)
	{
		// The converted y is computed first but replaced for line panels by getLineVerticalOffset,
		// so lines always restack below their previous sibling.
		Point ptLocation = this.getLocation();
		ptLocation.y = this.getClientDataBank().convertVerticalUniversalToVisual(y);
		if(this instanceof UIAVFireLinePanel)
			ptLocation.y = this.getLineVerticalOffset();
		this.setVisualLocation(ptLocation);
	}
	
	/**
	 * Only the width is changed; the current height is kept.
	 */
	public void setUniversalWidth(int width)
	{
		Dimension dimSize = this.getSize();
		dimSize.width = this.getClientDataBank().convertHorizontalUniversalToVisual(width);;
		this.setSize(dimSize);
	}
	
	/**  
	Decides whether this object can be the target of focus.
	Subclasses can override this to restrict focus; the default
	always allows it.
	*/
	public boolean validationCheck()
	{
		return true;
	}

	/**
	 * All four focus-request overrides consult validationCheck, so a subclass that vetoes focus
	 * blocks every programmatic focus request the same way; the boolean variants then report
	 * false.
	 */
	public void requestFocus() {
		if(validationCheck()) {
			super.requestFocus();
		}
	}

	public boolean requestFocus(boolean temporary) {
		if(validationCheck()) {
			return super.requestFocus(temporary);
		}
		else {
			return false;
		}
	}

	public boolean requestFocusInWindow() {
		if(validationCheck()) {
			return super.requestFocusInWindow();
		}
		else {
			return false;
		}
	}

	protected boolean requestFocusInWindow(boolean temporary) {
		if(validationCheck()) {
			return super.requestFocusInWindow(temporary);
		}
		else {
			return false;
		}
	}

	/**
	 * The expand state is kept on the fire object, not on this panel, so several panels of one
	 * fire object share it.
	 */
	public boolean getExpandState()
	{
		return this.getPane().isExpandState();
	}

	public void setExpandState(boolean bExpandState)
	{
		this.getPane().setExpandState(bExpandState);
	}

	/**
	 * Returns null when there is no designer or the designer has no margin control; the cast
	 * assumes its basic object is a margin control panel.
	 */
	public UIAVFireMarginControl getMarginControl()
	{
		UIAFireDesigner designer = this.getFireDesigner();
		if (designer != null)
		{
			UIAFireMarginControl marginControl = designer.getMarginControl();
			if (marginControl != null)
			{
				return (UIAVFireMarginControl) marginControl.getBasicObject();
			}
		}
		
		return null;
	}
	
	/**
	 * Resolution chain: fire object, then its report view, then that view's designer; null at the
	 * first missing link.
	 */
	public UIAFireDesigner getFireDesigner()
	{
		UIAFireReportView reportView = this.getReportDisplayer();
		if (reportView == null) return null;
		
		return reportView.getDesigner();
	}

	public UIAVFireDesignerPanel getFireDesignerPanelVisualObject()
	{
		UIAFireDesignerPanel theDesignerPanel = this.getFireDesignerPane();
		if (theDesignerPanel != null) {
			return theDesignerPanel.getBasicObject();
		}
		else
			return null;
	}

	public UIAFireDesignerPanel getFireDesignerPane()
	{
		UIAFireReportView reportView = this.getReportDisplayer();
		if (reportView == null) return null;

		return reportView.getDesignerPanel();
	}

	/**
	 * Unlike getReportDisplayer this dereferences the report view directly, so it needs a fire
	 * object that has a report view.
	 */
	public UIAVFireReportView getReportDisplayerVisualObject()
	{
		return this.getReportDisplayer().getBasicObject();
	}

	public UIAFireReportView getReportDisplayer()
	{
		if (this.clientFireObject == null)
		{
			return null;
		}

		return this.clientFireObject.getReportView();
	}

	/**
	 * Returns null without a designer; callers such as getUniversalX and the convert helpers use
	 * the result without checking.
	 */
	public UIAClientMiscDataRepository getClientDataBank()
	{
		UIAFireDesigner designer = getFireDesigner();
		if (designer == null) {
			return null;
		}
		return designer.getClientDataBank();
	}

	public IFireClientEventManager getEventManager()
	{
		UIAFireDesigner designer = getFireDesigner();
		if (designer == null) {
			return null;
		}
		return designer.getEventManager();
	}

	/**
	   Returns the absolute point within the report container.
	 */
	public Point getAbsolutePoint(Point ptChildPoint)
	{
		// Adds this panel's location to the point and recurses upward until the parent is the
		// report view, giving coordinates in the report view. For a point (5, 5) in a field at
		// (10, 0) inside a line at (0, 40) directly under the report view: the field gives (15,
		// 5), the line adds (0, 40), the result is (15, 45).
		Point ptLocation = this.getLocation();
		Point ptAbsLocation = new Point(ptLocation.x+ptChildPoint.x, ptLocation.y+ptChildPoint.y);

		// Any other parent is cast to a display object, so the chain up to the report view must
		// consist of display objects.
		if (this.getParent() instanceof UIAVFireReportView == false)
		{
			return ((UIAVFireDisplayObject) this.getParent()).getAbsolutePoint(ptAbsLocation);
		}

		return ptAbsLocation;
	}	

	/**
	 * Starts from this panel's own location; if the parent is not a display object that location
	 * is returned unchanged.
	 */
	public Point getAbsolutePoint()
	{
		Point ptLocation = this.getLocation();

		if (this.getParent() instanceof UIAVFireDisplayObject)
		{
			return ((UIAVFireDisplayObject) this.getParent()).getAbsolutePoint(ptLocation);
		}

		return ptLocation;
	}

	/**
	   Gets the panel which is the prospective parent of object positionned at ptAbsoluteLocation.
	 */
	public UIAVFireDisplayObject getProspectiveParent(Point ptAbsoluteLocation)
	{
		// Hit testing is delegated to the report view, passing this object as the panel to ignore.
		UIAVFireReportView reportView = this.getReportDisplayerVisualObject();
		if (reportView == null) return null;
		
		return reportView.getDescendent(this, ptAbsoluteLocation);
	}
	
	/**
	   Gets the bottom of the stack panel whose bounds include ptInterior
	 */
	public UIAVFireDisplayObject getDescendent(UIAVFireDisplayObject ignorePanel, Point ptInterior)
	{
		// Scans the children in component order and descends into the first display object whose
		// bounds contain the point, edges included, translating the point into that child's
		// coordinates at each step; returns this when no child matches.
		Component[] comps = this.getComponents();
		
		for (int i = 0; i < comps.length; i++)
		{
			Component comp = comps[i];
			
			if (comp instanceof UIAVFireNewTitlePanel)
			{
				UIAVFireNewTitlePanel panel = (UIAVFireNewTitlePanel) comp;
				
				Point ptPanel = panel.getLocation();
				Dimension dimPanel = panel.getSize();
				
				if (ptPanel.y <= ptInterior.y &&
				    ptPanel.y + dimPanel.getSize().height >= ptInterior.y &&
				    ptPanel.x <= ptInterior.x && 
				    ptPanel.x + dimPanel.getSize().width >= ptInterior.x)
				{
					// A point that falls on a title panel yields null instead of a panel.
					return null;
				}
			}
			else if (comp instanceof UIAVFireDisplayObject)
			{	
				UIAVFireDisplayObject panel = (UIAVFireDisplayObject) comp;
				
				Point ptPanel = panel.getLocation();
				
				if (ptPanel.y <= ptInterior.y &&
				    ptPanel.y + panel.getSize().height >= ptInterior.y &&
				    ptPanel.x <= ptInterior.x && 
				    ptPanel.x + panel.getSize().width >= ptInterior.x)
				{
					// Translates into the child's coordinates: a point (30, 50) over a child at
					// (10, 20) becomes (20, 30).
					ptInterior = new Point(ptInterior.x - ptPanel.x, ptInterior.y - ptPanel.y);
					return panel.getDescendent(ignorePanel, ptInterior);
				}
			}
		}
		
		return this;
	}	
	
	/**
	 * These four helpers need a designer; see getClientDataBank.
	 */
	public int convertHorizontalVisualToUniversal(int visualValue)
	{
		UIAClientMiscDataRepository clientBank = this.getClientDataBank();
		
		return clientBank.convertHorizontalVisualToUniversal(visualValue);
	}
	
	public int convertVerticalVisualToUniversal(int visualValue)
	{
		UIAClientMiscDataRepository clientBank = this.getClientDataBank();
		
		return clientBank.convertVerticalVisualToUniversal(visualValue);
	}

	public int convertHorizontalUniversalToVisual(int universalValue)
	{
		UIAClientMiscDataRepository clientBank = this.getClientDataBank();
		
		return clientBank.convertHorizontalUniversalToVisual(universalValue);
	}
	
	public int convertVerticalUniversalToVisual(int universalValue)
	{
		UIAClientMiscDataRepository clientBank = this.getClientDataBank();

		return clientBank.convertVerticalUniversalToVisual(universalValue);
	}
	
	/**
	   Gets the key name.
	 */
	public String getKeyName()
	{
		return this.keyName;
	}
	
	public Point getDragPoint()
	{
		return this.ptDragPoint;
	}	

	public void removeAligner(UIAVFireAlignerPanel aligner)
	{
		this.getPane().removeAligner();
	}	

	public void setDragPoint(Point point)
	{
		ptDragPoint = point;
	}

	/**
	   Repaints all lines.
	 */
	public void repaintLines()
	{
		// Here only the recursion into display-object children happens; any actual repainting has
		// to come from overriding versions of this method reached through the recursion.
		Component[] components = this.getComponents();
		for (Component component : components)
		{
			if (component instanceof UIAVFireDisplayObject)
			{
				((UIAVFireDisplayObject) component).repaintLines();
			}
		}
	}

	/**
	 * Band, section and model form the context passed to fire-object lookups such as getParent,
	 * getLocation and getVisualObject; releaseEverything clears all three.
	 */
	public UIAFireObject getBand()
	{
		return band;
	}
	public void setBand(UIAFireObject band)
	{
		this.band = band;
	}
	public UIAFireObject getSection()
	{
		return section;
	}
	public void setSection(UIAFireObject section)
	{
		this.section = section;
	}
	
	public UIAVFireNewTitlePanel getTitle() {
		return this.title;
	}
	public void setTitle(UIAVFireNewTitlePanel titleVisualObject) {
		this.title = titleVisualObject; 
	}
	
	public UIAFireObject getModel()
	{
		return model;
	}
	public void setModel(UIAFireObject model)
	{
		this.model = model;
	}
	
	
	/**
	 * Creates the panel of each child of the fire object through createUserInterface and then sets
	 * its bounds. Fields, field containers and line containers get x from their physical offset to
	 * the parent or from their aligner, and y either from the parent's field base line or from
	 * their own physical y. Other children take their stored location, with lines restacked below
	 * their previous sibling. A width aligner, when found, overrides the child's width.
	 */
	public void addChildren(UIAFireReportView reportView, UIAVFireObjectRepository objectRepository, UIAVFireFontRepository fontRepository, UIAFireObject model, UIAFireObject band, UIAFireObject section, boolean bRemove)
	{
		LinkedList<UIAFireObject> children = this.getPane().getChildren();
		
		for (UIAFireObject child : children) {
			// The parent relation is registered with the same context before the child's panel is
			// created.
			child.addParentRelation(model, band, section, this.getPane());
			UIAVFireDisplayObject childPanel = child.createUserInterface(reportView, objectRepository, fontRepository, model, band, section, bRemove, this.getPane());
			
			
			Point ptChild = new Point(0, 0);
			Dimension dimChild = child.getVisualSize();
			
			if(child.isField() || child.isFieldContainer() || child.isLineContainer()) {
				int parentX = this.getPane().getPhysicalLocation().x;
				int childX = child.getPhysicalLocation().x;
				// Inside a field container the parent offset is treated as 0, so the child's
				// physical x is used as it stands.
				if(this.getPane().isFieldContainer())
					parentX = 0;
				
				// For example a parent at physical x 1000 and a child at 1500 give a difference of
				// 500, which getVisualXOffset converts to pixels.
				int diffX = childX - parentX;
				int x = this.getPane().getVisualXOffset(diffX, true, this.getPane().isGrandParentSection(model,  band, section));
				
				String alignerName = child.getAligner();
				
				// Absolute physical left edge of the child; replaced by the aligner position when
				// the aligner is found, and the width aligner computation below measures from it.
				int xAbsolute = child.getTotalHorizontalPhysicalOffset(model, band, section, child.getPhysicalLocation().x);
				if (child.hasAligner()) {
					
					UIAFireAlignerInfo aligner = this.getClientDataBank().getAlignerInfo(alignerName);
					if (aligner != null) {
						// A known aligner overrides x: its visual x is adjusted for the enclosing
						// containers and, unless the grandparent is a section, shifted left by the
						// visual left margin.
						x = aligner.getVisualX(child);
						x = child.adjustForParentContainers(model, band, section, x);
						
						if(!this.getPane().isGrandParentSection(model, band, section)) {
							x -=  this.getClientDataBank().getVisualLeftMargin();

						}
						
						xAbsolute = aligner.getPhysicalPos();
					}
				}
				if (child.hasWidthAligner())
				{
					UIAFireAlignerInfo widthAlignerInfo = this.getClientDataBank().getAlignerInfo(
						child.getWidthAligner());
				  
					if (widthAlignerInfo != null) {
						// xAbsolute is the left coordinate of the field; the width aligner gives its right end.
						int physicalEndPoint = widthAlignerInfo.getPhysicalPos();
						// Physical width is the width aligner position minus the left edge; for
						// example an end of 3000 and a left edge of 1200 give 1800.
						int physicalWidth = physicalEndPoint - xAbsolute;
						int physicalHeight = child.getPhysicalSize().height;
						child.setPhysicalSize(physicalWidth, physicalHeight);
						
						// Make the aligner position relative to the parent container,
						// or to the left edge of the section if the parent is one.
						int xAlignerWidth = widthAlignerInfo.getAlignerLineVisualX();
						
						// The aligner line is adjusted the same way as x above, so the visual
						// width is the distance between the two in pixels.
						xAlignerWidth = child.adjustForParentContainers(model, band, section, xAlignerWidth);
						
						if(!this.getPane().isGrandParentSection(model, band, section)) {
							xAlignerWidth -= this.getClientDataBank().getVisualLeftMargin();
						}
						
						dimChild.width = xAlignerWidth - x;
					}
				}
				// Outside XY sections and field containers y comes from the parent's base line for
				// this field; otherwise the child's own physical y is converted to pixels.
				if (!this.getPane().isInXYSection() && !this.getPane().isFieldContainer())
				{
					int y = this.getPane().getBaseYForField(child);
					ptChild = new Point(x, y);
				}
				else {
					int childY = child.getPhysicalLocation().y;
					int y = this.getPane().convertVerticalUniversalToVisual(childY);
					ptChild = new Point(x, y);
				}
			}
			else {
				// Other children take their stored location; lines are placed below their previous
				// sibling and that y is written back to the fire object.
				ptChild = child.getLocation(model, band, section);
				if(child.isLine()) {
					ptChild.y = childPanel.getLineVerticalOffset();
					child.setLocation(ptChild.x, ptChild.y, model, band, section, false);
				}
			}
			
			// Width may come from a width aligner; height always comes from the child's visual
			// size.
			childPanel.setBounds(ptChild.x, ptChild.y, dimChild.width, dimChild.height);
		}
	}
	
	/**
	 * Sums stored y locations up the display-object chain using this panel's context. When the
	 * parent is the report object, the report's y is returned without this object's own y; when
	 * the parent is not a display object, its component y is returned; no parent gives 0. A field
	 * at y 5 in a line at y 30 in a section directly under a report at y 0 gives 0 + 30 + 5 = 35.
	 */
	public int calculateReportDisplayerRelativeY()
	{
		Container parent = this.getParent();
		if(parent == null) {
			return 0;
		}
		
		if (parent instanceof UIAVFireDisplayObject)
		{
			UIAFireObject parentObject = ((UIAVFireDisplayObject) parent).getPane();
			if(parentObject.isReport())
			{
				return parentObject.getLocation(model, band, section).y;
			}
			else
			{
				int yAccum = ((UIAVFireDisplayObject) parent).calculateReportDisplayerRelativeY();
				return yAccum + this.getPane().getLocation(model, band, section).y;	
			}
			
		}
		
		return parent.getLocation().y;
	}
	
	/**
	 * Same walk as the Y variant, on x.
	 */
	public int calculateReportDisplayerRelativeX()
	{
		Container parent = this.getParent();
		if(parent == null) {
			return 0;
		}
		
		if (parent instanceof UIAVFireDisplayObject)
		{
			UIAFireObject parentObject = ((UIAVFireDisplayObject) parent).getPane();
			if(parentObject.isReport())
			{
				return parentObject.getLocation(model, band, section).x;
			}
			else
			{
				int xAccum = ((UIAVFireDisplayObject) parent).calculateReportDisplayerRelativeX();
				return xAccum + this.getPane().getLocation(model, band, section).x;	
			}
			
		}
		
		return parent.getLocation().x;
	}
	
	/**
	 * Returns the value last stored by setReportDisplayerRelativeY;
	 * calculateReportDisplayerRelativeY computes a fresh one instead.
	 */
	public int getReportDisplayerRelativeY() 
	{
		return relativeY;
	}
	public void setReportDisplayerRelativeY(int relativeY) 
	{
		this.relativeY = relativeY;
	}
	
	/**
	   @return the nearest enclosing section panel, or null if a band, model or report
	   is reached first or there is none.
	 */
	public UIAVFireDisplayObject getSectionPanel()
	{
		Container parent = this.getParent();
		if(parent == null) {
			return null;
		}
		
		if (parent instanceof UIAVFireDisplayObject)
		{
			UIAFireObject parentObject = ((UIAVFireDisplayObject) parent).getPane();
			if(parentObject.isSection()) {
				return (UIAVFireDisplayObject)parent;
			}
			else if(parentObject.isBand() || parentObject.isModel() || parentObject.isReport()) {
					return null;
			}
			else {
				return ((UIAVFireDisplayObject) parent).getSectionPanel();
			}
			
		}
		
		return null;
	}
	
	/**
	 * Title panels return their own point; a section forwards to its title panel, so a section
	 * with no title cannot answer.
	 */
	public Point getMenuPosition() {
		if(this instanceof UIAVFireNewTitlePanel)
			return this.ptMenuPosition;
		else if (this.getPane().isSection()) {
			return this.title.getMenuPosition();
		}
		else {
			return this.ptMenuPosition;
		}
	}
	
	public void setMenuPosition(Point ptMenuPosition) {
		this.ptMenuPosition = ptMenuPosition;
	}
	
	public Color getBorderColor()
	{
	    return this.getPane().getBorderColor();
	}
	
	/**
	 * Applies the zoomed font to this panel and then to all display-object descendants, depth
	 * first. The zoomed font for a level is created on the first request and reused afterwards;
	 * objects without a font keep the current one but their children are still visited.
	 */
	public void updateFieldFontsRecursive(int zoom)
	{
			UIAFireObject object = this.getPane();
			
			UIAVFireFont fireFont = object.getFont();
			if(fireFont != null) {
				if(fireFont.getZoomedFont(zoom) == null) {
					fireFont.createZoomedFont(zoom);
				}
				this.setFont(fireFont.getZoomedFont(zoom));
				// Metrics for this component are registered after the font is set.
				fireFont.setMetricsSet(this, zoom);
			}
		
			Component[] components = this.getComponents();
			for(Component component : components)
			{
				if(component instanceof UIAVFireDisplayObject)
				{
					((UIAVFireDisplayObject)component).updateFieldFontsRecursive(zoom);
				}
			}
	
	}
	
	public boolean isSelected()
	{
		return this.getPane().isSelected();
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
	}
	
	/**
	 * Tears this panel down: removes every mouse, motion, key and focus listener registered on it,
	 * including those the constructor added, clears borders of field and line panels, resets
	 * section UI objects, drops all fire-object references and releases the collapse button and
	 * title. Child components are not visited.
	 */
	public void releaseEverything()
	{
		// MOUSE
		MouseListener[] mouseListeners = this.getMouseListeners();
		if (mouseListeners != null)
		{
			for (MouseListener mouseListener : mouseListeners)
			{
				this.removeMouseListener(mouseListener);
			}
		}

		// MOTION
		MouseMotionListener[] mouseMotionListeners = this.getMouseMotionListeners();
		if (mouseMotionListeners != null)
		{
			for (MouseMotionListener mouseMotionListener : mouseMotionListeners)
			{
				this.removeMouseMotionListener(mouseMotionListener);
			}
		}

		// KEY
		KeyListener[] keyListeners = this.getKeyListeners();
		if (keyListeners != null)
		{
			for (KeyListener keyListener : keyListeners)
			{
				this.removeKeyListener(keyListener);
			}
		}

		// FOCUS
		FocusListener[] focusListeners = this.getFocusListeners();
		if (focusListeners != null)
		{
			for (FocusListener focusListener : focusListeners)
			{
				this.removeFocusListener(focusListener);
			}
		}

		this.hoverTarget = null;

		if (this instanceof UIAVFireFieldPanel)
		{
			this.setBorder(null);
		}

		if (this instanceof UIAVFireLinePanel)
		{
			this.setBorder(null);
		}

		if (this instanceof UIAVFireSectionPanel)
		{
			((UIAVFireSectionPanel) this).resetSectionSpecialUIObjects();
		}

		// From here getPane() returns null; toString, getPanelTitleHeight and isGrandParentSection
		// handle that case.
		this.clientFireObject = null;
		this.hoverTarget = null;
		this.band = null;
		this.section = null;

		// The button and the title are released before their references are cleared.
		if (this.btnCollapseExpandTool != null)
		{
			this.btnCollapseExpandTool.releaseEverything();
		}

		this.btnCollapseExpandTool = null;

		if (this.title != null)
		{
			this.title.releaseEverything();
		}

		this.title = null;

		this.model = null;
	}

	public UIAVFireDisplayObject getClone()
	{
		return (UIAVFireDisplayObject)this.clone();
	}

	/**
	 * Creates a new panel for the same fire object with the same size and the name plus ".clone";
	 * a null name gives "null.clone". Location, children and layer are not copied, and the
	 * constructor attaches fresh general listeners.
	 */
	protected Object clone()
	{
		UIAVFireDisplayObject clonePanel = new UIAVFireDisplayObject(this.getPane());
		clonePanel.setSize(this.getSize());
		clonePanel.setName(this.getName()+".clone");
		
		return clonePanel;
	}
   
	/**
	 * Returns the visual object of the last line of the container,
	 * or the container itself if it has no lines.
	 * */
	public Object getNearestLine(UIAVFireLineContainerPanel containerPanel, int y)
	{
		UIAFireObject lineContainer = containerPanel.getPane();
		UIAFireObject band = containerPanel.getBand();
		UIAFireObject model = containerPanel.getModel();
		UIAFireObject section = containerPanel.getSection();
		UIAFireObject defaultReturnValue = null;

		// The last child is fetched with getLine at index size minus one and mapped to its panel
		// for the container's own model, band and section; the cast expects that panel to be a
		// line panel.
		if(lineContainer.getChildren() != null && lineContainer.getChildren().size() > 0) {
			defaultReturnValue = lineContainer.getLine(lineContainer.getChildren().size()-1);
			return (UIAVFireLinePanel)defaultReturnValue.getVisualObject(model, band,  section);
		}
		else {
			return containerPanel;
		}
	}

	/**
	 * Used to find the most precise object. Takes mouse points (designer coordinates)
	 * and tries to find out the lower level object it refers to in the DisplayObject hierarchy
	 */
	public Object findVisualObjectAtDesignerPoint(int x, int y)
	{
		// Hit test in this panel's coordinates, with the rule chosen by this fire object: inside a
		// line only the x range counts; in XY sections and field containers both ranges must
		// match; otherwise y alone counts, except for sections with positive physical width. The
		// first matching child in component order wins and is searched recursively, and a line
		// container hit is redirected to its last line and searched again. No match returns this.
		Component[] components = this.getComponents();

		for (int i = 0; i < components.length; i++)
		{
			Component component = components[i];
			if (component instanceof UIAVFireDisplayObject)
			{
				UIAVFireDisplayObject displayObject =
					(UIAVFireDisplayObject) component;
				Point ptLocation = component.getLocation();
				
				// Only x is tested: a point at x 40 hits a child spanning 30 to 90 whatever its y.
				if (this.getPane().isLine())//My children cannot be contained within their parent
				{
					if
						(
						 (x>= ptLocation.x  && x <= ptLocation.x+component.getSize().width) )
					{
						Object target = 
							displayObject.findVisualObjectAtDesignerPoint(
								x - ptLocation.x,
								y - ptLocation.y);
						if(target != null) {
							
							// A line container hit is replaced by its last line, which is searched
							// with the same coordinates relative to this object's child.
							if(target instanceof UIAVFireLineContainerPanel) {
								target = this.getNearestLine((UIAVFireLineContainerPanel)target, y - ptLocation.y);
								
								if(target instanceof UIAVFireDisplayObject ) {
										
									target = 
										((UIAVFireDisplayObject )(target)).findVisualObjectAtDesignerPoint(
											x - ptLocation.x, y - ptLocation.y);
								}
							}
										
						}
									
						return target;

					}
				}
				else if(this.getPane().isXYSection() || this.getPane().isFieldContainer() ) {
					if (x >= ptLocation.x && x <= ptLocation.x + component.getSize().width &&
						y >= ptLocation.y && y <= ptLocation.y + component.getSize().height)
					{
						Object target = 
							displayObject.findVisualObjectAtDesignerPoint(
								x - ptLocation.x,
								y - ptLocation.y);
						if(target != null) {
							if (target instanceof UIAVFireLineContainerPanel)
							{
								target = this.getNearestLine((UIAVFireLineContainerPanel)target, y - ptLocation.y);
								if(target instanceof UIAVFireDisplayObject ) {
										
									target = 
										((UIAVFireDisplayObject )(target)).findVisualObjectAtDesignerPoint(
											x - ptLocation.x, y - ptLocation.y);
								}
							}
						}
							
						return target;
							
					}

				}
				else
				{
					// Sections with a physical width: points right of the section's visual width
					// go to the parent; otherwise the first display-object child is searched
					// without any bounds test.
					if(this.getPane().isSection() && this.getPane().getPhysicalSize().width > 0 ) { ///This is a special case.
						if(x >= ptLocation.x + this.getPane().getVisualSize().width) {
							return this.getParent();
						
						}
						Object target = 
							((UIAVFireDisplayObject )(component)).findVisualObjectAtDesignerPoint(
								x - ptLocation.x, y - ptLocation.y);
						if (target != null)
						{
							if(target instanceof UIAVFireLineContainerPanel) {
								target = this.getNearestLine((UIAVFireLineContainerPanel)target, y - ptLocation.y);
								if(target instanceof UIAVFireDisplayObject ) {
									
									target = 
										((UIAVFireDisplayObject )(target)).findVisualObjectAtDesignerPoint(
											x - ptLocation.x, y - ptLocation.y);
								}
							}
						}
						return target;
					}
					// Remaining containers match a child by its y range only, edges included.
					if (y >= ptLocation.y && y <= ptLocation.y + component.getSize().height)
					{
						Object target = ((UIAVFireDisplayObject )(component)).findVisualObjectAtDesignerPoint(
							x - ptLocation.x, y - ptLocation.y);
						if(target != null) {
							if (target instanceof UIAVFireLineContainerPanel)
							{
								target = this.getNearestLine((UIAVFireLineContainerPanel)target, y - ptLocation.y);
								if(target instanceof UIAVFireDisplayObject ) {
										
									target = 
										((UIAVFireDisplayObject )(target)).findVisualObjectAtDesignerPoint(
											x - ptLocation.x, y - ptLocation.y);
								}
							}
						}
						return target;
					}
				}
			}
		}
		return this;
	}     
	
	/**
	   Paints the aligner in this object.
	 */
	protected void paintAligner(Graphics g, String sAligner)
	{
		// A null or empty aligner id paints nothing; so does an id the aligner manager cannot
		// find.
		if (sAligner != null && sAligner.length() > 0)
		{
			UIAFireAlignerInfo aligner = getClientDataBank().getClientAlignerInformationManager().findAlignerByUniqueID(sAligner);
			if (aligner != null)
			{
				// This fire object is recorded as aligned each time it is painted; doAlignerTest
				// reads that list through getAlignedDisplayObjects.
				aligner.addAlignedDisplayObject(this.getPane());
				int alignment = aligner.getAlignment();
				
				Dimension s = this.getSize();
				
				// Antialiasing is turned on for the shared Graphics and stays on afterwards; only
				// the color is restored in the finally block.
				Graphics2D gg = (Graphics2D)g;
				gg.setRenderingHint(java.awt.RenderingHints.KEY_ANTIALIASING,
						    java.awt.RenderingHints.VALUE_ANTIALIAS_ON);
				
				Color color = g.getColor();
				
				int objWidth = s.width;
				if(this instanceof UIAVFireLinePanel && 
				   this.getParent() instanceof UIAVFireLineContainerPanel) {
					int w = this.getParent().getWidth();
					objWidth = (w < objWidth ? w : objWidth);
				}
				try
				{
					gg.setColor(this.getSystemColor(ULCFireColorConstants.RESIDENT_ALIGNER_COLOR));
					// Marker triangle at the top edge: left, centered or right
					switch(alignment) {
					// Alignment 1: triangle in the top left corner, points (0, 0), (6, 0), (0, 6).
					case 1:
						gg.fillPolygon(
							new int[] { 0, 6, 0 },
							new int[] { 0, 0, 6 },
							3);
						break;
					// Alignment 2: triangle centered at the top, base from width/2 - 3 to width/2
					// + 3, tip at (width/2, 6).
					case 2:
						gg.fillPolygon(
							new int[] { objWidth / 2 - 3, objWidth / 2 + 3, objWidth / 2 },
							new int[] { 0, 0, 6 },
							3);
						break;
					// Alignment 4: triangle in the top right corner; for width 100 the points are
					// (93, 0), (99, 0), (99, 6). Other values draw nothing.
					case 4:
						gg.fillPolygon(
							new int[] { objWidth - 7, objWidth - 1, objWidth - 1 },
							new int[] { 0, 0, 6 },
							3);
						break;
					default:
						break;
					}
				}
				finally
				{
					gg.setColor(color);
				}
			}
		}
	}

	/**
	   Returns the horizontal screen distance between this object and the ruler.
	 */
	public int getHorizontalOffsetFromRuler()
	{
		// Needs a designer with a margin control, and both the ruler and this panel must be
		// showing, because getLocationOnScreen throws IllegalComponentStateException otherwise. A
		// ruler at screen x 100 and this panel at 340 give 240.
		UIAFireObject fireObject = this.getPane();
		UIAFireDesigner designer = fireObject.getDesigner();
		UIAFireMarginControl marginControl = designer.getMarginControl();
		UIAVFireMarginControl marginControlPanel = (UIAVFireMarginControl)
		marginControl.getBasicObject();

		UIAVFireRuler rulerPanel = marginControlPanel.getRuler();
		
		Point ptRulerAbsolute = rulerPanel.getLocationOnScreen();

		Point ptContainer = getLocationOnScreen();
		
		return 	(ptContainer.x - ptRulerAbsolute.x);	
	}

	/**
	   Justifies itself to the top of its parent when it has no siblings.
	   Justifies itself below its preceding sibling otherwise.
	 */  
	public int getLineVerticalOffset() {
		
		// The parent is looked up with this panel's model, band and section context.
		UIAFireObject parent = this.getPane().getParent(model, band, section);
		if (parent != null)
		{
			// indexOf compares with equals; -1 means this object is not in the parent's child
			// list.
			int iElement = parent.getChildren().indexOf(this.getPane());
			
			
			if(iElement == -1) {// not among the parent's children: place below all of them
				UIAVFireDisplayObject parentContainerPanel = parent.getVisualObject(model, band, section);
				Component[] lines = parentContainerPanel.getComponents(); 
				int iAccum = 0;
				// Inside line and field containers the stack starts after this object's border
				// width.
				if(parent.isLineContainer() || parent.isFieldContainer()) {
					iAccum = this.getPane().getBorderWidth();
				}
				if(lines.length == 0 && parent.getChildren().size() != 0) {
					// The lines have no visual objects yet, so add up
					// the visual heights of the fire objects instead.
					for(int i = 0; i < parent.getChildren().size(); i++) {
						final  UIAFireObject obj = parent.getChildren().get(i);
						iAccum += obj.getVisualSize().height;
					}
				}
				else {
					// Sums the heights of the existing child panels; three lines of height 20 with
					// a border width of 1 give 61.
					for (Component line : lines) {
						iAccum += line.getSize().height;
					}
				}

				return iAccum;

			}
			else if(iElement == 0) {
				// The first child of a line or field container sits at 1; under any other parent
				// at 0.
				if(parent.isLineContainer() || parent.isFieldContainer()) {
					return 1;
				}
				return 0;
			}
			else if(parent.getChildren().size() < iElement) {
				return 0; //just in case
			}
			
			// Stacks below the previous sibling: a previous panel at y 40 with height 20 puts this
			// one at 60.
			UIAFireObject prevObject = parent.getChildren().get(iElement - 1);
			UIAVFireDisplayObject prevDisplayObject = prevObject.getVisualObject(model, band, section);
			if(prevDisplayObject == null) {
				prevDisplayObject = prevObject.getVisualObject(0);//take it from the layer 0 just in case.
				if(prevDisplayObject == null) {
					return 0; //just go offset zero
				}

			}
			int yPrevDisplayObject = prevDisplayObject.getLocation().y;
			int heightPrevDisplayObject = prevDisplayObject.getSize().height;

			return yPrevDisplayObject + heightPrevDisplayObject;

		}
		else
		{
			// With no parent a severe message is logged, naming the object when it exists, and 0
			// is returned.
			UIAFireObject fireObject = this.getPane();
			if (fireObject!=null)
				UIAFireDesigner.logSevereMessage(UIAVFireDisplayObject.class,
					"Line without parent " + fireObject.getName());
			else
				UIAFireDesigner.logSevereMessage(UIAVFireDisplayObject.class,
					"Line without parent or " + "valid fire object.");
			return 0;
		}

	}

	public UIAVFireDisplayObject getHoverTarget() {
		return this.hoverTarget;
	}       

	public void setHoverTarget(UIAVFireDisplayObject hoverTarget) {
		this.hoverTarget = hoverTarget;
	}

	/**
	 * Called with the aligner being dragged and its new visual x. It computes the field's new left
	 * edge, tests the candidate universal rectangle against the enclosing line's range and against
	 * every sibling, lets an ancestor attached to the same aligner override a failed test, and on
	 * success moves or resizes the field, writing visual and physical values. Returns false when
	 * the move is refused.
	 */
	public boolean doAlignerTest(UIAFireAlignerInfo info, int iVisualX)
	{
		boolean bRetVal = true;

		Dimension dimField = this.getSize();
		
		String aligner = this.getPane().getAligner();
		String widthAligner = this.getPane().getWidthAligner();
		
		boolean draggingWidthAligner = false;
		boolean draggingAligner = false;

		if(aligner != null && info.getUniqueIdentifier().equals(aligner)) {
			draggingAligner = true;
		}
		
		if(widthAligner != null && info.getUniqueIdentifier().equals(widthAligner)) {
			draggingWidthAligner = true;
		}

		boolean draggingWidthAlignerButFieldIsAlreadyAlignedOnLeft = false;
		boolean draggingAlignerWhenFieldIsWidthAlignedOnRight = false;

		if (widthAligner != null && info.getUniqueIdentifier().equals(widthAligner) && aligner != null && aligner.length() > 0) {
			draggingWidthAlignerButFieldIsAlreadyAlignedOnLeft = true;
		}

		if (aligner != null && info.getUniqueIdentifier().equals(aligner) && widthAligner != null && widthAligner.length() > 0)
		{
			draggingAlignerWhenFieldIsWidthAlignedOnRight = true;
		}

		// compute new position
		int newPositionOfFieldFromAlignerDrag = 0;
		// For an aligner at 300 and a field 80 wide the new left edge is 300 (left), 260 (center)
		// or 220 (right); other alignments give 0.
		switch (info.getAlignment())
		{
			case 1 : // left
				newPositionOfFieldFromAlignerDrag = iVisualX;
				break;

			case 2 : // center
				newPositionOfFieldFromAlignerDrag= iVisualX - dimField.width / 2;
				break;

			case 4 : // right
				newPositionOfFieldFromAlignerDrag = iVisualX - dimField.width;
				break;

			default :
				break;
		}
		
		// The parent must be a display object; its children are the siblings for the overlap test.
		UIAVFireDisplayObject parent = (UIAVFireDisplayObject) this.getParent();
		Component[] components = parent.getComponents();
		int x = newPositionOfFieldFromAlignerDrag;
		// Subtracting the parent's screen distance from the ruler turns the ruler-relative x into
		// a parent-relative x.
		x -= parent.getHorizontalOffsetFromRuler();

		int newVisualLocationOfFieldFromAlignerDrag = x;
		
		int uX = this.convertHorizontalVisualToUniversal(x);
		// Physical left edge of the parent, used for the bounds test and, added to the current x,
		// for the field's absolute position before the move.
		int uParentLeft = parent.getPane().getTotalHorizontalPhysicalOffset(parent.getModel(), parent.getBand(), parent.getSection(), 0);
		
		int iCurrentX = this.getPane().getPhysicalLocation().x;
		int iTotalOffsetToObjectBeforeMove = uParentLeft + iCurrentX;
		
		int uY = this.convertVerticalVisualToUniversal(this.getLocation().y);
		
		// The test width includes both margins; width 1000 with margins 50 and 50 gives 1100.
		int uCx = this.getPane().getPhysicalSize().width + this.getPane().getLeftMargin() + this.getPane().getRightMargin();
		int uCy = this.getPane().getPhysicalSize().height;

		Rectangle rectTest = new Rectangle(uX, uY, uCx, uCy);
		
		boolean bTestOk = true;

		// Bound validation
		if (parent.getPane().isLine()
		    && !parent.getPane().isGrandParentSection(parent.getModel(), parent.getBand(), parent.getSection())) {
			// Only for lines whose grandparent is not a section: the candidate must lie between
			// the parent's left edge and that edge plus the width of the line's own parent. With
			// left 0 and width 5000, uX 4000 and width 1100 fail because 5100 exceeds 5000.
			final int uParentRight = 
				uParentLeft + ((UIAVFireDisplayObject)parent.getParent()).getPane().getPhysicalSize().width;
			
			if(uCx + uX > uParentRight || uX < uParentLeft)
			{
				bTestOk = false;
			}
		}
		

		if (bTestOk)
		{
			// Reject the move if it overlaps a sibling
			for (Component component : components)
			{
				if (component instanceof UIAVFireDisplayObject)
				{
					final UIAVFireDisplayObject panel = (UIAVFireDisplayObject) component;
					if (!component.equals(this))
					{
						UIAFireObject testObject = ((UIAVFireDisplayObject) component).getPane();
						int offset = testObject.getTotalHorizontalPhysicalOffset(panel.getModel(), panel.getBand(), panel.getSection(), 0);
						Rectangle bounds = ((UIAVFireDisplayObject) component).getPhysicalBounds();
						// Sibling bounds include margins and are shifted by the sibling's total
						// horizontal offset before the intersection test.
						bounds.x += offset;
						
						if (bounds.intersects(rectTest))
						{
							bTestOk = false;
							break;
						}
					}
				}
			}
		}

		// An ancestor attached to the same aligner allows the move
		ArrayList<Integer> attachedDisplayObjects = info.getAlignedDisplayObjects();
		UIAFireObject testObject = parent.getPane();
		// Walks from the parent upward and stops at the first section, band, model or report; any
		// object on the way attached to this aligner sets the result back to true, even after a
		// failed bounds or overlap test.
		while (testObject != null)
		{
			if (testObject.isSection() || testObject.isBand() || testObject.isModel() || testObject.isReport())
			{
				break;
			}

			if (attachedDisplayObjects.contains(testObject.getUniqueIdentifier()))
			{
				bTestOk = true;
			}

			testObject = testObject.getParent(parent.getModel(), parent.getBand(), parent.getSection());	
		}
		
		if(!bTestOk) {
			bRetVal = false;
		}
		else
		{
			// On success, fields with a width aligner are resized or moved depending on which
			// aligner is dragged; fields without one simply move.
			if (this.getPane().getWidthAligner() != null && this.getPane().getWidthAligner().length() > 0)
			{
				UIAFireAlignerInfo widthAlignerInfo = this.getClientDataBank().getAlignerInfo(this.getPane().getWidthAligner());
				if (widthAlignerInfo != null)
				{
					final UIAFireObject obj = this.getPane();//just a simple shortcut
					if(obj != null)  {
						
						Dimension physicalSize = this.getPane().getPhysicalSize();
						
						// Dragging the width aligner keeps the left edge and recomputes the width
						// in physical, fire-object visual and panel size.
						if(info.getUniqueIdentifier().equals(this.getPane().getWidthAligner())) {
							// The width aligner is dragged: stretch the field
							int cx = iVisualX;
							int widthAlignerPhysicalPos = this.getClientDataBank().convertHorizontalVisualToUniversal(iVisualX);
							UIAFireAlignerInfo alignerInfo = this.getClientDataBank().getAlignerInfo(this.getPane().getAligner());
							if(alignerInfo != null) {
								// With a left aligner the width is the gap between the two aligner
								// positions minus the left margin; 3000 minus 1000 minus a margin
								// of 100 gives 1900 units.
								int spaceUsed = 
									widthAlignerPhysicalPos - alignerInfo.getPhysicalPos();
								spaceUsed -= this.getClientDataBank().getLeftMargin();
								
								int visualSpaceUsed = 
									this.getClientDataBank().convertHorizontalUniversalToVisual(spaceUsed);
								
								this.getPane().setPhysicalSize(spaceUsed,
											       physicalSize.height);
								this.getPane().setVisualSize(visualSpaceUsed, this.getSize().height);
								this.setSize(visualSpaceUsed, this.getSize().height);
								
							}
							else {
								// Without a left aligner the drag is refused when x is not below
								// iVisualX; the width is then measured from the field's absolute
								// position before the move.
								if(x >= cx) {
									return false;
								}
								int spaceUsed = widthAlignerPhysicalPos - iTotalOffsetToObjectBeforeMove;
								spaceUsed -= this.getClientDataBank().getLeftMargin();
								
								int visualSpaceUsed = 
									this.getClientDataBank().convertHorizontalUniversalToVisual(spaceUsed);
								
								this.getPane().setPhysicalSize(spaceUsed,
											       physicalSize.height);
								this.getPane().setVisualSize(visualSpaceUsed, this.getSize().height);
								this.setSize(visualSpaceUsed, this.getSize().height);
							}
						}
						else {
							// Dragging the left aligner of a width-aligned field: the field moves
							// first, then, if x is left of the computed right end, its width
							// becomes the distance between the two aligner positions.
							int cx = widthAlignerInfo.getVisualX(obj) + obj.getVisualSize().width;
							
							int height = this.getSize().height;

							this.setVisualLocation(newVisualLocationOfFieldFromAlignerDrag, this.getLocation().y);
							this.getPane().setPhysicalLocation(uX, this.getPane().getPhysicalLocation().y);
						
							if(x < cx) {
								// A width aligner at 4000 and a dragged aligner at 2500 give a
								// physical width of 1500.
								cx = widthAlignerInfo.getPos() - info.getPos();
							
								this.getPane().setPhysicalSize(cx,
										    physicalSize.height);
								cx = this.convertHorizontalUniversalToVisual(cx);
								this.getPane().setVisualSize(cx, height);
							}
						}
					}
				}
				else {
					// A width aligner id that the data bank does not know: the field just moves.
					this.setVisualLocation(newVisualLocationOfFieldFromAlignerDrag, this.getLocation().y);
					this.getPane().setPhysicalLocation(uX, this.getPane().getPhysicalLocation().y);
				}
			}
			else {
				this.setVisualLocation(newVisualLocationOfFieldFromAlignerDrag, this.getLocation().y);
				this.getPane().setPhysicalLocation(uX, this.getPane().getPhysicalLocation().y);
			}
		}
		
		return bRetVal;
	}

	/**
	 * Returns the display-object child with the smallest x strictly greater than x, or null; -1
	 * means start before all children, using MIN_VALUE/8 as bound. Ties keep the first child in
	 * component order. Children at 0, 50 and 120 with x 50 give the one at 120.
	 */
	public UIAVFireDisplayObject getLeftToRightFocus(int x)
	{
		Component [] components = this.getComponents();
		
		int savedX = Integer.MAX_VALUE;

		if(x == -1)
			x = Integer.MIN_VALUE/8;
		
		UIAVFireDisplayObject retval = null;
		for(Component component : components)
		{
			if(component instanceof UIAVFireDisplayObject &&
			   component.getLocation().x > x &&
			   component.getLocation().x < savedX)
			{
				retval = (UIAVFireDisplayObject)component;
				savedX = component.getLocation().x;
			}
		}
		
		return retval;
	}
	
	/**
	 * Mirror of getLeftToRightFocus: largest x strictly below x, with -1 meaning start at the
	 * right end. Children at 0, 50 and 120 with x 120 give the one at 50.
	 */
	public UIAVFireDisplayObject getRightToLeftFocus(int x)
	{
		Component [] components = this.getComponents();
		
		int savedX = Integer.MIN_VALUE/8;

		if(x == -1)
			x = Integer.MAX_VALUE;
		
		UIAVFireDisplayObject retval = null;
		for(Component component : components)
		{
			if(component instanceof UIAVFireDisplayObject &&
			   component.getLocation().x < x &&
			   component.getLocation().x > savedX)
			{
				retval = (UIAVFireDisplayObject)component;
				savedX = component.getLocation().x;
			}
		}
		
		return retval;
	}
	
	/**
	 * Same search as getLeftToRightFocus but on y.
	 */
	public UIAVFireDisplayObject getTopToBottomFocus(int y)
	{
		Component [] components = this.getComponents();
		
		int savedY = Integer.MAX_VALUE;

		if(y == -1)
			y = Integer.MIN_VALUE/8;
		
		UIAVFireDisplayObject retval = null;
		for(Component component : components)
		{
			if(component instanceof UIAVFireDisplayObject &&
			   component.getLocation().y > y &&
			   component.getLocation().y < savedY)
			{
				retval = (UIAVFireDisplayObject)component;
				savedY = component.getLocation().y;
			}
		}
		
		return retval;
	}
	
	/**
	 * Same search as getRightToLeftFocus but on y.
	 */
	public UIAVFireDisplayObject getBottomToTopFocus(int y)
	{
		Component [] components = this.getComponents();
		
		int savedY = Integer.MIN_VALUE/8;

		if(y == -1)
			y = Integer.MAX_VALUE;
		
		UIAVFireDisplayObject retval = null;
		for(Component component : components)
		{
			if(component instanceof UIAVFireDisplayObject &&
			   component.getLocation().y < y &&
			   component.getLocation().y > savedY)
			{
				retval = (UIAVFireDisplayObject)component;
				savedY = component.getLocation().y;
			}
		}
		
		return retval;
	}
	
	/**
	 * With bNavigateIn the search runs in this panel's parent instead of in this panel. Line
	 * panels pick the nearest child right of x; other containers pick the topmost child.
	 */
	public UIAVFireDisplayObject getFirstChild(boolean bNavigateIn, int x)
	{
		UIAVFireDisplayObject parent = this;
		
		if(bNavigateIn)
		{
			parent = (UIAVFireDisplayObject)this.getParent();
		}
		
		if(parent instanceof UIAVFireLinePanel)
		{
			return parent.getLeftToRightFocus(x);
		}
		else
		{
			return parent.getTopToBottomFocus(-1);
		}
	}
	
	/**
	 * Mirror of getFirstChild: the nearest child left of x in a line, otherwise the bottom-most
	 * child.
	 */
	public UIAVFireDisplayObject getLastChild(boolean bNavigateIn, int x)
	{
		UIAVFireDisplayObject parent = this;
		
		if(bNavigateIn)
		{
			parent = (UIAVFireDisplayObject)this.getParent();
		}
		
		if(parent instanceof UIAVFireLinePanel)
		{
			return parent.getRightToLeftFocus(x);
		}
		else
		{
			return parent.getBottomToTopFocus(-1);
		}
	}
	
	/**
	 * Backward keyboard navigation. A panel directly under the report view returns its own last
	 * child. Inside a line the nearest sibling to the left is taken, or the line's own predecessor
	 * when there is none. Elsewhere a line container's child at y 0 returns the container,
	 * otherwise the nearest sibling above; with none, the caret is set to the far right and the
	 * parent's predecessor is returned.
	 */
	public UIAVFireDisplayObject getPreviousChild()
	{
		Point ptLocation = this.getLocation();
		
		if(this.getParent() instanceof UIAVFireReportView)
		{
			return this.getLastChild(false, -1);
		}
		
		UIAVFireDisplayObject parent = (UIAVFireDisplayObject)this.getParent();
		
		UIAVFireDisplayObject retval;
		
		if(parent instanceof UIAVFireLinePanel)
		{
			retval = parent.getRightToLeftFocus(ptLocation.x);
			
			if(retval == null)
			{
				return parent.getPreviousChild();
			}
		}
		else
		{
			if(parent instanceof UIAVFireLineContainerPanel && ptLocation.y == 0) {
				return parent;
			}
			retval = parent.getBottomToTopFocus(ptLocation.y);
			if(retval == null)
			{
				this.getFireDesigner().setCaretPosition(new Point(Integer.MAX_VALUE, 0));
				
				return parent.getPreviousChild();
			}

		}
		
		return retval;
	}
	
	/**
	 * Forward counterpart of getPreviousChild; in containers other than lines the caret is reset
	 * to (0, 0) on every step, before the result is checked.
	 */
	public UIAVFireDisplayObject getNextChild()
	{
		Point ptLocation = this.getLocation();
		
		if(this.getParent() instanceof UIAVFireReportView)
		{
			return this.getFirstChild(false, -1);
		}
		
		UIAVFireDisplayObject parent = (UIAVFireDisplayObject)this.getParent();
		
		UIAVFireDisplayObject retval;
		
		if(parent instanceof UIAVFireLinePanel)
		{
			retval = parent.getLeftToRightFocus(ptLocation.x);
			
			if(retval == null)
			{
				return parent.getNextChild();
			}
		}
		else
		{
			retval = parent.getTopToBottomFocus(ptLocation.y);
			this.getFireDesigner().setCaretPosition(new Point(0, 0));
			if(retval == null)
			{
				return parent.getNextChild();
			}
		}
		
		return retval;
	}
	
	/**
	 * Physical bounds widened by both margins: location (1000, 200), size 500x100, left margin 20
	 * and right margin 30 give x 980 and width 550.
	 */
	public Rectangle getPhysicalBounds()
	{
		Rectangle rectReturnValue = new Rectangle(
			this.getPane().getPhysicalLocation(),
			this.getPane().getPhysicalSize());
		
		// Include the left and right margins
		rectReturnValue.x -= this.getPane().getLeftMargin();
		rectReturnValue.width += this.getPane().getLeftMargin() + this.getPane().getRightMargin();

		return rectReturnValue;
	}
	
	/**
	   Moves this object right by amount, pushing the following objects if needed.
	   Returns whether the full amount could be applied.
	 */
	public boolean pushRight(final int amount,
				 final UIAVFireDisplayObjectList sortedFields)
	{
		// Moves this field right by amount, pushing the next field in the sorted list when needed.
		// Zero or negative amounts succeed without moving.
		if(amount <= 0)
			return true;
		
		if (this.getPane().hasAligner() || this.getPane().hasWidthAligner())
		{
			// Aligned objects refuse the move.
			return false;
		}

		// The neighbor comes from the sorted list passed in; without a next field this one moves
		// freely.
		UIAVFireDisplayObject nextObject = sortedFields.getNext(this);
			
		int xLocation = this.getPane().getPhysicalLocation().x;
		int testChildPhysY = this.getPane().getPhysicalLocation().y;
			
		//Nobody to push to in this case
		if(nextObject == null)
		{
			this.getPane().setPhysicalLocation(xLocation + amount, testChildPhysY);
			this.getPane().refreshObject();
			return true;
		}
				
		int xRightMargin = this.getPane().getRightMargin();
			
		int xWidth = this.getPane().getPhysicalSize().width + xRightMargin;
			
		// Right end needed after the move, right margin included: x 1000, width 500, margin 20 and
		// amount 100 give 1620.
		int xLastNeeded = this.getPane().getPhysicalLocation().x + xWidth + amount;
			
		int xFirstTaken = nextObject.getPane().getPhysicalLocation().x;
		int xNextObjectLeftPad = nextObject.getPane().getLeftMargin();
			
		// The next field's free boundary is its x minus its left margin; 1700 minus 30 gives 1670,
		// a space of 50, so the move fits.
		xFirstTaken -= xNextObjectLeftPad;
			
		//Amount (+/-) minus the space
		int iSpace = xFirstTaken - xLastNeeded;
			
		// With space 0 or below the next field is asked to move by the overlap, -iSpace; an
		// overlap of exactly 0 succeeds at once.
		if(iSpace > 0)
		{
			this.getPane().setPhysicalLocation(xLocation + amount, testChildPhysY);
			this.getPane().refreshObject();
			return true;
		}
		else
		{
			UIAFireObject.setDebugName(this.getPane().getName());
			boolean bTest = nextObject.pushRight(-iSpace, sortedFields);
			if(bTest)
			{
				this.getPane().setPhysicalLocation(xLocation + amount, testChildPhysY);
				this.getPane().refreshObject();
				return true;
			}
			else
			{
				xFirstTaken = nextObject.getPane().getPhysicalLocation().x;
					
				xFirstTaken -= xNextObjectLeftPad;
					
				iSpace = xFirstTaken - xLastNeeded;
				// The next field refused: the position is recomputed from its current boundary,
				// which places this field's right edge, margin included, against it, and false is
				// returned.
				this.getPane().setPhysicalLocation(xLocation + amount + iSpace, testChildPhysY);
				this.getPane().refreshObject();
				return false;
			}
		}
	}
	
	/**
	 * Mirror of pushRight for negative amounts; zero or positive amounts succeed without moving.
	 */
	public boolean pushLeft(final int amount, final UIAVFireDisplayObjectList sortedFields)
	{
		if(amount >= 0)
			return true;

		if(this.getPane().hasAligner() || this.getPane().hasWidthAligner())
		{
			// Aligned objects refuse the move.
			return false;
		}

		UIAVFireDisplayObject previousObject = sortedFields.getPrevious(this);
			
		int xLocation = this.getPane().getPhysicalLocation().x;
		int testChildPhysY = this.getPane().getPhysicalLocation().y;
			
		if(previousObject == null)
		{
			this.getPane().setPhysicalLocation(xLocation + amount, testChildPhysY);
			this.getPane().refreshObject();
			
			return true;
		}
				
		int xLeftMargin = this.getPane().getLeftMargin();
			
		// Left end needed after the move, margin included: x 1000, margin 20 and amount -100 give
		// 880; a previous field ending at 800 with right margin 30 takes up to 830, so space 50
		// lets the move happen.
		int xFirstNeeded = this.getPane().getPhysicalLocation().x - xLeftMargin + amount;
			
		int xLastTaken = previousObject.getPane().getPhysicalLocation().x + previousObject.getPane().getPhysicalSize().width;
		int xPreviousObjectRightMargin = previousObject.getPane().getRightMargin();
		xLastTaken += xPreviousObjectRightMargin;
			
		//Amount (+/-) minus the space
		int iSpace = xFirstNeeded - xLastTaken;
			
		if(iSpace > 0)
		{
			this.getPane().setPhysicalLocation(xLocation + amount, testChildPhysY);
			this.getPane().refreshObject();
			return true;
		}
		else
		{
			// iSpace is 0 or negative here and is passed as the amount, pushing the previous field
			// left by the overlap.
			boolean bTest = previousObject.pushLeft(iSpace, sortedFields);
			if(bTest)
			{
				this.getPane().setPhysicalLocation(xLocation + amount, testChildPhysY);
				this.getPane().refreshObject();
				return true;
			}
			else
			{
				xLastTaken = previousObject.getPane().getPhysicalLocation().x + previousObject.getPane().getPhysicalSize().width;
					
				xLastTaken += xPreviousObjectRightMargin;
					
				// Fallback: this field is placed just right of the previous field's end plus both
				// margins, and false is returned.
				this.getPane().setPhysicalLocation(xLastTaken + xLeftMargin, testChildPhysY);
				this.getPane().refreshObject();
					
				return false;
			}
		}
	}
	
	/**
	   Returns the system color corresponding to the specified ULCFireColorConstants.

	   If the data repository cannot be found or if the color itself is missing,
	   then the value Color.white is returned.
	 */
	public Color getSystemColor(ULCFireColorConstants clr)
	{
		UIAFireDesigner designer = this.getFireDesigner();
		if (designer != null)
		{
			UIAClientMiscDataRepository dataBank = designer.getClientDataBank();
			if (dataBank != null)
			{
				Color clrTest = dataBank.getColor(clr);
				if (clrTest != null)
					return clrTest;
			}
		}
		
		return Color.white;
	}
	
	/**
	 * True when this object or any display-object ancestor up to the report is collapsed; the
	 * report's own state counts, but the walk stops there.
	 */
	public boolean isRecursiveCompressState()
	{
		boolean bCompressState = this.getPane().isExpandState() == false;
		
		if (bCompressState) return true;
		
		if (this.getPane().isReport()) return false;
		
		Container parent = this.getParent();
		if (parent == null)
			return false;
		
		if (parent instanceof UIAVFireDisplayObject == false)
			return false;
		
		return ((UIAVFireDisplayObject)parent).isRecursiveCompressState();
	}
	
	/**
	 * paintImmediately repaints synchronously, so Swing requires these calls on the event dispatch
	 * thread.
	 */
	public void showDropUnselected(){
			bDropSelected = false;
			paintImmediately(0,0,getSize().width,getSize().height);
	}
	public void showDropSelected(){
			bDropSelected = true;
			paintImmediately(0,0,getSize().width,getSize().height);
	}

        public boolean isGrandfather(UIAVFireDisplayObject nextObject) {
            Container parent = this.getParent();

            if(parent!=null) {
                Container grandParent = parent.getParent();

                if(grandParent.equals(nextObject))
                    return true;
            }

            return false;

        }
        
        public void setDragFlag(boolean b){
            this.dragFlag = b;
        }
        
        public boolean isDragFlag(){
            return this.dragFlag;
        }

	/**
	 * Without a fire object the default text is used; otherwise id, name, the text of label
	 * fields, physical location and physical size.
	 */
	public String toString() {
		UIAFireObject obj = getPane();
		if(obj == null) return super.toString();
		else {
			Point pt = obj.getPhysicalLocation();
			Dimension dim = obj.getPhysicalSize();
			return "Object = id:" + obj.getUniqueIdentifier() + " " + 
				"Name: " + obj.getName() + " " +
				(obj.isLabelField() ? obj.getText() : "") + ", " +
				"Physical Location: (" + 
				pt.x + ", " + pt.y + ")" +
				" Physical Size: (" +
				dim.width + ", " + dim.height + ").";
		}
	}

        /**
         * Shifts by i pixels every display-object child of each line panel directly inside this
         * panel, through the overridden setLocation so negative y still clamps; the fire objects'
         * positions are not changed.
         */
        public void moveChildren(int i){
            Component[] components = this.getComponents();
            for(Component component : components){
                if(component instanceof UIAVFireLinePanel){
                    Component[] children = ((UIAVFireLinePanel)component).getComponents();
                    for(Component child : children) {
                        if(child instanceof UIAVFireDisplayObject){
                            ((UIAVFireDisplayObject)child).getPane();
                            Point ptChild = child.getLocation();
                            ptChild.x += i;
                            child.setLocation(ptChild);

                        }

                    }
                }
            }
        }
	
	/**
	 * Uses this panel's stored context; false once the fire object is gone.
	 */
	public boolean isGrandParentSection()
	{
		UIAFireObject pane = getPane();
		if(pane != null)
			return pane.isGrandParentSection(model,  band, section);
		else 
			return false;
	}
		
	public int getDefaultFontHeight()
	{
		int fontSize = this.getClientDataBank().getDefaultLineVisualHeight();
		// Integer arithmetic from left to right: for 12 the steps give 15996, 1535616, 21328 and
		// 21. Multiplying before dividing keeps truncation to the last steps, and inputs above
		// about 16,700 overflow int.
		fontSize = fontSize * 1333 * 96 / 72 / 1000;
		return fontSize;
	}

	/**
	 * Debug dump indented three spaces per cached layer; it recurses only into report, model,
	 * band, section, compact container and line panels, so children of any other type are not
	 * printed.
	 */
	public void showMetrics()
	{
		UIAFireObject uiaFireObject = this.getClientFireObject();
		// The cached layer must not be negative here, since a negative array size throws
		// NegativeArraySizeException.
		char[] bytes = new char[this.getLayer() * 3];
		Arrays.fill(bytes, ' ');
		final String spaces = new String(bytes);
		String info = "";
		if (uiaFireObject != null)
		{
			info = uiaFireObject.getName()
					+ ", internalPhysY = "
					+ uiaFireObject.getPhysicalLocation().y + " ";
		}
		UIAVFireDesigner.outputDebugMessage(spaces + "Name: " + this.getName()
						 + ", Class: "
						 + this.getClass().getName() + " " + info
						 + ". Actual Y = " + this.getLocation().y + " Actual Height: " + this.getSize().height);

		Component[] components = this.getComponents();
		for (Component component : components) {
			if (component instanceof UIAVFireReportMainObject
					|| component instanceof UIAVFireModelPanel
					|| component instanceof UIAVFireBandPanel
					|| component instanceof UIAVFireSectionPanel
					|| component instanceof UIAVFireCompactContainerPanel
					|| component instanceof UIAVFireLinePanel)
			{
				((UIAVFireDisplayObject) component).showMetrics();
			}
		}
	}
}
