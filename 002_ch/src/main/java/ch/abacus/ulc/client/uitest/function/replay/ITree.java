package ch.abacus.ulc.client.uitest.function.replay;

import javax.annotation.Nonnull;

/**
 * A swing tree.
 * 
 * Use {@link TCC#cast(Object)} on ego or {@link IContainer#by(int, int)} synchronized to get
 * an instance of ITree.
 */
public interface ITree extends IContainer, IEditableAs, ITriggerable, IValueChooser {

    /**
     * Return narrowed to ITree and marked non-null, so tree operations can follow focus in a
     * chain.
     */
    @Override
    @Nonnull
    /** Sets the focus into the tree at the current selection. */
    ITree focus(IInteraction _reason);

    /**
     * Same non-null, narrowed result for type.
     */
    @Override
    @Nonnull
    ITree type(IInteraction _typeSrc);

    /** Expands the row at the given tree-path-chooser. */
    ITree expand(ITreePathChooser _ptc);

    /** Collapses the row at the given tree-path-chooser. */
    ITree collapse(ITreePathChooser _ptc);

    /** Sets the selection and focus at the row at the given tree-path-chooser. */
    ITree moveTo(ITreePathChooser _ptc);

    /**
     * Overrides IValueChooser.choose to return ITree. The argument is taken as Object and is not
     * checked at compile time.
     */
    @Override
    /** Sets the selection and focus at the row at the given tree-path-chooser. */
    @Nonnull
    ITree choose(Object _ptp);

    /**
     * Varargs form narrowed the same way. With exactly one argument, Java picks the single-Object
     * overload above, not this one.
     */
    @Override
    /** Sets the selection and focus at the row at the given tree-path-chooser. */
    @Nonnull
    ITree choose(Object... _ptp);

    /**
     * Drags the given value to the row at the given tree-path-chooser.
     * 
     * @param _value
     * @param _ptc
     * @return This
     */
    ITree testOnly_dragTo(Object _value, ITreePathChooser _ptc);

    /**
     * Returns the value dropped at the row at the given tree-path-chooser.
     * 
     * See {@link #testOnly_dragTo(Object, ITreePathChooser)}.
     */
    Object testOnly_drop(ITreePathChooser _ptc);

}
