// Stand-in for the hyperbolic graph library the project imports under ch.abacus.ulc.client.hip.hypergraph, written from the project's callers.
package ch.abacus.ulc.client.hip.hypergraph.visualnet;

import ch.abacus.ulc.client.hip.hypergraph.graphApi.Element;
import ch.abacus.ulc.client.hip.hypergraph.graphApi.Graph;
import ch.abacus.ulc.client.hip.hypergraph.graphApi.Node;
import ch.abacus.ulc.client.hip.hypergraph.hyperbolic.LineRenderer;
import ch.abacus.ulc.client.hip.hypergraph.hyperbolic.Model;
import ch.abacus.ulc.client.hip.hypergraph.hyperbolic.ModelPanelUI;
import ch.abacus.ulc.client.hip.hypergraph.hyperbolic.ModelPoint;
import ch.abacus.ulc.client.hip.hypergraph.hyperbolic.Projector;
import ch.abacus.ulc.client.hip.hypergraph.hyperbolic.PropertyManager;
import ch.abacus.ulc.client.hip.hypergraph.hyperbolic.TextRenderer;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

/**
 * A component that shows a graph in the hyperbolic plane, painted by its ModelPanelUI after the
 * positions of its layout. The subclass gives the model, the settings, the projector and the
 * renderers. Keeps the selection, the element under the mouse and where each node was drawn.
 */
public abstract class GraphPanel extends JComponent {
    private final Graph graph;
    private final GraphSelectionModel selectionModel = new GraphSelectionModel();
    private final NodeRenderer nodeRenderer = new NodeRenderer();
    private final Map<Node, Rectangle> nodeBounds = new LinkedHashMap<>();
    private TreeLayout layout;
    private Element hoverElement;

    protected GraphPanel(Graph graph) {
        this.graph = graph;
        selectionModel.addSelectionEventListener(e -> repaint());
    }

    public abstract Model getModel();

    public abstract PropertyManager getPropertyManager();

    public abstract Projector getProjector();

    public abstract LineRenderer getNormalLineRenderer();

    public abstract LineRenderer getArrowLineRenderer();

    public abstract TextRenderer getTextRenderer();

    public Graph getGraph() {
        return graph;
    }

    public GraphSelectionModel getSelectionModel() {
        return selectionModel;
    }

    public NodeRenderer getNodeRenderer() {
        return nodeRenderer;
    }

    public TreeLayout getGraphLayout() {
        return layout;
    }

    public void setGraphLayout(TreeLayout layout) {
        this.layout = layout;
        repaint();
    }

    /** @return the node drawn at the point (the topmost), or null */
    public Element getElement(Point p) {
        List<Node> nodes = new ArrayList<>(nodeBounds.keySet());
        for (int i = nodes.size() - 1; i >= 0; i--) {
            if (nodeBounds.get(nodes.get(i)).contains(p)) {
                return nodes.get(i);
            }
        }
        return null;
    }

    public Element getHoverElement() {
        return hoverElement;
    }

    public void setHoverElement(Element element, boolean repaint) {
        if (element != hoverElement) {
            hoverElement = element;
            if (repaint) {
                repaint();
            }
        }
    }

    /** Moves the view so that the node comes to the centre. */
    public void centerNode(Node node) {
        ModelPoint position = layout == null ? null : layout.getGraphLayoutModel().getNodePosition(node);
        if (position != null && getUI() instanceof ModelPanelUI) {
            ModelPanelUI ui = (ModelPanelUI) getUI();
            ui.center(ui.project(position, this), this);
        }
    }

    /** This view draws no logo, so no point is on it. */
    public boolean isOnLogo(Point p) {
        return false;
    }

    public void logoClicked(MouseEvent e) {
    }

    public void clearNodeBounds() {
        nodeBounds.clear();
    }

    public void setNodeBounds(Node node, Rectangle bounds) {
        nodeBounds.put(node, bounds);
    }
}
