package ch.abacus.abareport.shared.elpis.node;

import ch.abacus.abareport.shared.elpis.DoubleMath;
import ch.abacus.java.annotation.Reviewed;

import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.font.FontRenderContext;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.BooleanSupplier;
import java.util.function.Function;
import java.util.function.IntSupplier;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Static helpers for stub node geometry, hierarchy filtering, line numbering and flag bitmasks.
 */
public final class NodeUtil
{
  /**
   * Must stay declared above the static block, which logs through it during class initialization.
   */
  private static final Logger LOG = Logger.getLogger(NodeUtil.class.getName());

  /**
   * Each constant is a distinct bit, so flags combine with OR and are tested with AND.
   */
  public static interface Flag
  {
    public static final int HAS_EXPRESSION_STYLES = (1 << 0);
    public static final int HAS_EXPRESSION_FORMATS = (1 << 1);
    public static final int HAS_EXPRESSION_FILTER = (1 << 2);
    public static final int HAS_CARRYOVER = (1 << 3);
    public static final int HAS_LINK = (1 << 4);
    public static final int HAS_KEYWORD = (1 << 5);
    public static final int HAS_BOOKMARK = (1 << 6);
    public static final int HAS_HIDDEN = (1 << 7);

    public static final int FIXED_LEFT = (1 << 10);
    public static final int FIXED_RIGHT = (1 << 11);
    public static final int FIXED_BOTH = (1 << 12);
    public static final int FIXED_CENTER = (1 << 13);

    public static final int OPTION_VERTICAL_SHRINK = (1 << 14);
    public static final int OPTION_VERTICAL_GROW = (1 << 15);
    public static final int OPTION_HORIZONTAL_SHRINK = (1 << 16);
    public static final int OPTION_HORIZONTAL_GROW = (1 << 17);
  }

  private NodeUtil()
  {
    // Nothing to do
  }

  public static class Location
  {
    /**
     * Absolute X location
     */
    public double x;
    /**
     * Absolute Y location
     */
    public double y;

    public Location()
    {
    }

    public Location(double x, double y)
    {
      this.x = x;
      this.y = y;
    }

    @Override
    public String toString()
    {
      // Four decimals are shown, e.g. x=1.5 prints as 1.5000.
      return String.format("[x=%.4f, y=%.4f]", x, y);
    }
  }

  @Nonnull
  @Reviewed("CR-ABAVU-78")
  public static final FontRenderContext FONT_RENDER_CONTEXT;

  /**
   * Picks the anti-aliasing hint from the desktop properties when possible; any failure falls back
   * to anti-aliasing and fractional metrics both on.
   */
  static
  {
    boolean isT2K = false;
    // Catching Throwable also covers linkage errors, not only ClassNotFoundException; when the
    // class loads, the desktop hints are never read.
    try {
      isT2K = Class.forName("sun.font.T2KFontScaler") != null;
    } catch (Throwable ignore) {
      // No T2K font scaler
    }

    FontRenderContext fontRenderContext = null;
    if (!isT2K) {
      try {
        Object desktopHints = Toolkit.getDefaultToolkit().getDesktopProperty("awt.font.desktophints");

        // The desktop property can be null or not a Map, for example when headless; the fallback
        // below covers that.
        @Nullable
        Object aaHint = (desktopHints instanceof Map)
          ? ((Map<?, ?>)desktopHints).get(RenderingHints.KEY_TEXT_ANTIALIASING)
          : null;

        if (aaHint != null) {
          // A null transform means identity; fractional metrics are always on here.
          fontRenderContext = new FontRenderContext(null, aaHint, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        }
      } catch (Throwable t) {
        LOG.log(Level.SEVERE, "Init FONT_RENDER_CONTEXT failed", t);
      }
    }

    // Fallback
    FONT_RENDER_CONTEXT = (fontRenderContext != null) ? fontRenderContext : new FontRenderContext(null, true, true);

    LOG.info(() -> "Using FontRenderContext with AntiAliased='" + FONT_RENDER_CONTEXT.getAntiAliasingHint() + "', FractionalMetrics='"
      + FONT_RENDER_CONTEXT.getFractionalMetricsHint() + "'");
  }

  /**
   * PicaPoint
   */
  public static final double FONT_DPI = 72d;

  /**
   * PicaPoint -> MilliMeter factor (72 pica points per inch)
   */
  private static final double FONTMETRICS_TO_MM_FACTOR = 0.35277777777777775d;

  /**
   * Default insert position margin
   */
  public static final double DEFAULT_INSERT_MARGIN = 1d;

  /**
   * Children of one line sort by X; children of different lines sort by their lines' Y, so whole
   * lines stay together. All other nodes sort by Y, then X.
   */
  public static final Comparator<StubNode> NODE_LTR = (o1, o2) -> {
    StubNode parent1 = o1.getParent();
    if (parent1 instanceof StubLineNode) {
      StubNode parent2 = o2.getParent();
      // Mixing line children with other nodes is only checked by this assert, which is off unless
      // assertions are enabled.
      assert parent2 instanceof StubLineNode;

      if (Objects.equals(parent1, parent2)) {
        return DoubleMath.compare(o1.getX(), o2.getX());
      }
      else {
        return DoubleMath.compare(parent1.getY(), parent2.getY());
      }
    }
    int i = DoubleMath.compare(o1.getY(), o2.getY());
    return (i != 0) ? i : DoubleMath.compare(o1.getX(), o2.getX());
  };

  /**
   * Calculates the absolute parent location of the given node
   * @param node child node
   * @return absolute parent location
   */
  @Nonnull
  public static Location getAbsoluteLocation(@Nonnull StubNode node)
  {
    Location location = new Location();

    // The line's own X is skipped, and so is its parent's left padding; only the line's Y and the
    // parent's top padding are added before the walk continues from the parent.
    if (node instanceof StubLineNode) {
      // Line nodes only contribute their Y and the top padding of their parent
      location.y = node.getY();

      // Start with parent
      node = node.getParent();

      if (node instanceof PaddingAware) {
        location.y += ((PaddingAware)node).getPaddingTop();
      }
    }

    // Sums the offsets of the node and every ancestor, plus the padding of each ancestor. The
    // node's own padding is not included.
    while (node != null) {
      location.x += node.getX();
      location.y += node.getY();

      node = node.getParent();

      if (node instanceof PaddingAware) {
        PaddingAware paddingAware = (PaddingAware)node;

        location.x += paddingAware.getPaddingLeft();
        location.y += paddingAware.getPaddingTop();
      }
    }

    return location;
  }

  /**
   * Calculates the absolute location of the children of a node.
   * {@see #getAbsoluteLocation(StubNode)}
   * @param node child node
   * @return the location of the children of the given node.
   */
  @Nonnull
  public static Location getAbsoluteLocationForChildren(@Nonnull StubNode node)
  {
    Location location = getAbsoluteLocation(node);
    // Adds the node's own padding, which getAbsoluteLocation leaves out.
    addLocationForChildren(node, location);
    return location;
  }

  /**
   * Applies the padding of the node to the location.
   * @param node the receiving node
   * @param location location to modify
   */
  public static void addLocationForChildren(@Nonnull StubNode node, @Nonnull Location location)
  {
    if (node instanceof PaddingAware) {
      PaddingAware nodePadding = (PaddingAware)node;

      location.x += nodePadding.getPaddingLeft();
      location.y += nodePadding.getPaddingTop();
    }
  }

  /**
   * Removes children elements if there is the parent node of the child nodes in the same collection.
   * @param values remove entries from this collection
   * @param transform parent access function
   * @param <T> value
   * @param <C> Collection
   */
  public static <T, C extends Collection<T>> void removeChildrenContainingParent(@Nonnull C values,
                                                                                 @Nonnull Function<T, StubNode> transform)
  {
    // With zero or one entry there is nothing to drop.
    if (values.size() > 1) {
      // transform must not return null for any entry, or the parent walk below throws.
      Set<StubNode> nodes = values.stream().map(transform).collect(Collectors.toSet());

      Set<T> toBeRemoved = new HashSet<>();

      // Entries are collected first and removed afterwards, since removing while iterating would
      // throw ConcurrentModificationException.
      for (T entry : values) {
        StubNode node = transform.apply(entry);

        // Go trough the hierarchy
        while ((node = node.getParent()) != null) {
          // And check if the parent is also in the list -> remove the child
          if (nodes.contains(node)) {
            toBeRemoved.add(entry);
            break;
          }
        }
      }

      // Do the removal
      if (!toBeRemoved.isEmpty()) {
        values.removeAll(toBeRemoved);
      }
    }
  }

  /**
   * Removes children elements of permanent parents and child nodes if there is the parent of the
   * child nodes in the same collection.
   * @param values remove entries from this collection
   * @param transform parent access function
   * @param <T> value
   * @param <C> Collection
   */
  public static <T, C extends Collection<T>> void removePermanentChildrenAndContainingParent(@Nonnull C values,
                                                                                             @Nonnull Function<T, StubNode> transform)
  {
    if (!values.isEmpty()) {
      // Children of permanent nodes go first; the remaining entries are then reduced to the
      // topmost ones.
      values.removeIf(t -> isPermanentChildrenNode(transform.apply(t)));
      removeChildrenContainingParent(values, transform);
    }
  }

  /**
   * @param node stub node
   * @return {@code true} if the given node has a permanent parent container
   */
  public static boolean isPermanentChildrenNode(@Nullable StubNode node)
  {
    return (node != null) && isPermanentNode(node.getParent());
  }

  /**
   * @param node stub node
   * @return {@code true} if the given node is a permanent container
   */
  public static boolean isPermanentNode(@Nullable StubNode node)
  {
    // Only chart nodes count as permanent; null gives false.
    if (node instanceof StubChartNode) {
      return true;
    }
    return false;
  }

  /**
   * Searches for a container node with the given instance of {@link StubContainerNode}, {@link
   * StubSectionContainerNode}, {@link StubChartNode} and returns the container node or {@code null}
   * @param node any node
   * @return {@code null} or the containing node
   */
  @Nullable
  public static <T> T containerInstanceOf(@Nullable T node,
                                          @Nonnull Function<T, StubNode> transform,
                                          @Nonnull Function<T, T> parent)
  {
    // Starts with the given node itself, so a container passed in is returned unchanged.
    while (node != null) {
      StubNode stubNode = transform.apply(node);
      if ((stubNode instanceof StubSectionContainerNode)
        || (stubNode instanceof StubContainerNode)
        || (stubNode instanceof StubChartNode)) {
        return node;
      }
      node = parent.apply(node);
    }
    return null;
  }

  /**
   * Calculates the lineNumber of a {@link StubNode}.
   * Processes all given nodes from left to right top to bottom, incrementing the line number if necessary.
   *
   * @param dataNodes list of nodes
   * @param <T> node type
   */
  public static <T> void calculateNodeLineNumbers(@Nonnull Collection<T> dataNodes,
                                                  @Nonnull Function<T, StubNode> nodeFunction,
                                                  @Nonnull BiConsumer<T, Integer> lineNumberFunction)
  {
    // Sorts a copy, so the caller's collection keeps its order.
    List<T> sorted = new ArrayList<>(dataNodes);
    sorted.sort(Comparator.comparing(nodeFunction, NODE_LTR));

    // Starting below any real bottom makes the first node open line 0.
    double lineBottomY = -1.0d;

    // Start at zero
    int lineNumber = -1;

    for (T dn : sorted) {
      StubNode node = nodeFunction.apply(dn);

      // A node lying entirely inside the current line leaves both the number and the bottom
      // unchanged.
      if (DoubleMath.test(node.getMaxY(), DoubleMath.GT, lineBottomY)) {
        // Only a node starting at or below the current bottom opens a new line; an overlapping
        // node stretches the current line. Example: y=0,h=5 gives line 0 with bottom 5; y=3,h=4
        // stays on line 0 with bottom 7; y=7,h=2 gives line 1.
        if (DoubleMath.test(node.getY(), DoubleMath.GE, lineBottomY)) {
          lineNumber++;
        }

        lineBottomY = node.getMaxY();
      }

      lineNumberFunction.accept(dn, lineNumber);
    }
  }

  /**
   * Calculates the maximum X "to the right" of a {@link StubSectionContainerNode}
   * and returns its size
   *
   * @param sectionNode StubSectionContainerNode
   * @return the maximum extent of the node to the right
   */
  public static double sectionContainerMaxX(@Nonnull StubSectionContainerNode sectionNode)
  {
    // Starting at zero means an empty section returns 0 and negative extents are ignored.
    double x = 0d;

    for (StubNode node : sectionNode.getNodes()) {

      // Line children are measured by their own maxX; the line's X is not added.
      if (node instanceof StubLineNode) {
        for (StubNode lineChild : ((StubLineNode)node).getNodes()) {
          double maxX = lineChild.getMaxX();
          if (maxX > x) {
            x = maxX;
          }
        }
      }
      else {
        double maxX = node.getMaxX();
        if (maxX > x) {
          x = maxX;
        }
      }
    }

    return x;
  }

  public static double fontMetricsToMM(double metrics)
  {
    // 25.4 mm per inch divided by 72 points per inch, e.g. 10 points gives about 3.528 mm.
    return metrics * FONTMETRICS_TO_MM_FACTOR;
  }

  /**
   * Flags can only be added, never cleared.
   */
  public static final class BitBuilder implements IntSupplier
  {
    private int value;

    private BitBuilder(int value)
    {
      this.value = value;
    }

    @Nonnull
    public BitBuilder set(int flag)
    {
      value |= flag;
      return this;
    }

    @Nonnull
    public BitBuilder setIf(int flag, @Nonnull BooleanSupplier condition)
    {
      // The condition is evaluated only at this point, once per call.
      if (condition.getAsBoolean()) {
        value |= flag;
      }
      return this;
    }

    @Override
    public int getAsInt()
    {
      return value;
    }
  }

  /**
   * <pre>
   *     int flags = NodeUtil.newBitBuilder()
   *                         .set(Flag.HAS_CARRYOVER)
   *                         .setIf(Flag.HAS_LINK, () -> "foo".equals("foo"))
   *                         .getAsInt();
   * </pre>
   * @return new bit builder helper, to create status-flag-bitmasks.
   */
  @Nonnull
  public static BitBuilder newBitBuilder()
  {
    return new BitBuilder(0);
  }
}
