/*
 * Opens files as buffered byte streams; this is the StreamProvider that StreamFactory uses.
 */
package ch.abacus.lib.print.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileStreamProvider implements StreamProvider {
	@Override
	public InputStream getInputStream(File name) throws IOException {
		// Fails at once with an IOException if the file cannot be opened, and the caller must
		// close the returned stream.
		return new BufferedInputStream(new FileInputStream(name));
	}

	@Override
	public OutputStream getOutputStream(File name) throws IOException {
		return new BufferedOutputStream(new FileOutputStream(name));
	}
}
