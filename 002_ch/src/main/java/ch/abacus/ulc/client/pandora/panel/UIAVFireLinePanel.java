package ch.abacus.ulc.client.pandora.panel;

import ch.abacus.ulc.client.IValidationSourceCheck;
import ch.abacus.ulc.client.pandora.UIAFireProjectRegistryEntry;
import ch.abacus.ulc.client.pandora.UIAVFireDisplayObjectList;
import ch.abacus.ulc.client.pandora.base.UIAVFireDisplayObject;
import ch.abacus.ulc.client.pandora.comm.UIAClientMiscDataRepository;
import ch.abacus.ulc.client.pandora.control.UIAFireReportView;
import ch.abacus.ulc.client.pandora.control.UIAVFireReportView;
import ch.abacus.ulc.client.pandora.events.FireAlignerChangedEvent;
import ch.abacus.ulc.client.pandora.events.listeners.UIAVFireFieldContainerAlignerChangeListener;
import ch.abacus.ulc.client.pandora.focus.UIAVFireFocusCaret;
import ch.abacus.ulc.client.pandora.listener.UIAVFireLineMouseListener;
import ch.abacus.ulc.client.pandora.listener.UIAVFireLineMouseMotionListener;
import ch.abacus.ulc.client.pandora.misc.UIAFireObject;
import ch.abacus.ulc.shared.IUASDisableAutoScroll;
import ch.abacus.ulc.shared.pandora.misc.ULCFireColorConstants;

import com.ulcjava.base.client.UIComponent;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;

import javax.swing.border.EmptyBorder;

/**
 * Inside a line container the bounds and location overrides keep the line at x 0 and y of at least
 * 1.
 */
@SuppressWarnings("serial")
/**
 * This display element represents a Report Line
 *  <b>Section>Line>Fields</b>
*/

public class UIAVFireLinePanel extends UIAVFireContainerPanel implements
		IUASDisableAutoScroll, IValidationSourceCheck {
	/**
	 * Cleared only inside pushFieldsRightOnEditorInput and reset only by setupEditorPushing.
	 */
	private boolean okToPush = true;

	public UIAVFireLinePanel(UIAFireObject pane) {
		super(pane);
		setBorder(new EmptyBorder(0, 0, 0, 0));
	}

	/**
	 * Height needed by this line's field panels. Pass null to consider every child, or the field
	 * being moved so it is left out.
	 */
	public int getFieldHeight(UIAVFireFieldPanel fieldToIgnore) {

		Component[] components = getComponents();
		int biggest_field_cy = 0;
		int biggest_field_cy_if_all_can_shrink = 0; // needed for metal if all
													// fields are compressed

		for (Component component : components) {
			if (fieldToIgnore != null) {
				if (component.equals(fieldToIgnore)) { // this field is about to
														// be moved. It will be
														// re-positioned. Also
														// it may grow (when
														// dropped on origin
														// line) Therefore we
														// ignore it when
														// computing the size
														// of the line.
					continue;
				}
			}
			
			if (component instanceof UIAVFireDisplayObject) {
				int y = 0;
				int iSpaceNeeded = 0;
				int cy = 0;
				UIAVFireDisplayObject testObject = (UIAVFireDisplayObject) component;
				y = testObject.getLocation().y;
				cy = testObject.getSize().height;

				if (testObject instanceof UIAVFireFieldPanel) {
					UIAVFireFieldPanel testField = (UIAVFireFieldPanel) testObject;

					// For these types the field's y is added, so the line reaches the field's
					// bottom edge: y 5 and height 40 need 45.
					if (testField.getFieldType() == 4
							|| testField.getFieldType() == 3) { // other-layout
																// field or
																// labeled
																// other-layout
																// field

						// it is expected that the container with the other
						// layout data shall be the
						// highest field (shadow border extends beyond cy of
						// panel)
						// we want to craft the height of the line to
						// accommdate the
						// height of this field
						cy = cy + y;
					}

					iSpaceNeeded = cy;
					// Only field panels count. Height is taken from a field only if it has
					// children or grows vertically, but its min or max height is still applied.
					if (iSpaceNeeded > biggest_field_cy) { // -- size this field
															// up to
															// accommodate the
															// line

						if (testObject.getComponentCount() > 0 || testField.isVGrow()) {
							biggest_field_cy = iSpaceNeeded;
						}
						
						long minSize = testField.getMinimumHeight();
						long maxSize = testField.getMaximumHeight();
						// Maximum heights apply in max-lines-height state, otherwise minimum
						// heights.
						if (getPane().isMaxLinesHeightDisplayState()) {
							if (maxSize > biggest_field_cy) {
								biggest_field_cy = (int) maxSize;
							}
						} else {
							if (minSize > biggest_field_cy) {
								biggest_field_cy = (int) minSize;
							}
						}
						// Holds the last need that beat the running height. It is used only when
						// no field set a height.
						biggest_field_cy_if_all_can_shrink = iSpaceNeeded;
					} // End this object needs to make the field bigger.
				} // End Is this object a field?
			} // End is this object a visual object
		} // end for
		if (biggest_field_cy == 0) {

			if (biggest_field_cy_if_all_can_shrink != 0) {
				biggest_field_cy = biggest_field_cy_if_all_can_shrink; // Ok,
																		// all
																		// are
																		// +0
			} else {
				// no height found: use a default height scaled by the zoom

				biggest_field_cy = 12;
				// Worked numbers: zoom 1000 gives 12, 1500 gives 18, 1100 gives 13 (integer
				// division truncates).
				biggest_field_cy = getClientDataBank().getZoomed()
						* biggest_field_cy / 1000;
			}
		}
		return biggest_field_cy;

	}

	/**
	 * The caret is placed only where xEvt falls outside every non-caret child's horizontal span. y
	 * is not tested. The caret is skipped so it cannot block itself.
	 */
	public void enableInput(int xEvt, int yEvt) {

		// make sure we are really in open space:
		Component[] comps = getComponents();
		boolean bLegal = true; // presume we are allowed
		for (Component comp : comps) {

			if (!(comp instanceof UIAVFireFocusCaret)) {
				Point ptCompLocation = comp.getLocation();
				Dimension dimCompSize = comp.getSize();
				if (xEvt >= ptCompLocation.x) {
					if (xEvt < ptCompLocation.x + dimCompSize.width) {
						bLegal = false; // too bad
						break;
					}
				}
			}
		}
		if (bLegal) {
			UIAVFireReportView reportView = getReportDisplayerVisualObject();
			UIAFireReportView reportViewPane = (UIAFireReportView) reportView.getPane();
			reportViewPane.getDesigner().setFloaterText("");

			reportViewPane.setCaretPosition (getPane(), xEvt, yEvt);
			reportView.getFireCaret().place(this, xEvt, yEvt);
			getPane().setEnabled(true);
		}
	}

	public UIAVFireDisplayObjectList sortChildren() // sort elements in
													// horizontal
	// order from left to right
	{

		// A new list is built from the current children on every call.
		Component[] components = getComponents();
		UIAVFireDisplayObjectList sortedFields = new UIAVFireDisplayObjectList(
				components);

		return sortedFields;

	}

	private UIAVFireDisplayObject getNextField(UIAVFireDisplayObject field,
			ArrayList<UIAVFireDisplayObject> sortedFields) {
		// Returns the first entry strictly right of field; entries sharing its x are skipped.
		for (UIAVFireDisplayObject testField:sortedFields) {

			if (testField.getLocation().x > field.getLocation().x) {
				return testField;
			}
		}
		return null;
	}

	/**
	 * Null when field is missing or last.
	 */
	public UIAVFireDisplayObject getNext       (UIAVFireDisplayObject field,
												ArrayList<UIAVFireDisplayObject> sortedFields) {
		boolean bMatchFound = false;
		UIAVFireDisplayObject retval = null;
		for (UIAVFireDisplayObject test:sortedFields) {
			if (bMatchFound) {
				return test;
			}
			if (test.equals(field)) {
				bMatchFound = true;
			}
		}
		return null;
	}

	/**
	 * Null when field is missing or first.
	 */
	public UIAVFireDisplayObject getPrevious   (UIAVFireDisplayObject field,
												ArrayList<UIAVFireDisplayObject> sortedFields) {

		UIAVFireDisplayObject retval = null;
		for (UIAVFireDisplayObject test:sortedFields) {
			if (test.equals(field)) {
				return retval;
			}
			retval = test;
		}
		return null;
	}

	public void setupEditorPushing() {
		okToPush = true;
	}

	public boolean isOKToPush() {
		return okToPush;
	}

	/**
	 * Moves fieldWeMustPush right by amount, recursively pushing each right neighbour by its
	 * overlap. Null target returns false. A non-positive amount returns true and moves nothing.
	 * With bReallyPush false nothing moves, but okToPush can still be cleared.
	 */
	public boolean pushFieldsRightOnEditorInput(
												UIAVFireDisplayObject fieldThatIsChanging, // passed so
																							// we can find it in
																							// the
																							// list
																							// (or not, in the
																							// case of drop
																							// fields)
												UIAVFireDisplayObject fieldWeMustPush, // passed RECURSIVELY as
																						// each field must
																						// push its right
																						// neighbor
																						// out of their way
												int amount, // passed RECURSIVELY. 1st time this is what
															// the input box grew
												ArrayList<UIAVFireDisplayObject> sortedFields, // ordered by X
																								// coordinate
												boolean bReallyPush, // if we are just testing for out of
																		// bounds we pass false
												boolean bSkipRebuildObjectFlashesTooMuch, // avoid
																							// too
																							// much
																							// rebuilding
																							// by
																							// doing
																							// 1
																							// rebuild
																							// only
												boolean bDroppedOnRuler) { // true with dropped fields

		if (!(fieldWeMustPush != null)) {
			return false;
		}

		// 1st find the field being changed
		if (fieldThatIsChanging.equals(fieldWeMustPush)) {
			sortChildren();
		}

		if (amount <= 0) {
			return true;
		}

		if (!fieldThatIsChanging.equals(fieldWeMustPush)) { // making sure we
															// are not in the
															// first call
			if (fieldWeMustPush.getPane().hasAligner()) {
				// Aligned fields are never pushed. The flag stays false for the rest of the chain
				// until setupEditorPushing resets it.
				okToPush = false;
				return false;
			}
		}

		int testChildPhysY = fieldWeMustPush.getPane().getPhysicalLocation().y;

		UIAVFireDisplayObject nextObject = getNext(fieldWeMustPush,
				sortedFields);
		int xRightMargin = fieldWeMustPush.getPane().getRightMargin();
		int xWidth = fieldWeMustPush.getPane().getPhysicalSize().width
				+ xRightMargin;
		int xBeginningLocationOfFieldWeMustPush = fieldWeMustPush.getPane().getPhysicalLocation().x;

		if (nextObject == null) {
			if (isInLineContainer()) {
				int limit = ((UIAVFireDisplayObject) getParent()).getPane()
						.getPhysicalSize().width;

				// Only a field in a line container is bounded on the right: new x plus universal
				// width plus left margin must not pass the parent's physical width. Elsewhere the
				// last field always moves.
				if (((xBeginningLocationOfFieldWeMustPush + amount)
						+ fieldWeMustPush.getUniversalWidth() + fieldWeMustPush
						.getPane().getLeftMargin()) > limit) {
					okToPush = false;
					return false;
				}
				if (bReallyPush) {
					fieldWeMustPush.getPane().setPhysicalLocation(
							xBeginningLocationOfFieldWeMustPush + amount,
							testChildPhysY);
					fieldWeMustPush
							.getPane()
							.updateVisualLocationsFromPhysicalLocations(
									isGrandParentSection(),
									xBeginningLocationOfFieldWeMustPush
											+ amount, testChildPhysY);
				}
				return true;
			} else {
				if (bReallyPush) {
					fieldWeMustPush.getPane().setPhysicalLocation(
							xBeginningLocationOfFieldWeMustPush + amount,
							testChildPhysY);
					fieldWeMustPush
							.getPane()
							.updateVisualLocationsFromPhysicalLocations(
									isGrandParentSection(),
									xBeginningLocationOfFieldWeMustPush
											+ amount, testChildPhysY);
				}
				return true;
			}
		} // fall through if we have additional fields in the lane
			// Just compute whether we are have a fit (continue curent row)
		int xFieldPushedWillBeginHere = fieldWeMustPush.getPane()
				.getPhysicalLocation().x + amount;
		int xLastNeededByFieldPushed = xFieldPushedWillBeginHere + xWidth;

		int xFirstTakenByNextObject = nextObject.getPane()
				.getPhysicalLocation().x;

		int xNextObjectLeftPad = nextObject.getPane().getLeftMargin();
		xFirstTakenByNextObject = xFirstTakenByNextObject - xNextObjectLeftPad;
		// now the space available (if there is positive equalities in both
		// ends,works out this way too):

		int iSpaceBetweenFields = xFirstTakenByNextObject
				- xLastNeededByFieldPushed;
		// Zero space is not a fit here. It recurses with amount 0, which returns true at once, so
		// the field still moves. Example: field x 1000, width 2000, right margin 100, amount 500
		// ends at 3600. A neighbour at 3800 with left margin 100 starts at 3700, leaving 100, so
		// only this field moves.
		if (iSpaceBetweenFields > 0) {
			if (bReallyPush) {
				fieldWeMustPush.getPane().setPhysicalLocation(
						xFieldPushedWillBeginHere, testChildPhysY);
				fieldWeMustPush.getPane().updateVisualLocationsFromPhysicalLocations(
								isGrandParentSection(),
								( xBeginningLocationOfFieldWeMustPush + amount ), testChildPhysY);

			}
			return true;
		}

		// The recursion passes fieldWeMustPush as the changing field, so the aligner check applies
		// to nextObject. The overlap (-iSpaceBetweenFields) becomes the next push amount. Deeper
		// calls pass true for the rebuild flag, so only the outermost call can rebuild.
		boolean bTest = pushFieldsRightOnEditorInput(fieldWeMustPush,
				nextObject, -iSpaceBetweenFields, sortedFields, bReallyPush,
				true, bDroppedOnRuler);

		// This did not fit. Let us go back to where we were

		if (bTest) {
			if (bReallyPush) {
				fieldWeMustPush.getPane().setPhysicalLocation(
						xFieldPushedWillBeginHere, testChildPhysY);
				fieldWeMustPush.getPane().updateVisualLocationsFromPhysicalLocations(
								isGrandParentSection(),
								(xBeginningLocationOfFieldWeMustPush + amount), testChildPhysY);

			}

		} else {
			// On failure the field moves only as far as fits: xFieldPushedWillBeginHere +
			// iSpaceBetweenFields equals the neighbour's reserved left edge minus xWidth. Nothing
			// moves once an aligned neighbour has cleared okToPush.
			if (bReallyPush && isOKToPush()) {
				fieldWeMustPush.getPane().setPhysicalLocation(
						( xFieldPushedWillBeginHere + iSpaceBetweenFields ), testChildPhysY);
				fieldWeMustPush.getPane().updateVisualLocationsFromPhysicalLocations(
								isGrandParentSection(),
								(xBeginningLocationOfFieldWeMustPush + amount), testChildPhysY);
				if (!bSkipRebuildObjectFlashesTooMuch) {
					fieldWeMustPush.getPane().rebuildObject(false);
				}
			}
		}

		return bTest;
	}

	/**
	 * Same fit test as pushFieldsRightOnEditorInput, but overlap is passed to
	 * nextObject.pushRight. On failure this field ends flush against the neighbour's reserved
	 * edge.
	 */
	public boolean pushRightSizebox(UIAVFireDisplayObject insertedChild,
			UIAVFireDisplayObject testChild, int amount,
			UIAVFireDisplayObjectList sortedFields) { // ordered by X coordinate

		if (!(testChild != null)) {
			return false;
		}

		if (insertedChild.equals(testChild)) {
			sortChildren();
		}

		if (amount <= 0) {
			return true;
		}

		if (!insertedChild.equals(testChild)) {
			if (testChild.getPane().hasAligner()) {
				return false;
			}
		}

		int testChildPhysY = testChild.getPane().getPhysicalLocation().y;
		UIAVFireDisplayObject nextObject = sortedFields.getNext(testChild);
		int xRightMargin = testChild.getPane().getRightMargin();
		int xWidth = testChild.getPane().getPhysicalSize().width + xRightMargin;
		int xLocation = testChild.getPane().getPhysicalLocation().x;
		if (nextObject == null) {

			testChild.getPane().setPhysicalLocation(xLocation + amount,
					testChildPhysY);
			testChild.getPane().refreshObject();
			return true; // nothing to interfere with this shift
		}
		// fall through if we have additional fields in the lane

		// Just compute whether we are have a fit (continue curent row)
		int xNextFieldBeg = testChild.getPane().getPhysicalLocation().x
				+ amount;
		int xLastNeeded = xNextFieldBeg + xWidth;

		int xFirstTaken = nextObject.getPane().getPhysicalLocation().x;

		int xNextObjectLeftPad = nextObject.getPane().getLeftMargin();
		xFirstTaken = xFirstTaken - xNextObjectLeftPad;
		// now the space available (if there is positive equalities in both
		// ends,works out this way too):

		int iSpace = xFirstTaken - xLastNeeded;
		if (iSpace > 0) {
			testChild.getPane()
					.setPhysicalLocation(xLocation + amount, testChildPhysY);
			testChild.getPane().refreshObject();

			return true;
		}

		UIAFireObject.setDebugName(testChild.getPane().getName());
		boolean bTest = nextObject.pushRight(-iSpace, sortedFields);

		// This did not fit. Let us go back to where we were
		if (bTest) {
			testChild.getPane()
					.setPhysicalLocation(xLocation + amount, testChildPhysY);
			testChild.getPane().refreshObject();
		} else {
			testChild.getPane().setPhysicalLocation(
					xLocation + amount + iSpace, testChildPhysY);
			testChild.getPane().refreshObject();
		}
		return bTest;
	}

	/**
	 * Walks left to right up to the resized child. An aligned field resets the base x to its own x
	 * and clears the reserved space. Every other field reserves its left margin, and each field
	 * before the child also its minimum width and right margin. Example: no aligners, one field
	 * (min 1000, margins 100/100), child at 3000 with left margin 100: reserved 1300, result 1700.
	 * An aligned child yields 0.
	 */
	public int getMaximumDistanceToPushLeft(
			UIAVFireDisplayObject childBeingResized,
			ArrayList<UIAVFireDisplayObject> sortedFields) {
		int iSpaceToReserve = 0;
		int iBaseX = 0;
		for (UIAVFireDisplayObject field : sortedFields) {
			if (!field.getPane().hasAligner() && !field.getPane().hasWidthAligner()) {
				iSpaceToReserve += field.getPane().getLeftMargin(); // this is
				// not
				// enough:
				// needs
				// break
				// too
			} else {
				iSpaceToReserve = 0;
				iBaseX = field.getPane().getPhysicalLocation().x; // this
				// defines
				// the
				// leftmost
				// X
				// that you
				// can go
			}
			if (field.equals(childBeingResized)) {
				break;
			}
			iSpaceToReserve += field.getPane().getMinimumWidth();
			iSpaceToReserve += field.getPane().getRightMargin();

		}

		int iResizedObjectX = childBeingResized.getPane().getPhysicalLocation().x;
		int iMaximumPushLeft = iResizedObjectX - iBaseX - iSpaceToReserve;
		return iMaximumPushLeft;
	}

	public boolean pushLeftSizebox(UIAVFireDisplayObject childBeingResized,
			int amount, UIAVFireDisplayObjectList sortedFieldList) {
		// the resized component only moves to the left here.
		// Right walking control resides in SizeBoxes.
		// WE RE-BUILD THE CHILD FIELDS.
		// we return true if we can, else false
		// Note in all right-hand situation result will return true:
		// "resized object being the last, right-most, on the line"

		UIAFireObject objBeingResized = childBeingResized.getPane();
		int xResizingChildXNeeded = objBeingResized.getPhysicalLocation().x;

		ArrayList<UIAVFireDisplayObject> sortedFields = sortedFieldList
				.getList();
		int iNewPosition = xResizingChildXNeeded - amount;
		int iMaxLeftPushTo = getMaximumDistanceToPushLeft(childBeingResized,
				sortedFields);
		int i = -1;
		UIAFireObject prevField = null;
		int iPrevField = -1;
		// iPrevField ends at the index of the entry just before the child.
		for (UIAVFireDisplayObject field : sortedFields) {
			if (childBeingResized.equals(field)) {
				break;
			}
			i++;
			iPrevField = i;
		}

		if (iPrevField != -1) {
			prevField = sortedFields.get(iPrevField).getPane();
		}

		if ((prevField == null)) { // no fields to stomp over!
			// With no field to the left the child moves left and widens by amount, keeping its
			// right edge.
			childBeingResized.getPane().setPhysicalLocation(iNewPosition,
					objBeingResized.getPhysicalLocation().y);
			childBeingResized.getPane().setPhysicalSize(
					objBeingResized.getPhysicalSize().width + amount,
					objBeingResized.getPhysicalSize().height);

			childBeingResized.getPane().refreshObject();

			return true;
		}

		int prevFieldExtent = prevField.getPhysicalLocation().x
				+ prevField.getPhysicalSize().width + prevField.getRightMargin();

		if ((iNewPosition - objBeingResized.getLeftMargin()) >= prevFieldExtent) {
			childBeingResized.getPane().setPhysicalLocation(iNewPosition,
					objBeingResized.getPhysicalLocation().y);

			childBeingResized.getPane().refreshObject();

			return true;
		}

		// Growing past the computed maximum fails, and nothing is changed.
		if (iNewPosition < (xResizingChildXNeeded - iMaxLeftPushTo)) {
			return false; // more than allowed

		}

		int amountClaimed = (xResizingChildXNeeded
				- objBeingResized.getLeftMargin() - prevFieldExtent);

		if (amountClaimed < 0) {
			amountClaimed = 0;
		}

		// amountClaimed is the free gap before the child, never negative. Only the rest is taken
		// from the previous field. Example: child x 3000, left margin 100, previous extent 2700
		// gives a gap of 200. Amount 500 pushes the previous field by 300.
		Rectangle rectPrevField = prevField.pushLeft(amount - amountClaimed,
				iPrevField, sortedFields);
		prevField.setPhysicalLocation(rectPrevField.x, rectPrevField.y);
		prevField.setPhysicalSize(rectPrevField.width, rectPrevField.height);

		prevField.refreshObject();

		childBeingResized.getPane().setPhysicalLocation(iNewPosition,
				objBeingResized.getPhysicalLocation().y);

		childBeingResized.getPane().refreshObject();

		return true;
	}

	/**
	 * Sums margins and width of every field from the first whose right edge reaches childXOffset.
	 * Scanning stops at the first field with an aligner; a width aligner alone does not stop it.
	 * The inserted field's own space is subtracted rather than added.
	 */
	public int getPushableSize(UIAFireObject fieldInserted, int childXOffset,
			boolean bDropped, UIAVFireDisplayObjectList sortedChildren) {

		boolean bCheckForAligner = false;
		int areaUsed = 0;
		boolean bAlignerFound = false;
		UIAVFireDisplayObject saveField = null;
		ArrayList<UIAVFireDisplayObject> sortedFields = sortedChildren
				.getList();
		int alignerFoundAtX = 0;
		for (UIAVFireDisplayObject field : sortedFields){

			if ((field.getPane().getPhysicalLocation().x + field.getPane()
					.getPhysicalSize().width) >= childXOffset) {
				bCheckForAligner = true;
			}

			if (bCheckForAligner) {
				int space = field.getPane().getLeftMargin()
						+ field.getPane().getRightMargin()
						+ field.getPane().getPhysicalSize().width;
				if (field.getPane().hasAligner()) {
					bAlignerFound = true;
					alignerFoundAtX = field.getPane().getPhysicalLocation().x;
					break;
				} else { // global situation not set: continue to scan around
							// aligners
					if (fieldInserted.equals(field.getPane())) {
						areaUsed -= space;
					} else {
						areaUsed += space;
					}
				}
			}
			saveField = field;
		}

		int retVal = areaUsed;

		if (!bAlignerFound) {
			// this is an "unbounded" line, which during horizontal resizes
			// (other than +0)
			// will overflow the reporter.

			// Let us tell the caret this lie.
			UIAVFireDisplayObject parentContainer = (UIAVFireDisplayObject) getParent();
			int width = parentContainer.getPane().getPhysicalSize().width;

			// Under a grandparent section the line is treated as unbounded to the right.
			if (getPane().isGrandParentSection(getModel(),
					getBand(), getSection())) { // then
												// let's
												// assume
												// a
												// infinitely
												// wide
												// object
				width = Integer.MAX_VALUE;
			}

			retVal = width - childXOffset - areaUsed; // free space to the end
														// of
														// the
														// report
		} else {
			// With an aligner the result is the space left between childXOffset and the aligner's
			// x.
			int totalSpace = alignerFoundAtX - childXOffset;
			retVal = totalSpace - areaUsed; // free space up to the aligner
		}

		return retVal;
	}

	// ************************************************************************************************************************

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		// Listeners are registered lazily on first paint. If no event manager exists yet, it is
		// retried on each paint.
		if (!bInitCalled) {
			initialize();
		}

		Dimension size = getSize();

		UIAClientMiscDataRepository clientDataBank = getClientDataBank();
		boolean paintLineBorders = false;
		Color bgColor = getPane().getClrBackground();
		Point ptLocation = getLocation();
		Dimension dimParent = getParent().getSize();
		Dimension dimSize = getSize();

		Rectangle invalidRectangle = g.getClipBounds();

		// A clip 2 pixels wide or narrower returns before any background or border is painted.
		if (invalidRectangle.width <= 2) { // very thin: we are here just to
			// paint the vertical bars, so leave:
			return;
		}

		Rectangle clipRectangle = new Rectangle(0, 0, dimSize.width,
				dimSize.height);

		if (this.bDropSelected) {
			// background highlighting.
			bgColor = Color.yellow; // default

			if (clientDataBank != null) {
				bgColor = clientDataBank
						.getColor((ULCFireColorConstants.HIGHLIGHT_LINE_COLOR));
			}
		}

		if (bgColor != null) {
			// keep the fill inside the parent, as lines
			// render up to 1 pixel beyond the parent
			if ((ptLocation.x + dimSize.width) > (dimParent.width - 2)) {
				// The fill stops 2 pixels short of the parent's right edge.
				clipRectangle.width = (dimParent.width - 2 - ptLocation.x);
			}
			g.setColor(bgColor);
			g.fillRect(clipRectangle.x, clipRectangle.y, clipRectangle.width,
					clipRectangle.height);
		}

		if (clientDataBank != null) {
			paintLineBorders = clientDataBank.isPaintLineBorders();
		}

		int adjust = 0;
		if (getParent() != null && getParent().getParent() != null) {
			// A line nested in another line draws its border one pixel further left and one pixel
			// wider.
			if (getParent().getParent().getClass().equals(this.getClass())) {
				adjust = 1; // adjusting to paint nested lines
			}
		}

		if (paintLineBorders) {
			g.setColor(isSelected() ? (getSystemColor(ULCFireColorConstants.SELECTED_FIELD_BORDER_COLOR))
					: (getSystemColor(ULCFireColorConstants.UNSELECTED_FIELD_BORDER_COLOR)));

			g.drawRect(0 - adjust, 0, size.width - 1 + adjust, size.height - 1);
		}

		if (bInitCalled) {
			if (getPane().getDesigner() != null) {
				paintAlignerLines(g);
			}
		}
		
		if (getParent() instanceof UIAVFireLineContainerPanel) {
			paintAlignerHints(g);
		}
	}

	protected void paintAlignerHints(Graphics g) {
		// this code makes sense when sections are closed.
		if (    this.getLocation().y>0 ) {
			return;
		}
		
		// Now do not paint the hash marks
		if (getParent () instanceof UIAVFireSectionPanel) {
			 return;
		}
		
		
		// note only paints top-line hash marks
		if (getParent() instanceof UIAVFireLineContainerPanel) {
			UIAVFireLineContainerPanel parent = (UIAVFireLineContainerPanel)getParent();
			if (parent.getPane() != null){
				paintAligner(g, parent.getPane().getAligner());
				paintAligner(g, parent.getPane().getWidthAligner());
			}
		}
	}

	@Override
	public void addClassMouseListener() {
		setMouseListener(new UIAVFireLineMouseListener(getPane(), this));

	}

	@Override
	public void addClassMouseMotionListener() {

		setMouseMotionListener(new UIAVFireLineMouseMotionListener(getPane(),
				this));

	}

	/**
	 * False when there is no pane.
	 */
	public boolean isInLineContainer() {
		if (getPane() != null) {
			UIAFireObject model = getModel ();
			UIAFireObject band  = getBand ();
			UIAFireObject section = getSection ();
			UIAFireObject parent = getPane().getParent(model, band, section);
			if (parent.isLineContainer()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void setBounds(int x, int y, int width, int height) {
		// Inside a line container x is forced to 0 and y to at least 1.
		if (isInLineContainer()) {
			// inside a line container the line starts at x 0 and
			// y is at least 1
			if (y < 1) {
				y = 1;
			}
			x = 0;

		}

		super.setBounds(x, y, width, height);
	}

	@Override
	public void setBounds(Rectangle r) {
		if (isInLineContainer()) {
			// inside a line container the line starts at x 0 and
			// y is at least 1
			if (r.y < 1) {
				// The caller's rectangle is changed in place and keeps the clamped values.
				r.y = 1;
			}
			r.x = 0;
		}
		super.setBounds(r);
	}

	@Override
	public void setVisualLocation(int x, int y) {
		if (isInLineContainer()) {
			x = 0;
			if (y < 1) {
				y = 1;
			}

		}
		super.setVisualLocation(x, y);
	}

	@Override
	public void setVisualLocation(Point p) {

		if (isInLineContainer()) {

			// The caller's point is changed in place.
			p.x = 0;
			if (p.y < 1) {
				p.y = 1;
			}

		}
		super.setVisualLocation(p);
	}

	// the listener is needed to monitor changes to the aligners during design.
	boolean bInitCalled = false;

	public void initialize() {
		if (getEventManager() != null) {
			UIAVFireFieldContainerAlignerChangeListener changeListener = new UIAVFireFieldContainerAlignerChangeListener(
					this);
			UIAFireReportView reportView = getReportDisplayer();
			
			if (reportView != null) {
				reportView.addAlignerChangedListener(changeListener);

				UIAFireProjectRegistryEntry project = reportView.getProject();
				getEventManager().addEventListener(project,
						FireAlignerChangedEvent.class, changeListener);
			}

			// Set even when no report view exists, so registration is not retried then.
			bInitCalled = true;

		}
	}

	public boolean insertFieldOnLineAtPosition(
			UIAVFireDisplayObject field, // passed so we can find it in the
											// list (or not, in the
											// case of drop fields)
			UIAVFireDisplayObjectList sortedFields, int xInsertPoint, boolean bDropped) {

		// The field leaves the list first, so the scan does not meet it at its old place.
		sortedFields.remove(field);

		// insert field at this X
		int spaceNeeded = field.getUniversalWidth()
				+ field.getPane().getRightMargin()
				+ field.getPane().getLeftMargin();

		// involved clients: Line, LineContainer [ CreateField does too much:
		// custom edit can be done there, or it can distribute operations I
		// cannot
		// control-> bad idea]
		int unusedSpace = getPushableSize(field.getPane(), xInsertPoint,
				bDropped, sortedFields);

		if (unusedSpace < spaceNeeded) {

			// do a verification on whether we are long enough to accommodate
			// our font:
			if (unusedSpace < (5000 + field.getPane().getLeftMargin() + field
					.getPane().getRightMargin())) {
				return false;
			}

			if (bDropped) {
				// modify it here if it is a draggedfield so we can properly
				// check if it fits in the line

				field.getPane().getPhysicalSize().width = unusedSpace
						- field.getPane().getLeftMargin()
						- field.getPane().getRightMargin();
				// set size of FireElement
				int newDragPanelWidth = field.getPane()
						.convertHorizontalUniversalToVisual(
								field.getPane().getPhysicalSize().width);
				// set size of visual element
				Dimension dimField = field.getSize();
				// The same visual width goes to the field and its drag panel so both match the
				// narrowed physical width.
				dimField.width = newDragPanelWidth;
				field.setSize(dimField);
				// set size of draggable panel
				dimField = field.getPane().getDragPanel().getSize();
				dimField.width = newDragPanelWidth;
				field.getPane().getDragPanel().setSize(dimField);

			}
		}

		// If we got here, we must find a place for this field in the list;
		// here's the deal:
		// scan the line from left to right
		// the rule of the road states that you can position the field AFTER an
		// existing column if
		// 1. you have enough space there to accommodate its size
		// 2. if you get to a field whose left boundary is beyond your
		// requirement
		// 3. if a field is aligner,, the list scanning stops
		// here is an example (there is room between "C" and "G"):
		// A B C D E F G H-----------I
		// A B C D E F G H Xinception I

		if (bDropped) {
			// Siblings at or right of the insert point cascade right until a gap absorbs them or
			// an aligned field stops the scan. Example: width 2000, right margin 100, insert at
			// 1000 gives pos 3100. A sibling at 3000 with left margin 100 moves to 3200.
			int push = field.getPane().getPhysicalSize().width
					+ field.getPane().getRightMargin();
			int pos = xInsertPoint + push;

			boolean isSectionGrandfather = getPane().isDefaultGrandParentSection();
			
			for (UIAVFireDisplayObject sibling : sortedFields.getList()) {
				if (sibling.getPane().getPhysicalLocation().x >= xInsertPoint) {
					if (sibling.getPane().hasAligner()) {
						break;
					}

					pos += sibling.getPane().getLeftMargin();
					int testX = sibling.getPane().getPhysicalLocation().x;
					if (testX > pos) {
						break;
					}
					sibling.getPane().setX(pos);
					pos += (sibling.getPane().getWidth() + sibling.getPane().getRightMargin());
					
					if (!isSectionGrandfather) { // then the field cannot go outside the line:
						if (pos > getPane().getParent(sibling.getModel(), sibling.getBand(), sibling.getSection()).getPhysicalSize().width) {
							return true;
						}
					}
				}
			}

		}
		return true;
	}

	/**
	 * Works from the rightmost field leftwards. Each field moves left by at most the gap before
	 * it, the first gap measured from leftBorder, until amountToSqueeze is used up.
	 */
	public void squeezeLeft(int leftBorder,
								ArrayList<UIAVFireDisplayObject> fieldsWeFormat,
								int amountToSqueeze) {
		int fieldCount = fieldsWeFormat.size();
		for (int i = fieldCount-1; i >= 0; i--) {
			UIAVFireDisplayObject thisField = fieldsWeFormat.get(i);
			int currentFieldBegins = thisField.getPane().getPhysicalLocation().x
					- thisField.getPane().getLeftMargin();
			int prevFieldEnds = leftBorder;
			if (i > 0) {
				UIAVFireDisplayObject prevField = fieldsWeFormat
						.get(i - 1);
				prevFieldEnds = prevField.getPane().getPhysicalLocation().x
						+ prevField.getPane().getPhysicalSize().width
						+ prevField.getPane().getRightMargin();
			}

			int gapSpace = currentFieldBegins - prevFieldEnds;
			Point ptThisFieldLocation = thisField.getPane()
					.getPhysicalLocation();

			if (gapSpace > amountToSqueeze) { // OK, all squeezed
												// here
				int newX = ptThisFieldLocation.x - amountToSqueeze;
				thisField.getPane().setPhysicalLocation(newX,
						ptThisFieldLocation.y);

				thisField.getPane().refreshObject();

				break;

			}

			// Not OK, do all of this gap here and continue left
			int newX = ptThisFieldLocation.x - gapSpace;
			thisField.getPane().setPhysicalLocation(newX,
					ptThisFieldLocation.y);
			amountToSqueeze -= gapSpace;

			thisField.getPane().refreshObject();

		}

	}

	/**
	 * Sum of all gaps, including the one after leftBorder. Example: leftBorder 0, A at 200 (lm
	 * 100, width 1000, rm 100), B at 1600 (lm 100): gaps 100 + 200 = 300.
	 */
	public int getAmountWeCanSqueeze(int leftBorder,
							ArrayList<UIAVFireDisplayObject> fieldsWeFormat) {

		int spaceAvailable = 0;
		int fieldCount = fieldsWeFormat.size();

		for (int i = fieldCount-1; i >= 0; i--) {
			UIAVFireDisplayObject thisField = fieldsWeFormat
					.get(i);
			int currentFieldBegins = thisField.getPane().getPhysicalLocation().x
					- thisField.getPane().getLeftMargin();
			int prevFieldEnds = leftBorder;
			if (i > 0) {
				UIAVFireDisplayObject prevField = fieldsWeFormat
						.get(i - 1);
				prevFieldEnds = prevField.getPane().getPhysicalLocation().x
						+ prevField.getPane().getPhysicalSize().width
						+ prevField.getPane().getRightMargin();
			}

			spaceAvailable += (currentFieldBegins - prevFieldEnds);

		}
		return spaceAvailable;

	}

	public int getTotalAmountWeCanSqueeze(
												int leftBorder,
												ArrayList<UIAVFireDisplayObject> fieldsWeFormat) {

		int spaceAvailable = 0;
		int fieldCount = fieldsWeFormat.size();

		for (int i = fieldCount-1; i >= 0; i--) {
			UIAVFireDisplayObject thisField = fieldsWeFormat
					.get(i);
			int currentFieldBegins = thisField.getPane().getPhysicalLocation().x
					- thisField.getPane().getLeftMargin();
			int prevFieldEnds = leftBorder;
			if (i > 0) {
				UIAVFireDisplayObject prevField = fieldsWeFormat
						.get(i - 1);
				prevFieldEnds = prevField.getPane().getPhysicalLocation().x
						+ prevField.getPane().getPhysicalSize().width
						+ prevField.getPane().getRightMargin();
			}

			spaceAvailable += (currentFieldBegins - prevFieldEnds);

			// Width above 5000 also counts as squeezable.
			if (thisField.getPane().getPhysicalSize().width > 5000) {
				spaceAvailable += (thisField.getPane().getPhysicalSize().width - 5000);
			}
		}
		return spaceAvailable;

	}

	public boolean layoutFieldsUpTo(int xEndPoint,
			UIAVFireDisplayObjectList sortedFields,
			UIAFireObject resizingPane) {

		int adjustedEndPoint = xEndPoint - resizingPane.getLeftMargin();

		ArrayList<UIAVFireDisplayObject> fieldList = sortedFields.getList();

		// This method is very close to getPushableSpace
		// Behavior: from first non-aligned fiel to the field with a property of
		// iEndPoint order, extend fields if space is available,
		// or crunch them if not

		// reset fieldsWeFormat when passing an aligned field
		ArrayList<UIAVFireDisplayObject> fieldsWeFormat = new ArrayList<UIAVFireDisplayObject>(
				0);
		int leftBorder = 0;

		// Only fields starting left of the end point count. Each aligned field restarts the list
		// and moves leftBorder to its right extent, so just the unaligned run after the last
		// aligned field is formatted.
		for (UIAVFireDisplayObject field : fieldList){

			Point ptPhysicalLocation = field.getPane().getPhysicalLocation();

			if (ptPhysicalLocation.x < adjustedEndPoint) {
				if (!field.getPane().hasAligner()
						&& !field.getPane().hasWidthAligner()) { // simple
																		// linear
																		// situation:
																		// just
																		// add
																		// to
																		// the
																		// list
																		// until
																		// we
																		// cross
																		// the
																		// boundary
					fieldsWeFormat.add(field);
				} else {
					leftBorder = field.getPane().getPhysicalLocation().x
							+ field.getPane().getPhysicalSize().width
							+ field.getPane().getRightMargin();

					fieldsWeFormat = new ArrayList<UIAVFireDisplayObject>(
							0);
				}
			}
		}

		int fieldCount = fieldsWeFormat.size();

		if (fieldCount > 0) {

			UIAFireObject lastField = fieldsWeFormat.get(fieldCount - 1).getPane();
			int oldExtent = lastField.getPhysicalLocation().x
					+ lastField.getPhysicalSize().width+ lastField.getRightMargin();
			// Example: last extent 9000, adjusted end 8000, so 1000 must go. Gaps of 300 are
			// closed first, leaving 700 for width shrinking.
			int needToSqueeze = oldExtent - adjustedEndPoint;
			if (needToSqueeze > 0) {
				int spaceAvailable = getAmountWeCanSqueeze(leftBorder,fieldsWeFormat);
				
				if (spaceAvailable < needToSqueeze) { // squeeze it (do what we
														// can locally)
					squeezeLeft(leftBorder, fieldsWeFormat,needToSqueeze);
					// squeezeLeft runs before the total is measured, so the gaps it closed are
					// mostly gone and the total is mostly width above 5000.
					needToSqueeze -= spaceAvailable;

					int totalSpaceAvailable = getTotalAmountWeCanSqueeze(leftBorder,fieldsWeFormat);// determine
																									// whether
																									// we
																									// fit
																									// past
																									// aligner
																									//
					if (totalSpaceAvailable >= needToSqueeze) { // we have space
																// now take it
																// away from
																// each field

						for (int i = fieldCount-1; i >= 0; i--) {
							UIAVFireDisplayObject thisField = fieldsWeFormat
									.get(i);
							Point ptThisField = thisField.getPane()
									.getPhysicalLocation();
							Dimension dimThisField = thisField.getPane()
									.getPhysicalSize();
							int fieldSpaceWeCanSqueeze = dimThisField.width - 5000;

							if (fieldSpaceWeCanSqueeze > 0) { // a candidate to
																// squeeze

								if (needToSqueeze < fieldSpaceWeCanSqueeze) { // finish
																				// here
									thisField
											.getPane()
											.setPhysicalSize(
													5000 + fieldSpaceWeCanSqueeze
															- needToSqueeze,
													dimThisField.height);
									needToSqueeze = 0;
									break;

								} else { // squeeze
									// it to
									// min,
									// continue
									// to
									// crush
									// in
									// more
									// fields,
									// as
									// needed
									thisField.getPane().setPhysicalSize(5000,
											dimThisField.height);
									needToSqueeze = needToSqueeze
											- fieldSpaceWeCanSqueeze;
								}
								thisField.getPane().refreshObject();

							} // end: "a candidate to squeeze"

						} // end loop to much member

						if (needToSqueeze > 0) {
							return false;
						} else {
							return true;
						}

					} else {
						// not enough space to squeeze
						return false;
					}

				} else {// enough gap space: squeeze
						// everything
						// to the left
						squeezeLeft(leftBorder, fieldsWeFormat,needToSqueeze);
				}
			}

			return true;
		}

		// we only get here if fieldCount =0
		if (xEndPoint > leftBorder) {
			return true;
		}
		return false;

	}

	/**
	 * Sums gaps from xStartPosition across fields at or right of beginFormatPosition. The gap
	 * before the first aligned field counts, then the scan stops. With no aligner it adds room to
	 * the parent's width, or to Integer.MAX_VALUE under a grandparent section.
	 */
	public int getPushableSpace(int xStartPosition,
			ArrayList<UIAVFireDisplayObject> fieldList, int beginFormatPosition) {

		// Objects: (pane)
		// expressed in fully open space . It is given that the next following
		// object is the inserted object, since we insert only objects to the
		// right...
		// - this way there is no square to worry about: only horizontal
		// distances
		// => they will be
		// "inserted" where they belong by the inbound right-growing box a
		// la: "sort on X"
		int xExtentCurrent = xStartPosition;
		int totalSpace = 0;

		boolean foundAligner = false;
		for (UIAVFireDisplayObject field : fieldList) {

			Point ptPhysicalLocation = field.getPane().getPhysicalLocation();

			if (ptPhysicalLocation.x < beginFormatPosition) { // the first field
																	// is
																	// always to
																	// the left
																	// of the
																	// others
																	// (zoom):
																	// this code
																	// will
																	// terminate
																	// proper.
				continue;
			}
			int xLeftFieldMargin = field.getPane().getLeftMargin();

			int leftReserved = ptPhysicalLocation.x - xLeftFieldMargin;

			totalSpace += (leftReserved - xExtentCurrent);

			if (field.getPane().hasAligner()
					|| field.getPane().hasWidthAligner()) {
				foundAligner = true;
				break;
			}

			xExtentCurrent = (ptPhysicalLocation.x
					+ field.getPane().getPhysicalSize().width + field.getPane()
					.getRightMargin());
		}

		if (foundAligner) {
			// never mind how much we grow down the page (scrollable)
			return totalSpace; // we are finished
		}

		int limit = Integer.MAX_VALUE;// this is the state if
										// there is no aligner
		UIAFireObject lineObject = getPane();
		if (!lineObject.isGrandParentSection(getModel(), getBand(), getSection())) {
			limit = ((UIAVFireDisplayObject) getParent()).getPane().getFireSize().width;
		}
		return (totalSpace + limit - xExtentCurrent);
	}

	/**
	 * Like getPushableSpace, but also counts width above 5000 before the aligner. With no aligner
	 * the space is Integer.MAX_VALUE.
	 */
	public int getTotalSpaceAvailable(int xStartPosition,
			ArrayList<UIAVFireDisplayObject> fieldList, int beginFormatPosition) {

		// Objects: (pane)
		// expressed in fully open space . It is given that the next following
		// object is the inserted object, since we insert only objects to the
		// right...
		// - this way there is no square to worry about: only horizontal
		int xExtentCurrent = xStartPosition;
		int totalSpace = 0;
		int spaceInCompressibleFields = 0;

		boolean foundAligner = false;
		for (UIAVFireDisplayObject field : fieldList) {

			Point ptPhysicalLocation = field.getPane().getPhysicalLocation();

			if (ptPhysicalLocation.x < beginFormatPosition) { // the first field
																	// is
																	// always to
																	// the left
																	// of the
																	// others
																	// (zoom):
																	// this code
																	// will
																	// terminate
																	// proper.
				continue;
			}
			int xLeftFieldMargin = field.getPane().getLeftMargin();

			int leftReserved = ptPhysicalLocation.x - xLeftFieldMargin;

			totalSpace += (leftReserved - xExtentCurrent);

			if (field.getPane().hasAligner()
					|| field.getPane().hasWidthAligner()) {
				foundAligner = true;
				break;
			}

			xExtentCurrent = (ptPhysicalLocation.x
					+ field.getPane().getPhysicalSize().width + field.getPane()
					.getRightMargin());
			if (field.getPane().getPhysicalSize().width > 5000) {
				spaceInCompressibleFields += (field.getPane().getPhysicalSize().width - 5000);

			}
		}
		if (foundAligner) {
			// never mind how much we grow down the page (scrollable)
			return totalSpace + spaceInCompressibleFields; // we are finished
		}
		return Integer.MAX_VALUE;
	}

	/**
	 * Shrinks fields left to right, none below 5000, and shifts each right by what it lost so its
	 * right edge stays put. Example: width 6000, need 1500: it becomes 5000 at x + 1000, and 500
	 * is still needed.
	 */
	public void makeSpaceAvailable(ArrayList<UIAVFireDisplayObject> fieldList,
			int beginFormatPosition, int spaceNeeded) {

		for (UIAVFireDisplayObject field:fieldList) {

			Point ptPhysicalLocation = field.getPane().getPhysicalLocation();

			if (ptPhysicalLocation.x < beginFormatPosition) { // the first field
																	// is
																	// always to
																	// the left
																	// of the
																	// others
																	// (zoom):
																	// this code
																	// will
																	// terminate
																	// proper.
				continue;
			}

			if (field.getPane().hasAligner()
					|| field.getPane().hasWidthAligner()) {

				break;
			}

			int spaceAvailable = field.getPane().getPhysicalSize().width;
			int oldWidth = spaceAvailable;

			spaceAvailable = spaceAvailable - spaceNeeded;

			if (spaceAvailable > 5000) {
				field.getPane().setPhysicalSize(spaceAvailable,
						field.getPane().getPhysicalSize().height);
			} else {
				field.getPane().setPhysicalSize(5000,
						field.getPane().getPhysicalSize().height);
			}

			int difference = oldWidth
					- field.getPane().getPhysicalSize().width;
			field.getPane().setPhysicalLocation(
					ptPhysicalLocation.x + difference, ptPhysicalLocation.y);

			field.getPane().refreshObject();

			spaceNeeded = spaceNeeded - difference;
			if (spaceNeeded <= 0) {
				break;
			}
		}
	}

	public int layoutFieldsAfter(UIAVFireDisplayObject regrowingObject,
									int amountToPush,
									int xStartPosition,
									UIAVFireDisplayObjectList sortedFields,
									UIAVFireDisplayObject nextObject) { // ArrayList Objects: (pane) // expressed in fully open space .
														// It is given that the
														// next following object is the inserted object,
														// since we insert only objects to the right...
														// - this way there is no square to worry about:
														// only horizontal

		ArrayList<UIAVFireDisplayObject> fieldList = sortedFields.getList();

		int xExtentCurrent = xStartPosition;
		int totalSpace = getPushableSpace(xExtentCurrent, fieldList,
				nextObject.getPane().getPhysicalLocation().x);
		int pushedThisTime = 0;
		// When the space is short nothing moves, and the smaller space is returned instead of
		// amountToPush.
		if (totalSpace < amountToPush) { // we
			// cannot
			// make
			// it
			// fit
			return totalSpace;
		}
		xExtentCurrent = xStartPosition;

		for (UIAVFireDisplayObject field:fieldList) {

			Point ptPhysicalLocation = field.getPane().getPhysicalLocation();

			if (ptPhysicalLocation.x < nextObject.getPane().getPhysicalLocation().x) {

				continue;
			}
			int xLeftPadding = field.getPane().getLeftMargin();

			pushedThisTime = (ptPhysicalLocation.x - xLeftPadding - xExtentCurrent);
			xExtentCurrent += xLeftPadding;
			// Fields are laid out from nextObject on. The first one no longer overlapping, or
			// aligned, ends the shift.
			if (ptPhysicalLocation.x >= xExtentCurrent
					|| field.getPane().hasAligner()
					|| field.getPane().hasWidthAligner()) { // stop once a field
															// no longer overlaps
															// or is aligned
				break;
			}

			Point ptLocation = field.getLocation();
			field.getPane().setVisualLocation(ptLocation.x,
					ptLocation.y, field.getModel(), field.getPane(), field.getSection());
			
			// Physical y is re-derived from the visual y so the vertical position follows the
			// visual one.
			ptPhysicalLocation.y = field.convertVerticalVisualToUniversal(ptLocation.y);

			field.getPane().setPhysicalLocation(xExtentCurrent, ptPhysicalLocation.y);

			field.getPane().refreshObject();
			xExtentCurrent = ptPhysicalLocation.x
					+ field.getPane().getPhysicalSize().width
					+ field.getPane().getRightMargin();
		}

		return amountToPush;
	}

	public int getBaseline() {
		int height;
		UIAVFireDisplayObjectList children = sortChildren();

		height = 0;
		UIAFireObject[] childrenObjects = children.getObjects();

		// The deepest base y among data, label, new-label and NLS text fields; 0 when none.
		for (UIAFireObject childObject:childrenObjects) {
			if (childObject.isDataField()
					|| childObject.isLabelField()
					|| childObject.isNewLabelType()
					|| childObject.isNLSTextField()) {

				int fieldBase = getPane().getBaseYForField(childObject);
				if (fieldBase > height) {
					height = fieldBase;
				}
			}

		}
		return height;
	}

	public int getBaseline(int height) {

		int testHeight = getBaseline();
		return testHeight;
	}

	@Override
	public boolean validationCheck(UIComponent target) {
		return false;
	}

}
