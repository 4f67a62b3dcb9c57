/*
 * Names the keys of the configuration values the client sends to the server as consecutive ints
 * from 0 to 21, each carrying an int value as its trailing comment says. Nothing here holds
 * values; the class only fixes which index stands for which setting.
 */
package ch.abacus.ulc.shared.pandora.misc;

/** Static class used to describe all the options and flags transmitted from the client to
 *  the server to set up basic configuration information.
 */
public class ULCFireTransportedConfigurationData {

  public static final int RULER_SPACING = 0;  //use intValue
  public static final int TOP_MARGIN = 1;  //use intValue
  public static final int BOTTOM_MARGIN = 2;  //use intValue
  public static final int RULER_UNITS = 3;  //use intValue
  public static final int UNIVERSAL_LEFT_MARGIN = 4;  //use intValue
  public static final int UNIVERSAL_PAGE_WIDTH = 5;  //use intValue
  public static final int UNIVERSAL_RIGHT_MARGIN = 6;  //use intValue
  public static final int HORZ_PIXELS_PER_CM = 7;  //use intValue
  public static final int VERT_PIXELS_PER_CM = 8;  //use intValue
  public static final int ZOOM_FACTOR = 9;  //use intValue
  public static final int LANGUAGE = 10;  //use intValue
  public static final int DEFAULT_LINE_WIDTH = 11;  //use intValue
  public static final int MAX_DISPLAY_MODE = 12;  //use intValue
  public static final int GRID_RESOLUTION = 13;  //use intValue
  public static final int COMPRESSED_SCREEN = 14; //use intValue
  public static final int SNAP_MODE = 15; //use intValue
  public static final int DEFAULT_FONT_HEIGHT = 16; //use intValue
  public static final int DEFAULT_FIELD_HEIGHT = 17; //use intValue
  public static final int RESOLVE_DRAG_ON_SERVER = 18; //use intValue
  public static final int PAINT_LINE_BORDERS = 19; //use intValue
  public static final int PPI = 20; //use intValue
  public static final int RESERVE_PPI = 21; //use intValue
  /**
   * Marks the highest key, so storage covering every key needs LAST_PARAMETER + 1 = 22 slots; a
   * key added after RESERVE_PPI needs this moved to it.
   */
  public static final int LAST_PARAMETER = RESERVE_PPI; 
}
