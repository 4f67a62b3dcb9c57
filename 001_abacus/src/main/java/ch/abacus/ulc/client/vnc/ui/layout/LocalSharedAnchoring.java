/*
 * Holds one component's anchoring: a bit mask of the edges it sticks to, the edge offsets
 * LocalAnchoringLayoutManager records and applies, and a name and bounds that can be parsed from a
 * bracketed server string.
 */
package ch.abacus.ulc.client.vnc.ui.layout;

public class LocalSharedAnchoring {

	public static final int NONE = 0;
	/**
	 * Each flag is a distinct bit, so combinations are sums, e.g. TOP_BOTTOM_LEFT = 1 + 2 + 4 = 7.
	 */
	public static final int TOP = 1;
	public static final int BOTTOM = 2;
	public static final int LEFT = 4;
	public static final int RIGHT = 8;
	public static final int TOP_BOTTOM = TOP + BOTTOM;
	public static final int TOP_LEFT = TOP + LEFT;
	public static final int BOTTOM_LEFT = BOTTOM + LEFT;
	public static final int TOP_BOTTOM_LEFT = TOP_BOTTOM + LEFT;
	public static final int TOP_RIGHT = TOP + RIGHT;
	public static final int BOTTOM_RIGHT = BOTTOM + RIGHT;
	public static final int TOP_BOTTOM_RIGHT = TOP_BOTTOM + RIGHT;
	public static final int LEFT_RIGHT = LEFT + RIGHT;
	public static final int TOP_LEFT_RIGHT = TOP + LEFT_RIGHT;
	public static final int BOTTOM_LEFT_RIGHT = BOTTOM + LEFT_RIGHT;
	public static final int TOP_BOTTOM_LEFT_RIGHT = TOP_BOTTOM + LEFT_RIGHT;
	
	// Anchoring coordinates relative to the ORIGINAL size of the window (before it was clipped down to its parent's maximum size)
	public int anchorTop;
	public int anchorBottom;
	public int anchorLeft;
	public int anchorRight;
	/**
	 * Set by the manager once offsets are recorded; a new instance always starts false, so
	 * replacing the anchoring forces the offsets to be measured again.
	 */
	public boolean anchorInitialized = false;
	
	public int anchoring = NONE;
	public String componentName;
	
	public int x, y, cx, cy;
	/**
	 * False only when a server string does not start with '['.
	 */
	public boolean bValid = false;
	
	public LocalSharedAnchoring(boolean left, boolean right, boolean top, boolean bottom) {
		anchoring = (left ? LEFT : NONE) + (right ? RIGHT : NONE) + (top ? TOP : NONE) + (bottom ? BOTTOM : NONE);
		bValid = true;
		}
	
	public LocalSharedAnchoring(int iAnchoring) {
		anchoring = iAnchoring;
		bValid = true;
		}
	
	/**
	 * Parses "[name:anchoring:x:y:cx:cy]", e.g. "[ok:12:5:6:80:20]" gives the name ok, LEFT_RIGHT,
	 * x 5, y 6, width 80 and height 20. A string that does not start with '[' yields NONE with
	 * bValid false; a non-numeric field throws NumberFormatException.
	 */
	public LocalSharedAnchoring(String serverString) {
		if (serverString.charAt(0) != '[')
			{
			anchoring = NONE;
			bValid = false;
			}
		else {
			int iAnchoringMark = serverString.indexOf(':', 1);
			componentName = serverString.substring(1, iAnchoringMark);
			int iXMark = serverString.indexOf(':', iAnchoringMark + 1);
			anchoring = new Integer(serverString.substring(iAnchoringMark + 1, iXMark)).intValue();
			int iYMark = serverString.indexOf(':', iXMark + 1);
			x = new Integer(serverString.substring(iXMark + 1, iYMark)).intValue();
			int iCXMark = serverString.indexOf(':', iYMark + 1);
			y = new Integer(serverString.substring(iYMark + 1, iCXMark)).intValue();
			int iCYMark = serverString.indexOf(':', iCXMark + 1);
			String sCX = serverString.substring(iCXMark + 1, iCYMark);
			cx = new Integer(sCX).intValue();
			int iEnd = serverString.indexOf(']', iCYMark + 1);
			String sCY = serverString.substring(iCYMark + 1, iEnd);
			cy = new Integer(sCY).intValue();
			bValid = true;
			}
		}
		
	/**
	 * Builds the anchoring from separate values; width and height are stored in cx and cy.
	 */
	public LocalSharedAnchoring(String componentName, int anchoring, int left, int top, int width, int height) {
		this.componentName = componentName;
		this.anchoring = anchoring;
		y = top;
		x = left;
		cx = width;
		cy = height;
		bValid = true;
		}
	
	public String getComponentName() {
		return componentName;
		}

	public int getAnchoring() {
		return anchoring;
		}
	
	public int getY() {
		return y;
		}
	
	public int getX() {
		return x;
		}
	
	public int getWidth() {
		return cx;
		}
	
	public int getHeight() {
		return cy;
		}

}
