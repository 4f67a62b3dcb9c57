/*
 * Static helpers for the suggestion popup. One extracts the run of characters typed just before
 * the caret; the others classify key events as navigation, confirm or cancel, and
 * isNavigationEvent, isConfirmEvent and isCancelEvent accept only KEY_PRESSED events.
 */
package ch.abacus.ulc.client.suggestion;

import ch.abacus.java.StringUtil;

import java.awt.event.KeyEvent;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.text.JTextComponent;

public final class SuggestionUtil {
  private SuggestionUtil() {}

  /**
   * Walks back from the caret until it reaches a space, an ISO control character such as a newline
   * or tab, or the start of the text; "foo bar" with the caret at 7 gives "bar". Returns null at
   * position 0 or when StringUtil.containsVisibleChar rejects the character before the caret.
   */
  @Nullable public static String getLastTypedChars(@Nonnull JTextComponent comp) throws Exception {
    int pos = comp.getCaretPosition();
    if (pos < 1) {
      return null;
    }
    String lastChar = comp.getText(pos - 1, 1);
    if (!StringUtil.containsVisibleChar(lastChar)) {
      return null;
    }
    String text = comp.getText();
    StringBuilder sb = new StringBuilder(lastChar);

    for (int i = pos - 2; i >= 0; i--) {
      char c = text.charAt(i);
      if (Character.isISOControl(c) || c == ' ') {
        break;
      }
      sb.insert(0, c);
    }
    return sb.toString();
  }

  public static boolean isNavigationUp(@Nonnull KeyEvent e) {
    return e.getKeyCode() == KeyEvent.VK_UP;
  }

  public static boolean isNavigationDown(@Nonnull KeyEvent e) {
    return e.getKeyCode() == KeyEvent.VK_DOWN;
  }

  public static boolean isNavigationEvent(@Nonnull KeyEvent e) {
    if (!isNavigationUp(e) && !isNavigationDown(e)) {
      return false;
    }
    return (e.getID() == KeyEvent.KEY_PRESSED);
  }

  public static boolean isConfirmEvent(@Nonnull KeyEvent e) {
    if ((e.getKeyCode() != KeyEvent.VK_TAB) && (e.getKeyCode() != KeyEvent.VK_ENTER)) {
      return false;
    }
    return (e.getID() == KeyEvent.KEY_PRESSED);
  }

  public static boolean isCancelEvent(@Nonnull KeyEvent e) {
    if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
      return (e.getID() == KeyEvent.KEY_PRESSED);
    }
    return false;
  }

}
