/*
 * Wraps one numeric remote action code and maps it to a readable name. The action constants number
 * the actions from 0 upward, and descriptions is indexed by those same numbers, so toString gives
 * the right name only while the array stays in step with the constants. The EDITING_EXIT constants
 * are a separate numbering for how editing ended and are not action codes.
 */
package ch.abacus.ulc.shared.pandora.comm;

public class RemoteFireActions
{
	/**
	 * Holds one of the action constants above and is also the index into descriptions.
	 */
	int iAction = 0;

	public final static int NOP = 0;
	public final static int MOVE_BY_DISTANCE = 1;
	public final static int MOVE_CURRENT_OBJECT_DOWN = 2;
	public final static int MOVE_CURRENT_OBJECT_UP = 3;
	public final static int NAVIGATE_DOWN = 4;
	public final static int NAVIGATE_UP = 5;
	public final static int NAVIGATE_IN = 6;
	public final static int NAVIGATE_OUT = 7;
	public final static int IMPORT_OBJECT = 8;
	public final static int SELECT_OBJECT = 9;
	public final static int DESELECT_OBJECT = 10;
	public final static int END_DRAG = 11;
	public final static int BEGIN_DRAG = 12;
	public final static int END_RESIZE = 13;
	public final static int BEGIN_RESIZE = 14;
	public final static int CUT = 15;
	public final static int COPY = 16;
	public final static int DELETE = 17;
	public final static int PASTE = 18;
	public final static int ADD_TAB = 19;
	public final static int SHOW_POPUP = 20;
	public final static int HIDE_POPUP = 21;
	public final static int DESELECT_OBJECTS = 22;
	public final static int SET_POPUP_POINT = 23;
	public final static int SET_ANCHORING_CONSTRAINTS = 24;
	public final static int ALIGNER_ADDED = 25;
	public final static int ALIGNER_DELETED = 26;
	public final static int ALIGNER_MOVED = 27;
	public final static int ALIGNER_SELECTED = 28;
	public final static int KEY_PRESSED = 29;
	public final static int KEY_TYPED = 30;
	public final static int KEY_RELEASED = 31;
	public final static int OBJECT_ADDED = 32;
	public final static int OBJECT_DELETED = 33;
	public final static int RULER_CLICKED = 34;
	public final static int CREATE_POPUP = 35;
	public final static int MOUSE_DOWN = 36;
	public final static int END_EDITING = 37;
	public final static int UPDATE_FLOATER = 38;
	public final static int MOUSE_CLICK = 39;
	public final static int SET_EXPAND_STATE = 40;
	public final static int REQUEST_IMAGE = 41;
	public final static int ALIGNER_DESELECTED = 42;
	public final static int ADD_SELECTION = 43;
	public final static int SET_MIN_LINES = 44;
	public final static int ACTION_INVOKED = 45;
	public final static int SHOW_POPUP_ADD_SELECTION = 46;
	public final static int ABORT_RESIZE = 47;
	public final static int MOVE_FIELDS_ON_LINE = 48;
	public final static int ADD_LINE_ABOVE = 49;
	public final static int ADD_LINE_BELOW = 50;
	public final static int DELETE_LINE = 51;

    /**
     * A char constant, distinct from the String constant of the same name in FireParameterParser;
     * the two hold different characters.
     */
    public final static char CODED_FIELD_SEPARATOR = '\u0101';

    //	Konstanten für Editier-Beendigung:
	public final static int EDITING_EXIT_NORMAL = 0;
	public final static int EDITING_EXIT_UP_ARROW = 1;
	public final static int EDITING_EXIT_DOWN_ARROW = 2;

	// Diese Liste muss mit der oberen Liste in der Reihenfolge übereinstimmen:
	final static String[] descriptions =
	{
		"NOP", "MOVE_BY_DISTANCE", "MOVE_CURRENT_OBJECT_DOWN", "MOVE_CURRENT_OBJECT_UP", "NAVIGATE_DOWN", "NAVIGATE_UP",
		"NAVIGATE_IN", "NAVIGATE_OUT", "IMPORT_OBJECT", "SELECT_OBJECT", "DESELECT_OBJECT", "END_DRAG", "BEGIN_DRAG",
		"END_RESIZE", "BEGIN_RESIZE", "CUT", "COPY", "DELETE", "PASTE", "ADD_TAB", "SHOW_POPUP", "HIDE_POPUP",
		"DESELECT_OBJECTS", "SET_POPUP_POINT", "SET_ANCHORING_CONSTRAINTS", "ALIGNER_ADDED", "ALIGNER_DELETED", "ALIGNER_MOVED",
		"ALIGNER_SELECTED", "KEY_PRESSED", "KEY_TYPED", "KEY_RELEASED", "OBJECT_ADDED", "OBJECT_DELETED", "RULER_CLICKED",
		"CREATE_POPUP", "MOUSE_DOWN", "END_EDITING", "UPDATE_FLOATER", "MOUSE_CLICK", "SET_EXPAND_STATE", "REQUEST_IMAGE",
		"ALIGNER_DESELECTED", "ADD_SELECTION", "SET_MIN_LINES", "ACTION_INVOKED", "SHOW_POPUP_CTRL", "ABORT_RESIZE", "MOVE_FIELDS_ON_LINE",
		"ADD_LINE_ABOVE", "ADD_LINE_BELOW", "DELETE_LINE"
	};

	/**
	 * No range check is made here, so a bad code shows up only later, when toString indexes
	 * descriptions.
	 */
	public RemoteFireActions(int iAction)
	{
		this.iAction = iAction;
	}

	/**
	 * Example: new RemoteFireActions(RemoteFireActions.PASTE).toString() reads descriptions[18]
	 * and returns "PASTE"; a negative code, or one past the array's end, throws
	 * ArrayIndexOutOfBoundsException.
	 */
	@Override
	public String toString()
	{
		return descriptions[iAction];
	}
	/**
	 * Returns the code boxed as an Integer but typed as Object.
	 */
	public Object getAction()
	{
		return Integer.valueOf(iAction);
	}
}
