/*
 * Copies an image stream into a temporary file when constructed, and decodes that file with
 * ImageIO on every getImage call, so the decoded pixels are not kept between calls. close deletes
 * the temporary file, after which isValid reports false.
 */
package ch.abacus.ulc.client.image;

import ch.abacus.lib.print.ClientUtilities;

import java.awt.Image;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class ImageFromFile implements IImage
{
    private File m_File;

    public ImageFromFile(InputStream _Stream)
    {
        try
        {
            // The file is created in the default temporary directory and stays there until close
            // deletes it.
            m_File = File.createTempFile("image", ".aba");
            FileOutputStream os = new FileOutputStream(m_File);

            try
            {
                ClientUtilities.copyStream(_Stream, os, 8192);
            }
            finally
            {
                // Closing in finally releases the file handle even when copying fails, so close
                // can later delete the file.
                os.close();
            }
        }
        catch (IOException e)
        {
            // Failures are only printed; the object is still built, with a partial or missing
            // file.
            e.printStackTrace();
        }
    }

    @Override
    public boolean isValid()
    {
        return m_File.exists();
    }

    @Override
    public void close()
    {
        if (null != m_File)
            m_File.delete();
    }

    @Override
    public Image getImage()
    {
        try
        {
            // ImageIO.read returns null when no registered reader recognises the data; a null file
            // argument raises the IllegalArgumentException handled below.
            return ImageIO.read(m_File);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return null;
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
            return null;
        }
    }
}
