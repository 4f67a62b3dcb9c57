/*
 * Uploads the bytes of a ClientDataProvider to the URL in mTicketURLString as HTTP POST requests
 * and reports to a LoaderObserver. If the length fits in an int, run sends the data in one
 * fixed-length POST. Otherwise it sends several chunk POSTs, and every request after the first
 * adds "&append=true" to the URL. Each response is buffered whole; a first line of "OK" counts as
 * success, and anything else becomes loadFailed with the remaining lines as detail. The observer
 * is polled for cancellation between steps and after each buffer written, and any exception ends
 * in loadFailed(Exception).
 */
package ch.abacus.ulc.client.io;

import ch.abacus.java.StringUtil;
import ch.abacus.java.net.URLUtil;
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
    /**
     * Size of the 128 KiB read buffer, used both for the BufferedInputStream and for each write to
     * the connection.
     */
    private static final int BUFFER_SIZE = 128 * 1024;
    /**
     * Largest body of one request when splitting. Integer.MAX_VALUE / 2 is 1073741823, so a
     * 3000000000-byte file goes out as 1073741823, 1073741823 and 852516354 bytes.
     */
    private static final int MULTIPLE_POSTS_CHUNK_SIZE = Integer.MAX_VALUE / 2;

    private final LoaderObserver mOwner;
    private final ClientDataProvider mDataProvider;
    private final String mTicketURLString;

    public ClientFileLoader(@Nonnull LoaderObserver owner, @Nonnull ClientDataProvider dataProvider, String ticketURLString) {
        mOwner = owner;
        mDataProvider = dataProvider;
        mTicketURLString = ticketURLString;
    }

    /**
     * Runs the whole upload on the calling thread. Each way out of run goes through loadSuccess,
     * loadCancelled or loadFailed, and the cancel checks come before success and failure reports.
     */
    @Override
    public void run() {
        try {

            byte[] buffer;
            long byteCount;

            if (mOwner.isCancelled()) {
                mOwner.loadCancelled();
                return;
            }

            // Progress starts at (0, 0) before the length is known; the next report gives the
            // provider's length with nothing sent yet.
            mOwner.loadProgress(0, 0);
            buffer = new byte[BUFFER_SIZE];
            byteCount = 0;

            if (mOwner.isCancelled()) {
                mOwner.loadCancelled();
                return;
            }

            // The observer learns the source file before any bytes are sent.
            mOwner.updateFile(mDataProvider.getFile());
            long length = mDataProvider.getLength();
            mOwner.loadProgress(length, byteCount);

            // Below Integer.MAX_VALUE the length fits setFixedLengthStreamingMode(int), so the
            // cast loses nothing and one request carries the whole body. A negative length makes
            // that call throw IllegalArgumentException, which ends in loadFailed(Exception).
            if (length < Integer.MAX_VALUE) {
                // Single post
                HttpURLConnection connection = createURLConnection(mTicketURLString, (int) length);
                LOG.info(mTicketURLString + " size " + length);
                try (InputStream fis = mDataProvider.getInputStream()) {
                    BufferedInputStream bis = new BufferedInputStream(fis, BUFFER_SIZE);

                    // With fixed-length streaming, the bytes written must add up to the declared
                    // length, or HttpURLConnection throws an IOException that lands in the catch
                    // below.
                    OutputStream out = connection.getOutputStream();
                    for (int read = bis.read(buffer); read != -1; read = bis.read(buffer)) {
                        // Gives other threads a turn between buffers of a long upload.
                        Thread.yield();
                        // A zero-byte read writes nothing and skips both the cancel check and the
                        // progress report.
                        if (read > 0) {
                            out.write(buffer, 0, read);
                            byteCount += read;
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
                    // The observer sees loaded equal to total before the server's answer has been
                    // read.
                    mOwner.loadProgress(length, length);
                    out.flush();
                    // Closing the stream completes the request body; the response is read only
                    // after that.
                    out.close();

                    // readResultBuffer holds the whole response in memory, so it can be scanned
                    // line by line.
                    ResponseInfo ri = ResponseInfo.fromConnection(connection);
                    ByteArrayInputStream in = new ByteArrayInputStream(readResultBuffer(ri, connection));

                    BufferedReader br = new BufferedReader(new InputStreamReader(in));
                    String line = br.readLine();

                    // Only a first line of exactly "OK" is success; an HTTP 200 response with any
                    // other text is still treated as a failure.
                    if ("OK".equals(line)) {
                        if (mOwner.isCancelled()) {
                            mOwner.loadCancelled();
                            return;
                        }
                        mOwner.loadSuccess();
                    } else {
                        // If the first line is "Bad", the message becomes "ServerFailure " + ri +
                        // ":Bad", and every following line, each ending in a newline, forms the
                        // detail text.
                        StringBuilder sb = new StringBuilder();
                        String message = "ServerFailure " + ri;
                        if (!StringUtil.isEmpty(line)) {
                            message += ":" + line;
                        }
                        for (line = br.readLine(); line != null; line = br.readLine()) {
                            sb.append(line).append("\n");
                        }
                        // A cancel that arrives while the response is being parsed takes
                        // precedence over the failure report.
                        if (!mOwner.isCancelled()) {
                            mOwner.loadFailed(sb.toString(), message);
                        } else {
                            mOwner.loadCancelled();
                        }
                    }
                }

            } else {
                // Multiple posts
                try (InputStream fis = mDataProvider.getInputStream()) {
                    // One buffered stream spans all chunks, so bytes not read for one request are
                    // picked up by the next.
                    BufferedInputStream bis = new BufferedInputStream(fis, BUFFER_SIZE);
                    boolean first = true;
                    // totalReadLength counts bytes not yet accepted by the server; it drops by the
                    // chunk size only after an "OK" answer.
                    for (long totalReadLength = length; totalReadLength > 0;) {
                        String urlString = mTicketURLString;
                        // Only the first request goes to mTicketURLString unchanged.
                        if (!first) {
                            urlString += "&append=true";
                        }
                        first = false;
                        // The last chunk takes whatever remains, which is below
                        // MULTIPLE_POSTS_CHUNK_SIZE, so the cast to int cannot overflow.
                        int currentChunkSize = totalReadLength < MULTIPLE_POSTS_CHUNK_SIZE ? (int) totalReadLength : MULTIPLE_POSTS_CHUNK_SIZE;
                        HttpURLConnection connection = createURLConnection(urlString, currentChunkSize);
                        LOG.info(urlString + " block " + currentChunkSize);
                        OutputStream out = connection.getOutputStream();
                        // chunkBufferSize counts the bytes still owed to this chunk and caps each
                        // read, so no read takes bytes that belong to the next chunk. Once it
                        // reaches zero, the next read asks for zero bytes and the loop condition
                        // ends the chunk.
                        for (int chunkBufferSize = currentChunkSize, read = bis.read(buffer, 0, Math.min(chunkBufferSize, buffer.length));
                                read != -1 && chunkBufferSize > 0;
                                read = bis.read(buffer, 0, Math.min(chunkBufferSize, buffer.length))) {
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

                        ResponseInfo ri = ResponseInfo.fromConnection(connection);
                        ByteArrayInputStream in = new ByteArrayInputStream(readResultBuffer(ri, connection));
                        BufferedReader br = new BufferedReader(new InputStreamReader(in));
                        String line = br.readLine();

                        // Each chunk must be accepted before the next is sent. The first answer
                        // that is not "OK" stops the upload, using the same message and detail
                        // format as the single post.
                        if ("OK".equals(line)) {
                            totalReadLength -= currentChunkSize;
                        } else {
                            StringBuilder sb = new StringBuilder();
                            String message = "ServerFailure " + ri;
                            if (!StringUtil.isEmpty(line)) {
                                message += ":" + line;
                            }
                            for (line = br.readLine(); line != null; line = br.readLine()) {
                                sb.append(line).append("\n");
                            }
                            if (!mOwner.isCancelled()) {
                                mOwner.loadFailed(sb.toString(), message);
                            } else {
                                mOwner.loadCancelled();
                            }
                            return;
                        }
                    }
                    // Success is reported only after every chunk came back "OK".
                    if (mOwner.isCancelled()) {
                        mOwner.loadCancelled();
                        return;
                    }
                    mOwner.loadProgress(length, length);
                    mOwner.loadSuccess();
                }
            }
        } catch (Exception io) {
            // Logs with the URL as the message, then passes the exception itself to the observer.
            LOG.log(Level.WARNING, mTicketURLString, io);
            mOwner.loadFailed(io);
        }
    }

    /**
     * Copies until end of stream. A null input copies nothing, which covers getErrorStream
     * returning null when there is no error body; a null output drains the input without keeping
     * it.
     */
    private static void copyStream(@Nullable InputStream in, @Nullable OutputStream out, byte[] buffer) throws IOException {
        if (in != null) {
            for (int read = in.read(buffer); read != -1; read = in.read(buffer)) {
                if (read > 0 && out != null) {
                    out.write(buffer, 0, read);
                }
            }
        }
    }

    /**
     * Returns the normal body for HTTP 200, the error body for any other code, or an empty array
     * when no error body exists.
     */
    private static byte[] readResultBuffer(ResponseInfo ri, HttpURLConnection connection) throws IOException {
        byte[] buffer = new byte[512];
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (ri.getResponseCode() == HttpURLConnection.HTTP_OK) {
            copyStream(connection.getInputStream(), out, buffer);
        } else {
            copyStream(connection.getErrorStream(), out, buffer);
        }
        return out.toByteArray();
    }

    /**
     * Builds a POST with an octet-stream body of exactly len bytes, with caching off. Fixed-length
     * streaming lets HttpURLConnection send the body without buffering it. Authorization and
     * URLUtil.initConnection are applied here, before the caller opens the output stream.
     */
    private static HttpURLConnection createURLConnection(String urlString, int len) throws IOException {
        URL ticketURL = new URL(urlString);
        HttpURLConnection connection = (HttpURLConnection) ticketURL.openConnection();
        connection.setRequestMethod("POST");
        connection.setRequestProperty("content-type", "application/octet-stream");
        UIAClientConnectionProperties.INSTANCE.authorize(connection);
        connection.setDoOutput(true);
        connection.setUseCaches(false);
        connection.setFixedLengthStreamingMode(len);
        URLUtil.initConnection(connection);
        return connection;
    }
}
