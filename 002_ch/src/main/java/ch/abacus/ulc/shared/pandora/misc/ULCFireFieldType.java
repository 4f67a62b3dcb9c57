/*
 * Defines integer codes for field kinds and for shape, form field, alignment, size mode and
 * radio/check styles, plus lookups that turn a style name into its code. Each lookup passes a
 * private name array to stringOf, and the index found is the code, so each array must stay in the
 * same order as its constants: "vline" sits at index 10, which is SHAPE_VERTICAL_LINE. Codes from
 * different groups overlap (SHAPE_LINE and FORMFIELD_EDIT are both 2), so a value has meaning only
 * together with its group.
 */
package ch.abacus.ulc.shared.pandora.misc;

public class ULCFireFieldType
{
	public static final int UNDEFINED = 0;
	public static final int BARCODE = 1;
	public static final int CHART = 2;
	public static final int DATAFIELD = 3;
	public static final int LABEL = 4;
	public static final int PICTURE = 5;
	public static final int SHAPE = 6;
	public static final int CONTAINER = 7;
	public static final int ADDRESS_LABEL = 8;
	public static final int FORMFIELD = 9;
	public static final int SUBREPORT = 10;
	public static final int CHART_ABAREPORT = 11;
	public static final int PICTURE_SUBFIELD = 12;
	@Deprecated
  public static final int NLS = 13;
	public static final int ESR = 14;

	public static final int SHAPE_EMPTY = 0;
	public static final int SHAPE_PLACEHOLDER = 1;
	public static final int SHAPE_LINE = 2;
	public static final int SHAPE_DOUBLELINE = 3;
	public static final int SHAPE_ROUNDEDRECTANGLE = 4;
	public static final int SHAPE_RECTANGLE = 5;
	public static final int SHAPE_ELLIPSE = 6;
	public static final int SHAPE_LINE_TOP = 7;
	public static final int SHAPE_LINE_BOTTOM = 8;
	public static final int SHAPE_VERTICAL_LINE_LEFT = 9;
	public static final int SHAPE_VERTICAL_LINE = 10;
	public static final int SHAPE_VERTICAL_LINE_RIGHT = 11;
	public static final int SHAPE_DOUBLE_VERTICAL_LINE = 12;
	public static final int SHAPE_DOUBLE_VERTICAL_LINE_LEFT = 13;
	public static final int SHAPE_DOUBLE_VERTICAL_LINE_RIGHT = 14;

	public static final int FORMFIELD_EMPTY = 0;
	public static final int FORMFIELD_BUTTON = 1;
	public static final int FORMFIELD_EDIT = 2;
	public static final int FORMFIELD_RADIO = 3;
	public static final int FORMFIELD_COMBO = 4;
	public static final int FORMFIELD_CHECKBOX = 5;
	public static final int FORMFIELD_LIST = 6;
  public static final int FORMFIELD_SIGNATURE = 7;

	public static final int ALIGNMENT_LEFT = 0;
	public static final int ALIGNMENT_CENTER = 1;
	public static final int ALIGNMENT_RIGHT = 2;
	/**
	 * Vertical alignment codes start again at 0, so ALIGNMENT_BASELINE shares its value with
	 * ALIGNMENT_LEFT.
	 */
	public static final int ALIGNMENT_BASELINE = 0;
	public static final int ALIGNMENT_TOP = 1;
	public static final int ALIGNMENT_MIDDLE = 2;
	public static final int ALIGNMENT_BOTTOM = 3;
	
	public static final int SIZEMODE_ORIGINAL 		= 0;
	public static final int SIZEMODE_STRETCH		= 1;
	public static final int SIZEMODE_CLIP			= 2;
	public static final int SIZEMODE_CENTER			= 3;
	public static final int SIZEMODE_SCALE			= 4;

	public static final int RADIOCHECKFIELD_CIRCLE 		= 0;
	public static final int RADIOCHECKFIELD_CROSS 		= 1;
	public static final int RADIOCHECKFIELD_DIAMOND 	= 2;
	public static final int RADIOCHECKFIELD_SQUARE 		= 3;
	public static final int RADIOCHECKFIELD_STAR 		= 4;
	public static final int RADIOCHECKFIELD_CHECKMARK 	= 5;
	
	/**
	 * Inserting or reordering an entry shifts every later index and so changes which shape code a
	 * name returns.
	 */
	private static final String[] SHAPE_TYPES = { "empty", "placeholder", "line", "doubleline", "roundedrectangle", "rectangle", "ellipse", "line_top", "line_bottom", "vline_left", "vline", "vline_right", "vdoubleline",
			"vdoubleline_left", "vdoubleline_right" };

	
	private static final String[] SIZE_MODE_STRINGS = { "original", "stretch", "clip", "center", "scale" };

	private static final String[] HORIZONTAL_ALIGNMENT_TYPES = { "left", "center", "right" };
	private static final String[] VERTICAL_ALIGNMENT_TYPES = { "baseline", "top", "center", "bottom" };
	
	private static final String[] FORMFIELD_TYPES = { "empty", "button", "edit", "radio", "combo", "checkbox", "list", "signature" };

	private static final String[] RADIOCHECKFIELD_TYPES = { "circle", "cross", "diamond", "square", "star", "checkmark" };
	
  /**
   * Scans the array and returns the index of the first exact, case-sensitive match, or
   * defaultValue when nothing matches. A null value never matches and so yields the default, while
   * a null array throws.
   */
  public static int stringOf(String[] strings, String value, int defaultValue) {

    for (int i = 0; i < strings.length; i++) {

      if (strings[i].equals(value)) {
        return i;
      }
    }
    return defaultValue;
  }

	public static int getShapeType(String formOrDefinitionType) {
    // An unknown or differently cased name such as "VLine" gives SHAPE_EMPTY (0).
    return stringOf(SHAPE_TYPES, formOrDefinitionType, SHAPE_EMPTY);
  }
	
	public static int getSizeMode(String sizeMode){
    // For example, "scale" is found at index 4, which is SIZEMODE_SCALE, and any unknown name
    // gives SIZEMODE_ORIGINAL.
    return stringOf(SIZE_MODE_STRINGS, sizeMode,SIZEMODE_ORIGINAL);
	}

	public static int getFormFieldType(String type) {
    return stringOf(FORMFIELD_TYPES, type, FORMFIELD_EMPTY);
	}

	public static int getCheckType(String type, int defaultType) {
    // Unlike the other lookups, the fallback comes from the caller: getCheckType("tick",
    // RADIOCHECKFIELD_CROSS) returns 1.
    return stringOf(RADIOCHECKFIELD_TYPES, type, defaultType);
  }
}
