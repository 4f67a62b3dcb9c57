/*
 * Client-side proxy that reads one entry from a zip file and sends it to the ULC side.
 * extractClientFile does this through a ClientFileExtractor run on IOThreads, and
 * directExtractClientFile does it on the calling thread. The package-private load and updateFile
 * methods post their invokeULC calls to the Swing event thread. During an asynchronous extraction
 * the instance is kept in ACTIVE_INSTANCES, except while ScriptReplayingState.interacting() is
 * true, and hasRunning reports whether any instance is registered.
 */
package ch.abacus.ulc.client.io;

import ch.abacus.java.StreamUtil;
import ch.abacus.java.annotation.RestrictedTo;
import ch.abacus.lib.print.ClientUtilities;
import ch.abacus.ulc.client.uitest.function.replay.ScriptReplayingState;
import ch.abacus.ulc.shared.io.ClientFileError;

import com.ulcjava.base.client.IDirtyDataOwner;
import com.ulcjava.base.client.UIProxy;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.annotation.Nonnull;
import javax.swing.SwingUtilities;

public class UIAClientFileExtractFromZip extends UIProxy {

    /**
     * A CopyOnWriteArrayList lets instances be added on the caller's thread, removed on the Swing
     * event thread and checked by hasRunning, all without locking.
     */
    private static final CopyOnWriteArrayList<UIAClientFileExtractFromZip> ACTIVE_INSTANCES = new CopyOnWriteArrayList<>();

    public void extractClientFile(ClientFileContainer file, String ticketURLString, String entryname) {
        // The instance is registered before the task is queued, so hasRunning is already true
        // while the task waits for a pool thread.
        markForAbaMovie(true);
        IOThreads.submit("Sending: " + ticketURLString, new ClientFileExtractor(this, file, ticketURLString, entryname));
    }

    /**
     * Extract from zip directly.
     *
     * @param file the zip file
     * @param entryName the entryname
     */
    public void directExtractClientFile(ClientFileContainer file, String entryName) {
        try {
            // Runs synchronously; a missing entry sends an empty byte array rather than failing.
            invokeULC("directLoadSuccess", new Object[]{findAndRead(file.getFile(), entryName)});
        } catch (IOException e1) {
            // An I/O error goes through loadFailed, which also unregisters this instance; removing
            // one that was never added changes nothing.
            loadFailed(e1);
        }
    }

    void loadSuccess() {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                invokeULC("loadSuccess");
                markForAbaMovie(false);
            }
        });
    }

    void loadFailed(String detail, String message) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // The message is sent first, then the detail, the reverse of this method's
                // parameter order.
                invokeULC("loadFailed", new Object[]{message, detail});
                markForAbaMovie(false);
            }
        });
    }

    void loadCancelled() {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // Cancellation is reported as a failure whose message is the name of
                // ClientFileError.Cancelled, with a null detail.
                invokeULC("loadFailed", new Object[]{ClientFileError.Cancelled.name(), null});
                markForAbaMovie(false);
            }
        });
    }

    void loadFailed(Exception io) {
        loadFailed(ClientUtilities.stackTrace(io), io.getMessage());
    }

    void updateFile(File f) {
        final File finalFile = f;
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // The file is not sent right away; a dirty data owner sends "updateFile" only when
                // the session flushes dirty data.
                getSession().addDirtyDataOwner(new IDirtyDataOwner() {
                    @Override
                    public void flushDirtyData() {
                        invokeULC("updateFile", new Object[]{ClientFileContainer.createFromFile(finalFile)});
                    }
                });
            }
        });
    }

    private void markForAbaMovie(boolean active) {
        // Nothing is added or removed while ScriptReplayingState.interacting() is true.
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
     * Returns the entry's full contents, read through StreamUtil.readFully, or an empty array when
     * the zip has no entry of that name; the ZipFile is closed on both paths.
     */
    private static byte[] findAndRead(@Nonnull File file, @Nonnull String name) throws IOException {
        try (ZipFile zf = new ZipFile(file)) {
            ZipEntry ze = zf.getEntry(name);
            if (ze != null) {
                return StreamUtil.readFully(zf.getInputStream(ze));
            }
        }
        return new byte[0];
    }
}
