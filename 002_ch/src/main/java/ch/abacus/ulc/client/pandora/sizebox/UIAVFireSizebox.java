/*
 * Draws one small square resize handle at one of eight compass positions around a display
 * component, and turns mouse drags on it into new bounds for that component. locate places the
 * handle relative to the report view, and paintComponent draws a frame plus an orientation mark.
 * During a drag, dragAction computes the candidate location and size from the drag start point
 * ptDragFrom and hands them to the shared UIAVFireSizeboxes controller. isDragOk and
 * isDragOverComponentOk decide whether a drag position may be accepted by probing the components
 * under a clamped reference point. The rightX and leftX fields carry state between these checks;
 * beginResizing and endResizing reset them.
 */
package ch.abacus.ulc.client.pandora.sizebox;

import ch.abacus.ulc.client.pandora.base.UIAVFireDisplayObject;
import ch.abacus.ulc.client.pandora.control.UIAVFireReportView;
import ch.abacus.ulc.client.pandora.floater.UIAVFireTextAreaFloater;
import ch.abacus.ulc.client.pandora.misc.UIAFireObject;
import ch.abacus.ulc.client.pandora.panel.UIAVFireContainerPanel;
import ch.abacus.ulc.client.pandora.panel.UIAVFireDesigner;
import ch.abacus.ulc.client.pandora.panel.UIAVFireFieldContainerPanel;
import ch.abacus.ulc.client.pandora.panel.UIAVFireFieldPanel;
import ch.abacus.ulc.client.pandora.panel.UIAVFireLineContainerPanel;
import ch.abacus.ulc.client.pandora.panel.UIAVFireLinePanel;
import ch.abacus.ulc.client.pandora.panel.UIAVFireNewTitlePanel;
import ch.abacus.ulc.client.pandora.panel.UIAVFireSectionPanel;
import ch.abacus.ulc.client.pandora.panel.UIAVFireSectionProxyPanel;
import ch.abacus.ulc.shared.pandora.misc.ULCFireColorConstants;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.LinkedList;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.SwingUtilities;

@SuppressWarnings("serial")
public class UIAVFireSizebox extends Box {
	/**
	 * Orientation codes, 0 to 7, clockwise from the top. They choose the cursor, the handle
	 * position, the painted mark and which edges a drag moves.
	 */
	public static final int NORTH = 0;
	public static final int NORTHEAST = 1;
	public static final int EAST = 2;
	public static final int SOUTHEAST = 3;
	public static final int SOUTH = 4;
	public static final int SOUTHWEST = 5;
	public static final int WEST = 6;
	public static final int NORTHWEST = 7;

	/**
	 * One of the eight orientation codes; any other value matches no switch case, so such a handle
	 * keeps the default cursor and computes zero bounds.
	 */
	public int theOrientation = NORTH;
	/**
	 * The component this handle resizes. Most methods cast it to UIAVFireDisplayObject, so it is
	 * expected to be one.
	 */
	public Component theComponent = null;
	/**
	 * Drag start point. dragAction and getComponentReferenceDimension subtract it from the current
	 * point, so it must be set before either runs or they throw a NullPointerException.
	 */
	public Point ptDragFrom = null;
	UIAVFireSizeboxMouseMotionListener UIAVFiretheMouseMotionListener = null;
	UIAVFireSizeboxMouseListener theMouseListener = null;
	/**
	 * Shared controller. It supplies the side length and settings, and receives the computed
	 * bounds in dragAction.
	 */
	UIAVFireSizeboxes theController = null;
	UIAVFireSizeboxMouseMotionListener theMouseMotionListener;
	/**
	 * Passed unchanged to the controller in dragAction; -1 until some other code assigns them.
	 */
	int saveX = -1;
	int saveCX = -1;
	long lastMilliseconds = -1;
	/**
	 * Right limit for moves over line panels. Same-section neighbours hit while moving right lower
	 * it in isDragOverComponentOk, and beginResizing and endResizing reset it to the pane's
	 * default line width.
	 */
	private int rightX = 5000;
	/**
	 * Left limit for the same line panel check. Same-section neighbours passed while moving left
	 * raise it, and it is reset to 0.
	 */
	private int leftX = 0;
	private boolean bFirstTime = true;

	public UIAVFireSizebox(Component component, int iOrientation, UIAVFireSizeboxes objController) {
		super(BoxLayout.X_AXIS);
		theComponent = component;
		theOrientation = iOrientation;
		theController = objController;
		// The controller is assigned before this call, so getSideLength can already read the
		// configured size instead of the fallback of 5.
		setSize(getSideLength(), getSideLength());
		theMouseListener = new UIAVFireSizeboxMouseListener();
		theMouseMotionListener = new UIAVFireSizeboxMouseMotionListener();
		addMouseListener(theMouseListener);
		addMouseMotionListener(theMouseMotionListener);
		setOpaque(true);
		// Pick the resize cursor that matches the edge or corner this handle moves.
		switch (iOrientation) {
		case NORTH:
			setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
			break;
		case NORTHEAST:
			setCursor(Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR));
			break;
		case EAST:
			setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
			break;
		case SOUTHEAST:
			setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
			break;
		case SOUTH:
			setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
			break;
		case SOUTHWEST:
			setCursor(Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR));
			break;
		case WEST:
			setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
			break;
		case NORTHWEST:
			setCursor(Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR));
			break;
		}
	}

	/**
	 * Edge length of the square handle in pixels: the size configured in the controller pane's
	 * client data bank, or 5 when there is no controller or pane.
	 */
	private int getSideLength() {
		if (theController != null && theController.getPane() != null) {
			return theController.getPane().getClientDataBank().getSizeBoxDimension();
		} else {
			return 5;
		}
	}

	/**
	 * Passes this box to the mouse listener's kill; with no listener it does nothing.
	 */
	public void kill() {
		if (theMouseListener != null) {
			theMouseListener.kill(this);
		}
	}

	/**
	 * Moves and resizes the handle next to theComponent in coordinates relative to the report
	 * view's screen origin. It does nothing unless the component is showing, because
	 * getLocationOnScreen needs a visible component.
	 */
	public void locate() {
		boolean bSection = false;
		// first make sure we actually have a component to work with.
		// if the component object is null, then just return.
		if (theComponent == null) {
			return;
		}
		// The cast and the pane and report-view lookups run before the showing check, so the
		// component must be a display object with a pane even when hidden.
		UIAVFireDisplayObject displayObject = ((UIAVFireDisplayObject) theComponent);
		UIAFireObject pane = displayObject.getPane();
		UIAVFireReportView reportView = pane.getReportView().getBasicObject();
		if (theComponent.isShowing()) {
			// Setup for this method
			Point ptComponentLocation = theComponent.getLocationOnScreen();
			Point ptReportDisplayer = reportView.getLocationOnScreen();
			// calculate the real upper left corner of the component to be sized
			Point ptLocation = new Point(ptComponentLocation.x - ptReportDisplayer.x, ptComponentLocation.y - ptReportDisplayer.y);
			// use this to get the component's size
			Dimension dimSize = theComponent.getSize();
			// we've gotta handle ulc sections differently from other kinds of things..
			if (theComponent instanceof UIAVFireSectionPanel) {
				bSection = true;
			}
			int x = 0;
			int y = 0;
			// the orientation is passed in the constructor.. use it to
			// move the component around.
			switch (theOrientation) {
			case NORTH:
				// top middle
				x = ptLocation.x + (dimSize.width - getSideLength()) / 2;
				// For sections the top and bottom handles keep a fixed x of 50 instead of being
				// centred.
				if (bSection) {
					x = 50;
				}
				y = ptLocation.y - getSideLength();
				break;
			case NORTHEAST:
				// top right
				if (bSection) {
					// For sections the six corner and side handles break out before x or y is set,
					// so they are placed at (0,0).
					break;
				} else {
					x = ptLocation.x + dimSize.width;
				}
				y = ptLocation.y - getSideLength();
				break;
			case EAST:
				// middle right
				if (bSection) {
					break;
				} else {
					x = ptLocation.x + dimSize.width;
				}
				y = ptLocation.y + (dimSize.height - getSideLength()) / 2;
				break;
			case SOUTHEAST:
				// bottom right
				if (bSection) {
					break;
				} else {
					x = ptLocation.x + dimSize.width;
				}
				y = ptLocation.y + dimSize.height;
				break;
			case SOUTH:
				// bottom center
				x = ptLocation.x + (dimSize.width - getSideLength()) / 2;
				y = ptLocation.y + dimSize.height;
				if (bSection) {
					x = 50;
				}
				break;
			case SOUTHWEST:
				// bottom left
				if (bSection) {
					break;
				} else {
					x = ptLocation.x - getSideLength();
				}
				y = ptLocation.y + dimSize.height;
				break;
			case WEST:
				// middle left
				if (bSection) {
					break;
				} else {
					x = ptLocation.x - getSideLength();
				}
				y = ptLocation.y + (dimSize.height - getSideLength()) / 2;
				break;
			case NORTHWEST:
				// top left
				if (bSection) {
					break;
				} else {
					x = ptLocation.x - getSideLength();
				}
				y = ptLocation.y - getSideLength();
				break;
			}
			// Setting the size again keeps the square in step with a side length that may have
			// changed since construction.
			setLocation(x, y);
			setSize(getSideLength(), getSideLength());
		}
	}

	/**
	 * Computes the component's proposed location (x,y) and size (cx,cy) from the drag delta and
	 * passes them to the controller; this method does not move the component itself.
	 */
	public void dragAction(MouseEvent evt) {
		if (theComponent == null) {
			return;
		}
		// first get the current dimension
		Point ptComponentLocation = theComponent.getLocation();
		Dimension dimSize = theComponent.getSize();
		// The drag delta is this point minus ptDragFrom, so both must be in the same coordinate
		// space.
		Point ptDragTo = evt.getPoint();
		int x = 0;
		int y = 0;
		int cx = 0;
		int cy = 0;
		switch (theOrientation) {
		case NORTH:
			x = ptComponentLocation.x;
			// Top edges move with the pointer, and the height changes by the opposite amount so
			// the bottom edge stays fixed.
			y = ptComponentLocation.y - ptDragFrom.y + ptDragTo.y;
			cx = dimSize.width;
			cy = dimSize.height + (ptDragFrom.y - ptDragTo.y);
			break;
		case NORTHEAST:
			x = ptComponentLocation.x;
			y = ptComponentLocation.y - ptDragFrom.y + ptDragTo.y;
			cx = dimSize.width + (ptDragTo.x - ptDragFrom.x);
			cy = dimSize.height + (ptDragFrom.y - ptDragTo.y);
			break;
		case EAST:
			x = ptComponentLocation.x;
			y = ptComponentLocation.y;
			cx = dimSize.width + (ptDragTo.x - ptDragFrom.x);
			cy = dimSize.height;
			break;
		case SOUTHEAST:
			x = ptComponentLocation.x;
			y = ptComponentLocation.y;
			cx = dimSize.width + (ptDragTo.x - ptDragFrom.x);
			// For example, with size 100x30, ptDragFrom (2,2) and the pointer at (12,7), the
			// result is cx = 110 and cy = 35 at an unchanged location.
			cy = dimSize.height + (ptDragTo.y - ptDragFrom.y);
			break;
		case SOUTH:
			x = ptComponentLocation.x;
			y = ptComponentLocation.y;
			cx = dimSize.width;
			cy = dimSize.height + (ptDragTo.y - ptDragFrom.y);
			break;
		case SOUTHWEST:
			// Left edges shift x by the delta and grow the width by the negated delta. With x =
			// 10, width 100 and a move from x 2 to -8, the result is x = 0 and cx = 110.
			x = ptComponentLocation.x + (ptDragTo.x - ptDragFrom.x);
			y = ptComponentLocation.y;
			cx = dimSize.width + (ptDragFrom.x - ptDragTo.x);
			cy = dimSize.height + (ptDragTo.y - ptDragFrom.y);
			break;
		case WEST:
			x = ptComponentLocation.x + (ptDragTo.x - ptDragFrom.x);
			y = ptComponentLocation.y;
			cx = dimSize.width + (ptDragFrom.x - ptDragTo.x);
			cy = dimSize.height;
			break;
		case NORTHWEST:
			x = ptComponentLocation.x - ptDragFrom.x + ptDragTo.x;
			y = ptComponentLocation.y - ptDragFrom.y + ptDragTo.y;
			cx = dimSize.width + (ptDragFrom.x - ptDragTo.x);
			cy = dimSize.height + (ptDragFrom.y - ptDragTo.y);
			break;
		}
		// Shift state is forwarded so the controller can treat shift-drags differently.
		theController.dragAction(x, y, cx, cy, saveX, saveCX, theOrientation, theComponent, evt.isShiftDown());
	}

	/**
	 * Falls back to white when there is no component or it is not a display object.
	 */
	public Color getSystemColor(ULCFireColorConstants clr) {
		if (theComponent != null && theComponent instanceof UIAVFireDisplayObject) {
			return ((UIAVFireDisplayObject) theComponent).getSystemColor(clr);
		} else {
			return Color.white;
		}
	}

	@Override
	public void paintComponent(Graphics g) {
		Color c1;
		c1 = getSystemColor(ULCFireColorConstants.SIZEBOX_COLOR_2);
		g.setColor(c1);
		// Background fill in colour 2 over the whole square; the drawing uses the side length, not
		// the current bounds.
		g.fillRect(0, 0, getSideLength(), getSideLength());
		// draw equivalent on-screen viewable control surface area (minus arrow
		// graphics)
		c1 = getSystemColor(ULCFireColorConstants.SIZEBOX_COLOR_1);
		g.setColor(c1);
		// One-pixel frame in colour 1 along all four edges.
		g.drawLine(0, 0, getSideLength() - 1, 0);
		g.drawLine(0, 1, 0, getSideLength() - 1);
		g.drawLine(1, getSideLength() - 1, getSideLength() - 1, getSideLength() - 1);
		g.drawLine(getSideLength() - 1, 1, getSideLength() - 1, getSideLength() - 2);
		// Colour 3 draws a small mark whose position depends on the orientation: bars for the edge
		// handles and a 2x2 block near the inner corner for the corner handles.
		c1 = getSystemColor(ULCFireColorConstants.SIZEBOX_COLOR_3);
		g.setColor(c1);
		int x = 0;
		int y = 0;
		int x2 = 0;
		int y2 = 0;
		switch (theOrientation) {
		case NORTH:
			x = 1;
			x2 = getSideLength() - 2;
			y = getSideLength() - 3;
			g.drawLine(x, y, x2, y);
			y = getSideLength() - 2;
			g.drawLine(x, y, x2, y);
			break;
		case NORTHEAST:
			x = 1;
			y = getSideLength() - 3;
			g.fillRect(x, y, 2, 2);
			break;
		case EAST:
			g.drawLine(1, 1, 1, getSideLength() - 2);
			g.drawLine(2, 1, 2, getSideLength() - 2);
			break;
		case SOUTHEAST:
			x = 1;
			y = 1;
			g.fillRect(x, y, 2, 2);
			break;
		case SOUTH:
			x = 1;
			x2 = 2;
			y = 1;
			g.drawLine(x, y, x2, y);
			break;
		case SOUTHWEST:
			x = getSideLength() - 3;
			y = 1;
			g.fillRect(x, y, 2, 2);
			break;
		case WEST:
			x = getSideLength() - 3;
			y = 1;
			g.drawRect(x, y, getSideLength() - 3, getSideLength() - 2);
			break;
		case NORTHWEST:
			x = getSideLength() - 3;
			y = getSideLength() - 3;
			g.fillRect(x, y, 2, 2);
			break;
		}
	}

	/**
	 * Resets the line panel limits to the range from 0 to the pane's default line width and
	 * re-arms bFirstTime. It must run before the isDragOk checks of a new resize, or limits
	 * narrowed in a previous resize would remain.
	 */
	void beginResizing() {
		UIAVFireDisplayObject displayObject = ((UIAVFireDisplayObject) theComponent);
		UIAFireObject pane = displayObject.getPane();
		rightX = pane.getDefaultLineWidth();
		leftX = 0;
		bFirstTime = true;
	}

	void beginDragging() {

	}

	/**
	 * Puts the limits back to their starting range after a resize, like beginResizing but without
	 * touching bFirstTime.
	 */
	void endResizing() {
		UIAVFireDisplayObject displayObject = ((UIAVFireDisplayObject) theComponent);
		UIAFireObject pane = displayObject.getPane();
		rightX = pane.getDefaultLineWidth();
		leftX = 0;
	}

	void endDragging() {

	}

	/**
	 * True for every orientation except NORTH and SOUTH, the handles that only change height.
	 */
	boolean isResizingHorizontal() {
		return (theOrientation != NORTH && theOrientation != SOUTH);
	}

	/**
	 * True for every orientation except WEST and EAST, the handles that only change width.
	 */
	boolean isResizingVertical() {
		return (theOrientation != WEST && theOrientation != EAST);
	}

	/**
	 * Decides whether the dragged edge, at parent x coordinate xNew, may move over comp. It
	 * returns true when the move is allowed. A rejection may also abort the pane's resize or
	 * tighten rightX and leftX for later line panel checks.
	 */
	public boolean isDragOverComponentOk(Component comp, boolean bShiftDown, boolean bMetaDown, int xNew) {

		if (comp == null) {
			return true; // no component to test against, so ok
		}
		if (comp.equals(theComponent)) {
			return true;
		}
		// Inside a field container, passing over another field container or a sibling is always
		// accepted.
		if (theComponent.getParent() instanceof UIAVFireFieldContainerPanel) {
			if (comp instanceof UIAVFireFieldContainerPanel) {
				return true; // if we're dragging a wide something within a field container.. just ignore if we're moving a field container over a field panel
			}
			if (comp.getParent().equals(theComponent.getParent())) {
				return true;
			}
		}
		// When comp is our own parent, each display-object sibling is tested with its margins
		// widened to visual units.
		int xComponent = theComponent.getLocation().x;
		// Take care of the situation where we are just checking something
		// before it's moved into its new parent.
		if (comp instanceof Container && comp.equals(theComponent.getParent())) {
			Container container = theComponent.getParent();
			Component[] children = container.getComponents();
			for (Component child : children) {
				if (child.equals(theComponent)) {
					continue;
				}
				if (!(child instanceof UIAVFireDisplayObject)) {
					continue;
				}
				// Margins stay 0 when the sibling has no pane.
				int xLeftMarginChild = 0;
				int xRightMarginChild = 0;
				UIAFireObject childObject = ((UIAVFireDisplayObject) child).getPane();
				if (childObject != null) {
					xLeftMarginChild = childObject.getLeftMargin();
					xRightMarginChild = childObject.getRightMargin();
					xLeftMarginChild = childObject.convertHorizontalUniversalToVisual(xLeftMarginChild);
					xRightMarginChild = childObject.convertHorizontalUniversalToVisual(xRightMarginChild);
				}
				int xChild = child.getLocation().x;
				int widthChild = child.getSize().width;
				// Landing inside a sibling's band is allowed only with shift held. For example, a
				// sibling at 100 with width 50 and margins 2 and 3 covers 98 up to but not
				// including 153, so xNew = 120 returns bShiftDown.
				if (xNew >= xChild - xLeftMarginChild && xNew < xChild + widthChild + xRightMarginChild) {
					return bShiftDown;
				}
				// With && binding tighter than ||, this rejects moving left past a sibling's left
				// band edge that we sit right of, or moving right beyond the right band of a
				// sibling placed right of us. In both cases the pane's resize is aborted.
				if (xNew <= xChild - xLeftMarginChild && xComponent >= (xChild - xLeftMarginChild) || xNew > xChild + widthChild + xRightMarginChild
						&& xChild > xComponent) {
					if (theComponent instanceof UIAVFireDisplayObject) {
						UIAFireObject pane = ((UIAVFireDisplayObject) (theComponent)).getPane();
						pane.abortResize();
					}
					return false;
				}
			}
			return true;
		}
		// Dragging over any ancestor above the direct parent is refused.
		if (isObjectWeAreDraggingOverAGrandparentOrHigher(comp)) {
			return false;
		}
		// The span of the component is stretched to include xNew, and the direction is noted for
		// narrowing rightX and leftX below.
		int thisXBeg = theComponent.getLocation().x;
		int thisXEnd = theComponent.getLocation().x + theComponent.getSize().width;
		boolean bMoveRight = false;
		boolean bMoveLeft = false;
		if (xNew > thisXBeg) {
			bMoveRight = true;
		}
		if (xNew < thisXBeg) {
			bMoveLeft = true;
		}
		if (xNew > thisXEnd) {
			thisXEnd = xNew;
		}
		if (xNew < thisXBeg) {
			thisXBeg = xNew;
		}
		int testXBeg = comp.getLocation().x;
		int testXEnd = comp.getLocation().x + comp.getSize().width;
		// Field, field container and line container targets: our own field container parent is
		// fine, and so is a target in another section.
		if (comp instanceof UIAVFireFieldPanel || comp instanceof UIAVFireFieldContainerPanel || comp instanceof UIAVFireLineContainerPanel) {
			UIAVFireDisplayObject parentWhoseChildIsBeingResized = ((UIAVFireDisplayObject) theComponent.getParent());
			if (parentWhoseChildIsBeingResized instanceof UIAVFireFieldContainerPanel) {
				if (comp.equals(parentWhoseChildIsBeingResized)) {
					return true;
				}
			}
			if (theComponent instanceof UIAVFireFieldPanel || theComponent instanceof UIAVFireFieldContainerPanel || theComponent instanceof UIAVFireLineContainerPanel) {
				UIAVFireDisplayObject comp1 = (UIAVFireDisplayObject) comp;
				UIAVFireDisplayObject theComponent1 = (UIAVFireDisplayObject) theComponent;
				UIAVFireSectionPanel testSection = (UIAVFireSectionPanel) comp1.getSectionPanel();
				UIAVFireSectionPanel thisSection = (UIAVFireSectionPanel) theComponent1.getSectionPanel();
				// Without shift, a same-section neighbour blocks the move and tightens the limit
				// on the side we move toward. For example, moving right over a neighbour starting
				// at 300 lowers rightX from 5000 to 300.
				if (thisSection.equals(testSection)) {
					if (!bShiftDown) {
						if (bMoveRight && testXBeg < rightX) {
							rightX = testXBeg;
						}
						if (bMoveLeft && testXEnd > leftX) {
							leftX = testXEnd;
						}
						return false;
					} else {
						// With shift, a line container other than our parent is refused, and other
						// targets pass only when their pane has no aligner.
						if (comp instanceof UIAVFireLineContainerPanel && !comp.equals(parentWhoseChildIsBeingResized)) {
							return false;
						}
						UIAFireObject testObj = ((UIAVFireDisplayObject) comp).getPane();
						return !testObj.hasAligner();
					}
				} else {
					return true;
				}
			} else {
				return true;
			}
		} else if (comp instanceof UIAVFireLinePanel) {
			// Line panels accept the stretched span only while it stays within the leftX to rightX
			// limits gathered so far.
			boolean bReturnValue = thisXEnd <= rightX && thisXBeg >= leftX;
			return bReturnValue;
		} else if (comp instanceof UIAVFireSectionProxyPanel || comp instanceof UIAVFireContainerPanel || comp instanceof UIAVFireNewTitlePanel
				|| comp instanceof UIAVFireTextAreaFloater) {
			// These panel types never block a drag, and any other type is refused.
			return true;
		} else {
			return false;
		}
	}

	/**
	 * True when draggedOverComponent contains theComponent but is not its direct parent.
	 * SwingUtilities.isDescendingFrom also counts a component as descending from itself, so
	 * theComponent passed here returns true unless it is its own parent.
	 */
	public boolean isObjectWeAreDraggingOverAGrandparentOrHigher(Component draggedOverComponent) {
		if (!(theComponent.getParent().equals(draggedOverComponent)) && SwingUtilities.isDescendingFrom(theComponent, draggedOverComponent)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Decides whether the handle may be dragged to ptDragPosition, an offset from the handle. It
	 * applies rough distance checks, then line panel limits, line container field limits, and
	 * finally the component under a clamped reference point and the parent.
	 */
	public boolean isDragOk(Point ptDragPosition, boolean bShiftDown, boolean bIsMetaDown) {
		if (theComponent instanceof UIAVFireSectionPanel) {
			// section components are never dragged over other components,
			// so there is nothing to test here.
			return true;
		}
		// An east-side handle may not move further left than the component width, and a west-side
		// handle no further right than it. For example, with width 80 an east handle at x = -81 is
		// refused.
		if (ptDragPosition.x < (-theComponent.getSize().width)
				&& (theOrientation == EAST || theOrientation == NORTHEAST || theOrientation == SOUTHEAST)
				|| ptDragPosition.x > (theComponent.getSize().width)
				&& (theOrientation == WEST || theOrientation == NORTHWEST || theOrientation == SOUTHWEST)) {
			return false;
		}
		// The same rule vertically: south handles cannot go up by more than the height, and north
		// handles cannot go down by more than it.
		if (ptDragPosition.y < (-theComponent.getSize().height)
				&& (theOrientation == SOUTH || theOrientation == SOUTHWEST || theOrientation == SOUTHEAST)
				|| ptDragPosition.y > (theComponent.getSize().height)
				&& (theOrientation == NORTH || theOrientation == NORTHEAST || theOrientation == NORTHWEST)) {
			return false;
		}
		Container theParent = theComponent.getParent();
		if (theParent == null) {
			return false;
		} // we gotta have a parent.. always!
		// now we have to get the magic point to use for querying the
		// sizingbox. First we make a point which is is relative
		// to the left corner of the parent.
		Point ptVisualReference = getDragTestReferencePoint(ptDragPosition);
		Point ptVisualReferenceBase = theComponent.getLocation();
		// The reference point is in parent coordinates, clamped so it stays at least one pixel
		// inside the fixed opposite edge.
		UIAVFireDesigner.outputSizeboxDebugMessage("Testing point " + ptVisualReference.toString());
		// Then we ask the parent for the deepest component at that point.
		Component compTest = SwingUtilities.getDeepestComponentAt(theParent, ptVisualReference.x, ptVisualReference.y);
		// If nothing but the parent lies under the point, the probe retries at the same x near the
		// parent's top (y = 3).
		if (compTest == null || compTest.equals(theParent)) {
			Point ptRef2 = new Point(ptVisualReference.x, 3);
			compTest = SwingUtilities.getDeepestComponentAt(theParent, ptRef2.x, ptRef2.y);
		}
		UIAVFireDesigner.outputSizeboxDebugMessage("Component at point " + ptDragPosition.toString() + " is " + (compTest == null ? "none!" : compTest.getName()));
		Rectangle rectPhysicalReference = getDragTestReferenceRectangle(ptDragPosition);
		UIAVFireDisplayObject parentContainerDisplayObject = (UIAVFireDisplayObject) (theParent);
		// Inside a line panel, x may overshoot the panel by one pixel less than a handle on each
		// side. With side 5 and width 400 that is -4 to 404, and the grandparent's width is the
		// right limit when it is a line container.
		if (parentContainerDisplayObject instanceof UIAVFireLinePanel) {
			Container theGrandParent = theParent.getParent();
			if (theGrandParent != null) {
				int limitLeft = -getSideLength() + 1;
				int limitRight = theParent.getWidth() + getSideLength() - 1;
				if (theGrandParent instanceof UIAVFireLineContainerPanel) {
					limitRight = theGrandParent.getWidth();
				}
				UIAVFireDesigner.outputSizeboxDebugMessage("X: " + ptVisualReference.x + ", LL: " + limitLeft + ", LR: " + limitRight);
				if (ptVisualReference.x > limitRight) {
					return false;
				}
				if (ptVisualReference.x < limitLeft) {
					return false;
				}
			}
		}
		// A line container whose lines hold fields may not be sized past its outermost fields. The
		// sentinels stay at MAX and MIN when it has none.
		boolean isLineContainer = false;
		int leftMost = Integer.MAX_VALUE;
		int rightMost = Integer.MIN_VALUE;
		boolean hasGrandchildren = false;
		if (theComponent instanceof UIAVFireDisplayObject) {
			UIAFireObject pane = ((UIAVFireDisplayObject) theComponent).getPane();
			if (pane.isLineContainer()) {
				isLineContainer = true;
				// Only one line with children is needed to turn on the field limits.
				LinkedList<UIAFireObject> childLines = pane.getChildren();
				for (UIAFireObject line : childLines) {
					if (line.getChildren().size() != 0) {
						hasGrandchildren = true;
						break;
					}
				}
				if (hasGrandchildren == true) {
					leftMost = pane.getVisualLeftMostIncludedField((UIAVFireDisplayObject) theComponent);
					rightMost = pane.getVisualRightMostIncludedField((UIAVFireDisplayObject) theComponent);
				}
			}
		}
		// we have to convert our left point and right point into coordinates
		// that represent its points relative to the point of its
		// reference corner.
		if (hasGrandchildren == true) {
			// The field positions come relative to the component and are shifted here into parent
			// coordinates to compare with the reference point.
			leftMost += ptVisualReferenceBase.x;
			rightMost += ptVisualReferenceBase.x;
		}
		// West-side handles may not pass the left-most included field, and east-side handles may
		// not pass the right-most one.
		if (isLineContainer && leftMost != Integer.MAX_VALUE && (theOrientation == WEST || theOrientation == NORTHWEST || theOrientation == SOUTHWEST)) {
			if (ptVisualReference.x > leftMost) {
				return false;
			}
		}
		if (isLineContainer && rightMost != Integer.MIN_VALUE && (theOrientation == EAST || theOrientation == NORTHEAST || theOrientation == SOUTHEAST)) {
			if (ptVisualReference.x < rightMost) {
				return false;
			}
		}
		// Nothing under the point means nothing to collide with, so the drag is accepted.
		if (compTest != null) {
			if (compTest.equals(theComponent)) {
				return true; // if we're over our own component, then all is ok.
			}
			// Both the hit component and the parent must pass; these calls can also tighten rightX
			// and leftX or abort the pane's resize.
			if (!isDragOverComponentOk(compTest, bShiftDown, bIsMetaDown, ptVisualReference.x)) {
				UIAVFireDesigner.outputSizeboxDebugMessage("Test Failed: " + compTest.getName() + " Location: " + compTest.getLocation().toString());
				return false;
			}
			if (!isDragOverComponentOk(theParent, bShiftDown, bIsMetaDown, ptVisualReference.x)) {
				return false;
			}
			parentContainerDisplayObject = (UIAVFireDisplayObject) (theParent);
			if (parentContainerDisplayObject instanceof UIAVFireLinePanel) {
				Container theGrandParent = theParent.getParent();
				if (theGrandParent != null) {
					// Second line panel check, stricter than the first: x must stay between 0 and
					// the panel (or line container) width.
					int limitLeft = 0;
					int limitRight = theParent.getWidth();
					if (theGrandParent instanceof UIAVFireLineContainerPanel) {
						limitRight = theGrandParent.getWidth();
					}
					if (ptVisualReference.x > limitRight) {
						return false;
					}
					if (ptVisualReference.x < limitLeft) {
						return false;
					}
					Container theGreatGrandParent = theGrandParent.getParent();
					if (theGreatGrandParent != null) {
						// here's where we test our virtual rectangle
						// against the linecontainer one level up the hierarchy, to see if it's ok.
						// first convert the reference point we're using into the coordinates of the hierarchy of the linecontainer.
						Point ptReference2 = SwingUtilities.convertPoint(theParent, ptVisualReference, theGreatGrandParent);
						// Our left and right edges, in great-grandparent coordinates, used to tell
						// whether the probe lies outside the component.
						Point ptLeftPosition = SwingUtilities.convertPoint(theComponent, new Point(0, 0), theGreatGrandParent);
						Point ptRightPosition = new Point(ptLeftPosition.x + theComponent.getWidth(), ptLeftPosition.y);
						// A probe outside the component is moved one handle width plus one pixel
						// back toward it, so the handle itself is not hit.
						if (ptReference2.x < ptLeftPosition.x) {
							ptReference2.x += theController.getPane().getClientDataBank().getSizeBoxDimension() + 1;
						} else if (ptReference2.x > ptRightPosition.x) {
							ptReference2.x -= theController.getPane().getClientDataBank().getSizeBoxDimension() + 1;
						}
						// Empty space, the controller's component, or an ancestor other than the
						// parent counts as success; otherwise only the rectangle is shifted, and
						// the method still reaches its final true.
						Component compTest2 = SwingUtilities.getDeepestComponentAt(theGreatGrandParent, ptReference2.x, ptReference2.y);
						if (compTest2 == null || compTest2.equals(theController.component) || !compTest2.equals(theParent)
								&& SwingUtilities.isDescendingFrom(theComponent, compTest2)) {
							return true;
						} else {
							// if the component we're examining is part of a section.. treat it differently
							if (theGreatGrandParent instanceof UIAVFireSectionPanel) {
								rectPhysicalReference.x -= theController.getPane().getClientDataBank().getLeftMargin();
							}
						}
					}
				}
			}
			UIAVFireDesigner.outputSizeboxDebugMessage("Success!!!");
		}
		return true;
	}

	/**
	 * Same size arithmetic as dragAction without the location, applied to the given component
	 * rather than the field of the same name; it needs ptDragFrom to be set.
	 */
	Dimension getComponentReferenceDimension(Component theComponent, Point ptDragTo) {
		Dimension dimSize = theComponent.getSize();
		int cx = 0;
		int cy = 0;
		switch (theOrientation) {
		// start from the component's current size and add the drag delta
		// along the axes the orientation resizes.
		case NORTH:
			cx = dimSize.width;
			cy = dimSize.height + (ptDragFrom.y - ptDragTo.y);
			break;
		case NORTHEAST:
			cx = dimSize.width + (ptDragTo.x - ptDragFrom.x);
			cy = dimSize.height + (ptDragFrom.y - ptDragTo.y);
			break;
		case EAST:
			cx = dimSize.width + (ptDragTo.x - ptDragFrom.x);
			cy = dimSize.height;
			break;
		case SOUTHEAST:
			cx = dimSize.width + (ptDragTo.x - ptDragFrom.x);
			cy = dimSize.height + (ptDragTo.y - ptDragFrom.y);
			break;
		case SOUTH:
			cx = dimSize.width;
			cy = dimSize.height + (ptDragTo.y - ptDragFrom.y);
			break;
		case SOUTHWEST:
			cx = dimSize.width + (ptDragFrom.x - ptDragTo.x);
			cy = dimSize.height + (ptDragTo.y - ptDragFrom.y);
			break;
		case WEST:
			cx = dimSize.width + (ptDragFrom.x - ptDragTo.x);
			cy = dimSize.height;
			break;
		case NORTHWEST:
			cx = dimSize.width + (ptDragFrom.x - ptDragTo.x);
			cy = dimSize.height + (ptDragFrom.y - ptDragTo.y);
			break;
		}
		return new Dimension(cx, cy);
	}

	/**
	 * Builds the probe point in parent coordinates: the handle's offset from the parent on screen
	 * plus the drag offset on the moving axes, clamped one pixel inside the component's opposite
	 * edge. Both screen lookups need the handle and the parent to be showing.
	 */
	Point getDragTestReferencePoint(Point ptDragTo) {
		Point ptSizeBoxScreenLocation = getLocationOnScreen();
		Point ptParentScreenLocation = theComponent.getParent().getLocationOnScreen();
		Point ptLocation = theComponent.getLocation();
		Dimension dimSize = theComponent.getSize();

		// Screen positions are subtracted so the handle's spot is expressed in the parent's
		// coordinate space, the space of theComponent.getLocation.
		Point ptRelativeDragPosition = new Point(ptSizeBoxScreenLocation.x - ptParentScreenLocation.x, ptSizeBoxScreenLocation.y - ptParentScreenLocation.y);
		int x = ptRelativeDragPosition.x;
		int y = ptRelativeDragPosition.y;

		// clamp x and y so they never end up beyond the bounds of the component.
		// these are virtual borders for where the cursor is inside the component,
		// applied depending on which orientation we're testing.

		int top_limit = ptLocation.y + 1;
		int bottom_limit = ptLocation.y + dimSize.height - 1;
		int left_limit = ptLocation.x + 1;
		int right_limit = ptLocation.x + dimSize.width - 1;
		// For example, with the component at x = 10 and width 100, an east handle at 110 dragged
		// by -120 gives -10, which is clamped up to the left limit of 11.
		switch (theOrientation) {
		case NORTH:
			y += ptDragTo.y;
			if (y > bottom_limit) {
				y = bottom_limit;
			}
			break;
		case NORTHEAST:
			y += ptDragTo.y;
			x += ptDragTo.x;
			if (y > bottom_limit) {
				y = bottom_limit;
			}
			if (x < left_limit) {
				x = left_limit;
			}
			break;
		case EAST:
			x += ptDragTo.x;
			if (x < left_limit) {
				x = left_limit;
			}
			break;
		case SOUTHEAST:
			y += ptDragTo.y;
			x += ptDragTo.x;
			if (x < left_limit) {
				x = left_limit;
			}
			if (y < top_limit) {
				y = top_limit;
			}
			break;
		case SOUTH:
			y += ptDragTo.y;
			if (y < top_limit) {
				y = top_limit;
			}
			break;
		case SOUTHWEST:
			y += ptDragTo.y;
			x += ptDragTo.x;
			if (x > right_limit) {
				x = right_limit;
			}
			if (y < top_limit) {
				y = top_limit;
			}
			break;
		case WEST:
			x += ptDragTo.x;
			if (x > right_limit) {
				x = right_limit;
			}
			break;
		case NORTHWEST:
			y += ptDragTo.y;
			x += ptDragTo.x;
			if (y > bottom_limit) {
				y = bottom_limit;
			}
			if (x > right_limit) {
				x = right_limit;
			}
			break;
		}
		return new Point(x, y);
	}

	/**
	 * Like getDragTestReferencePoint, but moves the matching edges of the component's bounds to
	 * the clamped point. It then converts the result to universal units.
	 */
	Rectangle getDragTestReferenceRectangle(Point ptDragTo) {
		Point ptSizeBoxScreenLocation = getLocationOnScreen();
		Point ptParentScreenLocation = theComponent.getParent().getLocationOnScreen();
		Point ptLocation = theComponent.getLocation();
		Dimension dimSize = theComponent.getSize();

		Point ptRelativeDragPosition = new Point(ptSizeBoxScreenLocation.x - ptParentScreenLocation.x, ptSizeBoxScreenLocation.y - ptParentScreenLocation.y);
		int x = ptRelativeDragPosition.x;
		int y = ptRelativeDragPosition.y;
		int top = ptLocation.y;
		int left = ptLocation.x;
		int right = ptLocation.x + dimSize.width;
		int bottom = ptLocation.y + dimSize.height;

		// clamp x and y so they never end up beyond the bounds of the component.
		// these are virtual borders for where the cursor is inside the component,
		// applied depending on which orientation we're testing.
		int top_limit = ptLocation.y + 1;
		int bottom_limit = ptLocation.y + dimSize.height - 1;
		int left_limit = ptLocation.x + 1;
		int right_limit = ptLocation.x + dimSize.width - 1;
		// Only the edges the orientation moves take the clamped point; for example NORTH replaces
		// only top, and left, right and bottom keep the current bounds.
		switch (theOrientation) {
		case NORTH:
			y += ptDragTo.y;
			if (y > bottom_limit) {
				y = bottom_limit;
			}
			top = y;
			break;
		case NORTHEAST:
			y += ptDragTo.y;
			x += ptDragTo.x;
			if (y > bottom_limit) {
				y = bottom_limit;
			}
			if (x < left_limit) {
				x = left_limit;
			}
			top = y;
			right = x;
			break;
		case EAST:
			x += ptDragTo.x;
			if (x < left_limit) {
				x = left_limit;
			}
			right = x;
			break;
		case SOUTHEAST:
			y += ptDragTo.y;
			x += ptDragTo.x;
			if (x < left_limit) {
				x = left_limit;
			}
			if (y < top_limit) {
				y = top_limit;
			}
			right = x;
			bottom = y;
			break;
		case SOUTH:
			y += ptDragTo.y;
			if (y < top_limit) {
				y = top_limit;
			}
			bottom = y;
			break;
		case SOUTHWEST:
			y += ptDragTo.y;
			x += ptDragTo.x;
			if (x > right_limit) {
				x = right_limit;
			}
			if (y < top_limit) {
				y = top_limit;
			}
			bottom = y;
			left = x;
			break;
		case WEST:
			x += ptDragTo.x;
			if (x > right_limit) {
				x = right_limit;
			}
			left = x;
			break;
		case NORTHWEST:
			y += ptDragTo.y;
			x += ptDragTo.x;
			if (y > bottom_limit) {
				y = bottom_limit;
			}
			if (x > right_limit) {
				x = right_limit;
			}
			left = x;
			top = y;
			break;
		}
		// now convert the visual edges into universal coordinates.
		left = ((UIAVFireDisplayObject) theComponent).convertHorizontalVisualToUniversal(left);
		top = ((UIAVFireDisplayObject) theComponent).convertVerticalVisualToUniversal(top);
		right = ((UIAVFireDisplayObject) theComponent).convertHorizontalVisualToUniversal(right);
		bottom = ((UIAVFireDisplayObject) theComponent).convertVerticalVisualToUniversal(bottom);
		// The +1 makes the width and height inclusive of both edges.
		return new Rectangle(left, top, right - left + 1, bottom - top + 1);
	}
}
