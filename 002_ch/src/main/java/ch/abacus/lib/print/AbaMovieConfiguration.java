package ch.abacus.lib.print;

import ch.abacus.java.ExceptionUtil;

import javax.annotation.Nonnull;

/**
 * This is the configuration holding if AbaMovie playback or recording is active
 */
public abstract class AbaMovieConfiguration
{
    /**
     * Subclasses are created reflectively by impl, so each needs a no-argument constructor
     * reachable through newInstance.
     */
    protected AbaMovieConfiguration()
    {
    }

    /**
     * @param _InvokedByClientJVM
     *            is this method invoked on the client ({@code true}) or server {@code false} side
     */
    @Nonnull
    private static AbaMovieConfiguration impl(boolean _InvokedByClientJVM)
    {
        // Loads the client or server implementation by name, so this library needs neither at
        // compile time. A new instance is created on every call, with no caching.
        try
        {
            Class<?> c;
            if (_InvokedByClientJVM)
            {
                c = Class.forName("ch.abacus.ulc.client.uitest.AbaMovieClientConfiguration");
            }
            else
            {
                c = Class.forName("ch.abacus.ulc.server.uitest.AbaMovieServerConfiguration");
            }
            return (AbaMovieConfiguration) c.newInstance();
        }
        catch (Exception e)
        {
            // A missing class, a failed constructor or a class that is not an
            // AbaMovieConfiguration all end up here and leave as unchecked exceptions.
            throw ExceptionUtil.toUnchecked(e);
        }
    }

    /**
     * Checks if a testcase is currently running and it is playing or recording an AbaMovie.
     * 
     * @param _InvokedByClientJVM
     *            is this method invoked on the client ({@code true}) or server {@code false} side
     * @return {@code true} is and AbaMovie is currently being recorded/played back
     */
    public static boolean isAbaMoviePlayingOrRecording(boolean _InvokedByClientJVM)
    {
        return impl(_InvokedByClientJVM).isAbaMoviePlayingOrRecording();
    }

    /**
     * @return {@code true} if an AbaMovie is being played or recorded
     */
    protected abstract boolean isAbaMoviePlayingOrRecording();

    /**
     * Checks if a AbaMovie lib supports server-side recording of the print output stream
     * 
     * @param _InvokedByClientJVM
     *            is this method invoked on the client ({@code true}) or server {@code false} side
     * @return {@code true} if an AbaMovie supports server-side print stream recording
     */
    public static boolean supportAbaMoviePrinter(boolean _InvokedByClientJVM)
    {
        return impl(_InvokedByClientJVM).supportAbaMoviePrinter();
    }

    /**
     * Checks if a testcase is currently running and it is playing or recording an AbaMovie and if an
     * AbaMovie lib supports server-side recording of the print output stream
     *
     * @param _InvokedByClientJVM
     *            is this method invoked on the client ({@code true}) or server {@code false} side
     * @return {@code true} if an AbaMovie is currently being recorded/played back and the lib supports
     *         print stream recording
     */
    public static boolean useAbaMoviePrinter(boolean _InvokedByClientJVM)
    {
        // One instance answers both questions, so the class is loaded and instantiated only once
        // for this check.
        AbaMovieConfiguration impl = impl(_InvokedByClientJVM);
        return impl.isAbaMoviePlayingOrRecording() && impl.supportAbaMoviePrinter();
    }

    /**
     * @return {@code true} if an AbaMovie supports server-side print stream recording
     */
    protected abstract boolean supportAbaMoviePrinter();
}
