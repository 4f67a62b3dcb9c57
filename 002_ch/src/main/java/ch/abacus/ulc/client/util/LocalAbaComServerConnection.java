/*
 * Runs a local control channel, reached over a raw socket or as an HTTP handler, that reads a tag
 * and a count-prefixed list of UTF strings, drops arguments with credential-like prefixes, and
 * answers with one UTF status string. Both entry points, communicate and handle, pass their
 * streams to handleRequest, which dispatches on the tag. A "jnlp" tag starts the app through the
 * injected handler unless an error dialog blocks it, "sysInfo" writes diagnostic files under the
 * user's abaclient folder via generateSysInfo, and "ping" just answers OK. The WindowShiver is
 * static and created lazily, so all instances share it, and replicate gives the socket server a
 * fresh instance with the same settings.
 */
package ch.abacus.ulc.client.util;

import ch.abacus.java.FileUtil;
import ch.abacus.java.Handler;
import ch.abacus.java.LogUtil;
import ch.abacus.java.StreamUtil;
import ch.abacus.java.StringUtil;
import ch.abacus.java.SystemUtil;
import ch.abacus.java.ThreadUtil;
import ch.abacus.java.annotation.Reviewed;
import ch.abacus.java.io.BufferedOutputStream;
import ch.abacus.java.io.ByteArrayOutputStream;
import ch.abacus.java.net.SocketServer;
import ch.abacus.lib.awt.WindowUtil;
import ch.abacus.lib.swing.util.WindowShiver;
import ch.abacus.ulc.client.PingHandlerConnection;
import ch.abacus.ulc.client.UIAClientConnectionProperties;
import ch.abacus.ulc.shared.SwingErrorDialog;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Window;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Connection handler which accepts and handles the per localhost jnlp trigger connection.
 */
@Reviewed("dp")
public class LocalAbaComServerConnection extends SocketServer.Client implements HttpHandler {
    private static final Logger LOG = Logger.getLogger(LocalAbaComServerConnection.class.getSimpleName());

    /**
     * Replies are sent with writeUTF, so each goes out with a two-byte length prefix, and the
     * trailing newline is part of the value.
     */
    public static final String RESULT_OK = "OK\n";
    public static final String RESULT_NOT_OK = "NOT OK\n";
    public static final String RESULT_CONFIRM_ERROR = "CONFIRM ERROR\n";

    /**
     * Matching is case-sensitive and by prefix only, so "AALKx=1" is dropped as well as "AALK".
     */
    private static final String[] FILTER_PREFIXES = new String[] { "AbacusLoginPassword", "AbacusLoginUserName", "AbacusUserToken", "USCESE", "AALK", "UAS" };
    private final boolean mSysInfoSupport;
    protected final Handler<List<String>> mHandleStart;
    /**
     * Created on the first blocked jnlp request and then reused by every instance, with no
     * synchronization around the lazy creation.
     */
    private static WindowShiver mShiver;

    /**
     * Returns false as soon as param begins with any filter prefix; a null param would throw
     * NullPointerException on startsWith.
     */
    protected static boolean accept(String param) {
        for (String prefix : FILTER_PREFIXES) {
            if (param.startsWith(prefix)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Constructs a new instance which is be handled by a {@link SocketServer}. Please specify the needed parameters.
     * @param sysInfoSupport flag to state if sysInfo is supported
     * @param handleStart the start handler which gets call if the {@code jnlp} tag is found
     */
    public LocalAbaComServerConnection(boolean sysInfoSupport, @Nonnull Handler<List<String>> handleStart) {
        mSysInfoSupport = sysInfoSupport;
        mHandleStart = handleStart;
    }

    @Override
    protected void communicate(Socket client) {
        /* read string */
        try (InputStream in = client.getInputStream(); OutputStream out = client.getOutputStream()) {
            // client.toString() serves only as a log label here.
            handleRequest(client.toString(), in, out);
        }
        catch (IOException e) {
            LOG.log(Level.WARNING, client.toString(), e);
        }

        // The socket is closed after the streams; a failure here is logged only at FINE because
        // the exchange is already over.
        try {
            client.close();
        }
        catch (IOException e) {
            LOG.log(Level.FINE, client.toString(), e);
        }
    }

    @Override
    public void handle(HttpExchange httpExchange) throws IOException {
        // Method and URI identify the HTTP caller in the logs, e.g. "POST /start".
        String clientId = httpExchange.getRequestMethod() + " " + httpExchange.getRequestURI();
        try (InputStream in = httpExchange.getRequestBody()) {
            // The reply is buffered first because sendResponseHeaders needs the exact body length
            // before any body bytes are written.
            ByteArrayOutputStream resultStream = new ByteArrayOutputStream();
            if (handleRequest(clientId, in, resultStream)) {
                httpExchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
                httpExchange.sendResponseHeaders(200, resultStream.size());
                try (OutputStream out = httpExchange.getResponseBody()) {
                    StreamUtil.copyStream(resultStream.getInputStream(), out);
                }
            }
            else {
                // False means handleRequest caught a Throwable, so any partly buffered reply is
                // discarded and a 500 is sent instead.
                PingHandlerConnection.sendString(httpExchange, 500, "Failed");
            }
        }
        catch (IOException e) {
            // Read failures such as a truncated body are logged here and not rethrown, even though
            // the method declares IOException.
            LOG.log(Level.WARNING, clientId, e);
        }
    }

    /**
     * Handles a request read from the given stream.
     * @param clientId a debug verbose string to discriminate clients from each other in logs
     * @param inputStream the socket data
     * @param outputStream the socket output stream
     * @return true if success, else false
     * @throws java.io.IOException if there is a problem
     */
    protected boolean handleRequest(String clientId, InputStream inputStream, OutputStream outputStream) throws IOException {
        /* read data */
        DataInputStream din = new DataInputStream(inputStream);
        // Wire format is a readUTF tag, a big-endian int count, then that many readUTF strings.
        // EOF or a negative count throws before any reply is written.
        String tag = din.readUTF();
        int argCount = din.readInt();
        ArrayList<String> args = new ArrayList<>(argCount);
        for (int i = 0; i < argCount; ++i) {
            String arg = din.readUTF();
            // Filtered arguments are skipped silently, so args.size() can be smaller than
            // argCount.
            if (accept(arg)) {
                args.add(arg);
            }
        }

        /* handle data and get reply */
        LOG.info(clientId + "\n  " + tag + " => " + args);
        // Closing the DataOutputStream also closes the stream it wraps.
        try (/* write result */DataOutputStream dataOutputStream = new DataOutputStream(outputStream)) {
            if ("jnlp".equals(tag)) {
                // Only when this property is exactly "true" is an open error dialog looked for;
                // otherwise the start always goes ahead.
                String errAttenProp = System.getProperty("ch.abacus.client.error.attention");
                SwingErrorDialog showingError = null;
                if ("true".equals(errAttenProp)) {
                    for (Window w : Window.getWindows()) {
                        if (w instanceof SwingErrorDialog) {
                            showingError = (SwingErrorDialog) w;
                            break;
                        }
                    }
                }
                // In the blocking case the dialog is raised and shaken, the client gets CONFIRM
                // ERROR, and the start handler is not called.
                if (showingError != null) {
                    LOG.info("No app start. Confirm error message first.");
                    if (mShiver == null) {
                        mShiver = new WindowShiver();
                    }
                    showingError.toFront();
                    mShiver.start(showingError);
                    dataOutputStream.writeUTF(RESULT_CONFIRM_ERROR);
                }
                else {
                    LOG.info("starting app");
                    // OK is written before the handler runs, so a handler that throws still leaves
                    // OK in the stream while the method returns false.
                    dataOutputStream.writeUTF(RESULT_OK);
                    mHandleStart.handle(args);
                }
            }
            else if (mSysInfoSupport && "sysInfo".equals(tag)) {
                // the named directory is taken inside the default sys info folder and may not leave it
                Path folder = new File(System.getProperty("user.home"), ".abacus/abaclient").toPath().toAbsolutePath().normalize();
                // args.get(0) names the target subdirectory, and an empty list throws into the
                // catch below. normalize resolves "..", so "../x" becomes ~/.abacus/x and then
                // fails the startsWith check.
                Path dir = folder.resolve(args.get(0)).normalize();

                boolean heapDump = false;
                // Any later argument equal to "heapDump" turns on the heap dump.
                for (int i = 1; i < args.size(); ++i) {
                    if ("heapDump".equals(args.get(i))) {
                        heapDump = true;
                        break;
                    }
                }
                // startsWith is evaluated first, so generateSysInfo is not called for a path
                // outside the base folder.
                if (dir.startsWith(folder) && generateSysInfo(dir.toFile(), heapDump)) {
                    dataOutputStream.writeUTF(RESULT_OK);
                }
                else {
                    dataOutputStream.writeUTF(RESULT_NOT_OK);
                }
            }
            else if ("ping".equals(tag)) {
                dataOutputStream.writeUTF(RESULT_OK);
            }
            else {
                // Unknown tags, and "sysInfo" when support is off, get NOT OK but still count as a
                // handled request.
                dataOutputStream.writeUTF(RESULT_NOT_OK);
            }
        }
        catch (Throwable t) {
            // Any Throwable from the dispatch, including one from the start handler, is logged
            // with the tag and turned into false.
            LOG.log(Level.WARNING, tag, t);
            return false;
        }

        return true;
    }

    /**
     * Generates sys info in the given directory.
     * @param dir the directory where to put the generated sys info, or null for default location
     * @param heapDump whether to creates a heap dump or not
     * @return true if it worked, else false
     */
    public static boolean generateSysInfo(@Nullable File dir, boolean heapDump) {
        // Null falls back to the same base folder that sysInfo requests are confined to.
        if (dir == null) {
            dir = new File(System.getProperty("user.home"), ".abacus/abaclient");
        }
        dir = dir.getAbsoluteFile();
        LOG.info("sysInfo -> " + dir);
        // The result of mkdirs is not checked; the test below decides, so a regular file at this
        // path gives false.
        FileUtil.mkdirs(dir);
        if (!dir.exists() || !dir.isDirectory()) {
            LOG.warning("Invalid directory '" + dir + "'");
            return false;
        }

        try {
            LOG.info("WorkingDir=" + new File(".").getAbsolutePath());

            LOG.info("getting system properties");
            // Each output file is prefixed with SystemUtil.getRunningTimeStamp(), which is called
            // again for every file.
            try (OutputStream out = new BufferedOutputStream(new FileOutputStream(new File(dir, SystemUtil.getRunningTimeStamp() + ".java.system.properties")))) {
                System.getProperties().store(out, SystemUtil.getRunningTimeStamp());
            }

            LOG.info("getting thread dump");
            try (OutputStream out = new BufferedOutputStream(new FileOutputStream(new File(dir, SystemUtil.getRunningTimeStamp() + ".java.threads.txt")))) {
                ThreadUtil.dumpThreads(out);
            }

            try (OutputStream out = new BufferedOutputStream(new FileOutputStream(new File(dir, SystemUtil.getRunningTimeStamp() + ".additionalInfos.txt")))) {
                // getBytes uses the platform default charset for these headings and values.
                out.write("--- Licence info ---\n".getBytes());
                String licenceInfo = null;
                // Any Throwable from the licence lookup is tolerated, and "n/a" is written in its
                // place.
                try {
                    licenceInfo = UIAClientConnectionProperties.INSTANCE.getLicenceInfo();
                }
                catch (Throwable te) {
                    LOG.info("-> not a ulc client");
                }
                if (StringUtil.isEmpty(licenceInfo)) {
                    licenceInfo = "n/a";
                }
                out.write(licenceInfo.getBytes());

                LOG.info("getting memory info");
                out.write("\n--- Memory info ---\n".getBytes());
                out.write(SystemUtil.getMemoryInfo().toString().getBytes());

                LOG.info("getting logging properties");
                out.write("\n--- Logging properties ---\n".getBytes());
                LogUtil.getLogManagerProperties().store(out, SystemUtil.getRunningTimeStamp());

                LOG.info("getting environment variables");
                out.write("\n--- Environment ---\n".getBytes());
                SystemUtil.getEnvironment().store(out, SystemUtil.getRunningTimeStamp());

                out.write("\n--- Open windows ---\n".getBytes());
                for (Window w : Window.getWindows()) {
                    out.write((WindowUtil.getInfo(w) + "\n").getBytes());
                }
            }

            // The heap dump is optional and is taken last, after the text files are closed.
            if (heapDump) {
                LOG.info("getting heap dump");
                SystemUtil.dumpHeap(new File(dir, SystemUtil.getRunningTimeStamp() + ".heapDump.hprof").getPath());
            }
        }
        catch (Throwable t) {
            // Any failure after the directory check returns false, and the files already written
            // stay in place.
            LOG.log(Level.WARNING, "sysInfo", t);
            return false;
        }
        LOG.info("sysInfo done");
        return true;
    }

    @Override
    public SocketServer.Client replicate() {
        // The new instance shares the same start handler object and sysInfo flag.
        return new LocalAbaComServerConnection(mSysInfoSupport, mHandleStart);
    }
}
