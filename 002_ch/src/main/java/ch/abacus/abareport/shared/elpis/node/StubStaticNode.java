/*
 * Static text node with baseline, padding, border, background, text style and vertical alignment,
 * where only the width can change by default.
 */
package ch.abacus.abareport.shared.elpis.node;

public interface StubStaticNode
  extends StubNode, BaselineAware, PaddingAware, BorderAware, BackgroundAware, TextStyleAware, AlignmentYAware
{
  @Override
  default boolean canResizeHorizontal()
  {
    return true;
  }

  @Override
  default boolean canResizeVertical()
  {
    return false;
  }
}
