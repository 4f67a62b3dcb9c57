/*
 * Line node whose children sit side by side, ordered by X in NodeUtil.NODE_LTR; it cannot be
 * resized, and its bounds come from NodeLayout.
 */
package ch.abacus.abareport.shared.elpis.node;

import java.util.Collection;

import javax.annotation.Nonnull;

public interface StubLineNode
  extends StubNode, BaselineAware, BackgroundAware
{
  /**
   * The default line height
   */
  public static final double DEFAULT_EMPTY_HEIGHT = 4.057d;

  @Nonnull
  public Collection<? extends StubNode> getNodes();

  public void setBaseline(double baseline);

  public double getMinHeight();

  @Override
  default boolean canResizeHorizontal()
  {
    return false;
  }

  @Override
  default boolean canResizeVertical()
  {
    return false;
  }

  @Override
  default void updateBounds()
  {
    // Children of a line cannot set their own Y, as StubNode.canSetY shows, so the line itself
    // carries the vertical position.
    NodeLayout.updateBounds(this);
  }
}
