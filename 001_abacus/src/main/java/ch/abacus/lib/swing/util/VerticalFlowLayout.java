package ch.abacus.lib.swing.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.io.Serializable;

/**
 * Lays the visible components out from top to bottom, one under the other, each at its preferred
 * height and the full width of the container, with a gap of 5 pixels around and between them. Height
 * the components do not need stays free below the last one.
 */
public class VerticalFlowLayout implements LayoutManager, Serializable {

    private static final int GAP = 5;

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

    private static Dimension layoutSize(Container parent, boolean preferred) {
        synchronized (parent.getTreeLock()) {
            int width = 0;
            int height = GAP;
            for (Component c : parent.getComponents()) {
                if (c.isVisible()) {
                    final Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
                    width = Math.max(width, d.width);
                    height += d.height + GAP;
                }
            }
            final Insets insets = parent.getInsets();
            return new Dimension(width + 2 * GAP + insets.left + insets.right, height + insets.top + insets.bottom);
        }
    }

    @Override
    public void layoutContainer(Container parent) {
        synchronized (parent.getTreeLock()) {
            final Insets insets = parent.getInsets();
            final int width = Math.max(0, parent.getWidth() - insets.left - insets.right - 2 * GAP);
            int y = insets.top + GAP;
            for (Component c : parent.getComponents()) {
                if (c.isVisible()) {
                    final int height = c.getPreferredSize().height;
                    c.setBounds(insets.left + GAP, y, width, height);
                    y += height + GAP;
                }
            }
        }
    }
}
