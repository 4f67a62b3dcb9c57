/*
 * Asks the panel on every size query whether it is only a line. If it is, the size is the insets
 * plus three pixels of height and no width from children. Otherwise it is FlowLayout's usual size
 * with no gaps.
 */
package ch.abacus.ulc.client;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

/**
 * Lays the children of a panel extender out in a row from the left; the line the panel draws
 * follows them. A panel that is only a line has no children's size: it is one line high.
 */
class PanelExtenderFlowLayout extends FlowLayout {
  private static final long serialVersionUID = 1L;
  private static final int LINE_HEIGHT = 3;

  private final UIAbaPanelExtenderPanel mPanel;

  PanelExtenderFlowLayout(UIAbaPanelExtenderPanel panel) {
    super(FlowLayout.LEFT, 0, 0);
    mPanel = panel;
  }

  @Override
  public Dimension preferredLayoutSize(Container target) {
    if (mPanel.isOnlyLine()) {
      Insets insets = target.getInsets();
      return new Dimension(insets.left + insets.right, insets.top + insets.bottom + LINE_HEIGHT);
    }
    return super.preferredLayoutSize(target);
  }

  @Override
  public Dimension minimumLayoutSize(Container target) {
    if (mPanel.isOnlyLine()) {
      // The minimum equals the preferred size for a line-only panel, so such a panel never takes
      // its minimum size from its children.
      return preferredLayoutSize(target);
    }
    return super.minimumLayoutSize(target);
  }
}
