/*
 * Extends Swing's ImageView in two ways. getImageURL falls back to reading SRC as a file path when
 * no URL can be formed from it. paint records the allocation, so getBounds can report where the
 * image was drawn last.
 */
package ch.abacus.ulc.client.html.swing.component;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.annotation.Nullable;
import javax.swing.text.Element;
import javax.swing.text.html.HTML;
import javax.swing.text.html.ImageView;

/**
 * Image view whose SRC may also be a file path (absolute or relative to the working directory)
 * besides a URL relative to the document base. It remembers where it was painted last, for the
 * editor's image resizing.
 */
public class RelativeImageView extends ImageView {

  @Nullable
  private Rectangle mBounds;

  public RelativeImageView(Element elem) {
    super(elem);
  }

  @Override
  public URL getImageURL() {
    // The superclass resolves SRC against the document base; null means no URL could be formed
    // from it.
    URL url = super.getImageURL();
    if (url != null) {
      return url;
    }
    Object src = getElement().getAttributes().getAttribute(HTML.Attribute.SRC);
    if (src == null) {
      return null;
    }
    File file = new File(src.toString());
    try {
      // A relative path resolves against the working directory; a file that does not exist gives
      // null, the same as a missing SRC.
      return file.exists() ? file.toURI().toURL() : null;
    } catch (MalformedURLException e) {
      return null;
    }
  }

  @Override
  public void paint(Graphics g, Shape a) {
    mBounds = a.getBounds();
    super.paint(g, a);
  }

  /**
   * The bounds of the last paint (an empty rectangle before the first).
   */
  public Rectangle getBounds() {
    // A copy is returned, so callers cannot change the stored bounds.
    return mBounds != null ? new Rectangle(mBounds) : new Rectangle();
  }
}
