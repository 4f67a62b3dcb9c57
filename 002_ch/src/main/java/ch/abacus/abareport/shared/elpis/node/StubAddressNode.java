/*
 * Address node type that allows resizing in both directions by default.
 */
package ch.abacus.abareport.shared.elpis.node;

public interface StubAddressNode
  extends StubNode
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
