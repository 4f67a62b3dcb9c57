/*
 * Couples an input code and three modifier flags with an external and a private action code, plus
 * an optional reaction object. The external string form and the string constructor are inverse
 * steps: flags are packed into one number, and the four numbers are joined by '|' inside braces,
 * then split and unpacked again. getActionDescription turns a private action code into text, and
 * toString builds on it. All state sits in public mutable fields, so callers may change a match
 * after construction.
 */
package ch.abacus.ulc.shared.pandora.actions;

import ch.abacus.ulc.shared.pandora.events.ULCFireReaction;

/**
 * Binds a key or mouse button code plus Alt/Control/Shift flags to an action code. It can be
 * stored as a string of numbers and parsed back, so existing constant values must keep their
 * numbers.
 */
public class ULCFireActionMatch implements Cloneable {

    /**
     * Has no case in getActionDescription, so it is described as "Unknown or External Action: -1";
     * being negative, it still survives the string round trip because Integer.valueOf accepts a
     * leading minus.
     */
    public static final int INVALID_ACTION = -1;

    /**
     * Also falls to the default text in getActionDescription, giving "Unknown or External Action:
     * 0".
     */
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
     * Any code that compares action numbers sees ERASE_REST_OF_SPACE as this same value, so the
     * two cannot be handled differently.
     */
    public static final int ERASE_SELECTED = 33;
    /**
     * Alias sharing value 33. Once stored it cannot be told apart from ERASE_SELECTED and is
     * described as "Erase_Selected".
     */
    public static final int ERASE_REST_OF_SPACE = ERASE_SELECTED;
    public static final int DELETE_CURRENT_FIELD_MOVE_FIELDS_CURSOR_NEXT = 34;
    public static final int DELETE_CURRENT_AND_RIGHT_FIELDS_MOVE_FIELDS = 35;
    public static final int DELETE_CURRENT_AND_RIGHT_FIELDS_ONLY = 36;
    public static final int DELETE_CURRENT_FIELD_ONLY_CURSOR_NEXT = 37;

    public static final int DELETE_CURRENT_FIELD_MOVE_FIELDS_CURSOR_PREVIOUS = 38;
    public static final int DELETE_CURRENT_AND_LEFT_FIELDS_MOVE_FIELDS = 39;
    public static final int DELETE_CURRENT_AND_LEFT_FIELDS_ONLY = 40;
    public static final int DELETE_CURRENT_FIELD_ONLY_CURSOR_PREVIOUS = 41;

    /**
     * Numbered 62, after the 58 to 61 block, not in sequence with its neighbours.
     */
    public static final int DELETE_CURRENT_AND_LEFT_FIELDS_MOVE_CURSOR_TO_BEGINNING_OF_LINE = 62;

    public static final int SHOW_POPUP = 42;
    public static final int MOVE_PAGE_UP = 43;
    public static final int MOVE_PAGE_DOWN = 44;
    /**
     * getActionDescription describes MOVE_NEXT and MOVE_PREVIOUS as "Move_Page_Next" and
     * "Move_Page_Previous", so a search for "Move_Next" in logged descriptions finds nothing.
     */
    public static final int MOVE_NEXT = 45;
    public static final int MOVE_PREVIOUS = 46;

    public static final int CUT = 47;
    public static final int COPY = 48;
    public static final int PASTE = 49;
    /**
     * Its description text is "Page_Undo", not "Undo".
     */
    public static final int UNDO = 50;
    public static final int REDO = 51;

    public static final int ZOOM_IN = 52;
    public static final int ZOOM_OUT = 53;
    public static final int MOVE_IN = 54;
    public static final int MOVE_OUT = 55;

    public static final int RECORD = 56;
    public static final int PLAY = 57;

    /**
     * Right/down counterparts of 9 to 12, numbered after PLAY; getActionDescription gives them the
     * same four texts as the left/up codes.
     */
    public static final int INCREMENT_WIDTH_RIGHT = 58;
    public static final int DECREMENT_WIDTH_RIGHT = 59;
    public static final int INCREMENT_HEIGHT_DOWN = 60;
    public static final int DECREMENT_HEIGHT_DOWN = 61;


    // X===========================================================X
    // | Testing actions |
    // X===========================================================X
    public static final int TEST1 = 101;
    /**
     * Test actions use 101 to 109. Only TEST1 to TEST3 and TEST9 have descriptions; the others
     * fall to the default text.
     */
    public static final int TEST2 = 102;
    public static final int TEST3 = 103;
    public static final int TEST4 = 104;
    public static final int TEST5 = 105;
    public static final int TEST6 = 106;
    public static final int TEST7 = 107;
    public static final int TEST8 = 108;
    public static final int TEST9 = 109;


    /**
     * Null when the object was built by a constructor without a reaction or parsed from a string.
     */
    public ULCFireReaction getReaction() {
        // Returns the field itself, so whatever is assigned to the public field reaction is what
        // callers get here.
        return reaction;
    }

    // key code for keyboards, button code for mouse buttons
    public int iCode;

    /**
     * The external action code. The five- and six-argument constructors set iPrivateAction to the
     * same value. toString describes iPrivateAction, not iAction.
     */
    public int iAction;
    /**
     * The code toString describes; it differs from iAction only when set through the six- or
     * seven-argument constructors, the string constructor, or by direct assignment.
     */
    public int iPrivateAction;

    // Event flags
    public boolean bAlt;
    public boolean bControl;
    public boolean bShift;
    /**
     * Not part of the external string, so it is lost when round-tripping through
     * getExternalActionAsString.
     */
    public ULCFireReaction reaction;

    /**
     * Delegates to the six-argument constructor first, so all numeric fields and flags are set
     * before the reaction is stored.
     */
    public ULCFireActionMatch(final int aAction, final int aPrivateAction, final int aCode, final boolean aShift, final boolean aControl, final boolean aAlt, final ULCFireReaction reaction) {
        this(aAction, aPrivateAction, aCode, aShift, aControl, aAlt);
        this.reaction = reaction;
    }

    /**
     * Lets the private code differ from the external one, e.g. iAction 47 with iPrivateAction 48
     * makes toString describe "Copy" while the external string still carries 47 in its third
     * field.
     */
    public ULCFireActionMatch(final int aAction, final int aPrivateAction, final int aCode, final boolean aShift, final boolean aControl, final boolean aAlt) {
        iAction = aAction;
        iPrivateAction = aPrivateAction;
        iCode = aCode;
        bShift = aShift;
        bControl = aControl;
        bAlt = aAlt;
    }

    /**
     * Same as the five-argument form, with the reaction stored afterwards.
     */
    public ULCFireActionMatch(final int aAction, final int aCode, final boolean aShift, final boolean aControl, final boolean aAlt, final ULCFireReaction reaction) {
        this(aAction, aCode, aShift, aControl, aAlt);
        this.reaction = reaction;
    }

    /**
     * Copies aAction into both action fields, so the external string ends in two equal numbers.
     */
    public ULCFireActionMatch(final int aAction, final int aCode, final boolean aShift, final boolean aControl, final boolean aAlt) {
        iAction = aAction;
        iPrivateAction = aAction;
        iCode = aCode;
        bShift = aShift;
        bControl = aControl;
        bAlt = aAlt;
    }

    /*
     * Returns the format for external actions, as a string: {flags | key code | action code | private
     * action code} where flags: | Alt=1 | Control=2 | Shift=4|
     */
    public String getExternalActionAsString(){

        // Build the flags byte
        int iFlags = 0;
        // Flag weights Alt=1, Control=2, Shift=4. Control+Shift gives 6, so code 65 with action 47
        // yields "{6|65|47|47}".
        iFlags += bAlt ? 1 : 0;
        iFlags += bControl ? 2 : 0;
        iFlags += bShift ? 4 : 0;

        // Negative codes are written with a minus sign, e.g. INVALID_ACTION with code 65 and no
        // flags gives "{0|65|-1|-1}", which the string constructor parses back unchanged.
        return "{" + String.valueOf(iFlags) + "|" +
                String.valueOf(iCode) + "|" +
                String.valueOf(iAction) + "|" +
                String.valueOf(iPrivateAction) + "}";
    }

    /**
     * Expects exactly three '|' separators between four decimal fields: flags, code, action,
     * private action. Surrounding braces, as written by getExternalActionAsString, are accepted.
     * Any other non-numeric field makes Integer.valueOf throw NumberFormatException.
     */
    public ULCFireActionMatch(final String sActionDescription){

        // The braces are removed only when both are present; "{6|65|47|47" keeps its "{" and the
        // flags field then fails in Integer.valueOf. A null argument throws NullPointerException
        // here, and "{}" leaves an empty string that fails at the first substring.
        final String sDesc = sActionDescription.startsWith("{") && sActionDescription.endsWith("}")
                ? sActionDescription.substring(1, sActionDescription.length() - 1) : sActionDescription;

        // Each search starts after the previous separator. For "6|65|47|47" this gives 1, 4 and 7,
        // so the fields are "6", "65", "47" and "47".
        final int sep1 = sDesc.indexOf('|');
        final int sep2 = sDesc.indexOf('|', sep1+1);
        final int sep3 = sDesc.indexOf('|', sep2+1);

        // With fewer than three separators a missing one yields -1, and one of the substring calls
        // gets an end before its start and throws StringIndexOutOfBoundsException.
        final int flags = Integer.valueOf(sDesc.substring(0, sep1));
        // Masks match the weights written by getExternalActionAsString.
        bAlt = (flags & 0x0001) != 0;
        bControl = (flags & 0x0002) != 0;
        // Bits above 4 are ignored, e.g. flags 9 sets only bAlt, and the next external string
        // writes 1.
        bShift = (flags & 0x0004) != 0;

        // Integer.valueOf returns an Integer that is unboxed into the int field; spaces around a
        // number are not trimmed and make it throw NumberFormatException.
        iCode = Integer.valueOf(sDesc.substring(sep1 + 1, sep2));
        iAction = Integer.valueOf(sDesc.substring(sep2 + 1, sep3));
        // Takes everything after the third separator, so a fourth '|' ends up inside this field
        // and makes the parse fail.
        iPrivateAction = Integer.valueOf(sDesc.substring(sep3 + 1));
    }

    @Override
    public String toString() {
        // For "{6|65|47|47}" this yields "Alt: false, Ctrl: true, Shift: true, Code: 65, Action:
        // 47, Priv: 47. Desc: Cut"; for SELECT_ALL_FIELDS the concatenation prints "Desc: null".
        return "Alt: " + bAlt + ", Ctrl: " + bControl + ", Shift: " + bShift + ", Code: " + iCode + ", Action: " + iAction + ", Priv: " + iPrivateAction + ". Desc: " + getActionDescription(iPrivateAction);
    }

    /**
     * Unlisted codes, including external ones, yield "Unknown or External Action: " plus the
     * number. SELECT_ALL_FIELDS yields null, so callers must allow a null result.
     */
    public static String getActionDescription(final int theAction){
        // Every branch of the switch assigns sRet, so this initial value is never the result by
        // itself.
        String sRet = null;

        // Case labels must be distinct constants, so the alias ERASE_REST_OF_SPACE cannot have a
        // label of its own and is matched by the ERASE_SELECTED case.
        switch (theAction) {
            case MOVE_LEFT:
                sRet = "Move_Left";
                break;
            case MOVE_RIGHT:
                sRet = "Move_Right";
                break;
            case MOVE_UP:
                sRet = "Move_Up";
                break;
            case MOVE_DOWN:
                sRet = "Move_Down";
                break;

            case MOVE_MICROSTEPS_LEFT:
                sRet = "Move_Microsteps_Left";
                break;
            case MOVE_MICROSTEPS_RIGHT:
                sRet = "Move_Microsteps_Right";
                break;
            case MOVE_MICROSTEPS_UP:
                sRet = "Move_Microsteps_Up";
                break;
            case MOVE_MICROSTEPS_DOWN:
                sRet = "Move_Microsteps_Down";
                break;

            // The LEFT/UP variants and the RIGHT/DOWN variants further down share the same texts,
            // so the description does not say which direction is meant.
            case INCREMENT_WIDTH_LEFT:
                sRet = "Increment_Width";
                break;
            case DECREMENT_WIDTH_LEFT:
                sRet = "Decrement_Width";
                break;
            case INCREMENT_HEIGHT_UP:
                sRet = "Increment_Height";
                break;
            case DECREMENT_HEIGHT_UP:
                sRet = "Decrement_Height";
                break;

            case SELECT_BOX_LEFT:
                sRet = "Select_Box_Left";
                break;
            case SELECT_BOX_RIGHT:
                sRet = "Select_Box_Right";
                break;

            case MOVE_BEGINNING_OF_LINE:
                sRet = "Move_Beginning_Of_Line";
                break;
            case MOVE_END_OF_LINE:
                sRet = "Move_End_Of_Line";
                break;
            case MOVE_FIRST_SECTION:
                sRet = "Move_First_Section";
                break;
            case MOVE_LAST_SECTION:
                sRet = "Move_Last_Section";
                break;
            case INSERT_LARGE_SPACE:
                sRet = "Insert_Large_Space";
                break;
            case INSERT_SMALL_SPACE:
                sRet = "Insert_Small_Space";
                break;
            case MOVE_FIRST_LINE:
                sRet = "Move_First_Line";
                break;
            case MOVE_LAST_LINE:
                sRet = "Move_Last_Line";
                break;
            case MOVE_PREVIOUS_SECTION:
                sRet = "Move_Previous_Section";
                break;
            case MOVE_NEXT_SECTION:
                sRet = "Move_Next_Section";
                break;
            case DELETE_LINE:
                sRet = "Delete_Line";
                break;
            case JOIN_LINE_WITH_PREVIOUS:
                sRet = "Join_Line_With_Previous";
                break;
            case JOIN_LINE_WITH_NEXT:
                sRet = "Join_Line_With_Next";
                break;
            case SPLIT_LINE:
                sRet = "Split_Line";
                break;
            case INSERT_LINE_BEFORE:
                sRet = "Insert_Line_Before";
                break;
            case INSERT_LINE_AFTER:
                sRet = "Insert_Line_After";
                break;

            case SELECT_ALL_FIELDS_OF_SECTION:
                sRet = "Select_All_Fields_Of_Section";
                break;
            case SELECT_ALL_FIELDS:
                // The only case that returns null; string concatenation turns it into "null", but
                // callers that call methods on the result must check first.
                sRet = null;
                break;
            case ERASE_SELECTED:
                sRet = "Erase_Selected";
                break;
            case DELETE_CURRENT_FIELD_MOVE_FIELDS_CURSOR_NEXT:
                sRet = "Delete_Field_Move_Fields_Cursor_Next";
                break;
            case DELETE_CURRENT_AND_RIGHT_FIELDS_MOVE_FIELDS:
                sRet = "Delete_Current_And_Right_Fields_Move_Fields";
                break;
            case DELETE_CURRENT_AND_RIGHT_FIELDS_ONLY:
                sRet = "Delete_Current_And_Right_Fields";
                break;
            case DELETE_CURRENT_FIELD_ONLY_CURSOR_NEXT:
                sRet = "Delete_Current_Field_Cursor_Next";
                break;

            case DELETE_CURRENT_FIELD_MOVE_FIELDS_CURSOR_PREVIOUS:
                sRet = "Delete_Field_Move_Fields_Cursor_Previous";
                break;
            case DELETE_CURRENT_AND_LEFT_FIELDS_MOVE_FIELDS:
                sRet = "Delete_Current_And_Left_Fields_Move_Fields";
                break;
            case DELETE_CURRENT_AND_LEFT_FIELDS_ONLY:
                sRet = "Delete_Current_And_Left_Fields";
                break;
            case DELETE_CURRENT_FIELD_ONLY_CURSOR_PREVIOUS:
                sRet = "Delete_Current_Field_Cursor_Previous";
                break;
            // Code 62 is matched here among the other delete codes, even though its value lies
            // after the 58 to 61 block.
            case DELETE_CURRENT_AND_LEFT_FIELDS_MOVE_CURSOR_TO_BEGINNING_OF_LINE:
                sRet = "Delete_Current_And_Left_Fields_Set_Cursor_Beg";
                break;

            case SHOW_POPUP:
                sRet = "Show_Popup";
                break;
            case MOVE_PAGE_UP:
                sRet = "Move_Page_Up";
                break;
            case MOVE_PAGE_DOWN:
                sRet = "Move_Page_Down";
                break;
            case MOVE_NEXT:
                // The text differs from the constant name MOVE_NEXT.
                sRet = "Move_Page_Next";
                break;
            case MOVE_PREVIOUS:
                sRet = "Move_Page_Previous";
                break;

            case CUT:
                sRet = "Cut";
                break;
            case COPY:
                sRet = "Copy";
                break;
            case PASTE:
                sRet = "Paste";
                break;
            case UNDO:
                // The text differs from the constant name UNDO.
                sRet = "Page_Undo";
                break;
            case REDO:
                sRet = "Redo";
                break;

            case ZOOM_IN:
                sRet = "Zoom_In";
                break;
            case ZOOM_OUT:
                sRet = "Zoom_Out";
                break;
            case MOVE_IN:
                sRet = "Move_In";
                break;
            case MOVE_OUT:
                sRet = "Move_Out";
                break;

            case RECORD:
                sRet = "Record";
                break;
            case PLAY:
                sRet = "Play";
                break;

            case INCREMENT_WIDTH_RIGHT:
                // Returns the same text as INCREMENT_WIDTH_LEFT, so only the number tells the two
                // apart.
                sRet = "Increment_Width";
                break;
            case DECREMENT_WIDTH_RIGHT:
                sRet = "Decrement_Width";
                break;
            case INCREMENT_HEIGHT_DOWN:
                sRet = "Increment_Height";
                break;
            case DECREMENT_HEIGHT_DOWN:
                sRet = "Decrement_Height";
                break;


            case TEST1:
                sRet = "Test 1";
                break;
            case TEST2:
                sRet = "Test 2";
                break;
            case TEST3:
                sRet = "Test 3";
                break;

            case TEST9:
                // Code 109 is the only test code above 103 with its own text.
                sRet = "VNC Testing";
                break;

            default:
                // Builds the text from the number itself, e.g. 104 gives "Unknown or External
                // Action: 104" and any code an external party defines is shown the same way.
                sRet = "Unknown or External Action: " + theAction;
                break;
        }

        return sRet;
    }

    /**
     * The method is protected, so code outside the package and subclasses cannot call it; because
     * the class implements Cloneable, super.clone does not throw CloneNotSupportedException here.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        // super.clone copies every field, including the reaction reference, which stays shared
        // with the original.
        final ULCFireActionMatch retValue = (ULCFireActionMatch) super.clone();
        // super.clone has already copied these primitive fields, so the copy holds the same values
        // before and after these assignments.
        retValue.bAlt = bAlt;
        retValue.bControl = bControl;
        retValue.bShift = bShift;
        retValue.iAction = iAction;
        retValue.iCode = iCode;
        retValue.iPrivateAction = iPrivateAction;
        // The copy is returned as Object; callers cast it back to ULCFireActionMatch and may then
        // change its fields without affecting the original, except through the shared reaction.
        return retValue;
    }
}
