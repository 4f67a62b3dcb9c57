// Stand-in for the hyperbolic graph library the project imports under ch.abacus.ulc.client.hip.hypergraph, written from the project's callers.
package ch.abacus.ulc.client.hip.hypergraph.hyperbolic;

import ch.abacus.ulc.client.hip.hypergraph.graphApi.io.CSSColourParser;
import ch.abacus.ulc.client.hip.hypergraph.visualnet.GraphPanel;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Path2D;

/**
 * Draws the geodesic between two model points (an arc of the disk, drawn as a polyline), in the
 * line colour of the panel's properties and with an optional dash pattern.
 */
public class LineRenderer implements Renderer {
    private static final int SEGMENTS = 16;

    protected GraphPanel panel;
    protected final Point[] points = new Point[SEGMENTS + 1];
    private float[] dash;

    public void configure(GraphPanel panel, ModelPoint from, ModelPoint to) {
        this.panel = panel;
        Isometry view = panel.getModel().getViewMatrix();
        ModelPoint a = view.apply(from);
        ModelPoint b = view.apply(to);
        Isometry toA = Isometry.toOrigin(a);
        Isometry back = toA.inverse();
        ModelPoint w = toA.apply(b);
        double r = w.abs();
        double length = 2 * atanh(r);
        double angle = w.angle();
        Projector projector = ModelPanelUI.projector(panel);
        for (int i = 0; i <= SEGMENTS; i++) {
            ModelPoint s = ModelPoint.polar(length * i / SEGMENTS, angle);
            points[i] = projector.project(back.apply(s), panel);
        }
    }

    /** A dash pattern (pixel lengths), or null for a solid line. */
    public void setDash(float[] dash) {
        this.dash = dash;
    }

    @Override
    public void render(Graphics2D g) {
        if (panel == null) {
            return;
        }
        Path2D.Float path = new Path2D.Float();
        path.moveTo(points[0].x, points[0].y);
        for (int i = 1; i < points.length; i++) {
            path.lineTo(points[i].x, points[i].y);
        }
        Color color = CSSColourParser.stringToColor(panel.getPropertyManager().getString("hypergraph.hyperbolic.line.color"));
        g.setColor(color != null ? color : Color.gray);
        g.setStroke(dash == null || dash.length == 0 ? new BasicStroke(1f)
                : new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, dash, 0f));
        g.draw(path);
    }

    static double atanh(double r) {
        return 0.5 * Math.log((1 + r) / (1 - r));
    }
}
