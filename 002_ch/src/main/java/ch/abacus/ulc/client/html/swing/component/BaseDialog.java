/*
 * Base for dialogs tied to a CoreEditor. The constructors take a Dialog or Frame owner, turn off
 * automatic closing, and center the dialog on the editor. showDialog packs, re-centers and shows
 * the dialog. setVisible(true) reaches the overridden show, which posts queued events from
 * AbacusEventFilterQueue before the dialog appears. A static helper removes the Enter focus keys
 * from option-pane buttons.
 */
package ch.abacus.ulc.client.html.swing.component;

import ch.abacus.ulc.client.AbacusEventFilterQueue;
import ch.abacus.ulc.client.html.swing.CoreEditor;
import ch.abacus.ulc.client.util.KeyboardUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * <p>
 * Title: BaseDialog
 * </p>
 * <p>
 * Description: A parent class for all dialogs
 * </p>
 */
@SuppressWarnings({"serial"})
public class BaseDialog extends JDialog implements PropertyChangeListener {

  protected final CoreEditor mParentEditor;

  protected BaseDialog(CoreEditor editor, Dialog parentDialog, String title, boolean bModal) {
    super(parentDialog, title, bModal);
    // With DO_NOTHING_ON_CLOSE, the window's close button has no effect unless a WindowListener
    // handles the close.
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    mParentEditor = editor;
    setLocationRelativeTo(mParentEditor);
  }

  protected BaseDialog(CoreEditor editor, Frame parent, String title, boolean bModal) {
    super(parent, title, bModal);
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    mParentEditor = editor;
    setLocationRelativeTo(mParentEditor);
  }

  @Override
  public void propertyChange(PropertyChangeEvent e) {
    // Default implementation - do nothing
  }

  public void showDialog() {
    pack();
    // Centering is repeated after pack because the constructor computed the location before the
    // dialog had its final size.
    setLocationRelativeTo(mParentEditor);
    setVisible(true);
  }

  @Deprecated
  @Override
  public void show() {
    AbacusEventFilterQueue.postQueuedEvents();

    super.show();
  }

  public static void removeEnterFocusKeysOnButtons(JOptionPane optionPane) {
    for (Component child : optionPane.getComponents()) {
      // Finds the button row by its Swing component name. Only the first container that matches is
      // processed, which is why the loop breaks.
      if (child instanceof Container && "OptionPane.buttonArea".equals(child.getName())) {
        Container container = (Container) child;
        Component[] components = container.getComponents();
        for (Component component : components) {
          if (component instanceof JButton) {
            JButton button = (JButton) component;
            KeyboardUtil.removeEnterFocusKey(button);
          }
        }
        break;
      }
    }
  }
}
