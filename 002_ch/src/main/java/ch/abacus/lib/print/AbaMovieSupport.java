/*
 * Implements AbaMovieSupportInterface by forwarding each call to static methods of
 * AbaMovieConfiguration or AbstractAbaMoviePrinter, keeping no state of its own.
 */
package ch.abacus.lib.print;

import javax.print.PrintService;

/**
 * Delegates AbaMovie printer support to {@link AbaMovieConfiguration} and {@link AbstractAbaMoviePrinter}.
 */
public class AbaMovieSupport implements AbaMovieSupportInterface {

    @Override
    public boolean supportAbaMoviePrinter(boolean invokedByClientJVM) {
        return AbaMovieConfiguration.supportAbaMoviePrinter(invokedByClientJVM);
    }

    @Override
    public boolean useAbaMoviePrinter(boolean invokedByClientJVM) {
        // True only when the AbaMovie printer is supported and a movie is playing or recording;
        // the short-circuit skips the playing check when support is off.
        return AbaMovieConfiguration.supportAbaMoviePrinter(invokedByClientJVM)
                && AbaMovieConfiguration.isAbaMoviePlayingOrRecording(invokedByClientJVM);
    }

    @Override
    public boolean isAbaMoviePlayingOrRecording(boolean invokedByClientJVM) {
        return AbaMovieConfiguration.isAbaMoviePlayingOrRecording(invokedByClientJVM);
    }

    @Override
    public PrintService create(boolean invokedByClientJVM) {
        return AbstractAbaMoviePrinter.create(invokedByClientJVM);
    }
}
