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

/**
 * This class is the implementation for the model tree of a report view.
 * <p>
 * It adds the collapse/expand buttons of the model and band panels and paints
 * the tree lines between them.
 */
public class UIAVFireAuxiliaryToolModelTree extends UIAVFireAnchoringLayoutPanel implements IUASDisableAutoScroll {
	// The minus and plus options
	Icon icoPlus, icoMinus;
	// The anchoring layout manager for this panel
	ULCAnchoringLayoutManager lm;
	/**
	 * The size overrides below apply from construction because of this 80 x 12000 default;
	 * setFixedSize(null) lets the sizes asked for by the layout through again.
	 */
	private Dimension dimFixedSize = new Dimension(80, 12000);
	UIAFireAuxiliaryTool tool;
	boolean bUpdate = false;

	public UIAVFireAuxiliaryToolModelTree(UIAFireAuxiliaryTool uiPane, ULCAnchoringLayoutManager mgr) {
		super(uiPane, mgr);
		lm = mgr;
		tool = uiPane;
		// iLayer is inherited and is returned unchanged by getLayer.
		iLayer = 5;
	}

	/** Returns the designer of the tool to which this panel belongs. */
	UIAVFireDesigner getDesigner() {
		// The tool or its designer may be missing; callers then fall back to 10 pixel buttons and
		// a white color.
		if (tool == null || tool.getDesigner() == null) {
			return null;
		}

		return tool.getDesigner().getBasicObject();
	}

	/** Gets the height of the buttons */
	int getButtonHeight() {
		if (getDesigner() != null)
			return getDesigner().getClientDataBank().getExpandCollapseSideLength();
		else
			return 10; // Used only if there is no designer
	}

	/** Returns the width of the buttons */
	int getButtonWidth() {
		if (getDesigner() != null)
			return getDesigner().getClientDataBank().getExpandCollapseSideLength();
		else
			return 10; // Used only if there is no designer
	}

	/** Returns the system color */
	Color getSystemColor(ULCFireColorConstants clr) {
		UIAClientMiscDataRepository dataBank;

		// Get the designer of this tool
		UIAVFireDesigner designer = getDesigner();

		// Check if designer is - as it should be - not null
		if (designer != null) {
			dataBank = designer.getClientDataBank();
			if (dataBank != null) {
				Color systemColor = dataBank.getColor(clr);
				if (systemColor != null) {
					return systemColor;
				}
			}
		}
		// If all else fails, return a standard
		return Color.white;
	}

	/** Set the right fixed sizes */
	public void setSize(Dimension d) {
		// While a fixed size is set, every size the layout asks for is replaced by it, so the
		// panel keeps its width and its 12000 height.
		if (dimFixedSize != null) {
			super.setSize(dimFixedSize);
		} else {
			super.setSize(d);
		}
	}

	public void setSize(int x, int y) {
		if (dimFixedSize != null) {
			super.setSize(dimFixedSize.width, dimFixedSize.height);
		} else {
			super.setSize(x, y);
		}
	}

	public void setPreferredSize(Dimension d) {
		if (dimFixedSize != null) {
			super.setPreferredSize(dimFixedSize);
		} else {
			super.setPreferredSize(d);
		}
	}

	public void setBounds(int x, int y, int cx, int cy) {
		if (dimFixedSize != null) {
			super.setBounds(x, y, dimFixedSize.width, dimFixedSize.height);
		} else {
			super.setBounds(x, y, cx, cy);
		}
	}

	public void setBounds(Rectangle rect) {
		if (dimFixedSize != null) {
			// The caller's Rectangle is changed in place; only its x and y are kept.
			rect.width = dimFixedSize.width;
			rect.height = dimFixedSize.height;
		}
		super.setBounds(rect);

	}

	/** Returns the layer of this component */
	public int getLayer() {
		return iLayer;
	}

	/** Adds a collapse-expand-button to a certain panel */
	public UIAVFireCollapseExpandToolButton addButton(UIAVFireDisplayObject thePanel) {
		return addButton(this, thePanel);
	}

	/** Adds a collapse-expand-button to a certain panel */
	public UIAVFireCollapseExpandToolButton addButton(Container container, UIAVFireDisplayObject thePanel) {
		UIAFireObject fireObject = thePanel.getPane();
		boolean bExpandState = thePanel.getExpandState();
		// Component.getLocation returns a new Point, so changing ptLocation below does not move
		// thePanel.
		Point ptLocation = thePanel.getLocation();
		int y = fireObject.getClientDataBank().getExpandCollapseVInset();
		
		// Section panels use the vertical inset from the data bank. All other panels add up their
		// own y and the y of each parent up to the report view, so the button sits in report view
		// coordinates. thePanel must lie inside a UIAVFireReportView, or the loop reaches a null
		// parent.
		if (!(thePanel instanceof UIAVFireSectionPanel)) {
			// Sum up the y positions up to the report view
			y = thePanel.getLocation().y;
			Container parent = thePanel.getParent();
			while (parent instanceof UIAVFireReportView == false) {
				y += parent.getLocation().y;
				parent = parent.getParent();
			}
		}

		if (thePanel instanceof UIAVFireSectionPanel) {
			ptLocation.x = fireObject.getClientDataBank().getExpandCollapseHInset();
		} else {
			// Indents one button width per group level, e.g. width 10 and depth 2 give x = 20.
			ptLocation.x = getButtonWidth() * (fireObject.getGroupDepth());
		}
		ptLocation.y = y;

		// Create the Collapse-Expand-Action
		UIAVFireCollapseExpandAction action = new UIAVFireCollapseExpandAction(fireObject);

		// Create the collapse-expand-button
		UIAVFireCollapseExpandToolButton btn = new UIAVFireCollapseExpandToolButton(fireObject);
		btn.setAction(action);
		btn.setExpandState(bExpandState);
		// Add the button having the right position and size
		String sName = "btn_" + thePanel.getName();
		btn.setName(sName);
		container.add(btn, sName);
		getAnchoringLayoutManager().setAnchoring(btn, true, false, true, false);
		btn.setLocation(ptLocation);
		// Hard code the size
		btn.setSize(getButtonWidth(), getButtonHeight());
		btn.setPreferredSize(new Dimension(getButtonWidth(), getButtonHeight()));
		return btn;
	}

	/** Goes to all panels in the level given to add their buttons */
	void doLevel(UIAVFireDisplayObject thePanel) {
		// Send a doLevel if this is expanded
		if (thePanel.getExpandState()) {
			// Get all the components of the parent
			Component[] components = thePanel.getComponents();
			for (int i = 0; i < components.length; i++) {
				// Get the actual component
				Component comp = components[i];

				// If it is a model panel or a band panel, add a button for it and go deeper
				if ((comp instanceof UIAVFireModelPanel) || (comp instanceof UIAVFireBandPanel)) {
					((UIAVFireDisplayObject) comp).setBtnCollapseExpandTool(addButton((UIAVFireDisplayObject) comp));
					// Depth first: a parent gets its button before its children. Children of a
					// collapsed panel get none.
					doLevel((UIAVFireDisplayObject) comp);
				}
			}
		}
	}

	/** Renew the painting of the buttons */
	public void renewCanvas(Graphics g, UIAVFireReportView theReportDisplayer) {
		Color color1;
		Color color2;

		// Get the report displayer
		if (theReportDisplayer == null)
			theReportDisplayer = tool.getReportDisplayer().getBasicObject();

		// Get the colors
		color1 = getSystemColor(ULCFireColorConstants.COLLAPSE_EXPAND_TOOL_COLOR_1);
		color2 = getSystemColor(ULCFireColorConstants.COLLAPSE_EXPAND_TOOL_COLOR_2);

		// Paint the background with a horizontal gradient
		Graphics2D g2d = (Graphics2D) g;
		Dimension dimSize = getSize();
		GradientPaint gp = new GradientPaint(0, 0, color1, dimSize.width, 0, color2);
		g2d.setPaint(gp);
		g2d.fillRect(0, 0, getSize().width, getSize().height);

		// Draw the lines
		drawLevelLines(g, 0, theReportDisplayer);
	}

	/**
	 * Adds the buttons for all report main objects of the report view.
	 */
	public void reformatButtons(UIAFireReportView reportView) {
		// Only report main objects are walked at the top; they get no button of their own.
		UIAVFireReportView theReportDisplayer = reportView.getReportView();

		Component[] components = theReportDisplayer.getComponents();
		for (Component comp : components) {
			if (comp instanceof UIAVFireReportMainObject) {
				doLevel((UIAVFireDisplayObject) comp);
			}
		}
	}

	/** Call the recreation of the canvas with the reportDisplayer given */
	public void update(UIAFireReportView reportView) {
		removeAll();
		if (reportView != null) {
			UIAVFireReportView theReportDisplayer = reportView.getReportView();

			// Now draw everything
			renewCanvas(getGraphics(), theReportDisplayer);
		}
	}

	/** Repaint myself. */
	public void paintComponent(Graphics g) {
		super.paintComponent(g); // paint parent's background
		// Null makes renewCanvas take the report view from the tool.
		renewCanvas(g, null);
	}

	/** Sets the update status */
	public void setUpdateState(boolean bState) {
		// False makes the next paint of the report view add all buttons again through
		// reformatButtons.
		bUpdate = bState;
	}

	/** Draws the lines for a report main object. */
	private void drawLevelLines(Graphics g, int x, Container panel) {
		// If we do not have a panel, do nothing
		if (panel == null)
			return;
		int iUsefulComponents = 0;
		// MAX_VALUE and 0 let the first stored point set both ends. For model and band panels
		// firstY starts at the panel's own button, so the vertical line hangs from it.
		int firstY = Integer.MAX_VALUE;
		int lastY = 0;
		if (panel instanceof UIAVFireModelPanel || panel instanceof UIAVFireBandPanel) {
			firstY = ((UIAVFireDisplayObject) panel).getBtnCollapseExpandTool().getLocation().y;
		}

		Component[] components = panel.getComponents();
		// The store for the y-points
		int[] iYPoints = new int[components.length];
		// Sized for all children, but only the first iUsefulComponents entries are filled.
		int[] iXPoints = new int[components.length];

		// If the buttons have not been added yet, add them now
		if (!bUpdate && panel instanceof UIAVFireReportView) {
			UIAFireReportView reportView = ((UIAVFireReportView) panel).getReportDisplayer();
			reformatButtons(reportView);
			bUpdate = true;
		}

		for (Component comp : components) {
			// If it is a report main object, a model panel or a band panel, handle its lines at this level
			if ((comp instanceof UIAVFireReportMainObject) || (comp instanceof UIAVFireModelPanel)
					|| (comp instanceof UIAVFireBandPanel)) {
				UIAVFireDisplayObject subPanel = (UIAVFireDisplayObject) comp;
				if (comp instanceof UIAVFireReportMainObject) {
					// Report main objects have no button, so they neither get a horizontal line
					// nor extend the vertical one.
					doLevelLines((UIAVFireDisplayObject) comp, g);
				} else if (subPanel.getBtnCollapseExpandTool() != null) {
					Point ptLocation = subPanel.getBtnCollapseExpandTool().getLocation();
					// Uses the button's vertical centre, e.g. a button at y 40 of height 10 gives
					// 45.
					ptLocation.y += subPanel.getBtnCollapseExpandTool().getSize().height / 2;
					// Store to which point the line has to be drawn
					iXPoints[iUsefulComponents] = ptLocation.x;
					iYPoints[iUsefulComponents++] = ptLocation.y;
					
					// Set the bottom line
					if (ptLocation.y > lastY)
						lastY = ptLocation.y;
					// Set the top line
					if (ptLocation.y < firstY)
						firstY = ptLocation.y;
												
					// Do the recursive action only if it has been expanded
					if (subPanel.getBtnCollapseExpandTool().getExpandState()) {
						doLevelLines((UIAVFireDisplayObject) comp, g);
					}
				}
			}
		}

		// If there is at least one useful component, draw the line and the sub-lines to the right points
		if (iUsefulComponents >= 1) {
			Color oldColor;

			// Set the right colors
			oldColor = g.getColor();
			g.setColor(getSystemColor(ULCFireColorConstants.COLLAPSE_EXPAND_TOOL_COLOR_LINES));

			// Draw the main y-line
			g.drawLine(x, firstY, x, lastY);

			// Now draw all the lines to the relevant points
			for (int i = 0; i < iUsefulComponents; i++) {
				// Draw the connection line
				g.drawLine(x, iYPoints[i], iXPoints[i], iYPoints[i]);
			}
			// Reset the old color
			g.setColor(oldColor);
		}
	}

	/** Logic: if it is expanded, draw lines for everything that is in it */
	private void doLevelLines(UIAVFireDisplayObject panel, Graphics g) {
		// If it has not been expanded, do nothing
		if (!panel.getExpandState())
			return;

		// Get the x position of the component
		if (panel.getBtnCollapseExpandTool() != null) {
			// Child lines hang from the horizontal centre of this panel's button; report main
			// objects without a button start at x 0.
			int thisX = panel.getBtnCollapseExpandTool().getLocation().x + panel.getBtnCollapseExpandTool().getSize().width / 2;
			drawLevelLines(g, thisX, panel);
		} else if (panel instanceof UIAVFireReportMainObject) {
			drawLevelLines(g, 0, panel);
		}
	}

	/** Set the right fixed size */
	public void setFixedSize(Dimension dimension) {
		dimFixedSize = dimension;
	}

	/** Removes the buttons of a certain panel */
	public void removeButtons(UIAVFireDisplayObject thePanel) {
		// Now get all the components and in there the ones with a button
		Component[] components = thePanel.getComponents();
		for (int i = 0; i < components.length; i++) {
			// Get the actual component
			Component comp = components[i];
			// If it is a model panel or a band panel, remove its button and go deeper
			if ((comp instanceof UIAVFireModelPanel) || (comp instanceof UIAVFireBandPanel)) {
				// The button is removed from this panel, where addButton(UIAVFireDisplayObject)
				// puts it. Unlike doLevel, this also goes into collapsed panels.
				UIAVFireCollapseExpandToolButton btn = ((UIAVFireDisplayObject) comp).getBtnCollapseExpandTool();
				if (btn != null)
					remove(btn);
				removeButtons((UIAVFireDisplayObject) comp);
			}
		}
	}

	/** Releases all components */
	public void releaseEverything() {
		// Now get all the components and in there the ones with a button
		Component[] components = getComponents();
		// Buttons are released before removeAll, after which getComponents no longer lists them.
		for (Component component : components) {
			if (component instanceof UIAVFireCollapseExpandToolButton)
				// Release the collapse expand button
				((UIAVFireCollapseExpandToolButton) component).releaseEverything();
		}
		removeAll();

		// Now release also some direct links
		tool = null;
		uiPane = null;
	}
}
