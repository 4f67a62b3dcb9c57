/*
 * Swing panel of the designer that finds most of its parts by searching its direct children
 * instead of holding them: the master scroll pane, the designer panel in that pane's viewport, the
 * report view and the auxiliary tool. fit and layoutToolWindow place the scroll panes right of the
 * tool's width and have the anchoring layout measure them again. moveAlignerPanelsToTop,
 * moveTopAligners and removeAlignerPanelsFromTop manage the aligner copies kept in topAligners,
 * and the highlighting calls reach both the ruler aligners and these copies. The floater calls go
 * on to the designer object, and releaseEverything drops the shared references.
 */
package ch.abacus.ulc.client.pandora.panel;

import ch.abacus.ulc.client.layout.ULCAnchoringComponent;
import ch.abacus.ulc.client.layout.ULCAnchoringLayoutManager;
import ch.abacus.ulc.client.pandora.UIAFireDesigner;
import ch.abacus.ulc.client.pandora.aligner.UIAVFireAlignerPanel;
import ch.abacus.ulc.client.pandora.base.UIAVFireAnchoringLayoutPanel;
import ch.abacus.ulc.client.pandora.base.UIAVFireDisplayObject;
import ch.abacus.ulc.client.pandora.control.UIAFireDesignerScrollPane;
import ch.abacus.ulc.client.pandora.control.UIAFireReportView;
import ch.abacus.ulc.client.pandora.control.UIAVFireAuxiliaryTool;
import ch.abacus.ulc.client.pandora.control.UIAVFireDesignerPanel;
import ch.abacus.ulc.client.pandora.control.UIAVFireMarginControl;
import ch.abacus.ulc.client.pandora.control.UIAVFireReportView;
import ch.abacus.ulc.client.pandora.floater.UIAVFireTextAreaFloater;
import ch.abacus.ulc.client.pandora.misc.UIAFireObject;
import ch.abacus.ulc.shared.pandora.actions.ULCFireActionMatches;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * The Swing counterpart of the designer {@link UIAFireDesigner}. The server places its parts in it
 * with anchoring constraints: the scroll pane holding the margin control (the horizontal ruler),
 * the master scroll pane holding the designer panel with the report view, and the scroll pane
 * holding the auxiliary tool (model tree or vertical ruler) at the left edge. The auxiliary tool
 * takes the width it needs from the left edge of the other scroll panes.
 * <p>
 * While a field is dragged, its clone lies on the drag layer of the designer and copies of the ruler
 * aligners lie above it, so that they stay visible over the clone.
 */
public class UIAVFireDesigner extends UIAVFireAnchoringLayoutPanel {

	/** layer of the aligner copies, above the clone of a dragged object (layer 400) */
	private static final int TOP_ALIGNER_LAYER = 401;

	/**
	 * The same object is handed to the superclass; getFireDesigner stops returning it once uiPane
	 * is cleared.
	 */
	private final UIAFireDesigner designer;
	/**
	 * Cached on the first successful lookup or set by the tool itself; cleared by
	 * releaseEverything.
	 */
	private UIAVFireAuxiliaryTool auxiliaryTool;
	private UIAVFireTextAreaFloater floater;
	/**
	 * Set and read only by callers; cleared when the designer is released.
	 */
	private UIAFireObject lastMouseDownObject;
	/**
	 * Holds the copies currently on the top layer; the list is empty outside the span between
	 * moveAlignerPanelsToTop and removeAlignerPanelsFromTop.
	 */
	private final ArrayList<UIAVFireAlignerPanel> topAligners = new ArrayList<>(0);

	public UIAVFireDesigner(UIAFireDesigner designer, ULCAnchoringLayoutManager mgr) {
		super(designer, mgr);
		this.designer = designer;
	}

	/** Debugging output of the display objects (see UIAVFireDisplayObject.showMetrics). */
	public static void outputDebugMessage(String sMessage) {
		// Sent to the designer's logger at fine level, whatever the value of the debugging flag.
		UIAFireDesigner.getLogger().fine(sMessage);
	}

	/** Debugging output of the size box hit tests; only written when the designer debugs. */
	public static void outputSizeboxDebugMessage(String sMessage) {
		if (UIAFireDesigner.bDoDebugging) {
			UIAFireDesigner.logInfoMessage(UIAVFireDesigner.class, sMessage);
		}
	}

	/** The designer is its own designer; null once released. */
	@Override
	public UIAFireDesigner getFireDesigner() {
		// releaseEverything clears uiPane, which is how a released designer is recognised here.
		return (uiPane == null) ? null : designer;
	}

	@Override
	public UIAVFireDesigner getFireDesignerVisualObject() {
		return this;
	}

	/* ---------------- parts of the designer ---------------- */

	/**
	 * The master scroll panes lie directly in the designer; a visible one wins over a hidden one.
	 */
	private UIAFireDesignerScrollPane.UIAVFireDesignerScrollPane getMasterScrollPane() {
		// Holds the best candidate so far; stays null when no child is a master scroll pane.
		UIAFireDesignerScrollPane.UIAVFireDesignerScrollPane found = null;
		for (Component comp : getComponents()) {
			if (comp instanceof UIAFireDesignerScrollPane.UIAVFireDesignerScrollPane) {
				UIAFireDesignerScrollPane.UIAVFireDesignerScrollPane scrollPane = (UIAFireDesignerScrollPane.UIAVFireDesignerScrollPane) comp;
				// The first master found is kept, and a later one replaces it only if it is
				// visible while the kept one is hidden; hidden A then visible B gives B, and
				// visible A then visible B keeps A.
				if (scrollPane.isMaster() && (found == null || (scrollPane.isVisible() && !found.isVisible()))) {
					found = scrollPane;
				}
			}
		}
		return found;
	}

	/**
	 * The designer panel shown in the master scroll pane, else the one of the designer's pane.
	 */
	public UIAVFireDesignerPanel getDesignerPanel() {
		UIAFireDesignerScrollPane.UIAVFireDesignerScrollPane master = getMasterScrollPane();
		// The view must be a designer panel; if it is anything else, the panel known to the
		// superclass is used.
		if (master != null && master.getViewport().getView() instanceof UIAVFireDesignerPanel) {
			return (UIAVFireDesignerPanel) master.getViewport().getView();
		}
		// Also reached when there is no master scroll pane at all.
		return getFireDesignerPanelVisualObject();
	}

	/**
	 * The report view of the designer panel shown, else the last one that registered with the
	 * designer.
	 */
	public UIAFireReportView getCurrentReportView() {
		UIAVFireDesignerPanel designerPanel = getDesignerPanel();
		if (designerPanel != null) {
			UIAVFireReportView reportView = designerPanel.getReportDisplayerVisualObject();
			// Only a pane that is a UIAFireReportView is returned; any other pane falls through to
			// the fallback.
			if (reportView != null && reportView.getPane() instanceof UIAFireReportView) {
				return (UIAFireReportView) reportView.getPane();
			}
		}
		// Also reached when no designer panel is found; this value may be null.
		return getReportDisplayer();
	}

	/** The visible part of the report: the extent of the master scroll pane's viewport. */
	public Dimension getViewSize() {
		UIAFireDesignerScrollPane.UIAVFireDesignerScrollPane master = getMasterScrollPane();
		if (master != null) {
			// The extent is the visible area, not the full size of the view inside the viewport.
			return master.getViewport().getExtentSize();
		}
		// Without a master pane, the designer's whole size is returned.
		return getSize();
	}

	/**
	 * The auxiliary tool registers itself once it has found the designer; until then it is looked
	 * up in the scroll panes of the designer.
	 */
	public UIAVFireAuxiliaryTool getAuxiliaryTool() {
		// While the tool is null the search runs on every call, so a tool added later is still
		// found.
		if (auxiliaryTool == null) {
			for (Component comp : getComponents()) {
				// Only direct scroll pane children are searched, and the first one whose view is a
				// tool wins.
				if (comp instanceof JScrollPane && ((JScrollPane) comp).getViewport().getView() instanceof UIAVFireAuxiliaryTool) {
					auxiliaryTool = (UIAVFireAuxiliaryTool) ((JScrollPane) comp).getViewport().getView();
					break;
				}
			}
		}
		return auxiliaryTool;
	}

	public void setAuxiliaryTool(UIAVFireAuxiliaryTool auxiliaryTool) {
		// Replaces any tool found by the search; setting null makes the next getAuxiliaryTool
		// search again.
		this.auxiliaryTool = auxiliaryTool;
	}

	/** 0 while no tool is shown */
	public int getAuxiliaryToolWidth() {
		UIAVFireAuxiliaryTool tool = getAuxiliaryTool();
		return (tool == null) ? 0 : tool.getAuxiliaryToolWidth();
	}

	/**
	 * Selects the auxiliary tool by its ULCFireAuxiliaryToolType ordinal (margin tab control).
	 */
	public void setCollapseExpandTool(int iTool) {
		UIAVFireAuxiliaryTool tool = getAuxiliaryTool();
		if (tool != null) {
			// Without a tool, the request is dropped.
			tool.setTool(iTool);
		}
	}

	/** Rebuilds the report shown, which also lays out the auxiliary tool again. */
	public void reloadReport() {
		UIAFireReportView reportView = getCurrentReportView();
		if (reportView != null) {
			// Nothing happens when no report view is found.
			reportView.updateDisplay();
		}
	}

	/* ---------------- layout ---------------- */

	/**
	 * Places a scroll pane of the designer beside the auxiliary tool: the tool's own pane gets the
	 * tool's width at the left edge, the other panes start right of it and keep their right edge.
	 * The anchoring of the pane is measured again from the new bounds.
	 */
	public void fit(JScrollPane scrollPane) {
		// Only direct children are moved; a pane elsewhere in the hierarchy is left alone.
		if (scrollPane == null || scrollPane.getParent() != this) {
			return;
		}
		// This is 0 without a tool, so the other panes then start at the left edge.
		int left = getAuxiliaryToolWidth();
		Rectangle bounds = scrollPane.getBounds();
		if (scrollPane.getViewport().getView() instanceof UIAVFireAuxiliaryTool) {
			// The tool's own pane spans from 0 to the tool width and keeps its y and height.
			bounds.x = 0;
			bounds.width = left;
		} else {
			// The right edge is kept, so the pane only changes on its left side; x=0 and width=800
			// with a tool width of 150 give x=150 and width=650.
			int right = bounds.x + bounds.width;
			// A pane lying wholly left of the tool would get a negative width, so its right edge
			// becomes the designer's right edge; x=0 and width=100 with a tool width of 150 take
			// right from getWidth().
			if (right <= left) {
				right = getWidth();
			}
			bounds.x = left;
			// Keeps the width at 0 when the designer itself is narrower than the tool.
			bounds.width = Math.max(0, right - left);
		}
		// Nothing is set or revalidated when the bounds already fit, so calling this again changes
		// nothing.
		if (!bounds.equals(scrollPane.getBounds())) {
			scrollPane.setBounds(bounds);
			ULCAnchoringLayoutManager mgr = getAnchoringLayoutManager();
			ULCAnchoringComponent anchoring = (mgr == null) ? null : mgr.findAnchoringComponent(scrollPane);
			if (anchoring != null && anchoring.anchoring != null) {
				// Marking the anchoring as not initialized makes the anchoring layout measure the
				// pane again; panes without anchoring data only get the new bounds.
				anchoring.anchoring.anchorInitialized = false;
			}
			// Lets the scroll pane lay out its viewport and bars for the new size.
			scrollPane.revalidate();
		}
	}

	/**
	 * The auxiliary tool changed its width: the scroll panes are placed again.
	 */
	public void layoutToolWindow(int width, int height) {
		// Every scroll pane child is fitted, the tool's own pane included, using the tool's
		// current width.
		for (Component comp : getComponents()) {
			if (comp instanceof JScrollPane) {
				fit((JScrollPane) comp);
			}
		}
		// One repaint of the whole designer covers all the panes that moved.
		repaint();
	}

	/**
	 * The default line width of the project grew: the designer panel is widened to it, so that the
	 * report can be scrolled to its end.
	 */
	public void doWidthChange(int defaultLineWidth) {
		UIAVFireDesignerPanel designerPanel = getDesignerPanel();
		// The panel only grows: a panel 900 wide with a line width of 800 is left alone.
		if (designerPanel != null && designerPanel.getWidth() < defaultLineWidth) {
			// setSize keeps the height; revalidate then asks the containing panes to lay out
			// again.
			designerPanel.setSize(defaultLineWidth, designerPanel.getHeight());
			designerPanel.revalidate();
		}
		// The designer is repainted even when the panel did not change.
		repaint();
	}

	/* ---------------- mouse, dragging and aligners ---------------- */

	public UIAFireObject getLastMouseDownObject() {
		return lastMouseDownObject;
	}

	public void setLastMouseDownObject(UIAFireObject lastMouseDownObject) {
		this.lastMouseDownObject = lastMouseDownObject;
	}

	/** Takes the clone of a dragged object off the designer. */
	public void removeDragPanel(UIAVFireDisplayObject dragPanel) {
		// Only a clone lying directly in the designer is removed; any other panel is ignored.
		if (dragPanel != null && dragPanel.getParent() == this) {
			// The bounds are read before removal because that area must be repainted afterwards.
			Rectangle bounds = dragPanel.getBounds();
			remove(dragPanel);
			repaint(bounds);
		}
	}

	/**
	 * Lays copies of the ruler's aligners on top of the designer (above the drag layer), at the
	 * places the aligners have on the screen.
	 */
	public void moveAlignerPanelsToTop() {
		// Existing copies are removed first, so calling this twice never leaves duplicates.
		removeAlignerPanelsFromTop();
		UIAVFireMarginControl marginControl = getMarginControl();
		if (marginControl == null) {
			return;
		}
		for (UIAVFireAlignerPanel aligner : marginControl.getAligners()) {
			// Only aligners currently on screen are copied.
			if (!aligner.isShowing()) {
				continue;
			}
			// The ID, owner and margin flags are set on the copy so that it matches its aligner.
			UIAVFireAlignerPanel copy = new UIAVFireAlignerPanel(aligner);
			copy.setUniqueID(aligner.getUniqueID());
			copy.setOwnerID(aligner.getOwnerID());
			copy.setLeftMargin(aligner.isLeftMargin());
			copy.setRightMargin(aligner.isRightMargin());
			// The aligner's location is relative to its parent; converting it into designer
			// coordinates puts the copy exactly over the aligner.
			Point pt = SwingUtilities.convertPoint(aligner.getParent(), aligner.getLocation(), this);
			// The copy's name is used as the layout constraint, and a fixed constraint is used
			// when it has no name.
			add(copy, copy.getName() != null ? copy.getName() : "topAligner");
			// setLayer on a child that is already added moves it to that layer, above the clone
			// being dragged.
			setLayer(copy, TOP_ALIGNER_LAYER);
			// The copy gets the original's size at the converted position.
			copy.setBounds(pt.x, pt.y, aligner.getWidth(), aligner.getHeight());
			// Recorded here so that removal, shifting and highlighting can reach the copy.
			topAligners.add(copy);
		}
	}

	/** Removes the aligner copies laid on top by moveAlignerPanelsToTop. */
	public void removeAlignerPanelsFromTop() {
		// Each copy is removed from the designer and also asked to release what it holds as a
		// clone.
		for (UIAVFireAlignerPanel copy : topAligners) {
			Rectangle bounds = copy.getBounds();
			remove(copy);
			copy.releaseEverythingFromClone();
			// Only the area the copy left is repainted.
			repaint(bounds);
		}
		// The list is cleared after the loop rather than during it, so the iteration is not
		// disturbed.
		topAligners.clear();
	}

	/** Moves the aligner copies on top by the horizontal distance the view scrolled. */
	public void moveTopAligners(int shift) {
		// A zero shift moves nothing and causes no repaint.
		if (shift == 0) {
			return;
		}
		for (UIAVFireAlignerPanel copy : topAligners) {
			Point pt = copy.getLocation();
			// Only x changes: a copy at (200,10) with a shift of -30 goes to (170,10).
			copy.setLocation(pt.x + shift, pt.y);
		}
		repaint();
	}

	/** Highlights (or not) the aligners of that name and paints them at once. */
	public void updateAligner(String alignerName, boolean bHighlight) {
		// Both the ruler aligners and their top copies are reached, so the highlight shows on
		// whichever one is visible.
		for (UIAVFireAlignerPanel aligner : getAlignersNamed(alignerName)) {
			aligner.highlightAppearance(bHighlight);
		}
	}

	/** Highlights (or not) the aligners of that name; they show it when painted next. */
	public void setAlignerHighlighting(String alignerName, boolean bHighlight) {
		for (UIAVFireAlignerPanel aligner : getAlignersNamed(alignerName)) {
			// repaint only asks Swing for a later paint instead of painting now.
			aligner.setHighlight(bHighlight);
			aligner.repaint();
		}
	}

	private ArrayList<UIAVFireAlignerPanel> getAlignersNamed(String alignerName) {
		ArrayList<UIAVFireAlignerPanel> aligners = new ArrayList<>(0);
		// A null or empty name matches nothing and gives an empty list.
		if (alignerName == null || alignerName.length() == 0) {
			return aligners;
		}
		UIAVFireMarginControl marginControl = getMarginControl();
		if (marginControl != null) {
			for (UIAVFireAlignerPanel aligner : marginControl.getAligners()) {
				// Names are compared exactly, so an aligner with a null name never matches.
				if (alignerName.equals(aligner.getAlignerName())) {
					aligners.add(aligner);
				}
			}
		}
		// Copies are added after the originals, so an aligner and its copy can both be in the
		// result.
		for (UIAVFireAlignerPanel copy : topAligners) {
			if (alignerName.equals(copy.getAlignerName())) {
				aligners.add(copy);
			}
		}
		return aligners;
	}

	/* ---------------- the text-area floater ---------------- */

	public UIAVFireTextAreaFloater getFloater() {
		return floater;
	}

	/** Called by the floater when it is given this designer. */
	public void setFloater(UIAVFireTextAreaFloater floater) {
		this.floater = floater;
	}

	public void setEditing(boolean bEditing) {
		designer.setEditing(bEditing);
	}

	public String getFloaterText() {
		return designer.getFloaterText();
	}

	public void setFloaterText(String sContents) {
		designer.setFloaterText(sContents);
	}

	public ULCFireActionMatches getActions() {
		return designer.getActions();
	}

	/**
	 * Passed on unchanged; the designer object gives the action number its meaning.
	 */
	public void doAction(int iAction, int width, int height, String sContents, String sDimensions) {
		designer.doAction(iAction, width, height, sContents, sDimensions);
	}

	public void exitField(UIAVFireTextAreaFloater floater, int objId, int width, int height, String sContents,
			String sDimensions, int linecount, int code, int targetObject) {
		// All arguments, the floater included, go to the designer object unchanged.
		designer.exitField(floater, objId, width, height, sContents, sDimensions, linecount, code, targetObject);
	}

	/**
	 * Drops the aligner copies and the references to the tool, the floater and the last object
	 * pressed; the parts placed by the server are released by their own panes.
	 */
	public void releaseEverything() {
		// The copies are removed first, while the designer still holds them in topAligners.
		removeAlignerPanelsFromTop();
		auxiliaryTool = null;
		floater = null;
		lastMouseDownObject = null;
		// After this, getFireDesigner returns null.
		uiPane = null;
	}
}
