package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.ulc.client.uitest.function.replay.IInteraction;
import ch.abacus.ulc.client.uitest.function.replay.IValueChooser;

import com.ulcjava.testframework.operator.ULCComponentOperator;

import javax.annotation.Nonnull;

/**
 * Template for choosers: every choose variant focuses first when requestFocusBeforeChoose() allows
 * it, then hands the value or values to a subclass.
 */
abstract class ValueChooserImpl extends ComponentImpl implements IValueChooser {

    ValueChooserImpl(@Nonnull ULCComponentOperator operator) {
        super(operator);
    }

    @Override
    @Nonnull
    public final IValueChooser focus(IInteraction how) {
        super.focus(how);
        return this;
    }

    @Override
    @Nonnull
    public final IValueChooser type(IInteraction key) {
        super.type(key);
        return this;
    }

    /**
     * Whether the chooser requests the focus before a value is chosen. Subclasses may override this to skip focusing.
     */
    protected boolean requestFocusBeforeChoose() {
        return true;
    }

    private void beforeChoose() {
        if (requestFocusBeforeChoose()) {
            focus();
        }
    }

    @Override
    @Nonnull
    public final IValueChooser choose(Object value) {
        beforeChoose();
        chooseValue(value, false);
        return this;
    }

    /**
     * Not final, unlike choose, so subclasses may change how verification happens.
     */
    @Override
    @Nonnull
    public IValueChooser chooseAndVerify(Object value) {
        beforeChoose();
        chooseValue(value, true);
        return this;
    }

    @Override
    @Nonnull
    public final IValueChooser choose(Object... values) {
        beforeChoose();
        chooseValues(values);
        return this;
    }

    /**
     * Must throw an exception if the value cannot be chosen.
     * 
     * @param value
     *            Value to choose.
     * @param doVerify
     *            if true, then the chosen value will be verified by chooser!
     */
    protected abstract void chooseValue(Object value, boolean doVerify);

    /**
     * Single-value choosers reject several values; only subclasses that override this support
     * choose(Object...).
     */
    protected void chooseValues(Object[] values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void testOnly_toggle() {
        throw new UnsupportedOperationException();
    }

}
