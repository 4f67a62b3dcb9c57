/*
 * Draws the collapse/expand side panel of the report designer: a horizontal gradient background,
 * one small toggle button for each model or band panel whose enclosing panels are all expanded,
 * and tree lines that join those buttons. Painting drives the work: paintComponent calls
 * renewCanvas, which fills the background and starts drawLevelLines at the report view. On the
 * first such pass, while bUpdate is false, drawLevelLines calls reformatButtons, which builds the
 * buttons through doLevel and addButton. drawLevelLines and doLevelLines then recurse through
 * expanded panels and read the button positions to place the lines. A fixed size, 80 by 12000
 * unless replaced, overrides every size and bounds request.
 */
package ch.abacus.ulc.client.pandora.control;

import ch.abacus.ulc.client.layout.ULCAnchoringLayoutManager;
import ch.abacus.ulc.client.pandora.base.UIAVFireAnchoringLayoutPanel;
import ch.abacus.ulc.client.pandora.base.UIAVFireDisplayObject;
import ch.abacus.ulc.client.pandora.comm.UIAClientMiscDataRepository;
import ch.abacus.ulc.client.pandora.misc.UIAFireObject;
import ch.abacus.ulc.client.pandora.panel.UIAVFireBandPanel;
import ch.abacus.ulc.client.pandora.panel.UIAVFireDesigner;
import ch.abacus.ulc.client.pandora.panel.UIAVFireModelPanel;
import ch.abacus.ulc.client.pandora.panel.UIAVFireSectionPanel;
import ch.abacus.ulc.shared.IUASDisableAutoScroll;
import ch.abacus.ulc.shared.pandora.misc.ULCFireColorConstants;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.Icon;

public class UIAVFireAuxiliaryToolModelTree extends UIAVFireAnchoringLayoutPanel implements IUASDisableAutoScroll {

	Icon icoPlus;
	Icon icoMinus;
	ULCAnchoringLayoutManager lm;

	/**
	 * Size forced onto every setSize, setBounds and setPreferredSize call while non-null;
	 * setFixedSize(null) lets the requested sizes through again.
	 */
	private Dimension dimFixedSize = new Dimension(80, 12000);
	UIAFireAuxiliaryTool tool;
	
	
	/**
	 * False until drawLevelLines has run reformatButtons once; setUpdateState(false) makes the
	 * next paint build the buttons again.
	 */
	boolean bUpdate = false;

	public UIAVFireAuxiliaryToolModelTree(UIAFireAuxiliaryTool uiPane, ULCAnchoringLayoutManager mgr) {
		super(uiPane, mgr);
		lm = mgr;
		tool = uiPane;
		iLayer = 5;
	}

	
	/***********************************
	 * 
	 * some helper functions
	 * 
	 ***********************************/
	UIAVFireDesigner getDesigner() {
		// Prefers the designer held by the tool; otherwise walks up the Swing parent chain from
		// the tool's component to the first UIAVFireDesigner. Returns null if the tool is null or
		// no such ancestor exists.
		if (tool != null) {
			if (tool.getDesigner() != null) {
				return tool.getDesigner().getBasicObject();
			} else {
				for (Component c = tool.getBasicComponent(); c != null; c = c.getParent()) {
					if (c instanceof UIAVFireDesigner) {
						return (UIAVFireDesigner)c;
					}
				}
			}
		}
		return null;
	}

	/**
	 * The buttons are square, so height and width both come from the same side length in the
	 * designer's data bank, or 10 pixels when no designer can be found.
	 */
	int getButtonHeight() {
		if (getDesigner() != null) {
			return getDesigner().getClientDataBank().getExpandCollapseSideLength();
		} else {
			return 10;
		}
	}

	int getButtonWidth() {
		if (getDesigner() != null) {
			return getDesigner().getClientDataBank().getExpandCollapseSideLength();
		} else {
			return 10;
		}
	}

	/**
	 * Falls back to white when there is no designer, no data bank, or no color stored for the
	 * constant.
	 */
	Color getSystemColor(ULCFireColorConstants clr) {
		Color c;

		UIAVFireDesigner designer = getDesigner();
		if (designer != null) {
			UIAClientMiscDataRepository dataBank = designer.getClientDataBank();
			if (dataBank != null) {
				c = dataBank.getColor(clr);
				if (c != null) {
					return c;
				}
			}
		}
		return Color.white;
	}

	@Override
	public void setSize(Dimension d) {

		if (dimFixedSize != null) { // we have a fixed size
			super.setSize(dimFixedSize);
		} else {
			super.setSize(d);
		}
	}

	@Override
	public void setSize(int x, int y) {
		if (dimFixedSize != null) { // we have a fixed size
			super.setSize(dimFixedSize.width, dimFixedSize.height);
		} else {
			super.setSize(x, y);
		}
	}

	@Override
	public void setPreferredSize(Dimension d) {
		if (dimFixedSize != null) { // we have a fixed size
			super.setPreferredSize(dimFixedSize);
		} else {
			super.setPreferredSize(d);
		}
	}

	@Override
	public void setBounds(int x, int y, int cx, int cy) {
		if (dimFixedSize != null) { // we have a fixed size
			super.setBounds(x, y, dimFixedSize.width, dimFixedSize.height);
		} else {
			super.setBounds(x, y, cx, cy);
		}
	}

	@Override
	public void setBounds(Rectangle rect) {
		if (dimFixedSize != null) { // we have a fixed size
			// The fixed width and height are written into the caller's rectangle before it is
			// passed on.
			rect.width = dimFixedSize.width;
			rect.height = dimFixedSize.height;
		}
		super.setBounds(rect);
	}

	public int getLayer() {
		return iLayer;
	}
	
	/***********************************
	 * 
	 * here are the handlers for creating the expand/collapse button
	 * 
	 ***********************************/
	
	public UIAVFireCollapseExpandToolButton addButton(UIAVFireDisplayObject thePanel) {
		return addButton(this, thePanel);
	}

	/**
	 * Creates a toggle button for the panel, wires it to a collapse/expand action on the panel's
	 * fire object, and adds it to the container at a position that lines up with the panel.
	 * Precondition: unless the panel is a section panel, it must lie below a UIAVFireReportView in
	 * the parent chain.
	 */
	public UIAVFireCollapseExpandToolButton addButton(Container container, UIAVFireDisplayObject thePanel) {
		UIAFireObject fireObject = thePanel.getPane();
		boolean bExpandState = thePanel.getExpandState();
		Point ptLocation = thePanel.getLocation();

		// Section panels keep this fixed top inset; every other panel replaces it with its own y
		// in report-view coordinates.
		int y = fireObject.getClientDataBank().getExpandCollapseVInset();

		if (!(thePanel instanceof UIAVFireSectionPanel)) {
			y = thePanel.getLocation().y;

			Container parent = thePanel.getParent();

			// Adds each ancestor's y offset up to the report view, but not the report view's own
			// offset. For example, a panel at y 15 inside a model panel at y 40 gets y 55.
			while (!(parent instanceof UIAVFireReportView)) {
				y += parent.getLocation().y;

				parent = parent.getParent();
			}
		}
		if (thePanel instanceof UIAVFireSectionPanel) {
			ptLocation.x = fireObject.getClientDataBank().getExpandCollapseHInset();
		} else {
			// Indents by one button width per group level, so with a 10-pixel button and group
			// depth 2 the button sits at x 20.
			ptLocation.x = getButtonWidth() * fireObject.getGroupDepth();
		}
		ptLocation.y = y;
		UIAVFireCollapseExpandAction action = new UIAVFireCollapseExpandAction(fireObject);
		
		UIAVFireCollapseExpandToolButton btn = new UIAVFireCollapseExpandToolButton(fireObject);
		btn.setAction(action);
		btn.setExpandState(bExpandState);

		// The button is named after its panel, and the same name is the layout constraint passed
		// to add.
		String sName = "btn_" + thePanel.getName();

		btn.setName(sName);
		container.add(btn, sName);
		getAnchoringLayoutManager().setAnchoring(btn, true, false, true, false);
		btn.setLocation(ptLocation);
		btn.setSize(getButtonWidth(), getButtonHeight());
		btn.setPreferredSize(new Dimension(getButtonWidth(), getButtonHeight()));

		return btn;
	}

	/**
	 * Gives a new button to every model or band child of an expanded panel and recurses into it.
	 * The children of a collapsed panel get no buttons, although the collapsed panel keeps its
	 * own.
	 */
	void doLevel(UIAVFireDisplayObject thePanel) {
		if (thePanel.getExpandState()) {
			Component[] components = thePanel.getComponents();

			for (int i = 0; i < components.length; i++) {
				Component comp = components[i];

				if ((comp instanceof UIAVFireModelPanel) || (comp instanceof UIAVFireBandPanel)) {
					((UIAVFireDisplayObject)comp).setBtnCollapseExpandTool(addButton(((UIAVFireDisplayObject)comp)));
					doLevel(((UIAVFireDisplayObject)comp));
				}
			}
		}
	}

	/***********************************
	 * 
	 * here is the handler for creating all components of the tool window
	 * 
	 ***********************************/
	public void renewCanvas(Graphics g, UIAVFireReportView theReportDisplayer) {

		// paintComponent passes null, so the report view is fetched from the tool here.
		if (theReportDisplayer == null) {
			theReportDisplayer = tool.getReportDisplayer().getBasicObject();
		}

		// handle the background
		Color color1 = getSystemColor(ULCFireColorConstants.COLLAPSE_EXPAND_TOOL_COLOR_1);
		Color color2 = getSystemColor(ULCFireColorConstants.COLLAPSE_EXPAND_TOOL_COLOR_2);
		Graphics2D g2d = (Graphics2D) g;

		Dimension dimSize = getSize();
		// Horizontal gradient: color1 at the left edge, blending to color2 at the right edge of
		// the current width.
		GradientPaint gp = new GradientPaint(0, 0, color1, dimSize.width, 0, color2);

		// update passes getGraphics(), which Swing returns as null while the component is not
		// displayable; painting is then skipped.
		if (g2d != null) {
			g2d.setPaint(gp);
			g2d.fillRect(0, 0, getSize().width, getSize().height);

			// collapse/expansion tool ruler lines - self recursive calls
			drawLevelLines(g2d, 0, theReportDisplayer);
		}
	}
	
	public void reformatButtons(UIAFireReportView reportView) {
		/***********************************
		 * 
		 * first we reformat all the buttons the expand/collapse-button
		 * 
		 ***********************************/
		UIAVFireReportView theReportDisplayer = reportView.getReportView();

		Component[] comps = theReportDisplayer.getComponents();

		for (Component comp : comps) {
			if (comp instanceof UIAVFireReportMainObject) {
				doLevel(((UIAVFireDisplayObject)comp));
			}
		}
	}


	/**
	 * Removes every child, which drops all buttons, then paints the background and lines straight
	 * onto the component's current graphics.
	 */
	public void update(UIAFireReportView reportView) {
		removeAll();

		if (reportView != null) {
			UIAVFireReportView theReportDisplayer = reportView.getReportView();
			
			renewCanvas(getGraphics(), theReportDisplayer);
		}
	}

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		renewCanvas(g, null);
	}

	public void setUpdateState(boolean bState) {
		bUpdate = bState;
	}

	/**
	 * Draws one tree level at column x: a vertical line, plus a horizontal tick out to each child
	 * button, for every model or band child that has a button. It descends into expanded children
	 * through doLevelLines. The report main objects under the report view are handed to
	 * doLevelLines without ticks of their own.
	 */
	private void drawLevelLines(Graphics g, int x, Container panel) {
		int firstY = Integer.MAX_VALUE;
		int lastY = 0;

		if (panel == null) {
			return;
		}

		// For model or band panels, the vertical line starts at this panel's own button, so it
		// hangs down from it. For the report view it starts at the topmost child tick.
		if ((panel instanceof UIAVFireModelPanel) || (panel instanceof UIAVFireBandPanel)) {
			// the vertical line starts at the button of this panel
			firstY = ((UIAVFireDisplayObject)panel).getBtnCollapseExpandTool().getLocation().y;
		}

		Component[] comps = panel.getComponents();
		int iUsefulComponents = 0;

		int[] iYPoints = new int[comps.length];
		int[] iXPoints = new int[comps.length];

		// there is a reformat, i.e. at the first call to the method under some circumstances
		if ((bUpdate == false) && (panel instanceof UIAVFireReportView)) {
			UIAFireReportView reportView = ((UIAVFireReportView) panel).getReportDisplayer();
			reformatButtons(reportView);
			
			bUpdate = true;
		}

		// then we paint the lines for all tree parts which are visible on the screen and contain some inner levels
		for (Component comp : comps) {
			if ((comp instanceof UIAVFireReportMainObject) || (comp instanceof UIAVFireModelPanel) || (comp instanceof UIAVFireBandPanel)) {
				UIAVFireDisplayObject subPanel = (UIAVFireDisplayObject)comp;

				if (comp instanceof UIAVFireReportMainObject) {
					doLevelLines(((UIAVFireDisplayObject)comp), g);
				} else {
					// is there any button at all
					if (subPanel.getBtnCollapseExpandTool() != null) {
						Point ptLocation = subPanel.getBtnCollapseExpandTool().getLocation();
						iXPoints[iUsefulComponents] = ptLocation.x;
						// Moves y to the vertical middle of the button: a button at y 40 with
						// height 10 gives 45.
						ptLocation.y += subPanel.getBtnCollapseExpandTool().getSize().height / 2; // y auf horizontale Mitte setzen

						// horizontal line is moved up by one pixel if the button is expanded
						int microAdjust = 0;
						if (subPanel.getBtnCollapseExpandTool().getExpandState()) {
							microAdjust = -1;
						}

						// Only the tick is lifted by one pixel for expanded buttons; firstY and
						// lastY use the unadjusted middle.
						iYPoints[iUsefulComponents++] = ptLocation.y + microAdjust;

						if (ptLocation.y > lastY) {
							lastY = ptLocation.y;
						}

						if (ptLocation.y < firstY) {
							firstY = ptLocation.y;
						}

						// only tree nodes with expanded button are descended into
						if (subPanel.getBtnCollapseExpandTool().getExpandState()) {
							// recursive level call
							doLevelLines(((UIAVFireDisplayObject)comp), g);
						}
					}
				}
			}
		}

		if (iUsefulComponents >= 1) {
			Color oldColor = g.getColor();
			g.setColor(getSystemColor(ULCFireColorConstants.COLLAPSE_EXPAND_TOOL_COLOR_LINES));
			// The vertical line runs from 6 pixels below firstY to 1 pixel above the last middle.
			// With a parent button at y 20 and child middles 45 and 75 it spans 26 to 74 at x + 1,
			// and each tick runs from x + 1 to its button's x + 1.
			g.drawLine(x + 1, firstY + 6, x + 1, lastY - 1);

			for (int i = 0; i < iUsefulComponents; i++) {
				g.drawLine(x + 1, iYPoints[i], iXPoints[i] + 1, iYPoints[i]);
			}
			
			g.setColor(oldColor);
		}
	}

	/**
	 * Draws the level below an expanded panel at the horizontal centre of its button, for example
	 * x 20 with width 10 gives 25. A main report object without a button uses column 0, and
	 * collapsed panels draw nothing below them.
	 */
	private void doLevelLines(UIAVFireDisplayObject panel, Graphics g) {
		if (panel.getExpandState()) {

			int thisx;

			if (panel.getBtnCollapseExpandTool() != null) { // is there a button
				// at all?
				thisx = panel.getBtnCollapseExpandTool().getLocation().x + panel.getBtnCollapseExpandTool().getSize().width / 2;

				// level call
				drawLevelLines(g, thisx, panel);
			} else if (panel instanceof UIAVFireReportMainObject) {
				// level call
				drawLevelLines(g, 0, panel);
			}
		}
	}

	public void setFixedSize(Dimension dimension) {
		dimFixedSize = dimension;
	}
	
	/**
	 * Removes from this panel the buttons of all model or band panels below thePanel, at any depth
	 * and whether or not they are expanded. The panels keep their references to the buttons.
	 */
	public void removeButtons(UIAVFireDisplayObject thePanel) {
		Component[] components = thePanel.getComponents();

		for (int i = 0; i < components.length; i++) {
			Component comp = components[i];

			if ((comp instanceof UIAVFireModelPanel) || (comp instanceof UIAVFireBandPanel)) {
				UIAVFireCollapseExpandToolButton btn = ((UIAVFireDisplayObject)comp).getBtnCollapseExpandTool();
				
				if (btn != null) {
					remove(btn);
				}
				
				removeButtons(((UIAVFireDisplayObject)comp));
			}
		}
	}

	/**
	 * Detaches each button's action and link, removes all children, and clears the references to
	 * the tool and to the pane held by the superclass; the panel should not be painted or updated
	 * afterwards.
	 */
	public void releaseEverything() { // things to release are: all the buttons in the panel
		Component[] components = getComponents();
		
		for (Component component : components) {
			if (component instanceof UIAVFireCollapseExpandToolButton) {
				((UIAVFireCollapseExpandToolButton) component).releaseEverything();
			}
		}
		
		this.removeAll();

		tool = null;
		uiPane = null;
	}
}
