package ch.abacus.ulc.client.io;

import ch.abacus.ulc.client.UIAClientConnectionProperties;
import ch.abacus.ulc.servlet.client.ResponseInfo;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Uploads a single entry of a client zip file to a ticket URL.
 */
class ClientFileExtractor implements Runnable {

	private static final Logger LOG = Logger.getLogger(ClientFileExtractor.class.getName());

	private static final int BUFFER_SIZE = 128 * 1024;

	private UIAClientFileExtractFromZip m_Owner;

	private final ClientFileContainer m_File;

	private final String m_TicketURLString;

	private final String m_EntryName;

	ClientFileExtractor(UIAClientFileExtractFromZip _owner, ClientFileContainer _file, String _ticketURLString, String _entryName) {
		m_Owner = _owner;
		m_File = _file;
		m_TicketURLString = _ticketURLString;
		m_EntryName = _entryName;
	}

	@Override
	public void run() {
		final byte[] buffer = new byte[BUFFER_SIZE];
		final File f = m_File.getFile();
		// The owner learns which local file is in use before the upload starts.
		m_Owner.updateFile(f);
		try (ZipFile zf = new ZipFile(f)) {
			final ZipEntry ze = zf.getEntry(m_EntryName);
			if (ze != null) {
				// Fixed-length streaming takes an int, so entries of Integer.MAX_VALUE bytes or
				// more are rejected up front.
				if (ze.getSize() >= Integer.MAX_VALUE) {
					throw new IOException(String.format("Entry %s is too long:%s", m_EntryName, ze.getSize()));
				}
				// The declared length is the uncompressed entry size, which is exactly what the
				// loop below writes.
				final HttpURLConnection connection = createURLConnection(m_TicketURLString, (int) ze.getSize());
				// Logs the size of the whole zip file, not the size of the entry.
				LOG.info(m_TicketURLString + " size " + f.length());

				final OutputStream out = connection.getOutputStream();
				try (InputStream zis = zf.getInputStream(ze)) {
					for (int read = zis.read(buffer); read != -1; read = zis.read(buffer)) {
						// Yields between chunks so other threads get to run during long uploads.
						Thread.yield();
						if (read > 0) {
							out.write(buffer, 0, read);
						}
					}
					out.flush();
					// Closing ends the request body; the response can only be read after that.
					out.close();
					final ResponseInfo ri = ResponseInfo.fromConnection(connection);

					final ByteArrayInputStream in = new ByteArrayInputStream(readResultBuffer(ri, connection));
					final BufferedReader br = new BufferedReader(new InputStreamReader(in));
					String line = br.readLine();
					// A first line of "OK" means success. Any other first line, or none at all,
					// counts as failure, and the remaining lines become the details.
					if ("OK".equals(line)) {
						m_Owner.loadSuccess();
					} else {
						final StringBuilder sb = new StringBuilder();
						final String message = "ServerFailure: " + line;
						// collect the remaining lines as failure details
						line = br.readLine();
						while (line != null) {
							sb.append(line).append("\n");
							line = br.readLine();
						}
						m_Owner.loadFailed(sb.toString(), message);
					}
				}
			} else {
				m_Owner.loadFailed("", "Entry not found in file");
			}

		} catch (Exception io) {
			LOG.log(Level.WARNING, m_TicketURLString, io);
			// Every exception, including runtime ones, is reported to the owner.
			m_Owner.loadFailed(io);
		}

	}

	/**
	 * Creates a HttpURLConnection in the proper format for zip files
	 * 
	 * @param urlString for ticket
	 * @param len       length of the uncompressed entry content
	 * @return a connection or throws IOException
	 * @throws IOException if the url is malformed or if the connection cannot be established.
	 */
	private static HttpURLConnection createURLConnection(String urlString, int len) throws IOException {
		final URL ticketURL = new URL(urlString);
		final HttpURLConnection connection = (HttpURLConnection) ticketURL.openConnection();
		connection.setRequestMethod("POST");
		connection.setRequestProperty("content-type", "application/octet-stream");
		// Authorization is set before output is requested, since headers cannot change once the
		// connection is open.
		UIAClientConnectionProperties.INSTANCE.authorize(connection);
		connection.setDoOutput(true);
		connection.setUseCaches(false);

		// The body is streamed without being buffered in memory. Writing more or fewer bytes than
		// len makes the write or close throw IOException.
		connection.setFixedLengthStreamingMode(len);
		return connection;
	}

	/**
	 * A null output drains the input and discards the data.
	 */
	private static void copyStream(@Nonnull InputStream in, @Nullable OutputStream out, byte[] buffer) throws IOException {
		for (int read = in.read(buffer); read != -1; read = in.read(buffer)) {
			if (read > 0 && out != null) {
				out.write(buffer, 0, read);
			}
		}
	}

	/**
	 * Read result of upload, from the error stream if the response code is not OK.
	 * 
	 * @param ri         response info of the connection
	 * @param connection the upload connection
	 * @return the bytes of the response body
	 * @throws IOException if reading fails
	 */
	private static byte[] readResultBuffer(ResponseInfo ri, HttpURLConnection connection) throws IOException {
		final byte[] buffer = new byte[512];
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Any response other than 200 is read from the error stream.
		if (ri.getResponseCode() == HttpURLConnection.HTTP_OK) {
			copyStream(connection.getInputStream(), out, buffer);
		} else {
			copyStream(connection.getErrorStream(), out, buffer);
		}
		return out.toByteArray();
	}
}
