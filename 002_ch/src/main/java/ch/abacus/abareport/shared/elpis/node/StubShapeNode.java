/*
 * Shape node with border, background and vertical alignment whose drawn form is given by a
 * ShapeType, resizable both ways by default.
 */
package ch.abacus.abareport.shared.elpis.node;

import javax.annotation.Nonnull;

public interface StubShapeNode
  extends StubNode, BorderAware, BackgroundAware, AlignmentYAware
{
  public static final ShapeType DEFAULT_SHAPE_TYPE = ShapeType.Placeholder;

  @Nonnull
  public ShapeType getShapeType();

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
