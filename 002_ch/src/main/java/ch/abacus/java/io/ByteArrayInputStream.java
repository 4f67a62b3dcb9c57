package ch.abacus.java.io;

import javax.annotation.Nonnull;

/** A {@link java.io.ByteArrayInputStream} of this package, reading the given bytes. */
public class ByteArrayInputStream extends java.io.ByteArrayInputStream {

	public ByteArrayInputStream(@Nonnull byte[] buf) {
		super(buf);
	}

	public ByteArrayInputStream(@Nonnull byte[] buf, int offset, int length) {
		super(buf, offset, length);
	}
}
