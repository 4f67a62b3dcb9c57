/*
 * Draws the vertical ruler strip beside the report designer: a horizontal gradient background
 * sized to a fixed column whose width comes from the tool. update clears the strip, then walks the
 * report view's main objects through doLevel, which recurses through expanded model and band
 * panels and asks every section panel it meets to lay out its ruler. The sections themselves do
 * that layout; this class only triggers it and repaints. Every size and bounds request is replaced
 * by the fixed size.
 */
package ch.abacus.ulc.client.pandora.control;

import ch.abacus.ulc.client.layout.ULCAnchoringLayoutManager;
import ch.abacus.ulc.client.pandora.base.UIAVFireAnchoringLayoutPanel;
import ch.abacus.ulc.client.pandora.base.UIAVFireDisplayObject;
import ch.abacus.ulc.client.pandora.comm.UIAClientMiscDataRepository;
import ch.abacus.ulc.client.pandora.panel.UIAVFireBandPanel;
import ch.abacus.ulc.client.pandora.panel.UIAVFireDesigner;
import ch.abacus.ulc.client.pandora.panel.UIAVFireModelPanel;
import ch.abacus.ulc.client.pandora.panel.UIAVFireSectionPanel;
import ch.abacus.ulc.shared.IUASDisableAutoScroll;
import ch.abacus.ulc.shared.pandora.misc.ULCFireColorConstants;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.Icon;

public class UIAVFireAuxiliaryToolVerticalRuler extends UIAVFireAnchoringLayoutPanel implements IUASDisableAutoScroll {

	Icon icoPlus;
	Icon icoMinus;
	ULCAnchoringLayoutManager lm;

	private Dimension dimFixedSize;
	UIAFireAuxiliaryTool tool;	

	boolean bUpdate = false;

	public UIAVFireAuxiliaryToolVerticalRuler(UIAFireAuxiliaryTool uiPane, ULCAnchoringLayoutManager mgr) {
		super(uiPane, mgr);
		lm = mgr;
		tool = uiPane;
	}


	/***********************************
	 * 
	 * some helper functions
	 * 
	 ***********************************/
	public int getLayer() {
		return iLayer;
	}

	private int getToolVRulerWidth(){
		return tool.getToolVRulerWidth();
	}

	/**
	 * Unlike the model tree, this has no fallback search, so the tool and its designer must be
	 * present.
	 */
	UIAVFireDesigner getDesigner() {
		return tool.getDesigner().getBasicObject();
	}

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
		// All size and bounds overrides ignore the requested size and apply getFixedSize, which
		// may build that size from the tool on first use.
		super.setSize(getFixedSize());
	}

	@Override
	public void setSize(int x, int y) {
		super.setSize(getFixedSize().width, getFixedSize().height);
	}

	@Override
	public void setPreferredSize(Dimension d) {
		super.setPreferredSize(getFixedSize());
	}

	@Override
	public void setBounds(int x, int y, int cx, int cy) {
		super.setBounds(x, y, getFixedSize().width, getFixedSize().height);
	}

	@Override
	public void setBounds(Rectangle rect) {
		// The fixed width and height are written into the caller's rectangle before it is passed
		// on.
		rect.width = getFixedSize().width;
		rect.height = getFixedSize().height;
		super.setBounds(rect);
	}


	/***********************************
	 * 
	 * We only go for the large border sections and do a homogenous ruler through them
	 * 
	 ***********************************/	
	void doLevel(UIAVFireDisplayObject thePanel) {
		// Collapsed panels are skipped with everything inside them, so only sections reachable
		// through expanded panels are laid out.
		if (thePanel.getExpandState()) {
			Component[] components = thePanel.getComponents();
			for (int i = 0; i < components.length; i++) {
				Component comp = components[i];

				if ((comp instanceof UIAVFireModelPanel) || (comp instanceof UIAVFireBandPanel)) {
					doLevel(((UIAVFireDisplayObject)comp));
				}
				
				if (comp instanceof UIAVFireSectionPanel) {
					((UIAVFireSectionPanel)comp).doRulerLayout();
				}
			}
		}
	}

	/**
	 * Requires a tool whose report displayer is set. Clears the strip, re-lays out the reachable
	 * section rulers, and schedules a repaint.
	 */
	public void update() {
		removeAll();
		UIAVFireReportView theReportDisplayer = tool.getReportDisplayer().getReportView();
		Component[] comps = theReportDisplayer.getComponents();

		for (Component comp : comps) {
			if (comp instanceof UIAVFireReportMainObject) {
				doLevel(((UIAVFireDisplayObject)comp));
			}
		}
		repaint();
	}

	/***********************************
	 * 
	 * here the gradient background of the tool window is painted
	 * 
	 ***********************************/
	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		// handle the background
		Color color1 = getSystemColor(ULCFireColorConstants.COLLAPSE_EXPAND_TOOL_COLOR_1);
		Color color2 = getSystemColor(ULCFireColorConstants.COLLAPSE_EXPAND_TOOL_COLOR_2);
		Graphics2D g2d = (Graphics2D) g;

		Dimension dimSize = getSize();

		// Horizontal gradient: color1 at the left edge, blending to color2 at the right edge of
		// the current width.
		GradientPaint gp = new GradientPaint(0, 0, color1, dimSize.width, 0, color2);

		g2d.setPaint(gp);
		g2d.fillRect(0, 0, getSize().width, getSize().height);
	}

	public void setFixedSize(Dimension dimension) {
		dimFixedSize = dimension;
	}	

	/**
	 * Lazily builds the size from the tool's ruler width and a height of 12000 on first request
	 * and keeps it. Later width changes in the tool take effect only after setFixedSize replaces
	 * it, for example with null.
	 */
	public Dimension getFixedSize(){
		if (dimFixedSize != null) {
			return dimFixedSize;
		}
		else {
			int intToolVRulerWidth = getToolVRulerWidth();
			dimFixedSize = new Dimension(intToolVRulerWidth, 12000);  
			return dimFixedSize;
		}
	}

	/**
	 * Detaches any collapse/expand buttons, removes all children, and clears the references to the
	 * tool and to the pane held by the superclass.
	 */
	public void releaseEverything() { // things to release are: all the buttons in the panel
		Component[] components = getComponents();
		for (Component component : components) {
			if (component instanceof UIAVFireCollapseExpandToolButton) {
				((UIAVFireCollapseExpandToolButton) component).releaseEverything();
			}
		}
		removeAll();

		tool = null;
		uiPane = null;
	}
}
