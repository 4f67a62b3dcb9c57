/*
 * Static helpers that bind the Escape key, with no modifiers, on a window's root pane, so the
 * binding fires while any component in that window has focus. All bindings share one action key,
 * so adding a new Escape action replaces the earlier one. The lookup follows the same path: the
 * input map first, then the action map.
 */
package ch.abacus.ulc.client.grid;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.RootPaneContainer;

@SuppressWarnings("serial")
class FrameUtil {
  private FrameUtil() {
    // Utility class, not meant to be instantiated
  };

  /**
   * Pressing Escape then acts like a click on the button and fires its listeners.
   */
  public static void setEscapeKeyButton(RootPaneContainer jFrame, final JButton button) {
    FrameUtil.addEscapeKeyAction(jFrame, new AbstractAction() {
      public void actionPerformed(ActionEvent evt) {
        button.doClick();
      }
    });
  }

  public static void addEscapeKeyAction(RootPaneContainer jFrame, Action action) {
    String actionKey = "escapeAction";
    int escapePressed = KeyEvent.VK_ESCAPE;
    KeyStroke escape = KeyStroke.getKeyStroke(escapePressed, 0);
    InputMap inputMap = jFrame.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
    inputMap.put(escape, actionKey);
    ActionMap actionMap = jFrame.getRootPane().getActionMap();
    actionMap.put(actionKey, action);
  }

  public static Action getEscapeKeyAction(RootPaneContainer jFrame) {
    InputMap inputMap = jFrame.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
    KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
    ActionMap actionMap = jFrame.getRootPane().getActionMap();
    // This is null when Escape has no input-map entry, and a key with no stored action also gives
    // null.
    Object actionKey = inputMap.get(escapeKeyStroke);
    Action escapeAction = null;
    if (actionKey != null) {
      escapeAction = actionMap.get(actionKey);
    }
    return escapeAction;
  }

}
