/*
 * Draws the horizontal ruler of the designer and hosts its aligners as child components. Tick
 * marks are drawn by a canvas that is created lazily, while this panel paints the margin and body
 * backgrounds, the left and right margin aligners and an XOR-drawn position tracker. Margins,
 * scroll offset, unit conversion and the tracker point all come from the shared client data bank,
 * and painting stops early until that bank reports itself initialized. The first paint only
 * registers a configuration listener, and the aligner listener is registered lazily on a later
 * draw once a project exists. Further methods look up aligners by id, name or screen position, and
 * forward selection and popup requests to the server.
 */
package ch.abacus.ulc.client.pandora.control;

import ch.abacus.ulc.client.layout.ULCAnchoringLayoutManager;
import ch.abacus.ulc.client.pandora.UIAFireDesigner;
import ch.abacus.ulc.client.pandora.UIAFireProjectRegistryEntry;
import ch.abacus.ulc.client.pandora.aligner.UIAFireAlignerInfo;
import ch.abacus.ulc.client.pandora.aligner.UIAVFireAlignerPanel;
import ch.abacus.ulc.client.pandora.base.UIAVFireAnchoringLayoutPanel;
import ch.abacus.ulc.client.pandora.base.UIAVFireDisplayObject;
import ch.abacus.ulc.client.pandora.comm.UIAClientMiscDataRepository;
import ch.abacus.ulc.client.pandora.events.FireAlignersAllChangedEvent;
import ch.abacus.ulc.client.pandora.events.FireConfigurationChangedEvent;
import ch.abacus.ulc.client.pandora.events.listeners.UIAVFireRulerAlignersEventListener;
import ch.abacus.ulc.client.pandora.events.listeners.UIAVFireRulerConfigurationListener;
import ch.abacus.ulc.client.pandora.misc.UIAFireObject;
import ch.abacus.ulc.client.pandora.panel.UIAFireAnchoringLayoutPane;
import ch.abacus.ulc.shared.pandora.aligner.FireAlignment;
import ch.abacus.ulc.shared.pandora.misc.ULCFireColorConstants;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;

/**
 * This is the main class for the fire ruler
 */
public class UIAVFireRuler extends UIAVFireAnchoringLayoutPanel
{
	/**
	 * Stays null until getCanvas builds it, and is handed to the canvas only when the canvas is
	 * first created.
	 */
	Font font = null;
	ArrayList theMarks = new ArrayList(); // the marks that are to be displayed
	/**
	 * Ruler height in pixels, and also the canvas baseline; initializeSize replaces the default
	 * with the data bank's ruler height.
	 */
	int baseY = 39;                                     // the base y coordinate
	/**
	 * The ruler's width is always computed as rightEdge - leftEdge.
	 */
	int leftEdge = 0, rightEdge = 0;              // the beginning and end positions
	/**
	 * Created lazily during painting by createLeftMargin and createRightMargin, and cleared again
	 * by closeProject so that the next paint rebuilds them.
	 */
	UIAVFireAlignerPanel leftMargin, rightMargin; // the margins
	public ULCAnchoringLayoutManager layoutManager;
	public UIAVFireRulerCanvas canvas;
	ImageIcon[] marginControlIcons;
	/**
	 * The icon constants below are indices 0 to 12 into an array of this many icons.
	 */
	final static int MARGIN_CONTROL_ICON_COUNT = 13;

	final static int ALIGNER_EXPRESSION_ICON = 0,
		GLOBAL_CENTER_ICON = 1,
		GLOBAL_RELATIVE_CENTER_ICON = 2,
		GLOBAL_LEFT_ICON = 3,
		GLOBAL_RELATIVE_LEFT_ICON = 4,
		GLOBAL_RIGHT_ICON = 5,
		GLOBAL_RELATIVE_RIGHT_ICON = 6,
		LOCAL_CENTER_ICON = 7,
		LOCAL_RELATIVE_CENTER_ICON = 8,
		LOCAL_LEFT_ICON = 9,
		LOCAL_RELATIVE_LEFT_ICON = 10,
		LOCAL_RIGHT_ICON = 11,
		LOCAL_RELATIVE_RIGHT_ICON = 12;

	/**
	 * Read only when getCanvas first builds the canvas, so a later setRulerLevels does not reach a
	 * canvas that already exists.
	 */
	private int rulerLevels = 6;
	/**
	 * Records whether queued events have been flushed since the data bank last became initialized;
	 * reset() and an uninitialized bank clear it so the flush runs again.
	 */
	private boolean bRulerListenerSet = false;

	/**
	 * Non-null once the aligners-changed listener has been registered; drawRuler and
	 * drawAbsoluteRuler both check it so the listener is added at most once.
	 */
	private UIAVFireRulerAlignersEventListener alignerListener;

	private Color clrNumbers;
	private Color[] clrLevel;
	private Color lastColor;
	private int unitType;
	public int getUnitType()
		{
		return unitType;
		}

	/**
	 * Becomes true only after rulerInitialize finds a designer panel with a project; until then
	 * every paint just retries initialization and draws nothing.
	 */
	private boolean bRulerInitialized = false;

	/**
	 * Creates a ruler for the given pane and layout manager
	 */
	public UIAVFireRuler( UIAFireAnchoringLayoutPane uiRulerPane, ULCAnchoringLayoutManager mgr )
		{
		// Setting colours depends on the designer reached through the superclass; if it is
		// missing, getSystemColor falls back to white.
		super( uiRulerPane, mgr );

		layoutManager = mgr;
		setName( "ruler" );

		setBackground( getSystemColor( ULCFireColorConstants.RULER_BACKGROUND_COLOR ) );
		setForeground( getSystemColor( ULCFireColorConstants.RULER_FOREGROUND_COLOR ) );
		setBorder( BorderFactory.createEmptyBorder() );
		}

	/**
	 * Gets the ruler canvas, also creates it using the specified fontsize
	 */
	UIAVFireRulerCanvas getCanvas()
		{
		if (!isFontSet())
			{
			//Diese Grösse gibt eine 10 Punkt grosse Schrift auf dem 96-PPI-Server NACH dem Skalieren auf die Reserve-PPI
			int fontSize = 10 * getPane().getDesigner().getClientDataBank().getReservePpi() / 96;

			font = new Font ( "Arial", Font.BOLD, fontSize );
			}

		// The canvas is built once, taking its span from the edges current at that moment;
		// drawAbsoluteRuler later overwrites endXorY with the panel width on each draw.
		if ( canvas == null )
			{
			canvas =
				new UIAVFireRulerCanvas(
					getPane().getDesigner().getBasicObject(),
					rulerLevels,
					baseY,
					false, // drawn on bottom
					0,
					rightEdge - leftEdge,
					font );
			}

		return canvas;
		}

	@Override
	protected void printComponent( Graphics g )
		{
		super.printComponent( g );
		}

	/**
	 * Sets the base y coordinate i.e. how wide the ruler will be from top to bottom
	 */
	public void setBaseY( int baseY )
		{
		this.baseY = baseY;
		// Calling getCanvas here can create the canvas, so the font and edges should already be
		// valid when the base is set.
		getCanvas().baseXorY = baseY;
		}

	/**
	 * Sets the lefthand edge of the ruler i.e. the distance between the side of the
	 * screen and the start of the ruler
	 */
	public void setLeftEdge( int leftEdge )
		{
		this.leftEdge = leftEdge;
		}

	/**
	 * Sets the position of where the ruler should end on the screen and resizes the ruler
	 */
	public void setRightEdge( int rightEdge )
		{
		this.rightEdge = rightEdge;
		// Uses the current leftEdge, so setLeftEdge has to be called first for the width to be
		// correct.
		setSize( rightEdge - leftEdge, baseY );
		repaint();
		}

	/**
	 * Sets the unit type of the ruler
	 */
	void setUnitType( int unitType )
		{
		this.unitType = unitType;
		}

	/**
	 * Sets the number of levels to be drawn by the ruler
	 */
	void setRulerLevels( int rulerLevels )
		{
		this.rulerLevels = rulerLevels;
		}

	/**
	 * This method doesn't actually do anything
	 */
	void drawEnds( Graphics2D g )
		{
		}

	/**
	 * Draws one mark at pos and level through the canvas, and on the way registers the
	 * aligners-changed listener if it is not yet registered and a project exists.
	 */
	public void drawRuler( Graphics2D g, int pos, int level )
		{
		UIAClientMiscDataRepository repository = getClientDataBank();
		if (!repository.isInitialized())
			{
			return;
			}
		if ( alignerListener == null )
			{
			UIAVFireDesignerPanel designerPanel = getFireDesignerPanelVisualObject();
			if ( designerPanel != null )
				{
				UIAFireProjectRegistryEntry project = designerPanel.getProject();
				if ( project != null )
					{
					alignerListener = new UIAVFireRulerAlignersEventListener( this );
					getEventManager().addEventListener( project, FireAlignersAllChangedEvent.class, alignerListener );
					}
				}
			}

		// bail out if the mark lies beyond the clip area
		if (pos > g.getClipBounds().x+g.getClipBounds().width)
		    return;

		getCanvas().setDesigner( getFireDesignerVisualObject() );
		getCanvas().drawRuler( g,  pos, level);
		}

	/**
	 * draws the ruler which is dependent on the size of the ruler canvas
	 * and the startCount which is the value that the ruler starts with.
	 * startCount is incremented and decremented if the ruler is to be scrolled left or right.
	 */
	public void drawAbsoluteRuler( Graphics2D g )
		{
		UIAClientMiscDataRepository repository = getClientDataBank();
		if (!repository.isInitialized())
			{
			bRulerListenerSet = false;
			return;
			}
		UIAVFireDesignerPanel designerPanel = getFireDesignerPanelVisualObject();
		if ( designerPanel != null )
			{
			UIAFireProjectRegistryEntry project = designerPanel.getProject();
			if ( project != null )
				{
				if ( alignerListener == null )
					{
					alignerListener = new UIAVFireRulerAlignersEventListener( this );
					getEventManager().addEventListener( project, FireAlignersAllChangedEvent.class, alignerListener );
					}
				}
			}

		if ( !bRulerListenerSet && getEventManager() != null )
			{
			getEventManager().dequeueAllEvents();
			bRulerListenerSet = true;
			}

		getCanvas().endXorY = getSize().width;
		// all aligners are calculated relating to the left hand margin
		getCanvas().startCount = -repository.getLeftMargin();

		getCanvas().drawAbsoluteRuler( g );
		}

	/**
	 * Registers a configuration-changed listener for the current project; paintComponent calls it
	 * only while bRulerInitialized is false, so it is registered once unless no project is
	 * available yet.
	 */
	public void rulerInitialize()
		{
		UIAVFireDesignerPanel designerPanel = getFireDesignerPanelVisualObject();
		if ( designerPanel != null )
			{
			UIAFireProjectRegistryEntry project = designerPanel.getProject();
			if ( project != null )
				{
				bRulerInitialized = true;
				getEventManager().addEventListener( project, FireConfigurationChangedEvent.class, new UIAVFireRulerConfigurationListener( this ) );
				}
			}
		}

	@Override
	public void paintComponent( Graphics g )
		{
		super.paintComponent( g );
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );

		if ( !bRulerInitialized )
			{
			rulerInitialize();
			return;
			}

		UIAClientMiscDataRepository repository = getClientDataBank();
		if (!repository.isInitialized())
			{
			return;
			}

		Dimension dimExpandCollapse = getClientDataBank().getExpandCollapseSize();
		// Horizontal shift applied to margin positions: the expand/collapse area width minus the
		// scroll offset, which can go negative when scrolled.
		int xExpandCollapse = dimExpandCollapse.width - getClientDataBank().getScrollOffset();

		createLeftMargin();
		createRightMargin();

		if ((leftMargin != null) && (rightMargin != null))
			{
			// Margin aligners are positioned at 0 and 100 on every paint before their locations
			// are read, so the backgrounds follow their current layout.
			leftMargin.setPosition( 0, false );
			rightMargin.setPosition( 100, false );
			int leftMarginVisualX = leftMargin.getLocation().x;
			int rightMarginVisualX = rightMargin.getLocation().x;

			Color clr = g2.getColor();
			Color clrMargins = getSystemColor( ULCFireColorConstants.RULER_MARGIN_BACKGROUND_COLOR );

			g2.setColor( clrMargins );

			leftMarginVisualX += xExpandCollapse;
			rightMarginVisualX += xExpandCollapse;

			// draw left background
			if ( leftMarginVisualX > 1 )
				{
				g2.fillRect( 0, 0, leftMarginVisualX, baseY );
				}
			g2.setColor( getSystemColor( ULCFireColorConstants.RULER_BACKGROUND_COLOR ) );
			g2.fillRect( leftMarginVisualX, 0, rightMarginVisualX, baseY );
			g2.setColor( clrMargins );
			// draw right background
			g2.fillRect( rightMarginVisualX, 0, getSize().width - rightMarginVisualX, baseY );
			drawAbsoluteRuler( g2 );
			// The old tracker is erased in XOR mode before the stored track point is drawn again,
			// which keeps the tracker visible after the background repaint.
			wipePosition( g2 );
			Point ptNewPosition = getClientDataBank().getTrackPoint();
			if (ptNewPosition != null)
				{
				markPosition( g2, ptNewPosition.x );
				}
			g2.setColor( clr );
			}
		}

	/**
	 * Draws the tracker in XOR mode at x, given in universal units, and stores x as the new track
	 * point so that wipePosition can erase it later.
	 */
	private void markPosition( Graphics2D g, int x )
		{

		UIAClientMiscDataRepository repository = getClientDataBank();
		if (!repository.isInitialized())
			{
			return;
			}
		// mark it
		g.setXORMode( getBackground() );
		drawTracker( g, x, true );
		g.setPaintMode();
		getClientDataBank().setTrackPoint( new Point( x, 0 ) );
		}

	/**
	 * Redraws the stored tracker in XOR mode, which cancels a previous XOR draw at the same spot;
	 * if no track point is stored, nothing happens.
	 */
	private void wipePosition( Graphics2D g )
		{
		UIAClientMiscDataRepository repository = getClientDataBank();
		if (!repository.isInitialized())
			{
			return;
			}
		Point pOldPosition = getClientDataBank().getTrackPoint();
		if (pOldPosition != null)
			{
			g.setXORMode( getBackground() );
			drawTracker( g, pOldPosition.x, false );
			g.setPaintMode();
			}
		}

	protected void drawTracker( Graphics2D g, int x, boolean bDraw )
		{
		// x is given in UNIVERSAL units!
		UIAClientMiscDataRepository repository = getClientDataBank();
		if (!repository.isInitialized())
			{
			return;
			}

		Color clrSave = g.getColor();

		if (bDraw)
			g.setColor( getSystemColor( ULCFireColorConstants.TRACKER_COLOR ) );
		else
			g.setColor( getParent().getBackground() );

		final int iUniversalLeftMarginOffset = getClientDataBank().getLeftMargin();
		final int xVisualLeftMargin = getClientDataBank().convertHorizontalUniversalToVisual( iUniversalLeftMarginOffset );

		final int iExactness = 1000;

		// The visual width of 1,000,000 universal units, used as a fixed-point factor so that
		// rounding happens once instead of per unit.
		int factor = getClientDataBank().convertHorizontalUniversalToVisual( 1000 * iExactness );
		int offset = 0;

		// Drops the last three digits first, so universal positions count only in steps of 1000.
		x /= 1000;

		// Rounded fixed-point scaling; for example, with factor 4000 and x 25000, x becomes 25 and
		// (4000 * 25 + 500) / 1000 gives 100 pixels before the margin offset is added.
		int left = (((factor * x) + (iExactness / 2)) / iExactness) + offset;
		left += xVisualLeftMargin;
		final int top = baseY - 16;

		final int bottom = baseY - 8;

		g.drawLine( left, top, left, bottom );

		g.setColor( clrSave );
		}

	public void setAnchoring( JComponent component, boolean bLeft, boolean bTop, boolean bRight, boolean bBottom )
		{
		layoutManager.setAnchoring( component, bLeft, bTop, bRight, bBottom );
		}

	/**
	 * Clearing the flag makes the next drawAbsoluteRuler flush queued events again.
	 */
	public void reset()
		{
		bRulerListenerSet = false;
		reload( false );
		}

	public void reload( boolean bJustLocals )
		{
		}

	public void loadAligners()
		{

		}

	/**
	 * Returns the left margin minus the current scroll offset
	 */
	public int getLeftMarginVisualOffset()
		{
		return getClientDataBank().getLeftMargin() - getClientDataBank().getScrollOffset();
		}

	public void selectAligner( UIAVFireAlignerPanel uiavFireAlignerPanel )
		{
		// Sends the aligner's name to the server together with the fixed command code 28.
		getPane().sendToServerDC( uiavFireAlignerPanel.getAlignerName(), getPane(), 28 );
		}

	public void moveAligner( UIAVFireAlignerPanel uiavFireAlignerPanel, int iPosition )
		{
		}

    public void showPopup( UIAVFireAlignerPanel uiavFireAlignerPanel, Point point )
        {
        // Same as selectAligner but with command code 20 and the popup point's coordinates.
        getPane().sendToServerDC( uiavFireAlignerPanel.getAlignerName(), getPane(), 20 , point.x, point.y);
        }

	/**
	 * Returns direct children of type UIAVFireAlignerPanel in component order, so the two margin
	 * panels are included whenever they exist.
	 */
	public ArrayList<UIAVFireAlignerPanel> getAligners()
		{
		ArrayList<UIAVFireAlignerPanel> theAligners = new ArrayList<UIAVFireAlignerPanel>();
		Component[] components = getComponents();
		for (Component component : components)
		    if ( component instanceof UIAVFireAlignerPanel )
		        theAligners.add( (UIAVFireAlignerPanel)component );
		return theAligners;
		}

	/**
	 * @param compTest
	 * Component
	 * @return UIAVFireAlignerPanel
	 */
	public UIAVFireAlignerPanel findAlignerAbsolute( Component compTest )
		{
		final int thresholdLeftAlignment = 4;
		final int thresholdCenterOrRightAlignment = 4;

		// Both positions are screen coordinates, so the ruler and compTest must both be showing on
		// screen.
		Point ptScreenTest = compTest.getLocationOnScreen();

		UIAVFireAlignerPanel bestAligner = null;
		int bestOffset = Integer.MAX_VALUE;

		Component[] components = getComponents();
		for (Component component : components)
			{
		    if (component instanceof UIAVFireAlignerPanel && component.isVisible())
		        {
		        UIAFireAlignerInfo alignerInfo = ((UIAVFireAlignerPanel)component).getAligner();
		        if (alignerInfo != null && alignerInfo.getUniqueIdentifier() != null)
					{
					final int alignerXPosition = component.getLocationOnScreen().x;
		            final int testAlignerWidth = component.getSize().width;

		            if (compTest instanceof UIAVFireDisplayObject)
		                {
		                UIAVFireDisplayObject visualObject = (UIAVFireDisplayObject) compTest;
						UIAFireObject associatedObject = visualObject.getClientFireObject();

						FireAlignment alignment = associatedObject.getFireAlignment();
						if (associatedObject.isBarCodeField() || associatedObject.isPictureField() || associatedObject.isShapeField())
							alignment = new FireAlignment( 7 ); // with this flag every aligner will be visited in the if's below

						int testAlignerPosition = ptScreenTest.x;

						if ( alignerInfo.isLeftAligned() && (alignment.getAlignment()&1) == 1 )
							{
							if ( (testAlignerPosition >= (alignerXPosition-thresholdLeftAlignment)) &&
								(testAlignerPosition <= (alignerXPosition+testAlignerWidth+thresholdLeftAlignment)) )
								{
								int compareValue = Math.abs( testAlignerPosition-alignerXPosition );
								if (bestAligner == null || (compareValue < bestOffset))
									{
									bestAligner = (UIAVFireAlignerPanel)component;
									bestOffset = compareValue;
									}
								}
							}
						if ( alignerInfo.isCenterAligned() )
							{
							// Centre aligners compare against the object's midpoint; this is an
							// else-if chain, so an aligner that is both centre and right aligned
							// is tested only as centre.
							testAlignerPosition += compTest.getWidth()/2;
							if ( (alignment.getAlignment()&2) == 2 &&
								(testAlignerPosition> (alignerXPosition-thresholdCenterOrRightAlignment)&&
								testAlignerPosition < (alignerXPosition+testAlignerWidth+thresholdCenterOrRightAlignment)) )
								{
								int compareValue = Math.abs( testAlignerPosition-alignerXPosition );
								if (bestAligner == null || (compareValue < bestOffset))
									{
									bestAligner = (UIAVFireAlignerPanel)component;
									bestOffset = compareValue;
									}
								}
							}
						else if ( alignerInfo.isRightAligned() )
							{
							testAlignerPosition += compTest.getWidth();
							if ( (alignment.getAlignment()&4) == 4 &&
								(testAlignerPosition> (alignerXPosition-thresholdCenterOrRightAlignment) &&
								testAlignerPosition < (alignerXPosition+testAlignerWidth+thresholdCenterOrRightAlignment )))
								{
								int compareValue = Math.abs( testAlignerPosition-alignerXPosition );
								if (bestAligner == null || (compareValue < bestOffset))
									{
									bestAligner = (UIAVFireAlignerPanel)component;
									bestOffset = compareValue;
									}
								}
							}
		                }
		            }
		        }
			}
		return bestAligner;
		}

	/**
	 * Releases every aligner, including the margins, then the pane, and nulls all references, so
	 * it has to be the last call; afterwards uiPane, layoutManager and canvas are null.
	 */
	public void releaseEverything()
	    {
		ArrayList<UIAVFireAlignerPanel> aligners = getAligners();
		for (UIAVFireAlignerPanel aligner : aligners)
		    {
		    aligner.releaseEverything();
		    }
	    uiPane.releaseAll();
		removeAll();

		font = null;
		theMarks = null;
		leftMargin = null;
		rightMargin = null;
		layoutManager = null;
		marginControlIcons = null;
		alignerListener = null;
		uiPane = null;
		canvas = null;
		}

	/**
	 * Drops all aligners and both margins but keeps the pane and canvas, so the next paint
	 * rebuilds fresh margin panels.
	 */
	public void closeProject()
	    {
		ArrayList<UIAVFireAlignerPanel> aligners = getAligners();
		for (UIAVFireAlignerPanel aligner : aligners)
		    {
		    aligner.releaseEverything();
		    remove( aligner );
		    }
		leftMargin = null;
		rightMargin = null;
		removeAll();
		}

	/**
	 * Components whose x lies between the two margin panels, inclusive, get the ruler background
	 * and all others get the margin background; if either margin is missing the ruler background
	 * is used.
	 */
	public Color getBackgroundColorForAligner( Component comp )
		{
		Point ptCompLocation = comp.getLocation();
		if ((leftMargin == null) || (rightMargin == null))
			{
			return getSystemColor( ULCFireColorConstants.RULER_BACKGROUND_COLOR );
			}
		Point ptLeftMargin = leftMargin.getLocation();
		Point ptRightMargin = rightMargin.getLocation();
		if (ptCompLocation.x >= ptLeftMargin.x && ptCompLocation.x <= ptRightMargin.x)
			{
			return getSystemColor( ULCFireColorConstants.RULER_BACKGROUND_COLOR );
			}
		return getSystemColor( ULCFireColorConstants.RULER_MARGIN_BACKGROUND_COLOR );
		}

	public UIAFireRuler getRuler()
		{
		return (UIAFireRuler) uiPane;
		}

	/**
	 * Falls back to white when there is no designer, no data bank, or no colour stored for the
	 * key.
	 */
	Color getSystemColor( ULCFireColorConstants clr )
	    {
	    UIAFireDesigner designer = getFireDesigner();
	    if ( designer != null )
	        {
	        UIAClientMiscDataRepository dataBank = designer.getClientDataBank();
	        if ( dataBank != null )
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

	public void updateProject( UIAFireDesignerPanel fireDesignerPanel )
		{
		((UIAFireRuler)uiPane).setDesignerPanel( fireDesignerPanel );
		}

	public void updateAligner( String alignerName, boolean bHighlight )
		{
		}

	/**
	 * Converts the visual x to universal units relative to the left margin, then reports whether
	 * any aligner's physical position lies strictly within 333 units of it. For example, with an
	 * aligner at 5000, x 5200 matches and x 5333 does not. Margin panels are checked too when they
	 * carry aligner info.
	 */
	public boolean searchForNearbyAligners( int x )
		{
		// tolerance around an aligner in universal units
		final int columnWidth = 333;
		x = getClientDataBank().convertHorizontalVisualToUniversal( x );
		x -= getClientDataBank().getLeftMargin();

		ArrayList<UIAVFireAlignerPanel> aligners = getAligners();
		for (UIAVFireAlignerPanel alignerPanel : aligners)
		    {
		    UIAFireAlignerInfo alignerPane = alignerPanel.getAligner();
		    if (alignerPane != null)
		        {
		        if (x > alignerPane.getPhysicalPos()-columnWidth && x < alignerPane.getPhysicalPos()+columnWidth)
					{
					return true;
					}
				}
			}
		return false;
		}

	public void alignerSelected( UIAVFireAlignerPanel alignerPanel, boolean bAlignerSelected )
		{
		}

	/**
	 * Get left margin control
	 * UIAVFireAlignerPanel
	 */
	public UIAVFireAlignerPanel getLeftMargin()
		{
		return leftMargin;
		}

	/**
	 * Get right margin control
	 * UIAVFireAlignerPanel
	 */
	public UIAVFireAlignerPanel getRightMargin()
		{
		return rightMargin;
		}

	/**
	 * Margin panels use type 1 for the left and type 2 for the right and are added under their own
	 * names; an existing panel is never replaced.
	 */
	public void createLeftMargin()
		{
		if ( leftMargin == null )
			{
			UIAVFireAlignerPanel alignerPanel = new UIAVFireAlignerPanel( getRuler(), 1, "left-margin" );
			leftMargin = alignerPanel;
			leftMargin.setLeftMargin( true );
			add( leftMargin.getName(), leftMargin );
			}
		}

	public void createRightMargin()
		{
		if ( rightMargin == null )
			{
			UIAVFireAlignerPanel alignerPanel = new UIAVFireAlignerPanel( getRuler(), 2, "right-margin" );
			rightMargin = alignerPanel;
			rightMargin.setRightMargin( true );
			add( rightMargin.getName(), rightMargin );
			}
		}

	/**
	 * An aligner owned by a section is added only while that section is selected, and owner ids
	 * must be numeric for Integer.parseInt. If there is no report view or object repository, the
	 * aligner is not added at all; owners that are missing or are not sections do not block it.
	 */
	public void addTabstopAligner( UIAVFireAlignerPanel alignerPanel )
	    {
        String sectionOwner = alignerPanel.getOwnerID();
        if (sectionOwner.length() > 0)
            {
            // we have an owner
            UIAFireDesignerPanel designerPanel = getFireDesignerPane();
            UIAFireReportView reportView = designerPanel.getReportDisplayer();
            if (reportView == null)
                {
                return;
                }
	        String selectedSection = reportView.getSelectedSection();
            if (reportView.getObjectRepository() == null)
                {
                return;
                }
            UIAFireObject ownerOfAligner = reportView.getObjectRepository().getObject( Integer.parseInt(sectionOwner) );
            if ( (ownerOfAligner != null) && ownerOfAligner.isSection() )
                {
                if (!selectedSection.equals(sectionOwner))
                    {
                    return;
                    }
                }
            }

        add ( alignerPanel.getName(), alignerPanel );
	    // Positions the panel from the aligner's physical position only after it has been added to
	    // the ruler.
	    alignerPanel.setPosition( alignerPanel.getAligner().getPhysicalPos(), true );
	    }

	/**
	 * The value is ignored; this only ensures the margin panel exists, and its placement happens
	 * during painting.
	 */
	public void setLeftMargin( int value )
		{
		createLeftMargin();
		}

	public void setRightMargin( int value )
		{
		createRightMargin();
		}

	/**
	 * Matches by comparing the decimal text of id with the unique identifier, for example 42
	 * matches "42"; returns the first match or null.
	 */
	public UIAVFireAlignerPanel getAlignerPanel( int id)
		{
		ArrayList<UIAVFireAlignerPanel> aligners = getAligners();
		for (UIAVFireAlignerPanel alignerPanel : aligners)
		    {
		    UIAFireAlignerInfo alignerPane = alignerPanel.getAligner();
		    if (alignerPane != null && String.valueOf(id).equals(alignerPane.getUniqueIdentifier()))
				{
				return alignerPanel;
				}
			}
		return null;
		}

	/**
	 * Returns the first aligner whose info name equals name, or null if none matches.
	 */
	public UIAVFireAlignerPanel getAlignerPanel( String name )
		{
		ArrayList<UIAVFireAlignerPanel> aligners = getAligners();
		for (UIAVFireAlignerPanel alignerPanel : aligners)
		    {
		    UIAFireAlignerInfo alignerPane = alignerPanel.getAligner();
		    if (alignerPane != null && alignerPane.getName().equals(name))
				{
				return alignerPanel;
				}
			}
		return null;
		}

    /**
     * Takes the height from the data bank and places the ruler at leftEdge; unlike setBaseY it
     * does not update the canvas baseline.
     */
    public void initializeSize()
        {
        baseY = getPane().getDesigner().getClientDataBank().getRulerHeight();
        setSize( rightEdge-leftEdge, baseY );
		setLocation( leftEdge, 0 );
        }
}
