package ch.abacus.ulc.shared;

/**
 * Checks, if the keyboard focus is enabled
 */
public interface KeyboardFocusGetter {
    /**
     * Returns true if the implementor currently accepts keyboard focus.
     */
    boolean isKeyboardFocusEnabled();
}
