/*
 * Downloads an image from a URL on a worker thread, stores it in a UIAImage and asks Swing to
 * repaint that image's component. run shows a loading text, repaints, downloads through
 * downloadImage and then installs the result. Before and after the download it checks, while
 * holding the UIAImage lock, that this URL is still the image's last URL. A load replaced by a
 * newer request therefore stops without touching the image.
 */
package ch.abacus.ulc.client.pandora.image;

import ch.abacus.lib.print.ClientUtilities;
import ch.abacus.lib.print.DownloadHandlerInterface;
import ch.abacus.ulc.client.image.IImage;
import ch.abacus.ulc.client.image.ImageFromFile;
import ch.abacus.ulc.client.image.ImageInMemory;
import ch.abacus.ulc.client.image.UIAImage;
import ch.abacus.ulc.client.pandora.UIAFireDesigner;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.swing.SwingUtilities;

/**
 * This class loads an image from a given URL into a {@link UIAImage} and repaints its component
 */
public class ULCImageLoadRunnable implements Runnable {

    /**
     * Compared with UIAImage.getLastURL to detect that a newer load has replaced this one.
     */
    private String m_URL;
    private UIAImage m_UIAImage;
    /**
     * Chooses whether the downloaded stream becomes an ImageFromFile or an ImageInMemory.
     */
    private boolean m_CacheToDisk;
    private int m_ImageIndex;

    public ULCImageLoadRunnable(UIAImage _image, String _URL, boolean _CacheToDisk, int _ImageIndex) {

        m_UIAImage = _image;
        m_URL = _URL;
        m_CacheToDisk = _CacheToDisk;
        m_ImageIndex = _ImageIndex;
    }

    private IImage downloadImage() {
        try {
            IImage image = ClientUtilities.downloadFromURL(new URL(m_URL), new DownloadHandlerInterface<IImage>() {

                @Override
                public IImage process(InputStream is) throws IOException {
                    if (m_CacheToDisk)
                        return new ImageFromFile(is);
                    else
                        return new ImageInMemory(is);
                }
            });
            return image;
        } catch (IOException io) {
            m_UIAImage.setCurrentText("Fehler beim Laden !");
            UIAFireDesigner.getLogger().info(this.getClass().getSimpleName() + " has IOException: " + io);
            return null;
        } catch (RuntimeException rte) {
            UIAFireDesigner.getLogger().info(this.getClass().getSimpleName() + " has RuntimeException: " + rte);
            m_UIAImage.setCurrentText("Fehler beim Laden !");
            return null;
        }
    }

    @Override
    public void run() {
        synchronized (m_UIAImage) {
            if (!m_URL.equals(m_UIAImage.getLastURL()))
                return;
            m_UIAImage.setCurrentText("Bild wird geladen...");
        }

        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                m_UIAImage.getBasicComponent().repaint();
            }
        });

        IImage image = downloadImage();

        // This second check discards a download that finished after a newer URL was requested; on
        // a null result the error text set by downloadImage is kept.
        synchronized (m_UIAImage) {
            if (!m_URL.equals(m_UIAImage.getLastURL()))
                return;
            if (image != null) {
                m_UIAImage.setImage(image, m_ImageIndex);
                m_UIAImage.setCurrentText(m_UIAImage.getText());
            }
        }

        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                m_UIAImage.getBasicComponent().repaint();
            }
        });
    }

}
