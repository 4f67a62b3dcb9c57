/*
 * Writes a file on the client from one of four sources: a URL download, a rename (move) of a
 * source file, an in-memory byte array, or a copy of a source file. The public entry points fill
 * in defaults and all funnel into the long private storeClientFile. That method captures the
 * current option fields, builds a runnable, registers the instance as active, and then runs the
 * runnable inline or on IOThreads. The runnable resolves the target, writes it, applies the
 * attributes, and verifies the length and MD5. It then reports storeSuccess or storeFailed on the
 * event thread, which unregisters the instance. Cancellation goes through a shared AtomicBoolean
 * that is checked between steps and on each buffer read.
 */
package ch.abacus.ulc.client.io;

import ch.abacus.java.ExceptionUtil;
import ch.abacus.java.FileUtil;
import ch.abacus.java.IDEUtil;
import ch.abacus.java.StringUtil;
import ch.abacus.java.annotation.RestrictedTo;
import ch.abacus.java.net.HttpStatusException;
import ch.abacus.java.net.URLUtil;
import ch.abacus.lib.print.ClientUtilities;
import ch.abacus.ulc.client.uitest.UISessionWithBaggage;
import ch.abacus.ulc.client.uitest.function.replay.ScriptReplayingState;
import ch.abacus.ulc.shared.io.ClientFileError;
import ch.abacus.ulc.shared.io.ClientFileErrorException;

import com.ulcjava.base.client.UIProxy;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Logger;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.SwingUtilities;

public class UIAClientFileStore extends UIProxy {
    private static final Logger LOG = Logger.getLogger(UIAClientFileStore.class.getSimpleName());

    public UIAClientFileStore() {
    }

    /**
     * The option setters must be called before a store method, because their values are copied
     * into the call when it starts; later changes do not affect a store already running.
     */
    public void setOverwrite(boolean overwrite) {
        mOverwrite = overwrite;
    }

    public void setAppend(boolean append) {
        mAppend = append;
    }

    public void setLastModification(Long lastModification) {
        mLastModification = lastModification;
    }

    public void setCopyLastModification(boolean copyLastModification) {
        mCopyLastModification = copyLastModification;
    }

    public void setStoreReadonly(boolean storeReadonly) {
        mStoreReadonly = storeReadonly;
    }

    /**
     * When true, the target is deleted before writing, and an existing target no longer raises
     * AlreadyExists.
     */
    private boolean mOverwrite;

    /**
     * Opens output in append mode and also suppresses the AlreadyExists check; combined with
     * overwrite, the delete happens first, so the file starts empty anyway.
     */
    private boolean mAppend;

    private boolean mStoreReadonly;

    /**
     * An explicit timestamp; when set, it takes precedence over copying the source file's
     * modification time.
     */
    private Long mLastModification;

    private boolean mCopyLastModification;

    /**
     * Passed by reference into every store, so setCancelled affects a store already running; it
     * never resets, so after a cancel every later store on this instance fails with Cancelled.
     */
    private final AtomicBoolean mCancelled = new AtomicBoolean();
    
    /**
     * Appended as a child name when the target resolves to an existing directory.
     */
    private String mFileNameIfTargetIsDirectory;

    /**
     * An expectedLength of -1 disables the length check, and an empty checksum disables the MD5
     * check.
     */
    public void storeClientFile(ClientFileContainer file, String ticketURLString, long expectedLength, String checksum) {
        storeClientFile(file, ticketURLString, null, false, expectedLength, checksum);
    }

    public void copyClientFile(ClientFileContainer source, ClientFileContainer target) {
        // Copy and move pass -1 and an empty checksum, so no verification is done; only the move
        // flag tells them apart.
        storeClientFile(target, null, source, false, -1, "");
    }

    public void moveClientFile(ClientFileContainer source, ClientFileContainer target) {
        storeClientFile(target, null, source, true, -1, "");
    }

    /**
     * A non-null data array selects the byte-array branch; with no source file, only
     * mLastModification can set the timestamp.
     */
    public void directStoreClientFile(ClientFileContainer file, byte[] data, long expectedLength, String checksum) {
        storeClientFile(file, null, null, false, data, mOverwrite, mAppend, mStoreReadonly, mFileNameIfTargetIsDirectory, mCancelled, mLastModification, expectedLength,
            checksum);
    }

    private void storeClientFile(ClientFileContainer file, @Nullable String ticketURLString, @Nullable ClientFileContainer sourceFile, boolean move, long expectedLength,
            String checksum) {
        // Timestamp choice: an explicit mLastModification wins; otherwise the source's
        // lastModified is used when copying is enabled and a source exists; otherwise none. For
        // example, null, true and a source give the source's time.
        storeClientFile(file, ticketURLString, sourceFile, move, null, mOverwrite, mAppend, mStoreReadonly, mFileNameIfTargetIsDirectory, mCancelled,
            mLastModification != null ? mLastModification
                    : mCopyLastModification && sourceFile != null ? sourceFile.getFile().lastModified() : null,
            expectedLength, checksum);
    }

    /**
     * ClientFileErrorException is handled by the runnable's IOException catch, so a cancel is
     * reported with the Cancelled error and its short message.
     */
    private static void checkCancelled(AtomicBoolean cancelled) throws IOException {
        if (cancelled.get()) {
            throw new ClientFileErrorException(ClientFileError.Cancelled);
        }
    }
    
    @Nullable
    private static File extendDirectoryWithFileName(@Nullable File f, String fileNameIfTargetIsDirectory) {
    	if (f == null) {
    		return null;
    	}
		if (f.isDirectory() && !StringUtil.isEmpty(fileNameIfTargetIsDirectory)) {
			return new File(f, fileNameIfTargetIsDirectory);
		}
		return f;
    }

    /**
     * @param data     null,
     *                 in ticket case
     * @param move     sourceFile is of type file
     */
    private void storeClientFile(final @Nonnull ClientFileContainer file,
                                 final @Nullable String ticketURLString,
                                 final @Nullable ClientFileContainer sourceFile,
                                 final boolean move,
                                 final @Nullable byte[] data,
                                 final boolean overwrite,
                                 final boolean append,
                                 final boolean storeReadonly,
                                 final String fileNameIfTargetIsDirectory,
                                 final AtomicBoolean cancelled,
                                 final @Nullable Long lastModification,
                                 final long expectedLength,
                                 final String checksum) {
        LOG.info("File: " + file + " URL: " + ticketURLString + " Source: " + sourceFile +
            (move ? " MOVE" : "") +
            " Data: " + (data != null ? data.length + " bytes" : "null") +
            (overwrite ? " OVERWRITE" : "") +
            (append ? " APPEND" : "") +
            (storeReadonly ? " ReadOnly" : "") +
            " TargetDirName: " + fileNameIfTargetIsDirectory +
            " Cancelled: " + cancelled +
            " LastMod: " + lastModification +
            " ExpectedLen: " + expectedLength +
            " CHECKSUM: " + checksum
        );

        Runnable fileStoreRunnable = () -> {
            // True only for temp-folder targets, so a failed store deletes those partial files but
            // leaves other targets as they are.
            boolean hasToDeleteOnException = false;
            File f = null;
            File sf = null;
            try {
                checkCancelled(cancelled);
                f = file.getFile();
                // For temp-folder targets, a name containing "*" is used as a pattern for
                // FileUtil.createTempFile; otherwise the fixed name is placed in java.io.tmpdir.
                // No AlreadyExists check applies on this path.
                if (file.getParent() != null && file.getParent().isTempFolder()) {
                    String pattern = file.getName();
                    if (pattern.contains("*")) {
                        f = FileUtil.createTempFile(pattern);
                    } else {
                        f = new File(System.getProperty("java.io.tmpdir"), pattern);
                    }
                    f = extendDirectoryWithFileName(f, fileNameIfTargetIsDirectory);
                    hasToDeleteOnException = true;
                } else {
                    f = extendDirectoryWithFileName(f, fileNameIfTargetIsDirectory);
                    if (f != null) {
                        // The existence check runs only when neither overwrite nor append was
                        // requested.
                        if (f.exists() && !overwrite && !append) {
                            throw new ClientFileErrorException(ClientFileError.AlreadyExists);
                        }
                    }
                }
                if (f == null) {
                    throw new ClientFileErrorException(ClientFileError.MissingParent);
                }
                 // f is reassigned above, so the lambda passed to downloadFromURL needs this
                 // separate, effectively final copy.
                 File outFile = f;
                checkCancelled(cancelled);
                File parentFile = outFile.getParentFile();
                if (parentFile != null) {
                    FileUtil.mkdirs(parentFile);
                }
                if (overwrite) {
                    FileUtil.delete(outFile);
                }

                checkCancelled(cancelled);

                // Records which branch wrote the file (1 URL, 2 move, 3 data, 4 copy) and is
                // included in the length and checksum mismatch messages.
                String logPos;
                if (ticketURLString != null) {
                    logPos = "1";
                    URL url = new URL(ticketURLString);
                    Long bytesCopied = ClientUtilities.downloadFromURL(url, 
                    		is -> copy(is, outFile, append, cancelled));
                    // A short download is resumed only when the expected length is known, a byte
                    // count came back, and the in-process app server is not in use.
                    if (expectedLength != -1 && bytesCopied != null && !ClientUtilities.useInProcAppServer()) {
                    	// retry downloading the missing rest with range requests
                    	while (bytesCopied < expectedLength) {	                    		
                    		LOG.info("DownloadRetry " + url + "\nDownloaded: " + bytesCopied + "\nExpected: " + expectedLength + "\nRemaining: " + (expectedLength - bytesCopied));
	                        HttpURLConnection conn = (HttpURLConnection)url.openConnection();
	                        conn.setRequestMethod("GET");
	                        conn.addRequestProperty("Range", "bytes=" + bytesCopied + "-" + expectedLength);
	                        conn.connect();
	                        if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
	                        	throw new HttpStatusException(conn.getResponseCode());
	                        }
	                        try (InputStream in = conn.getInputStream()) {
	                        	long bytes = copy(in, outFile, true, cancelled);
	                        	if (bytes <= 0) {
	                        		LOG.severe("Server sent a zero bytes range!\n" + url + "\n" + outFile);
	                        		break;
	                        	}
	                        	bytesCopied += bytes;
	                        }
                    	}
                    	// The DELETE for a temporary resource is sent only inside this resume
                    	// block, and a non-200 answer is just logged.
                    	if (StringUtil.parseBoolean(URLUtil.getQueryParam(url, "temporary"))) {
	                        HttpURLConnection conn = (HttpURLConnection)url.openConnection();
	                        conn.setRequestMethod("DELETE");
	                        conn.connect();
	                        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
	                        	LOG.info("Could not delete resource: " + url + " -> " + conn.getResponseCode());
	                        }
                    	}
                    }
                } else if (move) {
                    logPos = "2";
                    sf = ClientFileContainer.resolve(sourceFile);
                    // A move is a single rename, so on success the source no longer exists;
                    // failure becomes a plain IOException.
                    if (!sf.renameTo(outFile)) {
                        throw new IOException("Could not move " + sourceFile + " to " + outFile + " !");
                    }
                } else if (data != null) {
                    logPos = "3";
                    // The whole array is written in one call, so cancellation is not checked
                    // during this write.
                    try (FileOutputStream fos = new FileOutputStream(outFile, append)) {
                        fos.write(data);
                    }
                } else {
                    logPos = "4";
                    sf = ClientFileContainer.resolve(sourceFile);
                    try (FileInputStream fin = new FileInputStream(sf)) {
                        copy(fin, outFile, append, cancelled);
                    }
                }
                // Failures to set read-only or the timestamp are only logged and do not fail the
                // store.
                if (storeReadonly && !outFile.setReadOnly()) {
                    LOG.warning("Could not set 'Readonly' on " + outFile);
                }
                if (lastModification != null && !outFile.setLastModified(lastModification)) {
                    LOG.warning("Could not set 'LastModified' on " + outFile);
                }

                if (file.hasParent() && file.getParent().isTempFolder()) {
                    // Temp-folder results are kept until JVM exit and then removed.
                    outFile.deleteOnExit();
                }
                long len = outFile.length();
                // Compares the final file length, so in append mode the expected length must
                // include any content that was already there.
                if (expectedLength != -1L) {
                    if (len != expectedLength) {
                        throw new ClientFileErrorException(ClientFileError.LengthMismatch, "Expected: " + expectedLength + " Got: " + len + " (" + logPos + ") File: " + outFile);
                    }
                    LOG.info("length check (" + expectedLength + ") ok -> " + outFile);
                }
                // The MD5 of the written file must equal the given checksum exactly as a string.
                if (!StringUtil.isEmpty(checksum)) {
                    String newChecksum = FileUtil.md5(outFile);
                    if (!checksum.equals(newChecksum)) {
                        throw new ClientFileErrorException(ClientFileError.ChecksumMismatch, "Expected: " + checksum + " Got: " + newChecksum + " (" + logPos + ") File: " + outFile);
                    }
                    LOG.info("checksum ok -> " + outFile);
                }
                storeSuccess(ClientFileContainer.createFromFile(outFile), sourceFile);
            } catch (IOException e) {
                StringBuilder sb = new StringBuilder();
                sb.append(e);
                sb.append("\nTicket: ").append(ticketURLString);
                if (sf != null) {
                    sb.append("\nSource: ").append(sf);
                }
                if (data != null) {
                    sb.append("\nSourceDataSize: ").append(data.length);
                }
                sb.append("\nTarget: ").append(f);
                if (!(e instanceof ClientFileErrorException)) {
                    sb.append("\n").append(ExceptionUtil.stackTrace(e));
                }
                LOG.warning(sb.toString());
                if (hasToDeleteOnException && f != null) {
                    FileUtil.delete(f);
                }
                ClientFileError cfe = ClientFileErrorException.getClientFileError(e);
                storeFailed(cfe == ClientFileError.AlreadyExists ? cfe.name() + ": " + f : sb.toString(), e, cfe);
            } catch (Throwable t) {
                if (hasToDeleteOnException && f != null) {
                    FileUtil.delete(f);
                }
                storeFailed("Ticket: " + ticketURLString + "\nSource: " + sourceFile + "\nFile: " + file, t, ClientFileError.UnknownClientException);
            }
        };

        // Registration happens before the runnable starts, so hasRunning stays true until
        // storeSuccess or storeFailed runs on the event thread.
        markForAbaMovie(true);
        final boolean directAccess = !UISessionWithBaggage.isAbaMoviePlayingOrRecording() && IDEUtil.isInAbaTesting();
        if (directAccess) {
            fileStoreRunnable.run();
        } else {
            IOThreads.submit("Receiving: " + ticketURLString, fileStoreRunnable);
        }
    }

    /**
     * 256 KiB, that is, 262144 bytes, used both for the stream buffer and for the copy array.
     */
    private static final int BUFFER_SIZE = 1024 * 256;

    /**
     * Returns the bytes written by this call only; the resume loop adds these per-call counts
     * together. Cancellation is checked after each read and before that chunk is written, and each
     * chunk is flushed at once.
     */
    private static long copy(InputStream inputStream, File outFile, boolean append, AtomicBoolean cancelled) throws IOException {
        BufferedInputStream bis = new BufferedInputStream(inputStream, BUFFER_SIZE);
        try (FileOutputStream fos = new FileOutputStream(outFile, append)) {
            long totalBytes = 0;
            byte buffer[] = new byte[BUFFER_SIZE];
            for (int read = bis.read(buffer); read != -1; read = bis.read(buffer)) {
                checkCancelled(cancelled);
                if (read > 0) {
                    fos.write(buffer, 0, read);
                    fos.flush();
                    totalBytes += read;
                }
            }
            return totalBytes;
        }
    }

    /**
     * Posts the failure to the event thread and unregisters the instance only after the ULC call.
     */
    private void storeFailed(final String message, final Throwable e, final @Nullable ClientFileError cfe) {
        SwingUtilities.invokeLater(() -> {
            invokeULC("storeFailed", new Object[] { message, ExceptionUtil.stackTrace(e), ClientFileError.valueOf(cfe) });
            markForAbaMovie(false);
        });
    }

    private void storeSuccess(final ClientFileContainer newFile, final @Nullable ClientFileContainer sourceFile) {
        LOG.info(sourceFile + " -> " + newFile);
        SwingUtilities.invokeLater( () -> {
            invokeULC("storeSuccess", new Object[] { newFile, sourceFile });
            markForAbaMovie(false);
        });
    }

    /**
     * Static registry shared by all store instances and read by hasRunning; copy-on-write so reads
     * need no lock while callers add and the event thread removes.
     */
    private static final CopyOnWriteArrayList<UIAClientFileStore> ACTIVE_INSTANCES = new CopyOnWriteArrayList<>();

    private void markForAbaMovie(boolean active) {
        // While ScriptReplayingState.interacting() is true, neither add nor remove happens, so
        // stores started in that state never count as running.
        if (!ScriptReplayingState.interacting()) {
            if (active) {
                ACTIVE_INSTANCES.add(this);
            } else {
                ACTIVE_INSTANCES.remove(this);
            }
        }
    }

    @RestrictedTo("ch.abacus.ulc.client.uitest.function.replay.impl.AbstractElement")
    public static boolean hasRunning() {
        return !ACTIVE_INSTANCES.isEmpty();
    }

    /**
     * Only a true value has an effect; the flag cannot be cleared again.
     */
    public void setCancelled(boolean value) {
        if (value) {
            mCancelled.set(true);
        }
    }

	public void setFileNameIfTargetIsDirectory(String fileNameIfTargetIsDirectory) {
		mFileNameIfTargetIsDirectory = fileNameIfTargetIsDirectory;
	}

}
