/*
 * Shows a thumbnail of the file selected in a JFileChooser. The constructor registers the
 * component for selection changes. On each change the file is loaded as an ImageIcon, scaled to
 * fit SIZE on its longer side, and the component repaints; paintComponent then centres the result.
 */
package ch.abacus.ulc.client.html.swing.component;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;

/**
 * Accessory of the image file chooser: a scaled preview of the selected image file.
 */
public class ImageFileChooserPreview extends JComponent implements PropertyChangeListener {

  private static final int SIZE = 150;

  private Image mImage;

  public ImageFileChooserPreview(JFileChooser chooser) {
    // Leaves 10 pixels of margin around a thumbnail of full size.
    setPreferredSize(new Dimension(SIZE + 10, SIZE + 10));
    chooser.addPropertyChangeListener(JFileChooser.SELECTED_FILE_CHANGED_PROPERTY, this);
  }

  @Override
  public void propertyChange(PropertyChangeEvent e) {
    File file = (File) e.getNewValue();
    // Cleared first, so that a directory, a missing file or an unreadable image leaves the preview
    // blank instead of showing the previous picture.
    mImage = null;
    if (file != null && file.isFile()) {
      ImageIcon icon = new ImageIcon(file.getPath());
      // A width of 0 or less means the file could not be loaded as an image.
      if (icon.getIconWidth() > 0) {
        // The scale never exceeds 1, so small images are not enlarged; a 600x300 image gets
        // 150/600 = 0.25 and becomes 150x75.
        double scale = Math.min(1.0, (double) SIZE / Math.max(icon.getIconWidth(), icon.getIconHeight()));
        mImage = icon.getImage().getScaledInstance((int) (icon.getIconWidth() * scale),
            (int) (icon.getIconHeight() * scale), Image.SCALE_SMOOTH);
      }
    }
    repaint();
  }

  @Override
  protected void paintComponent(Graphics g) {
    if (mImage != null) {
      // The scaled image may still be loading; with this component as observer it repaints once
      // the image is ready.
      int w = mImage.getWidth(this);
      int h = mImage.getHeight(this);
      g.drawImage(mImage, (getWidth() - w) / 2, (getHeight() - h) / 2, this);
    }
  }
}
