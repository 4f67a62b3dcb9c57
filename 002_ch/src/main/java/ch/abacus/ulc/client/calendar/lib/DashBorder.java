package ch.abacus.ulc.client.calendar.lib;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;

import javax.swing.border.EmptyBorder;

/**
 * A class which implements a emptyBorder which support a dash line.
 */
public class DashBorder extends EmptyBorder
{
  /**
   * Field color
   */
  protected Color color;

  /**
   * Creates a empty border with a matteColor for painting the border.
   * @param top top side
   * @param left    left side
   * @param bottom  bottom side
   * @param right   right side
   * @param matteColor  border color to paint
   */
  public DashBorder(final int top, final int left, final int bottom, final int right,
                    final Color matteColor)
  {
    super(top, left, bottom, right);
    color = matteColor;
  }

  /**
   * This method paint the border of a component with dash look.
   */
  @Override
  public void paintBorder(final Component c, final Graphics g, final int x, final int y, final int width, final int height)
  {
    // The insets come only from the four configured widths, never from the component, so the drawn
    // strips always match the reserved space.
    final Insets insets = getBorderInsets(c);
    // The caller's Graphics is shared with later painting, so the colour is restored and the
    // translation undone before returning.
    final Color oldColor = g.getColor();
    g.translate(x, y);
    if (color != null)
    {
      final Graphics2D g2d = (Graphics2D)g;
      final Stroke oldStroke = g2d.getStroke();
      g2d.setColor(color);
      if (top > 0)
      {
        // The stroke width equals the side's width, and the dash array {1.0f} draws one unit and
        // skips one, giving the dotted look.
        g2d.setStroke(new BasicStroke((float)top, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1.0f, new float[]{1.0f}, 0.0f));
        g2d.draw(new Rectangle2D.Double(0.0, 0.0, width - insets.right, insets.top));
      }
      if (left > 0)
      {
        g2d.setStroke(new BasicStroke((float)left, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1.0f, new float[]{1.0f}, 0.0f));
        g2d.draw(new Rectangle2D.Double(0.0, insets.top, insets.left, height - insets.top));
      }
      if (bottom > 0)
      {
        g2d.setStroke(new BasicStroke((float)bottom, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1.0f, new float[]{1.0f}, 0.0f));
        g2d.draw(new Rectangle2D.Double(insets.left, height - insets.bottom, width - insets.left, insets.bottom));
      }
      if (right > 0)
      {
        g2d.setStroke(new BasicStroke((float)right, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1.0f, new float[]{1.0f}, 0.0f));
        g2d.draw(new Rectangle2D.Double(width - insets.right, 0.0, insets.right, height - insets.bottom));
      }
      g2d.setStroke(oldStroke);
    }
    g.translate(-x, -y);
    g.setColor(oldColor);
  }

  /**
   * Returns a inset instance.
   */
  @Override
  public Insets getBorderInsets(final Component c)
  {
    return getBorderInsets();
  }

  /**
   * Compatibility method to return a insets instance.
   */
  @Override
  public Insets getBorderInsets(final Component c, final Insets insets)
  {
    return computeInsets(insets);
  }

  /**
   * Compatibility method to return a insets instance.
   */
  @Override
  public Insets getBorderInsets()
  {
    // A fresh Insets is returned on every call, so callers may change it without affecting this
    // border.
    return computeInsets(new Insets(0, 0, 0, 0));
  }

  /**
   * Compute the insets for the dash border.
   */
  private Insets computeInsets(final Insets insets)
  {
    insets.left = left;
    insets.top = top;
    insets.right = right;
    insets.bottom = bottom;
    return insets;
  }

  /**
   * If this border is opaque.
   */
  @Override
  public boolean isBorderOpaque()
  {
    // With a null colour nothing is painted, so the border counts as opaque only when a colour is
    // set.
    return color != null;
  }
}
