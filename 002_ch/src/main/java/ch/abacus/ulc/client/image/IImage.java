/*
 * Contract for a cached image: read it, check whether it is usable, release it.
 */
package ch.abacus.ulc.client.image;

import java.awt.Image;

public interface IImage
{
  public void close( );

  public Image getImage( );

  public boolean isValid( );
}
