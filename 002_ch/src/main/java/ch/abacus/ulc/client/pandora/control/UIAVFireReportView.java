package ch.abacus.ulc.client.pandora.control;

import ch.abacus.ulc.client.IValidationSourceCheck;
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
import ch.abacus.ulc.client.util.IUIABasicComponent;
import ch.abacus.ulc.shared.pandora.misc.ULCFireColorConstants;

import com.ulcjava.base.client.UIComponent;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

/**
 *
 * The visualcontrol of the report. A report view contains frames, panels,&nbsp;- all sort of report layout objects which control the form
 * appearance.
 *
 */
public class UIAVFireReportView extends UIAVFireAnchoringLayoutPanel implements IUIABasicComponent, IValidationSourceCheck
{
	UIAVFireFocusCaret caret;
	public UIAFireReportView reportView;
	UIAVFireSnapPane snapPane;
	UIAVFireReportViewMouseListener reportViewMouseListener;

	/**
	 * The constructor.
	 *
	 * @param uiPane
	 *            the Fire pane for the anchoringlayout control
	 * @param mgr
	 *            the anchoringlayout manager
	 */
	public UIAVFireReportView(UIAFireReportView uiPane, ULCAnchoringLayoutManager mgr)
	{
		super(uiPane, mgr);
		reportView = uiPane;
		setFocusable(true);
		setEnabled(true);
		// iLayer is set before the caret and snap pane are created.
		iLayer = 4;
		caret = new UIAVFireFocusCaret(this);
		reportViewMouseListener = new UIAVFireReportViewMouseListener();
		addMouseListener(reportViewMouseListener);
		ULCAnchoringLayoutManager lmSnap = new ULCAnchoringLayoutManager();
		// The snap pane shares the report view pane but gets its own layout manager, and it is not
		// added as a child here.
		snapPane = new UIAVFireSnapPane(reportView, lmSnap);
	}

	/** returns the snap pane */
	public UIAVFireSnapPane getSnapPane()
	{
		return snapPane;
	}

	/** gets the view size */
	public Dimension getViewSize()
	{
		UIAFireDesigner designer = reportView.getDesigner();
		if(designer != null)
		{
			UIAVFireDesigner designerVisualObject = designer.getBasicObject();
			if(designerVisualObject != null)
			{
				return (designerVisualObject.getViewSize());
			}
		}
		// Fallback of 1x1 when there is no designer or designer visual object.
		return (new Dimension(1, 1));
	}

	/**
	 * returns the descendent panel.
	 *
	 * @param ignorePanel
	 *            an ignorable panel
	 * @param ptAbsoluteLocation
	 *            the absolute location
	 * @return the panel within the given search area
	 */
	public UIAVFireDisplayObject getDescendent(UIAVFireDisplayObject ignorePanel, Point ptAbsoluteLocation)
	{
		Component comps[] = getComponents();
		for(int i = 0; i < comps.length; ++i)
		{
			Component comp = comps[i];
			if(comp instanceof UIAVFireDisplayObject)
			{
				UIAVFireDisplayObject panel = (UIAVFireDisplayObject) comp;
				// A null ignorePanel excludes nothing.
				if(!panel.equals(ignorePanel))
				{
					if(panel.getBounds().contains(ptAbsoluteLocation))
					{
						Point ptPanel = panel.getLocation();
						// The point is translated into the child's coordinates. E.g. (150, 80)
						// inside a panel at (100, 50) becomes (50, 30).
						Point ptInterior = new Point(ptAbsoluteLocation.x - ptPanel.x, ptAbsoluteLocation.y - ptPanel.y);
						return (panel.getDescendent(ignorePanel, ptInterior));
					}
				}
			}
		}
		return (null);
	}

	/** returns the fire focus caret */
	public UIAVFireFocusCaret getFireCaret()
	{
		return caret;
	}

	/** returns the floater of the report */
	public UIAVFireTextAreaFloater getFloater()
	{
		UIAFireDesigner designer = getFireDesigner();
		// Unlike getViewSize, this assumes a designer is attached and does not check for null.
		return designer.getFloater();
	}

	/** sets the text in the floater contents */
	public void setFloaterText(String sContents)
	{
		UIAFireDesigner designer = getFireDesigner();
		designer.setFloaterText(sContents);
	}
	/**
	 * returns the report view
	 *
	 * @return the visual representation for the report displaying
	 */
	@Override
	public UIAVFireReportView getReportDisplayerVisualObject()
	{
		return this;
	}

	/**
	 *
	 * returns the fire report displayer
	 *
	 * @return the visual report displayer object
	 */
	@Override
	public UIAFireReportView getReportDisplayer()
	{
		return reportView;
	}

	/**
	 * shows the caret depending on the pane.
	 *
	 * @param uiDisplayObject
	 *            the pane to which the caret is added
	 */
	public void showCaret(UIAVFireDisplayObject uiDisplayObject)
	{
		if(caret.isVisible() == false)
		{
			caret.setVisible(true);
		}
		// The caret is always placed at the report view's current position, even if it was already
		// visible.
		caret.place(uiDisplayObject, reportView.getCurrentPosition().x, reportView.getCurrentPosition().y);
	}

	/**
	 * updates the caret position visually.
	 *
	 * @param uiDisplayObject
	 *            the parent pane where the text caret is positioned
	 * @param x
	 *            the visual x position in the parent pane
	 * @param y
	 *            the visual y position in the parent pane
	 */
	public void updateCaretPosition(UIAFireObject uiDisplayObject, int x, int y)
	{
		reportView.updateCaretPosition(uiDisplayObject, x, y);
	}

	/**
	 * updates the caret position visually.
	 *
	 * @param x
	 *            the visual x position in the parent pane
	 * @param y
	 *            the visual y position in the parent pane
	 */
	public void updateCaretPosition(int x, int y)
	{
		reportView.updateCaretPosition(x, y);
	}

	/** hides the caret */
	public void hideCaret()
	{
		caret.setVisible(false);
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);

		Dimension size = this.getSize();

		// The fill runs after the superclass painting and covers it. The colour falls back to
		// white.
		g.setColor(this.getSystemColor(ULCFireColorConstants.REPORT_VIEW_BACKGROUND_COLOR));
		g.fillRect(0, 0, size.width, size.height);
	}

	/** repaints all lines for the report view and all included aligners */
	public void repaintLines()
	{
		Component components[] = getComponents();
		for(Component component: components)
		{
			if(component instanceof UIAVFireDisplayObject)
			{
				((UIAVFireDisplayObject)component).repaintLines();
			}
		}
	}

	/**
	 * during horizontal panel move draws the snap grid.
	 *
	 * @param xVisual
	 *            the absolute x location corresponding to the grid which we draw
	 * @param yTop
	 *            the absolute y location for the top ray
	 * @param yBottom
	 *            the absolute y location for the bottom ray
	 * @param xVisual2
	 *            second absolute x location - if two positions to be drawn
	 * @param yTop2
	 *            the absolute y location for the top ray of the second x-position
	 * @param yBottom2
	 *            the absolute y location for the bottom ray of the second x-position
	 */
	public void drawSnapGridForHorizontalMove(int xVisual, int yTop, int yBottom,
			int xVisual2, int yTop2, int yBottom2)
	{
		if(snapPane != null)
		{
			snapPane.updateX(xVisual, yTop, yBottom, xVisual2, yTop2, yBottom2);
		}
	}

	/** if snap grid is used, clears the snap grid */
	public void eraseSnapGrid()
	{
		if(snapPane != null)
		{
			snapPane.eraseSnapGrid();
		}
	}

	@Override
	public void setBounds(int x, int y, int width, int height)
	{
		super.setBounds(x, y, width, height);
		if(snapPane != null)
		{
			// Only this overload keeps the snap pane in step; setBounds(Rectangle) leaves it
			// alone.
			snapPane.setBounds(x, y, width, height); // make the snap pane cover the full area of the view
		}
	}

	@Override
	public void setBounds(Rectangle r)
	{
		super.setBounds(r);
	}

	@Override
	public void setSize(int cx, int cy)
	{
		super.setSize(cx, cy);
	}

	@Override
	public void setSize(Dimension dim)
	{
		super.setSize(dim);
	}

	/** removes all contained components but keeps the other references */
	public void releaseAlmostEverything()
	{
		// The caret, the snap pane and the pane reference stay usable.
		removeAll();
	}

	/**
	 * finalizes the instance so we release all contained objects and references.
	 */
	public void releaseEverything()
	{
		// Teardown order is caret, snap pane, model pane, then listener and children. The null
		// checks let a repeated call skip what was already released.
		if(caret != null)
		{
			caret.shutDown();
		}
		caret = null;
		if(snapPane != null)
		{
			snapPane.releaseEverything();
		}
		snapPane = null;
		if(reportView != null)
		{
			reportView.releaseEverything();
		}
		reportView = null;
		removeMouseListener(reportViewMouseListener);
		removeAll();
		uiPane = null;
	}

	/** finds a system color if attached to a project */
	Color getSystemColor(ULCFireColorConstants clr)
	{
		UIAFireDesigner designer = getFireDesigner();
		if(designer != null)
		{
			UIAClientMiscDataRepository dataBank = designer.getClientDataBank();
			if(dataBank != null)
			{
				Color clrTest = dataBank.getColor(clr);
				if(clrTest != null)
				{
					return (clrTest);
				}
			}
		}
		// White is used when there is no designer, no data bank or no colour entry.
		return(Color.white); // default we return white
	}

	/**
	 * returns the visual output in the form of a report view panel.
	 *
	 * @return the main report view panel where everything is dumped on
	 */
	public UIAVFireReportMainObject getMainReportPanel()
	{
		Component[] components = getComponents();
		for(Component comp: components)
		{
			if(comp instanceof UIAVFireReportMainObject)
			{
				return((UIAVFireReportMainObject)comp);
			}
		}
		return(null);
	}

	@Override
	public boolean validationCheck(UIComponent target) {
		// Always false, whatever the target.
		return false;
	}

	@Override
	public UIComponent getUIComponent() {
		// The UIComponent is the report view pane itself, and it is null after releaseEverything.
		return reportView;
	}
}
