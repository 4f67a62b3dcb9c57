/*
 * Downloads one image in the background and hands it to a UIAImage at a given index, unless that
 * component has since moved on to another URL. run compares the component's last URL under the
 * component's lock both before and after the download. It also sets a loading or error text and
 * schedules repaints on the event thread. Depending on a flag, the downloaded stream is cached on
 * disk or in memory.
 */
package ch.abacus.ulc.client.image;

import ch.abacus.lib.print.ClientUtilities;
import ch.abacus.lib.print.DownloadHandlerInterface;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.swing.SwingUtilities;

class ImageLoadRunnable implements Runnable
{
  /**
   * URL des zu ladenden Images.
   */
  private String m_URL;

  /**
   * Image Component.
   */
  private UIAImage m_UIAImage;

  /**
   * Flag, ob Image im Memory oder temporaerem FileSystem gecached werden soll.
   */
  private boolean m_CacheToDisk;

  /**
   * Index in UIAImage wo das Image gespeichert wird.
   */
  private int m_ImageIndex;

  public ImageLoadRunnable( UIAImage _image, String _URL, boolean _CacheToDisk, int _ImageIndex )
  {
    this.m_UIAImage = _image;
    this.m_URL = _URL;
    this.m_CacheToDisk = _CacheToDisk;
    this.m_ImageIndex = _ImageIndex;
  }

  /**
   * Laed das IImage.
   * 
   * @return Ein IImage Objekt.
   */
  private IImage downloadImage( )
  {
    try
    {
      // The handler picks the cache kind from m_CacheToDisk; the stream is consumed inside the
      // handler.
      return ClientUtilities.downloadFromURL( new URL( this.m_URL ), new DownloadHandlerInterface<IImage>( )
      {
        @Override
        public IImage process( InputStream is ) throws IOException
        {
          if ( m_CacheToDisk )
          {
            return new ImageFromFile( is );
          }
          return new ImageInMemory( is );
        }
      } );
    }
    catch ( IOException io )
    {
      // On I/O or runtime failure the error text is shown and null is returned, so run leaves the
      // current image in place.
      this.m_UIAImage.setCurrentText( "Fehler beim Laden !" );
      io.printStackTrace( );
    }
    catch ( RuntimeException rte )
    {
      rte.printStackTrace( );
      this.m_UIAImage.setCurrentText( "Fehler beim Laden !" );
    }
    return null;
  }

  /**
   * Execute Thread.
   */
  @Override
  public void run( )
  {
    // Locking the component keeps this check and the text update consistent with other loaders. If
    // a newer URL was requested, this load is abandoned.
    synchronized ( this.m_UIAImage )
    {
      if ( !this.m_URL.equals( this.m_UIAImage.getLastURL( ) ) )
      {
        return;
      }

      this.m_UIAImage.setCurrentText( "Bild wird geladen..." );
    }

    // Repaints go through the event thread because this runnable runs off it.
    SwingUtilities.invokeLater( new Runnable( )
    {
      @Override
      public void run( )
      {
        m_UIAImage.getBasicComponent( ).repaint( );
      }
    } );

    IImage image = this.downloadImage( );

    // Checked again because the URL may have changed during the download; a stale image must not
    // overwrite a newer one.
    synchronized ( this.m_UIAImage )
    {
      if ( !this.m_URL.equals( this.m_UIAImage.getLastURL( ) ) )
      {
        return;
      }

      if ( image != null )
      {
        this.m_UIAImage.setImage( image, this.m_ImageIndex );
        this.m_UIAImage.setCurrentText( this.m_UIAImage.getText( ) );
      }
    }

    SwingUtilities.invokeLater( new Runnable( )
    {
      @Override
      public void run( )
      {
        m_UIAImage.getBasicComponent( ).repaint( );
      }
    } );
  }
}
