/*
 * Computes sizes and positions for a one-column Swing layout. Both size queries add up the heights
 * of the visible children and take the widest width. layoutContainer places the children at their
 * preferred heights and gives any spare height to one fill child, or else shifts the column by
 * alignment. The setters only change fields, so a change shows at the next layout of the
 * container.
 */
package ch.abacus.ulc.shared;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.io.Serializable;

/**
 * Lays the visible children out in one column, from top to bottom (bottom to top when reversed),
 * each at its preferred height with vgap between them and above and below the column. With hfill a
 * child takes the full width inside hgap on both sides, else it keeps its preferred width and is
 * placed by the horizontal alignment. With vfill the fill component (the last child unless one is
 * set) takes the height that is left; otherwise the column is placed by the vertical alignment.
 */
public class VerticalFlowLayout implements LayoutManager, Serializable {

  private static final long serialVersionUID = 1L;

  private HAlignment hAlignment;
  private VAlignment vAlignment;
  private int hgap;
  private int vgap;
  private boolean hfill;
  private boolean vfill;
  /** Index of the child that takes the height left with vfill; -1: the last visible child. */
  private int fillComponent = -1;
  private boolean reverse;

  public VerticalFlowLayout() {
    this(HAlignment.Left, VAlignment.Top);
  }

  public VerticalFlowLayout(HAlignment hAlignment, VAlignment vAlignment) {
    // By default the gaps are 5 pixels, children are stretched to the width, and there is no
    // vertical fill.
    this(hAlignment, vAlignment, 5, 5, true, false);
  }

  public VerticalFlowLayout(HAlignment hAlignment, VAlignment vAlignment, int hgap, int vgap, boolean hfill, boolean vfill) {
    this.hAlignment = hAlignment;
    this.vAlignment = vAlignment;
    this.hgap = hgap;
    this.vgap = vgap;
    this.hfill = hfill;
    this.vfill = vfill;
  }

  public void setHAlignment(HAlignment hAlignment) {
    this.hAlignment = hAlignment;
  }

  public void setVAlignment(VAlignment vAlignment) {
    this.vAlignment = vAlignment;
  }

  public void setHgap(int hgap) {
    this.hgap = hgap;
  }

  public void setVgap(int vgap) {
    this.vgap = vgap;
  }

  public void setHfill(boolean hfill) {
    this.hfill = hfill;
  }

  public boolean isHfill() {
    return hfill;
  }

  public void setVfill(boolean vfill) {
    this.vfill = vfill;
  }

  public void setFillComponent(int fillComponent) {
    this.fillComponent = fillComponent;
  }

  public void setReverse(boolean reverse) {
    this.reverse = reverse;
  }

  @Override
  public void addLayoutComponent(String name, Component comp) {
  }

  @Override
  public void removeLayoutComponent(Component comp) {
  }

  @Override
  public Dimension preferredLayoutSize(Container parent) {
    return layoutSize(parent, true);
  }

  @Override
  public Dimension minimumLayoutSize(Container parent) {
    return layoutSize(parent, false);
  }

  private Dimension layoutSize(Container parent, boolean preferred) {
    // Holding the AWT tree lock keeps the child list stable during the walk.
    synchronized (parent.getTreeLock()) {
      int width = 0;
      int height = 0;
      int count = 0;
      for (Component c : parent.getComponents()) {
        if (c.isVisible()) {
          Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
          width = Math.max(width, d.width);
          height += d.height;
          count++;
        }
      }
      Insets insets = parent.getInsets();
      // Horizontally there is one gap on each side; vertically there are count + 1 gaps, above,
      // between and below the children. For example, two children 20 and 30 high with vgap 5 give
      // 50 + 15 = 65, plus insets.
      return new Dimension(width + 2 * hgap + insets.left + insets.right,
          height + (count + 1) * vgap + insets.top + insets.bottom);
    }
  }

  @Override
  public void layoutContainer(Container parent) {
    synchronized (parent.getTreeLock()) {
      Insets insets = parent.getInsets();
      // The width inside the insets and both side gaps, never negative.
      int width = Math.max(0, parent.getWidth() - insets.left - insets.right - 2 * hgap);
      int available = parent.getHeight() - insets.top - insets.bottom;
      Component[] children = parent.getComponents();
      Component fill = null;
      // The count starts with the gap above the first child, and each visible child adds its
      // height and the gap below it.
      int used = vgap;
      for (int i = 0; i < children.length; i++) {
        if (children[i].isVisible()) {
          used += children[i].getPreferredSize().height + vgap;
          // With fillComponent -1, the last visible child wins, since each visible child
          // overwrites fill. An index counts all children, visible or not, and a hidden child at
          // that index gives no fill.
          if (vfill && (fillComponent < 0 || fillComponent == i)) {
            fill = children[i];
          }
        }
      }
      // The spare height is 0 when the children overflow; for example, 200 available and 140 used
      // leave 60.
      int extra = Math.max(0, available - used);
      int y = insets.top + vgap;
      // Alignment applies only when there is no fill child; with one, the spare height goes into
      // that child instead.
      if (fill == null) {
        if (vAlignment == VAlignment.Middle) {
          y += extra / 2;
        } else if (vAlignment == VAlignment.Bottom) {
          y += extra;
        }
      }
      for (int n = 0; n < children.length; n++) {
        // Reverse only changes the order of placement; the fill child is still chosen by its
        // index.
        Component c = children[reverse ? children.length - 1 - n : n];
        if (!c.isVisible()) {
          continue;
        }
        Dimension d = c.getPreferredSize();
        // Without hfill, a child wider than the column is cut to the column's width.
        int w = hfill ? width : Math.min(width, d.width);
        int x = insets.left + hgap;
        if (!hfill) {
          if (hAlignment == HAlignment.Center) {
            // For example, a column 100 wide with a centred child 40 wide gives an x offset of 30.
            x += (width - w) / 2;
          } else if (hAlignment == HAlignment.Right) {
            x += width - w;
          }
        }
        // The fill child grows by all the spare height, for example 60 pixels in the example
        // above.
        int h = c == fill ? d.height + extra : d.height;
        c.setBounds(x, y, w, h);
        y += h + vgap;
      }
    }
  }
}
