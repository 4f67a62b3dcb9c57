/*
 * Container node holding child nodes, with padding, border and background, whose bounds are
 * recomputed by NodeLayout.
 */
package ch.abacus.abareport.shared.elpis.node;

import java.util.Collection;

import javax.annotation.Nonnull;

public interface StubContainerNode
  extends StubNode, PaddingAware, BorderAware, BackgroundAware
{
  @Nonnull
  public Collection<? extends StubNode> getNodes();

  @Override
  default boolean canResizeHorizontal()
  {
    return true;
  }

  @Override
  default boolean canResizeVertical()
  {
    // A container whose first child is a line has a fixed height.
    return !isLineContainer();
  }

  public default boolean isLineContainer()
  {
    Collection<? extends StubNode> nodes = getNodes();
    // Only the first child is checked, and an empty container counts as no line container, so it
    // stays vertically resizable.
    return !nodes.isEmpty() && nodes.iterator().next() instanceof StubLineNode;
  }

  @Override
  default void updateBounds()
  {
    NodeLayout.updateBounds(this);
  }
}
