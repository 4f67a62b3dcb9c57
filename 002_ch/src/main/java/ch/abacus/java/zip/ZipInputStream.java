/*
 * A subclass of the JDK zip input stream that adds no behavior; both constructors pass straight to
 * the JDK ones, and the second sets the charset used for entry names.
 */
package ch.abacus.java.zip;

import java.io.InputStream;
import java.nio.charset.Charset;

import javax.annotation.Nonnull;

/** A {@link java.util.zip.ZipInputStream} of this package. */
public class ZipInputStream extends java.util.zip.ZipInputStream {

	public ZipInputStream(@Nonnull InputStream in) {
		super(in);
	}

	public ZipInputStream(@Nonnull InputStream in, @Nonnull Charset charset) {
		super(in, charset);
	}
}
