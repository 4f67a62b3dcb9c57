package ch.abacus.ulc.client.html.swing.component;

import ch.abacus.ulc.client.AbacusEventFilterQueue;

import java.awt.Component;
import java.awt.HeadlessException;
import java.io.File;

import javax.swing.JFileChooser;

public class ImageFileChooser extends JFileChooser {
  private static final long serialVersionUID = -1927374125474964333L;

  public ImageFileChooser(File fileCurrentDirectory) {
    setCurrentDirectory(fileCurrentDirectory);

    // Create the preview panel
    ImageFileChooserPreview prev = new ImageFileChooserPreview(this);
    // The preview accessory receives this chooser.
    setAccessory(prev);
  }

  public ImageFileChooser(String strCurrentPath) {
    this(new File(strCurrentPath));
  }

  /**
   * Override showDialog() to post the queued events before we pop the dialog.
   */
  @Override
  public int showDialog(Component parent, String approveButtonText) throws HeadlessException {
    // Post any queued events before the dialog opens
    AbacusEventFilterQueue.postQueuedEvents();
    // Posting must come first because super.showDialog blocks until the chooser closes.
    return super.showDialog(parent, approveButtonText);
  }
}
