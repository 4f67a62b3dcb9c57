/*
 * Gives static access to file streams by passing every call to one FileStreamProvider held in a
 * constant, so all callers share it.
 */
package ch.abacus.lib.print.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamFactory {
	private final static StreamProvider provider = new FileStreamProvider();
	
	public static InputStream getInputStream(File name) throws IOException {
		return provider.getInputStream(name);
	}
	public static OutputStream getOutputStream(File name) throws IOException {
		return provider.getOutputStream(name);
	}
}
