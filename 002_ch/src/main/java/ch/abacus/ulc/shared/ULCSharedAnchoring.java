/*
 * Holds a component's anchoring flags and its position and size, built from booleans, a bit mask,
 * explicit values or a bracketed server string. anchoring is a bit mask of TOP, BOTTOM, LEFT and
 * RIGHT, and bValid records whether construction accepted its input. All fields are public and
 * mutable, and the getters return them unchanged.
 */
package ch.abacus.ulc.shared;

public class ULCSharedAnchoring {
  public int anchorTop;
  public int anchorBottom;
  public int anchorLeft;
  public int anchorRight;
  /**
   * Every constructor leaves this false.
   */
  public boolean anchorInitialized;
  public int anchoring;
  /**
   * Each named combination is the sum of its bits, for example TOP_LEFT is 1 + 4 = 5 and
   * TOP_BOTTOM_LEFT_RIGHT is 15.
   */
  public static final int NONE = 0;
  public static final int TOP = 1;
  public static final int BOTTOM = 2;
  public static final int LEFT = 4;
  public static final int RIGHT = 8;
  public static final int TOP_BOTTOM = 3;
  public static final int TOP_LEFT = 5;
  public static final int BOTTOM_LEFT = 6;
  public static final int TOP_BOTTOM_LEFT = 7;
  public static final int TOP_RIGHT = 9;
  public static final int BOTTOM_RIGHT = 10;
  public static final int TOP_BOTTOM_RIGHT = 11;
  public static final int LEFT_RIGHT = 12;
  public static final int TOP_LEFT_RIGHT = 13;
  public static final int BOTTOM_LEFT_RIGHT = 14;
  public static final int TOP_BOTTOM_LEFT_RIGHT = 15;
  public String componentName;
  public int x;
  public int y;
  public int cx;
  public int cy;
  public boolean bValid;

  public ULCSharedAnchoring(boolean left, boolean right, boolean top, boolean bottom) {
    this.anchorInitialized = false;
    this.anchoring = 0;
    this.bValid = false;
    // The bits are distinct, so adding them is the same as OR-ing them: left and top give 4 + 1 =
    // 5.
    this.anchoring = (left ? LEFT : 0) + (right ? RIGHT : 0) + (top ? TOP : 0) + (bottom ? BOTTOM : 0);
    this.bValid = true;
  }

  public ULCSharedAnchoring(int iAnchoring) {
    this.anchorInitialized = false;
    this.anchoring = 0;
    this.bValid = false;
    // Stored as given; values outside 0..15 are not rejected.
    this.anchoring = iAnchoring;
    this.bValid = true;
  }

  /**
   * Parses "[name:anchoring:x:y:cx:cy]"; for example "[btn:5:10:20:100:30]" gives name btn,
   * anchoring 5, x 10, y 20, width 100 and height 30. An empty string throws
   * StringIndexOutOfBoundsException, a missing separator makes a substring call throw, and a
   * non-numeric field throws NumberFormatException.
   */
  public ULCSharedAnchoring(String serverString) {
    this.anchorInitialized = false;
    this.anchoring = 0;
    this.bValid = false;
    // Only a missing leading bracket gives an object with bValid false and anchoring 0.
    if (serverString.charAt(0) != '[') {
      this.anchoring = 0;
      this.bValid = false;
    } else {
      int iAnchoringMark = serverString.indexOf(':', 1);
      this.componentName = serverString.substring(1, iAnchoringMark);
      int iXMark = serverString.indexOf(':', iAnchoringMark + 1);
      this.anchoring = Integer.valueOf(serverString.substring(iAnchoringMark + 1, iXMark)).intValue();
      int iYMark = serverString.indexOf(':', iXMark + 1);
      this.x = Integer.valueOf(serverString.substring(iXMark + 1, iYMark)).intValue();
      int iCXMark = serverString.indexOf(':', iYMark + 1);
      this.y = Integer.valueOf(serverString.substring(iYMark + 1, iCXMark)).intValue();
      int iCYMark = serverString.indexOf(':', iCXMark + 1);
      String sCX = serverString.substring(iCXMark + 1, iCYMark);
      this.cx = Integer.valueOf(sCX).intValue();
      int iEnd = serverString.indexOf(']', iCYMark + 1);
      String sCY = serverString.substring(iCYMark + 1, iEnd);
      this.cy = Integer.valueOf(sCY).intValue();
      this.bValid = true;
    }
  }

  /**
   * left and top become x and y, and width and height become cx and cy.
   */
  public ULCSharedAnchoring(String componentName, int anchoring, int left, int top, int width, int height) {
    this.anchorInitialized = false;
    this.anchoring = 0;
    this.bValid = false;
    this.componentName = componentName;
    this.anchoring = anchoring;
    this.y = top;
    this.x = left;
    this.cx = width;
    this.cy = height;
    this.bValid = true;
  }

  public String getComponentName() {
    return this.componentName;
  }

  public int getAnchoring() {
    return this.anchoring;
  }

  public int getY() {
    return this.y;
  }

  public int getX() {
    return this.x;
  }

  public int getWidth() {
    return this.cx;
  }

  public int getHeight() {
    return this.cy;
  }
}
