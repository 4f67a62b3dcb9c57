/*
 * Defines how a File is opened as a byte stream for reading or writing.
 */
package ch.abacus.lib.print.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface StreamProvider {
	InputStream getInputStream(File name) throws IOException;
	OutputStream getOutputStream(File name) throws IOException;
}
