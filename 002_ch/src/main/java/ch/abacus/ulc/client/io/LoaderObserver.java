/*
 * Callback contract through which ClientFileLoader polls for cancellation and reports progress,
 * the source file and the final outcome.
 */
package ch.abacus.ulc.client.io;

import java.io.File;

public interface LoaderObserver {

    boolean isCancelled();

    void loadSuccess();

    void loadCancelled();

    void loadProgress(long total, long loaded);

    void updateFile(File f);

    void loadFailed(Exception io);

    void loadFailed(String detail, String message);

}
