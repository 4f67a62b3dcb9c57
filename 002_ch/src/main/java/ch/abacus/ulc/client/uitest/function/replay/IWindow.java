package ch.abacus.ulc.client.uitest.function.replay;

import javax.annotation.Nonnull;

/**
 * A top-level window.
 * 
 * Use {@link TCP#cast(Object)} on ego or {@link IContainer#by(int, int)} sync to get
 * an instance of IWindow.
 */
public interface IWindow extends IContainer {

    /**
     * Narrowed, non-null result, so window operations such as menuBar can follow focus.
     */
    @Override
    @Nonnull
    IWindow focus(IInteraction _reason);

    /**
     * Same for type. close, maximize and resize return void and so end any chain.
     */
    @Override
    @Nonnull
    IWindow type(IInteraction _typeSrc);

    /** Close this (top-level) window. */
    void close();

    /** @return The main window menu bar. */
    IMenuBar menuBar();

    /**
     * Potentially blocks to wait that this is usable.
     */
    void waitIsUsable();

    /**
     * Maximizes this window.
     */
    public void maximize();

    /**
     * Programmatically resizes this container.
     */
    public void resize(int _sx, int _sy);

    /**
     * Takes screenshot of this window.
     * 
     * @param _fileName
     *            File name of the screenshot.
     */
    void takeScreenshot(@Nonnull String _fileName);

}
