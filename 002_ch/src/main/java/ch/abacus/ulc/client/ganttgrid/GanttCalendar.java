/*
 * Keeps three optional sets of day strings (extra workdays, days off and holidays), each filled
 * from a tab-separated list and queried with a ClientDate. Lookup uses ClientDate.toString, so
 * entries match only in its "yyyy/MM/dd" form. An empty list stores null, after which every lookup
 * in that set is false.
 */
package ch.abacus.ulc.client.ganttgrid;

import ch.abacus.java.StringUtil;

import java.util.HashSet;

/**
 * Kalender für Erweiterungen wie neue Arbeitstage
 *
 */
public class GanttCalendar
  {
  private HashSet<String> workdays = null;
  private HashSet<String> noWorkday = null;
  private HashSet<String> holidays = null;

  public GanttCalendar()
    {
    }

  public void setWorkdays( String workdays )
    {
    this.workdays = !workdays.isEmpty() ? getDaySet( workdays ) : null;
    }

  public boolean isWorkday( ClientDate day )
    {
    return ( workdays != null && workdays.contains( day.toString() ) );
    }

  public void setNoWorkday( String noWorkday )
    {
    this.noWorkday = !noWorkday.isEmpty() ? getDaySet( noWorkday ) : null;
    }

  public boolean isNoWorkday( ClientDate day )
    {
    return ( noWorkday != null && noWorkday.contains( day.toString() ) );
    }

  public void setHolidays( String holidays )
    {
    this.holidays = !holidays.isEmpty() ? getDaySet( holidays ) : null;
    }

  public boolean isHoliday( ClientDate day )
    {
    return ( holidays != null && holidays.contains( day.toString() ) );
    }

  // days are tab-terminated, after an optional "[calendarNr]" prefix
  private HashSet<String> getDaySet( String workdays )
    {
    HashSet<String> result;
    int startPos, endPos;
    String day;

    result = new HashSet<>();
    startPos = getStartDayList( workdays );
    // Only text followed by a tab is taken: "[3]a\tb\tc" yields a and b, and c is dropped because
    // no tab follows it.
    while( startPos < workdays.length() )
      {
      endPos = workdays.indexOf( '\t', startPos );
      if( endPos >= 0 )
        {
        day = workdays.substring( startPos, endPos );
        startPos = endPos + 1;
        result.add( day );
        }
      else
        break;
      }
    return result;
    }

  /**
   * Index just past the ']' of a leading "[...]" prefix, e.g. 4 for "[12]x"; 0 when the text is
   * shorter than 3 characters, does not start with '[' or has no ']'.
   */
  public static int getStartDayList( String dayList )
    {
    int result, endPos;

    result = 0;
    if( dayList.length() >= 3 && dayList.charAt( 0 ) == '[' )
      {
      endPos = dayList.indexOf( ']' );
      if( endPos > 0 )
        result = endPos + 1;
      }
    return result;
    }

  public static int getCalenderNr( String dayList )
    {
    String calendar;
    int startDayList, result;

    startDayList = getStartDayList( dayList );
    result = 0;
    if( startDayList > 0 )
      {
      // The text between the brackets, e.g. "12" for "[12]x", is handed to StringUtil.parseInt
      // with 0.
      calendar = dayList.substring( 1, startDayList - 1 );
      result = StringUtil.parseInt( calendar, 0 );
      }
    return result;
    }
  }
