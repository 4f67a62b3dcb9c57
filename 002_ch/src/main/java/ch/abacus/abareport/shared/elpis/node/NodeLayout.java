package ch.abacus.abareport.shared.elpis.node;

import ch.abacus.abareport.shared.elpis.DoubleMath;

import java.util.Collection;

import javax.annotation.Nonnull;

/**
 * Static methods to compute the layout of nodes.
 * 
 */
public class NodeLayout {

  private NodeLayout() {}

  static void updateBounds(@Nonnull final StubLineNode lineNode) {
    final Collection<? extends StubNode> nodes = lineNode.getNodes();
    if (nodes.isEmpty()) {
      // An empty line uses its minimum height if it is positive, otherwise DEFAULT_FONT_HEIGHT. It
      // has no baseline.
      lineNode.setHeight(DoubleMath.test(lineNode.getMinHeight(), DoubleMath.GT, 0.0) ? lineNode.getMinHeight() : FontDefinition.DEFAULT_FONT_HEIGHT);
      lineNode.setBaseline(BaselineAware.DEFAULT_EMPTY_BASELINE);
      return;
    }

    for (final StubNode node : nodes) {
      // Children are updated first, because their heights and baselines feed the line's baseline
      // and height below.
      node.updateBounds();
    }

    // Starting at -1 keeps the line without a baseline when no child is BaselineAware.
    double baseline = BaselineAware.DEFAULT_EMPTY_BASELINE;
    for (final StubNode node : nodes) {
      // checkstyle -- warning: type may not be used in an instanceof
      if (node instanceof BaselineAware) {
        baseline = Math.max(baseline, ((BaselineAware)node).getBaseline());
      }
    }
    lineNode.setBaseline(baseline);

    double height = lineNode.getMinHeight();
    for (final StubNode node : nodes) {
      double preferredHeight;

      if (lineNode.getBaseline() > 0
          // checkstyle -- warning: type may not be used in an instanceof
          && node instanceof BaselineAware
          // checkstyle -- warning: type may not be used in an instanceof
          && node instanceof AlignmentYAware
          && ((AlignmentYAware)node).getAlignmentY() == Alignment.Y.BASELINE
      ) {
        // A baseline-aligned node extends below the line baseline by its height minus its own
        // baseline. For example, line baseline 8 and node height 10 with baseline 6 gives 10 - 6 +
        // 8 = 12.
        preferredHeight = node.getHeight() - ((BaselineAware)node).getBaseline() + lineNode.getBaseline();
      } else {
        preferredHeight = node.getHeight();
      }

      if (preferredHeight > height) {
        height = preferredHeight;
      }
    }
    lineNode.setHeight(height);

    // If all heights were zero or negative, the line falls back to the same defaults as an empty
    // line.
    if (DoubleMath.test(lineNode.getHeight(), DoubleMath.LE, 0.0)) {
      lineNode.setHeight(DoubleMath.test(lineNode.getMinHeight(), DoubleMath.GT, 0.0) ? lineNode.getMinHeight() : FontDefinition.DEFAULT_FONT_HEIGHT);
      lineNode.setBaseline(BaselineAware.DEFAULT_EMPTY_BASELINE);
    }

    for (final StubNode node : nodes) {
      // Y is set only after the height is final, because CENTER and BOTTOM depend on it.
      node.setY(getAlignedY(lineNode, node));
    }
  }

  /**
   * Berechnet das {@link StubNode#setY(double)} für ein bestimmtes StubNode.
   *
   * @param lineNode
   *          der LineNode des Nodes.
   * @param node
   *          der Node dessen Y-Alignment berechnet werden soll.
   * @return das StubNode.setY
   */
  public static double getAlignedY(@Nonnull final StubLineNode lineNode, @Nonnull final StubNode node) {
    // checkstyle -- warning: type may not be used in an instanceof
    if (node instanceof AlignmentYAware) {
      Alignment.Y alignmentY = ((AlignmentYAware)node).getAlignmentY();
      // Nodes that cannot report a baseline are placed as BOTTOM instead.
      if (alignmentY == Alignment.Y.BASELINE && !((AlignmentYAware)node).supportsBaseline()) {
        alignmentY = Alignment.Y.BOTTOM;
      }
      switch (alignmentY) {
        case TOP:
          return 0;
        case CENTER:
          return (lineNode.getHeight() - node.getHeight()) / 2;
        case BASELINE:
          // checkstyle -- warning: type may not be used in an instanceof
          if (node instanceof BaselineAware) {
            if (DoubleMath.test(lineNode.getBaseline(), DoubleMath.LT, 0.0)) {
              return 0;
            }
            // Aligns the baselines. For example, line baseline 8 and node baseline 6 give y = 2.
            return lineNode.getBaseline() - ((BaselineAware)node).getBaseline();
          }
          assert false;
          return 0;
        case BOTTOM:
          return lineNode.getHeight() - node.getHeight();
        default:
          assert false;
          break;
      }
    }
    // Nodes without a Y alignment sit at the top of the line.
    return 0;
  }

  static void updateBounds(@Nonnull final StubContainerNode containerNode) {
    updateBounds(containerNode, containerNode.getNodes());
  }

  static void updateBounds(@Nonnull final StubSectionContainerNode sectionContainerNode) {
    updateBounds(sectionContainerNode, sectionContainerNode.getNodes());
  }

  private static void updateBounds(@Nonnull final StubNode containerNode, @Nonnull final Collection<? extends StubNode> nodes) {
    for (final StubNode node : nodes) {
      node.updateBounds();
    }

    // with StubLineNodes: implicit layouting
    boolean hasLines = false;
    double offsetY = 0;
    double height = 0;
    if (!nodes.isEmpty()) {
      // checkstyle -- warning: type may not be used in an instanceof
      for (final StubNode node : nodes) {
        if (node instanceof StubLineNode) {
          hasLines = true;
          // Lines are stacked in collection order. For example, lines of height 5 and 7 get y = 0
          // and y = 5, for a total of 12.
          node.setY(offsetY);
          offsetY += node.getHeight();
        } else {
          // Other nodes keep their own Y and only stretch the height up to their bottom edge.
          final double maxY = node.getMaxY();
          if (maxY > height) {
            height = maxY;
          }
        }
      }
    }
    height = Math.max(height, offsetY);
    // checkstyle -- warning: type may not be used in an instanceof
    if (containerNode instanceof PaddingAware) {
      final PaddingAware paddingAware = (PaddingAware)containerNode;
      // Padding is added once, on top of the content height. For example, 12 plus top 1 and bottom
      // 1 gives 14.
      height += paddingAware.getPaddingTop();
      height += paddingAware.getPaddingBottom();
    }
    if (!hasLines) {
      // Without lines the container never shrinks below its current height. With lines, the height
      // follows the content exactly.
      height = Math.max(height, containerNode.getHeight());
    }
    containerNode.setHeight(height);
  }
}
