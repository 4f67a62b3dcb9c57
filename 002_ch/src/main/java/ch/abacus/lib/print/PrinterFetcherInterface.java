/*
 * Looks up the printers a job can go to, either by a name compared without case or as the default
 * of a named pool, and gives the pool name and the AbaMovie support; each lookup carries a flag
 * that tells whether the client JVM invoked it.
 */
package ch.abacus.lib.print;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Finds the printers a print job is sent to, by name or as the default of a pool.
 */
public interface PrinterFetcherInterface {

    /**
     * @param name the printer name, case is ignored
     * @return the printer or null
     */
    @Nullable
    ULCPrinter getPrinter(@Nullable String name, boolean invokedByClientJVM);

    /**
     * May return null; the pool name must be given.
     */
    @Nullable
    ULCPrinter getDefaultPrinter(@Nonnull String poolName, boolean invokedByClientJVM);

    @Nonnull
    AbaMovieSupportInterface getAbaMovieSupport();

    /**
     * @return the pool the printers of this fetcher belong to
     */
    @Nonnull
    String getPoolName(boolean invokedByClientVM);
}
