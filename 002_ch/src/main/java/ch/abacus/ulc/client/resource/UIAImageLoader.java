/*
 * Looks up image resources through Class.getResource and wraps them in Swing icons, giving null
 * when a resource cannot be found.
 */
package ch.abacus.ulc.client.resource;

import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Helper to access a resource.
 */
public class UIAImageLoader {

  public static ImageIcon getImageIcon(final String _relUrl) {
    try {
      return new ImageIcon(getAbsoluteImageUrl(_relUrl));
    } catch (NullPointerException e) {
      return null;
    }
  }

  public static URL getAbsoluteImageUrl(final String _relUrl) {
    assert _relUrl != null;
    final URL url = UIAImageLoader.class.getResource(_relUrl);
    if (url == null) {
      System.err.println("ImageLoader Resource '" + _relUrl + "' is not available !!!");
    }
    return url;
  }

}
