package ch.abacus.java.io;

import java.io.OutputStream;

import javax.annotation.Nonnull;

/** A {@link java.io.BufferedOutputStream} of this package. */
public class BufferedOutputStream extends java.io.BufferedOutputStream {

	public BufferedOutputStream(@Nonnull OutputStream out) {
		super(out);
	}

	public BufferedOutputStream(@Nonnull OutputStream out, int size) {
		super(out, size);
	}
}
