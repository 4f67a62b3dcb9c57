// Stand-in for the hyperbolic graph library the project imports under ch.abacus.ulc.client.hip.hypergraph, written from the project's callers.
package ch.abacus.ulc.client.hip.hypergraph.graph;

import ch.abacus.ulc.client.hip.hypergraph.graphApi.AttributeManager;
import ch.abacus.ulc.client.hip.hypergraph.graphApi.Edge;
import ch.abacus.ulc.client.hip.hypergraph.graphApi.Element;
import ch.abacus.ulc.client.hip.hypergraph.graphApi.Graph;
import ch.abacus.ulc.client.hip.hypergraph.graphApi.GraphException;
import ch.abacus.ulc.client.hip.hypergraph.graphApi.GraphSystem;
import ch.abacus.ulc.client.hip.hypergraph.graphApi.Node;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The graph system the project names by class: graphs held in memory.
 */
public class GraphSystemImpl implements GraphSystem {

    @Override
    public Graph createGraph() {
        return new GraphImpl();
    }

    static final class GraphImpl implements Graph {
        private final Map<Object, NodeImpl> nodes = new LinkedHashMap<>();
        private final Map<String, EdgeImpl> edges = new LinkedHashMap<>();
        private final AttributeManager attributes = new AttributeManager();
        private int modifications;

        @Override
        public Node createNode(Object hipNode) throws GraphException {
            if (nodes.containsKey(hipNode)) {
                throw new GraphException("There is a node for " + hipNode + " already");
            }
            NodeImpl node = new NodeImpl(hipNode);
            nodes.put(hipNode, node);
            modifications++;
            return node;
        }

        @Override
        public Edge createEdge(String name, Node source, Node target) throws GraphException {
            if (edges.containsKey(name)) {
                throw new GraphException("There is an edge named " + name + " already");
            }
            if (source == null || target == null || !nodes.containsValue(source) || !nodes.containsValue(target)) {
                throw new GraphException("Edge " + name + " needs two nodes of this graph");
            }
            EdgeImpl edge = new EdgeImpl(name, source, target);
            edges.put(name, edge);
            modifications++;
            return edge;
        }

        @Override
        public void removeElement(Element element) {
            if (element instanceof Node) {
                nodes.values().remove(element);
                edges.values().removeIf(e -> e.getSource() == element || e.getTarget() == element);
            } else if (element instanceof Edge) {
                edges.values().remove(element);
            }
            modifications++;
        }

        @Override
        public void removeAll() {
            nodes.clear();
            edges.clear();
            modifications++;
        }

        @Override
        public AttributeManager getAttributeManager() {
            return attributes;
        }

        @Override
        public List<Node> getNodes() {
            return new ArrayList<>(nodes.values());
        }

        @Override
        public List<Edge> getEdges() {
            return new ArrayList<>(edges.values());
        }

        @Override
        public int getModificationCount() {
            return modifications;
        }
    }

    static final class NodeImpl implements Node {
        private final Object hipNode;
        private String label;

        NodeImpl(Object hipNode) {
            this.hipNode = hipNode;
        }

        @Override
        public int getElementType() {
            return NODE_ELEMENT;
        }

        @Override
        public String getName() {
            return String.valueOf(hipNode);
        }

        @Override
        public void setLabel(String label) {
            this.label = label;
        }

        @Override
        public String getLabel() {
            return label;
        }

        @Override
        public Object getHipNode() {
            return hipNode;
        }

        @Override
        public String toString() {
            return "Node " + label;
        }
    }

    static final class EdgeImpl implements Edge {
        private final String name;
        private final Node source;
        private final Node target;

        EdgeImpl(String name, Node source, Node target) {
            this.name = name;
            this.source = source;
            this.target = target;
        }

        @Override
        public int getElementType() {
            return EDGE_ELEMENT;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public Node getSource() {
            return source;
        }

        @Override
        public Node getTarget() {
            return target;
        }
    }
}
