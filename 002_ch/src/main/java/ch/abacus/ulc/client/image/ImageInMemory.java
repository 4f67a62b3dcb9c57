package ch.abacus.ulc.client.image;

import com.idrsolutions.image.JDeli;

import java.awt.Image;
import java.io.InputStream;

/**
 * Decodes the stream once in the constructor. isValid is always true, even when decoding failed
 * and getImage returns null.
 */
public class ImageInMemory implements IImage
{

  /**
   * In diesem Fall wird das Image im Arbeitsspeicher gecached.
   */
  private Image m_Image;

  /**
   * Leaves the image null.
   */
  public ImageInMemory( )
  {
  }

  @Override
  public boolean isValid( )
  {
    return true;
  }

  /**
   * @param _Stream
   *          Der Stream, aus dem das Image gelesen wird.
   */
  public ImageInMemory( InputStream _Stream )
  {
    try
    {
      this.m_Image = JDeli.read( _Stream );
    }
    catch ( Exception e )
    {
      e.printStackTrace( );
    }
  }

  /**
   * Leer, da die antwort direkt im Konstruktor durchgereicht wird
   */
  @Override
  public void close( )
  {
  }

  /**
   * Liefert das Cached Image zurueck.
   * 
   * @return Das gecachte Image.
   */
  @Override
  public Image getImage( )
  {
    return this.m_Image;
  }
}
