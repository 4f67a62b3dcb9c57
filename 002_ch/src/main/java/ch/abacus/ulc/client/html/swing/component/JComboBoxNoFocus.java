package ch.abacus.ulc.client.html.swing.component;

import ch.abacus.ulc.shared.KeyboardFocusGetter;

import java.util.Vector;

import javax.swing.JComboBox;

/**
 * Reports through KeyboardFocusGetter that it takes no keyboard focus. Swing focusability is not
 * changed here.
 */
public class JComboBoxNoFocus extends JComboBox implements KeyboardFocusGetter {

  private static final long serialVersionUID = 9110650882898663220L;

  /**
   * Constructs a JComboBox that contains the elements in the specified vector. By default the first item in the vector becomes the selected item.
   * @param vector the items to show
   */
  public JComboBoxNoFocus(Vector vector) {
    super(vector);
    initFocus();
  }

  /**
   * Constructs a JComboBox with a default data model. The default data model is an empty list of objects. Use addItem to add items. By default the first item
   * in the data model becomes selected.
   */
  public JComboBoxNoFocus() {
    super();
    initFocus();
  }

  private void initFocus() {
    // The editor should be able to have the keyboard focus
  }

  /**
   * Always false, whichever constructor was used.
   */
  @Override
  public boolean isKeyboardFocusEnabled() {
    return false;
  }

}
