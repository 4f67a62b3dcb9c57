/*
 * Visual panel of a report view. It owns a focus caret, a mouse listener and a snap pane whose
 * bounds follow this panel's bounds. Caret moves are handed to the report view pane, floater calls
 * to the designer, and snap-grid drawing to the snap pane. Painting fills the whole panel with the
 * configured background colour, or white when none is available. releaseEverything tears down the
 * caret, snap pane and report view, detaches the listener and clears all children and references.
 */
package ch.abacus.ulc.client.pandora.control;

import ch.abacus.ulc.client.layout.ULCAnchoringLayoutManager;
import ch.abacus.ulc.client.pandora.UIAFireDesigner;
import ch.abacus.ulc.client.pandora.base.UIAVFireAnchoringLayoutPanel;
import ch.abacus.ulc.client.pandora.base.UIAVFireDisplayObject;
import ch.abacus.ulc.client.pandora.comm.UIAClientMiscDataRepository;
import ch.abacus.ulc.client.pandora.floater.UIAVFireTextAreaFloater;
import ch.abacus.ulc.client.pandora.focus.UIAVFireFocusCaret;
import ch.abacus.ulc.client.pandora.listener.UIAVFireReportViewMouseListener;
import ch.abacus.ulc.client.pandora.misc.UIAFireObject;
import ch.abacus.ulc.client.pandora.panel.UIAVFireDesigner;
import ch.abacus.ulc.shared.pandora.misc.ULCFireColorConstants;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

public class UIAVFireReportView extends UIAVFireAnchoringLayoutPanel
{
	UIAVFireFocusCaret			caret;
	public UIAFireReportView	reportView;
	UIAVFireSnapPane			snapPane;
	UIAVFireReportViewMouseListener	reportViewMouseListener;

	public UIAVFireReportView(UIAFireReportView uiPane, ULCAnchoringLayoutManager mgr)
	{
		super(uiPane, mgr);
		this.reportView = uiPane;
		iLayer = 4;

		caret = new UIAVFireFocusCaret(this);
		reportViewMouseListener = new UIAVFireReportViewMouseListener();
		addMouseListener(reportViewMouseListener);

		ULCAnchoringLayoutManager lmSnap = new ULCAnchoringLayoutManager();
		// The snap pane is built over the report view pane with its own anchoring layout manager,
		// separate from this panel's.
		snapPane = new UIAVFireSnapPane(reportView, lmSnap);
	}

	public UIAVFireSnapPane getSnapPane()
	{
		return snapPane;
	}

	public Dimension getViewSize()
	{
		UIAFireDesigner designer = reportView.getDesigner();
		if (designer != null)
		{
			UIAVFireDesigner designerVisualObject = designer.getBasicObject();
			if (designerVisualObject != null)
			{
				return designerVisualObject.getViewSize();
			}
		}
		// A 1 by 1 size is the fallback when there is no designer or designer visual object.
		return new Dimension(1, 1);
	}

	/**
	 * Returns the result from the first display-object child, other than ignorePanel, whose bounds
	 * contain the point, after translating the point into that child's coordinates: a point (120,
	 * 80) and a child at (100, 50) give (20, 30). Returns null when no child matches.
	 */
	public UIAVFireDisplayObject getDescendent(UIAVFireDisplayObject ignorePanel, Point ptAbsoluteLocation)
	{
		Component[] comps = getComponents();
		for (int i = 0; i < comps.length; i++)
		{
			Component comp = comps[i];
			if (comp instanceof UIAVFireDisplayObject)
			{
				UIAVFireDisplayObject panel = (UIAVFireDisplayObject) comp;
				if (!panel.equals(ignorePanel) && panel.getBounds().contains(ptAbsoluteLocation))
				{
					Point ptPanel = panel.getLocation();
					Point ptInterior = new Point(ptAbsoluteLocation.x - ptPanel.x, ptAbsoluteLocation.y - ptPanel.y);

					return panel.getDescendent(ignorePanel, ptInterior);
				}
			}
		}
		return null;
	}

	public UIAVFireFocusCaret getFireCaret()
	{
		return caret;
	}

	public UIAVFireTextAreaFloater getFloater()
	{
		UIAFireDesigner designer = getFireDesigner();
		return (designer.getFloater());
	}

	public void setFloaterText(String sContents)
	{
		UIAFireDesigner designer = getFireDesigner();
		designer.setFloaterText(sContents);
	}

	public UIAVFireReportView getReportDisplayerVisualObject()
	{
		return this;
	}

	public UIAFireReportView getReportDisplayer()
	{
		return reportView;
	}

	public void showCaret(UIAVFireDisplayObject panel)
	{
		// Makes the caret visible only if it is hidden, then places it on the panel at the report
		// view's current position.
		if (caret.isVisible() == false)
		{
			caret.setVisible(true);
		}
		caret.place(panel, reportView.getCurrentPosition().x, reportView.getCurrentPosition().y);
	}

	public void updateCaretPosition(UIAFireObject pane, int x, int y)
	{
		reportView.updateCaretPosition(pane, x, y);
	}

	public void updateCaretPosition(int x, int y)
	{
		reportView.updateCaretPosition(x, y);
	}

	public void hideCaret()
	{
		caret.setVisible(false);
	}

	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		Dimension size = getSize();

		g.setColor(getSystemColor(ULCFireColorConstants.REPORT_VIEW_BACKGROUND_COLOR));
		g.fillRect(0, 0, size.width, size.height);
	}

	public void repaintLines()
	{
		Component[] components = getComponents();
		for (Component component : components)
		{
			if (component instanceof UIAVFireDisplayObject)
			{
				((UIAVFireDisplayObject) component).repaintLines();
			}
		}
	}

	public void drawSnapGridForHorizontalMove(int xVisual, int yTop, int yBottom, int xVisualTo, int yTopTo, int yBottomTo)
	{
		if (snapPane != null)
		{
			snapPane.updateX(xVisual, yTop, yBottom, xVisualTo, yTopTo, yBottomTo);
		}
	}

	public void eraseSnapGrid()
	{
		if (snapPane != null)
		{
			snapPane.eraseSnapGrid();
		}
	}

	public void setBounds(int x, int y, int width, int height)
	{
		super.setBounds(x, y, width, height);
		if (snapPane != null)
		{
			// The snap pane takes identical bounds only through this overload; the Rectangle
			// overload leaves it untouched.
			snapPane.setBounds(x, y, width, height);
		}
	}

	public void setBounds(Rectangle r)
	{
		super.setBounds(r);
	}

	public void setSize(int cx, int cy)
	{
		super.setSize(cx, cy);
	}

	public void setSize(Dimension dim)
	{
		super.setSize(dim);
	}

	/**
	 * Only the child components are removed; the caret, snap pane, report view and listener are
	 * kept.
	 */
	public void releaseAlmostEverything()
	{
		removeAll();
	}

	/**
	 * Each part is shut down or released and its reference cleared, and then the listener and
	 * children are removed.
	 */
	public void releaseEverything()
	{
		if (caret != null)
		{
			caret.shutDown();
			caret = null;
		}

		if (snapPane != null)
		{
			snapPane.releaseEverything();
			snapPane = null;
		}

		if (reportView != null)
		{
			reportView.releaseEverything();
			reportView = null;
		}

		removeMouseListener(reportViewMouseListener);
		removeAll();
		uiPane = null;
	}

	/**
	 * Resolves the colour through the designer and its client data bank; a missing designer, bank
	 * or colour gives white.
	 */
	Color getSystemColor(ULCFireColorConstants clr)
	{
		UIAFireDesigner designer = getFireDesigner();
		if (designer != null)
		{
			UIAClientMiscDataRepository dataBank = designer.getClientDataBank();
			if (dataBank != null)
			{
				Color clrTest = dataBank.getColor(clr);
				if (clrTest != null)
				{
					return clrTest;
				}
			}
		}
		return Color.white;
	}

	/**
	 * Returns the first direct child of the main report type, or null when none is present.
	 */
	public UIAVFireReportMainObject getMainReportPanel()
	{
		Component[] components = this.getComponents();
		for (Component comp : components)
		{
			if (comp instanceof UIAVFireReportMainObject)
				return (UIAVFireReportMainObject) comp;
		}
		return null;
	}

}
