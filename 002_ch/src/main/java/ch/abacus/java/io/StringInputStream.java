/*
 * Turns a string into an input stream over its UTF-8 encoding. For example, "é" gives two bytes.
 */
package ch.abacus.java.io;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.annotation.Nonnull;

/** Input streams reading the bytes of a string. */
public final class StringInputStream {

	private StringInputStream() {
	}

	/** @return a stream of the UTF-8 bytes of the string */
	public static @Nonnull InputStream utf8(@Nonnull String s) {
		return new ByteArrayInputStream(s.getBytes(StandardCharsets.UTF_8));
	}
}
