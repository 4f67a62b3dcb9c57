package ch.abacus.ulc.client.image;

import ch.abacus.java.StreamUtil;

import com.idrsolutions.image.JDeli;

import java.awt.Image;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Keeps the downloaded bytes in a temporary file and decodes them again on each getImage call.
 */
public class ImageFromFile implements IImage
{

  /**
   * In diesem Fall wird das Image als temporaeres File gecached.
   */
  private File m_File;

  /**
   * @param _Stream
   *          Der Stream, dessen Inhalt in das temporaere File geschrieben wird.
   */
  public ImageFromFile( InputStream _Stream )
  {
    try
    {
      this.m_File = File.createTempFile( "image", ".aba" );
      FileOutputStream os = new FileOutputStream( this.m_File );
      try
      {
        // Copies in blocks of 8192; the input stream is not closed here.
        StreamUtil.copyStream( _Stream, os, 8192 );
      }
      finally
      {
        os.close( );
      }
    }
    catch ( IOException e )
    {
      // Failures are only printed, so the object is still created.
      e.printStackTrace( );
    }
  }

  /**
   * @return <code>true</code>, wenn das temporaere File existiert
   */
  @Override
  public boolean isValid( )
  {
    return this.m_File.exists( );
  }

  /**
   * Loscht das temporaere File.
   */
  @Override
  public void close( )
  {
    if ( this.m_File != null )
    {
      this.m_File.delete( );
    }
  }

  /**
   * Laedt das Image.
   * 
   * @return Das Image.
   */
  @Override
  public Image getImage( )
  {
    try
    {
      // Returns null if the file cannot be decoded.
      return JDeli.read( m_File );
    }
    catch ( Exception e )
    {
      e.printStackTrace( );
    }
    return null;
  }
}
