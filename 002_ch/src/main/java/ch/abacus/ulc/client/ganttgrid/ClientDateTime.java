/*
 * Holds an instant to the millisecond, or an empty value whose Date is null, with field getters,
 * ordering, differences and calendar arithmetic. Fields and arithmetic are evaluated in the time
 * zone and locale of a ClientFormatInfo passed with each call. Each instance keeps one
 * GregorianCalendar that getCalendar rebuilds only when the zone or locale changes and otherwise
 * re-points at the needed instant. Methods therefore read their fields from it before the next
 * getCalendar call. Text is exchanged as "dd.MM.yyyy HH:mm:ss" in GMT.
 */
package ch.abacus.ulc.client.ganttgrid;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class ClientDateTime implements Comparable
  {
  public static final ClientDateTime EMPTY = new ClientDateTime();

  /**
   * Null means empty; within this class it is set only by the constructors and parse, and the add
   * methods return new objects instead.
   */
  private Date dateTime;
  /**
   * Together with calendar, the cache that getCalendar checks and refills; both are transient, and
   * a null calendar makes getCalendar build a fresh one.
   */
  private transient Locale locale;
  private transient GregorianCalendar calendar;

  private ClientDateTime()
    {
    dateTime = null;
    calendar = null;
    locale = null;
    }

  /**
   * Stores a clone, so later changes to the caller's Date do not reach this value; value must not
   * be null.
   */
  public ClientDateTime( Date value )
    {
    dateTime = (Date) value.clone();
    calendar = null;
    locale = null;
    }

  /**
   * Takes the day's instant unchanged, with its zeroed time; the ClientDate must not be empty,
   * since cloneDate clones its Date.
   */
  public ClientDateTime( ClientDate date )
    {
    dateTime = (Date) date.cloneDate();
    calendar = null;
    locale = null;
    }

  // if date is empty the result is empty
  public ClientDateTime( ClientDate date, int hour, int minutes, ClientFormatInfo formatInfo )
    {
    if( date.isEmpty() )
      {
      dateTime = null;
      locale = null;
      calendar = null;
      }
    else
      {
      dateTime = null;
      locale = null;
      // Because calendar is still null here, getCalendar builds a freshly cleared calendar in
      // formatInfo's zone, so milliseconds stay zero. The result is hour:minutes:00 local time on
      // that day, and a lenient calendar rolls an hour of 24 into the next day.
      calendar = getCalendar( formatInfo, dateTime );
      calendar.set( Calendar.YEAR, date.getYear( formatInfo ) );
      calendar.set( Calendar.MONTH, date.getJavaMonth( formatInfo ) );
      calendar.set( Calendar.DATE, date.getDay( formatInfo ) );
      calendar.set( Calendar.HOUR_OF_DAY, hour );
      calendar.set( Calendar.MINUTE, minutes );
      calendar.set( Calendar.SECOND, 0 );
      dateTime = calendar.getTime();
      }
    }

  public ClientDateTime( Date value, int hour, int minutes, ClientFormatInfo formatInfo )
    {
    this( new ClientDate( value, formatInfo ), hour, minutes, formatInfo );
    }

  public ClientDateTime( String timestamp )
    {
    parse( timestamp );
    }

  public boolean isEmpty()
    {
    return dateTime == null;
    }

  /**
   * Returns the held Date itself, not a copy, so changing it changes this value; null when empty.
   */
  public Date getDate()
    {
    return dateTime;
    }

  /**
   * Goes through the private constructor so the current instant is stored without a clone.
   */
  public static ClientDateTime now()
    {
    ClientDateTime result;

    result = new ClientDateTime();
    result.dateTime = new Date();
    return result;
    }

  public static ClientDateTime addZeroTime( ClientDate date, int hour, int minute, ClientFormatInfo formatInfo )
    {
    return new ClientDateTime( date, hour, minute, formatInfo );
    }

  /**
   * The day as seen in formatInfo's zone; an empty value gives an empty ClientDate.
   */
  public static ClientDate truncTime( ClientDateTime time, ClientFormatInfo formatInfo )
    {
    return new ClientDate( time.dateTime, formatInfo );
    }

  public int getHour( ClientFormatInfo formatInfo )
    {
    int result;
    GregorianCalendar calendar;

    if( dateTime != null )
      {
      calendar = getCalendar( formatInfo, dateTime );
      result = calendar.get( Calendar.HOUR_OF_DAY );
      }
    else
      result = 0;
    return result;
    }

  public int getMinute( ClientFormatInfo formatInfo )
    {
    int result;
    GregorianCalendar calendar;

    if( dateTime != null )
      {
      calendar = getCalendar( formatInfo, dateTime );
      result = calendar.get( Calendar.MINUTE );
      }
    else
      result = 0;
    return result;
    }

  public int getSecond( ClientFormatInfo formatInfo )
    {
    int result;
    GregorianCalendar calendar;

    if( dateTime != null )
      {
      calendar = getCalendar( formatInfo, dateTime );
      result = calendar.get( Calendar.SECOND );
      }
    else
      result = 0;
    return result;
    }

  /**
   * Same ordering as ClientDate: a null argument sorts below this, empty below non-empty, and two
   * empties are equal.
   */
  public int compareTo( ClientDateTime other )
    {
    int result;

    if( other == null )
      result = 1;
    else if( this.dateTime == other.dateTime )
      result = 0;
    else if( this.dateTime == null )
      result = -1;
    else if( other.dateTime == null )
      result = 1;
    else
      result = this.dateTime.compareTo( other.dateTime );
    return result;
    }

  @Override
  public int compareTo( Object other )
    {
    int result;

    if( other instanceof ClientDateTime )
      result = this.compareTo( (ClientDateTime) other );
    else
      result = 0;
    return result;
    }

  public boolean equals( ClientDateTime other )
    {
    boolean result;

    result = this.compareTo( other ) == 0;
    return result;
    }

  @Override
  public boolean equals( Object other )
    {
    boolean result;

    result = other instanceof ClientDateTime && this.compareTo( (ClientDateTime) other ) == 0;
    return result;
    }

  @Override
  public int hashCode()
    {
    return Objects.hashCode( dateTime );
    }

  /**
   * Compares year, month and day in formatInfo's zone and throws IllegalArgumentException when
   * either side is empty.
   */
  public boolean equalDay( ClientFormatInfo formatInfo, ClientDateTime other )
    {
    boolean result;
    int year, month, day;
    GregorianCalendar calendar;

    if( dateTime != null && other.dateTime != null )
      {
      calendar = getCalendar( formatInfo, dateTime );
      year = calendar.get( Calendar.YEAR );
      month = calendar.get( Calendar.MONTH );
      day = calendar.get( Calendar.DAY_OF_MONTH );

      // This call re-points the same cached calendar at the other instant, which is why this
      // instant's fields were copied into locals first.
      calendar = getCalendar( formatInfo, other.dateTime );
      result = day == calendar.get( Calendar.DAY_OF_MONTH ) && month == calendar.get( Calendar.MONTH ) && year == calendar.get( Calendar.YEAR );
      }
    else
      throw new IllegalArgumentException();

    return result;
    }

  public boolean isLess( ClientDateTime other )
    {
    boolean result;

    result = this.compareTo( other ) < 0;
    return result;
    }

  public boolean isLessOrEqual( ClientDateTime other )
    {
    boolean result;

    result = this.compareTo( other ) <= 0;
    return result;
    }

  public boolean isGreater( ClientDateTime other )
    {
    boolean result;

    result = this.compareTo( other ) > 0;
    return result;
    }

  public boolean isGreaterOrEqual( ClientDateTime other )
    {
    boolean result;

    result = this.compareTo( other ) >= 0;
    return result;
    }

  /**
   * Whole seconds, truncated toward zero, positive when this is later; the long is narrowed to
   * int, so spans beyond about 68 years do not fit. An empty side gives 0.
   */
  public int getSecondDifference( ClientDateTime value )
    {
    int result;
    long dayDiffrence;

    if( this.dateTime != null && value != null && value.dateTime != null )
      {
      dayDiffrence = ( this.dateTime.getTime() - value.dateTime.getTime() ) / 1000;
      result = (int) dayDiffrence;
      }
    else
      result = 0;
    return result;
    }

  /**
   * Counts days under a 30-day-month convention from the earlier to the later instant. The result
   * is independent of argument order and of the time of day, and both values must be non-empty.
   */
  public int getMonthDayDifference( ClientFormatInfo formatInfo, ClientDateTime value )
    {
    Date fromDate, toDate;
    GregorianCalendar fromCalendar, toCalendar;
    int fromYear, fromMonth, fromDay, toYear, toMonth, toDay, months;

    // time from date1 or date2 is not accounted for. only monthes and days are accounted for.

    if( this.dateTime.compareTo( value.dateTime ) >= 0 )
      {
      fromDate = value.dateTime;
      toDate = this.dateTime;
      }
    else
      {
      fromDate = this.dateTime;
      toDate = value.dateTime;
      }

    fromCalendar = getCalendar( formatInfo, fromDate );
    fromYear = fromCalendar.get( Calendar.YEAR );
    fromMonth = fromCalendar.get( Calendar.MONTH );
    // Day 31 counts as day 30, so every month spans 30 days.
    fromDay = Math.min( fromCalendar.get( Calendar.DAY_OF_MONTH ), 30 );

    toCalendar = getCalendar( formatInfo, toDate );
    toYear = toCalendar.get( Calendar.YEAR );
    toMonth = toCalendar.get( Calendar.MONTH );
    toDay = Math.min( toCalendar.get( Calendar.DAY_OF_MONTH ), 30 );

    months = ( toYear - fromYear ) * 12 + ( toMonth - fromMonth ) + 1;
    // Example: day 15 of month 0 to day 20 of month 2 in one year gives months = 0 + 2 + 1 = 3 and
    // 3 * 30 - 16 - 10 = 64.
    return months * 30 - ( fromDay + 1 ) - ( 30 - toDay );
    }

  /**
   * Each add method returns EMPTY for an empty value, and otherwise a new object computed on the
   * cached calendar in formatInfo's zone.
   */
  public ClientDateTime addYears( int years, ClientFormatInfo formatInfo )
    {
    ClientDateTime result;
    GregorianCalendar calendar;

    if( dateTime == null )
      result = ClientDateTime.EMPTY;
    else
      {
      calendar = getCalendar( formatInfo, dateTime );
      calendar.add( Calendar.YEAR, years );
      result = new ClientDateTime( calendar.getTime() );
      }
    return result;
    }

  /**
   * Calendar.add clamps the day to the target month, so day 31 plus one month becomes the last day
   * of a 30-day month.
   */
  public ClientDateTime addMonth( int months, ClientFormatInfo formatInfo )
    {
    ClientDateTime result;
    GregorianCalendar calendar;

    if( dateTime == null )
      result = ClientDateTime.EMPTY;
    else
      {
      calendar = getCalendar( formatInfo, dateTime );
      calendar.add( Calendar.MONTH, months );
      result = new ClientDateTime( calendar.getTime() );
      }
    return result;
    }

  /**
   * Adding days keeps the wall-clock hour in formatInfo's zone, so across a daylight-saving change
   * the result is 23 or 25 hours later, whereas addSeconds adds exact elapsed time.
   */
  public ClientDateTime addDays( int days, ClientFormatInfo formatInfo )
    {
    ClientDateTime result;
    GregorianCalendar calendar;

    if( dateTime == null )
      result = ClientDateTime.EMPTY;
    else
      {
      calendar = getCalendar( formatInfo, dateTime );
      calendar.add( Calendar.DAY_OF_MONTH, days );
      result = new ClientDateTime( calendar.getTime() );
      }
    return result;
    }

  public ClientDateTime addSeconds( int seconds, ClientFormatInfo formatInfo )
    {
    ClientDateTime result;
    GregorianCalendar calendar;

    if( dateTime == null )
      result = ClientDateTime.EMPTY;
    else
      {
      calendar = getCalendar( formatInfo, dateTime );
      calendar.add( Calendar.SECOND, seconds );
      result = new ClientDateTime( calendar.getTime() );
      }
    return result;
    }

  /**
   * Returns the instance's shared calendar, not a copy; a null formatInfo raises
   * IllegalArgumentException. The calendar is rebuilt when missing or when formatInfo's locale or
   * zone differs, and otherwise set to date, or cleared for null. synchronized keeps two threads
   * from reconfiguring it at once, yet callers still share the returned object.
   */
  @Nonnull
  synchronized private GregorianCalendar getCalendar( ClientFormatInfo formatInfo, @Nullable Date date )
    {
    if( formatInfo == null )
      throw new IllegalArgumentException();

    // The zone is compared on the calendar itself, but the locale is kept in its own field because
    // a GregorianCalendar does not report the locale it was built with.
    if( this.calendar == null || this.locale == null || !this.locale.equals( formatInfo.getLocale() ) || !this.calendar.getTimeZone().equals( formatInfo.getTimeZone() ) )
      {
      this.calendar = newCalendar( formatInfo, date );
      this.locale = formatInfo.getLocale();
      }
    else if( date != null )
      this.calendar.setTime( date );
    else
      this.calendar.clear();

    return this.calendar;
    }
  
  private static GregorianCalendar newCalendar( @Nullable Date date )
    {
    GregorianCalendar result;

    result = new GregorianCalendar( TimeZone.getTimeZone( "GMT" ), Locale.GERMAN );
    if( date != null )
      {
      result.clear();
      result.setTime( date );
      }
    return result;
    }

  /**
   * Without formatInfo it falls back to GMT and German. clear() precedes setTime, so a null date
   * leaves all fields unset instead of holding the current time.
   */
  private static GregorianCalendar newCalendar( @Nullable ClientFormatInfo formatInfo, @Nullable Date date )
    {
    GregorianCalendar result;

    if( formatInfo != null )
      result = new GregorianCalendar( formatInfo.getTimeZone(), formatInfo.getLocale() );
    else
      result = new GregorianCalendar( TimeZone.getTimeZone( "GMT" ), Locale.GERMAN );
    result.clear();
    if( date != null )
      result.setTime( date );
    return result;
    }

  // ensure time is in GMT_TIMEZONE

  private static final ThreadLocal<SimpleDateFormat> tlGMT_TIME_FORMAT = ThreadLocal.withInitial( () ->
    {
    SimpleDateFormat result;

    // One format per thread, since a SimpleDateFormat keeps state. Seconds are the finest unit, so
    // milliseconds are lost in a format and parse round trip.
    result = new SimpleDateFormat( "dd.MM.yyyy HH:mm:ss" );
    result.setTimeZone( TimeZone.getTimeZone( "GMT" ) );
    return result;
    } );

  /**
   * Prints GMT wall time whatever ClientFormatInfo the other methods use; an empty value gives "".
   */
  public String formatGMT()
    {
    String result;

    result = dateTime != null ? tlGMT_TIME_FORMAT.get().format( dateTime ) : "";
    return result;
    }

  /**
   * Drops the calendar cache first. Empty or unparseable text leaves the value empty, and the
   * lenient format rolls out-of-range fields over instead of failing.
   */
  public void parse( String timestamp )
    {
    calendar = null;
    locale = null;
    try
      {
      if( !timestamp.isEmpty() )
        dateTime = tlGMT_TIME_FORMAT.get().parse( timestamp );
      else
        dateTime = null;
      }
    catch( ParseException e )
      {
      dateTime = null;
      }
    }
  }
