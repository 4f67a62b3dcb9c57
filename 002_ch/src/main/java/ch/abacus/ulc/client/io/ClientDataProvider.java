package ch.abacus.ulc.client.io;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Gives callers a file's content as a stream, plus its File and length where known.
 */
public interface ClientDataProvider
{
	/**
	 * gets a java.io.file, if this is a real remote file or a client file
	 */
	File getFile();
	/**
	 * gets the length of this file or -1 if not known
	 */
	long getLength();
	/**
	 * gets an inputstream which contains the content of this file
	 */
	InputStream getInputStream() throws IOException;
}
