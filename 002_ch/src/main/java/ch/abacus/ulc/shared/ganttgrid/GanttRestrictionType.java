package ch.abacus.ulc.shared.ganttgrid;

/**
 * Kinds of time restriction on a resource: three apply to its start, three to its end.
 */
public enum GanttRestrictionType {
  /**
   * Die Ressource muss vor dem angegebenen Zeitpunkt starten.
   */
  START_BEFORE,

  /**
   * Die Ressource muss nach dem angegebenen Zeitpunkt starten.
   */
  START_AFTER,

  /**
   * Die Ressource muss zum angegebenen Zeitpunkt starten.
   */
  MUST_START,

  /**
   * Die Ressource muss vor dem angegebenen Zeitpunkt enden.
   */
  END_BEFORE,

  /**
   * Die Ressource muss nach dem angegebenen Zeitpunkt enden.
   */
  END_AFTER,

  /**
   * Die Ressource muss zum angegebenen Zeitpunkt enden.
   */
  MUST_END;
}
