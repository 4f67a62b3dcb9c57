/*
 * Reads the whole stream into a byte array when constructed, decodes it once with ImageIO, and
 * keeps only the decoded image, so close has nothing to release.
 */
package ch.abacus.ulc.client.image;

import ch.abacus.lib.print.ClientUtilities;

import java.awt.Image;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class ImageInMemory implements IImage
{
    private Image                 m_Image;

    public ImageInMemory()
    {
    }

    @Override
    public boolean isValid()
    {
        // Always true, even when decoding failed and getImage returns null.
        return true;
    }

    public ImageInMemory(InputStream _Stream)
    {
        ByteArrayOutputStream os = new ByteArrayOutputStream();

        try
        {
            try
            {
                ClientUtilities.copyStream(_Stream, os, 8192);
                // Decoding works on the complete buffered copy rather than on the caller's stream.
                ByteArrayInputStream is = new ByteArrayInputStream(os.toByteArray());

                m_Image = ImageIO.read(is);
            }
            finally
            {
                os.close();
            }
        }
        catch (IOException e)
        {
            // On a read error m_Image stays null, and getImage returns null.
            e.printStackTrace();
        }
    }

    @Override
    public void close()
    {

    }

    @Override
    public Image getImage()
    {
        return m_Image;
    }
}
