// Stand-in for the hyperbolic graph library the project imports under ch.abacus.ulc.client.hip.hypergraph, written from the project's callers.
package ch.abacus.ulc.client.hip.hypergraph.hyperbolic;

import java.awt.Insets;
import java.awt.Point;

import javax.swing.JComponent;

/**
 * Puts the disk on a component: its centre in the component's centre, its rim a few pixels inside
 * the component's shorter side.
 */
public class Projector {
    private static final int MARGIN = 6;

    public Point project(ModelPoint viewPoint, JComponent c) {
        double r = radius(c);
        return new Point((int) Math.round(centerX(c) + viewPoint.x * r), (int) Math.round(centerY(c) - viewPoint.y * r));
    }

    public ModelPoint unProject(Point p, JComponent c) {
        double r = radius(c);
        return new ModelPoint((p.x - centerX(c)) / r, (centerY(c) - p.y) / r).inside();
    }

    /** Pixels of the disk's radius. */
    public double radius(JComponent c) {
        Insets in = c.getInsets();
        int w = c.getWidth() - in.left - in.right;
        int h = c.getHeight() - in.top - in.bottom;
        return Math.max(1, Math.min(w, h) / 2.0 - MARGIN);
    }

    private static double centerX(JComponent c) {
        Insets in = c.getInsets();
        return in.left + (c.getWidth() - in.left - in.right) / 2.0;
    }

    private static double centerY(JComponent c) {
        Insets in = c.getInsets();
        return in.top + (c.getHeight() - in.top - in.bottom) / 2.0;
    }
}
