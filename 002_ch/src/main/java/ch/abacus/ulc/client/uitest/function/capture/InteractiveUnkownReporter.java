/*
 * Collects details about a callable that capture does not recognise and later shows them to the
 * user. detected prints a label and, for UI components, screenshots the enclosing window with a
 * translucent magenta box over the component, keeping it as PNG bytes in an UnknownContext; for
 * any other callable the label string alone is the context. used takes such a context: an
 * UnknownContext opens a modal dialog with the label, a scaled preview and buttons to copy the
 * text, copy the image or save it, while any other value gets a plain message box.
 */
package ch.abacus.ulc.client.uitest.function.capture;

import com.ulcjava.base.client.UIComponent;
import com.ulcjava.base.shared.ICallable;

import java.awt.AWTException;
import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.MatteBorder;

/**
 * Reporter: Highlight unknowns UIComponent in screenshot.<br>
 * Report: Display screenshot.
 */
public class InteractiveUnkownReporter implements IUnknownReporter {
	private static final Color HIGHLIGHT = Color.MAGENTA;
	/**
	 * Alpha values of 90 and 20 out of 255 make the outline and fill translucent, so the component
	 * stays visible under the highlight.
	 */
	private static final Color HIGHLIGHT_BORDER = new Color(HIGHLIGHT.getRed(), HIGHLIGHT.getGreen(), HIGHLIGHT.getBlue(), 90);
	private static final Color HIGHLIGHT_FILL = new Color(HIGHLIGHT.getRed(), HIGHLIGHT.getGreen(), HIGHLIGHT.getBlue(), 20);

	/**
	 * Pairs the label with the PNG bytes of the highlighted screenshot; the bytes are null when
	 * the component had no window.
	 */
	private static final class UnknownContext {
		private final String info;
		@Nullable
		private final byte[] screenShotPNG;

		private UnknownContext(String _info, @Nullable byte[] _screenShotPNG) {
			info = _info;
			screenShotPNG = _screenShotPNG;
		}
	}

	@Override
	public Object detected(ICallable _callable, String _simpleName) {
		final String info = _callable.getClass().getSimpleName() + ": " + _simpleName;
		System.out.println(info); // XXX use log facility

		Object result;
		if (_callable instanceof UIComponent) {
			// Only UI components have an on-screen widget to capture, so any other callable's
			// context is just the label string.
			result = new UnknownContext(info, toPNG(highlightInScreenshot(((UIComponent)_callable).getBasicComponent())));
		} else {
			result = info;
		}

		return result;
	}

	@Nullable
	private BufferedImage highlightInScreenshot(@Nonnull Component _comp) {
		// A component that is not inside a window cannot be placed on screen, so no screenshot is
		// taken and the context carries null image bytes.
		Component win = SwingUtilities.windowForComponent(_comp);
		if (null == win) {
			return null;
		}

		Point winOnScreen = win.getLocationOnScreen();
		Point compOnScreen = _comp.getLocationOnScreen();
		Dimension compSize = _comp.getSize();

		// Converts screen coordinates to coordinates relative to the window, which is the origin
		// of the captured image; compOnWin is the same object as compOnScreen. Example: a window
		// at (100,50) and a component at (130,90) give (30,40).
		Point compOnWin = compOnScreen;
		compOnWin.translate(-winOnScreen.x, -winOnScreen.y);

		// Captures only the window's rectangle of the screen, so image coordinates start at the
		// window's top-left corner.
		BufferedImage image = getImage(new Rectangle(winOnScreen, win.getSize()));
		Graphics2D graph = image.createGraphics();

		graph.setColor(HIGHLIGHT_FILL);
		graph.fillRect(compOnWin.x, compOnWin.y, compSize.width, compSize.height);

		graph.setColor(HIGHLIGHT_BORDER);
		graph.setStroke(new BasicStroke(5));
		graph.drawRect(compOnWin.x - 1, compOnWin.y - 1, compSize.width, compSize.height);

		return image;
	}

	/**
	 * Robot reads the actual screen pixels, so anything overlapping the window is captured too;
	 * AWTException is rethrown unchecked.
	 */
	private static BufferedImage getImage(Rectangle _rect) {
		final BufferedImage image;
		try {
			image = new Robot().createScreenCapture(_rect);
		} catch (AWTException e) {
			throw new RuntimeException(e);
		}
		return image;
	}

	@Nullable
	private byte[] toPNG(@Nullable BufferedImage _img) {
		if (null == _img) {
			return null;
		}

		final ByteArrayOutputStream stream = new ByteArrayOutputStream();
		try {
			ImageIO.write(_img, "png", stream);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}

		return stream.toByteArray();
	}

	@Nullable
	private BufferedImage fromPNG(@Nullable byte[] _png) {
		if (null == _png) {
			return null;
		}

		try {
			return ImageIO.read(new ByteArrayInputStream(_png));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Accepts either shape that detected returns: an UnknownContext opens the screenshot dialog,
	 * and any other value is shown as text.
	 */
	@Override
	public void used(Object _context) {// TODO: take parent component ( = normal UI app ) into account
		if (_context instanceof UnknownContext) {
			report((UnknownContext)_context);
		} else {
			JOptionPane.showMessageDialog(null, "Unknown " + _context); // XXX may use log facility
		}
	}

	private void report(UnknownContext _context) {
		// The dialog is modal with no owner frame, so the setVisible call at the end blocks the
		// caller until the dialog is closed.
		final JDialog dlg = new JDialog((Frame)null, "Unknown Component Encountered", true);
		dlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dlg.setLayout(new BorderLayout(5, 5));

		final JLabel info = new JLabel(_context.info);
		final BufferedImage image = fromPNG(_context.screenShotPNG);

		final JPanel imgHolder = new JPanel(new BorderLayout());
		imgHolder.setBorder(new CompoundBorder(new EtchedBorder(), new MatteBorder(10, 10, 10, 10, Color.WHITE)));
		final JPanel img = new JPanel(true) {
			@Override
			public Dimension getPreferredSize() {
				if (null == image) {
					return new Dimension(0, 0);
				} else {
					// The preferred size is a quarter of the screenshot, e.g. 1200x800 yields
					// 300x200, so pack keeps the dialog smaller than the captured window.
					return new Dimension(image.getWidth() / 4, image.getHeight() / 4);
				}
			}

			@Override
			public void paint(Graphics _g) {
				if (null == image) {
					super.paint(_g);
					return;
				}

				Dimension compSize = getSize();
				Dimension imgSize = new Dimension(image.getWidth(), image.getHeight());
				// The tile ratios say how many image widths or heights fit in the panel, and the
				// smaller one limits the fit. Example: a 300x200 panel and a 1200x800 image give
				// 0.25 and 0.25, so the else branch scales to 300x200. The image is never enlarged
				// beyond its real size.
				double wImgTiles = compSize.width / (double)imgSize.width;
				double hImgTiles = compSize.height / (double)imgSize.height;
				Dimension scaledSize;
				if (wImgTiles < hImgTiles) {
					if (compSize.width >= imgSize.width) {
						scaledSize = imgSize;
					} else {
						scaledSize = new Dimension(compSize.width, (int)Math.round(imgSize.height * wImgTiles));
					}
				} else {
					if (compSize.height >= imgSize.height) {
						scaledSize = imgSize;
					} else {
						scaledSize = new Dimension((int)Math.round(imgSize.width * hImgTiles), compSize.height);
					}
				}

				_g.setColor(Color.WHITE);
				_g.fillRect(0, 0, compSize.width, compSize.height);
				// These offsets centre the scaled image, and the white fill above covers the
				// margins left around it.
				int ox = (compSize.width - scaledSize.width) / 2;
				int oy = (compSize.height - scaledSize.height) / 2;
				_g.drawImage(image, ox, oy, ox + scaledSize.width, oy + scaledSize.height,
						0, 0, image.getWidth(), image.getHeight(), Color.WHITE, null);
			}
		};
		imgHolder.add(img, BorderLayout.CENTER);

		final JPanel buttons = new JPanel(new BorderLayout(5, 5));
		final JButton ok = new JButton("Close");
		ok.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent _e) {
				dlg.setVisible(false);
				dlg.dispose();
			}
		});
		buttons.add(ok, BorderLayout.EAST);

		final JPanel actionButtons = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
		buttons.add(actionButtons, BorderLayout.WEST);

		final JButton toClip = new JButton("Copy Text");
		toClip.setMnemonic('T');
		toClip.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent _e) {
				Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
				clipboard.setContents(new StringSelection(info.getText()), null);
			}
		});
		actionButtons.add(toClip);

		final JButton toClip2 = new JButton("Copy Image");
		// The image actions stay disabled when there is no screenshot, because image would be
		// null.
		toClip2.setEnabled(null != image);
		toClip2.setMnemonic('C');
		toClip2.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent _e) {
				Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
				clipboard.setContents(new ImageSelection(image), null);
			}
		});
		actionButtons.add(toClip2);

		JButton toFile = new JButton("Save Image...");
		toFile.setEnabled(null != image);
		toFile.setMnemonic('S');
		toFile.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent _e) {
				JFileChooser chooser = new JFileChooser();
				chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
				if (chooser.showSaveDialog(dlg) == JFileChooser.APPROVE_OPTION) {
					try {
						File file = chooser.getSelectedFile();
						String name = file.getName();
						int posOfDot = name.lastIndexOf('.');
						// The output format comes from the file extension, e.g. shot.jpg is
						// written as jpg; a name without a dot is written as png.
						String fmt = (posOfDot >= 0 ? name.substring(posOfDot + 1) : "png");
						ImageIO.write(image, fmt, file);
					} catch (IOException e) {
						throw new RuntimeException(e);
					}
				}
			}
		});
		actionButtons.add(toFile);

		dlg.add(info, BorderLayout.NORTH);
		dlg.add(imgHolder, BorderLayout.CENTER);
		dlg.add(buttons, BorderLayout.SOUTH);
		dlg.pack();
		dlg.setLocationByPlatform(true);
		dlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		dlg.getRootPane().setDefaultButton(ok);

		dlg.setVisible(true);
	}

	/**
	 * Transferable that puts an image on the clipboard.
	 */
	private static class ImageSelection implements Transferable {

		private Image image;

		public ImageSelection(Image image) {
			this.image = image;
		}

		/**
		 * Only imageFlavor is offered; a request for any other flavor returns null instead of
		 * throwing.
		 */
		@Override
		public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
			if (isDataFlavorSupported(flavor)){
				return image;
			} else {
				return null;
			}
		}

		@Override
		public boolean isDataFlavorSupported(final DataFlavor flavor) {
			return flavor.equals(DataFlavor.imageFlavor);
		}

		@Override
		public DataFlavor[] getTransferDataFlavors() {
			return new DataFlavor[] {
					DataFlavor.imageFlavor };
		}
	}
}
