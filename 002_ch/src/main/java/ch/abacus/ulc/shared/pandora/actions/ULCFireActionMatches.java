/*
 * Builds the editor's default keyboard binding table. Each entry ties an action constant to a key
 * code and to shift, ctrl and alt flags, and most entries also carry a ULCFireReaction that says
 * how much to rebuild afterwards. The table is an instance field, so each ULCFireActionMatches
 * object builds its own array when it is constructed, and getInitialMatches hands out copies of
 * it. No key lookup happens here: the entries are only listed, in a fixed order that each copy
 * keeps. One action can have several bindings, for example MOVE_BEGINNING_OF_LINE is bound to both
 * ctrl-comma and Home.
 */
package ch.abacus.ulc.shared.pandora.actions;

import ch.abacus.ulc.shared.pandora.events.ULCFireReaction;

import java.awt.event.KeyEvent;

/**
 * The list of all <code>ULCFireActionMatch</code>s
 */
@SuppressWarnings("all")
public class ULCFireActionMatches {
	
	/**
	 * Gets a copy of the list of all the initial matches
	 */
	public ULCFireActionMatch[] getInitialMatches() {
		// Cloning an array gives a new array of the same length that holds the same element
		// references. A caller may reorder, replace or null out slots without touching this
		// instance's table, but the ULCFireActionMatch objects themselves are shared. The result
		// is never null, because matches is assigned once at construction and is not reassigned in
		// this class.
		return matches.clone();
	}

	/**
	 * For example, ctrl+Left is VK_LEFT with false, true, false and maps to MOVE_MICROSTEPS_LEFT
	 * with REBUILD_JUST_THIS_LINE, while shift+ctrl+Left maps to DECREMENT_WIDTH_LEFT. In the
	 * resize group, shift+ctrl shrinks and shift+alt grows. Horizontal microsteps and resizes
	 * rebuild just the line, and the vertical ones rebuild the whole report. Selection, zoom and
	 * most cursor-movement entries use DO_NOTHING. Deleting, joining, splitting or inserting
	 * lines, erasing, undo and redo rebuild the report completely. The last six TEST entries use a
	 * constructor form with no reaction argument.
	 */
	private ULCFireActionMatch[] matches = {
			// Arrow keys  Index, keyID, shift?, ctrl?, alt?
			new ULCFireActionMatch( ULCFireActionMatch.MOVE_LEFT, KeyEvent.VK_LEFT, false, false, false, ULCFireReaction.DO_NOTHING), 								// left arrow without modifiers
			new ULCFireActionMatch( ULCFireActionMatch.MOVE_RIGHT, KeyEvent.VK_RIGHT, false, false, false, ULCFireReaction.DO_NOTHING), 								// right arrow without modifiers
			new ULCFireActionMatch( ULCFireActionMatch.MOVE_UP, KeyEvent.VK_UP, false, false, false, ULCFireReaction.DO_NOTHING), 								// up arrow without modifiers
			new ULCFireActionMatch( ULCFireActionMatch.MOVE_DOWN, KeyEvent.VK_DOWN, false, false, false, ULCFireReaction.DO_NOTHING), 								// down arrow without modifiers
			new ULCFireActionMatch( ULCFireActionMatch.MOVE_MICROSTEPS_LEFT, KeyEvent.VK_LEFT, false, true , false, ULCFireReaction.REBUILD_JUST_THIS_LINE), 		// left arrow with ctrl
			new ULCFireActionMatch( ULCFireActionMatch.MOVE_MICROSTEPS_RIGHT, KeyEvent.VK_RIGHT, false, true , false, ULCFireReaction.REBUILD_JUST_THIS_LINE),		 	// right arrow with ctrl
			new ULCFireActionMatch( ULCFireActionMatch.MOVE_MICROSTEPS_UP, KeyEvent.VK_UP, false, true , false, ULCFireReaction.REBUILD_REPORT_COMPLETELY),		 	// up arrow with ctrl
			new ULCFireActionMatch( ULCFireActionMatch.MOVE_MICROSTEPS_DOWN, KeyEvent.VK_DOWN, false, true , false, ULCFireReaction.REBUILD_REPORT_COMPLETELY),		 	// down arrow with ctrl
			new ULCFireActionMatch( ULCFireActionMatch.DECREMENT_WIDTH_LEFT, KeyEvent.VK_LEFT, true, true , false, ULCFireReaction.REBUILD_JUST_THIS_LINE),		 	// left arrow with shift, ctrl
			new ULCFireActionMatch( ULCFireActionMatch.INCREMENT_WIDTH_LEFT, KeyEvent.VK_LEFT, true, false , true , ULCFireReaction.REBUILD_JUST_THIS_LINE),		 	// left arrow with shift, alt
			new ULCFireActionMatch( ULCFireActionMatch.DECREMENT_HEIGHT_UP, KeyEvent.VK_UP, true, true , false, ULCFireReaction.REBUILD_REPORT_COMPLETELY),		 	// up arrow with shift, ctrl
			new ULCFireActionMatch( ULCFireActionMatch.INCREMENT_HEIGHT_UP, KeyEvent.VK_UP, true, false , true , ULCFireReaction.REBUILD_REPORT_COMPLETELY),		 	// up arrow with shift, alt
			new ULCFireActionMatch( ULCFireActionMatch.DECREMENT_WIDTH_RIGHT, KeyEvent.VK_RIGHT, true, true , false, ULCFireReaction.REBUILD_JUST_THIS_LINE),		 	// right arrow with shift, ctrl
			new ULCFireActionMatch( ULCFireActionMatch.INCREMENT_WIDTH_RIGHT, KeyEvent.VK_RIGHT, true, false , true , ULCFireReaction.REBUILD_JUST_THIS_LINE),		 	// right arrow with shift, alt
			new ULCFireActionMatch( ULCFireActionMatch.DECREMENT_HEIGHT_DOWN, KeyEvent.VK_DOWN, true, true , false, ULCFireReaction.REBUILD_REPORT_COMPLETELY),		 	// down arrow with shift, ctrl
			new ULCFireActionMatch( ULCFireActionMatch.INCREMENT_HEIGHT_DOWN, KeyEvent.VK_DOWN, true, false , true , ULCFireReaction.REBUILD_REPORT_COMPLETELY),		 	// down arrow with shift, alt
			new ULCFireActionMatch( ULCFireActionMatch.SELECT_BOX_LEFT, KeyEvent.VK_LEFT, true, false , false, ULCFireReaction.DO_NOTHING), 				// left arrow with shift	
			new ULCFireActionMatch( ULCFireActionMatch.SELECT_BOX_RIGHT, KeyEvent.VK_RIGHT, true, false , false, ULCFireReaction.DO_NOTHING),					// right arrow with shift
			// del next previous, up, alt-F4 like keys
			new ULCFireActionMatch( ULCFireActionMatch.MOVE_BEGINNING_OF_LINE, KeyEvent.VK_COMMA, false, true , false, ULCFireReaction.DO_NOTHING),					// line down (ctrl...)
			new ULCFireActionMatch( ULCFireActionMatch.MOVE_BEGINNING_OF_LINE, KeyEvent.VK_HOME, false, false, false, ULCFireReaction.DO_NOTHING),					// line up (ctrl...)
			new ULCFireActionMatch( ULCFireActionMatch.MOVE_END_OF_LINE, KeyEvent.VK_END, false, false, false, ULCFireReaction.DO_NOTHING),					// line next (ctrl...)
			new ULCFireActionMatch( ULCFireActionMatch.MOVE_FIRST_SECTION, KeyEvent.VK_HOME, false, true , false, ULCFireReaction.DO_NOTHING),					// first block of line (ctrl...)
			new ULCFireActionMatch( ULCFireActionMatch.MOVE_LAST_SECTION, KeyEvent.VK_END, false, true , false, ULCFireReaction.DO_NOTHING),					// last block of line (ctrl...)
			new ULCFireActionMatch( ULCFireActionMatch.INSERT_LARGE_SPACE, KeyEvent.VK_SPACE, false, false, false, ULCFireReaction.REBUILD_JUST_THIS_LINE),					// F8 (ctrl...)
			new ULCFireActionMatch( ULCFireActionMatch.INSERT_SMALL_SPACE, KeyEvent.VK_SPACE, false, true , false, ULCFireReaction.REBUILD_JUST_THIS_LINE),					// F8 (ctrl...)
			new ULCFireActionMatch( ULCFireActionMatch.MOVE_FIRST_LINE, KeyEvent.VK_PAGE_UP, false, true , false, ULCFireReaction.DO_NOTHING),					//page previous (ctrl...)
			new ULCFireActionMatch( ULCFireActionMatch.MOVE_LAST_LINE, KeyEvent.VK_PAGE_DOWN, false, true , false, ULCFireReaction.DO_NOTHING),					// page next (ctrl...)
			new ULCFireActionMatch( ULCFireActionMatch.MOVE_PREVIOUS_SECTION, KeyEvent.VK_UP, false, true , false, ULCFireReaction.DO_NOTHING), 				// up arrow with ctrl
			new ULCFireActionMatch( ULCFireActionMatch.MOVE_NEXT_SECTION, KeyEvent.VK_DOWN, false, true , false, ULCFireReaction.DO_NOTHING),					// down arrow with ctrl
			// accel keys
			new ULCFireActionMatch( ULCFireActionMatch.DELETE_LINE, KeyEvent.VK_Y, false, true , false, ULCFireReaction.REBUILD_REPORT_COMPLETELY), 								// ctrl-y (z)
			new ULCFireActionMatch( ULCFireActionMatch.JOIN_LINE_WITH_PREVIOUS, KeyEvent.VK_J, true , true , false, ULCFireReaction.REBUILD_REPORT_COMPLETELY), 								// shift-ctrl-J
			new ULCFireActionMatch( ULCFireActionMatch.JOIN_LINE_WITH_NEXT, KeyEvent.VK_J, false, true , false, ULCFireReaction.REBUILD_REPORT_COMPLETELY), 								// ctrl-J
			new ULCFireActionMatch( ULCFireActionMatch.SPLIT_LINE, KeyEvent.VK_ENTER, false, true , false, ULCFireReaction.REBUILD_REPORT_COMPLETELY), 								// ctrl-Enter
			new ULCFireActionMatch( ULCFireActionMatch.INSERT_LINE_BEFORE, KeyEvent.VK_U, false, true , false, ULCFireReaction.REBUILD_REPORT_COMPLETELY), 								// ctrl-U
			new ULCFireActionMatch( ULCFireActionMatch.INSERT_LINE_AFTER, KeyEvent.VK_D, false, true , false, ULCFireReaction.REBUILD_REPORT_COMPLETELY), 								// ctrl-D
			new ULCFireActionMatch( ULCFireActionMatch.SELECT_ALL_FIELDS_OF_SECTION, KeyEvent.VK_A, true , true , false, ULCFireReaction.DO_NOTHING), 								// shift-ctrl-A
			new ULCFireActionMatch( ULCFireActionMatch.SELECT_ALL_FIELDS, KeyEvent.VK_A, false, true , false, ULCFireReaction.DO_NOTHING), 								// ctrl-A
			new ULCFireActionMatch( ULCFireActionMatch.ERASE_SELECTED, KeyEvent.VK_T, false, true , false, ULCFireReaction.REBUILD_REPORT_COMPLETELY), 								// ctrl-T

			new ULCFireActionMatch( ULCFireActionMatch.DELETE_CURRENT_FIELD_MOVE_FIELDS_CURSOR_NEXT, KeyEvent.VK_DELETE, false, false, false, ULCFireReaction.REBUILD_REPORT_COMPLETELY),
			new ULCFireActionMatch( ULCFireActionMatch.DELETE_CURRENT_FIELD_MOVE_FIELDS_CURSOR_NEXT, KeyEvent.VK_CLOSE_BRACKET, false, true, false, ULCFireReaction.REBUILD_REPORT_COMPLETELY),					 	// ctrl-] next word
			new ULCFireActionMatch( ULCFireActionMatch.DELETE_CURRENT_AND_RIGHT_FIELDS_ONLY, KeyEvent.VK_DELETE,false, true, false, ULCFireReaction.REBUILD_REPORT_COMPLETELY),
			new ULCFireActionMatch( ULCFireActionMatch.DELETE_CURRENT_FIELD_MOVE_FIELDS_CURSOR_PREVIOUS,   KeyEvent.VK_BACK_SPACE, false, false, false, ULCFireReaction.REBUILD_REPORT_COMPLETELY),
			new ULCFireActionMatch( ULCFireActionMatch.DELETE_CURRENT_AND_LEFT_FIELDS_ONLY,   KeyEvent.VK_BACK_SPACE, false, true, false, ULCFireReaction.REBUILD_REPORT_COMPLETELY),
			new ULCFireActionMatch( ULCFireActionMatch.DELETE_CURRENT_AND_LEFT_FIELDS_MOVE_CURSOR_TO_BEGINNING_OF_LINE,   KeyEvent.VK_BACK_SPACE, false, true, true, ULCFireReaction.REBUILD_REPORT_COMPLETELY),
			new ULCFireActionMatch( ULCFireActionMatch.DELETE_CURRENT_FIELD_MOVE_FIELDS_CURSOR_PREVIOUS,  KeyEvent.VK_LEFT, false, false, true , ULCFireReaction.REBUILD_REPORT_COMPLETELY),		 	// alt-left 
			new ULCFireActionMatch( ULCFireActionMatch.DELETE_CURRENT_FIELD_MOVE_FIELDS_CURSOR_NEXT,  KeyEvent.VK_RIGHT, false, false, true , ULCFireReaction.REBUILD_REPORT_COMPLETELY),		 	// alt-right
			// various keys
			new ULCFireActionMatch( ULCFireActionMatch.SHOW_POPUP, KeyEvent.VK_F10, true , false, false, ULCFireReaction.DO_NOTHING),					// shift F10
			new ULCFireActionMatch( ULCFireActionMatch.MOVE_PAGE_UP, KeyEvent.VK_PAGE_UP,  false, false, false, ULCFireReaction.DO_NOTHING),					// page Up
			new ULCFireActionMatch( ULCFireActionMatch.MOVE_PAGE_DOWN, KeyEvent.VK_PAGE_DOWN,  false, false, false, ULCFireReaction.DO_NOTHING),					// page Down
			new ULCFireActionMatch( ULCFireActionMatch.MOVE_NEXT, KeyEvent.VK_TAB,   false, false, false, ULCFireReaction.DO_NOTHING),					// tab
			new ULCFireActionMatch( ULCFireActionMatch.MOVE_PREVIOUS, KeyEvent.VK_TAB,   true, false, false, ULCFireReaction.DO_NOTHING),					// shift tab

			new ULCFireActionMatch( ULCFireActionMatch.UNDO, KeyEvent.VK_Z,  false, false, true, ULCFireReaction.REBUILD_REPORT_COMPLETELY),
			new ULCFireActionMatch( ULCFireActionMatch.REDO, KeyEvent.VK_Z,  true, true, false, ULCFireReaction.REBUILD_REPORT_COMPLETELY),

			new ULCFireActionMatch( ULCFireActionMatch.ZOOM_IN, KeyEvent.VK_I,  false, true, false, ULCFireReaction.DO_NOTHING),					// previous element

			new ULCFireActionMatch( ULCFireActionMatch.ZOOM_OUT, KeyEvent.VK_O,  false, true, false, ULCFireReaction.DO_NOTHING),					// next element
			new ULCFireActionMatch( ULCFireActionMatch.MOVE_IN, KeyEvent.VK_DOWN,  true, false, false, ULCFireReaction.DO_NOTHING),					// shift down
			new ULCFireActionMatch( ULCFireActionMatch.MOVE_OUT, KeyEvent.VK_UP,  true, false, false, ULCFireReaction.DO_NOTHING),					// shift up
			new ULCFireActionMatch( ULCFireActionMatch.RECORD, KeyEvent.VK_R,  true, true, false, ULCFireReaction.REBUILD_REPORT_COMPLETELY),	// ctrl-shift-r
			new ULCFireActionMatch( ULCFireActionMatch.PLAY, KeyEvent.VK_G,  true, true, false, ULCFireReaction.REBUILD_REPORT_COMPLETELY),	// ctrl-shift-g
			

			// alpha numeric keys
			new ULCFireActionMatch(ULCFireActionMatch.TEST1, KeyEvent.VK_1,  true, false, true), // 1
			new ULCFireActionMatch(ULCFireActionMatch.TEST2, KeyEvent.VK_2,  true, false, true), 
			new ULCFireActionMatch(ULCFireActionMatch.TEST3, KeyEvent.VK_3,  true, false, true), 
			new ULCFireActionMatch(ULCFireActionMatch.TEST4, KeyEvent.VK_4,  true, false, true), 
			new ULCFireActionMatch(ULCFireActionMatch.TEST5, KeyEvent.VK_5,  true, false, true), 
			new ULCFireActionMatch(ULCFireActionMatch.TEST6, KeyEvent.VK_6,  true, false, true), // 6
	};
}
