package ch.abacus.ulc.client.uitest.function.replay;

import javax.annotation.Nonnull;

/**
 * A component where values can be chosen.
 */
public interface IValueChooser extends IComponent, ITriggerable {

    /**
     * Redeclared non-null and narrowed, so choose or chooseAndVerify can directly follow focus.
     */
    @Override
    @Nonnull
    IValueChooser focus(IInteraction _reason);

    /**
     * Same for type. A call with one argument resolves to choose(Object), not to the varargs form.
     */
    @Override
    @Nonnull
    IValueChooser type(IInteraction _typeSrc);

    /**
     * Chooses the given value.
     * 
     * @param _ptp
     *            Value to choose.
     * @return This
     */
    @Nonnull
    IValueChooser choose(Object _ptp);

    /**
     * Chooses the given values.
     * 
     * @param _ptps
     *            Values to choose.
     * @return This
     */
    @Nonnull
    IValueChooser choose(Object... _ptps);

    /**
     * Chooses the given value and verifies the result.
     */
    @Nonnull
    IValueChooser chooseAndVerify(Object _ptp);

    /**
     * Toggles the boolean-value in the direct editor or checkbox renderer.
     */
    void testOnly_toggle();

}
