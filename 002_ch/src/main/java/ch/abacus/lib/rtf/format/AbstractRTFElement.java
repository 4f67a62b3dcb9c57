/*
 * Root of the RTF element tree. Each node reports its kind through the is methods and gives typed
 * access through the matching as methods, which subclasses make throw for the wrong kind. write
 * streams the node's RTF bytes, and toString reuses it to show the class name followed by those
 * bytes read as US-ASCII.
 */
package ch.abacus.lib.rtf.format;

import ch.abacus.java.ExceptionUtil;
import ch.abacus.java.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public abstract class AbstractRTFElement {

	AbstractRTFElement() {
	}

	public abstract boolean isCharSequence();

	public abstract RTFCharSequence asCharSequence();

	public abstract boolean isDestination();

	public abstract AbstractRTFDestination asDestination();

	public abstract boolean isControlElement();

	public abstract AbstractRTFControlElement asControlElement();

	public abstract boolean isControlElementDelimiter();

	public abstract RTFControlElementDelimiter asControlElementDelimiter();

	public abstract void write(final OutputStream _Output) throws IOException;

	@Override
	public final String toString() {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			write(out);
			return getClass().getSimpleName() + ": " + StringUtil.fromUS_ASCII(out.toByteArray());
		} catch (IOException e) {
			throw ExceptionUtil.toUnchecked(e);
		}
	}
}
