/*
 * Lets a local file's content be sent on the client side, reporting the outcome through ULC calls.
 * loadClientFile wraps the file in a ClientDataProvider and gives it to a ClientFileLoader, with
 * this object passed as its LoaderObserver. The loader runs inline or on IOThreads. Each observer
 * callback posts its ULC call to the Swing event thread. directLoadClientFile instead reads the
 * whole file at once and returns its bytes. A static registry, filled by markForAbaMovie, lets
 * hasRunning report whether any load is between its start and its final result.
 */
package ch.abacus.ulc.client.io;

import ch.abacus.java.FileUtil;
import ch.abacus.java.IDEUtil;
import ch.abacus.java.annotation.RestrictedTo;
import ch.abacus.lib.print.ClientUtilities;
import ch.abacus.ulc.client.uitest.UISessionWithBaggage;
import ch.abacus.ulc.client.uitest.function.replay.ScriptReplayingState;
import ch.abacus.ulc.shared.io.ClientFileError;

import com.ulcjava.base.client.IDirtyDataOwner;
import com.ulcjava.base.client.UIProxy;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

public class UIAClientFileLoad extends UIProxy implements LoaderObserver {

   
    /**
     * Volatile because isCancelled may be read from the loader's IO thread while setCancelled runs
     * on another thread; it only ever goes from false to true.
     */
    private volatile boolean mCancelled;


    public UIAClientFileLoad() {}

    /**
     * Registers this instance as active before starting, so hasRunning stays true until one of the
     * result callbacks unregisters it on the event thread.
     */
    public void loadClientFile(ClientFileContainer file, String ticketURLString, final String fileString) {
        markForAbaMovie(true);
        // When no container is given, the plain path string names the file, so at least one of the
        // two must be usable.
        final File f = file != null ? file.getFile() : new File(fileString);
        ClientFileLoader clientFileLoader = new ClientFileLoader(this, new ClientDataProvider() {
            @Override
            public File getFile() {
                return f;
            }

            @Override
            public long getLength() {
                return f.length();
            }

            @Override
            public InputStream getInputStream() throws IOException {
                return new FileInputStream(f);
            }
        }, ticketURLString);
        // Runs synchronously on the caller's thread only under testing with no movie playing or
        // recording; otherwise the work goes to the IOThreads pool under a name built from the URL
        // string.
        if (!UISessionWithBaggage.isAbaMoviePlayingOrRecording() && IDEUtil.isInAbaTesting()) {
            clientFileLoader.run();
        } else {
            IOThreads.submit("Sending: " + ticketURLString, clientFileLoader);
        }
    }

    /**
     * Reads the entire file on the calling thread and sends its bytes in one ULC call; nothing is
     * registered as active, so the markForAbaMovie(false) in a failure path removes nothing.
     */
    public void directLoadClientFile(ClientFileContainer file, String fileString) {
        final File f = file != null ? file.getFile() : new File(fileString);

        try {
            invokeULC("directLoadSuccess", new Object[] { FileUtil.readFile(f) });
        } catch (IOException e) {
            loadFailed(e);
        }
    }

    /**
     * Result callbacks may arrive off the event thread, so the ULC call is posted with
     * invokeLater, and the instance is unregistered only after the result has been sent.
     */
    @Override
    public void loadSuccess() {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                invokeULC("loadSuccess");
                markForAbaMovie(false);
            }
        });
    }

    @Override
    public void loadFailed(final String detail, final String message) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                invokeULC("loadFailed", new Object[] { message, detail });
                markForAbaMovie(false);
            }
        });
    }

    @Override
    public void loadCancelled() {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // Cancellation is reported through the same loadFailed ULC method, with the
                // Cancelled error name as the message and no detail.
                invokeULC("loadFailed", new Object[] { ClientFileError.Cancelled.name(), null });
                markForAbaMovie(false);
            }
        });
    }

    @Override
    public void loadFailed(Exception io) {
        // The stack trace becomes the detail and the exception text becomes the message; note that
        // this overload takes (detail, message) while the ULC call sends (message, detail).
        loadFailed(ClientUtilities.stackTrace(io), io.getMessage());
    }

    @Override
    public void loadProgress(final long total, final long loaded) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // Progress is sent as an event to clientFileLoadListener rather than as a direct
                // ULC call, carrying the total size first and then the loaded count.
                fireEventULC("clientFileLoadListener", "loadProgress", new Object[] { total, loaded });
            }
        });
    }

    @Override
    public void updateFile(final File f) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // The updateFile call is deferred: it is sent only when the session flushes dirty
                // data, not at the moment the file changes.
                getSession().addDirtyDataOwner(new IDirtyDataOwner() {
                    @Override
                    public void flushDirtyData() {
                        invokeULC("updateFile", new Object[] { ClientFileContainer.createFromFile(f) });
                    }
                });
            }
        });
    }	
    /**
     * Static and shared by all instances; copy-on-write so that hasRunning can read it while adds
     * happen on worker callers and removes happen on the event thread.
     */
    private static final CopyOnWriteArrayList<UIAClientFileLoad> ACTIVE_INSTANCES = new CopyOnWriteArrayList<>();



    private void markForAbaMovie(boolean active) {
        // While ScriptReplayingState.interacting() is true, neither add nor remove happens, so
        // loads started in that state are never counted.
        if (!ScriptReplayingState.interacting()) {
            if (active) {
                ACTIVE_INSTANCES.add(this);
            } else {
                ACTIVE_INSTANCES.remove(this);
            }
        }
    }

    /**
     * Returns true while any instance is registered, that is, between a loadClientFile start and
     * its success, failure or cancellation callback.
     */
    @RestrictedTo("ch.abacus.ulc.client.uitest.function.replay.impl.AbstractElement")
    public static boolean hasRunning() {
        return !ACTIVE_INSTANCES.isEmpty();
    }


    public void setCancelled(boolean value) {
        // A false argument is ignored, so once cancelled, an instance stays cancelled.
        if (value) {
            mCancelled = true;
        }
    }

    @Override
    public boolean isCancelled() {
        return mCancelled;
    }
}
