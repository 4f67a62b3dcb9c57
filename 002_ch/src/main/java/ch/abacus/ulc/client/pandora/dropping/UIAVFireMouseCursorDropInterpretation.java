package ch.abacus.ulc.client.pandora.dropping;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * This class offers methods to interpret mouse cursor related drop positions.
 * <p>
 * A "drop location" may lay <emphasis>left</emphasis>, <emphasis>right</emphasis>,
 * <emphasis>on top</emphasis>, <emphasis>below</emphasis> or <emphasis>in the very
 * same</emphasis> place as the source object.
 * <p>
 *
 */
public class UIAVFireMouseCursorDropInterpretation {

	/** Mouse cursor drop location is to the left of the source object */
	public static final int		TO_THE_LEFT = 1;
	
	/** Mouse cursor drop location is on top of the source object */
	public static final int		ON_TOP		= 2;
	
	/** Mouse cursor drop location is to the right of the source object */
	public static final int		TO_THE_RIGHT= 4;
	
	/** Mouse cursor drop location is below the source object */
	public static final int		ON_BOTTOM	= 3;
	
	/** Mouse cursor drop location lays in the very same place as the source object */
	public static final int		ILLEGAL_ON	= 6;
	
	/** Mouse cursor drop location lies strictly outside of the source object */
	public static final int		ILLEGAL_OFF	= 5;

	/**
	 * A null cursor yields ILLEGAL_OFF before the rectangle is used.
	 */
	public static int checkPosition(Point ptCursor, Rectangle rectFieldOver) {
		if (ptCursor == null)
			return ILLEGAL_OFF;
		// Rectangle.contains excludes the right and bottom edges. With x=10 and width=20, a cursor
		// at x=30 is not contained and goes on to the side tests.
		if (rectFieldOver.contains(ptCursor))
			return ILLEGAL_ON;

		// The left column is tested first. Above or below the left edge's vertical span gives
		// ILLEGAL_OFF, never ON_TOP or ON_BOTTOM.
		if (ptCursor.x <= rectFieldOver.x) {
			if ((ptCursor.y <= (rectFieldOver.y + rectFieldOver.height)) && (ptCursor.y >= rectFieldOver.y))
				return TO_THE_LEFT;
			else
				return ILLEGAL_OFF;
		}
		if (ptCursor.x >= rectFieldOver.x + rectFieldOver.width
				&& (ptCursor.y <= (rectFieldOver.y + rectFieldOver.height)) && (ptCursor.y >= rectFieldOver.y))
			return TO_THE_RIGHT;
		// Right-hand corners also reach this test and fail the horizontal check, giving
		// ILLEGAL_OFF.
		if (ptCursor.y <= rectFieldOver.y) {
			if ((ptCursor.x <= (rectFieldOver.x + rectFieldOver.width)) && (ptCursor.x >= rectFieldOver.x)) {
				return ON_TOP;
			} else return ILLEGAL_OFF;
		}
		// Below the bottom edge with x inside the inclusive horizontal span gives ON_BOTTOM;
		// anything else falls through.
		if (ptCursor.y >= rectFieldOver.y + rectFieldOver.height) {
			if ((ptCursor.x <= (rectFieldOver.x + rectFieldOver.width)) && (ptCursor.x >= rectFieldOver.x)) {
				return ON_BOTTOM;
			}
		}

		return ILLEGAL_OFF;
	} // UIAVFireMouseCursorDropInterpretation checkPosition
}
