/*
 * Helpers for the printing client: fetching a URL's content and passing the stream to a
 * DownloadHandlerInterface, opening a document with the operating system's associated program, and
 * deprecated pass-throughs to OS and stream utilities. A download takes one of two paths. When the
 * servlet class is on the classpath and allowAccessToServerClasses has not switched access off,
 * the file named by the URL's query is read straight from disk. Otherwise an HTTP GET is made. On
 * Windows, document launches run one at a time under a shared lock.
 */
package ch.abacus.lib.print;

import ch.abacus.java.ExceptionUtil;
import ch.abacus.java.FileUtil;
import ch.abacus.java.OSUtil;
import ch.abacus.java.ReflectionUtil;
import ch.abacus.java.StreamUtil;
import ch.abacus.java.ThreadUtil;
import ch.abacus.java.io.OnCloseInputStream;
import ch.abacus.java.net.HttpStatusException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.annotation.Nullable;

public class ClientUtilities
{
    /**
     * Lock held around every Windows cmd launch in openDocument, so two launches never overlap.
     */
    private static final Object WINDOWS_CMD_RUN_EXEC_MUTEX = new Object();

    /**
     * @deprecated use {@link OSUtil#isWindows()}
     */
    @Deprecated
    public static boolean isWindows()
    {
        return OSUtil.isWindows();
    }

    /**
     * @deprecated use {@link OSUtil#isMac()}
     */
    @Deprecated
    public static boolean isMac()
    {
        return OSUtil.isMac();
    }

    /**
     * @deprecated use {@link OSUtil#isLinux()}
     */
    @Deprecated
    public static boolean isLinux()
    {
        return OSUtil.isLinux();
    }

    /**
     * serialize Throwable to String
     *
     * @param t
     *            the Throwable
     * @return the String representation of the Throwable
     */
    @Deprecated
    public static String stackTrace(Throwable t)
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The trace is written into a byte buffer and decoded with the platform default charset.
        PrintStream ps = new PrintStream(out, false);
        t.printStackTrace(ps);
        return out.toString();
    }

    /**
     * Runtime switch; setting it to false forces downloads over HTTP even when the server classes
     * are present.
     */
    private static boolean allowAccessToServerClasses = true;

    public static void allowAccessToServerClasses(boolean value)
    {
        allowAccessToServerClasses = value;
    }

    /**
     * Probed once when the class is loaded, so the result does not change afterwards.
     */
    private static final boolean HAS_ACCESS_TO_SERVER_CLASSES = getHasAccessToServerClasses();

    private static boolean getHasAccessToServerClasses()
    {
        try
        {
            // Loading this class only tests whether it is present; a ClassNotFoundException means
            // the in-process path is never used.
            Class.forName("ch.abacus.server.servlet.DownloadServlet");
            return true;
        }
        catch (ClassNotFoundException e)
        {
            return false;
        }
    }

    private static boolean hasAccessToServerClasses()
    {
        return allowAccessToServerClasses && HAS_ACCESS_TO_SERVER_CLASSES;
    }

    /**
     * Returns true iff the server classes are on the classpath and access to them is allowed.
     */
    public static boolean useInProcAppServer()
    {
        return hasAccessToServerClasses();
    }

    public static <T> T downloadFromURL(URL url, DownloadHandlerInterface<T> handler) throws IOException
    {
        InputStream inputStream;

        if (useInProcAppServer())
        {
            inputStream = getInprocDownloadStream(url);
        }
        else
        {
            try
            {
                HttpURLConnection conn = (HttpURLConnection)url.openConnection();
                conn.setRequestMethod("GET");
                conn.connect();

                // Any status other than 200, including other 2xx codes, becomes an
                // HttpStatusException.
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
                {
                    throw new HttpStatusException(conn.getResponseCode());
                }

                inputStream = conn.getInputStream();
            }
            catch (IOException e)
            {
                // Appends the URL to the message so the trace shows which download failed; a
                // message that already contains the URL is left as it is.
                if (e.getMessage() == null || !e.getMessage().contains(url.toString()))
                {
                    ExceptionUtil.setExceptionMessage(e, e.getMessage() + " / " + url.toString());
                }
                throw e;
            }
        }

        try
        {
            try
            {
                // The in-process path yields null when the file does not exist; the handler is
                // then not called and null is returned.
                if (inputStream == null)
                    return null;

                return handler.process(inputStream);
            }
            finally
            {
                // The stream is closed whether the handler returns or throws, and for a temporary
                // in-process file this close is what triggers its deletion.
                if (inputStream != null)
                {
                    StreamUtil.close(inputStream);
                }
            }
        }
        catch (IOException e)
        {
            if (e.getMessage() == null || !e.getMessage().contains(url.toString()))
            {
                ExceptionUtil.setExceptionMessage(e, e.getMessage() + " / " + url.toString());
            }
            throw e;
        }
    }

    @Nullable
    private static InputStream getInprocDownloadStream(URL url) throws FileNotFoundException
    {
        // The URL's query only encodes what to download; the file is read directly without an HTTP request.
        String queryString = url.getQuery();

        // The query is split on '&' and each part once on '=', so "ticket=a=b" gives key "ticket"
        // and value "a=b", while a part without '=' becomes a key with an empty value.
        String[] queryParts = queryString.split("&");

        String ticket = "";
        String temporaryString = "";
        String scope = null;

        for (String part : queryParts)
        {
            String key = part;
            String value = "";

            if (part.contains("="))
            {
                String[] keyValuePair = part.split("=", 2);
                key = keyValuePair[0];
                value = keyValuePair[1];
            }

            if ("ticket".equals(key))
            {
                ticket = value;
            }
            else if ("temporary".equals(key))
            {
                temporaryString = value;
            }
            else if ("scope".equals(key))
            {
                scope = value;
            }
        }

        // Only the text "true", in any letter case, turns on delete-after-read; a missing
        // parameter gives false.
        boolean readThenDelete = Boolean.parseBoolean(temporaryString);

        // The method is looked up by reflection on each call, so this class needs no compile-time
        // dependency on that path class; scope may be null when the query has none.
        File file = (File)ReflectionUtil.callStatic(
            ReflectionUtil.getStaticMethod("ch.abacus.lib.util.core.AbaPath", "getAbacTicketDirectory", String.class, String.class),
            scope, ticket);

        if (file == null || !file.exists())
            return null;

        // The delete action runs when the returned stream is closed, which downloadFromURL always
        // does in its finally block.
        return new OnCloseInputStream(new FileInputStream(file), readThenDelete ? () -> FileUtil.delete(file) : null);
    }

    public static Process runProcess(boolean waitForTermination, String fileName) throws IOException
    {
        Process process;
        try
        {
            if (waitForTermination)
            {
                // "start" opens the file with its associated program. The empty quoted argument
                // fills start's window-title slot so the quoted file name is not taken as a title.
                // /WAIT keeps the cmd process alive until that program exits.
                process = Runtime.getRuntime().exec(new String[] { "cmd", "/c", "start", "/WAIT", "\"\"", "\"" + fileName + "\"" });
            }
            else
            {
                process = Runtime.getRuntime().exec(new String[] { "cmd", "/c", "start", "\"\"", "\"" + fileName + "\"" });
            }
        }
        finally
        {
            // Pause briefly before the caller releases the mutex
            ThreadUtil.sleep(100L);
        }
        return process;
    }

    public static Process openDocument(String fileName, boolean waitForTermination) throws IOException
    {
        Process process = null;
        // Only Windows and macOS are handled; on any other system no process is started and null
        // is returned.
        if (OSUtil.isWindows())
        {
            synchronized (WINDOWS_CMD_RUN_EXEC_MUTEX)
            {
                try
                {
                    process = runProcess(waitForTermination, fileName);
                }
                catch (RuntimeException rte)
                {
                    // Retry once
                    process = runProcess(waitForTermination, fileName);
                }
            }
        }
        else if (OSUtil.isMac())
        {
            process = Runtime.getRuntime().exec(new String[] { "/usr/bin/open", fileName });
        }
        try
        {
            if (process != null && waitForTermination)
            {
                // Blocks the caller; with /WAIT on Windows this lasts until the opened program
                // closes. An interrupt ends the wait silently and the process is still returned.
                process.waitFor();
            }
        }
        catch (InterruptedException e)
        {
            // ignore
        }
        return process;
    }

    /**
     * Copies an InputStream to an OutputStream
     * <p>
     * strongly deprecated, use {@link StreamUtil#copyStream(InputStream, OutputStream, int)}
     */
    @Deprecated
    public static void copyStream(InputStream in, OutputStream out, int bufferSize) throws IOException
    {
        StreamUtil.copyStream(in, out, bufferSize);
    }

}
