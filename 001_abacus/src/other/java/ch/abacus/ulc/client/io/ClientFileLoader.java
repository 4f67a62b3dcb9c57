/*
 * Uploads the bytes from a ClientDataProvider to a URL by HTTP POST on whatever thread runs it,
 * and reports progress, success, failure or cancellation to a LoaderObserver. Data shorter than
 * Integer.MAX_VALUE bytes is sent in one fixed-length POST. Larger data is split into chunks of at
 * most MULTIPLE_POSTS_CHUNK_SIZE bytes, each sent as its own POST, and every POST after the first
 * adds an append parameter. After each POST, a response whose first line is "OK" counts as
 * success; any other response becomes a failure carrying the status and the rest of the body.
 */
package ch.abacus.ulc.client.io;

import ch.abacus.java.StringUtil;
import ch.abacus.ulc.client.UIAClientConnectionProperties;
import ch.abacus.ulc.servlet.client.ResponseInfo;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class ClientFileLoader implements Runnable {

	private static final Logger LOG = Logger.getLogger(ClientFileLoader.class.getName());

	private static final int BUFFER_SIZE = 128 * 1024;
	/**
	 * 1 GiB minus one byte, 1,073,741,823, which fits in an int. For example, 2,500,000,000 bytes
	 * go as chunks of 1,073,741,823, 1,073,741,823 and 352,516,354.
	 */
	private static final int MULTIPLE_POSTS_CHUNK_SIZE = 1024 * 1024 * 1024 - 1;

	private final LoaderObserver mOwner;
	private final ClientDataProvider mDataProvider;
	private final String mTicketURLString;

	public ClientFileLoader(@Nonnull LoaderObserver owner, @Nonnull ClientDataProvider dataProvider, String ticketURLString) {
		mOwner = owner;
		mDataProvider = dataProvider;
		mTicketURLString = ticketURLString;
	}

	@Override
	public void run() {
		try {
			if (mOwner.isCancelled()) {
				mOwner.loadCancelled();
				return;
			}
			// Progress is first reported as (0, 0), before the length is known.
			mOwner.loadProgress(0l, 0l);
			final var buffer = new byte[BUFFER_SIZE];
			if (mOwner.isCancelled()) {
				mOwner.loadCancelled();
				return;
			}
			mOwner.updateFile(mDataProvider.getFile());
			final var length = mDataProvider.getLength();
			mOwner.loadProgress(length, 0l);
			var byteCount = 0l;
			// setFixedLengthStreamingMode is called with an int here, so only lengths below
			// Integer.MAX_VALUE go in a single request.
			if (length < Integer.MAX_VALUE) {
				// Fixed-length streaming sets the Content-Length header and sends the body without
				// buffering it in memory. Writing more or fewer bytes than declared makes the
				// request fail.
				final var connection = createURLConnection(mTicketURLString, (int) length);
				LOG.info(mTicketURLString + " size " + length);
				try (var fis = mDataProvider.getInputStream()) {
					final var bis = new BufferedInputStream(fis, BUFFER_SIZE);
					final var out = connection.getOutputStream();
					for (var read = bis.read(buffer); read != -1; read = bis.read(buffer)) {
						// Yielding after each read gives other threads a turn during long uploads.
						Thread.yield();
						if (read > 0) {
							out.write(buffer, 0, read);
							byteCount += read;
							// Cancellation is checked after every buffer, so a cancelled upload
							// stops writing and reports loadCancelled instead of more progress.
							if (mOwner.isCancelled()) {
								mOwner.loadCancelled();
								return;
							}
							mOwner.loadProgress(length, byteCount);
						}
					}
					if (mOwner.isCancelled()) {
						mOwner.loadCancelled();
						return;
					}
					mOwner.loadProgress(length, length);
					out.flush();
					// The request body must be closed before the response can be read.
					out.close();
					final var ri = ResponseInfo.fromConnection(connection);
					final var in = new ByteArrayInputStream(readResultBuffer(ri, connection));
					final var br = new BufferedReader(new InputStreamReader(in));
					var line = br.readLine();
					// Only a first line exactly equal to "OK" counts as success; an empty body
					// gives a null line, which counts as failure.
					if ("OK".equals(line)) {
						if (mOwner.isCancelled()) {
							mOwner.loadCancelled();
							return;
						}
						mOwner.loadSuccess();
					} else {
						// On failure, the first response line is added to the message and any
						// remaining lines are gathered as the detail text.
						final var sb = new StringBuilder();
						var message = "ServerFailure " + ri.toString();
						if (!StringUtil.isEmpty(line)) {
							message += ":" + line;
						}
						line = br.readLine();
						while (line != null) {
							sb.append(line).append("\n");
							line = br.readLine();
						}
						if (!mOwner.isCancelled()) {
							mOwner.loadFailed(sb.toString(), message);
						} else {
							mOwner.loadCancelled();
						}
					}
				}
			} else {
				// files of 2 GB and more are uploaded in several posts
				try (var fis = mDataProvider.getInputStream()) {
					final var bis = new BufferedInputStream(fis, BUFFER_SIZE);
					var first = true;
					// Each pass sends one chunk; after the first chunk, the remaining length goes
					// down by the full chunk size.
					for (var fileLength = length; fileLength > 0; fileLength -= MULTIPLE_POSTS_CHUNK_SIZE) {
						var urlString = mTicketURLString;
						if (!first) {
							urlString += "&append=true";
						}
						first = false;
						// The cast is safe because this branch runs only when fileLength is below
						// the chunk size.
						var currentChunkSize = fileLength < MULTIPLE_POSTS_CHUNK_SIZE ? (int) fileLength : MULTIPLE_POSTS_CHUNK_SIZE;
						final var connection = createURLConnection(urlString, currentChunkSize);
						LOG.info(urlString + " block " + currentChunkSize);
						final var out = connection.getOutputStream();
						// chunkBufferSize counts the bytes this POST still needs. Every read is
						// capped by it, so bytes for the next chunk stay in the buffered stream.
						var chunkBufferSize = currentChunkSize;
						// When the chunk is full, the next read asks for 0 bytes and returns 0.
						// The chunkBufferSize > 0 test then ends the loop without consuming any
						// data.
						for (var read = bis.read(buffer, 0, chunkBufferSize < buffer.length ? chunkBufferSize : buffer.length); read != -1
								&& chunkBufferSize > 0; read = bis.read(
								buffer, 0, chunkBufferSize < buffer.length ? chunkBufferSize : buffer.length)) {
							Thread.yield();
							if (read > 0) {
								out.write(buffer, 0, read);
								chunkBufferSize -= read;
								byteCount += read;
								if (mOwner.isCancelled()) {
									mOwner.loadCancelled();
									return;
								}
								mOwner.loadProgress(length, byteCount);
							}
						}
						out.flush();
						out.close();
						final var ri = ResponseInfo.fromConnection(connection);
						final var in = new ByteArrayInputStream(readResultBuffer(ri, connection));
						final var br = new BufferedReader(new InputStreamReader(in));
						var line = br.readLine();
						// A non-OK answer to any chunk ends the upload; later chunks are not sent.
						if (!"OK".equals(line)) {
							final var sb = new StringBuilder();
							var message = "ServerFailure " + ri.toString();
							if (!StringUtil.isEmpty(line)) {
								message += ":" + line;
							}
							line = br.readLine();
							while (line != null) {
								sb.append(line).append("\n");
								line = br.readLine();
							}
							if (!mOwner.isCancelled()) {
								mOwner.loadFailed(sb.toString(), message);
								return;
							} else {
								mOwner.loadCancelled();
								return;
							}
						}
					}
					if (mOwner.isCancelled()) {
						mOwner.loadCancelled();
						return;
					}
					mOwner.loadProgress(length, length);
					mOwner.loadSuccess();
					return;
				}
			}
		} catch (Exception io) {
			// Any exception, including one thrown from an observer callback, is logged with the
			// URL and reported through loadFailed.
			LOG.log(Level.WARNING, mTicketURLString, io);
			mOwner.loadFailed(io);
		}
	}

	/**
	 * A null input copies nothing; a null output still drains the input.
	 */
	private static void copyStream(@Nullable InputStream in, @Nullable OutputStream out, byte[] buffer) throws IOException {
		if (in != null) {
			for (var read = in.read(buffer); read != -1; read = in.read(buffer)) {
				if (read > 0) {
					if (out != null) {
						out.write(buffer, 0, read);
					}
				}
			}
		}
	}

	/**
	 * The body is read from the input stream for status 200 and from the error stream otherwise.
	 * The error stream can be null, which copyStream accepts.
	 */
	private static byte[] readResultBuffer(ResponseInfo ri, HttpURLConnection connection) throws IOException {
		final var buffer = new byte[512];
		final var out = new ByteArrayOutputStream();
		if (ri.getResponseCode() == HttpURLConnection.HTTP_OK) {
			copyStream(connection.getInputStream(), out, buffer);
		} else {
			copyStream(connection.getErrorStream(), out, buffer);
		}
		return out.toByteArray();
	}

	private static HttpURLConnection createURLConnection(String urlString, int len) throws IOException {
		final var ticketURL = new URL(urlString);
		final var connection = (HttpURLConnection) ticketURL.openConnection();
		connection.setRequestMethod("POST");
		connection.setRequestProperty("content-type", "application/octet-stream");
		// The client's connection authorization is applied before the body is written.
		UIAClientConnectionProperties.INSTANCE.authorize(connection);
		connection.setDoOutput(true);
		connection.setUseCaches(false);
		connection.setFixedLengthStreamingMode(len);

		return connection;
	}

}
