/*
 * Each constant carries a numeric id, a count of visible days and a count of scroll days; the
 * scroll count equals the visible count except for DAYS_MO_FR. The static method of maps a stored
 * id back to a constant by linear search and falls back to FREE_INTERVAL for unknown ids.
 */
package ch.abacus.ulc.shared.ganttgrid;

import java.util.EnumSet;

/**
 * Zeitperioden auf die die Zeitpunktverwaltung synchronisiert wird.
 */
public enum GanttTimeInterval {

  FREE_INTERVAL (0, 0),
  ONE_DAY(1, 1),
  DAYS_7(2, 7),
  DAYS_14(3, 14),
  DAYS_21(4, 21),
  DAYS_28(5, 28),
  /**
   * Shows 5 days but scrolls by 7, so each step lands on the same weekday.
   */
  DAYS_MO_FR(6, 5, 7),
  DAYS_MO_SU(7, 7),
  /**
   * Ids do not follow declaration order: MONTH_3 and MONTH_6 use 10 and 11, YEAR uses 9. Look
   * constants up by getId, never by ordinal.
   */
  MONTH(8, 31),
  MONTH_3(10, 90),
  MONTH_6(11, 180),
  YEAR(9,365);

  private final int id;
  private final int visibleDays;
  private final int scrollDays;

  private GanttTimeInterval (final int id, final int visibleDays) {
    this(id, visibleDays, visibleDays);
  }

  private GanttTimeInterval (final int id, final int visibleDays, final int scrollDays) {
    this.id = id;
    this.visibleDays = visibleDays;
    this.scrollDays = scrollDays;
  }

  public int getId() {
    return id;
  }

  public int getVisibleDays() {
    return visibleDays;
  }

  public int getScrollDays() {
    return scrollDays;
  }

  public boolean isFreeTimeInterval() {
    return equals(GanttTimeInterval.FREE_INTERVAL);
  }

  /**
   * An unknown id, e.g. 12, returns FREE_INTERVAL rather than null or an exception.
   */
  public static GanttTimeInterval of (final int id) {
    for (final GanttTimeInterval zeitperiode: EnumSet.allOf(GanttTimeInterval.class)) {
      if (zeitperiode.getId() == id)
        return zeitperiode;
    }
    return GanttTimeInterval.FREE_INTERVAL;
  }

  public static GanttTimeInterval defaultTimeInterval() {
    return GanttTimeInterval.FREE_INTERVAL;
  }
}
