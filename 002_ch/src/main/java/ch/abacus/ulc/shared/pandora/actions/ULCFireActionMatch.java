/*
 * Binds a keystroke, given as a code plus Shift, Control and Alt flags, to an action id and a
 * private action id, optionally with a ULCFireReaction. The int constants name the actions, and
 * getActionDescription turns an id into a readable label. getExternalActionAsString writes a match
 * as "{flags|code|action|private}", and the String constructor reads that form back. The two must
 * therefore keep the same field order and flag bits. The reaction is not part of that text, so it
 * is lost in a round trip.
 */
package ch.abacus.ulc.shared.pandora.actions;

import ch.abacus.ulc.shared.pandora.events.ULCFireReaction;

public class ULCFireActionMatch implements Cloneable {
	/**
	 * The action id, written third in the text form. The five-argument constructors also copy it
	 * into iPrivateAction.
	 */
	public int iAction;
	/**
	 * The code matched together with the modifier flags, written second in the text form.
	 */
	public int iCode;
	public boolean bShift, bControl, bAlt;
	/**
	 * The second action id. toString uses it for the description, and it is written last in the
	 * text form.
	 */
	public int iPrivateAction;
	/**
	 * Null unless a constructor that takes a reaction sets it or it is assigned directly. A clone
	 * shares the same object.
	 */
	public ULCFireReaction reaction;

	public ULCFireReaction getReaction() {
		return reaction;
	}

	/**
	 * Neither -1 nor 0 has a case in getActionDescription, so both get the fallback text.
	 */
	public static final int INVALID_ACTION = -1;

	public static final int UNDEFINED = 0;

	public static final int MOVE_LEFT = 1;
	public static final int MOVE_RIGHT = 2;
	public static final int MOVE_UP = 3;
	public static final int MOVE_DOWN = 4;

	public static final int MOVE_MICROSTEPS_LEFT = 5;
	public static final int MOVE_MICROSTEPS_RIGHT = 6;
	public static final int MOVE_MICROSTEPS_UP = 7;
	public static final int MOVE_MICROSTEPS_DOWN = 8;

	public static final int INCREMENT_WIDTH_LEFT = 9;
	public static final int DECREMENT_WIDTH_LEFT = 10;
	public static final int INCREMENT_HEIGHT_UP = 11;
	public static final int DECREMENT_HEIGHT_UP = 12;

	public static final int SELECT_BOX_LEFT = 13;
	public static final int SELECT_BOX_RIGHT = 14;

	public static final int MOVE_BEGINNING_OF_LINE = 15;
	public static final int MOVE_END_OF_LINE = 16;

	public static final int MOVE_FIRST_SECTION = 17;
	public static final int MOVE_LAST_SECTION = 18;

	public static final int INSERT_LARGE_SPACE = 19;
	public static final int INSERT_SMALL_SPACE = 20;

	public static final int MOVE_FIRST_LINE = 21;
	public static final int MOVE_LAST_LINE = 22;

	public static final int MOVE_PREVIOUS_SECTION = 23;
	public static final int MOVE_NEXT_SECTION = 24;


	public static final int DELETE_LINE = 25;


	public static final int JOIN_LINE_WITH_PREVIOUS = 26;

	public static final int JOIN_LINE_WITH_NEXT = 27;

	public static final int SPLIT_LINE = 28;
	public static final int INSERT_LINE_BEFORE = 29;
	public static final int INSERT_LINE_AFTER = 30;

	public static final int SELECT_ALL_FIELDS_OF_SECTION = 31;
	public static final int SELECT_ALL_FIELDS = 32;
	/**
	 * Both names share 33, so a switch can list only one of them, and getActionDescription gives
	 * "Erase_Selected" for either.
	 */
	public static final int ERASE_SELECTED = 33, ERASE_REST_OF_SPACE = 33;

	public static final int DELETE_CURRENT_FIELD_MOVE_FIELDS_CURSOR_NEXT = 34;
	public static final int DELETE_CURRENT_AND_RIGHT_FIELDS_MOVE_FIELDS = 35;
	public static final int DELETE_CURRENT_AND_RIGHT_FIELDS_ONLY = 36;
	public static final int DELETE_CURRENT_FIELD_ONLY_CURSOR_NEXT = 37;

	public static final int DELETE_CURRENT_FIELD_MOVE_FIELDS_CURSOR_PREVIOUS = 38;
	public static final int DELETE_CURRENT_AND_LEFT_FIELDS_MOVE_FIELDS = 39;
	public static final int DELETE_CURRENT_AND_LEFT_FIELDS_ONLY = 40;
	public static final int DELETE_CURRENT_FIELD_ONLY_CURSOR_PREVIOUS = 41;
	/**
	 * Numbered 62, after the block that ends at 61, even though it is declared with the other
	 * left-side deletes.
	 */
	public static final int DELETE_CURRENT_AND_LEFT_FIELDS_MOVE_CURSOR_TO_BEGINNING_OF_LINE = 62;



	public static final int SHOW_POPUP = 42;
	public static final int MOVE_PAGE_UP = 43;
	public static final int MOVE_PAGE_DOWN = 44;
	public static final int MOVE_NEXT = 45;
	public static final int MOVE_PREVIOUS = 46;
	public static final int CUT = 47;
	public static final int COPY = 48;
	public static final int PASTE = 49;
	public static final int UNDO = 50;
	public static final int REDO = 51;
	public static final int ZOOM_IN = 52;
	public static final int ZOOM_OUT = 53;
	public static final int MOVE_IN = 54;
	public static final int MOVE_OUT = 55;
	public static final int RECORD = 56;
	public static final int PLAY = 57;
	public static final int INCREMENT_WIDTH_RIGHT = 58;
	public static final int DECREMENT_WIDTH_RIGHT = 59;
	public static final int INCREMENT_HEIGHT_DOWN = 60;
	public static final int DECREMENT_HEIGHT_DOWN = 61;


	/**
	 * These are ids 101 to 106. getActionDescription has labels only for TEST1 to TEST3, so TEST4
	 * to TEST6 get the fallback text.
	 */
	public static final int TEST1 = 101;
	public static final int TEST2 = 102;
	public static final int TEST3 = 103;
	public static final int TEST4 = 104;
	public static final int TEST5 = 105;
	public static final int TEST6 = 106;


	/**
	 * Sets iPrivateAction separately from iAction. The reaction is attached after the six-argument
	 * constructor sets the rest.
	 */
	public ULCFireActionMatch(int iAction, int iPrivateAction,
			int iCode, boolean bShift, boolean bControl, boolean bAlt,
			ULCFireReaction reaction) {
		this(iAction, iPrivateAction, iCode, bShift, bControl, bAlt);
		this.reaction = reaction;

	}

	public ULCFireActionMatch(int iAction, int iPrivateAction,
			int iCode, boolean bShift, boolean bControl, boolean bAlt) {
		this.iAction = iAction;
		this.iPrivateAction = iPrivateAction;
		this.iCode = iCode;
		this.bShift = bShift;
		this.bControl = bControl;
		this.bAlt = bAlt;
	}

	public ULCFireActionMatch(int iAction, int iCode, boolean bShift,
			boolean bControl, boolean bAlt, ULCFireReaction reaction) {
		this(iAction, iCode, bShift, bControl, bAlt);
		this.reaction = reaction;
	}

	/**
	 * iPrivateAction is set equal to iAction here, so a match built this way writes the same id in
	 * the last two text fields.
	 */
	public ULCFireActionMatch(int iAction, int iCode, boolean bShift, boolean bControl, boolean bAlt) {
		this.iAction = iAction;
		this.iPrivateAction = iAction;
		this.iCode = iCode;
		this.bShift = bShift;
		this.bControl = bControl;
		this.bAlt = bAlt;
	}

	public String getExternalActionAsString() {
		// Modifiers are packed as bits Alt=1, Control=2 and Shift=4, the same bits the String
		// constructor tests. For example, Control with Alt, code 10 and action 3 gives
		// "{3|10|3|3}".
		int iFlags = 0;
		iFlags += bAlt ? 1 : 0;
		iFlags += bControl ? 2 : 0;
		iFlags += bShift ? 4 : 0;
		return "{" + String.valueOf(iFlags) + "|" + String.valueOf(iCode) + "|"
				+ String.valueOf(iAction) + "|" + String.valueOf(iPrivateAction) + "}";
	}

	/**
	 * Reads e.g. "6|37|1|1", also in the braces getExternalActionAsString writes. Fewer than three
	 * separators makes substring throw StringIndexOutOfBoundsException. The reaction stays null.
	 */
	public ULCFireActionMatch(String sActionDescription) {
		// Braces are stripped only when both are present. A string with only a leading brace keeps
		// it, so parseInt on "{6" throws NumberFormatException.
		if (sActionDescription.startsWith("{") && sActionDescription.endsWith("}")) {
			sActionDescription = sActionDescription.substring(1, sActionDescription.length() - 1);
		}
        // Each search starts after the previous separator, so the four fields are read left to
        // right. The last field runs to the end of the string, so "1|2|3|4|5" leaves "4|5" there
        // and parseInt throws NumberFormatException.
        int sep1 = sActionDescription.indexOf('|');
        int sep2 = sActionDescription.indexOf('|', sep1 + 1);
        int sep3 = sActionDescription.indexOf('|', sep2 + 1);
		int flags = Integer.parseInt(sActionDescription.substring(0, sep1));
		// Only bits 1, 2 and 4 are tested and higher bits are ignored, so a flags value of 9 reads
		// as Alt alone.
		bAlt = (flags & 1) != 0;
		bControl = (flags & 2) != 0;
		bShift = (flags & 4) != 0;

		// The code lies between the first and second separators and the action between the second
		// and third, mirroring the order in which getExternalActionAsString writes them.
		iCode = Integer.parseInt(sActionDescription.substring(sep1 + 1, sep2));
		iAction = Integer.parseInt(sActionDescription.substring(sep2 + 1, sep3));
		iPrivateAction = Integer.parseInt(sActionDescription.substring(sep3 + 1));
	}

	@Override
	public String toString() {
		// The description is looked up from iPrivateAction, not iAction.
		return "Alt: " + bAlt + ", Ctrl: " + bControl + ", Shift: " + bShift
				+ ", Code: " + iCode + ", Action: " + iAction + ", Priv: "
				+ iPrivateAction + ". Desc: " + getActionDescription(iPrivateAction);
	}

	/**
	 * Returns a fixed label for each id that has a case. Ids the switch does not list drop through
	 * to the fallback after it.
	 */
	public static String getActionDescription(int theAction) {
		switch (theAction) {
			case MOVE_LEFT: return "Move_Left";
			case MOVE_RIGHT: return "Move_Right";
			case MOVE_UP: return "Move_Up";
			case MOVE_DOWN: return "Move_Down";
			case MOVE_MICROSTEPS_LEFT: return "Move_Microsteps_Left";
			case MOVE_MICROSTEPS_RIGHT: return "Move_Microsteps_Right";
			case MOVE_MICROSTEPS_UP: return "Move_Microsteps_Up";
			case MOVE_MICROSTEPS_DOWN: return "Move_Microsteps_Down";
			// These LEFT and UP variants return the same labels as the RIGHT and DOWN variants
			// near the end, so the label alone cannot tell them apart.
			case INCREMENT_WIDTH_LEFT: return "Increment_Width";
			case DECREMENT_WIDTH_LEFT: return "Decrement_Width";
			case INCREMENT_HEIGHT_UP: return "Increment_Height";
			case DECREMENT_HEIGHT_UP: return "Decrement_Height";
			case SELECT_BOX_LEFT: return "Select_Box_Left";
			case SELECT_BOX_RIGHT: return "Select_Box_Right";
			case MOVE_BEGINNING_OF_LINE: return "Move_Beginning_Of_Line";
			case MOVE_END_OF_LINE: return "Move_End_Of_Line";
			case MOVE_FIRST_SECTION: return "Move_First_Section";
			case MOVE_LAST_SECTION: return "Move_Last_Section";
			case INSERT_LARGE_SPACE: return "Insert_Large_Space";
			case INSERT_SMALL_SPACE: return "Insert_Small_Space";
			case MOVE_FIRST_LINE: return "Move_First_Line";
			case MOVE_LAST_LINE: return "Move_Last_Line";
			case MOVE_PREVIOUS_SECTION: return "Move_Previous_Section";
			case MOVE_NEXT_SECTION: return "Move_Next_Section";
			case DELETE_LINE: return "Delete_Line";
			case JOIN_LINE_WITH_PREVIOUS: return "Join_Line_With_Previous";
			case JOIN_LINE_WITH_NEXT: return "Join_Line_With_Next";
			case SPLIT_LINE: return "Split_Line";
			case INSERT_LINE_BEFORE: return "Insert_Line_Before";
			case INSERT_LINE_AFTER: return "Insert_Line_After";
			case SELECT_ALL_FIELDS_OF_SECTION: return "Select_All_Fields_Of_Section";
			case SELECT_ALL_FIELDS: return null;
			case ERASE_SELECTED: return "Erase_Selected";
			case DELETE_CURRENT_FIELD_MOVE_FIELDS_CURSOR_NEXT: return "Delete_Field_Move_Fields_Cursor_Next";
			case DELETE_CURRENT_AND_RIGHT_FIELDS_MOVE_FIELDS: return "Delete_Current_And_Right_Fields_Move_Fields";
			case DELETE_CURRENT_AND_RIGHT_FIELDS_ONLY: return "Delete_Current_And_Right_Fields";
			case DELETE_CURRENT_FIELD_ONLY_CURSOR_NEXT: return "Delete_Current_Field_Cursor_Next";
			case DELETE_CURRENT_FIELD_MOVE_FIELDS_CURSOR_PREVIOUS: return "Delete_Field_Move_Fields_Cursor_Previous";
			case DELETE_CURRENT_AND_LEFT_FIELDS_MOVE_FIELDS: return "Delete_Current_And_Left_Fields_Move_Fields";
			case DELETE_CURRENT_AND_LEFT_FIELDS_ONLY: return "Delete_Current_And_Left_Fields";
			case DELETE_CURRENT_FIELD_ONLY_CURSOR_PREVIOUS: return "Delete_Current_Field_Cursor_Previous";
			case DELETE_CURRENT_AND_LEFT_FIELDS_MOVE_CURSOR_TO_BEGINNING_OF_LINE: return "Delete_Current_And_Left_Fields_Set_Cursor_Beg";
			case SHOW_POPUP: return "Show_Popup";
			case MOVE_PAGE_UP: return "Move_Page_Up";
			case MOVE_PAGE_DOWN: return "Move_Page_Down";
			case MOVE_NEXT: return "Move_Page_Next";
			case MOVE_PREVIOUS: return "Move_Page_Previous";
			case CUT: return "Cut";
			case COPY: return "Copy";
			case PASTE: return "Paste";
			case UNDO: return "Page_Undo";
			case REDO: return "Redo";
			case ZOOM_IN: return "Zoom_In";
			case ZOOM_OUT: return "Zoom_Out";
			case MOVE_IN: return "Move_In";
			case MOVE_OUT: return "Move_Out";
			case RECORD: return "Record";
			case PLAY: return "Play";
			case INCREMENT_WIDTH_RIGHT: return "Increment_Width";
			case DECREMENT_WIDTH_RIGHT: return "Decrement_Width";
			case INCREMENT_HEIGHT_DOWN: return "Increment_Height";
			case DECREMENT_HEIGHT_DOWN: return "Decrement_Height";
			case TEST1: return "Test 1";
			case TEST2: return "Test 2";
			case TEST3: return "Test 3";
		}
		// Reached by any id without a case, including INVALID_ACTION, UNDEFINED and ids from
		// outside this class. For example, 70 gives "Unknown or External Action: 70".
		return "Unknown or External Action: " + theAction;
	}

    @Override
    protected Object clone() throws CloneNotSupportedException {

    	// super.clone copies every field, including the reaction by reference, so the copy and the
    	// original share one ULCFireReaction.
    	ULCFireActionMatch retValue = (ULCFireActionMatch)super.clone();

    	retValue.bAlt = bAlt;
    	retValue.bControl = bControl;
    	retValue.bShift = bShift;

    	retValue.iAction = iAction;
    	retValue.iCode = iCode;
    	retValue.iPrivateAction = iPrivateAction;

    	return retValue;
    }

}
