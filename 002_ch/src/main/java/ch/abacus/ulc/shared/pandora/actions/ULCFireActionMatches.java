package ch.abacus.ulc.shared.pandora.actions;

import ch.abacus.ulc.shared.pandora.events.ULCFireReaction;

/**
 * The list of all <code>ULCFireActionMatch</code>s
 */
@SuppressWarnings("all")
public class ULCFireActionMatches {
	
	/**
	 * Gets a copy of the list of all the initial matches
	 */
	public ULCFireActionMatch[] getInitialMatches() {
		// Array clone is shallow: callers can reorder or replace entries in the returned array
		// without touching this table, but each ULCFireActionMatch object is shared with it. Any
		// change made to one of those objects shows up in every later copy.
		return matches.clone();
	}

	/**
	 * Each instance builds its own table when constructed. The entries are listed by key group and
	 * are not sorted by index or by key ID. The first argument is the index, then the key ID, then
	 * the shift, ctrl and alt flags. Most entries also pass a ULCFireReaction as the sixth
	 * argument. The alpha numeric entries at the end use the five-argument constructor and pass no
	 * reaction. The same key ID can appear several times with different modifier flags, for
	 * example 37 without modifiers, with ctrl, with shift and ctrl, with shift and alt, with alt,
	 * and with shift alone. So a match depends on all three flags, not on the key ID alone. When
	 * adding an entry, check the combination of key ID and flags against the existing rows.
	 */
	private ULCFireActionMatch[] matches = {
			// Arrow keys  Index, keyID, shift?, ctrl?, alt?
			new ULCFireActionMatch( 1, 37, false, false, false, ULCFireReaction.DO_NOTHING), 								// left arrow without modifiers
			new ULCFireActionMatch( 2, 39, false, false, false, ULCFireReaction.DO_NOTHING), 								// right arrow without modifiers
			new ULCFireActionMatch( 3, 38, false, false, false, ULCFireReaction.DO_NOTHING), 								// up arrow without modifiers
			new ULCFireActionMatch( 4, 40, false, false, false, ULCFireReaction.DO_NOTHING), 								// down arrow without modifiers
			new ULCFireActionMatch( 5, 37, false, true , false, ULCFireReaction.REBUILD_JUST_THIS_LINE), 		// left arrow with ctrl
			new ULCFireActionMatch( 6, 39, false, true , false, ULCFireReaction.REBUILD_JUST_THIS_LINE),		 	// right arrow with ctrl
			new ULCFireActionMatch( 7, 38, false, true , false, ULCFireReaction.REBUILD_REPORT_COMPLETELY),		 	// up arrow with ctrl
			new ULCFireActionMatch( 8, 40, false, true , false, ULCFireReaction.REBUILD_REPORT_COMPLETELY),		 	// down arrow with ctrl
			new ULCFireActionMatch( 10, 37, true, true , false, ULCFireReaction.REBUILD_JUST_THIS_LINE),		 	// left arrow with shift, ctrl
			new ULCFireActionMatch( 9, 37, true, false , true , ULCFireReaction.REBUILD_JUST_THIS_LINE),		 	// left arrow with shift, alt
			new ULCFireActionMatch( 12, 38, true, true , false, ULCFireReaction.REBUILD_REPORT_COMPLETELY),		 	// up arrow with shift, ctrl
			new ULCFireActionMatch( 11, 38, true, false , true , ULCFireReaction.REBUILD_REPORT_COMPLETELY),		 	// up arrow with shift, alt
			new ULCFireActionMatch( 59, 39, true, true , false, ULCFireReaction.REBUILD_JUST_THIS_LINE),		 	// right arrow with shift, ctrl
			new ULCFireActionMatch( 58, 39, true, false , true , ULCFireReaction.REBUILD_JUST_THIS_LINE),		 	// right arrow with shift, alt
			new ULCFireActionMatch( 61, 40, true, true , false, ULCFireReaction.REBUILD_REPORT_COMPLETELY),		 	// down arrow with shift, ctrl
			new ULCFireActionMatch( 60, 40, true, false , true , ULCFireReaction.REBUILD_REPORT_COMPLETELY),		 	// down arrow with shift, alt
			new ULCFireActionMatch( 13, 37, true, false , false, ULCFireReaction.DO_NOTHING), 				// left arrow with shift	
			new ULCFireActionMatch( 14, 39, true, false , false, ULCFireReaction.DO_NOTHING),					// right arrow with shift
			// del next previous, up, alt-F4 like keys
			new ULCFireActionMatch( 15, 44, false, true , false, ULCFireReaction.DO_NOTHING),					// line down (ctrl...)
			new ULCFireActionMatch( 15, 36, false, false, false, ULCFireReaction.DO_NOTHING),					// line up (ctrl...)
			new ULCFireActionMatch( 16, 35, false, false, false, ULCFireReaction.DO_NOTHING),					// line next (ctrl...)
			new ULCFireActionMatch( 17, 36, false, true , false, ULCFireReaction.DO_NOTHING),					// first block of line (ctrl...)
			new ULCFireActionMatch( 18, 35, false, true , false, ULCFireReaction.DO_NOTHING),					// last block of line (ctrl...)
			new ULCFireActionMatch( 19, 32, false, false, false, ULCFireReaction.REBUILD_JUST_THIS_LINE),					// F8 (ctrl...)
			new ULCFireActionMatch( 20, 32, false, true , false, ULCFireReaction.REBUILD_JUST_THIS_LINE),					// F8 (ctrl...)
			new ULCFireActionMatch( 21, 33, false, true , false, ULCFireReaction.DO_NOTHING),					//page previous (ctrl...)
			new ULCFireActionMatch( 22, 34, false, true , false, ULCFireReaction.DO_NOTHING),					// page next (ctrl...)
			new ULCFireActionMatch( 23, 38, false, true , false, ULCFireReaction.DO_NOTHING), 				// up arrow with ctrl
			new ULCFireActionMatch( 24, 40, false, true , false, ULCFireReaction.DO_NOTHING),					// down arrow with ctrl
			// accel keys
			new ULCFireActionMatch( 25, 89, false, true , false, ULCFireReaction.REBUILD_REPORT_COMPLETELY), 								// ctrl-y (z)
			new ULCFireActionMatch( 26, 74, true , true , false, ULCFireReaction.REBUILD_REPORT_COMPLETELY), 								// shift-ctrl-J
			new ULCFireActionMatch( 27, 74, false, true , false, ULCFireReaction.REBUILD_REPORT_COMPLETELY), 								// ctrl-J
			new ULCFireActionMatch( 28, 10, false, true , false, ULCFireReaction.REBUILD_REPORT_COMPLETELY), 								// ctrl-Enter
			new ULCFireActionMatch( 29, 85, false, true , false, ULCFireReaction.REBUILD_REPORT_COMPLETELY), 								// ctrl-U
			new ULCFireActionMatch( 30, 68, false, true , false, ULCFireReaction.REBUILD_REPORT_COMPLETELY), 								// ctrl-D
			new ULCFireActionMatch( 31, 65, true , true , false, ULCFireReaction.DO_NOTHING), 								// shift-ctrl-A
			new ULCFireActionMatch( 32, 65, false, true , false, ULCFireReaction.DO_NOTHING), 								// ctrl-A
			new ULCFireActionMatch( 33, 84, false, true , false, ULCFireReaction.REBUILD_REPORT_COMPLETELY), 								// ctrl-T

			new ULCFireActionMatch( 34, 127, false, false, false, ULCFireReaction.REBUILD_REPORT_COMPLETELY),
			new ULCFireActionMatch( 34, 93, false, true, false, ULCFireReaction.REBUILD_REPORT_COMPLETELY),					 	// ctrl-] next word
			new ULCFireActionMatch( 36, 127,false, true, false, ULCFireReaction.REBUILD_REPORT_COMPLETELY),
			new ULCFireActionMatch( 38,   8, false, false, false, ULCFireReaction.REBUILD_REPORT_COMPLETELY),
			new ULCFireActionMatch( 40,   8, false, true, false, ULCFireReaction.REBUILD_REPORT_COMPLETELY),
			new ULCFireActionMatch( 62,   8, false, true, true, ULCFireReaction.REBUILD_REPORT_COMPLETELY),
			new ULCFireActionMatch( 38,  37, false, false, true , ULCFireReaction.REBUILD_REPORT_COMPLETELY),		 	// alt-left 
			new ULCFireActionMatch( 34,  39, false, false, true , ULCFireReaction.REBUILD_REPORT_COMPLETELY),		 	// alt-right
			// various keys
			new ULCFireActionMatch( 42, 121, true , false, false, ULCFireReaction.DO_NOTHING),					// shift F10
			new ULCFireActionMatch( 43, 33,  false, false, false, ULCFireReaction.DO_NOTHING),					// page Up
			new ULCFireActionMatch( 44, 34,  false, false, false, ULCFireReaction.DO_NOTHING),					// page Down
			new ULCFireActionMatch( 45, 9,   false, false, false, ULCFireReaction.DO_NOTHING),					// tab
			new ULCFireActionMatch( 46, 9,   true, false, false, ULCFireReaction.DO_NOTHING),					// shift tab

			new ULCFireActionMatch( 50, 90,  false, false, true, ULCFireReaction.REBUILD_REPORT_COMPLETELY),
			new ULCFireActionMatch( 51, 90,  true, true, false, ULCFireReaction.REBUILD_REPORT_COMPLETELY),

			new ULCFireActionMatch( 52, 73,  false, true, false, ULCFireReaction.DO_NOTHING),					// previous element

			new ULCFireActionMatch( 53, 79,  false, true, false, ULCFireReaction.DO_NOTHING),					// next element
			new ULCFireActionMatch( 54, 40,  true, false, false, ULCFireReaction.DO_NOTHING),					// shift down
			new ULCFireActionMatch( 55, 38,  true, false, false, ULCFireReaction.DO_NOTHING),					// shift up
			new ULCFireActionMatch( 56, 82,  true, true, false, ULCFireReaction.REBUILD_REPORT_COMPLETELY),	// ctrl-shift-r
			new ULCFireActionMatch( 57, 71,  true, true, false, ULCFireReaction.REBUILD_REPORT_COMPLETELY),	// ctrl-shift-g
			

			// alpha numeric keys
			new ULCFireActionMatch(101, 49,  true, false, true), // 1
			new ULCFireActionMatch(102, 50,  true, false, true), 
			new ULCFireActionMatch(103, 51,  true, false, true), 
			new ULCFireActionMatch(104, 52,  true, false, true), 
			new ULCFireActionMatch(105, 53,  true, false, true), 
			new ULCFireActionMatch(106, 54,  true, false, true), // 6
	};
}
