/*
 * Names drop placements: on an item, inserted, or either, by rows or columns.
 */
package ch.abacus.ulc.shared;

public enum DropMode {
	USE_SELECTION,
	ON,
	INSERT,
	INSERT_ROWS,
	INSERT_COLS,
	ON_OR_INSERT,
	ON_OR_INSERT_ROWS,
	ON_OR_INSERT_COLS
}
