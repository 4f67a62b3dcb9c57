/*
 * Paints a title bar for a display object as a vertical gradient, a one-pixel border and the title
 * text, with colours chosen by whether the pane is selected. For section objects the constructor
 * also creates a collapse/expand button, registers it with the pane and adds it at the data bank's
 * insets. Whether the top border line is drawn depends on the component found just above this
 * title inside the report view. setBounds swaps the requested x for the scroll pane's origin
 * whenever a scroll pane exists.
 */
package ch.abacus.ulc.client.pandora.panel;

import ch.abacus.ulc.client.pandora.UIAFireDesigner;
import ch.abacus.ulc.client.pandora.base.UIAVFireDisplayObject;
import ch.abacus.ulc.client.pandora.control.UIAFireDesignerScrollPane;
import ch.abacus.ulc.client.pandora.control.UIAVFireCollapseExpandAction;
import ch.abacus.ulc.client.pandora.control.UIAVFireCollapseExpandToolButton;
import ch.abacus.ulc.client.pandora.control.UIAVFireReportView;
import ch.abacus.ulc.client.pandora.listener.UIAVFireTitlePanelKeyListener;
import ch.abacus.ulc.client.pandora.listener.UIAVFireTitlePanelMouseListener;
import ch.abacus.ulc.client.pandora.misc.UIAFireObject;
import ch.abacus.ulc.shared.IUASDisableAutoScroll;
import ch.abacus.ulc.shared.pandora.misc.ULCFireColorConstants;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.IllegalComponentStateException;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

public class UIAVFireNewTitlePanel extends UIAVFireDisplayObject implements IUASDisableAutoScroll {
	UIAVFireCollapseExpandToolButton btnCollapseExpandTool;

	public UIAVFireNewTitlePanel(UIAFireObject fireObject) {
		super(fireObject);

		setBorder(new EmptyBorder(0, 0, 0, 0));

		setFocusable(true);
		setEnabled(true);

		// Only sections get a button: it is registered with the pane, named after the object's
		// text, given an action bound to the pane, set to the current expand state and placed at
		// the data bank's horizontal and vertical insets.
		if (fireObject.isSection()) {
			btnCollapseExpandTool = new UIAVFireCollapseExpandToolButton(getPane());
			getPane().setButtonCollapseExpandTool(btnCollapseExpandTool);
			setBtnCollapseExpandTool(btnCollapseExpandTool);
			btnCollapseExpandTool.setName(fireObject.getText());

			UIAVFireCollapseExpandAction action = new UIAVFireCollapseExpandAction(getPane());
			btnCollapseExpandTool.setAction(action);
			btnCollapseExpandTool.setExpandState(getExpandState());
			int x = fireObject.getClientDataBank().getExpandCollapseHInset();
			int y = fireObject.getClientDataBank().getExpandCollapseVInset();
			btnCollapseExpandTool.setLocation(x, y);
			add(btnCollapseExpandTool);
		}
	}

	@Override
	public void releaseEverything() {
		// The null check is needed because non-section titles never create a button.
		if (btnCollapseExpandTool != null) {
			btnCollapseExpandTool.releaseEverything();
		}

		btnCollapseExpandTool = null;
	}

	@Override
	public void addClassMouseListener() {
		setMouseListener(new UIAVFireTitlePanelMouseListener(this));
	}

	@Override
	public void addClassKeyListener() {
		setKeyListener(new UIAVFireTitlePanelKeyListener(this));
	}

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		Rectangle rect = getBounds();
		showInfo(g, rect);
	}

	@Override
	public boolean isSelected() {
		return getPane().isSelected();
	}

	public void showInfo(Graphics g, Rectangle rect) {
		// Only the height of rect is checked; all drawing sizes come from getSize, so update's
		// clip bounds and paintComponent's bounds give the same picture.
		if ((rect.height > 0)) {
			Graphics2D g2d = (Graphics2D) g;

			Color color1;
			Color color2;

			Dimension dimSize = getSize();
			int h = dimSize.height;
			int w = dimSize.width;

			// Sections use the parent's width for the fill and the top, bottom and right lines, so
			// the bar spans the parent rather than this panel's own width.
			if(getPane().isSection() && getParent() != null) {
				w = getParent().getSize().width;

			}

			if (isSelected()) {
				color1 = getSystemColor(ULCFireColorConstants.TITLE_BAR_SELECTED_COLOR_1);
			} else {
				color1 = getSystemColor(ULCFireColorConstants.TITLE_BAR_UNSELECTED_COLOR_1);
			}
			if (isSelected()) {
				color2 = getSystemColor(ULCFireColorConstants.TITLE_BAR_SELECTED_COLOR_2);
			} else {
				color2 = getSystemColor(ULCFireColorConstants.TITLE_BAR_UNSELECTED_COLOR_2);
			}

			// The gradient runs from color1 at y = 0 to color2 at y = h.
			GradientPaint gp = new GradientPaint(0, 0, color1, 0, h, color2);
			g2d.setPaint(gp);
			g2d.fillRect(0, 0, w, dimSize.height);

			g2d.setRenderingHint(
					RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);

			// draw border in different colour, when title panel selected
			Color clrBorderSelected = getSystemColor(ULCFireColorConstants.TITLE_BAR_SELECTED_BORDER);
			Color clrBorderUnselected = getSystemColor(ULCFireColorConstants.TITLE_BAR_UNSELECTED_BORDER);

			Color clrBorder = null;
			if (isSelected()) {
				clrBorder = clrBorderSelected;
			} else {
				clrBorder = clrBorderUnselected;
			}
			g2d.setColor(clrBorder);

			// When selected with distinct border colours the top line is always drawn; otherwise
			// it depends on the neighbour above.
			if (isSelected() && !clrBorderSelected.equals(clrBorderUnselected)) {
				// draw upper border as well
				g2d.drawLine(0, 0, w - 1, 0);
			} else {
				try {
					UIAVFireReportView reportDisplayer = getReportDisplayerVisualObject();

					if (reportDisplayer != null) {
						// look at the component lying just above this title
						Point ptAbsoluteReportDisplayer = reportDisplayer.getLocationOnScreen();
						Point ptAbsoluteThis = getLocationOnScreen();

						// The probe point is two pixels above this title's top-left corner, in
						// report-view coordinates; e.g. title on screen at (100, 240) and report
						// view at (100, 40) gives the probe point (0, 198).
						int relativeX = ptAbsoluteThis.x - ptAbsoluteReportDisplayer.x;
						int relativeY = ptAbsoluteThis.y - ptAbsoluteReportDisplayer.y - 2;

						Point ptRelativeObjBefore = new Point(relativeX, relativeY);

						Component compBefore = SwingUtilities.getDeepestComponentAt(reportDisplayer, ptRelativeObjBefore.x, ptRelativeObjBefore.y);

						if (!(compBefore instanceof UIAVFireNewTitlePanel)) {
							g2d.drawLine(0, 0, w - 1, 0);
						} else {
							UIAVFireNewTitlePanel titleBefore = (UIAVFireNewTitlePanel) compBefore;
							// True when exactly one of the two titles is selected; then a top line
							// separates them, but only if the border colours actually differ.
							if ((titleBefore.isSelected() && !isSelected()) || (!titleBefore.isSelected() && isSelected())) {
								if (!clrBorderSelected.equals(clrBorderUnselected)) {
									g2d.drawLine(0, 0, w - 1, 0);
								}
							}
						}
					}
				} catch (IllegalComponentStateException e) {
					UIAFireDesigner.getLogger().info(getClass().getSimpleName() + " has IllegalComponentStateException: " + e);
					// This exception can occur while the report is not shown on screen yet.
				}
			}
			// Left, bottom and right border lines; the right line starts at y = 1, below any top
			// line.
			g2d.drawLine(0, 0, 0, dimSize.height - 1);
			g2d.drawLine(0, dimSize.height - 1, w - 1, dimSize.height - 1);
			g2d.drawLine(w - 1, 1, w - 1, dimSize.height - 1);

			if (isSelected()) {
				g2d.setColor(getSystemColor(ULCFireColorConstants.TITLE_BAR_SELECTED_TEXT));
			} else if(getPane().isSection()){
				g2d.setColor(getSystemColor(ULCFireColorConstants.TITLE_BAR_UNSELECTED_SECTION_TEXT));
			} else {
				g2d.setColor(getSystemColor(ULCFireColorConstants.TITLE_BAR_UNSELECTED_OTHER_TEXT));
			}
			Font oldFont = g.getFont();
			// scale the font with the title height (20 keeps the original size)
			int newSize = (oldFont.getSize() * getClientFireObject().getPanelTitleHeight()) / 20;

			// Integer division truncates: font size 11 with title height 25 gives 275 / 20 = 13.
			Font newFont = oldFont.deriveFont(oldFont.getStyle(), newSize);
			g2d.setFont(newFont);

			// Baseline centres the text vertically: height 20 and font size 12 give 12 + (20 - 12)
			// / 2 - 1 = 15.
			int y = newFont.getSize() + (getSize().height - newFont.getSize()) / 2 - 1;
			int inset = getPane().getClientDataBank().getExpandCollapseHInset();
			int x = inset;
			// Sections shift the text past the button: inset 4 and button width 12 give x = 4 + 4
			// + 12 = 20.
			if (getPane().isSection()) {
				x += inset + getButtonWidth();
			}
			g2d.drawString(getPane().getTitleName(), x, y);
			// Restores the original font on the shared Graphics so later painting does not inherit
			// the scaled one.
			g.setFont(oldFont);
		}
	}

	/**
	 * Width and height both come from one side length, so the button is square.
	 */
	public int getButtonWidth() {
		return getPane().getClientDataBank().getExpandCollapseSideLength();
	}

	public int getButtonHeight() {
		return getPane().getClientDataBank().getExpandCollapseSideLength();
	}

	@Override
	public void update(Graphics g) {
		// The title is painted before super.update runs.
		Rectangle rect = g.getClipBounds();
		showInfo(g, rect);
		super.update(g);
	}

	public int getScrolledX(int x) {
		UIAFireObject obj = getPane();
		// When a scroll pane exists the incoming x is discarded and the scroll origin x is
		// returned; otherwise x passes through unchanged.
		if (obj != null) {
			UIAFireDesignerScrollPane scrPane = obj.getScrollPane();
			if (scrPane != null) {
				x = obj.getScrollPane().getFireScrollOriginX();
			}
		}
		return x;
	}

	// Scrolling, damit die Zeilen richtig platziert sind
	@Override
	public void setBounds(int x, int y, int cx, int cy) {
		x = getScrolledX(x);
		super.setBounds(x, y, cx, cy);
	}

}
