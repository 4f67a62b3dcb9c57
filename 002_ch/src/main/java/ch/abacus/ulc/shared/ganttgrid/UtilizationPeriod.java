package ch.abacus.ulc.shared.ganttgrid;

/**
 * Codes are not in order of length: WEEK is 2, after MONTH.
 */
public interface UtilizationPeriod {

  /**
   * Berechnung der Auslastung für einen Tag.
   */
  int DAY = 0;

  /**
   * Berechnung der Auslastung für einen Monat.
   */
  int MONTH = 1;

  /**
   * Berechnung der Auslastung für eine Woche.
   */
  int WEEK = 2;
}
