package ch.abacus.ulc.client.pandora.panel;

import ch.abacus.ulc.client.pandora.aligner.UIAFireAlignerInfo;
import ch.abacus.ulc.client.pandora.aligner.UIAVFireAlignerPanel;
import ch.abacus.ulc.client.pandora.base.UIAVFireDisplayObject;
import ch.abacus.ulc.client.pandora.control.UIAVFireReportView;
import ch.abacus.ulc.client.pandora.misc.UIAFireObject;
import ch.abacus.ulc.shared.pandora.misc.ULCFireColorConstants;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.util.ArrayList;

import javax.swing.border.Border;

public class UIAVFireContainerPanel extends UIAVFireDisplayObject {

	public UIAVFireContainerPanel(UIAFireObject object) {
		super(object);
	}

	public void setBorder(Border newValue) {
		super.setBorder(newValue);
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
	}

	/**
	 * Draws vertical aligner lines over the clip height, converting report-view x to panel-local
	 * x. Example: panel at screen x 300, view at 100, so xOffset is 200; an aligner at 250 is
	 * drawn at local x 50.
	 */
	protected void paintAlignerLines(Graphics g) {
		Rectangle rc = g.getClipBounds();
		Point pt = getLocationOnScreen();
		Point ptViewDisplayer = getReportDisplayerVisualObject().getLocationOnScreen();

		// horizontal offset of this panel relative to the report view
		int xOffset = 0;
		if (pt != null) {
			xOffset = pt.x - ptViewDisplayer.x;
		}
		boolean bDrawAligners = false;
		Dimension dimSize = getSize();
		// Colour and stroke are restored in finally, so a failed lookup or parse leaves the
		// Graphics unchanged.
		Color saveColor = g.getColor();
		Stroke saveStroke = ((Graphics2D) g).getStroke();
		try {

			String sOwnerName;

			UIAVFireSectionPanel thisSectionPane = getSectionParent();
			ArrayList<UIAFireAlignerInfo> lstAligners = getClientDataBank().getAlignerInfo();
			for (UIAFireAlignerInfo alignerinfo : lstAligners) {

				UIAVFireAlignerPanel alignerpanel = alignerinfo.getAlignerPanel();

				// get x of line
				int x = alignerinfo.getAlignerLineVisualX();
				// Get name of Owner Pane
				sOwnerName = alignerinfo.getOwnerName();
				UIAFireObject owner = null;
				if (!alignerinfo.isGlobal()) {

					// For non-global aligners the owner name is a numeric object id; a non-numeric
					// name throws NumberFormatException.
					owner = getReportDisplayer().getObjectRepository().getObject(Integer.parseInt(sOwnerName));
					g.setColor(getSystemColor(ULCFireColorConstants.LOCAL_ALIGNER_COLOR));
				} else {
					g.setColor(getSystemColor(ULCFireColorConstants.ALIGNER_LINE_COLOR));

				}

				// default is not to draw
				bDrawAligners = false;

				// section aligners are skipped if the owning pane is not in this section
				// All other aligners shall be shown

				if (alignerinfo.isShowing() && (alignerpanel == null || !alignerpanel.isDragging())) {

					// Only a local aligner whose owner is this section's pane sets bDrawAligners.
					if (
					// if local aligner and this section is owner:
					owner != null && thisSectionPane != null && thisSectionPane.getPane().equals(owner)) {
						bDrawAligners = true;
					}

					// Section aligners need an owning pane in this section; all other aligners are
					// drawn.
					if ((!alignerinfo.isSectionAligner()) || bDrawAligners) {
						// Bounds are strict, so lines exactly on either edge are not drawn.
						if (x > xOffset && x < xOffset + dimSize.width) {
							x = x - xOffset;
							if (x > 0 && x < dimSize.width) {
								g.drawLine(x, rc.y, x, rc.y + rc.height);
							}
						}
					}
				}
			}

		} finally {
			g.setColor(saveColor);
			((Graphics2D) g).setStroke(saveStroke);
		}
	}

	/**
	 * searches upward from the parent for the enclosing section panel. Returns null if none is found before the report view.
	 */
	private UIAVFireSectionPanel getSectionParent() {
		Container cont = this.getParent();
		while (!(cont instanceof UIAVFireSectionPanel)) {
			cont = cont.getParent();
			if (cont == null || cont instanceof UIAVFireReportView) {
				return null;
			}
		}
		return (UIAVFireSectionPanel) cont;
	}

	/**
	 * Repaints this panel first, then lets the base class repaint its lines.
	 */
	public void repaintLines() {
		repaint();
		super.repaintLines();
	}
}
