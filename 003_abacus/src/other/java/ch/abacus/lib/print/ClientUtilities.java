package ch.abacus.lib.print;

import ch.abacus.java.ExceptionUtil;
import ch.abacus.java.FileUtil;
import ch.abacus.java.LogLevel;
import ch.abacus.java.OSUtil;
import ch.abacus.java.ReflectionUtil;
import ch.abacus.java.StreamUtil;
import ch.abacus.java.ThreadUtil;
import ch.abacus.java.io.OnCloseInputStream;
import ch.abacus.java.net.HttpStatusException;
import ch.abacus.java.net.LocalHttpConnectionHandlers;

import java.awt.Desktop;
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
import java.util.logging.Logger;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class ClientUtilities {
   /**
    * Serializes document opening on Windows. With openAndWait the lock is held until the document
    * is closed, so other Windows opens wait as well.
    */
   private static final Object WINDOWS_CMD_RUN_EXEC_MUTEX = new Object();

   /**
    * @deprecated chose another utility class. Is not client related.
    */
   @Deprecated
   public static boolean isWindows() {
      return OSUtil.isWindows();
   }

   /**
    * @deprecated choose another utility method. Is not client related.
    */
   @Deprecated
   public static boolean isMac() {
      return OSUtil.isMac();
   }

   /**
    * @deprecated choose another utility method. Is not client related.
    */
   @Deprecated
   public static boolean isLinux() {
      return OSUtil.isLinux();
   }

   /**
    * Utility method.
    *
    * @deprecated choose another utility method. Not client specific.
    */
   @Deprecated
   public static String stackTrace(final Throwable t) {
      final ByteArrayOutputStream out = new ByteArrayOutputStream();
      final PrintStream ps = new PrintStream(out, false);
      t.printStackTrace(ps);
      return out.toString();
   }

   /**
    * This flag can only narrow access: server classes are used only if it is true and the servlet
    * class was found when the class loaded.
    */
   private static boolean allowAccessToServerClasses = true;

   /**
    * Sets whether server classes may be accessed. This affects the function to download files from a
    * URL.
    */
   public static void allowAccessToServerClasses(final boolean value) {
      allowAccessToServerClasses = value;
   }

   private static final boolean HAS_ACCESS_TO_SERVER_CLASSES;

   static {
      // Evaluated once, when the class loads.
      HAS_ACCESS_TO_SERVER_CLASSES = getHasAccessToServerClasses();
   }

   private static boolean getHasAccessToServerClasses() {
      try {
         Class.forName("ch.abacus.server.servlet.DownloadServlet");
         return true;
      } catch (final ClassNotFoundException e) {
         // ignore
      }
      return false;
   }

   private static boolean hasAccessToServerClasses() {
      return allowAccessToServerClasses && HAS_ACCESS_TO_SERVER_CLASSES;
   }

   /**
    * If true, the InprocAppServer is used to download content locally
    */
   public static boolean useInProcAppServer() {
      return hasAccessToServerClasses();
   }

   /**
    * Downloads a file from the specified url.
    *
    * @param handler the handler that reacts on the stream. Return value of process will be return value of
    *        this function.
    * @return result of handler.process, or null if the file does not exist
    */
   public static Object downloadFromURL(final URL url, final DownloadHandlerInterface handler) throws IOException {
      // Null only when the in-process server has no file for the URL.
      InputStream inputStream;
      if (useInProcAppServer()) {
         inputStream = getInprocDownloadStream(url);
      } else {
         try {
            final HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            LocalHttpConnectionHandlers.beforeConnect(conn);
            conn.connect();
            // Any status other than 200 becomes an exception, and no error body is read.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
               throw new HttpStatusException(conn.getResponseCode());
            }
            inputStream = conn.getInputStream();
         } catch (final IOException e) {
            // Adds the URL to the message unless it is already there. A null message becomes "null
            // / " followed by the URL.
            if (e.getMessage() == null || !e.getMessage().contains(url.toString())) {
               ExceptionUtil.setExceptionMessage(e, e.getMessage() + " / " + url.toString());
            }
            throw e;
         }
      }
      // The stream is closed as soon as process returns, so the handler must finish reading inside
      // process.
      try {
         try {
            if (inputStream == null) {
               return null;
            }
            return handler.process(inputStream);
         } finally {
            if (inputStream != null) {
               // inputstream may be null (file not found)
               StreamUtil.close(inputStream);
            }
         }
      } catch (final IOException e) {
         if (e.getMessage() == null || !e.getMessage().contains(url.toString())) {
            ExceptionUtil.setExceptionMessage(e, e.getMessage() + " / " + url.toString());
         }
         throw e;
      }
   }

   /** download from InprocAppServer. May return null if file does not exist */
   @Nullable
   private static InputStream getInprocDownloadStream(final URL url) throws FileNotFoundException {
      // Each part is split on the first '=' only, so values may contain '='. A part without '='
      // gets an empty value, and a repeated key keeps its last value. Example:
      // "ticket=a&temporary=true" gives ticket "a", scope null and a temporary file.
      final String queryString = url.getQuery();
      final String[] queryParts = queryString.split("&");
      String ticket = "";
      String temporaryString = "";
      String scope = null;
      for(final String part : queryParts) {
         String key = part;
         String value = "";
         if (part.contains("=")) {
            final String[] keyValuePair = part.split("=", 2);
            key = keyValuePair[0];
            value = keyValuePair[1];
         }
         if ("ticket".equals(key)) {
            ticket = value;
         } else if ("temporary".equals(key)) {
            temporaryString = value;
         } else if ("scope".equals(key)) {
            scope = value;
         }
      }
      // Called by reflection, so this class does not depend on the server classes at compile time.
      final File file = (File) ReflectionUtil.callStatic(ReflectionUtil.getStaticMethod("ch.abacus.lib.util.core.AbaPath", "getAbacTicketDirectory", String.class, String.class), scope, ticket);
      if (file == null || !file.exists()) {
         return null;
      }
      // For temporary downloads the file is deleted when the stream is closed. parseBoolean
      // accepts only "true", in any case.
      return new OnCloseInputStream(new FileInputStream(file), Boolean.parseBoolean(temporaryString) ? () -> {
         FileUtil.delete(file);
      } : null);
   }

   /**
    * Running a process in CMD
    *
    * @param waitForTermination whether the started command waits until the document is closed
    * @param fileName the file to open
    * @return the started process
    * @throws IOException when start fails
    */
   public static Process runProcess(final boolean waitForTermination, final String fileName) throws IOException {
      // Windows only. "start" treats its first quoted argument as the window title, so an empty
      // title is passed before the quoted file name. With /WAIT the cmd process lasts until the
      // started application exits.
      final Process process;
      try {
         if (waitForTermination) {
            process = Runtime.getRuntime().exec(new String[] { "cmd", "/c", "start", "/WAIT", "\"\"", "\"" + fileName + "\"" });
         } else {
            process = Runtime.getRuntime().exec(new String[] { "cmd", "/c", "start", "\"\"", "\"" + fileName + "\"" });
         }
      } finally {
         // The pause also runs when exec throws.
         ThreadUtil.sleep(100L);
      }
      return process;
   }

   /** Opens the document with the system's default application, optionally waiting until it is closed */
   public static void openDocument(final String fileName, final boolean waitForTermination) throws IOException {
      Process process = null;

      if (OSUtil.isWindows()) {
         synchronized (WINDOWS_CMD_RUN_EXEC_MUTEX) {
            // The cmd path is used only when this system property is exactly "true"; otherwise the
            // document is opened directly.
            if ("true".equals(System.getProperty("ch.abacus.ClientUtilities.useCMD"))) {
               try {
                  process = runProcess(waitForTermination, fileName);
               } catch (RuntimeException rte) {
                  // A RuntimeException from the first start is retried once; a second one
                  // propagates.
                  process = runProcess(waitForTermination, fileName);
               }
            } else {
               getLogger().log(LogLevel.DEBUG_INFO, "Open file " + fileName);
               if (waitForTermination) {
                  ClientUtilitiesJNA.openAndWait(fileName);
                  return;
               }
               Desktop.getDesktop().open(new File(fileName));
               return;
            }
         }
      } else if (OSUtil.isMac()) {
         // The process waited for below is the launcher (open or xdg-open), not the application
         // that shows the document.
         process = Runtime.getRuntime().exec(new String[] { "/usr/bin/open", fileName });
      } else if (OSUtil.isLinux()) {
         process = Runtime.getRuntime().exec(new String[] { "xdg-open", fileName });
      }

      // On other systems process stays null and nothing is waited for. For the cmd path the wait
      // happens outside the Windows lock.
      try {
         if (process != null && waitForTermination) {
            process.waitFor();
         }
      } catch (final InterruptedException e) {/* ignore */
      }
   }

   /** @deprecated use ch.abacus.java.StreamUtil */
   @Deprecated
   public static void copyStream(final InputStream in, final OutputStream out, final int bufferSize) throws IOException {
      StreamUtil.copyStream(in, out, bufferSize);
   }

   /** logger */
   @Nonnull
   private static Logger getLogger() {
      return Logger.getLogger(ClientUtilities.class.getName());
   }

}
