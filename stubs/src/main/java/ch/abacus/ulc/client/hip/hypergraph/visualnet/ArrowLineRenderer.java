// Stand-in for the hyperbolic graph library the project imports under ch.abacus.ulc.client.hip.hypergraph, written from the project's callers.
package ch.abacus.ulc.client.hip.hypergraph.visualnet;

import ch.abacus.ulc.client.hip.hypergraph.hyperbolic.LineRenderer;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;

/**
 * A line with an arrow head half way, pointing from the first point to the second.
 */
public class ArrowLineRenderer extends LineRenderer {
    private static final int HEAD = 7;

    @Override
    public void render(Graphics2D g) {
        super.render(g);
        if (panel == null) {
            return;
        }
        int mid = points.length / 2;
        Point a = points[mid - 1];
        Point b = points[mid];
        double length = a.distance(points[0]) + a.distance(points[points.length - 1]);
        if (length < 3 * HEAD || a.equals(b)) {
            return;
        }
        double angle = Math.atan2(b.y - a.y, b.x - a.x);
        Polygon head = new Polygon();
        head.addPoint(b.x, b.y);
        head.addPoint((int) Math.round(b.x - HEAD * Math.cos(angle - 0.4)), (int) Math.round(b.y - HEAD * Math.sin(angle - 0.4)));
        head.addPoint((int) Math.round(b.x - HEAD * Math.cos(angle + 0.4)), (int) Math.round(b.y - HEAD * Math.sin(angle + 0.4)));
        g.fillPolygon(head);
    }
}
