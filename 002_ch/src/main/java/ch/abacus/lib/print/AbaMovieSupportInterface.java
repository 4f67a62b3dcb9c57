package ch.abacus.lib.print;

import javax.print.PrintService;

/**
 * Interface to access AbaMovie print service, if available
 */
public interface AbaMovieSupportInterface {

    /**
     * Each query passes on whether the caller runs in the client JVM.
     */
    boolean supportAbaMoviePrinter(boolean invokedByClientJVM);

    boolean useAbaMoviePrinter(boolean invokedByClientJVM);

    boolean isAbaMoviePlayingOrRecording(boolean invokedByClientJVM);

    PrintService create(boolean invokedByClientJVM);
}
