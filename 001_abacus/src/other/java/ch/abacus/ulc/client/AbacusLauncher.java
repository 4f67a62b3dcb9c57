/*
 * Hands out an id string (DASID) per server to client launchers and shows the fatal error dialog
 * for client failures. Servers are keyed by host and port. getDASID counts launchers per server;
 * if a lock file could be created at class load, the id is shared through a file in the client
 * user directory that stays open while in use, otherwise it is kept only in memory. Each getDASID
 * must be paired with a cleanUp: the last cleanUp for a server closes and deletes its file, and a
 * shutdown hook closes and deletes whatever remains. showErrorDialog picks a dialog by exception
 * type and decides whether the VM exits.
 */
package ch.abacus.ulc.client;

import ch.abacus.java.Cleanups;
import ch.abacus.java.ExceptionUtil;
import ch.abacus.java.FileUtil;
import ch.abacus.java.HexUtil;
import ch.abacus.java.StringUtil;
import ch.abacus.java.io.MessageIOException;
import ch.abacus.java.nls.ClientNls;
import ch.abacus.ulc.servlet.client.ResponseInfo;
import ch.abacus.ulc.servlet.client.ServletConnector;
import ch.abacus.ulc.servlet.client.ServletConnectorException;
import ch.abacus.ulc.shared.SwingErrorDialog;

import com.ulcjava.base.client.ConnectorException;
import com.ulcjava.base.client.RemoteException;
import com.ulcjava.base.client.UISession;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.channels.NonReadableChannelException;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.annotation.concurrent.GuardedBy;
import javax.swing.SwingUtilities;

public final class AbacusLauncher {

  private static final Logger LOG = Logger.getLogger(AbacusLauncher.class.getSimpleName());
  
  /**
   * SecureRandom feeds both the random part of each DASID and the random wait between lock
   * retries.
   */
  private static final Random RAND = new SecureRandom();
  private static final Charset ENCODING  = Charset.forName("UTF-8");

  /**
   * Maps serverId (host_port) to its DASID; entries are only ever added, so repeated getDASID
   * calls for one server in this VM return the same id even after cleanUp.
   */
  private static final Map<String, String> mDASIDs = new HashMap<String, String>(1);

  /**
   * Maps the open stream of each DASID file to that file; the stream stays open until cleanUp or
   * the shutdown hook closes it and deletes the file.
   */
  @GuardedBy("AbacusLauncher.class")
  private static final Map<Closeable, File> mFileHandles = new HashMap<Closeable, File>(1);

  private static final File mLockFile;
  
  /**
   * True only if creating the lock file raised no IOException; it selects file-backed ids over
   * memory-only ids for the whole VM.
   */
  private static final boolean mUseLockFile;

  /**
   * Number of outstanding getDASID calls per serverId, decremented by cleanUp.
   */
  private static final Map<String, Integer> mLaunchers = new HashMap<String, Integer>(1);

  static {
    mLockFile = new File(getUserDir() + "AbacusDASID.lck");
    FileUtil.mkdirsParent(mLockFile);
    boolean useLockFile = false;
    try {
      // createNewFile returns false without throwing when the file already exists, so a lock file
      // left by another client still enables file mode.
      mLockFile.createNewFile();
      useLockFile = true;
    } catch (IOException e) {
      LOG.log(Level.WARNING, mLockFile.getPath(), e);
    }
    mUseLockFile = useLockFile;

    if (mUseLockFile) {
      // cleanup
      Cleanups.onShutdown().add(new Runnable() {
        @Override
        public void run() {
          // A failure on one handle is logged and the loop moves on to the next; the lock file is
          // deleted after all handles.
          for (Closeable handle : mFileHandles.keySet()) {
            try {
              handle.close();
              FileUtil.delete(mFileHandles.get(handle));
            } catch (IOException e) {
              LOG.log(Level.WARNING, String.valueOf(mFileHandles.get(handle)), e);
            }
          }
          FileUtil.delete(mLockFile);
        }
      });
    }
  }
  
  private AbacusLauncher() {
  }

  
  
  public static synchronized String getDASID(String urlString) {
    String serverId = getServerId(urlString);
    int count = 1;
    if (mLaunchers.containsKey(serverId)) {
      count = mLaunchers.get(serverId) + 1;
    }
    mLaunchers.put(serverId, count);
    String dasid;
    if (mDASIDs.containsKey(serverId)) {
      dasid = mDASIDs.get(serverId);
    }
    else {
      if (mUseLockFile) {
        dasid = getDASIDFromFile(serverId);
      }
      else {
        dasid = generateDASID();
        mDASIDs.put(serverId, dasid);
      }
    }
    return dasid;
  }

  /**
   * Must follow a getDASID for the same host and port, since the count is read without a presence
   * check. Only the last release for a server closes and deletes that server's id file; earlier
   * releases just decrement the count.
   */
  public static synchronized void cleanUp(String urlString) {
    String serverId = getServerId(urlString);
    int count = mLaunchers.get(serverId);
    if (1 == count) {
      if (mUseLockFile) {
        for (Iterator<Closeable> iterator = mFileHandles.keySet().iterator(); iterator.hasNext();) {
          Closeable handle = iterator.next();
          File file = mFileHandles.get(handle);
          // Matches the file name that getDASIDFromFile builds for this serverId.
          if (file.getPath().endsWith("AbacusDASID_" + serverId + ".dasid")) {
            try {
              handle.close();
              FileUtil.delete(file);
              mFileHandles.remove(handle);
            } catch (IOException e) {
              e.printStackTrace();
            }
            // The loop ends at the first match, even when closing failed, so the iterator is never
            // advanced after the map was changed.
            break;
          }
        }
      }
      mLaunchers.remove(serverId);
    }
    else {
      mLaunchers.put(serverId, count - 1);
    }
    // Once no server has launchers left, the shared lock file is removed as well.
    if (mLaunchers.isEmpty()) {
      if (mUseLockFile) {
        FileUtil.delete(mLockFile);
      }
    }
  }

  @Nonnull
  public static ServletConnector createServletConnector(URL url, int keepAliveInterval, String dataStreamProviderClassName, String carrierStreamProviderClassName, String clientCoderRegistryProviderClassName) {
    return new ServletConnector(url, keepAliveInterval, dataStreamProviderClassName, carrierStreamProviderClassName, clientCoderRegistryProviderClassName);
  }

  public static void showErrorDialog(@Nullable UISession session, Throwable reason) {
    showErrorDialog(session, reason, null);
  }

  /**
   * Logs the reason and builds a dialog by cause. Connection-level causes (MessageIOException,
   * HTTP 503, terminated servlet session, unknown host) show their dialog at once with
   * exit-on-close and return, which skips session details and onDialogClose. All other cases fall
   * through to the common path below, which adds session and client details and shows the dialog
   * later on the event thread.
   */
  public static void showErrorDialog(@Nullable UISession session, Throwable reason, @Nullable final Runnable onDialogClose) {
    LOG.log(Level.WARNING, "", reason);
    ClientNls nls = ClientNls.get(UIAClientConnectionProperties.INSTANCE.getUserLanguage());
    SwingErrorDialog errDlg = null;
    if (reason instanceof RemoteException) {
      errDlg = new SwingErrorDialog(nls.getNlsText("CLIENT_PROGRAM_ERROR"), nls.getNlsText("UNRECOVERABLE_ERROR") + " " + nls.getNlsText("PROGRAM_WILL_TERMINATE"), reason.getMessage(), null, ((RemoteException) reason).getServerStackTrace());
    }
    else if (reason instanceof ConnectorException) {
      ConnectorException connectorException = (ConnectorException) reason;
      Throwable realException = connectorException.getCause();
      if (realException instanceof MessageIOException) {
        errDlg = new SwingErrorDialog(nls.getNlsText("SERVER_MESSAGE"), null, StringUtil.asXHTMLDoc(realException.getMessage()));
        errDlg.setHideClipboardButton(true);
        errDlg.setSystemExitOnClose(true);
        errDlg.setVisible(true);
        return;
      }
      else if (realException instanceof ServletConnectorException) {
        ServletConnectorException sce = (ServletConnectorException) connectorException.getCause();
        if (sce.getResponseInfo() != null) {
          ResponseInfo ri = sce.getResponseInfo();
          // 503 is the HTTP Service Unavailable status and is reported as the server not being
          // available.
          if (ri.getResponseCode() == 503) {
            errDlg = new SwingErrorDialog(nls.getNlsText("SERVER_NOT_AVAILABLE", UIASession.getServerURL(session)), nls.getNlsText("SERVER_NOT_AVAILABLE_CLOSE"), (String) null);
            errDlg.setHideClipboardButton(true);
            errDlg.setSystemExitOnClose(true);
            errDlg.setVisible(true);
            return;
          }
          else if (ri.isServletException()) {
            if (ri.isSessionTerminated()) {
              errDlg = new SwingErrorDialog(nls.getNlsText("SERVLET_ERROR"), nls.getNlsText("SERVER_SESSION_TIMEOUT", String.valueOf(ri.getResponseCode())), (String) null);
              errDlg.setHideClipboardButton(true);
              errDlg.setSystemExitOnClose(true);
              errDlg.setVisible(true);
              return;
            }
            else {
              errDlg = new SwingErrorDialog(nls.getNlsText("SERVLET_ERROR"), reason.getMessage() + " " + nls.getNlsText("PROGRAM_WILL_TERMINATE"), ri.getServletMessage(), ri.getMessage(), ExceptionUtil.stackTrace(sce));
            }
          }
          else {
            errDlg = new SwingErrorDialog(nls.getNlsText("SERVLET_CONNECTION_ERROR"), reason.getMessage() + " " + nls.getNlsText("PROGRAM_WILL_TERMINATE"), ri.getFirstLine(), ri.getMessage(), ExceptionUtil.stackTrace(sce));
          }
        }
        else {
          // Without response info, the URL of the failed request is the only detail shown.
          errDlg = new SwingErrorDialog(nls.getNlsText("SERVLET_CONNECTION_ERROR"), reason.getMessage() + " " + nls.getNlsText("PROGRAM_WILL_TERMINATE"), sce.getUrl(), null, ExceptionUtil.stackTrace(sce));
        }
      }
      else if (realException instanceof UnknownHostException) {
        errDlg = new SwingErrorDialog(nls.getNlsText("SERVLET_CONNECTION_ERROR"), nls.getNlsText("SERVER_NOT_AVAILABLE", realException.getMessage()), null, null, ExceptionUtil.stackTrace(realException));
        errDlg.setHideClipboardButton(true);
        errDlg.setSystemExitOnClose(true);
        errDlg.setVisible(true);
        return;
      }
    }
    // Reached for RemoteException, for servlet errors whose session is still alive, and for any
    // other Throwable; the last group gets the generic dialog built from the exception.
    if (null == errDlg) {
      errDlg = new SwingErrorDialog(nls.getNlsText("CLIENT_PROGRAM_ERROR"), nls.getNlsText("UNRECOVERABLE_ERROR") + " " + nls.getNlsText("PROGRAM_WILL_TERMINATE"), reason);
    }
    if (null != session) {
      errDlg.setMandant(session.getUserParameters().getProperty("AbacusMandant"));
      String app = session.getUserParameters().getProperty("AbacusApplication");
      String prg = session.getUserParameters().getProperty("AbacusProgramm");
      // The program is shown as application.program when at least one of the two parameters is
      // set.
      if (app != null || prg != null) {
        errDlg.setProgram(app + "." + prg);
      }
    }
    errDlg.setUser(UIAClientConnectionProperties.INSTANCE.getUserInfo());
    errDlg.setLicenceInfo(UIAClientConnectionProperties.INSTANCE.getLicenceInfo());
    errDlg.setVersionInfo(UIAClientConnectionProperties.INSTANCE.getVersionInfo());
    errDlg.setClientJarInfo(UIAClientConnectionProperties.INSTANCE.getClientJarInfo());
    errDlg.checkCallingLocation();
    // Exit on last session stop stays off from here until the queued dialog has been shown; it is
    // turned back on before onDialogClose runs.
    UISession.setExitOnLastSessionStop(false);
    final SwingErrorDialog errorDialog = errDlg;
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        errorDialog.setVisible(true);
        UISession.setExitOnLastSessionStop(true);
        try {
          if (onDialogClose != null) {
            onDialogClose.run();
          }
        }
        finally {
          // If this is the last session, no other session can become
          // 'last' session which means the main loop of the client would
          // stop without shutting down the VM. Let's do that explicitly here.
          if (UISession.getActiveSessions().size() == 0) {
            System.exit(1);
          }
        }
      }
    });
  }

  public static String getUserDir() {
    return FileUtil.getAbacusClientUserDirectory();
  }
  
  private static String getServerId(String urlString) {
    try {
      URL url = new URL(urlString);
      return url.getHost() + "_" + String.valueOf(url.getPort());
    } catch (MalformedURLException e) {
      e.printStackTrace();
    }
    return "unknown";
  }


  /**
   * Retries only on NonReadableChannelException, waiting 50 to 99 ms between attempts; after
   * maxRetry failed attempts, or on interruption, it throws a RuntimeException.
   */
  private static FileUtil.Lock getAbaFileLock(int maxRetry) {
    // try to get the file lock
    for (int i = 0; i < maxRetry; ++i) {
      try {
        return new FileUtil.Lock(mLockFile, true);
      } catch (NonReadableChannelException e) {
        Thread.yield();
        try {
          Thread.sleep(RAND.nextInt(50) + 50);
        } catch (InterruptedException ie) {
          throw new RuntimeException("AbacusLauncher: lockFile interrupted!", ie);
        }
      }
    }

    // no file lock
    throw new RuntimeException("AbacusLauncher: no filelock!");
  }

  @Nonnull
  public static String generateDASID() {
    // Hex of the current time in milliseconds, an underscore, then hex of a random int.
    return HexUtil.longToHex(System.currentTimeMillis()) + "_" + HexUtil.intToHex(RAND.nextInt());
  }

  private static String getDASIDFromFile(String serverId) {
    FileUtil.Lock lock = null;
    String dasid;
    try {
      try {
        // A failed lock is ignored and the id file is handled without it; the finally block
        // releases only a lock that was actually obtained.
        lock = getAbaFileLock(5);
      }
      catch (RuntimeException ex) {
      }
      File dasidFile = new File(getUserDir() + "AbacusDASID_" + serverId + ".dasid");
      try {
        // The file is deleted first, so an existing id is read and reused only when the delete
        // leaves the file in place; otherwise a new id is written.
        FileUtil.delete(dasidFile);
        Closeable fileHandle;
        if (dasidFile.exists()) {
          FileInputStream in = new FileInputStream(dasidFile);
          StringBuilder sb = new StringBuilder(64);
          byte[] BUFFER = new byte[128];
          // Reads the whole file into the id string in 128-byte chunks.
          while (true) {
            int readed = in.read(BUFFER);
            if (-1 == readed) {
              break;
            }
            sb.append(new String(BUFFER, 0, readed, ENCODING));
          }
          dasid = sb.toString();
          fileHandle = in;
        }
        else {
          dasid = generateDASID();
          FileOutputStream out = new FileOutputStream(dasidFile);
          out.write(dasid.getBytes(ENCODING.name()));
          out.flush(); // do not close
          fileHandle = out;
        }
        mDASIDs.put(serverId, dasid);
        // Registering the still-open stream lets cleanUp and the shutdown hook later close it and
        // delete the file.
        mFileHandles.put(fileHandle, dasidFile);
      }
      catch (Exception e) {
        // Any I/O failure becomes a RuntimeException that propagates out of getDASID.
        throw new RuntimeException("no DASID!", e);
      }
    } finally {
      if (null != lock) {
        lock.release();
      }
    }
    return dasid;
  }
}
