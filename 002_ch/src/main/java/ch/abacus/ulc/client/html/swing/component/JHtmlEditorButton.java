package ch.abacus.ulc.client.html.swing.component;

import ch.abacus.ulc.client.UIUtilities;
import ch.abacus.ulc.client.lnf.UIABasicButtonUI;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.plaf.ButtonUI;

/**
 * A special class to create alternative buttons.
 */

public class JHtmlEditorButton extends JButton {

  private static final long serialVersionUID = 2707520807201584509L;

  public JHtmlEditorButton() {
    super();
    init();

  }

  /**
   * Constructs a button whose properties are taken from the action.
   */
  public JHtmlEditorButton(Action action) {
    super(action);
    init();
  }

  /**
   * Constructs a button with an icon.
   */
  public JHtmlEditorButton(Icon icon) {
    super(icon);
    init();
  }

  /**
   * Constructs a button with a text caption.
   */
  public JHtmlEditorButton(String text) {
    super(text);
    init();
  }

  /**
   * Constructs a button with a text caption and an icon.
   */
  public JHtmlEditorButton(String text, Icon icon) {
    super(text, icon);
    init();
  }

  private void init() {
    // Pressing the mouse on the button must not take the keyboard focus
    setRequestFocusEnabled(false);
    setBorder(UIUtilities.createEmptyBorderScaled(2));

    // Only buttons with empty text get the fixed scaled 21x21 size; buttons with text size to
    // their content.
    if (getText() == null || getText().isEmpty()) {
      setPreferredSize(UIUtilities.scale(21, 21));
    }

    // No background or content area is painted, so the surrounding toolbar shows through.
    setOpaque(false);
    setContentAreaFilled(false);

    // The button always uses a UIABasicButtonUI
    ButtonUI bui = getUI();
    // Replaced only when the look and feel installed some other UI.
    if (!(bui instanceof UIABasicButtonUI)) {
      UIABasicButtonUI ui = UIABasicButtonUI.createUI(this);
      setUI(ui);
    }
  }

  /**
   * Together with setRequestFocusEnabled(false), these overrides keep the button out of both mouse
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
