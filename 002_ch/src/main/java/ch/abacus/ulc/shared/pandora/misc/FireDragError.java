/*
 * Wraps one integer drag-and-drop result code, taken from the constants below with zero meaning no
 * error, and returns it through getCode.
 */
package ch.abacus.ulc.shared.pandora.misc;

public class FireDragError {

	public static final int NOT_AN_ERROR = 0,
							ILLEGAL_POSITION = 1,
							OVERWRITE_ADJACENT_FIELD1 = 2,
							OVERWRITE_ADJACENT_FIELD2 = 3,
							NOT_A_FIELD = 4,
							LINK_OBJECT_BROKEN = 5,
							NOT_ABOVE_VALID_DROP_OBJECT = 6,
							CANNOT_DROP_IN_COMPACT_CONTAINER = 7,
							HOVER_OBJECT_NULL = 8,
							LINES_OR_FIELDS_ONLY_IN_SECTIONS_AND_CONTAINERS = 9,
							CONTAINERS_ONLY_IN_SECTIONS = 10,
							SECTIONS_ONLY_IN_BANDS = 11,
							BANDS_ONLY_IN_MODELS = 12,
							CANNOT_DROP_THIS_TYPE = 13,
							LEFT_MARGIN_VIOLATION = 14,
							CANNOT_DROP_ON_SELF = 15,
							CANNOT_DROP_ON_TITLE = 16,
							UNKNOWN_OBJECT_TYPE = 17,
							IDE_DISALLOWED = 18,
							OVERLAPPED = 19,
							HOVER_OBJECT_DESCENDENT = 20;
							
	int code = NOT_AN_ERROR;

	/**
	 * The code is stored unchecked, so values outside 0 to 20 are kept as given.
	 */
	public FireDragError(int code) {
		this.code = code;
	}
	
	public int getCode() {
		return code;
	}
}
