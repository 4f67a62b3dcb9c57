/*
 * Header for an attendee column whose caption at every size is the attendee's name, cut to a
 * per-size character limit with "..." appended when longer. Dates passed to it are ignored, so
 * moving to another day leaves the captions unchanged.
 */
package ch.abacus.ulc.client.calendar.group;

import ch.abacus.ulc.client.calendar.lib.CalendarAttendee;
import ch.abacus.ulc.client.calendar.lib.CalendarColumnHeader;
import ch.abacus.ulc.client.calendar.lib.CalendarDateUtils;

import java.util.Date;
import java.util.Locale;

import javax.annotation.Nonnull;

/**
 * Attendee column header rendering.
 * 
 */
public class CalendarUserColumnHeader extends CalendarColumnHeader
{
	private CalendarAttendee            mAttendee;

	/**
	 * Limits count characters of the name, before the three-dot suffix is added.
	 */
	public static final int      NORMAL_CAPTION_WIDTH = 23;
	public static final int      MEDIUM_CAPTION_WIDTH = 27;
	public static final int      SHORT_CAPTION_WIDTH = 11;
	public static final int      TINY_CAPTION_WIDTH = 7;

	public CalendarUserColumnHeader(@Nonnull Locale locale, @Nonnull CalendarAttendee attendee)
	{
		super(locale);

		mAttendee = attendee;

		setCaption(CalendarDateUtils.CaptionSize.Full, attendee.getName());

		setCaption(CalendarDateUtils.CaptionSize.Normal,
			getTrimmedCaption(attendee, NORMAL_CAPTION_WIDTH));

		setCaption(CalendarDateUtils.CaptionSize.Medium,
			getTrimmedCaption(attendee, MEDIUM_CAPTION_WIDTH));

		setCaption(CalendarDateUtils.CaptionSize.Short,
			getTrimmedCaption(attendee, SHORT_CAPTION_WIDTH));

		setCaption(CalendarDateUtils.CaptionSize.Tiny,
			getTrimmedCaption(attendee, TINY_CAPTION_WIDTH));
	}

	@Nonnull
	private String getTrimmedCaption(@Nonnull CalendarAttendee attendee, int maxCaptionWidth)
	{
		// A name of exactly the limit is kept whole; a 15-character name at SHORT_CAPTION_WIDTH 11
		// becomes its first 11 characters plus "...", 14 characters in all.
		if (attendee.getName().length() > maxCaptionWidth)
		{
			return attendee.getName().substring(0, maxCaptionWidth) + "..."; //$NON-NLS-1$
		}

		return attendee.getName();
	}

	/**
	 * Empty body: a date passed in has no effect on this header's captions.
	 */
	@Override
	public void setDate(@Nonnull Date date)
	{
	}

	@Nonnull public CalendarAttendee getAttendee()
	{
		return mAttendee;
	}
}
