/*
 * Client panel that downloads an image from a URL and paints it at a horizontal position and in a
 * sizing mode set from outside. The setters store values in fields and repaint the inner
 * JPaintPanel, whose paintComponent reads them. setHeight limits, through a clip, how much of the
 * panel's height the image may cover.
 */
package ch.abacus.ulc.client.preview;

import ch.abacus.lib.print.ClientUtilities;
import ch.abacus.lib.print.DownloadHandlerInterface;
import ch.abacus.ulc.client.UIABorderLayoutPane;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Shape;
import java.awt.SystemColor;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.JPanel;
import javax.swing.plaf.ColorUIResource;

public class UIAMediaLogo extends UIABorderLayoutPane
{
	/**
	 * Zero and negative x values are alignment codes; any other value is an absolute pixel offset.
	 */
	private  static final int LEFT = 0;
	private static final int CENTER = -1;
	private static final int RIGHT = -2;
	private  enum SizeMode { Original, Stretch, FitToWidth, FitToHeight, Clip }
	private JPaintPanel panel = new JPaintPanel();
	private BufferedImage image;
	private SizeMode sizeMode = SizeMode.Original;
	private int x, y;

	@Override
	public Object getBasicObject()
	{
		return panel;
	}

	public void setHeight(int height)
	{
		y = height;
		panel.repaint();
	}
	
	public void setXPos(int x)
	{
		this.x = x;
		panel.repaint();
	}

	public void setImage(String downloadURL)
	{
		try
		{
			URL url = new URL(downloadURL);
			image = ClientUtilities.downloadFromURL(url, new DownloadHandlerInterface<BufferedImage>()
			{

				@Override
				public BufferedImage process(InputStream is) throws IOException
				{
					return ImageIO.read(is);
				}
			});
		} catch (IOException io)
		{
			// After a failed download, the previously loaded image stays in place.
			io.printStackTrace();
		}
		panel.repaint();
	}

	public void clear()
	{
		image = null;
	}
	
	public void setSizeMode(String mode)
	{
		// valueOf needs the exact constant name, such as "FitToWidth"; any other string throws
		// IllegalArgumentException.
		sizeMode = SizeMode.valueOf(mode);
		panel.repaint();
	}	

	private class JPaintPanel extends JPanel
	{
		/**
		 * Computes the real color value to lighten a color by a given percentage.
		 * 
		 * @param colorValue
		 *            RGB value
		 * @param percent
		 *            percentage to lighten the color
		 * @return lightened RGB value
		 */
		private int lightColorValue(final int colorValue, int percent)
		{
			// Moves the channel toward 255 by the given percent, rounding half up. For example,
			// 200 at 50 percent gives t=2750, so the result is 200+27+1=228.
			final int t = (255 - colorValue) * percent;
			return colorValue + (t % 100 >= 50 ? t / 100 + 1 : t / 100);
		}

		/**
		 * Lightens a color by a given percentage.
		 * 
		 * @param color
		 *            color to lighten
		 * @param percent
		 *            percentage to lighten the color
		 * @return lightened color
		 */
		private Color lightColor(final Color color, int percent)
		{
			if (percent <= 0)
				return color;
			if (percent > 100)
				percent = 100;
			return new ColorUIResource(lightColorValue(color.getRed(), percent), lightColorValue(color.getGreen(), percent), lightColorValue(color.getBlue(), percent));
		}

		@Override
		protected void paintComponent(Graphics g)
		{
			super.paintComponent(g);
			if (image == null)
			{
				// With no image, the panel shows the control color lightened by half.
				setBackground(lightColor(SystemColor.control, 50));
				return;
			}
			setBackground(SystemColor.control);
			int posX = x;
			// For CENTER, a panel 300 wide and an image 100 wide give posX 100.
			if (x == CENTER)
				posX = (getWidth() - image.getWidth()) / 2;
			else if (x == LEFT)
				posX = 0;
			else if (x == RIGHT)
				posX = getWidth() - image.getWidth();
			// Width-filling modes always start at the left edge, overriding x.
			if (sizeMode == SizeMode.FitToWidth || sizeMode == SizeMode.Stretch)
				posX = 0;

			final Shape clip = g.getClip();
			try
			{
				g.setClip(0, 0, getWidth(), y);
				switch (sizeMode)
				{
				case Original:
					g.drawImage(image, posX, 0, null);
					break;
				case FitToHeight:
					g.drawImage(image, posX, 0, image.getWidth(), getHeight(), null);
					break;
				case FitToWidth:
					g.drawImage(image, posX, 0, getWidth(), image.getHeight(), null);
					break;
				case Stretch:
					g.drawImage(image, posX, 0, getWidth(), getHeight(), null);
					break;
				case Clip:
					g.clipRect(0, 0, getWidth(), y);
					g.drawImage(image, posX, 0, null);
					break;
				}
			} finally
			{
				// The original clip is restored in finally, so later painting is not cut to height
				// y.
				g.setClip(clip);
			}
		}
	}
}
