/*
 * Renders a table cell as an icon loaded from the path held in the cell value, keeping one icon
 * per path in a shared cache. When a path is missing from the cache, the cell is drawn empty and a
 * task is handed to UIAImage's executor. That task loads the image and stores the result, or
 * null_value on failure, then asks the table to repaint on the event thread so the next render
 * finds the icon. The nested ImageFromFile copies a stream into a temporary file and later reads
 * it back with ImageIO.
 */
package ch.abacus.ulc.client.grid.renderer;

import ch.abacus.java.IDEUtil;
import ch.abacus.java.New;
import ch.abacus.lib.print.ClientUtilities;
import ch.abacus.ulc.client.UIAClientConnectionProperties;
import ch.abacus.ulc.client.UIALabel;
import ch.abacus.ulc.client.image.IImage;
import ch.abacus.ulc.client.image.UIAImage;

import com.ulcjava.base.client.UILabel;

import java.awt.Component;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class ClientImageTableCellRenderer extends UIALabel {
	private static final Logger LOG = Logger.getLogger(ClientImageTableCellRenderer.class.getSimpleName());
	/**
	 * Keyed by image path; filled by the loading task through putInCache and read on every render.
	 */
	private final Map<String, ImageIcon> cache = New.concurrentHashMap();
	private final String null_key = "";
	/**
	 * Stored for paths that have no usable image, so the renderer shows an empty cell and does not
	 * request that path again.
	 */
	private final ImageIcon null_value = new ImageIcon(new byte[0]);

	@Override
	protected int getIconWidth() {
		// Makes the icon area 12 pixels narrower than the label's, leaving a margin around the
		// scaled image.
		return super.getIconWidth() - 12;
	}

	@Override
	protected int getIconHeight() {
		return super.getIconHeight() - 12;
	}

	@Override
	public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {
		// Any value that is not a String, including null, falls back to null_key and is cached as
		// null_value without a load.
		final String relativeAbacImagePath;
		if (value instanceof String) {
			relativeAbacImagePath = (String) value;
		} else {
			relativeAbacImagePath = null_key;
		}

		// Auto scaling with kept proportions fits the image inside the reduced icon area without
		// distorting it.
		this.setAutoScaleIcon(true);
		this.setRemainProportions(true);

		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		UILabel.BasicLabel basicLabel = getBasicLabel();
		basicLabel.setHorizontalAlignment(SwingConstants.CENTER);
		basicLabel.setVerticalAlignment(SwingConstants.TOP);

		// There are three outcomes. A cached real icon is shown. A cached null_value gives an
		// empty cell. A missing entry also gives an empty cell and schedules a load.
		ImageIcon iImage = cache.get(relativeAbacImagePath);
		if (null_value.equals(iImage) || iImage == null) {
			basicLabel.setText("");
			basicLabel.setIcon(null);
			// The load is scheduled only while the path has no entry. Renders that happen before
			// the task finishes do find no entry and can schedule the load again.
			if (!cache.containsKey(relativeAbacImagePath)) {
				if (null_key.equals(relativeAbacImagePath)) {
					putInCache(null_value, relativeAbacImagePath);
				} else {
					// Load the image in the background and repaint the table once it is cached
					execute(new Runnable() {
						@Override
						public void run() {
							ImageIcon iImage = downloadImage(relativeAbacImagePath);
							putInCache(iImage, relativeAbacImagePath);
							SwingUtilities.invokeLater(new Runnable() {
								@Override
								public void run() {
									// The repaint makes the table render again, and that pass
									// takes the icon from the cache.
									table.repaint();
								}
							});
						}
					});
				}
			}
		} else {
			basicLabel.setText("");
			basicLabel.setIcon(iImage);
		}
		return basicLabel;
	}

	public void putInCache(ImageIcon iImage, String imagePath) {
		// The whole cache is dropped once it grows too large. For example, with 201 entries the
		// next put empties the map and leaves only the new entry.
		if (cache.size() > 200) {
			cache.clear();
		}
		// A failed load (null) is stored as null_value, so the path counts as having no image from
		// then on.
		cache.put(imagePath, iImage == null ? null_value : iImage);
	}

	private ImageIcon downloadImage(String relativeAbacPath) {
		// When running in the IDE the image is read from the scope directory. Otherwise it is
		// fetched from the server document URL.
		if (IDEUtil.isInIdeaRunning()) {
			File scopeDir = UIAClientConnectionProperties.INSTANCE.getScopeDir();
			if (scopeDir == null) {
				return null;
			}

			Image loadingImage = Toolkit.getDefaultToolkit().createImage(new File(scopeDir, relativeAbacPath).getPath());
			if (loadingImage == null) {
				LOG.warning("Could not load: " + new File(scopeDir, relativeAbacPath).getPath());
				return null;
			}
			return new ImageIcon(loadingImage);
		} else {

			String urlString = UIAClientConnectionProperties.INSTANCE.getSeverDocumentURL(relativeAbacPath);

			try {
				URL url = new URL(urlString);
				Image loadingImage = Toolkit.getDefaultToolkit().createImage(url);
				if (loadingImage == null) {
					LOG.warning("Could not load: " + url);
					return null;
				}

				return new ImageIcon(loadingImage);
			} catch (MalformedURLException e) {
				LOG.warning("MalformedURLException: " + urlString);
				return null;
			}
		}
	}

	private static void execute(Runnable r) {
		UIAImage.execute(r);
	}

	public void forceParentRepaint() {
		// Intentionally does nothing.
	}

	class ImageFromFile implements IImage {
		private File m_File = null;

		/**
		 * Copies the stream into a temporary file that is removed when the JVM exits. An
		 * IOException is only printed, so the instance can still be created.
		 */
		public ImageFromFile(InputStream _Stream) {
			try {
				m_File = File.createTempFile("image", ".aba");
				m_File.deleteOnExit();

				FileOutputStream os = new FileOutputStream(m_File);

				try {
					ClientUtilities.copyStream(_Stream, os, 8192);
				} finally {
					os.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		@Override
		public boolean isValid() {
			return (m_File.exists());
		}

		@Override
		public void close() {
			if (m_File != null) {
				m_File.delete();
			}
		}

		@Override
		public Image getImage() {
			try {
				// ImageIO.read returns null when no reader accepts the file, and it throws
				// IllegalArgumentException for a null file. Both failures make this method return
				// null.
				return (ImageIO.read(m_File));
			} catch (IOException e) {
				e.printStackTrace();
				return (null);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				return (null);
			}
		}
	}

}
