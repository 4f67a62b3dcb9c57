/*
 * A Swing layered-pane component that draws and moves one marker on the report designer's ruler: a
 * tab-stop aligner, or the left or right margin handle. Its position data is not kept here but
 * looked up on each use from the ruler's client data bank by unique id. setPosition and
 * setPositionPct turn universal coordinates into visual pixels, either as an absolute offset or as
 * a percentage of the width between the margins, and then shift the marker so its edge or centre
 * sits on the aligner line. During a drag, moveAligner and alignerMoved re-test every attached
 * field, show a no-drop cursor while any test fails, and then either forward the move to the ruler
 * or snap back through resetToOriginalPosition. Static draw helpers, which other components also
 * use, pick the glyph and its colours.
 */
package ch.abacus.ulc.client.pandora.aligner;

import ch.abacus.ulc.client.pandora.UIAFireDesigner;
import ch.abacus.ulc.client.pandora.base.UIAVFireAnchoringLayoutPanel;
import ch.abacus.ulc.client.pandora.base.UIAVFireDisplayObject;
import ch.abacus.ulc.client.pandora.comm.UIAClientMiscDataRepository;
import ch.abacus.ulc.client.pandora.comm.UIAFireClientAlignerManager;
import ch.abacus.ulc.client.pandora.control.UIAFireReportView;
import ch.abacus.ulc.client.pandora.control.UIAFireRuler;
import ch.abacus.ulc.client.pandora.control.UIAVFireMarginControl;
import ch.abacus.ulc.client.pandora.control.UIAVFireReportView;
import ch.abacus.ulc.client.pandora.control.UIAVFireRuler;
import ch.abacus.ulc.client.pandora.misc.UIAFireObject;
import ch.abacus.ulc.client.pandora.panel.UIAVFireDesigner;
import ch.abacus.ulc.shared.pandora.aligner.FireAlignment;
import ch.abacus.ulc.shared.pandora.misc.ULCFireColorConstants;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DragSource;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;

import javax.swing.JLayeredPane;

public class UIAVFireAlignerPanel extends JLayeredPane {
	/**
	 * Type codes stored in iType by the constructors and by setParameters; drawing and positioning
	 * of margins are decided by the bLeftMargin and bRightMargin flags instead.
	 */
	public static final int UNDEFINED = 0;
	public static final int LEFT_MARGIN = 1;
	public static final int RIGHT_MARGIN = 2;
	public static final int TAB_STOP = 3;
	
	/**
	 * Used in the alignment shifts: a centre-aligned marker moves left by 8 / 2 + 2 = 6 pixels, a
	 * right-aligned one by 8 + 1 = 9, and right-aligned glyphs start at width - 8 + 2.
	 */
	public static final int BASIC_ALIGNER_WIDTH = 8;	
	public static final int BASIC_ALIGNER_HEIGHT = 8;
	public static final int WIDTH_ALIGNER_WIDTH = 8;
	public static final int WIDTH_ALIGNER_HEIGHT = 8;

	/**
	 * While true, alignerMoved only updates the cursor feedback; a move is committed or reset only
	 * once dragging has ended.
	 */
	private boolean bDragging = false;

	private int iType;
	private int iPosition;

	/**
	 * Kept equal to the component name by setName; addListeners checks it for "Margin" to decide
	 * whether mouse listeners are attached.
	 */
	String sAlignerName = "";

	/**
	 * Both saved cursors are filled by setCursors and put back by restoreCursors; bWait makes sure
	 * they are saved only once per busy period.
	 */
	Cursor savedCursor = null;
	Cursor savedMarginControlCursor = null;
	/**
	 * True while the no-drop cursor is shown, which isIllegalPosition reports as an illegal drop
	 * position.
	 */
	boolean bWait = false;

	// These capture the point that was picked up on the aligner.
	// For example, if the user pressed the mouse pointer on the right point
	// of the aligner, the drag point will be x=W, y=anything
	private Point dragPoint = new Point(0, 0);
	// This remembers the original location of the aligner.
	private Point originalLocation = new Point(0, 0);

	/**
	 * These flags select the margin glyphs in drawTabStop and the fixed 0 % and 100 % positions at
	 * y = 0 in setPosition.
	 */
	private boolean bLeftMargin;
	private boolean bRightMargin;

	// Quick reference to the fire ruler owning this aligner.
	public UIAFireRuler fireRuler;
	
	AlignerImageObserver alignerObserver = new AlignerImageObserver();

	/**
	 * setDragging sets this to true on every call, whether a drag starts or ends.
	 */
	private boolean bBreakTestTrue = false;

	/**
	 * Unbounded until setMaxDragX copies the limit from the aligner info.
	 */
	private int xMaxDrag = Integer.MAX_VALUE;

	private Point pseudoLocation = new Point(0, 0);

	/**
	 * Passed to the static draw helpers; when true, setColors paints with the highlight colour
	 * whatever the aligner's kind.
	 */
	private boolean bHighlight = false;

	/**
	 * Key used by getAlignerInfo and alignerMoved to find the aligner data; while it is null,
	 * getAlignerInfo returns null. Only the constructor taking aligner info sets it.
	 */
	private String uniqueID;
	private String ownerID;

	public String getUniqueID() {
		return uniqueID;
	}

	public void setUniqueID(String uniqueID) {
		this.uniqueID = uniqueID;
	}
	
	public String getOwnerID() {
		return ownerID;
	}

	public void setOwnerID(String ownerID) {
		this.ownerID = ownerID;
	}

	/**
	 * setLayer(int) only stores this value; it does not change where this panel sits among
	 * JLayeredPane layers.
	 */
	private int iLayer = 8;

	/**
	 * Binds the panel to an existing aligner and registers it with that aligner through
	 * setAlignerPanel. fireRuler is assigned before initialize, which reads its data bank, and
	 * before setName, so the name is also passed on to the ruler; addListeners runs last because
	 * it reads the name that setName has just stored.
	 */
	public UIAVFireAlignerPanel(UIAFireRuler fireRuler, int iType, UIAFireAlignerInfo aligner) {
		super();
		
		this.fireRuler = fireRuler;
		this.iType = iType;
		this.uniqueID = aligner.getUniqueIdentifier();
		this.ownerID = aligner.getOwnerName();
		aligner.setAlignerPanel(this);
				
		initialize(fireRuler);
		setName(aligner.getName());

		addListeners();
	}

	/**
	 * setName runs here before fireRuler is assigned, so the ruler is not told about this name; no
	 * unique id is set, so getAlignerInfo returns null until setUniqueID is called.
	 */
	public UIAVFireAlignerPanel(UIAFireRuler fireRuler, int iType, String alignerName) {
		super();
		setName(alignerName);
		
		this.fireRuler = fireRuler;
		this.iType = iType;
		
		initialize(fireRuler);
		addListeners();
	}

	/**
	 * Copies only the ruler, the type and the name; the id, the margin flags, the size and the
	 * listeners are not taken over.
	 */
	public UIAVFireAlignerPanel(UIAVFireAlignerPanel aligner) {
		super();

		this.fireRuler = aligner.fireRuler;
		this.iType = aligner.getIType();
		this.sAlignerName = aligner.sAlignerName;
		
		setName(aligner.getName());
	}
	
	/**
	 * Sizes the panel to a 10 by 10 square scaled by the data bank, which leaves a margin around
	 * the 8-pixel glyphs.
	 */
	public void initialize(UIAFireRuler ruler) {
		UIAClientMiscDataRepository clientDataBank = ruler.getClientDataBank();
		setSize(clientDataBank.scale(10), clientDataBank.scale(10));
	}

	/**
	 * Keeps the Swing name, sAlignerName and the ruler's record of the child name in step.
	 */
	public void setName(String name) {
		super.setName(name);
		sAlignerName = name;
		
		if (fireRuler != null) {
			fireRuler.setChildComponentName(this, name);
		}
	}

	public String getAlignerName() {
		return sAlignerName;
	}

	public void setLayer(int layer) {
		iLayer = layer;
	}

	/**
	 * Anchoring panels are told their layer first, then normal JLayeredPane layering is applied.
	 */
	public void setLayer(Component c, int layer) {
		if (c instanceof UIAVFireAnchoringLayoutPanel) {
			((UIAVFireAnchoringLayoutPanel)c).setLayer(layer);
		}
		super.setLayer(c, layer);
	}

	/**
	 * Removes every existing listener first, so the repeated calls from the constructor and
	 * setParameters don't stack duplicates. Panels whose name contains "Margin" get no listeners
	 * at all, so the name must be non-null here.
	 */
	private void addListeners() {
		MouseListener[] mouseListeners = getMouseListeners();
		for (MouseListener listener : mouseListeners) {
			removeMouseListener(listener);
		}		
		UIAVFireAlignerMouseListener mouseListener = new UIAVFireAlignerMouseListener(this);
		// margin aligner component will not be added as listener
		if (!this.getAlignerName().contains("Margin")) {
			addMouseListener(mouseListener);
		}

		MouseMotionListener[] motionListeners = getMouseMotionListeners();
		for (MouseMotionListener listener : motionListeners) {
			removeMouseMotionListener(listener);
		}	
		UIAVFireAlignerMouseMotionListener motionListener = new UIAVFireAlignerMouseMotionListener(this);
		// margin aligner component will not be added as listener
		if (!this.getAlignerName().contains("Margin")) {
			addMouseMotionListener(motionListener);
		}
	}

	public String getId() {
		return uniqueID;
	}

	/**
	 * Sets the position of the aligner. The location is always in universal coordinates and
	 * therefore has to be converted to visual coordinates.
	 * 
	 * @param iPosition the universal coordinate location. A horizontal coordinate is required at that
	 *                  position with this aligner. Note as a complication to the issue,
	 *                  alignment affects the display of the aligner in the ruler panel.
	 */
	public void setPosition(int iPosition, boolean bAdjust) {
		// When no ruler was given, it is taken from the anchoring parent's pane; without either,
		// the dereferences below fail.
		if ((fireRuler == null) && (getParent() != null)) {
			fireRuler = (UIAFireRuler)((UIAVFireAnchoringLayoutPanel)getParent()).getPane();
		}

		// For tab stops this must not be null, since aligner.bPct is read; the short-circuit test
		// below means margin panels never read it.
		UIAFireAlignerInfo aligner = getAlignerInfo();

		this.iPosition = iPosition;

		int iUniversalLeftMargin = fireRuler.getClientDataBank().getLeftMargin();
		int iVisualLeftMargin = fireRuler.getClientDataBank().convertHorizontalUniversalToVisual(iUniversalLeftMargin);

		int iUniversalPageWidth = fireRuler.getClientDataBank().getUniversalPageWidth();
		int iVisualPageWidth = fireRuler.getClientDataBank().convertHorizontalUniversalToVisual(iUniversalPageWidth);
		
		int iUniversalRightMargin = fireRuler.getClientDataBank().getRightMargin();
		int iVisualRightMargin = fireRuler.getClientDataBank().convertHorizontalUniversalToVisual(iUniversalRightMargin);

		// Printable width between the margins in visual pixels, the base for every percentage
		// position.
		int iUsefulPageWidth = iVisualPageWidth - (iVisualLeftMargin + iVisualRightMargin);

		// Tab stops sit at y = 10, below the margin handles, which use y = 0.
		int x, y = 10;

		// Left and right margin control line display don't conform to aligner's
		// coding, so they are positioned by percentage at the page edges.

		if ((!isLeftMargin()) && (!isRightMargin()) && (!aligner.bPct)) {
			// old absolute position

			x = fireRuler.getClientDataBank().convertHorizontalUniversalToVisual(iPosition);
			// bAdjust adds the left margin when iPosition is measured from the margin; moveAligner
			// passes false because its position is already page-absolute.
			if (bAdjust) {
				x += iVisualLeftMargin;
			}

			// Uses the panel's actual width, so the right edge of the panel sits on the line; the
			// centre case below shifts by half the width.
			if (aligner.isRightAligned()) {
				x = x - getWidth();
			}
			// Adjust location of center aligner ...
			if (aligner.isCenterAligned()) {
				x = x - (getWidth() / 2);
			}
			this.setLocation(x, y);
		} else {
			// percentage position
			int xPct;
			if (isLeftMargin()) {
				xPct = 0;
				y = 0;
			} else if (isRightMargin()) {
				xPct = 100;
				y = 0;
			} else {
				xPct = aligner.xPos;
			}
			// Rounds half up to the nearest pixel and then adds the left margin. Example: useful
			// width 500, xPct 33, left margin 40 gives (16500 + 50) / 100 = 165, then 205; a left
			// margin gives x = 40, a right margin 540.
			x = ((iUsefulPageWidth * xPct) + 50) / 100 + iVisualLeftMargin;

			// Unlike the absolute branch, this shifts by the fixed aligner constants, not by
			// getWidth.
			x = adjustForAlignment(x);
			this.setLocation(x, y);
		}
	}

	public boolean isBreakTestTrue() {
		return (bBreakTestTrue);
	}

	void setBreakTestTrue(boolean bTest) {
		bBreakTestTrue = bTest;
	}

	public void setLocation(int x, int y) {
		super.setLocation(x, y);
	}

	public void setLocation(Point p) {
		super.setLocation(p);
	}
	
	public void setBounds(Rectangle r) {
		super.setBounds(r);
	}
	
	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
	}
	
	/**
	 * iPosition is universal and measured from the left margin; moveAligner passes xUniversal -
	 * left margin.
	 */
	public void setPositionPct(int iPosition) {
		UIAFireAlignerInfo aligner = getAlignerInfo();
		
		int iVisualPosition = fireRuler.getClientDataBank().convertHorizontalUniversalToVisual(iPosition);		
		
		int iUniversalLeftMargin = fireRuler.getClientDataBank().getLeftMargin();
		int iVisualLeftMargin = fireRuler.getClientDataBank().convertHorizontalUniversalToVisual(iUniversalLeftMargin);

		int iUniversalPageWidth = fireRuler.getClientDataBank().getUniversalPageWidth();
		int iVisualPageWidth = fireRuler.getClientDataBank().convertHorizontalUniversalToVisual(iUniversalPageWidth);
		
		int iUniversalRightMargin = fireRuler.getClientDataBank().getRightMargin();
		int iVisualRightMargin = fireRuler.getClientDataBank().convertHorizontalUniversalToVisual(iUniversalRightMargin);

		int iUsefulPageWidth = iVisualPageWidth - (iVisualLeftMargin + iVisualRightMargin);

		int y = 10;

		// Stores a whole percentage, truncated. Example: visual 165, useful width 500 gives (16500
		// + 50) / 500 = 33. A useful width of zero makes the division throw ArithmeticException.
		aligner.xPos = (iVisualPosition * 100 + 50) / (iUsefulPageWidth);
		aligner.pos = aligner.xPos;
		
		// The aligner info turns the new percentage back into a line x, which is then shifted for
		// the glyph's alignment.
		int adjustedPosition = aligner.getAlignerLineVisualX();
		adjustedPosition = adjustForAlignment(adjustedPosition);
		
		this.setLocation(adjustedPosition, y);
	}

	public UIAFireAlignerInfo getAligner() {
		return getAlignerInfo();
	}

	public void setAlignerType(int iAlignerType) {
		UIAFireAlignerInfo aligner = getAlignerInfo();
		if (aligner != null) {
			// Codes used elsewhere in this class are 1 left, 2 centre and 4 right.
			aligner.alignment = new FireAlignment(iAlignerType);
		}
	}

	public void setAlignerX(String sX) {
		UIAFireAlignerInfo aligner = getAlignerInfo();
		if (aligner != null) {
			try {
				// Text that is not a number is logged at info level, and pos keeps its old value.
				aligner.pos = Integer.parseInt(sX);
			} catch (NumberFormatException e1) {
				UIAFireDesigner.getLogger().info(getClass().getSimpleName() + " setAlignerX found NumberFormatException for " + sX + ". " + e1);
			}
		}
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		// The glyph is drawn after the default painting, so it stays on top.
		drawTabStop(g);
	}

	public static void drawAbsoluteLeftAligned(Graphics g, Component comp, boolean bGlobal, boolean bHighlight) {
		Color clrSaved = g.getColor();

		doBackground(g, comp);

		int xOffset = 0;

		setColors(g, comp, bGlobal, bHighlight);

		// Rows 1 to 7 run from xOffset to 7 - i: row 1 covers x 0..6, row 7 only x 0, which gives
		// a filled triangle with its vertical edge on the left.
		for (int i = 1; i < 8; i++) {
			g.drawLine(xOffset, i, xOffset + 7 - i, i);
		}
		g.setColor(clrSaved);
	}

	public static void drawAbsoluteRightAligned(Graphics g, Component comp, boolean bGlobal, boolean bHighlight) {
		Color clrSaved = g.getColor();

		doBackground(g, comp);

		setColors(g, comp, bGlobal, bHighlight);

		// For an unscaled 10-pixel panel xOffset is 4; row i then spans 3 + i to 10, so the filled
		// triangle has its vertical edge at the right, at xOffset + 6.
		int xOffset = comp.getWidth() - UIAVFireAlignerPanel.BASIC_ALIGNER_WIDTH + 2;
		for (int i = 1; i < 8; i++) {
			g.drawLine(xOffset + i - 1, i, xOffset + 6, i);
		}

		g.setColor(clrSaved);
	}

	/**
	 * Sets the pen colour in this order: highlight wins; aligner panels use the global or local
	 * colour from the data bank; display objects use the resident colour; any other component gets
	 * white. Local, global and resident colours replace white only when the data bank returns a
	 * non-null colour.
	 */
	public static void setColors(Graphics g, Component comp, boolean bGlobal, boolean highlight) {
		Color clr1 = Color.white;
		Color clr2 = Color.white;
		Color clr3 = Color.white;
		Color clr4 = Color.white;

		Color clrToSet = clr1;

		if (comp instanceof UIAVFireAlignerPanel) {
			if (((UIAVFireAlignerPanel)comp).getRuler() != null) {
				UIAClientMiscDataRepository clientDataBank = ((UIAVFireAlignerPanel)comp).getRuler().getClientDataBank();
				
				if (clientDataBank != null) {
					clr4 = clientDataBank.getColor(ULCFireColorConstants.HIGHLIGHT_ALIGNER_COLOR);
					
					Color clrTemp = clientDataBank.getColor(ULCFireColorConstants.LOCAL_ALIGNER_COLOR);
					if (clrTemp != null) {
						clr1 = clrTemp;
					}
					
					clrTemp = clientDataBank.getColor(ULCFireColorConstants.GLOBAL_ALIGNER_COLOR);
					if (clrTemp != null) {
						clr2 = clrTemp;
					}
				}
			}
			if (bGlobal) {
				clrToSet = clr2;
			} else {
				clrToSet = clr1;
			}
		} else if (comp instanceof UIAVFireDisplayObject) {
			UIAFireObject obj = ((UIAVFireDisplayObject)comp).getPane();
			if (obj != null) {
				UIAClientMiscDataRepository clientDataBank = obj.getClientDataBank();
				if (clientDataBank != null) {
					Color clrTemp = clientDataBank.getColor(ULCFireColorConstants.RESIDENT_ALIGNER_COLOR);
					if (clrTemp != null) {
						clr3 = clrTemp;
					}
				}
			}
			
			clrToSet = clr3;
		}
		if (highlight) {
			clrToSet = clr4;
		}
		g.setColor(clrToSet);
	}

	public static void drawAbsoluteCenterAligned(Graphics g, Component comp, boolean bGlobal, boolean bHighlight) {
		Color clrSaved = g.getColor();

		doBackground(g, comp);

		setColors(g, comp, bGlobal, bHighlight);

		int xOffset = 1;

		// The panel draws at a fixed offset; other components centre the 8-pixel glyph, e.g. width
		// 40 gives 20 - 4 + 1 = 17.
		if (!(comp instanceof UIAVFireAlignerPanel)) {
			xOffset = (comp.getWidth() / 2) - (UIAVFireAlignerPanel.BASIC_ALIGNER_WIDTH / 2) + 1;
		}

		// i takes 1, 3 and 5, drawing row pairs x+0..6, x+1..5 and x+2..4: a filled triangle
		// pointing down.
		for (int i = 1; i < 7; i += 2) {
			g.drawLine(xOffset + (i / 2), i, xOffset + 6 - (i / 2), i);
			g.drawLine(xOffset + (i / 2), i + 1, xOffset + 6 - (i / 2), i + 1);
		}

		g.setColor(clrSaved);
	}
	
	public static void doBackground(Graphics g, Component comp) {
		// Only components whose direct parent is a ruler get a filled background, in the colour
		// the ruler chooses for that aligner; others keep whatever was painted before.
		if ((comp.getParent() != null) && (comp.getParent() instanceof UIAVFireRuler)) {
			UIAVFireRuler ruler = (UIAVFireRuler)comp.getParent();

			Color background = ruler.getBackgroundColorForAligner(comp);

			Dimension dimSize = comp.getSize();
			g.setColor(background);
			g.fillRect(0, 0, dimSize.width, dimSize.height);
		}
	}

	public static void drawRelativeLeftAligned(Graphics g, Component comp, boolean bGlobal, boolean bHighlight) {
		Color clrSaved = g.getColor();

		doBackground(g, comp);

		int xOffset = 0;
		setColors(g, comp, bGlobal, bHighlight);

		// Percentage aligners are drawn as an outline corner rather than a filled triangle: a top
		// bar and a vertical stroke at the left edge.
		g.drawLine(xOffset, 1, xOffset + 4, 1);
		g.drawLine(xOffset, 1, xOffset, 5);
		
		// Components other than the panel get thicker strokes.
		if (!(comp instanceof UIAVFireAlignerPanel)) {
			g.drawLine(xOffset + 1, 1, xOffset + 5, 1);
			g.drawLine(xOffset + 1, 2, xOffset + 5, 2);
			g.drawLine(xOffset + 2, 2, xOffset + 2, 6);
		}
		
		g.setColor(clrSaved);
	}

	public static void drawRelativeRightAligned(Graphics g, Component comp, boolean bGlobal, boolean bHighlight) {
		Color clrSaved = g.getColor();

		doBackground(g, comp);

		setColors(g, comp, bGlobal, bHighlight);

		// Mirror of the relative left glyph, with the corner's vertical stroke at xOffset + 4.
		int xOffset = comp.getWidth() - UIAVFireAlignerPanel.BASIC_ALIGNER_WIDTH + 2;

		g.drawLine(xOffset, 1, xOffset + 4, 1);
		g.drawLine(xOffset + 4, 1, xOffset + 4, 5);

		if (!(comp instanceof UIAVFireAlignerPanel)) {
			g.drawLine(xOffset - 2, 1, xOffset + 4, 1);
			g.drawLine(xOffset - 2, 2, xOffset + 4, 2);
			g.drawLine(xOffset + 4, 1, xOffset + 4, 6);
			g.drawLine(xOffset + 3, 1, xOffset + 3, 6);
		}
		g.setColor(clrSaved);
	}

	public static void drawRelativeCenterAligned(Graphics g, Component comp, boolean bGlobal, boolean bHighlight) {
		Color clrSaved = g.getColor();

		doBackground(g, comp);

		setColors(g, comp, bGlobal, bHighlight);

		int xOffset = 2;

		if (!(comp instanceof UIAVFireAlignerPanel)) {
			xOffset = (comp.getWidth() / 2) - (UIAVFireAlignerPanel.BASIC_ALIGNER_WIDTH / 2) + 2;
		}

		// A T shape: a bar on row 1 and a stem down the middle column from row 1 to row 5.
		g.drawLine(xOffset, 1, 4 + xOffset, 1);

		g.drawLine(2 + xOffset, 1, 2 + xOffset, 5);

		if (!(comp instanceof UIAVFireAlignerPanel)) {
			g.drawLine(xOffset, 2, 4 + xOffset, 2);
		}
		g.setColor(clrSaved);
	}

	public static void drawTabStop(Graphics g, Component comp, UIAFireAlignerInfo theAligner, boolean bHighlight) {
		// Does nothing without aligner data or an alignment; codes other than 1, 2 and 4 fall
		// through both switches and draw nothing.
		if ((theAligner == null) || (theAligner.alignment == null)) {
			return;
		}

		// alignment values: 1 = left, 2 = center, 4 = right
		if (theAligner.bPct) { // percentage position
			int iAlignmentType = theAligner.alignment.getAlignment();
			switch (iAlignmentType) {
			case 4:
				drawRelativeRightAligned(g, comp, theAligner.isGlobal(), bHighlight);
				break;

			case 2:
				drawRelativeCenterAligned(g, comp, theAligner.isGlobal(), bHighlight);
				break;

			case 1:
				drawRelativeLeftAligned(g, comp, theAligner.isGlobal(), bHighlight);
				break;
			}
		} else {
			int iAlignmentType = theAligner.alignment.getAlignment();
			switch (iAlignmentType) {
			case 4:
				drawAbsoluteRightAligned(g, comp, theAligner.isGlobal(), bHighlight);
				break;

			case 2:
				drawAbsoluteCenterAligned(g, comp, theAligner.isGlobal(), bHighlight);
				break;

			case 1:
				drawAbsoluteLeftAligned(g, comp, theAligner.isGlobal(), bHighlight);
				break;
			}
		}

	}
	
	public void drawRightMargin(Graphics g) {
		// The margin handles draw an 8 by 8 pentagon in two bevel colours. The right handle uses
		// the parent's background to blank its upper-right corner, the left handle its upper-left
		// corner, so a parent is required.
		setBackground(getSystemColor(ULCFireColorConstants.RIGHT_MARGIN_COLOR));
		super.paintComponent(g);
		
		Color clrSaved = g.getColor();
		
		g.setColor(getSystemColor(ULCFireColorConstants.MARGIN_BEVEL_1_COLOR));
		g.drawLine(0, 0, 0, 3);
		g.drawLine(1, 0, 1, 2);
		g.drawLine(1, 4, 1, 5);
		g.drawLine(1, 4, 3, 2);

		g.setColor(getSystemColor(ULCFireColorConstants.MARGIN_BEVEL_2_COLOR));
		g.drawLine(0, 4, 0, 7);
		g.drawLine(0, 7, 7, 7);
		g.drawLine(7, 7, 7, 4);
		g.drawLine(7, 4, 4, 1);
		g.drawLine(3, 1, 4, 1);
		g.drawLine(3, 1, 0, 4);

		// Paints over the corner pixels with the parent's background so the handle looks cut off
		// there.
		g.setColor(getParent().getBackground());
		g.drawLine(5, 0, 5, 1);
		g.drawLine(6, 0, 6, 2);
		g.drawLine(7, 0, 7, 3);
	
		g.setColor(clrSaved);
	}

	public void drawLeftMargin(Graphics g) {
		setBackground(getSystemColor(ULCFireColorConstants.LEFT_MARGIN_COLOR));
		super.paintComponent(g);
		
		Color clrSaved = g.getColor();
	
		// The same pentagon with the bevel roles swapped: here the upper-left pixels are blanked
		// and the upper-right ones get bevel colour 1.
		g.setColor(getParent().getBackground());
		g.drawLine(0, 0, 0, 3);
		g.drawLine(1, 0, 1, 2);
		g.drawLine(1, 4, 1, 5);
		g.drawLine(1, 4, 3, 2);

		g.setColor(getSystemColor(ULCFireColorConstants.MARGIN_BEVEL_2_COLOR));
		g.drawLine(0, 4, 0, 7);
		g.drawLine(0, 7, 7, 7);
		g.drawLine(7, 7, 7, 4);
		g.drawLine(7, 4, 4, 1);
		g.drawLine(3, 1, 4, 1);
		g.drawLine(3, 1, 0, 4);

		g.setColor(getSystemColor(ULCFireColorConstants.MARGIN_BEVEL_1_COLOR));
		g.drawLine(5, 0, 5, 1);
		g.drawLine(6, 0, 6, 2);
		g.drawLine(7, 0, 7, 3);
		
		g.setColor(clrSaved);
	}

	Color getSystemColor(ULCFireColorConstants clr) {
		// White is returned when there is no designer or data bank; once a data bank exists, its
		// colour is returned as it is.
		Color theColor = Color.white;

		UIAFireDesigner designer = getDesigner();
		if (designer != null) {
			UIAClientMiscDataRepository dataBank = designer.getClientDataBank();
			if (dataBank != null) {
				theColor = dataBank.getColor(clr);
			}
		}

		return (theColor);
	}

	Color getSystemColor(ULCFireColorConstants clr, Color defaultClr) {
		// Same lookup, but the caller chooses the fallback used when no designer or data bank is
		// reachable.
		Color theColor = defaultClr;

		UIAFireDesigner designer = getDesigner();
		if (designer != null) {
			UIAClientMiscDataRepository dataBank = designer.getClientDataBank();
			if (dataBank != null) {
				theColor = dataBank.getColor(clr);
			}
		}

		return (theColor);
	}

	public void drawTabStop(Graphics g) {
		UIAFireAlignerInfo aligner = getAlignerInfo();
		// The margin flags take precedence over the aligner's alignment when choosing what to
		// draw.
		if (isLeftMargin()) {
			drawLeftMargin(g);
		} else if (isRightMargin()) {
			drawRightMargin(g);
		} else {
			drawTabStop(g, this, aligner, bHighlight);
		}
	}

	public void setDragging(boolean bDragging) {
		setBreakTestTrue(true);

		this.bDragging = bDragging;

		// Tell the designer about this change too.
		if (getDesigner() != null) {
			// The designer is reached only when the direct parent is a ruler; otherwise only the
			// local flag changes.
			getDesigner().setAlignerDragging(bDragging);
		}
	}

	public boolean isDragging() {
		return bDragging;
	}

	/**
	 * Moves the aligner horizontally to the given location and updates its position data.
	 * 
	 * @param x the visual x coordinate
	 */
	public void moveAligner(int x) {
		// The parent must be an anchoring panel, since it is cast; a detached panel ignores the
		// move, and the ruler reference is refreshed from the parent on each call.
		UIAVFireAnchoringLayoutPanel fireRulerPanel = (UIAVFireAnchoringLayoutPanel)getParent();
		
		if (fireRulerPanel == null) {
			return;
		}
		
		fireRuler = (UIAFireRuler)fireRulerPanel.getPane();

		int xUniversal = fireRuler.getClientDataBank().convertHorizontalVisualToUniversal(x);
		
		UIAFireAlignerInfo aligner = getAlignerInfo();
		UIAFireClientAlignerManager alignerInfo = fireRuler.getClientDataBank().getClientAlignerInformationManager();
		if ((alignerInfo != null) && (aligner != null)) {
			// The aligner data is looked up here by name, while alignerMoved looks it up by unique
			// id.
			UIAFireAlignerInfo alignerData = alignerInfo.findAligner(aligner.getName());
			
			int iUniversalLeftMargin = fireRuler.getClientDataBank().getLeftMargin();

			// Nothing is moved unless both the manager and this panel's info were found.
			if (!aligner.bPct) {
				// this xUniversal is what the aligner's position is adjusted to
				this.setPosition(xUniversal, false);
				if (alignerData != null) {
					// this xUniversal is what the aligner data is adjusted to					
					alignerData.setPos(xUniversal - iUniversalLeftMargin);
				}
			} else {
				// Percentage aligners take the position measured from the left margin and store it
				// as a percentage. In the absolute branch the panel gets the page-absolute value
				// while the stored data is margin-relative: left margin 1000 and xUniversal 3500
				// store 2500.
				this.setPositionPct(xUniversal - iUniversalLeftMargin);
			}
		}
	}

	public void beginDragging() {
		// Unlike setDragging, these two do not notify the designer or touch the break-test flag.
		bDragging = true;
	}

	public void endDragging() {
		bDragging = false;
	}

	public UIAVFireMarginControl getMarginControl() {
		Container container = getParent();
		
		// Walks up the ancestors; returns null when no margin control encloses the panel.
		while ((container != null) && !(container instanceof UIAVFireMarginControl)) {
			container = container.getParent();
		}
		
		return ((UIAVFireMarginControl)container);
	}

	/**
	 * This method sets the cursor of the aligner itself as well as that of its
	 * enclosing margin control.
	 */
	public void setCursors(Cursor cur) {
		// Needs an enclosing margin control, because its cursor is read and set. Both cursors are
		// saved before the new one is applied, so restoreCursors can return to them.
		savedCursor = getCursor();
		savedMarginControlCursor = getMarginControl().getCursor();

		setCursor(cur);
		getMarginControl().setCursor(cur);
	}

	public void restoreCursors() {
		setCursor(savedCursor);
		getMarginControl().setCursor(savedMarginControlCursor);
	}

	public void setBusy(boolean bBusy) {
		if (bBusy) {
			// bWait makes repeated busy calls do nothing, so the saved cursors are never
			// overwritten with the no-drop cursor and restoreCursors returns to the pre-busy
			// state.
			if (!bWait) {
				bWait = true;
				setCursors(DragSource.DefaultMoveNoDrop);
			}
		} else {
			if (bWait) {
				bWait = false;
				restoreCursors();
			}
		}
	}

	public void showPopup(Point point) {
		// Same parent rule as moveAligner: a detached panel shows no popup.
		UIAVFireAnchoringLayoutPanel fireRulerPanel = (UIAVFireAnchoringLayoutPanel)getParent();
		
		if (fireRulerPanel == null) {
			return;
		}

		fireRuler = (UIAFireRuler)fireRulerPanel.getPane();

		fireRuler.showPopup(this, point, false);
	}

	public void setParameters(UIAFireRuler fireRuler, int alignerType, UIAFireAlignerInfo alignerInfo, boolean bLeftMargin, boolean bRightMargin) {
		this.fireRuler = fireRuler;
		iType = alignerType;
		
		// The info is registered and its name taken before addListeners, because the choice of
		// listeners depends on the name; setAlignerInfo goes through getRuler, which falls back on
		// the fireRuler assigned just above when the parent is neither a ruler nor a designer.
		if (alignerInfo != null) {
			this.setAlignerInfo(alignerInfo);
			this.setName(alignerInfo.getName());
		}

		addListeners();

		this.bLeftMargin = bLeftMargin;
		this.bRightMargin = bRightMargin;
	}

	public void setDragPoint(Point point) {
		// The given Point is stored as passed, not copied.
		dragPoint = point;
	}

	public Point getDragPoint() {
		return dragPoint;
	}

	public void setOriginalPosition(Point location) {
		originalLocation = location;
	}

	public Point getOriginalPosition() {
		return originalLocation;
	}

	public boolean isLeftMargin() {
		return bLeftMargin;
	}

	public boolean isRightMargin() {
		return bRightMargin;
	}

	public void setLeftMargin(boolean bFlag) {
		bLeftMargin = bFlag;
	}

	public void setRightMargin(boolean bFlag) {
		bRightMargin = bFlag;
	}

	public void setSelected(boolean bAlignerSelected) {
		UIAFireAlignerInfo aligner = getAlignerInfo();
		if (aligner != null) {
			// The component is renamed to the unique identifier before the ruler is told; without
			// aligner info nothing happens, and no selection state is kept in this class.
			setName(aligner.getUniqueIdentifier());
			getRuler().alignerSelected(this, bAlignerSelected);
		}
	}

	public UIAFireDesigner getDesigner() {
		// Only a direct ruler parent leads to the designer; in any other case callers such as
		// getSystemColor and getReportView fall back to their defaults.
		if (getParent() instanceof UIAVFireRuler) {
			UIAVFireRuler ruler = (UIAVFireRuler) getParent();
			return (ruler.getFireDesigner());
		} else {
			return (null);
		}
	}

	public boolean isCenterAligned() {
		UIAFireAlignerInfo aligner = this.getAlignerInfo();
		// Alignment codes: 1 left, 2 centre, 4 right; without aligner info all three tests return
		// false.
		if ((aligner != null) && (aligner.getAlignment() == 2)) {
			return true;
		}
		return false;
	}

	public boolean isLeftAligned() {
		UIAFireAlignerInfo aligner = this.getAlignerInfo();
		if ((aligner != null) && (aligner.getAlignment() == 1)) {
			return true;
		}
		return false;
	}

	public boolean isRightAligned() {
		UIAFireAlignerInfo aligner = this.getAlignerInfo();
		if ((aligner != null) && (aligner.getAlignment() == 4)) {
			return true;
		}
		return false;
	}

	public void setBusyCursors() {
		setBusy(true);
	}

	public void setReadyCursors() {
		setBusy(false);
	}

	public boolean isIllegalPosition() {
		// The same flag that drives the busy cursor, so it is true exactly while the last
		// alignment test failed.
		return bWait;
	}

	public void resetToOriginalPosition() {
		// The original location is the panel's top-left corner; for a right-aligned marker at 196
		// the shift below gives the line x 196 + 9 = 205, undoing adjustForAlignment.
		Point pt = getOriginalPosition();
		
		UIAVFireAnchoringLayoutPanel fireRulerPanel = (UIAVFireAnchoringLayoutPanel)getParent();
		
		if (fireRulerPanel == null) {
			return;
		}
		
		fireRuler = (UIAFireRuler)fireRulerPanel.getPane();

		UIAFireAlignerInfo alignerInfo = getAligner();
		
		if (alignerInfo != null) {
			if (isRightAligned()) {
				// pt is the same Point object held in originalLocation, so this shift also changes
				// the stored original position.
				pt.x += UIAVFireAlignerPanel.BASIC_ALIGNER_WIDTH + 1;
			} else if (isCenterAligned()) {
				pt.x += (UIAVFireAlignerPanel.BASIC_ALIGNER_WIDTH / 2) + 2;
			}

			// setVisualPos records the visual line x in the aligner and returns the matching
			// universal value used below.
			int universalX = alignerInfo.setVisualPos(pt.x);
						
			int iUniversalLeftMargin = fireRuler.getClientDataBank().getLeftMargin();
			int iUniversalRightMargin = fireRuler.getClientDataBank().getRightMargin();
			int iUniversalPageWidth = fireRuler.getClientDataBank().getUniversalPageWidth();

			// Printable width in universal units; a value of zero would make the percentage
			// division below throw ArithmeticException.
			int iPageSize = iUniversalPageWidth - (iUniversalLeftMargin + iUniversalRightMargin);
			
			if (alignerInfo.bPct) {
				// Margin-relative position as a rounded percentage. Example: left and right margin
				// 1000, page 12000 gives a size of 10000; universalX 4300 gives (3300 * 100 +
				// 5000) / 10000 = 33.
				alignerInfo.xPos = ((universalX - iUniversalLeftMargin) * 100 + iPageSize / 2) / iPageSize;
				alignerInfo.pos = alignerInfo.xPos;
				setAlignerInfo(alignerInfo);
			} else {
				alignerInfo.xPos = (universalX - iUniversalLeftMargin);
				alignerInfo.pos = alignerInfo.xPos;
				setAlignerInfo(alignerInfo);
			}
			
			// The line x is recomputed from the stored data, then shifted again so the glyph sits
			// correctly; fields are tested against the unshifted line x.
			int iVisualX = alignerInfo.getAlignerLineVisualX();
			int iAlignerVisualX = iVisualX;
			
			if (isRightAligned()) {
				iAlignerVisualX -= UIAVFireAlignerPanel.BASIC_ALIGNER_WIDTH + 1;
			} else if (isCenterAligned()) {
				iAlignerVisualX -= (UIAVFireAlignerPanel.BASIC_ALIGNER_WIDTH / 2) + 2;
			}

			// align all fields to the new aligner location
		
			ArrayList<Integer> attachedDisplayObjects = alignerInfo.getAlignedDisplayObjects();
	
			UIAFireReportView reportView = getReportDisplayer();
			
			// now the line adjustment, we'll move each one along:
			for (Integer objId : attachedDisplayObjects) {
				// Needs a designer, because getReportDisplayer returns null without one; ids with
				// no object in the repository are skipped.
				UIAFireObject field = reportView.getObjectRepository().getObject(objId);
				if (field != null) {
					field.doAlignerTest(alignerInfo, iVisualX);
				}
			}
	
			this.setLocation(iAlignerVisualX, 10);
		}
		
		// Runs even when there is no aligner info, but only after the parent check above, and
		// needs a reachable designer.
		getDesigner().getReportDisplayer().repaintLines();
	}

	public boolean isSectionAligner() {
		UIAFireAlignerInfo aligner = this.getAlignerInfo();
		// A section aligner is any non-global one; the aligner info must exist.
		return (!aligner.isGlobal());
	}

	public String getSectionName() {
		UIAFireAlignerInfo aligner = this.getAlignerInfo();
		return (aligner.getOwnerName()); 
	}

	public void releaseEverythingFromClone() {
		// After either release, getRuler can only find a ruler through the parent chain.
		fireRuler = null;
		alignerObserver = null;
	}

	public void releaseEverything() {
		fireRuler = null;

		alignerObserver = null;
	}

	public void alignerMoved(Component theComponent, int iVisualX, boolean endOperation) {
		alignerMoved(theComponent, iVisualX, false, endOperation);
	}

	public void alignerMoved(Component theComponent, int iVisualX, boolean bResetToOriginalPosition, boolean endOperation) {
		// Without a designer there is no report view, the test counts as passed, and the move goes
		// straight to the commit or reset decision below.
		UIAVFireReportView fireReportViewVisualObject = getReportView();
		
		boolean bAlignerTest = true;

		if (fireReportViewVisualObject != null) {
			// Align all fields to the new aligner location
			UIAFireClientAlignerManager clientAlignerManager  = fireReportViewVisualObject.getClientDataBank().getClientAlignerInformationManager();
	
			// The aligner is found by unique id; if it is missing, a warning is logged and the
			// method returns before any cursor change or commit.
			UIAFireAlignerInfo info = clientAlignerManager.findAligner(this.uniqueID);

			if (info == null) {
				UIAFireDesigner.getLogger().warning("AlignerMoved of " + this.getClass().getSimpleName() + ". Error finding aligner: " + this.uniqueID + ", Owner: " + this.ownerID);
				return;
			}
			// The passed x is replaced by the line position the aligner data now holds, so every
			// field is tested against the stored state.
			iVisualX = info.getAlignerLineVisualX(); 
	
			ArrayList<Integer> attachedDisplayObjectsSource = info.getAlignedDisplayObjects();
	
			UIAFireReportView reportView = (UIAFireReportView) fireReportViewVisualObject.getPane();	
			// iterate over all new attached objects...
			for (Integer objId : attachedDisplayObjectsSource) {
				// ...and test with the new location
				UIAFireObject field = reportView.getObjectRepository().getObject(objId);
				if (field != null) {
					// One failing field is enough to mark the whole move as illegal; the loop
					// still tests the remaining fields.
					if (!field.doAlignerTest(info, iVisualX)) {
						bAlignerTest = false;
					}
				}
			}
		}
		
		// theComponent must be an aligner panel, because it is cast in every branch below.
		if (!bAlignerTest) {
			((UIAVFireAlignerPanel)theComponent).setBusyCursors();
		} else {
			((UIAVFireAlignerPanel)theComponent).setReadyCursors();
		}

		// While a drag is in progress only the cursor feedback is given; the move is committed or
		// undone once dragging has stopped.
		if (!((UIAVFireAlignerPanel)theComponent).isDragging()) {
			if (bAlignerTest) {
				// setBusy or setReady has just run on theComponent, so this flag here reflects the
				// same test result.
				if (!((UIAVFireAlignerPanel)theComponent).isIllegalPosition()) {
					// The component carries the unique id as its name when the ruler pane receives
					// the move.
					theComponent.setName(this.uniqueID);
					this.getRuler().getPane().alignerMoved(theComponent, iVisualX, endOperation);
				} else {
					((UIAVFireAlignerPanel)theComponent).resetToOriginalPosition();
				}
			} else {
				((UIAVFireAlignerPanel)theComponent).resetToOriginalPosition();
			}
		}
	}

	public void showPopup(String alignerName, Point point) {
		// Packs x, y and the aligner name into the parameter array the ruler pane expects for its
		// popup.
		Object[] params = new Object[3];
		params[0] = point.x;
		params[1] = point.y;
		params[2] = alignerName;
		
		// getRuler must return a ruler here; if that ruler has no pane, no popup is shown.
		UIAFireRuler rulerPane = this.getRuler().getRuler();
		if (rulerPane != null) {
			rulerPane.showAlignerPopup(params);
		}
	}

	/**
	 * Returns the aligner info registered for this panel's id.
	 * 
	 * @return the aligner info, or null if this panel has no id
	 */
	public UIAFireAlignerInfo getAlignerInfo() {
		// Each call looks the data up again in the data bank reached through getRuler, so callers
		// always see the currently registered object; getRuler must not be null when an id is set.
		if (this.getId() == null) {
			return null;
		}
		
		return this.getRuler().getClientDataBank().getAlignerInfo(this.getId());
	}

	public void setAlignerInfo(UIAFireAlignerInfo alignerInfo) {
		this.getRuler().getClientDataBank().setAlignerInfo(alignerInfo);
	}

	/**
	 * Adjusts the position value for alignment.
	 * 
	 * @param xPos the horizontal position
	 * 
	 * @return the adjusted x position value
	 */
	public int adjustForAlignment(int xPos) {
		// Uses fixed constants, not the panel width. Example: a line at 205 gives 199 when
		// centre-aligned, 196 when right-aligned, and stays 205 when left-aligned or without info.
		UIAFireAlignerInfo alignerInfo = getAlignerInfo();
		if (alignerInfo != null) {
			if (alignerInfo.isCenterAligned()) {
				xPos -= (UIAVFireAlignerPanel.BASIC_ALIGNER_WIDTH / 2) + 2;
			} else if (alignerInfo.isRightAligned()) {
				xPos -= UIAVFireAlignerPanel.BASIC_ALIGNER_WIDTH + 1;
			}
		}
		return (xPos);
	}

	public void setMaxDragX() {
		// Needs aligner info; the limit is copied once, so later changes to the aligner's limit
		// need another call.
		xMaxDrag = getAlignerInfo().getMaxDragX();
	}

	public int getMaxDragX() {
		return (xMaxDrag);
	}

	public int getIType() {
		return iType;
	}

	public void setIType(int iType) {
		this.iType = iType;
	}

	public int getIPosition() {
		return iPosition;
	}

	public void setIPosition(int iPosition) {
		this.iPosition = iPosition;
	}

	public Point getPseudoLocation() {
		return pseudoLocation;
	}

	public void setPseudoLocation(Point pseudoLocation) {
		this.pseudoLocation = pseudoLocation;
	}

	public void setHighlight(boolean bHighlight) {
		this.bHighlight = bHighlight;
	}

	/**
	 * Temporarily swap the appearance of the aligner to make it look either normal (false) or highlighted (true)
	 * and repaint it immediately, without going through setSelected().
	 * 
	 * @param bHighlight indicate whether to highlight (true) or normalize (false) this aligner.
	 */
	public void highlightAppearance(boolean bHighlight) {
		// paintImmediately redraws at once instead of queueing a repaint, so the highlight shows
		// at once, for example during mouse handling.
		this.bHighlight = bHighlight;
		Dimension size = getSize();
		paintImmediately(0, 0, size.width, size.height);
	}
	
	public UIAVFireRuler getRuler() {
		// The ruler is found from the parent: a direct ruler parent is returned as it is, a
		// designer parent is searched through its report view's margin control, and any other
		// parent falls back on the stored fireRuler. Null results when that chain breaks or the
		// reference has been released.
		if (getParent() instanceof UIAVFireRuler) {
			UIAVFireRuler ruler = (UIAVFireRuler)getParent();
			return ruler;
		} else if (getParent() instanceof UIAVFireDesigner) {
			// If the parent is the designer, go grab the ruler, which is owned by its margin control
			UIAFireDesigner designer = (UIAFireDesigner)((UIAVFireDesigner)getParent()).getPane();
			if (designer != null) {
				UIAFireReportView reportDisplayer = designer.getReportDisplayer();
				UIAVFireReportView reportView = reportDisplayer.getReportView();
				UIAVFireMarginControl marginControl = reportView.getMarginControl();
				if (marginControl != null) {
					return marginControl.getRuler();
				}
			}
		} else {
			// we'll assume this is a clone
			if (fireRuler != null) {
				return (UIAVFireRuler)fireRuler.getBasicObject();
			}
		}

		return null;
	}

	/**
	 * Gets a reference to the report view at the moment when the method is called.
	 *  
	 * @return the report view, or null if there is no designer
	 */
	public UIAVFireReportView getReportView() {
		// Both lookups depend on getDesigner, so they return null unless the direct parent is a
		// ruler.
		UIAFireDesigner designer = getDesigner();
		if (designer != null) {
			return(designer.getReportView());
		} else {
			return null;
		}
	}
	
	public UIAFireReportView getReportDisplayer() {
		UIAFireDesigner designer = getDesigner();
		if (designer != null) {
			return(designer.getReportDisplayer());
		} else {
			return null;
		}
	}
}
