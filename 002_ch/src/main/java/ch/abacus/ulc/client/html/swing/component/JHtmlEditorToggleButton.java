package ch.abacus.ulc.client.html.swing.component;

import ch.abacus.ulc.client.lnf.UIABasicToggleButtonUI;

import java.awt.Dimension;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JToggleButton;
import javax.swing.plaf.ButtonUI;
import javax.swing.plaf.ComponentUI;

/**
 * Special toggle-button.
 */

public class JHtmlEditorToggleButton extends JToggleButton {

  private static final long serialVersionUID = -923505227830000459L;

  /**
   * Constructs a toggle button initially unselected.
   */
  public JHtmlEditorToggleButton() {
    super();
    init();

  }

  /**
   * Constructs a toggle button whose properties are taken from the action.
   */
  public JHtmlEditorToggleButton(Action action) {
    super(action);
    init();
  }

  /**
   * Constructs a toggle button with an icon.
   */
  public JHtmlEditorToggleButton(Icon icon) {
    super(icon);
    init();
  }

  /**
   * Constructs a toggle button with a text caption.
   */
  public JHtmlEditorToggleButton(String text) {
    super(text);
    init();
  }

  /**
   * Constructs a toggle button with a text caption and an icon.
   */
  public JHtmlEditorToggleButton(String text, Icon icon) {
    super(text, icon);
    init();
  }

  private void init() {
    // Pressing the mouse on the button must not take the keyboard focus
    setRequestFocusEnabled(false);
    // Fixed 2-pixel border and a 21x21 size, unscaled and regardless of text, unlike
    // JHtmlEditorButton.
    setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
    setPreferredSize(new Dimension(21, 21));

    // The button always uses a UIABasicToggleButtonUI
    ButtonUI bui = getUI();
    // Replaced only when the look and feel installed some other UI.
    if (!(bui instanceof UIABasicToggleButtonUI)) {
      ComponentUI ui = UIABasicToggleButtonUI.createUI(this);
      setUI(ui);
    }

  }

  /**
   * Together with setRequestFocusEnabled(false), these overrides keep the toggle out of both mouse
   * focus and focus traversal.
   */
  @Override
  public boolean isFocusable() {
    return false;
  }

  @Override
  public boolean isFocusTraversable() {
    return false;
  }
}
