/*
 * Immutable record of one replayed key press: key code, typed character and modifier mask.
 */
package ch.abacus.ulc.client.uitest.function.replay;

import java.awt.event.KeyEvent;

/**
 * keyboard interaction
 */
public final class KeyPressInteraction implements IInteraction {

  public final int keyCode;

  public final char keyChar;

  public final int modifiers;

  KeyPressInteraction(final int _keyCode, final char _keyChar, final int _modifiers) {
    keyCode = _keyCode;
    keyChar = _keyChar;
    modifiers = _modifiers;
  }

  /**
   * Key-code-only form, with no typed character (CHAR_UNDEFINED) and no modifiers.
   */
  KeyPressInteraction(final int keyCode) {
    this(keyCode, KeyEvent.CHAR_UNDEFINED, 0);
  }

}
