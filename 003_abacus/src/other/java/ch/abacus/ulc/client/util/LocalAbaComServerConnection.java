/*
 * Serves a small local command protocol through two entry points, a raw socket (communicate) and
 * an HTTP handler (handle), and both pass the request stream to handleRequest. A request is a UTF
 * tag, an int argument count and that many UTF arguments, and arguments with a filtered prefix are
 * dropped before they are logged or used. The tag "jnlp" starts the application through the start
 * handler unless an error dialog must be confirmed first, "sysInfo" writes diagnostic files below
 * the user's abaclient folder, and "ping" just answers OK. Each handled request answers with one
 * RESULT constant written with writeUTF, and the window shiver is one static instance shared by
 * every connection.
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

@Reviewed("dp")
public class LocalAbaComServerConnection extends SocketServer.Client implements HttpHandler {
    private static final Logger LOG = Logger.getLogger(LocalAbaComServerConnection.class.getSimpleName());

    /**
     * Each reply is sent with DataOutputStream.writeUTF, so on the wire it is a two-byte length
     * followed by the text, trailing newline included.
     */
    public static final String RESULT_OK = "OK\n";
    public static final String RESULT_NOT_OK = "NOT OK\n";
    public static final String RESULT_CONFIRM_ERROR = "CONFIRM ERROR\n";

    /**
     * Matched by accept with a case-sensitive startsWith, so "AALK=1" is dropped while "aalk=1" is
     * kept.
     */
    private static final String[] FILTER_PREFIXES = new String[]{
            "AbacusLoginPassword",
            "AbacusLoginUserName",
            "AbacusUserToken",
            "USCESE",
            "AALK",
            "UAS",
    };

    private final boolean mSysInfoSupport;
    /**
     * Handles the startup parameters to perform the uia startup.
     * <p>
     * Handler is called in case of tag jnlp.
     */
    protected final Handler<List<String>> mHandleStart;

    /**
     * @param param aapara parameter
     * @return true if allowed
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
     * @param sysInfoSupport true if sysInfo are supported (= generateSysInfo)
     * @param handleStart    handler for start UIA
     */
    public LocalAbaComServerConnection(boolean sysInfoSupport, @Nonnull Handler<List<String>> handleStart) {
        mSysInfoSupport = sysInfoSupport;
        mHandleStart = handleStart;
    }

    @Override
    protected void communicate(Socket client) {
        // The output stream is closed before the input stream, and the socket is closed below even
        // when the request failed with an IOException.
        try (InputStream in = client.getInputStream()) {
            try (OutputStream out = client.getOutputStream()) {
                handleRequest(client.toString(), in, out);
            }
        } catch (IOException e) {
            LOG.log(Level.WARNING, client.toString(), e);
        }

        try {
            // A failure to close only matters for diagnostics, so it is logged at FINE rather than
            // WARNING.
            client.close();
        } catch (IOException e) {
            LOG.log(Level.FINE, client.toString(), e);
        }
    }

    @Override
    public void handle(HttpExchange httpExchange) throws IOException {
        // Only used to label log lines, for example "POST /start".
        String clientId = httpExchange.getRequestMethod() + " " + httpExchange.getRequestURI();
        try (InputStream in = httpExchange.getRequestBody()) {
            ByteArrayOutputStream resultStream = new ByteArrayOutputStream();
            // The reply is buffered first so that its length is known before the headers go out;
            // it is never zero here because every branch that returns true writes one UTF string.
            if (handleRequest(clientId, in, resultStream)) {
                httpExchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
                httpExchange.sendResponseHeaders(200, resultStream.size());
                try (OutputStream out = httpExchange.getResponseBody()) {
                    StreamUtil.copyStream(resultStream.getInputStream(), out);
                }
            } else {
                // handleRequest returned false, meaning a Throwable was caught after the request
                // had been read.
                PingHandlerConnection.sendString(httpExchange, 500, "Failed");
            }
        } catch (IOException e) {
            LOG.log(Level.WARNING, clientId, e);
        }
    }

    /**
     * @param clientId     id for logging
     * @param inputStream  request
     * @param outputStream response
     * @return true if request was handled
     * @throws IOException if reading the request fails
     */
    protected boolean handleRequest(String clientId, InputStream inputStream, OutputStream outputStream) throws IOException {
        DataInputStream din = new DataInputStream(inputStream);
        // The tag is followed by a four-byte count and then exactly that many UTF strings; the
        // stream must supply all of them or readUTF throws an IOException.
        String tag = din.readUTF();
        int argCount = din.readInt();
        ArrayList<String> args = new ArrayList<>(argCount);
        for (int i = 0; i < argCount; i++) {
            String arg = din.readUTF();
            if (accept(arg)) // remove unwanted parameters
            {
                args.add(arg);
            }
        }
        // Filtered arguments have already been removed, so they never reach the log.
        LOG.info(clientId + "\n  " + tag + " => " + args);
        try (DataOutputStream dataOutputStream = new DataOutputStream(outputStream)) {
            if ("jnlp".equals(tag)) {
                SwingErrorDialog showingError = null;
                // Without this system property set to "true", an open error dialog does not block
                // the start.
                if ("true".equals(System.getProperty("ch.abacus.client.error.attention"))) {
                    for (Window w : Window.getWindows()) {
                        if (w instanceof SwingErrorDialog) {
                            showingError = (SwingErrorDialog) w;
                            break;
                        }
                    }
                }
                if (showingError != null) {
                    LOG.info("No app start. Confirm error message first.");
                    // The shiver is static and created lazily, so every connection reuses the same
                    // instance.
                    if (mShiver == null) {
                        mShiver = new WindowShiver();
                    }
                    showingError.toFront();
                    mShiver.start(showingError);
                    // The caller is told to have the error confirmed, and the start handler is not
                    // invoked.
                    dataOutputStream.writeUTF(RESULT_CONFIRM_ERROR);
                } else {
                    LOG.info("starting app");
                    // OK is written before the handler runs, so the reply does not reflect whether
                    // the start succeeded.
                    dataOutputStream.writeUTF(RESULT_OK);
                    mHandleStart.handle(args);
                }
            } else if (mSysInfoSupport && "sysInfo".equals(tag)) {
                // dump some system information, inside the default sys info folder (the named directory may not leave it)
                Path folder = new File(System.getProperty("user.home"), ".abacus/abaclient").toPath().toAbsolutePath().normalize();
                // normalize removes ".." segments, so the startsWith check below rejects escapes;
                // for example "../x" becomes user.home/.abacus/x, which is outside the folder and
                // answers NOT OK. With no arguments get(0) throws and the catch below answers
                // false.
                Path dir = folder.resolve(args.get(0)).normalize();
                boolean heapDump = false;
                // Any argument after the first that equals "heapDump" turns the heap dump on, and
                // the others are ignored.
                for (int i = 1; i < args.size(); i++) {
                    if ("heapDump".equals(args.get(i))) {
                        heapDump = true;
                        break;
                    }
                }

                // The && short-circuits, so generateSysInfo is never called for a directory
                // outside the folder.
                if (dir.startsWith(folder) && generateSysInfo(dir.toFile(), heapDump)) {
                    dataOutputStream.writeUTF(RESULT_OK);
                } else {
                    dataOutputStream.writeUTF(RESULT_NOT_OK);
                }

            } else if ("ping".equals(tag)) {
                dataOutputStream.writeUTF(RESULT_OK);
            } else {
                dataOutputStream.writeUTF(RESULT_NOT_OK);
            }

            return true;
        } catch (Throwable t) {
            LOG.log(Level.WARNING, tag, t);
            return false;
        }
    }

    /**
     * @param dir       target for sysInfo, if null = user.home/.abacus/abaclient
     * @param heapDump  true = additionally heap dump
     * @return false if an error occurred
     */
    public static boolean generateSysInfo(@Nullable File dir, boolean heapDump) {
        // Null falls back to the same folder that handleRequest uses as the allowed root.
        if (dir == null) {
            dir = new File(System.getProperty("user.home"), ".abacus/abaclient");
        }
        dir = dir.getAbsoluteFile();

        LOG.info("sysInfo -> " + dir);
        FileUtil.mkdirs(dir);

        // mkdirs is not checked directly; instead the directory must exist afterwards, and a file
        // of that name also fails here.
        if (!dir.exists() || !dir.isDirectory()) {
            LOG.warning("Invalid directory '" + dir + "'");
            return false;
        }

        try {
            LOG.info("WorkingDir=" + new File(".").getAbsolutePath());
            LOG.info("getting system properties");
            // All output files share the prefix from SystemUtil.getRunningTimeStamp() and differ
            // only in their suffix.
            try (OutputStream out = new BufferedOutputStream(new FileOutputStream(new File(dir, SystemUtil.getRunningTimeStamp() + ".java.system.properties")))) {
                System.getProperties().store(out, SystemUtil.getRunningTimeStamp());
            }
            LOG.info("getting thread dump");
            try (OutputStream out = new BufferedOutputStream(new FileOutputStream(new File(dir, SystemUtil.getRunningTimeStamp() + ".java.threads.txt")))) {
                ThreadUtil.dumpThreads(out);
            }
            try (OutputStream out = new BufferedOutputStream(new FileOutputStream(new File(dir, SystemUtil.getRunningTimeStamp() + ".additionalInfos.txt")))) {
                // add troubleshooting hints
                out.write("--- Licence info ---\n".getBytes());
                String licenceInfo = null;
                // The licence lookup has its own catch so that a failure there still lets the rest
                // of the file be written, with "n/a" as the text.
                try {
                    licenceInfo = UIAClientConnectionProperties.INSTANCE.getLicenceInfo();
                } catch (Throwable te) {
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
                    out.write((WindowUtil.getInfo(w) + '\n').getBytes());
                }
            }
            // The heap dump is written last and only on request.
            if (heapDump) {
                LOG.info("getting heap dump");
                SystemUtil.dumpHeap(new File(dir, SystemUtil.getRunningTimeStamp() + ".heapDump.hprof").getPath());
            }
        } catch (Throwable t) {
            // Files written before the failure stay in place, and the caller only sees false.
            LOG.log(Level.WARNING, "sysInfo", t);
            return false;
        }
        LOG.info("sysInfo done");

        return true;
    }

    /**
     * Static, so one shiver serves all connections, including the replicated ones.
     */
    private static WindowShiver mShiver;

    @Override
    public SocketServer.Client replicate() {
        // The copy gets the same sysInfo flag and start handler.
        return new LocalAbaComServerConnection(mSysInfoSupport, mHandleStart);
    }

}
