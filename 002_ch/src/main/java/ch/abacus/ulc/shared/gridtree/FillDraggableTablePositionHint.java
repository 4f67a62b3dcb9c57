/*
 * Lists four drag position hints, each tied to one fixed cursor ID.
 */
package ch.abacus.ulc.shared.gridtree;

public enum FillDraggableTablePositionHint {
    WITHIN(12),
    ATSTART(10),
    ATEND(11),
    OUTSIDE(0);

    /** Holds ULCs Cursor object IDs */
    private final int cursorID;

    private FillDraggableTablePositionHint(final int pCursorID) {
        cursorID = pCursorID;
    }

    /**
     * Returns the ID set by the constant's constructor argument, so each hint always maps to the
     * same cursor.
     */
    public int getCursorID() {
        return cursorID;
    }
}
