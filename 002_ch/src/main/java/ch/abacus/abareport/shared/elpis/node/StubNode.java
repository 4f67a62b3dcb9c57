/*
 * Common contract for every layout node: identity, optional parent, position, size and resize
 * capabilities. Positions are relative to the parent, and NodeUtil.getAbsoluteLocation sums them
 * up the parent chain while adding parent padding.
 */
package ch.abacus.abareport.shared.elpis.node;

import javax.annotation.Nullable;

public interface StubNode
{
  interface NodeType
  {
    /**
     * Data node: text or expression
     */
    public static final int DATA = 1;

    /**
     * Line node, containing multiple data, container, static nodes
     */
    public static final int LINE = 2;

    /**
     * Container node, containing multiple data
     */
    public static final int CONTAINER = 3;

    /**
     * Static node containing a text
     */
    public static final int STATIC = 4;

    public static final int SECTIONCONTAINER = 5;

    public static final int SUBREPORT = 6;

    public static final int ADDRESS = 7;

    public static final int BARCODE = 8;

    public static final int CHART = 9;

    public static final int CHART_GRAPH = 10;

    public static final int CHART_LEGEND = 11;

    public static final int PICTURE = 12;

    public static final int SHAPE = 13;

    public static final int PDFFORM = 14;

  }

  public long getId();

  @Nullable
  public StubNode getParent();

  public double getX();

  public void setX(double x);

  public double getY();

  public void setY(double y);

  public double getWidth();

  public void setWidth(double width);

  public double getHeight();

  public void setHeight(double height);

  default double getMaxX()
  {
    // Right edge, so x 10 and width 25 give 35.
    return getX() + getWidth();
  }

  default double getMaxY()
  {
    // Bottom edge, which NodeUtil.calculateNodeLineNumbers compares against the running line
    // bottom to decide when a new line starts.
    return getY() + getHeight();
  }

  default boolean canSetY()
  {
    // Nodes inside a line take their vertical position from the line, so Y is not settable there,
    // while a null parent allows it.
    return !(getParent() instanceof StubLineNode);
  }

  public boolean canResizeHorizontal();

  public boolean canResizeVertical();

  /**
   * Leaf nodes have no derived bounds, and container, section and line types override this to call
   * NodeLayout.
   */
  default void updateBounds()
  {
    // Not needed
  }

}
