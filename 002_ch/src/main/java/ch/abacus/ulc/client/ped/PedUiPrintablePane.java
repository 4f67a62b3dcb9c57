/*
 * Renders the panel's current contents into a PNG temp file and passes the file path to the
 * server.
 */
package ch.abacus.ulc.client.ped;

import ch.abacus.ulc.client.UIABorderLayoutPane;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class PedUiPrintablePane extends UIABorderLayoutPane {

  /**
   * Create png-image of this Panel and save it in std-tempfile
   */
  public void createImage() {
    // Deferred to the event thread so the panel is painted in its current size after pending
    // events have run.
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        JPanel panel = getBasicBorderLayoutPane();

        // ARGB keeps transparent areas of a non-opaque panel transparent in the PNG.
        BufferedImage bi = new BufferedImage(panel.getSize().width, panel.getSize().height, BufferedImage.TYPE_INT_ARGB);
        Graphics g = bi.createGraphics();
        panel.paint(g);
        g.dispose();
        try {
          File output = File.createTempFile("ped_img_", ".png");
          ImageIO.write(bi, "png", output);
          invokeULC("setImagePath", new String[] { output.getAbsolutePath() });
        } catch (IOException e) {
          // On a write failure the trace is printed and no path is sent to the server.
          e.printStackTrace();
        }
      }
    });
  }
}
