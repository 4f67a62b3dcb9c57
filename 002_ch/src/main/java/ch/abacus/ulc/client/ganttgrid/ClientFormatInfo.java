/*
 * Carries the time zone and locale that ClientDate and ClientDateTime use to read fields and do
 * arithmetic; neither may be null. The default is the JVM zone with German. Only the locale can
 * change later, and ClientDateTime picks up a change on its next getCalendar call.
 */
package ch.abacus.ulc.client.ganttgrid;

import java.util.Locale;
import java.util.TimeZone;

public class ClientFormatInfo
  {
  private TimeZone timezone;
  private Locale locale;

  public ClientFormatInfo()
    {
    this( TimeZone.getDefault(), Locale.GERMAN );
    }

  public ClientFormatInfo( TimeZone timezone, Locale locale )
    {
    super();
    if( timezone == null || locale == null )
      throw new IllegalArgumentException();
    this.timezone = timezone;
    this.locale = locale;
    }

  public TimeZone getTimeZone()
    {
    return timezone;
    }

  public void setLocale( Locale locale )
    {
    if( locale == null )
      throw new IllegalStateException();
    this.locale = locale;
    }

  public Locale getLocale()
    {
    return locale;
    }
  }
