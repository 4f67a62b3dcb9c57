package ch.abacus.ulc.shared.ganttgrid;

import java.util.ArrayList;

public class GanttResourceTimeIdentList extends ArrayList<GanttResourceTimeIdent> {

  /**
   * Sucht den Balken-Block in der Liste der Blöcke.
   * @param superId			Id
   * @param subId				Id
   * @param subTimeId			Id
   * @return					true, wenn bekannt
   */
  public boolean contains (final String superId, final String subId, final String subTimeId) {
    // Linear scan using equalIdentifier, so a null and an empty subTimeId are treated alike.
    // superId and subId must not be null unless the list is empty.
    boolean result;
    // Alle Blöcke der Liste durchlaufen.
    for (final GanttResourceTimeIdent resourceTime : this) {
      // Korrekten Wert?
      if (resourceTime.equalIdentifier(superId, subId, subTimeId)) {
        result = true;
        return result;
      }
    }
    result = false;
    return result;
  }
}
