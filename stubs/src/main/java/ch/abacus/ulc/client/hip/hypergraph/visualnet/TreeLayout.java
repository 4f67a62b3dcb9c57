// Stand-in for the hyperbolic graph library the project imports under ch.abacus.ulc.client.hip.hypergraph, written from the project's callers.
package ch.abacus.ulc.client.hip.hypergraph.visualnet;

import ch.abacus.ulc.client.hip.hypergraph.graphApi.Edge;
import ch.abacus.ulc.client.hip.hypergraph.graphApi.Graph;
import ch.abacus.ulc.client.hip.hypergraph.graphApi.Node;
import ch.abacus.ulc.client.hip.hypergraph.hyperbolic.Isometry;
import ch.abacus.ulc.client.hip.hypergraph.hyperbolic.Model;
import ch.abacus.ulc.client.hip.hypergraph.hyperbolic.ModelPoint;
import ch.abacus.ulc.client.hip.hypergraph.hyperbolic.PropertyManager;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Lays a graph out as a tree in the hyperbolic plane: the first node at the centre, each node's
 * children (its neighbours not placed yet, edges taken either way) around it at the distance
 * "hypergraph.visualnet.TreeLayout.mindistance" (more where many children need room), spread over
 * the angle "hypergraph.visualnet.TreeLayout.maxangle" (degrees) facing away from its parent; the
 * centre's children go all round. Nodes not reached hang below the first node. Lays out again
 * whenever the graph changed.
 */
public class TreeLayout {
    private static final double SIBLING_ROOM = 0.6;

    private final Graph graph;
    private final Model model;
    private final PropertyManager properties;
    private GraphLayoutModel positions = new GraphLayoutModel();
    private int laidOut = -1;

    public TreeLayout(Graph graph, Model model, PropertyManager properties) {
        this.graph = graph;
        this.model = model;
        this.properties = properties;
    }

    public GraphLayoutModel getGraphLayoutModel() {
        if (laidOut != graph.getModificationCount()) {
            layout();
        }
        return positions;
    }

    private void layout() {
        laidOut = graph.getModificationCount();
        positions = new GraphLayoutModel();
        List<Node> nodes = graph.getNodes();
        if (nodes.isEmpty()) {
            return;
        }
        Map<Node, List<Node>> neighbours = new HashMap<>();
        for (Node n : nodes) {
            neighbours.put(n, new ArrayList<>());
        }
        for (Edge e : graph.getEdges()) {
            neighbours.get(e.getSource()).add(e.getTarget());
            neighbours.get(e.getTarget()).add(e.getSource());
        }
        Node root = nodes.get(0);
        Map<Node, List<Node>> children = new LinkedHashMap<>();
        for (Node start : nodes) {
            if (children.containsKey(start)) {
                continue;
            }
            if (start != root) {
                children.get(root).add(start);
            }
            Deque<Node> queue = new ArrayDeque<>();
            queue.add(start);
            children.put(start, new ArrayList<>());
            while (!queue.isEmpty()) {
                Node n = queue.poll();
                for (Node m : neighbours.get(n)) {
                    if (!children.containsKey(m)) {
                        children.put(m, new ArrayList<>());
                        children.get(n).add(m);
                        queue.add(m);
                    }
                }
            }
        }
        double distance = properties.getDouble("hypergraph.visualnet.TreeLayout.mindistance", 1.0);
        double wedge = Math.toRadians(properties.getDouble("hypergraph.visualnet.TreeLayout.maxangle", 180));
        place(root, new ModelPoint(0, 0), null, children, distance, wedge);
    }

    private void place(Node node, ModelPoint at, ModelPoint parent, Map<Node, List<Node>> children, double distance, double maxWedge) {
        positions.setNodePosition(node, at);
        List<Node> kids = children.get(node);
        if (kids.isEmpty()) {
            return;
        }
        Isometry toAt = Isometry.toOrigin(at);
        Isometry back = toAt.inverse();
        double wedge = parent == null ? 2 * Math.PI : maxWedge;
        double direction = parent == null ? Math.PI / 2 : toAt.apply(parent).angle() + Math.PI;
        double d = Math.max(distance, asinh(kids.size() * SIBLING_ROOM / wedge));
        for (int i = 0; i < kids.size(); i++) {
            double phi = direction - wedge / 2 + wedge * (i + 0.5) / kids.size();
            place(kids.get(i), back.apply(ModelPoint.polar(d, phi)), at, children, distance, maxWedge);
        }
    }

    private static double asinh(double x) {
        return Math.log(x + Math.sqrt(x * x + 1));
    }
}
