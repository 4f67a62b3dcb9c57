package ch.abacus.ulc.client.uitest.function.capture;

/**
 * Returns false when the key was not recorded; the inactive editor listener always returns false.
 */
interface IKeyInteractionRecorder {
    /**
     * Record keys interacting with the specific component.
     *
     * @param _keyCode
     *            key code or '\0'
     * @param _modifiers
     *            {@link java.awt.event.InputEvent#SHIFT_DOWN_MASK InputEvent
     *            modifiers}
     * @return {@code true} iff key interaction has been recorded
     */
    boolean recordKeyInteraction(int _keyCode, int _modifiers);
}
