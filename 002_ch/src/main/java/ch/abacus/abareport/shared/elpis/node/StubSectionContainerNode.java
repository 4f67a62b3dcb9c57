/*
 * Section container holding child nodes with a background; its width is fixed and its bounds come
 * from NodeLayout.
 */
package ch.abacus.abareport.shared.elpis.node;

import java.util.Collection;

import javax.annotation.Nonnull;

public interface StubSectionContainerNode
  extends StubNode, BackgroundAware
{
  @Nonnull
  public Collection<? extends StubNode> getNodes();

  @Override
  default boolean canResizeHorizontal()
  {
    return false;
  }

  @Override
  default boolean canResizeVertical()
  {
    // Height is fixed once the first child is a line, and an empty section stays vertically
    // resizable; NodeUtil.sectionContainerMaxX also looks inside lines.
    return !isLineContainer();
  }

  public default boolean isLineContainer()
  {
    Collection<? extends StubNode> nodes = getNodes();
    return !nodes.isEmpty() && nodes.iterator().next() instanceof StubLineNode;
  }

  @Override
  default void updateBounds()
  {
    NodeLayout.updateBounds(this);
  }
}
