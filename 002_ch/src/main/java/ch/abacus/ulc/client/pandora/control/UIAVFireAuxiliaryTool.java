/*
 * Shows either a model tree or a vertical ruler panel beside the designer, depending on the
 * selected tool type. setTool changes the selection and asks the enclosing designer to reload the
 * report. layoutTool then clears the children, adds the chosen panel, and sizes this panel, its
 * viewport, the scroll pane and the designer's tool window to the chosen width. A fixed tool size,
 * when set, replaces the size passed to setSize, setPreferredSize and setBounds for this panel,
 * but setSize and setPreferredSize still forward the passed size to both tool panels.
 */
package ch.abacus.ulc.client.pandora.control;

import ch.abacus.ulc.client.layout.ULCAnchoringLayoutManager;
import ch.abacus.ulc.client.pandora.UIAFireDesigner;
import ch.abacus.ulc.client.pandora.base.UIAVFireAnchoringLayoutPanel;
import ch.abacus.ulc.client.pandora.base.UIAVFireDisplayObject;
import ch.abacus.ulc.client.pandora.comm.UIAClientMiscDataRepository;
import ch.abacus.ulc.client.pandora.misc.UIAVFireSectionRuler;
import ch.abacus.ulc.client.pandora.panel.UIAVFireDesigner;
import ch.abacus.ulc.shared.IUASDisableAutoScroll;
import ch.abacus.ulc.shared.pandora.misc.ULCFireAuxiliaryToolType;
import ch.abacus.ulc.shared.pandora.misc.ULCFireColorConstants;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;

import javax.swing.Icon;

/** Panel showing the selected auxiliary tool (model tree or vertical ruler) beside the designer */
public class UIAVFireAuxiliaryTool extends UIAVFireAnchoringLayoutPanel implements IUASDisableAutoScroll {
	Icon icoPlus;
	Icon icoMinus;
	ULCAnchoringLayoutManager lm;
	ULCAnchoringLayoutManager lmTool1 = new ULCAnchoringLayoutManager();
	ULCAnchoringLayoutManager lmTool2 = new ULCAnchoringLayoutManager();
	private Dimension dimToolSize = new Dimension(0, 12000); // fixed size of the tool; when set it overrides the sizes passed to setSize, setPreferredSize and setBounds
	UIAFireAuxiliaryTool tool;
	boolean bUpdate = false;
	private UIAVFireAuxiliaryToolModelTree tool1;
	private UIAVFireAuxiliaryToolVerticalRuler tool2;
	private ULCFireAuxiliaryToolType toolSelected = ULCFireAuxiliaryToolType.TOOL_NONE;
	/**
	 * Width chosen by layoutTool: 0 with no tool, 80 for the tree, and getToolVRulerWidth() for
	 * the vertical ruler.
	 */
	private int tool_width = 0;
	/**
	 * Becomes true the first time getDesigner finds the designer, so setAuxiliaryTool is called on
	 * it only once.
	 */
	boolean bConnectedOnClient = false;

	public UIAVFireAuxiliaryTool(UIAFireAuxiliaryTool tool, ULCAnchoringLayoutManager lmULCAnchoring) {
		super(tool, lmULCAnchoring);
		iLayer = 4;
		lm = lmULCAnchoring;
		this.tool = tool;
		// Each tool keeps its own layout manager, and resetTools reuses the same manager when it
		// recreates the tool.
		tool1 = new UIAVFireAuxiliaryToolModelTree(this.tool, lmTool1);
		tool2 = new UIAVFireAuxiliaryToolVerticalRuler(this.tool, lmTool2);
	}
	/** Releases and removes all tools from the Auxiliary tool and creates new ones */
	public void resetTools() {
		// The old tools are released and removed from this panel before new ones are built.
		tool1.releaseEverything();
		tool2.releaseEverything();
		removeAll();
		tool1 = new UIAVFireAuxiliaryToolModelTree(this.tool, lmTool1);
		tool2 = new UIAVFireAuxiliaryToolVerticalRuler(this.tool, lmTool2);
	}
	/**
	 * Walks up the parent chain to the first UIAVFireDesigner and registers this panel with it on
	 * the first successful lookup; returns null until the panel sits inside a designer.
	 */
	UIAVFireDesigner getDesigner(){
		Container oContainer = this.getParent();
		while (oContainer != null){
			if (oContainer instanceof UIAVFireDesigner){
				if ( bConnectedOnClient == false) {
					bConnectedOnClient = true;
					((UIAVFireDesigner)oContainer).setAuxiliaryTool(this);
				}
				return (UIAVFireDesigner)oContainer;
			}
			oContainer = oContainer.getParent();
		}
		return null;
	}
	/** depending on which tool is selected, lays out the auxiliary tool component with the current height */
	public void layoutTool(UIAFireReportView dialogView){
		// Only the selected tool stays a child; the height is read from the current size, which
		// the fixed size may already have set.
		removeAll();
		int iHeightRequired = this.getSize().height;
		if (toolSelected.equals(ULCFireAuxiliaryToolType.TOOL_NONE)){
			setWidthRequired(0);
			setMinimumSize(new Dimension(0,0));
			// setToolSize runs before setSize, so the new fixed size (0 wide here) decides this
			// panel's size, while (0, height) still goes to the tools.
			setToolSize(tool_width,iHeightRequired);
			setSize(0,iHeightRequired);
			setPreferredSize(new Dimension(0,iHeightRequired));
		} else if (toolSelected.equals(ULCFireAuxiliaryToolType.TOOL_TREE)){
			// For example, with a height of 600 the tree case sets the fixed size to 80x600 and
			// sizes both this panel and tool1 to 80x600.
			setWidthRequired(80);
			setToolSize(tool_width,iHeightRequired);
			tool1.setName("tool1");
			add("tool1",tool1,tool1.getLayer());
			lm.setAnchoring(tool1, false, false, false, false);
			setSize(tool_width,iHeightRequired);
			setPreferredSize(new Dimension(tool_width,iHeightRequired));
			tool1.setLocation(0,0);
			tool1.setSize(tool_width,iHeightRequired);
			tool1.setUpdateState(false);
			tool1.update(dialogView);
		} else if (toolSelected.equals(ULCFireAuxiliaryToolType.TOOL_VRULER)){
			// The ruler width follows the ruler height: a ruler height of 40 gives a width of 41.
			setWidthRequired(getToolVRulerWidth());
			setToolSize(tool_width,iHeightRequired);
			tool2.setName("tool2");
			add("tool2",tool2,tool2.getLayer());
			setSize(tool_width,iHeightRequired);
			lm.setAnchoring(tool2, false, false, false, false);
			setPreferredSize(new Dimension(tool_width,iHeightRequired));
			tool2.setLocation(0,0);
			tool2.setSize(tool_width,iHeightRequired);
			tool2.update();
		}
		// The enclosing viewport, scroll pane and designer tool window are resized to the same
		// width and height.
		updateScrollPane(tool_width,iHeightRequired);
	}
	public int getToolVRulerWidth(){
		// Without a designer a constant width of 41 is returned.
		UIAFireDesigner oDesigner=getFireDesigner();
		if (oDesigner != null){
			UIAClientMiscDataRepository oBank = oDesigner.getClientDataBank();
			return oBank.getRulerHeight() + 1;
		}
		return 2 + 39;
	}
	private void setWidthRequired(int width){
		this.tool_width = width;
	}
	private void setToolSize(int w, int h){
		dimToolSize = new Dimension(w,h);
	}
	private void updateScrollPane(int width, int height){
		Container viewport = this.getParent();
		if (viewport != null){
			// The scroll pane is resized only when the direct parent is a UIAVFireJViewport; the
			// parent itself is resized in every case.
			if (viewport instanceof UIAVFireJViewport){
				Container scrPane = viewport.getParent();
				scrPane.setMinimumSize(new Dimension(0,0));
				scrPane.setPreferredSize(new Dimension(width,height));
				scrPane.setSize(width, height);
			}
			viewport.setMinimumSize(new Dimension(0,0));
			viewport.setPreferredSize(new Dimension(width,height));
			viewport.setSize(width, height);
			// The designer lays out its tool window only after the viewport has its new size.
			UIAVFireDesigner oDesigner = getDesigner();
			if (oDesigner != null)
				oDesigner.layoutToolWindow(width,height);
		}
	}
	public void setTool(int x){
		// x is an ordinal into the tool type enum; a value outside its range throws
		// ArrayIndexOutOfBoundsException.
		ULCFireAuxiliaryToolType newTool = ULCFireAuxiliaryToolType.values()[x];
		// Selecting the tool that is already active does nothing, so no report reload happens.
		if (!newTool.equals(toolSelected)){
			toolSelected = newTool;
			UIAVFireDesigner oDesigner = getDesigner();
			if (oDesigner != null){
				oDesigner.reloadReport();
			}
		}
	}
	/**
	 * Falls back to white when there is no designer, no data bank, or no color for the constant.
	 */
	public Color getSystemColor(ULCFireColorConstants clr){
		UIAVFireDesigner oDesigner=getDesigner();
		if (oDesigner != null){
			UIAClientMiscDataRepository oBank = oDesigner.getClientDataBank();
			if (oBank != null){
				Color clrCanvas = oBank.getColor(clr);
				if (clrCanvas != null)
					return clrCanvas;
			}
		}
		return java.awt.Color.white;
	}
	/**
	 * dimToolSize starts as 0x12000, so the passed size only applies to this panel after
	 * setFixedSize(null).
	 */
	public void setSize(Dimension dim){
		if ( dimToolSize != null )
			super.setSize(dimToolSize);
		else
			super.setSize(dim);
		tool1.setSize(dim);
		tool2.setSize(dim);
	}
	public void setSize(int x, int y){
		if ( dimToolSize != null )
			super.setSize(dimToolSize.width,dimToolSize.height);
		else
			super.setSize(x,y);
		tool1.setSize(x,y);
		tool2.setSize(x,y);
	}
	public void setPreferredSize(Dimension dim){
		if ( dimToolSize != null )
			super.setPreferredSize(dimToolSize);
		else
			super.setPreferredSize(dim);
		tool1.setPreferredSize(dim);
		tool2.setPreferredSize(dim);
	}
	public void setBounds(int x, int y, int cx, int cy){
		// When the designer and its panel are known, the passed position is ignored: x becomes 0
		// and y follows the designer panel's y.
		UIAVFireDesigner oDesigner = getDesigner();
		if (oDesigner != null && oDesigner.getDesignerPanel() != null) {
			Point ptDesignerPanelPos = oDesigner.getDesignerPanel().getLocation();
			x = 0;
			y = ptDesignerPanelPos.y;
		}
		if ( dimToolSize != null ) {
			super.setBounds(x, y, dimToolSize.width, dimToolSize.height);
		}
		else {
			super.setBounds(x, y, cx, cy);
		}
	}
	/**
	 * AWT's setLocation goes through setBounds, so when a designer is found, the y given here is
	 * replaced by the designer panel's y.
	 */
	public void synchronizeVertical(int y){
		setLocation(0, y);
	}
	public UIAVFireCollapseExpandToolButton addButton(UIAVFireDisplayObject thePanel){
		return tool1.addButton(this, thePanel);		
	}
	/**
	 * The tree tool creates the button but places it in the given parent instead of this panel.
	 */
	public UIAVFireCollapseExpandToolButton addButton(Container parent, UIAVFireDisplayObject thePanel){
		UIAVFireCollapseExpandToolButton btn = tool1.addButton(parent, thePanel);		
		return btn; 
	}
	public void update(UIAFireReportView dialogView) {
		layoutTool(dialogView);
	}
	/**
	 * Passing null restores normal sizing; the same dimension also goes to both tools.
	 */
	public void setFixedSize(Dimension dimension) {
		dimToolSize = dimension;
		tool1.setFixedSize(dimension);
		tool2.setFixedSize(dimension);
	}
	public void removeButtons(UIAVFireDisplayObject thePanel) {
		tool1.removeButtons(thePanel);
	}
	public int getButtonWidth() {
		return tool1.getButtonWidth();
	}
	public int getButtonHeight() {
		return tool1.getButtonHeight();
	}
	/** Releases the tools and removes the references to the pane 
	 * 
	 */
	public void releaseEverything() {
		// Children are removed before the tools are released, and the references to the tool and
		// the pane are cleared afterwards.
		removeAll();
		tool2.releaseEverything();
		tool1.releaseEverything();
		tool = null;
		uiPane = null;
	}
	/** place the ruler back in the tool by removing it and adding it again
	 * 
	 * @param uiavFireSectionRuler the ruler to be moved back into the tool.
	 */
	public void placeRuler(UIAVFireSectionRuler uiavFireSectionRuler) {
		// Removing and adding again puts the ruler back as the last child of the vertical ruler
		// tool.
		tool2.remove(uiavFireSectionRuler);
		tool2.add(uiavFireSectionRuler);
	}
	/** Removes a ruler from the tool
	 * @param uiavFireSectionRuler
	 */
	public void removeRuler(UIAVFireSectionRuler uiavFireSectionRuler) {
		tool2.remove(uiavFireSectionRuler);
	}
	public Component add(String name, Component comp, int layer) {
		// The layer is set, on the display object too, before the component is added through the
		// superclass.
		setLayer(comp, layer);
		return super.add(name,comp);
	}
	public Component add(Component comp, int layer) {
		setLayer(comp, layer);
		return super.add(comp);
	}
	/** Sets the layer of the UIAVFireAuxiliaryTool. */
	public void setLayer(int layer) {
		iLayer = layer;
	}
	/** Sets the layer of a component, also on the component itself if it is a display object. */
	public void setLayer(Component c, int layer) {
		if (c instanceof UIAVFireDisplayObject) {
			((UIAVFireDisplayObject) c).setLayer(layer);
		}
		super.setLayer(c, layer);
	}
	/**
	 * Returns the width last chosen by layoutTool, not the panel's current size.
	 */
	public int getAuxiliaryToolWidth() {
		return tool_width;
	}

	/** Releases the current tools and replaces them with new ones. */
	public void releaseTemporaryData() {
		resetTools();
	}

}
