/*
 * Adapts command key strokes to the platform and formats them for display. On a Mac, a stroke with
 * Ctrl is rebuilt with the command (meta) modifier, and any stroke can be turned into the
 * bracketed text that is appended to tooltips.
 */
package ch.abacus.ulc.client.util;

import ch.abacus.java.OSUtil;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * Key strokes of commands: on a Mac the command key takes the place of the control key.
 */
public class UIAKeyStrokeHelper {

  private UIAKeyStrokeHelper() {
  }

  /**
   * The key stroke with the platform's command modifier (unchanged outside a Mac or without Ctrl).
   */
  public static KeyStroke getValidCommandKeyStroke(KeyStroke keyStroke) {
    if (keyStroke == null || !OSUtil.isMac()) {
      return keyStroke;
    }
    int modifiers = keyStroke.getModifiers();
    // Both the extended and the old-style Ctrl bits are tested and cleared, since a stroke may
    // carry either.
    if ((modifiers & (InputEvent.CTRL_DOWN_MASK | InputEvent.CTRL_MASK)) == 0) {
      return keyStroke;
    }
    modifiers &= ~(InputEvent.CTRL_DOWN_MASK | InputEvent.CTRL_MASK);
    modifiers |= InputEvent.META_DOWN_MASK;
    // A typed-character stroke has no key code, so it is rebuilt from its character; other strokes
    // keep their key code and release flag.
    if (keyStroke.getKeyCode() == KeyEvent.VK_UNDEFINED) {
      return KeyStroke.getKeyStroke(Character.valueOf(keyStroke.getKeyChar()), modifiers);
    }
    return KeyStroke.getKeyStroke(keyStroke.getKeyCode(), modifiers, keyStroke.isOnKeyRelease());
  }

  /**
   * The shortcut as shown after a tooltip, e.g. " (Ctrl+S)".
   */
  public static String getKeyText(KeyStroke keyStroke) {
    if (keyStroke == null) {
      return "";
    }
    String modifiers = InputEvent.getModifiersExText(keyStroke.getModifiers());
    String key = keyStroke.getKeyCode() == KeyEvent.VK_UNDEFINED ? String.valueOf(keyStroke.getKeyChar())
        : KeyEvent.getKeyText(keyStroke.getKeyCode());
    return " (" + (modifiers.isEmpty() ? key : modifiers + "+" + key) + ")";
  }

}
