/*
 * Hands out one identifier per server, counts how many launchers use each server, and shows the
 * client's error dialogs. getDASID turns the URL into a host_port key, counts the caller and
 * returns a cached identifier. If the lock file could be set up when the class loaded, the
 * identifier is read from or written to a per-server file under that lock; otherwise a new one is
 * generated in memory. cleanUp lowers the count and, for the last user, closes and deletes that
 * server's file. showErrorDialog picks a dialog by exception type: connection failures are shown
 * modally and return at once, and other errors are shown later on the Swing thread and may end the
 * process.
 */
package ch.abacus.ulc.client;

import ch.abacus.java.Cleanups;
import ch.abacus.java.ExceptionCollector;
import ch.abacus.java.ExceptionUtil;
import ch.abacus.java.FileUtil;
import ch.abacus.java.HexUtil;
import ch.abacus.java.LogUtil;
import ch.abacus.java.StringUtil;
import ch.abacus.java.io.MessageIOException;
import ch.abacus.java.net.AbaURI;
import ch.abacus.java.nls.ClientNls;
import ch.abacus.lib.print.ClientUtilities;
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
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.annotation.concurrent.GuardedBy;
import javax.swing.SwingUtilities;

public final class AbacusLauncher {
	private static final Logger LOG = Logger.getLogger(AbacusLauncher.class.getSimpleName());

	// hash-/keyGenerator
	private static final Random RAND = new SecureRandom();

	// DASID
	private static final Map<String, String> mDASIDs = new HashMap<>(1);

	// fileLock
	@GuardedBy("AbacusLauncher.class")
	private static final Map<Closeable, File> mFileHandles = new HashMap<>(1);
	/**
	 * Shared lock file in the user directory; getAbaFileLock locks it around each read or write of
	 * an identifier file.
	 */
	private static final File mLockFile;
	/**
	 * True unless createNewFile threw at class load; it is also true when the file already
	 * existed, since createNewFile then returns false instead of throwing. When false, no files
	 * are used and identifiers live only in mDASIDs.
	 */
	private static final boolean mUseLockFile;
	static {
		boolean useLockFile = false;
		mLockFile = new File(AbacusLauncher.getUserDir() + "AbacusDASID.lck");
		// Creates missing parent directories first; otherwise createNewFile would throw and file
		// use would be turned off.
		FileUtil.mkdirsParent(mLockFile);
		try {
			mLockFile.createNewFile();
			useLockFile = true;
		} catch (IOException ex) {
			LOG.log(Level.WARNING, mLockFile.getPath(), ex);
		}
		mUseLockFile = useLockFile;
		if (mUseLockFile) {
			// At shutdown, closes each identifier stream still open, deletes its file, and then
			// deletes the lock file itself.
			Cleanups.onShutdown().add(new Runnable() {
				@Override
				public void run() {
					for (Closeable handle : mFileHandles.keySet()) {
						try {
							handle.close();
							FileUtil.delete(mFileHandles.get(handle));
						} catch (IOException ex) {
							LOG.log(Level.WARNING, mFileHandles.get(handle) + "", ex);
						}
					}
					FileUtil.delete(mLockFile);
				}
			});
		}
	}

	// ServerId
	private static final Map<String, Integer> mLaunchers = new HashMap<>(1);

	// error dialogs being shown
	private static final Set<SwingErrorDialog> mActiveErrors = ConcurrentHashMap.newKeySet();

	private AbacusLauncher() {
	}

	public static synchronized String getDASID(String urlString) {
		String serverId = getServerId(urlString);
		int count = 1;
		if (mLaunchers.containsKey(serverId))
			count = mLaunchers.get(serverId) + 1;
		mLaunchers.put(serverId, count);
		String dasid;

		if (mDASIDs.containsKey(serverId))
			dasid = mDASIDs.get(serverId);
		else if (mUseLockFile)
			dasid = getDASIDFromFile(serverId);
		else {
			dasid = generateDASID();
			mDASIDs.put(serverId, dasid);
		}
		return dasid;
	}

	/**
	 * Undoes one getDASID for the server. A prior getDASID with the same server id is required,
	 * because the count is read from mLaunchers and unboxed. For the last user it closes and
	 * deletes that server's identifier file; the identifier cached in mDASIDs stays.
	 */
	public static synchronized void cleanUp(String urlString) {
		String serverId = getServerId(urlString);
		int count = mLaunchers.get(serverId);
		if (1 == count) {
			if (mUseLockFile) {
				for (Iterator<Closeable> iterator = mFileHandles.keySet().iterator(); iterator.hasNext();) {
					Closeable handle = iterator.next();
					File f = mFileHandles.get(handle);
					// Matches the file by its name suffix, built the same way as the file name in
					// getDASIDFromFile.
					if (f.getPath().endsWith("AbacusDASID_" + serverId + ".dasid")) {
						try {
							handle.close();
							FileUtil.delete(f);
							// The map is changed during iteration only right before break, so the
							// iterator is not used again afterwards.
							mFileHandles.remove(handle);
						} catch (IOException e) {
							e.printStackTrace();
						}
						break;
					}
				}
			}
			mLaunchers.remove(serverId);
		} else
			mLaunchers.put(serverId, count - 1);
		// Once no server is in use, the shared lock file is deleted as well.
		if (mLaunchers.isEmpty() && mUseLockFile)
			FileUtil.delete(mLockFile);
	}

	/**
	 * create a new ServletConnector
	 * 
	 * @param url
	 *            to the server
	 * @return ServletConnector
	 */
	@Nonnull
	public static ServletConnector createServletConnector(URL url, int keepAliveInterval,
			String dataStreamProviderClassName, String carrierStreamProviderClassName,
			String clientCoderRegistryProviderClassName) {
		return new ServletConnector(url, keepAliveInterval, dataStreamProviderClassName,
				carrierStreamProviderClassName, clientCoderRegistryProviderClassName);
	}

	/**
	 * Create and show an error dialog to inform the user about the error.
	 *
	 * @param session
	 *            The session the error is thrown.
	 * @param reason
	 *            The throwable thrown the dialog is created for.
	 */
	public static void showErrorDialog(@Nullable UISession session, Throwable reason) {
		showErrorDialog(session, reason, null);
	}

	/**
	 * Create and show an error dialog to inform the user about the error.
	 *
	 * @param session
	 *            The session the error is thrown.
	 * @param reason
	 *            The throwable thrown the dialog is created for.
	 * @param onDialogClose
	 *            A runnable to be invoked when the dialog is closed in case that the application has <b>not</b> to exit.
	 */
	public static void showErrorDialog(@Nullable UISession session, Throwable reason, @Nullable Runnable onDialogClose) {
		// Logs first, so the throwable is written to the log even if building or showing the
		// dialog fails.
		LOG.log(Level.WARNING, "", reason);

		// Dialog texts come in the user's language.
		final ClientNls nls = ClientNls.get(UIAClientConnectionProperties.INSTANCE.getUserLanguage());
		SwingErrorDialog errDlg = null;

		// Server-side failure: the dialog shows the server stack trace and, when the session
		// supplies a server error id, the hash of the log entry parsed from it.
		if (reason instanceof RemoteException) {
			String serverErrorId;
			if (session instanceof UIASession)
				serverErrorId = ((UIASession)session).getServerErrorId();
			else
				serverErrorId = null;
			final ExceptionCollector.LogEntry logEntry;
			if (serverErrorId != null)
				logEntry = ExceptionCollector.LogEntry.valueOf(serverErrorId);
			else
				logEntry = null;
			errDlg = new SwingErrorDialog("", nls.getNlsText("UNEXPECTED_ERROR_OCCURED"),
					logEntry != null ? nls.getNlsText("ERROR_ID") + " " + logEntry.getHash() : "",
					null,
					((RemoteException)reason).getServerStackTrace());
			errDlg.setTitle(nls.getNlsText("PROGRAM_WILL_TERMINATE"));
			errDlg.setShowSendButton(true);
			// The copy and detail buttons appear only in builds that are not final.
			errDlg.setShowCopyButton(!UIAClientConnectionProperties.INSTANCE.isFinalBuild());
			errDlg.setShowDetailButton(!UIAClientConnectionProperties.INSTANCE.isFinalBuild());
			// The send action opens a URL derived from the download URL. When a log entry exists,
			// it first marks the entry for report and puts the server error id to the send-error
			// URI; a failure of either request is only logged.
			errDlg.setOnSendRunnable(() -> {
				AbaURI q939Uri = AbaURI.createAbaURI(UIAClientConnectionProperties.INSTANCE.getDownloadURL());
				q939Uri.setPath("abastart");
				q939Uri.getQuery().remove("path");
				q939Uri.getQuery().remove("AbacusUserToken");
				q939Uri.getQuery().add("program", "df.939");
				if (serverErrorId != null && logEntry != null) {
					UIAClientConnectionProperties.INSTANCE.getClientExceptionCollector().markForReport(logEntry);
					// persist serverErrorId
					AbaURI sendError = UIAClientConnectionProperties.INSTANCE.getSendErrorURI();
					sendError.getQuery().add("serverErrorId", serverErrorId);
					try {
						sendError.put();
					} catch (Throwable t) {
						LOG.warning(sendError + " -> " + t);
					}
					q939Uri.getQuery().add("ErrorId", logEntry.getHash());
				}
				try {
					ClientUtilities.openDocument(q939Uri.toString(), false);
				} catch (IOException e) {
					LOG.warning(q939Uri + " -> " + e);
				}
			});
		} else if (reason instanceof ConnectorException) {
			final ConnectorException connectorException = (ConnectorException)reason;
			final Throwable realException = connectorException.getCause();
			// Message from the server: shown modally with exit on close, and the method returns
			// without the common setup below.
			if (realException instanceof MessageIOException) {
				errDlg = new SwingErrorDialog(nls.getNlsText("SERVER_MESSAGE"), null,
						StringUtil.asXHTMLDoc(realException.getMessage()));
				errDlg.setHideClipboardButton(true);

				errDlg.setSystemExitOnClose(true);
				showModal(errDlg);
				return;
			} else if (realException instanceof ServletConnectorException) {
				ServletConnectorException sce = (ServletConnectorException)connectorException.getCause();
				if (sce.getResponseInfo() != null) {
					ResponseInfo ri = sce.getResponseInfo();
					// HTTP 503 is treated as the server being unavailable and is shown modally
					// with exit on close.
					if (ri.getResponseCode() == 503) {
						// keine Verbindung zum Server, nichts zu tun
						errDlg = new SwingErrorDialog(
								nls.getNlsText("SERVER_NOT_AVAILABLE", UIASession.getServerURL(session)),
								nls.getNlsText("SERVER_NOT_AVAILABLE_CLOSE"), (String)null);
						errDlg.setHideClipboardButton(true);

						errDlg.setSystemExitOnClose(true);
						showModal(errDlg);
						return;
					} else if (ri.isServletException()) {
						// A session-termination message from the servlet is shown as a session
						// timeout, with the response code in the text.
						if (LogUtil.isULCSessionTerminationLogMessage(ri.getServletMessage())) {
							errDlg = new SwingErrorDialog(nls.getNlsText("SERVLET_ERROR"),
									nls.getNlsText("SERVER_SESSION_TIMEOUT", String.valueOf(ri.getResponseCode())),
									(String)null);
							errDlg.setHideClipboardButton(true);

							errDlg.setSystemExitOnClose(true);
							showModal(errDlg);
							return;
						}
						// Other servlet exceptions fall through to the common setup, carrying the
						// servlet message, the response message and the stack trace.
						errDlg = new SwingErrorDialog(nls.getNlsText("SERVLET_ERROR"),
								reason.getMessage() + " " + nls.getNlsText("PROGRAM_WILL_TERMINATE"),
								ri.getServletMessage(), ri.getMessage(), ExceptionUtil.stackTrace(sce));
					} else
						// Nicht exakt unterscheidbarer Exception-Type
						errDlg = new SwingErrorDialog(nls.getNlsText("SERVLET_CONNECTION_ERROR"),
								reason.getMessage() + " " + nls.getNlsText("PROGRAM_WILL_TERMINATE"), ri.getFirstLine(),
								ri.getMessage(), ExceptionUtil.stackTrace(sce));
				} else
					// Exception-Type unbekannt
					errDlg = new SwingErrorDialog(nls.getNlsText("SERVLET_CONNECTION_ERROR"),
							reason.getMessage() + " " + nls.getNlsText("PROGRAM_WILL_TERMINATE"), sce.getUrl(), null,
							ExceptionUtil.stackTrace(sce));
			} else if (realException instanceof UnknownHostException) {
				errDlg = new SwingErrorDialog(nls.getNlsText("SERVLET_CONNECTION_ERROR"),
						nls.getNlsText("SERVER_NOT_AVAILABLE", realException.getMessage()), null, null,
						ExceptionUtil.stackTrace(realException));
				errDlg.setHideClipboardButton(true);

				errDlg.setSystemExitOnClose(true);
				showModal(errDlg);
				return;
			}
		}

		// Reached for RemoteException, for servlet errors without an early return, and for every
		// other throwable; the generic dialog covers the cases where none was built.
		if (errDlg == null)
			errDlg = new SwingErrorDialog(nls.getNlsText("CLIENT_PROGRAM_ERROR"),
					nls.getNlsText("UNRECOVERABLE_ERROR") + " " + nls.getNlsText("PROGRAM_WILL_TERMINATE"), reason);

		if (session != null) {
			errDlg.setMandant(session.getUserParameters().getProperty("AbacusMandant"));
			String app = session.getUserParameters().getProperty("AbacusApplication");
			String prg = session.getUserParameters().getProperty("AbacusProgramm");
			// A missing property prints as null, e.g. application F with no program gives F.null.
			if (app != null || prg != null)
				errDlg.setProgram(app + "." + prg);
		}

		errDlg.setUser(UIAClientConnectionProperties.INSTANCE.getUserInfo());
		errDlg.setLicenceInfo(UIAClientConnectionProperties.INSTANCE.getLicenceInfo());
		errDlg.setVersionInfo(UIAClientConnectionProperties.INSTANCE.getVersionInfo());
		errDlg.setClientJarInfo(UIAClientConnectionProperties.INSTANCE.getClientJarInfo());
		errDlg.checkCallingLocation();
		// Turned off while the dialog waits to be shown and turned back on once it closes.
		UISession.setExitOnLastSessionStop(false);

		final SwingErrorDialog errorDialog = errDlg;
		// Shown later on the Swing thread. After it closes the callback runs, and the process
		// exits with status 1 if no session is active, even if the callback throws.
		SwingUtilities.invokeLater(() -> {
			showModal(errorDialog);
			UISession.setExitOnLastSessionStop(true);
			try {
				if (onDialogClose != null)
					onDialogClose.run();
			} finally {
				if (UISession.getActiveSessions().size() == 0)
					System.exit(1);
			}
		});
	}

	/**
	 * The error dialogs shown at the moment (for the local status request).
	 */
	@Nonnull
	public static Set<SwingErrorDialog> getActiveErrors() {
		// Read-only view of the live concurrent set: callers see later changes but cannot modify
		// it.
		return Collections.unmodifiableSet(mActiveErrors);
	}

	/**
	 * Shows the modal dialog and counts it as active until it is closed.
	 */
	private static void showModal(SwingErrorDialog errDlg) {
		// For a modal dialog setVisible blocks until the dialog closes, so the dialog counts as
		// active exactly while shown; finally removes it even on an exception.
		mActiveErrors.add(errDlg);
		try {
			errDlg.setVisible(true);
		} finally {
			mActiveErrors.remove(errDlg);
		}
	}

	/*
	 * tools
	 */
	public static String getUserDir() {
		return FileUtil.getAbacusClientUserDirectory();
	}

	public static String getServerId(String urlString) {
		try {
			URL url = new URL(urlString);
			return url.getHost() + "_" + url.getPort();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return "unknown";
	}

	/**
	 * Tries up to maxRetry times to lock mLockFile, pausing 50 to 99 ms between tries, and throws
	 * RuntimeException when every try fails or a pause is interrupted. With maxRetry 5 the pauses
	 * add up to at most 495 ms.
	 */
	private static FileUtil.Lock getAbaFileLock(final int maxRetry) {
		for (int i = 0; i < maxRetry; i++) {
			try {
				return new FileUtil.Lock(mLockFile, true);
			} catch (NonReadableChannelException e) {
			}
			Thread.yield();
			try {
				Thread.sleep(RAND.nextInt(50) + 50);
			} catch (InterruptedException e) {
				throw new RuntimeException("AbacusLauncher: lockFile interrupted!", e);
			}
		}
		throw new RuntimeException("AbacusLauncher: no filelock!");
	}

	@Nonnull
	public static String generateDASID() {
		// Current time in hex, an underscore, then a random int in hex.
		return HexUtil.longToHex(System.currentTimeMillis()) + "_" + HexUtil.intToHex(RAND.nextInt());
	}

	/**
	 * Called from getDASID while the class lock is held. Works on AbacusDASID_<serverId>.dasid
	 * under the file lock, caches the identifier and keeps the stream open in mFileHandles until
	 * cleanUp or shutdown closes it.
	 */
	private static String getDASIDFromFile(String serverId) {
		FileUtil.Lock lock = null;
		try {
			try {
				// If no lock is obtained, the method goes on without it; finally releases only a
				// lock that was actually obtained.
				lock = getAbaFileLock(5);
			} catch (RuntimeException ignored) {
			}
			File dasidFile = new File(getUserDir() + "AbacusDASID_" + serverId + ".dasid");
			try {
				//
				// clean up
				//
				FileUtil.delete(dasidFile);
				Closeable fileHandle;
				String dasid;
				if (dasidFile.exists()) {
					FileInputStream in = new FileInputStream(dasidFile);
					StringBuilder sb = new StringBuilder(64);
					byte[] BUFFER = new byte[128];
					// Reads in 128-byte chunks until end of file; the stream is left open and
					// becomes the handle stored in mFileHandles.
					for (;;) {
						int readed = in.read(BUFFER);
						if (-1 == readed) {
							dasid = sb.toString();
							fileHandle = in;
							break;
						}
						sb.append(new String(BUFFER, 0, readed, StandardCharsets.UTF_8));
					}
				} else {
					dasid = generateDASID();
					// The output stream is not closed here; it is stored as the file's handle.
					FileOutputStream out = new FileOutputStream(dasidFile);
					out.write(dasid.getBytes(StandardCharsets.UTF_8));
					out.flush();
					fileHandle = out;
				}
				mDASIDs.put(serverId, dasid);
				mFileHandles.put(fileHandle, dasidFile);
				return dasid;
			} catch (Exception e) {
				// Any failure is rethrown as a RuntimeException out of getDASID.
				throw new RuntimeException("no DASID!", e);
			}
		} finally {
			if (null != lock) {
				lock.release();
			}
		}
	}
}
