/*
 * Holds a calendar day with no time of day, or an empty value whose Date is null. It converts
 * between instants, year/month/day fields, "dd.MM.yyyy" and "yyyy/MM/dd" text, and day arithmetic.
 * The constructors read the day in the caller's ClientFormatInfo time zone and rebuild it in a
 * cleared calendar from DateUtil.new_GMT_de_CH. The getters read the stored Date back through a
 * calendar in whatever zone they are given. Ordering, equality and hashing all work on the stored
 * Date, and an empty value sorts before every non-empty day.
 */
package ch.abacus.ulc.client.ganttgrid;

import ch.abacus.java.DateUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Objects;
import java.util.TimeZone;

import javax.annotation.Nullable;

public class ClientDate implements Comparable
  {
  public static final int HOURS_PER_DAY = 24;
  public static final int SECONDS_PER_MINUTE = 60;
  public static final int SECONDS_PER_HOUR = 60 * SECONDS_PER_MINUTE;
  public static final int SECONDS_PER_DAY = 24 * SECONDS_PER_HOUR;
  public static final int MILLI_SECONDS_PER_DAY = 1000 * SECONDS_PER_DAY;

  public static final ClientDate EMPTY = new ClientDate();

  private Date date;

  private ClientDate()
    {
    date = null;
    }

  Object cloneDate()
    {
    return date.clone();
    }

  /**
   * Year, month and day are read in formatInfo's zone and then set into a cleared second calendar,
   * whose hour, minute, second and millisecond stay zero. An instant late in the evening in
   * formatInfo's zone therefore keeps that zone's day, even where the output calendar would put
   * the instant on the next day. A null value gives an empty day.
   */
  public ClientDate( Date value, ClientFormatInfo formatInfo )
    {
    if( value == null )
      date = null;
    else
      {
      GregorianCalendar calendarInp, calendarOut;

      calendarInp = newCalendar( formatInfo, value );

      calendarOut = newCalendar( (ClientFormatInfo) null, null );
      calendarOut.set( Calendar.YEAR, calendarInp.get( Calendar.YEAR ) );
      calendarOut.set( Calendar.MONTH, calendarInp.get( Calendar.MONTH ) );
      calendarOut.set( Calendar.DAY_OF_MONTH, calendarInp.get( Calendar.DAY_OF_MONTH ) );
      date = calendarOut.getTime();
      }
    }

  /**
   * month is Calendar's zero-based month, so 2 means March. The time fields stay zero because the
   * calendar is cleared before set.
   */
  public ClientDate( int year, int month, int day, ClientFormatInfo formatInfo )
    {
    GregorianCalendar calendar;

    calendar = newCalendar( (ClientFormatInfo) null, null );
    calendar.set( year, month, day );
    date = calendar.getTime();
    }

  /**
   * Delegates to parse, so the text must be "dd.MM.yyyy"; empty or unparseable text gives an empty
   * day.
   */
  public ClientDate( String day )
    {
    parse( day );
    }

  public boolean isEmpty()
    {
    return date == null;
    }

  public static ClientDate today( ClientFormatInfo formatInfo )
    {
    ClientDate result;

    result = new ClientDate( new Date(), formatInfo );
    return result;
    }

  public int getYear( ClientFormatInfo formatInfo )
    {
    int result;
    GregorianCalendar calendar;

    if( date != null )
      {
      calendar = newCalendar( formatInfo, date );
      result = calendar.get( Calendar.YEAR );
      }
    else
      result = 0;
    return result;
    }

  /**
   * Zero-based month (0 to 11) in formatInfo's zone; unlike getMonth, an empty day raises
   * IllegalStateException instead of returning 0.
   */
  public int getJavaMonth( ClientFormatInfo formatInfo )
    {
    GregorianCalendar calendar;

    calendar = newCalendar( formatInfo, date );
    if( date == null )
      throw new IllegalStateException();
    return calendar.get( Calendar.MONTH );
    }

  public int getMonth( ClientFormatInfo formatInfo )
    {
    int result;
    GregorianCalendar calendar;

    if( date != null )
      {
      calendar = newCalendar( formatInfo, date );
      result = calendar.get( Calendar.MONTH ) + 1;
      }
    else
      result = 0;
    return result;
    }

  public int getDay( ClientFormatInfo formatInfo )
    {
    int result;
    GregorianCalendar calendar;

    if( date != null )
      {
      calendar = newCalendar( formatInfo, date );
      result = calendar.get( Calendar.DATE );
      }
    else
      result = 0;
    return result;
    }

  /**
   * Calendar.DAY_OF_WEEK numbering, SUNDAY 1 through SATURDAY 7; an empty day gives 0.
   */
  public int getDayOfWeek( @Nullable ClientFormatInfo formatInfo )
    {
    int result;
    GregorianCalendar calendar;

    if( date != null )
      {
      calendar = newCalendar( formatInfo, date );
      result = calendar.get( Calendar.DAY_OF_WEEK );
      }
    else
      result = 0;
    return result;
    }

  /**
   * Only Saturday and Sunday are excluded, so the 0 that an empty day yields counts as a workday;
   * GanttCalendar's lists are not consulted here.
   */
  public boolean isWorkday( @Nullable ClientFormatInfo formatInfo )
    {
    int dayOfWeek;
    boolean result;

    dayOfWeek = this.getDayOfWeek( formatInfo );
    result = dayOfWeek != GregorianCalendar.SATURDAY && dayOfWeek != GregorianCalendar.SUNDAY;
    return result;
    }

  public ClientDate getFirstWorkday( ClientFormatInfo formatInfo )
    {
    int dayOfWeek, dayDiff;

    dayOfWeek = this.getDayOfWeek( formatInfo );
    // Moves back to the Monday of a Monday-to-Sunday week: Sunday (1) gives 2 - 1 - 7 = -6,
    // Saturday (7) gives -5, and Monday gives 0.
    if( dayOfWeek == GregorianCalendar.SUNDAY )
      dayDiff = GregorianCalendar.MONDAY - dayOfWeek - 7;
    else
      dayDiff = GregorianCalendar.MONDAY - dayOfWeek;
    return addDays( dayDiff, formatInfo );
    }

  public int getCalendarWeek()
    {
    int result;
    GregorianCalendar calendar;

    if( date != null )
      {
      calendar = newCalendar( (ClientFormatInfo) null, date );
      result = calendar.get( Calendar.WEEK_OF_YEAR );
      }
    else
      result = 0;
    return result;
    }

  /**
   * A null argument sorts below this, an empty day below any non-empty one, and two empty days
   * compare equal through the null == null reference check.
   */
  public int compareTo( ClientDate other )
    {
    int result;

    if( this == other )
      result = 0;
    else if( other == null )
      result = 1;
    else if( this.date == other.date )
      result = 0;
    else if( this.date == null )
      result = -1;
    else if( other.date == null )
      result = 1;
    else
      result = this.date.compareTo( other.date );
    return result;
    }

  /**
   * Objects of another type compare as 0, which is why equals(Object) checks instanceof before
   * comparing.
   */
  @Override
  public int compareTo( Object other )
    {
    int result;

    if( other instanceof ClientDate )
      result = this.compareTo( (ClientDate) other );
    else
      result = 0;
    return result;
    }

  public boolean equals( ClientDate other )
    {
    boolean result;

    result = this.compareTo( other ) == 0;
    return result;
    }

  @Override
  public boolean equals( Object other )
    {
    boolean result;

    result = other instanceof ClientDate && this.compareTo( (ClientDate) other ) == 0;
    return result;
    }

  @Override
  public int hashCode()
    {
    return Objects.hashCode( date );
    }

  public boolean isLess( ClientDate other )
    {
    boolean result;

    result = this.compareTo( other ) < 0;
    return result;
    }

  public boolean isLessOrEqual( ClientDate other )
    {
    boolean result;

    result = this.compareTo( other ) <= 0;
    return result;
    }

  public boolean isGreater( ClientDate other )
    {
    boolean result;

    result = this.compareTo( other ) > 0;
    return result;
    }

  public boolean isGreaterOrEqual( ClientDate other )
    {
    boolean result;

    result = this.compareTo( other ) >= 0;
    return result;
    }

  public ClientDate addDays( int days, ClientFormatInfo formatInfo )
    {
    int msDstOffset;
    GregorianCalendar calendar, localCalendar;

    // adding days in GregorianCalendar.GMT
    // changes sometimes wrong Date for dst
    // because offset is always different

    localCalendar = newCalendar( formatInfo, date );
    // The daylight-saving offset in milliseconds is taken in formatInfo's zone at the start day,
    // while the days themselves are added on the DateUtil calendar.
    msDstOffset = localCalendar.get( Calendar.DST_OFFSET );
    calendar = newCalendar( date );
    calendar.add( Calendar.DAY_OF_MONTH, days );

    // A non-zero offset is added in seconds, e.g. 3,600,000 ms becomes 3,600 s, one hour later;
    // the constructor below then keeps only the day that the shifted instant falls on in
    // formatInfo's zone.
    if( msDstOffset != 0 )
      calendar.add( Calendar.SECOND, msDstOffset / 1000 );

    return new ClientDate( calendar.getTime(), formatInfo );
    }

  /**
   * Whole days, positive when this is later. Integer division truncates toward zero, so 3 days 23
   * hours gives 3 and minus 3 days 23 hours gives -3. An empty side or a null argument gives 0.
   */
  public int getDayDifference( ClientDate value )
    {
    int result;
    long dayDiffrence;

    if( this.date != null && value != null && value.date != null )
      {
      dayDiffrence = ( this.date.getTime() - value.date.getTime() ) / MILLI_SECONDS_PER_DAY;
      result = (int) dayDiffrence;
      }
    else
      result = 0;
    return result;
    }

  public boolean isLeapYear( ClientFormatInfo formatInfo )
    {
    int year;
    boolean result;

    year = getYear( formatInfo );
    // (year & 0x3) == 0 is the same test as year % 4 == 0, and the rest is the Gregorian rule:
    // 2000 is true through % 400, 1900 is false (divisible by 100 but not 400), 1996 is true.
    result = ( ( year & 0x3 ) == 0 ) && ( ( ( year % 400 == 0 ) ) || ( !( year % 100 == 0 ) && ( year % 4 == 0 ) ) );
    return result;
    }

  public int getDaysInMonth( ClientFormatInfo formatInfo )
    {
    int month, result;

    month = getMonth( formatInfo );
    if( month == 2 )
      {
      if( isLeapYear( formatInfo ) )
        result = 29;
      else
        result = 28;
      }
    else if( month == 4 || month == 6 || month == 9 || month == 11 )
      result = 30;
    else
      result = 31;
    return result;
    }

  private static GregorianCalendar newCalendar( Date date )
    {
    GregorianCalendar result;

    result = DateUtil.new_GMT_de_CH();
    result.clear();
    if( date != null )
      result.setTime( date );
    return result;
    }

  /**
   * Uses formatInfo's zone and locale, or the DateUtil calendar when formatInfo is null. clear()
   * runs before setTime, so a null date leaves every field unset instead of holding the current
   * time.
   */
  private static GregorianCalendar newCalendar( @Nullable ClientFormatInfo formatInfo, @Nullable Date date )
    {
    GregorianCalendar result;

    if( formatInfo != null )
      result = new GregorianCalendar( formatInfo.getTimeZone(), formatInfo.getLocale() );
    else
      result = DateUtil.new_GMT_de_CH();
    result.clear();
    if( date != null )
      result.setTime( date );
    return result;
    }

  /**
   * One SimpleDateFormat per thread, since an instance keeps parsing and formatting state;
   * GanttCalendar matches days against this "yyyy/MM/dd" text.
   */
  private static final ThreadLocal<SimpleDateFormat> tlTOSTRING_DATE_FORMAT = ThreadLocal.withInitial( () -> newGmtDateFormat( "yyyy/MM/dd" ) );

  @Override
  public String toString()
    {
    String result;

    result = date != null ? tlTOSTRING_DATE_FORMAT.get().format( date ) : "";
    return result;
    }

  /**
   * The time zone is GMT, so format and parse match the GMT midnight stored by the constructors.
   */
  private static final ThreadLocal<SimpleDateFormat> tlGMT_DATE_FORMAT = ThreadLocal.withInitial( () -> newGmtDateFormat( "dd.MM.yyyy" ) );

  private static SimpleDateFormat newGmtDateFormat( String pattern )
    {
    SimpleDateFormat result;

    result = new SimpleDateFormat( pattern );
    result.setTimeZone( TimeZone.getTimeZone( "GMT" ) );
    return result;
    }

  /**
   * Same pattern and zone as parse, so format and parse round-trip; an empty day gives "".
   */
  public String format()
    {
    String result;

    result = date != null ? tlGMT_DATE_FORMAT.get().format( date ) : "";
    return result;
    }

  /**
   * Replaces the held day in place. The format is lenient by default, so an out-of-range day such
   * as 32 rolls into the next month instead of failing.
   */
  public void parse( String day )
    {
    try
      {
      if( !day.isEmpty() )
        date = tlGMT_DATE_FORMAT.get().parse( day );
      else
        date = null;
      }
    catch( ParseException e )
      {
      date = null;
      }
    }
  }
