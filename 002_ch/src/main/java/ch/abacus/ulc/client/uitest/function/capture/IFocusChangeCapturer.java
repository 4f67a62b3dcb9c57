package ch.abacus.ulc.client.uitest.function.capture;

import com.ulcjava.base.client.UIComponent;

/**
 * Returns true if this capturer handled the focus change itself. Returning false defers passing
 * the change to the capturer until later.
 */
interface IFocusChangeCapturer {
    /**
     * {@link IScriptCapturer} controls which components are reported on
     * focus change. If the new component is not noticed by this method,
     * {@link IScriptCapturer#focusChanged(UIComponent, UIComponent, Object)} will
     * not be passed to the capturer immediately but will be recorded and passed
     * at some other time.
     */
    boolean handleFocusChange(UIComponent _lost, UIComponent _gained, @SuppressWarnings("unused") Object _additionalInfo);
}
