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

/**
 * This class is the implementation for the vertical ruler of a report view.
 * <p>
 * It paints the ruler background and lets the section panels lay out their rulers.
 */
public class UIAVFireAuxiliaryToolVerticalRuler extends UIAVFireAnchoringLayoutPanel implements IUASDisableAutoScroll {
	// The minus and plus options
	Icon icoPlus, icoMinus;
	// The anchoring layout manager for this panel
	ULCAnchoringLayoutManager lm;
	/**
	 * Stays null until getFixedSize first computes it from the tool.
	 */
	private Dimension dimFixedSize;
	UIAFireAuxiliaryTool tool;
	boolean bUpdate = false;

	public UIAVFireAuxiliaryToolVerticalRuler(UIAFireAuxiliaryTool uiPane, ULCAnchoringLayoutManager mgr) {
		super(uiPane, mgr);
		lm = mgr;
		tool = uiPane;
	}

	/** Returns the layer of this component */
	public int getLayer() {
		return iLayer;
	}

	/** Returns the width of the vertical ruler */
	private int getToolVRulerWidth() {
		return tool.getToolVRulerWidth();
	}

	/** Returns the designer of the tool to which this panel belongs. */
	UIAVFireDesigner getDesigner() {
		// Needs tool and its designer to be set; tool is null after releaseEverything.
		return tool.getDesigner().getBasicObject();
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
		// getFixedSize never returns null, so these overrides always apply the fixed size.
		// setFixedSize(null) only forces a new calculation.
		if (this.getFixedSize() != null) {
			super.setSize(this.getFixedSize());
		} else {
			super.setSize(d);
		}
	}

	public void setSize(int x, int y) {
		if (this.getFixedSize() != null) {
			super.setSize(this.getFixedSize().width, this.getFixedSize().height);
		} else {
			super.setSize(x, y);
		}
	}

	public void setPreferredSize(Dimension d) {
		if (this.getFixedSize() != null) {
			super.setPreferredSize(this.getFixedSize());
		} else {
			super.setPreferredSize(d);
		}
	}

	public void setBounds(int x, int y, int cx, int cy) {
		if (this.getFixedSize() != null) {
			super.setBounds(x, y, this.getFixedSize().width, this.getFixedSize().height);
		} else {
			super.setBounds(x, y, cx, cy);
		}
	}

	public void setBounds(Rectangle rect) {
		if (this.getFixedSize() != null) {
			// The caller's Rectangle is changed in place; only its x and y are kept.
			rect.width = this.getFixedSize().width;
			rect.height = this.getFixedSize().height;
		}
		super.setBounds(rect);

	}

	/** Goes to all panels in the level given to lay out their rulers */
	void doLevel(UIAVFireDisplayObject thePanel) {
		// Send the doLevel further on if this is expanded
		if (thePanel.getExpandState()) {
			// Get all the components of the parent
			Component[] components = thePanel.getComponents();
			for (int i = 0; i < components.length; i++) {
				// Get the actual component
				Component comp = components[i];

				// If it is a model panel or a band panel, go deeper
				if ((comp instanceof UIAVFireModelPanel) || (comp instanceof UIAVFireBandPanel)) {
					// A collapsed panel skips its whole subtree, so only section panels of
					// expanded panels get doRulerLayout.
					doLevel((UIAVFireDisplayObject) comp);
				}
				// If it is a section panel, let it lay out its ruler
				if (comp instanceof UIAVFireSectionPanel) {
					UIAVFireSectionPanel sectionPanel = (UIAVFireSectionPanel) comp;
					// Perform the layout
					sectionPanel.doRulerLayout();
				}
			}
		}
	}

	/** Lays out the rulers of the report view of the tool and repaints */
	public void update() {
		removeAll();
		// Requires the tool and its report displayer to be set.
		UIAVFireReportView theReportDisplayer = tool.getReportDisplayer().getReportView();

		Component[] components = theReportDisplayer.getComponents();
		for (Component comp : components) {
			if (comp instanceof UIAVFireReportMainObject) {
				doLevel((UIAVFireDisplayObject) comp);
			}
		}
		repaint();
	}

	/** Repaint myself. */
	public void paintComponent(Graphics g) {
		super.paintComponent(g); // paint parent's background

		Color color1;
		Color color2;

		// Get the colors
		color1 = getSystemColor(ULCFireColorConstants.COLLAPSE_EXPAND_TOOL_COLOR_1);
		color2 = getSystemColor(ULCFireColorConstants.COLLAPSE_EXPAND_TOOL_COLOR_2);

		// Paint the background with a horizontal gradient
		Graphics2D g2d = (Graphics2D) g;
		Dimension dimSize = getSize();
		// Same gradient and colors as the model tree, from color1 at the left to color2 at the
		// right edge.
		GradientPaint gp = new GradientPaint(0, 0, color1, dimSize.width, 0, color2);
		g2d.setPaint(gp);
		g2d.fillRect(0, 0, getSize().width, getSize().height);
	}

	/** Set the right fixed size */
	public void setFixedSize(Dimension dimension) {
		dimFixedSize = dimension;
	}

	/** Get the right fixed size */
	public Dimension getFixedSize() {
		if (dimFixedSize != null) {
			return dimFixedSize;
		}
		// Calculate the fixed size before first use
		int toolVRulerWidth = getToolVRulerWidth();
		// Computed once. The width follows the tool's ruler width at that moment and is kept until
		// setFixedSize.
		dimFixedSize = new Dimension(toolVRulerWidth, 12000);
		return dimFixedSize;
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
