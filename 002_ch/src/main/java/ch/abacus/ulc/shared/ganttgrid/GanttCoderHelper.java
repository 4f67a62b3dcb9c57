/*
 * Date and date-time pattern strings, shared as implicitly static final interface constants.
 */
package ch.abacus.ulc.shared.ganttgrid;

public interface GanttCoderHelper {
  String TOSTRING_DATE_FORMAT = "yyyy/MM/dd";
  String STANDARD_DATE_FORMAT = "dd.MM.yyyy";
  String STANDARD_DATETIME_FORMAT = "dd.MM.yyyy HH:mm:ss";
}
