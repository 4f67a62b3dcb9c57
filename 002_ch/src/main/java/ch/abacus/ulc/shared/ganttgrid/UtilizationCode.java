package ch.abacus.ulc.shared.ganttgrid;

public interface UtilizationCode {

  /**
   * The negative codes are markers and must stay distinct from each other.
   */
  String NO_UTILIZATION_AVAILABLE = "#";

  /**
   * Der angefragte Balken-Block (Start-Stop) wird der Ressourcen Gruppe untergeordnet.
   */
  int IN_GROUP_VALUE = -3;

  /**
   * Es wurde noch nie ein Auslastungs-Wert berechnet.
   */
  int NOT_CALCULATED = -2;

  /**
   * Es wurde ein ungültiger Index für den Wochenparamter (Index-Array) übergeben, d.h.,<br>
   * der betreffende Tag fällt auf einen arbeitsfreien Tag.
   */
  int NO_WORKDAY = -1;
}
