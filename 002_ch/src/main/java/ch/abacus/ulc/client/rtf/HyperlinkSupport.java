/*
 * Shows a hand cursor while Ctrl is held over a hyperlink in the text pane, and opens that link in
 * the browser on a Ctrl+single left click. The constructor registers mouse-motion, key and mouse
 * listeners on the pane. Pointer movement and key press/release all feed one routine that either
 * installs the hand cursor, saving the previous cursor in latestCursor, or restores that cursor.
 * The click handler depends on this state: it opens a link only while the pane shows the hand
 * cursor, so a click acts only where the cursor logic has already found a link.
 */
package ch.abacus.ulc.client.rtf;

import ch.abacus.java.StringUtil;

import com.pilot.jword.JWordTextPane;
import com.ulcjava.base.client.ClientEnvironmentAdapter;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.annotation.Nonnull;

final class HyperlinkSupport {

  @Nonnull
  private final JWordTextPane pane;

  /**
   * Cursor the pane had before the hand cursor was installed. It is null when nothing is saved,
   * and restoring then falls back to the default arrow cursor.
   */
  private Cursor latestCursor;

  HyperlinkSupport(@Nonnull JWordTextPane pane) {
    this.pane = pane;
    pane.addMouseMotionListener(new MouseAdapter() {
      @Override
      public void mouseMoved(MouseEvent e) {
        installHyperlinkCursorIfNecessary(e);
      }
    });
    // Key events are needed because pressing or releasing Ctrl without moving the mouse must still
    // switch the cursor.
    pane.addKeyListener(new KeyAdapter() {
      @Override
      public void keyPressed(KeyEvent e) {
        installHyperlinkCursorIfNecessary(e);
      }

      @Override
      public void keyReleased(KeyEvent e) {
        installHyperlinkCursorIfNecessary(e);
      }
    });
    pane.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        handleHyperlinkClickedIfNecessary(e);
      }
    });
  }

  private void handleHyperlinkClickedIfNecessary(@Nonnull MouseEvent event) {
    if (event.getButton() != MouseEvent.BUTTON1) {
      return;
    }
    if (event.getClickCount() != 1) {
      return;
    }
    if (!isHyperlinkKeyDown(event)) {
      return;
    }
    // Requires the hand cursor to be showing, so a click only opens a link where the user was
    // already shown one.
    if (pane.getCursor() != getHyperlinkCursor()) {
      return;
    }
    final String link = pane.getHyperLinkAt(event.getX(), event.getY());
    if (StringUtil.isEmpty(link)) {
      return;
    }
    ClientEnvironmentAdapter.getBrowserService().showDocument(link);
  }

  private void installHyperlinkCursorIfNecessary(@Nonnull KeyEvent event) {
    // Key events carry no coordinates, so the pointer position is read from the pane. A null
    // position means the pointer is outside the pane, and the cursor is restored.
    final Point point = pane.getMousePosition();
    if (point == null) {
      uninstallHyperlinkCursorIfNecessary();
      return;
    }
    installHyperlinkCursorIfNecessary(event, (int) point.getX(), (int) point.getY());
  }

  private void installHyperlinkCursorIfNecessary(@Nonnull MouseEvent event) {
    installHyperlinkCursorIfNecessary(event, event.getX(), event.getY());
  }

  private void installHyperlinkCursorIfNecessary(@Nonnull InputEvent event, int x, int y) {
    if (!pane.isEnabled()) {
      uninstallHyperlinkCursorIfNecessary();
      return;
    }
    if (!isHyperlinkKeyDown(event)) {
      uninstallHyperlinkCursorIfNecessary();
      return;
    }
    final String link = pane.getHyperLinkAt(x, y);
    if (StringUtil.isEmpty(link)) {
      uninstallHyperlinkCursorIfNecessary();
      return;
    }
    // Returns early when the hand cursor is already set, so latestCursor keeps the earlier cursor
    // instead of being overwritten with the hand cursor itself.
    final Cursor current = pane.getCursor();
    if (current == getHyperlinkCursor()) {
      return;
    }
    latestCursor = current;
    pane.setCursor(getHyperlinkCursor());
  }

  private void uninstallHyperlinkCursorIfNecessary() {
    // When the pane is not showing the hand cursor, some other cursor is active and is left alone.
    // The saved cursor is dropped because it no longer applies.
    if (pane.getCursor() != getHyperlinkCursor()) {
      latestCursor = null;
      return;
    }
    if (latestCursor != null) {
      pane.setCursor(latestCursor);
      latestCursor = null;
    }
    else {
      pane.setCursor(getDefaultCursor());
    }
  }

  private static boolean isHyperlinkKeyDown(@Nonnull InputEvent event) {
    // Uses the extended modifiers, so Ctrl state is read the same way for key events and mouse
    // events.
    return (event.getModifiersEx() & KeyEvent.CTRL_DOWN_MASK) > 0;
  }

  @Nonnull
  private static Cursor getDefaultCursor() {
    return Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
  }

  @Nonnull
  private static Cursor getHyperlinkCursor() {
    return Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
  }

}
