package ch.abacus.ulc.client.uitest.function.capture;

import ch.abacus.java.annotation.Reviewed;

import com.ulcjava.base.shared.ICallable;

public interface IUnknownReporter {

    /**
     * NONE returns null from detected, so callers have no context to report back, and used ignores
     * whatever it is given.
     */
    @Reviewed("CR-ATK-183")
    public static final IUnknownReporter NONE = new IUnknownReporter()
    {
        @Override public Object detected(final ICallable _callable, final String _suggestedName) { return null; }
        @Override public void used(Object _context) {}
    };

    /**
     * Remember the situation in order to loop back later.
     *
     * @param _callable
     *            {@link ICallable} which could not be identified yet.
     * @return context to pass to {@link #used(Object)}, or {@code null}.
     */
    Object detected( ICallable _callable, String _chooserName );

    /**
     * Report that _context has been used successfully and thus does not need
     * reporting anymore.
     */
    void used(Object _context);
}
