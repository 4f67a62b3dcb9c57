/*
 * Asks for an image URL in a small dialog with a text field and a Load button. create only builds
 * the dialog for a Frame or Dialog parent and neither packs nor shows it, so the caller must do
 * both. After Load the trimmed text is available from getURL, which stays null if the dialog was
 * closed with Escape or the window frame.
 */
package ch.abacus.ulc.client.html.swing.component;

import ch.abacus.ulc.client.html.swing.CoreEditor;
import ch.abacus.ulc.client.util.KeyboardUtil;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

/**
 * A simple dialog where a user can enter an URL
 */

public class ImageURLDialog extends BaseDialog implements ActionListener {
  private static final long serialVersionUID = 1169446818571773468L;
  private JTextField mURLTextField;
  /**
   * Null until Load is pressed; Escape and window closing dispose without touching it.
   */
  private String mURL;

  /**
   * A convenience method to create the dialog
   */
  public static ImageURLDialog create(CoreEditor editor, String title, boolean modal) {
    Window parent = editor.getParentWindow();
    // Any other parent type, including null, is rejected with IllegalArgumentException.
    if (parent instanceof Frame) {
      return new ImageURLDialog(editor, (Frame) parent, title, modal);
    } else if (parent instanceof Dialog) {
      return new ImageURLDialog(editor, (Dialog) parent, title, modal);
    } else {
      throw new IllegalArgumentException("parent must be a Frame or a Dialog");
    }
  }

  private ImageURLDialog(CoreEditor editor, Dialog parent, String title, boolean modal) {
    super(editor, parent, title, modal);
    init();
  }

  private ImageURLDialog(CoreEditor editor, Frame parent, String title, boolean modal) {
    super(editor, parent, title, modal);
    init();
  }

  private void init() {
    GridBagLayout layout = new GridBagLayout();
    GridBagConstraints constraints = new GridBagConstraints();

    JPanel jPanel = new JPanel();
    jPanel.setLayout(layout);
    // One constraints object is reused for both components, so both get 3-pixel insets on every
    // side.
    constraints.insets = new Insets(3, 3, 3, 3);

    jPanel.getActionMap().put("close", new AbstractAction() {
      @Override
      public void actionPerformed(ActionEvent e) {
        dispose();
      }
    });
    // Escape anywhere in the window disposes the dialog without setting mURL.
    jPanel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
        .put(KeyStroke.getKeyStroke("pressed ESCAPE"), "close");

    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

    mURLTextField = new JTextField("http://", 40);
    layout.setConstraints(mURLTextField, constraints);
    jPanel.add(mURLTextField);

    JButton load = new JButton("Load");
    load.addActionListener(this);
    layout.setConstraints(load, constraints);
    jPanel.add(load);

    getContentPane().add(jPanel);
    KeyboardUtil.removeEnterFocusKey(load);
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    String argument = e.getActionCommand();

    // The action command defaults to the button text, so this check depends on the button staying
    // labelled "Load".
    if (argument.equals("Load")) {
      mURL = mURLTextField.getText().trim();
      setVisible(false);
      dispose();
    }
  }

  public String getURL() {
    return mURL;
  }
}
