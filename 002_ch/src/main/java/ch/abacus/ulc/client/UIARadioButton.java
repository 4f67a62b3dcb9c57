/*
 * Radio button whose Swing object runs validation before accepting focus, records selection
 * changes and actions for the script capturer, and greys its text while disabled.
 * createBasicObject wraps the button's model in a proxy chosen by the running Java version. The
 * inner AbaBasicRadioButton passes the model's pressed state to Utilities.runValidationBool, and
 * focus moves only when that returns true. The standard-events flag is only stored here for
 * callers through IUIStandardEvents.
 */
package ch.abacus.ulc.client;

import ch.abacus.java.JREUtil;
import ch.abacus.ulc.client.uitest.function.capture.AbaScriptCapturer;

import com.ulcjava.base.client.UIRadioButton;
import com.ulcjava.base.client.UISession;

import java.awt.Color;
import java.awt.event.ActionEvent;

import javax.swing.UIManager;

/**
 * Represent an UIRadioButton with UIA specific functionalities
 */
public class UIARadioButton extends UIRadioButton implements IUIStandardEvents {

    /**
     * Only stored and returned by the two accessors below; nothing in this class reads it.
     */
    private boolean mStandardEventsRegistered;

    public boolean isStandardEventRegistered() {
        return mStandardEventsRegistered;
    }

    public void setStandardEventsRegistered(boolean standardEventsRegistered) {
        this.mStandardEventsRegistered = standardEventsRegistered;
    }

    @Override
    public UISession getUISession() {
        return super.getSession();
    }

    @Override
    protected Object createBasicObject(Object[] arguments) {
        AbaBasicRadioButton result = new AbaBasicRadioButton();

        // On Java 9 or later the model comes from ToggleButtonModelProxy.create, otherwise from
        // ButtonModelProxy; both get the original model and the button.
        if (JREUtil.isJava9OrLater()) {
            result.setModel(ToggleButtonModelProxy.create(result.getModel(), result));
        } else {
            result.setModel(new ButtonModelProxy(result.getModel(), result));
        }

        return result;
    }

    @Override
    public boolean isVisible() {
        // Visibility and focusability are read from the live Swing component, not from state held
        // on this side.
        return getBasicComponent().isVisible();
    }

    @Override
    public boolean isFocusable() {
        return getBasicComponent().isFocusable();
    }

    @Override
    public boolean isInValidationContext() {
        // Always true, so this button always takes part in validation when focus changes.
        return true;
    }

    public void requestFocusWithoutValidation() {
        Utilities.requestFocusWithoutValidation(this);
    }

    @Override
    public void actionPerformed(java.awt.event.ActionEvent _event) {
        // The action is recorded before the superclass handles it.
        AbaScriptCapturer.capturer(getSession()).actionPerformer(this).actionPerformed(_event);
        super.actionPerformed(_event);
    }

    /** fuer das posten eines actionEvent */
    public void clientSelectAction() {
        // Selects the button and fires an action with its current action command, the same path a
        // user click takes through fireActionPerformedULC.
        getBasicRadioButton().setSelected(true);
        fireActionPerformedULC(getBasicAbstractButton().getActionCommand(), 0);
    }

    public class AbaBasicRadioButton extends UIRadioButton.BasicRadioButton {

        /**
         * Holds the foreground from before disabling so setEnabled(true) can restore it; null
         * while the button is enabled.
         */
        private Color enabledForeground;

        public AbaBasicRadioButton() {
            super(UIARadioButton.this);
        }

        @Override
        public void updateUI() {
            super.updateUI();
            // Runs after the superclass installs the new UI, so this setting is reapplied on every
            // look-and-feel update.
            setFocusTraversalKeysEnabled(true);
        }

        @Override
        public void requestFocus() {
            boolean pressed = getModel().isPressed();

            // A pressed model means a click is in progress, so the upcoming selection is recorded
            // as the inverse of the current one.
            if (pressed) {
                AbaScriptCapturer.capturer(UIARadioButton.this.getSession()).changeable(UIARadioButton.this).changing(!getModel().isSelected());
            }

            // super.requestFocus runs only when validation passes; otherwise focus stays where it
            // was.
            if (Utilities.runValidationBool(UIARadioButton.this, pressed)) {
                super.requestFocus();
            }
        }

        @Override
        public boolean requestFocus(boolean temporary) {
            boolean pressed = getModel().isPressed();

            if (pressed) {
                AbaScriptCapturer.capturer(UIARadioButton.this.getSession()).changeable(UIARadioButton.this).changing(!getModel().isSelected());
            }
            // The && short-circuits, so the superclass is not asked for focus when validation
            // fails.
            return (Utilities.runValidationBool(UIARadioButton.this, pressed) && super.requestFocus(temporary));
        }

        @Override
        public boolean requestFocusInWindow() {
            // Unlike requestFocus, the window variants record no selection change and only gate
            // focus on validation.
            return (Utilities.runValidationBool(UIARadioButton.this, getModel().isPressed()) && super.requestFocusInWindow());
        }

        @Override
        protected boolean requestFocusInWindow(boolean temporary) {
            return (Utilities.runValidationBool(UIARadioButton.this, getModel().isPressed()) && super.requestFocusInWindow(temporary));
        }

        @Override
        public void setEnabled(boolean b) {
            // Acts only on real transitions: disabling an enabled button saves its colour and
            // switches to Label.disabledForeground, enabling a disabled one restores the saved
            // colour; repeating the current state changes nothing.
            if (!b && isEnabled()) {
                enabledForeground = getForeground();
                super.setForeground(UIManager.getColor("Label.disabledForeground"));
            } else if (b && !isEnabled()) {
                super.setForeground(enabledForeground);
                enabledForeground = null;
            }
            super.setEnabled(b);
        }

    }

}
