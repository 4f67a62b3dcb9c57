package ch.abacus.ulc.shared.ganttgrid;

public enum GanttPositionHint {
  /**
   * MousePosition im Ressourcenrechteck
   */
  WITHIN (12),

  /**
   * Mausposition am Anfang, Cursor für rechten Rand des Serverbalkens
   */
  ATSTART (10),

  /**
   * Mausposition am Ende, Cursor für linken Rand des Serverbalkens
   */
  ATEND (11),

  /**
   * Mausposition im Feld, gefüllt mit mehreren Ressourcen => nicht eindeutig.
   */
  OUTSIDE (12);

  /**
   * java.awt.Cursor-CursorID-Wert
   */
  private final int cursorID;

  /**
   * The ids are passed through as cursor ids. WITHIN and OUTSIDE share the same id, so an id does
   * not identify its hint.
   */
  GanttPositionHint (final int cursorID) {
    this.cursorID = cursorID;
  }

  public int getCursorID() {
    return cursorID;
  }
}
