/*
 * Shrinks an image toward a target size by averaging pixel blocks and writes it as PNG. scale
 * calls cleanupImage, which converts the image to RGB, averages blocks in cleanupRaster and
 * rebuilds a TYPE_INT_RGB image from the smaller raster. The reduction factor is a whole number,
 * so each side of the result stays at or above its target instead of matching it exactly.
 */
package ch.abacus.lib.print;

import com.idrsolutions.image.JDeli;
import com.idrsolutions.image.encoder.OutputFormat;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.awt.image.Raster;
import java.io.IOException;
import java.io.OutputStream;

import org.jpedal.io.ColorSpaceConvertor;

public class DownSampler
{
	public final static void scale(BufferedImage image, final int newWidth, final int newHeight, OutputStream outputStream)
        throws IOException
    {
        image = cleanupImage(image, newWidth, newHeight);

        try
        {
			// The JDeli library encodes the PNG, and any failure is rethrown as an IOException
			// with the cause attached.
			JDeli.write(image, OutputFormat.PNG, outputStream);
		}
        catch (Exception e)
        {
			throw new IOException(e);
		}
    }

	public static BufferedImage cleanupImage(BufferedImage image, int targetWidth, int targetHeight)
	{
		// convert to RGB and rebuild the image from the downsampled raster
		image = ColorSpaceConvertor.convertToRGB(image);
		// The number of colour components, not counting alpha, sets how many bytes each pixel gets
		// in the reduced raster.
		Raster ras = cleanupRaster(image.getData(), BufferedImage.TYPE_INT_RGB, targetWidth, targetHeight, image.getColorModel().getNumColorComponents());
		image = new BufferedImage(ras.getWidth(), ras.getHeight(), BufferedImage.TYPE_INT_RGB);
		image.setData(ras);

		return image;
	}

	protected static Raster cleanupRaster(Raster ras, int type, int targetWidth, int targetHeight, int comp)
	{
		byte[] buffer = null;
		int[] intBuffer = null;

		DataBuffer db = ras.getDataBuffer();

		// type: 1 = int pixels, 0 = byte samples
		if (db instanceof DataBufferInt)
		{
			intBuffer = ( (DataBufferInt)ras.getDataBuffer() ).getData();
			type = BufferedImage.TYPE_INT_RGB;
		}
		else
		{
			buffer = ((DataBufferByte) ras.getDataBuffer()).getData();
			type = 0;

		}

		int w = ras.getWidth();
		int h = ras.getHeight();
		int sampling = 1;
		int newW = w;
		int newH = h;


		// A zero or negative target on either axis returns the raster unchanged.
		if(targetWidth > 0 && targetHeight > 0)
		{
			int smallestH = targetHeight *4;  //don't scale too far smaller than page
			int smallestW = targetWidth *4;

			// reduce the image size
			while ((newW > smallestW) && (newH > smallestH))
			{

				newW = (newW >> 1);
				newH = (newH >> 1);
				sampling = (sampling << 1);
			}

			// Integer ratio of source to target per axis, floored and at least 1; for example,
			// 1000x600 with a 300x100 target gives scaleX 3 and scaleY 6.
			int scaleX = w / targetWidth;
			if(scaleX < 1)
			{
				scaleX = 1;
			}

			int scaleY = h / targetHeight;
			if(scaleY < 1)
			{
				scaleY = 1;
			}


			// The smaller ratio is used on both axes so neither side falls below its target; in
			// the example sampling is 3, giving 333x200.
			sampling = scaleX;
			if(sampling > scaleY)
			{
				sampling =scaleY;
			}

			// A factor of 1 means the source is less than twice the target on some axis, and the
			// raster is then returned unchanged.
			if (sampling > 1)
			{

				newW = w / sampling;
				newH = h / sampling;

				int x = 0, y = 0, xx = 0, yy = 0, jj = 0;

				// Int rasters hold one int per pixel, so a row is w entries long; byte rasters
				// hold comp bytes per pixel, so a row is w*comp entries.
				int origLineLength = w;
				byte[] newData = new byte[newW * newH * comp];

				if (type == 0)
				{
					origLineLength = w * comp;

				}

				for (y = 0; y < newH; y++)
				{
					for (x = 0; x < newW; x++)
					{
						int wCount = sampling, hCount = sampling;

						int wGapLeft = w - x, hGapLeft = h - y;

						if (wCount > wGapLeft)
						{
							wCount = wGapLeft;
						}

						if (hCount > hGapLeft)
						{
							hCount = hGapLeft;
						}

						for (jj = 0; jj < comp; jj++)
						{
							int byteTotal = 0, count = 0;

							for (yy = 0; yy < hCount; yy++)
							{
								for (xx = 0; xx < wCount; xx++)
								{
									if (type == 0)
									{
										byteTotal += (0xff & buffer[(y * sampling + yy) * origLineLength
												+ (x * sampling * comp + xx * comp + jj)]);
									}
									else
									{
										int i = ((y * sampling + yy) * origLineLength + x * sampling + xx);
										// Extracts one channel from the packed int: jj 0, 1 and 2
										// shift by 16, 8 and 0, giving red, green and blue.
										byteTotal += (0xff & intBuffer[i] >> (8 * (2 - jj)));

									}
									count++;
								}
							}

							if (count > 0)
							{
								// Stores each channel's block average interleaved by pixel; with
								// comp 3 and newW 333, pixel (2, 1) starts at 6 + 999 = 1005.
								newData[jj + x * comp + (newW * y * comp)] = (byte)(byteTotal / count);
							}
						}
					}
				}

				int[] bands = new int[comp];

				for (int band = 0; band < comp; band++)
				{
					bands[band] = band;
				}

				// Builds a byte-interleaved raster of newW x newH with the bands in order, and it
				// replaces the input raster.
				ras = Raster.createInterleavedRaster(new DataBufferByte(newData, newData.length), newW, newH, newW * comp, comp, bands, null);

			}

			return ras;
		}
		else
		{
			return ras;
		}
	}
}
