/*
 * Encodes and decodes wrapped values between client and server, with a short type code written
 * first and the payload after it. Dates and date-times are sent as text made by per-thread
 * formatters from CoderDefaults, and times already travel as strings. Every other type is
 * delegated to the stream's generic object encoding. A null payload of any of the three text types
 * is sent as an empty string and read back as null, so encoder and decoder must keep the same
 * branch order per type.
 */
package ch.abacus.ulc.client.serialization;

import ch.abacus.java.StringUtil;
import ch.abacus.ulc.shared.serialization.AbaULCObject;
import ch.abacus.ulc.shared.serialization.AbaULCObjectType;
import ch.abacus.ulc.shared.serialization.CoderDefaults;

import com.ulcjava.base.shared.IObjectInputStream;
import com.ulcjava.base.shared.IObjectOutputStream;
import com.ulcjava.base.shared.IStreamCoder;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Logger;

public class AbaULCObjectClientCoder implements IStreamCoder
{

	private static final Logger	LOG				= Logger.getLogger(AbaULCObjectClientCoder.class.getSimpleName());
	/**
	 * SimpleDateFormat is not thread-safe, so each thread lazily gets its own formatter, created
	 * on first get().
	 */
	private static final ThreadLocal<SimpleDateFormat> TL_DATE_FORMAT = new ThreadLocal<SimpleDateFormat>() {
		@Override
		protected SimpleDateFormat initialValue() {
			return CoderDefaults.createDefaultDateFormatter(false);
		}
	};
	private static final ThreadLocal<SimpleDateFormat> TL_DATE_TIME_FORMAT = new ThreadLocal<SimpleDateFormat>() {
		@Override
		protected SimpleDateFormat initialValue() {
			return CoderDefaults.createDefaultDateTimeFormatter();
		}
	};

	public String getPeerClassName()
	{
		return AbaULCObject.class.getName();
	}

	public void writeObject(IObjectOutputStream out, Object data) throws IOException
	{
		final AbaULCObject object = (AbaULCObject) data;
		// The type must precede the payload because readObject reads it first to choose how to
		// decode the rest.
		out.writeShort(object.getType());
		// type 2: date, type 3: date and time, type 4: time as text
		if (object.getType() == AbaULCObjectType.ObjectType_AbaDate) 
		{
			final Date date = (Date) object.getValue();
			if(date != null) {
				out.writeUTF(TL_DATE_FORMAT.get().format(date));
			} else {
				// An empty string marks a missing date; readObject turns it back into null rather
				// than parsing it.
				out.writeUTF("");
			}
		}else if(object.getType() == AbaULCObjectType.ObjectType_AbaDateTime) {
			final Date date = (Date) object.getValue();
			if(date != null) {
				out.writeUTF(TL_DATE_TIME_FORMAT.get().format(date));
			} else {
				out.writeUTF("");
			}
		} else if(object.getType() == AbaULCObjectType.ObjectType_AbaTime) {
			final String time = (String) object.getValue();
			if(time != null) {
				out.writeUTF(time);
			} else {
				out.writeUTF("");
			}
		} else {
			// All other types keep their value as an object, so a wrapper built with any other
			// code passes through unchanged.
			out.writeObject(object.getValue());
		}
	}

	@Override
	public Object readObject(IObjectInputStream in) throws IOException
	{
		// Decoding is not symmetric: date and date-time types come back as a plain Date, while
		// time and all other types come back wrapped in a new AbaULCObject.
		final short type = in.readShort();
		if (type == AbaULCObjectType.ObjectType_AbaDate) {
			final String s = in.readUTF();
			if(StringUtil.isEmpty(s)) {
				return null;
			}
			// The text is already consumed before parsing, so a bad date only logs a warning and
			// yields null while the stream stays aligned for the next value.
			try {
				return TL_DATE_FORMAT.get().parse(s);
			} catch (ParseException e) {
				LOG.warning("ParseException (AbaDate) "+s);
			}
			return null;
		}
		else if(type == AbaULCObjectType.ObjectType_AbaDateTime) {
			final String s = in.readUTF();
			if(StringUtil.isEmpty(s)) {
				return null;
			}
			try {
				return TL_DATE_TIME_FORMAT.get().parse(s);
			} catch (ParseException e) {
				LOG.warning("ParseException (AbaDateTime) "+s);
			}
			return null;
		}
		else if(type == AbaULCObjectType.ObjectType_AbaTime) {
			final String s = in.readUTF();
			// An empty time returns null instead of a wrapper, matching the empty string written
			// for a null time.
			if(StringUtil.isEmpty(s)) {
				return null;
			}
			return new AbaULCObject(type, s);
		} else {
			return new AbaULCObject(type, in.readObject());
		}
	}

}
