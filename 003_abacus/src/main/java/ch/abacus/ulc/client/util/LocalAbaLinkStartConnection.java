package ch.abacus.ulc.client.util;

import ch.abacus.java.CollectionUtil;
import ch.abacus.java.FileUtil;
import ch.abacus.java.Handler;
import ch.abacus.java.LogLevel;
import ch.abacus.java.StringUtil;
import ch.abacus.java.annotation.Reviewed;
import ch.abacus.java.io.ByteArrayOutputStream;
import ch.abacus.java.net.Query;
import ch.abacus.java.net.QueryParam;
import ch.abacus.java.net.SocketServer;
import ch.abacus.java.prefs.PreferencesUtil;

import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.annotation.Nonnull;

@Reviewed("dp")
public class LocalAbaLinkStartConnection extends LocalAbaComServerConnection {
    private static final Logger LOG = Logger.getLogger(LocalAbaLinkStartConnection.class.getSimpleName());

    /**
     * @param handleStart handler for start UIA
     */
    public LocalAbaLinkStartConnection(@Nonnull Handler<List<String>> handleStart) {
        // Passes false for sysInfoSupport, so this subclass never produces system dumps.
        super(false, handleStart);
    }

    /**
     * These prefixes are removed from the query because handleURL derives base-url and
     * servlet-path itself. This prevents a link from overriding them.
     */
    private static final String[] FILTER_PREFIXES = new String[]{
            "base-url",
            "servlet-path",
    };

    /**
     * A parameter passes only if it survives both the parent's filter and this class's own
     * prefixes.
     */
    private boolean internAccept(String param) {
        if (!accept(param)) {
            return false;
        }
        for (String prefix : FILTER_PREFIXES) {
            if (param.startsWith(prefix)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Preferences node under the user root that holds AbaClientSettings.
     */
    private static final String PREF_KEY = "abaclientsetting";

    /**
     * Bean filled by PreferencesUtil.loadObject from the PREF_KEY node.
     */
    public static class AbaClientSettings {
        private boolean mDontDeleteFileAbaLink;

        public boolean isDontDeleteFileAbaLink() {
            return mDontDeleteFileAbaLink;
        }

        public void setDontDeleteFileAbaLink(boolean dontDeleteFileAbaLink) {
            mDontDeleteFileAbaLink = dontDeleteFileAbaLink;
        }
    }

    private boolean handleURL(String url) {
        if (StringUtil.is(url)) {
            URI uri = null;
            try {
                uri = URI.create(url);
            } catch (IllegalArgumentException ie) {
                LOG.warning("Bad URI: " + url);
            }

            if (uri != null) {
                Query query = new Query(uri.getQuery());
                List<String> args = new ArrayList<>();
                args.add("base-url=" + uri.getScheme() + "://" + uri.getAuthority());
                args.add("servlet-path=ulcmenu");
                for (int i = 0; i < query.size(); i++) {
                    QueryParam qp = query.get(i);
                    if (internAccept(qp.getKey())) // remove unwanted parameters
                    {
                        args.add(qp.toString());
                    }
                }
                mHandleStart.handle(args);
                return true;
            }
        }

        return false;
    }

    @Override
    protected boolean handleRequest(String clientId, InputStream inputStream, OutputStream outputStream) throws IOException {
        // Reads the whole request into memory first, so it can be logged and split into lines.
        ByteArrayOutputStream bytes = ByteArrayOutputStream.copy(inputStream);

        try {
            LOG.log(LogLevel.DEBUG_INFO, clientId + "\n  " + bytes);

            List<String> lines = bytes.linesAsList();
            if (!lines.isEmpty()) {
                // Only the last line is used. Any lines before it are logged but ignored.
                String linkFilePath = CollectionUtil.last(lines);
                if (linkFilePath != null) {
                    if (linkFilePath.startsWith("abaclient://https//")) {
                        return handleURL("https://" + linkFilePath.substring(19));
                    }
                    if (linkFilePath.startsWith("abaclient://http//")) {
                        return handleURL("http://" + linkFilePath.substring(18));
                    }

                    // Any other line is taken as a local file path.
                    File linkFile = new File(linkFilePath);
                    if (linkFile.exists()) {
                        boolean result = false;
                        try (Reader reader = new BufferedReader(new FileReader(linkFile))) {
                            // Parses the file as JSON into Properties with JDK-unsafe types
                            // disabled. Only its "link" value is used.
                            Properties properties = new GsonBuilder().disableJdkUnsafe().create().fromJson(reader, Properties.class);
                            if (handleURL(properties.getProperty("link"))) {
                                // OK is written only after the handler has accepted the link.
                                outputStream.write(RESULT_OK.getBytes());
                                outputStream.flush();
                                result = true;
                            }
                        }

                        // Deletion is attempted only after a successful start. If the PREF_KEY
                        // node does not exist at all, the file is kept.
                        if (result) {
                            // try delete link file
                            try {
                                if (Preferences.userRoot().nodeExists(PREF_KEY)) {
                                    Preferences prefs = Preferences.userRoot().node(PREF_KEY);
                                    AbaClientSettings settings = new AbaClientSettings();
                                    PreferencesUtil.loadObject(prefs, settings);
                                    if (!settings.isDontDeleteFileAbaLink()) {
                                        FileUtil.delete(linkFile);
                                    }
                                }
                            } catch (BackingStoreException e) {
                                LOG.log(Level.SEVERE, "can't load CURRENT_USER setting", e);
                            }
                        }
                        // If the file exists but its link is rejected, the method returns false
                        // without writing a response.
                        return result;
                    }
                }
            }

            // Reached when there are no lines or the path does not exist. The method answers NOT
            // OK but still returns true, because the request itself was handled.
            outputStream.write(RESULT_NOT_OK.getBytes());
            outputStream.flush();
            return true;
        } catch (Throwable t) {
            // Any failure, including bad JSON, is logged and reported as unhandled.
            LOG.log(Level.WARNING, clientId, t);
            return false;
        }
    }

    @Override
    public SocketServer.Client replicate() {
        // A new instance shares the same start handler, which matches the per-client copy expected
        // by SocketServer.
        return new LocalAbaLinkStartConnection(mHandleStart);
    }
}
