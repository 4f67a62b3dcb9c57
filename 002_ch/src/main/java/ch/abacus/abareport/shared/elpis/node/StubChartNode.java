/*
 * Chart node with border and vertical alignment, plus nested graph and legend node types, all
 * three resizable both ways by default.
 */
package ch.abacus.abareport.shared.elpis.node;

/**
 * NodeUtil.isPermanentNode returns true only for this type, so
 * removePermanentChildrenAndContainingParent drops entries whose parent is a chart.
 */
public interface StubChartNode
  extends StubNode, BorderAware, AlignmentYAware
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

  public static interface Graph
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

  public static interface Legend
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
}
