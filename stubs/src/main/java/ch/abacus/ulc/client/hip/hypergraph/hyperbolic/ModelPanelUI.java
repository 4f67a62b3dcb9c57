// Stand-in for the hyperbolic graph library the project imports under ch.abacus.ulc.client.hip.hypergraph, written from the project's callers.
package ch.abacus.ulc.client.hip.hypergraph.hyperbolic;

import ch.abacus.ulc.client.hip.hypergraph.graphApi.Edge;
import ch.abacus.ulc.client.hip.hypergraph.graphApi.Graph;
import ch.abacus.ulc.client.hip.hypergraph.graphApi.Node;
import ch.abacus.ulc.client.hip.hypergraph.visualnet.GraphLayoutModel;
import ch.abacus.ulc.client.hip.hypergraph.visualnet.GraphPanel;
import ch.abacus.ulc.client.hip.hypergraph.visualnet.NodeRenderer;
import ch.abacus.ulc.client.hip.hypergraph.visualnet.TreeLayout;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.Timer;
import javax.swing.plaf.ComponentUI;

/**
 * The look of a graph panel (UI class id "ModelPanelUI"): paints the disk, the edges as geodesics
 * and the nodes, maps between model points and pixels through the view of the panel's model, and
 * moves the view (dragging, centring; centring is animated while animation is on). In draft mode
 * (while dragging) it paints without smoothing.
 */
public class ModelPanelUI extends ComponentUI {
    private static final int CENTER_STEPS = 12;

    private boolean animation = true;
    private boolean draft;
    private Timer centering;

    public static ComponentUI createUI(JComponent c) {
        return new ModelPanelUI();
    }

    static ModelPanelUI ui(GraphPanel panel) {
        return (ModelPanelUI) panel.getUI();
    }

    static Projector projector(GraphPanel panel) {
        Projector p = panel.getProjector();
        return p != null ? p : new Projector();
    }

    @Override
    public void paint(Graphics g, JComponent c) {
        GraphPanel panel = (GraphPanel) c;
        if (panel.getModel() == null) {
            return;
        }
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            if (!draft) {
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            }
            Projector projector = projector(panel);
            Point center = projector.project(new ModelPoint(0, 0), panel);
            int r = (int) Math.round(projector.radius(panel));
            g2.setColor(new Color(235, 235, 235));
            g2.drawOval(center.x - r, center.y - r, 2 * r, 2 * r);

            TreeLayout layout = panel.getGraphLayout();
            if (layout == null) {
                return;
            }
            GraphLayoutModel positions = layout.getGraphLayoutModel();
            Graph graph = panel.getGraph();
            Object dash = graph.getAttributeManager().getAttribute("edge.stroke", null, graph);
            LineRenderer lines = panel.getArrowLineRenderer();
            if (lines == null) {
                lines = panel.getNormalLineRenderer();
            }
            if (lines != null) {
                for (Edge edge : graph.getEdges()) {
                    ModelPoint from = positions.getNodePosition(edge.getSource());
                    ModelPoint to = positions.getNodePosition(edge.getTarget());
                    if (from != null && to != null) {
                        Object edgeDash = graph.getAttributeManager().getAttribute("edge.stroke", edge, graph);
                        lines.setDash(edgeDash instanceof float[] ? (float[]) edgeDash : dash instanceof float[] ? (float[]) dash : null);
                        lines.configure(panel, from, to);
                        paintRenderer(g2, panel, lines);
                    }
                }
            }
            // nodes near the rim first, so that those near the centre lie on top
            final Isometry view = panel.getModel().getViewMatrix();
            List<Node> nodes = new ArrayList<>(graph.getNodes());
            nodes.removeIf(n -> positions.getNodePosition(n) == null);
            nodes.sort((a, b) -> Double.compare(view.apply(positions.getNodePosition(b)).abs(), view.apply(positions.getNodePosition(a)).abs()));
            NodeRenderer nodeRenderer = panel.getNodeRenderer();
            panel.clearNodeBounds();
            for (Node node : nodes) {
                nodeRenderer.configure(panel, positions.getNodePosition(node), node);
                paintRenderer(g2, panel, nodeRenderer);
                panel.setNodeBounds(node, nodeRenderer.getBounds());
            }
        } finally {
            g2.dispose();
        }
    }

    public void paintRenderer(Graphics g, JComponent c, Renderer r) {
        r.render((Graphics2D) g);
    }

    public void paintLine(Graphics g, JComponent c, ModelPoint from, ModelPoint to) {
        LineRenderer lr = ((GraphPanel) c).getNormalLineRenderer();
        if (lr != null) {
            lr.configure((GraphPanel) c, from, to);
            paintRenderer(g, c, lr);
        }
    }

    public void paintText(Graphics g, JComponent c, ModelPoint at, String text) {
        TextRenderer tr = ((GraphPanel) c).getTextRenderer();
        if (tr != null) {
            tr.configure((GraphPanel) c, at, text);
            paintRenderer(g, c, tr);
        }
    }

    /** How much a length at the model point is shrunk on the screen: 1 at the centre, 0 at the rim. */
    public Point2D getScale(ModelPoint mp, JComponent c) {
        ModelPoint z = ((GraphPanel) c).getModel().getViewMatrix().apply(mp);
        double s = 1 - z.x * z.x - z.y * z.y;
        return new Point2D.Double(s, s);
    }

    public Point project(ModelPoint mp, JComponent c) {
        GraphPanel panel = (GraphPanel) c;
        return projector(panel).project(panel.getModel().getViewMatrix().apply(mp), panel);
    }

    public ModelPoint unProject(Point p, JComponent c) {
        GraphPanel panel = (GraphPanel) c;
        return panel.getModel().getInversViewMatrix().apply(projector(panel).unProject(p, panel));
    }

    /** Moves the view so that what is shown at p comes to the centre. */
    public void center(Point p, JComponent c) {
        final GraphPanel panel = (GraphPanel) c;
        final ModelPoint w = projector(panel).unProject(p, panel);
        final Isometry start = panel.getModel().getViewMatrix();
        if (centering != null) {
            centering.stop();
        }
        if (!animation) {
            panel.getModel().setViewMatrix(start.then(Isometry.toOrigin(w)));
            return;
        }
        final double length = 2 * LineRenderer.atanh(w.abs());
        final int[] step = { 0 };
        centering = new Timer(25, null);
        centering.addActionListener(e -> {
            step[0]++;
            ModelPoint wk = ModelPoint.polar(length * step[0] / CENTER_STEPS, w.angle());
            panel.getModel().setViewMatrix(start.then(Isometry.toOrigin(wk)));
            if (step[0] >= CENTER_STEPS) {
                centering.stop();
            }
        });
        centering.start();
    }

    /** Moves the view so that the model point from is shown under the pixel to. */
    public void move(ModelPoint from, Point to, JComponent c) {
        GraphPanel panel = (GraphPanel) c;
        Isometry view = panel.getModel().getViewMatrix();
        ModelPoint target = projector(panel).unProject(to, panel);
        panel.getModel().setViewMatrix(view.then(Isometry.moving(view.apply(from), target)));
    }

    public void setAnimation(boolean animation) {
        this.animation = animation;
        if (!animation && centering != null) {
            centering.stop();
        }
    }

    public void setDraft(boolean draft) {
        this.draft = draft;
    }
}
