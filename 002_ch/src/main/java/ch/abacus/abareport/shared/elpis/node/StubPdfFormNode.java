/*
 * PDF form node with a border, resizable in both directions by default.
 */
package ch.abacus.abareport.shared.elpis.node;

public interface StubPdfFormNode
  extends StubNode, BorderAware
{
  @Override
  default boolean canResizeHorizontal()
  {
    return true;
  }

  @Override
  default boolean canResizeVertical()
  {
    return true;
  }
}
