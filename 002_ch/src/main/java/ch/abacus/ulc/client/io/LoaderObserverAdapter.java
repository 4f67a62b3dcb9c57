package ch.abacus.ulc.client.io;

import java.io.File;

/**
 * No-op LoaderObserver. Subclasses override only the callbacks they need. Unless overridden,
 * isCancelled is always false, so loading never stops early.
 */
public class LoaderObserverAdapter implements LoaderObserver {
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isCancelled() {
        // Not cancelled
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void loadSuccess() {
        // Do nothing
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void loadCancelled() {
        // Do nothing
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void loadProgress(long total, long loaded) {
        // Do nothing
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void updateFile(File f) {
        // Do nothing
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void loadFailed(Exception io) {
        // Do nothing
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void loadFailed(String detail, String message) {
        // Do nothing
    }
}
