/*
 * Integer error codes reported by line drag-and-drop checks, grouped by kind: field overlap,
 * container nesting rules, drop on self or title, window placement, space, and aligner or ruler
 * limits.
 */
package ch.abacus.ulc.client.pandora.misc;

/**
 *Container for int constants defining internal error conditions discovered while processing line drag & drop
 */
public class UIAVFireDragError {

    /**
     * Zero means the drop is valid, and the other codes run consecutively from 1 to 28, so each
     * constant is distinct and can be compared with ==.
     */
    public final static int NOT_AN_ERROR = 0;
    public final static int ILLEGAL_POSITION = 1;
    public final static int OVERWRITE_ADJACENT_FIELD1 = 2;
    public final static int OVERWRITE_ADJACENT_FIELD2 = 3;
    public final static int NOT_A_FIELD = 4;
    
    public final static int LINK_OBJECT_BROKEN = 5;
    public final static int NOT_ABOVE_VALID_DROP_OBJECT = 6;
    public final static int CANNOT_DROP_IN_COMPACT_CONTAINER = 7;

    public final static int HOVER_OBJECT_NULL = 8;

    public final static int LINES_OR_FIELDS_ONLY_IN_SECTIONS_AND_CONTAINERS = 9; //this means LINE or FIELD
    public final static int CONTAINERS_ONLY_IN_SECTIONS = 10;
    public final static int SECTIONS_ONLY_IN_BANDS = 11;
    public final static int BANDS_ONLY_IN_MODELS = 12;

    public final static int CANNOT_DROP_THIS_TYPE = 13;
    public final static int LEFT_MARGIN_VIOLATION = 14;

    public final static int CANNOT_DROP_ON_SELF = 15;
    public final static int CANNOT_DROP_ON_TITLE = 16;
    public final static int UNKNOWN_OBJECT_TYPE = 17;
    public final static int IDE_DISALLOWED = 18;

    public final static int OVERLAPPED = 19;
    public final static int HOVER_OBJECT_DESCENDENT = 20;

    public final static int CANNOT_DROP_WINDOW_OUTSIDE_ITS_CONTAINER = 21;
    public final static int CANNOT_DROP_WINDOW_ON_STRANGE_SIBLING = 22;
    public final static int WINDOWS_CAN_ONLY_BE_DROPPED_IN_ITS_PARENT_OR_SIBLING = 23;
    public final static int NO_SPACE_AND_CANNOT_SHRINK = 24;
    
    public final static int NOT_SURE_WHICH_LINE = 25;
    public final static int NO_LINES_IN_CONTAINER = 26;

    public final static int CANNOT_DROP_ON_ALIGNER_INSIDE_FIELD = 27;
    public final static int CANNOT_DROP_ON_RULER_OUTSIDE_ORIGINAL_CONTAINER = 28;

}//class UIAVFireDragError
