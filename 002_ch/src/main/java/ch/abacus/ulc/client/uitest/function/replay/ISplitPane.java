package ch.abacus.ulc.client.uitest.function.replay;

import javax.annotation.Nonnull;

/**
 * Split-pane always has two components, left-right or top-bottom.
 * 
 * Use {@link TCP#cast(Object)} on ego to get an instance of ISplitPane.
 */
public interface ISplitPane {

    /**
     * Moves the splitter/divider to the given location.
     * 
     * @param _location
     *            The location in pixels.
     * @return This for chaining operations.
     */
    @Nonnull
    ISplitPane moveDividerAbs(int _location);

}
