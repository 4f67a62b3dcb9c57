/*
 * Client side of a hypergraph view: it keeps a HipRegistry of nodes and edges in step with a Graph
 * drawn by a GraphPanel, and sends user actions to the server through invokeULC. showData decodes
 * a byte array into the registry, and go rebuilds the graph from it. go links each HipNode and
 * HipEdge to its graph element with setLink, so later calls can reach the drawn element from a
 * registry id. Most incremental methods change the registry entry and its linked graph element
 * together. Context menus arrive as ULC menus and are copied into one reused Swing popup, whose
 * actions send the chosen command and node back to the server.
 */
package ch.abacus.ulc.client.hip;

import ch.abacus.ulc.client.hip.hypergraph.graphApi.Edge;
import ch.abacus.ulc.client.hip.hypergraph.graphApi.Graph;
import ch.abacus.ulc.client.hip.hypergraph.graphApi.GraphException;
import ch.abacus.ulc.client.hip.hypergraph.graphApi.GraphSystem;
import ch.abacus.ulc.client.hip.hypergraph.graphApi.GraphSystemFactory;
import ch.abacus.ulc.client.hip.hypergraph.graphApi.Node;
import ch.abacus.ulc.client.hip.hypergraph.graphApi.algorithms.LayerAssignment;
import ch.abacus.ulc.client.hip.hypergraph.visualnet.GraphPanel;
import ch.abacus.ulc.client.hip.hypergraph.visualnet.GraphSelectionEvent;
import ch.abacus.ulc.client.hip.hypergraph.visualnet.GraphSelectionListener;
import ch.abacus.ulc.client.hip.hypergraph.visualnet.GraphSelectionModel;
import ch.abacus.ulc.client.hip.hypergraph.visualnet.TreeLayout;
import ch.abacus.ulc.client.hip.model.HipClientFactory;
import ch.abacus.ulc.client.hip.model.HipClientNode;
import ch.abacus.ulc.client.hip.pipeline.UIAVHipClientPipeline;
import ch.abacus.ulc.client.hip.ui.UIAVHipFontRegistry;
import ch.abacus.ulc.client.hip.ui.UIAVHypergraphControl;
import ch.abacus.ulc.shared.hip.IULCHipClientServerTransport;
import ch.abacus.ulc.shared.hip.ULCHipObjectPipelineReadException;
import ch.abacus.ulc.shared.hip.model.generic.HipEdge;
import ch.abacus.ulc.shared.hip.model.generic.HipNode;
import ch.abacus.ulc.shared.hip.model.generic.HipRegistry;

import com.ulcjava.base.client.UIComponent;
import com.ulcjava.base.client.UIMenu;
import com.ulcjava.base.client.UIPopupMenu;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.UIManager;

public class UIAHypergraphControl extends UIComponent implements IULCHipClientServerTransport, GraphSelectionListener {
    /**
     * Created in createBasicObject; removeReferences only clears the control reference held inside
     * it.
     */
    HypergraphClientData clientData;
    private HipClientFactory factory;
    /**
     * Source of truth for node and edge ids; filled by showData and changed by the incremental
     * server calls.
     */
    private HipRegistry registry;
    /**
     * Created once in createBasicObject and emptied and refilled by each call to go.
     */
    Graph graph;
    /**
     * Assigned only in go, so every method that clears or reads the selection model depends on go
     * having run first.
     */
    private GraphPanel graphPanel;
    UIAVHipFontRegistry fonts = new UIAVHipFontRegistry(this);
    /**
     * One popup reused for every context menu; transferToGlobalPopup empties it before each
     * refill.
     */
    JPopupMenu globalPopup = new JPopupMenu();
    private int targetId;

    /**
     * Reacts to a selection change in the panel by marking the node selected locally and telling
     * the server.
     */
    @Override
    public void valueChanged(GraphSelectionEvent e) {
        GraphSelectionModel gsm = (GraphSelectionModel) e.getSource();
        // only the first selected element is handled
        for (Iterator i = gsm.getSelectionElementIterator(); i.hasNext();) {
            Node node = (Node) i.next();
            graph.getAttributeManager();
            // Goes from the drawn Node back to its HipNode, then re-resolves it in the registry by
            // id before flagging it.
            HipClientNode hnode = (HipClientNode) node.getHipNode();
            HipNode nodeConnection = registry.getNode(Integer.valueOf(hnode.getId()));
            nodeConnection.setSelected(true);
            nodeSelected(hnode.getId(), true);
            return;
        }
    }

    /**
     * Relies on the node's link set by addNode; an id missing from the registry fails at
     * getNode(id).getLink().
     */
    public void centerNode(Integer id) {
        graphPanel.centerNode((Node) registry.getNode(id).getLink());
    }
    
    public void removeReferences(){
    	clientData.removeReferences();
    }


    /**
     * Sets the selection flag and reports it to the server, but only when the id resolves to a
     * node; edge ids and unknown ids are ignored.
     */
    @Override
    public void nodeSelected(int uniqueId, boolean selected) {
        Object match = registry.get(uniqueId);

        if (match instanceof HipNode) {
            ((HipNode) match).setSelected(selected);
            Object[] params = new Object[] { uniqueId, selected };
            invokeULC("nodeSelected", params); // op call
        }
    }

    /**
     * Updates the registry node's name and text and the drawn node's label; an unknown id is
     * ignored.
     */
    public void updateNode(int uniqueId, String name, String label) {
        HipNode node = (HipNode) registry.get(uniqueId);
        if (node != null) {
            node.setName(name);
            node.setText(label);
            Node realNode = (Node) node.getLink();
            realNode.setLabel(label);
            // Clearing the selection after a change is repeated in most of the update methods
            // below.
            graphPanel.getSelectionModel().clearSelection();
        }

    }

    /**
     * Adds a child under an existing parent both in the registry and in the graph.
     */
    @Override
    public void nodeInserted(int parentId, int uniqueId, String name, String text) {
        HipNode node = registry.createNode(uniqueId, 0, 0, 0, 254, name, text, 0, 0, 0);
        if (node != null) {
            HipNode parentNode = (HipNode) registry.get(parentId);
            // If the parent id is unknown, the created node is neither registered nor drawn.
            if (parentNode != null) {
                registry.addNode(node);
                HipEdge newEdge = parentNode.addConnection(registry, node);
                // addNode must run before the edge is created, because the edge needs
                // node.getLink() as one endpoint.
                addNode(node);
                graphPanel.getSelectionModel().clearSelection();

                Edge edgeConnection = null;
                try {
                    // The edge is named by the HipEdge unique id and runs from the new node to its
                    // parent; a duplicate name throws, and the HipEdge then stays without a link.
                    edgeConnection = graph.createEdge(String.valueOf(newEdge.getUniqueId()), (Node) node.getLink(),
                            (Node) parentNode.getLink());
                    newEdge.setLink(edgeConnection);
                } catch (GraphException e1) {
                    System.err.println("Edges must have unique names");
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * Removes the drawn node first, then its registry entry; an unknown id is ignored.
     */
    @Override
    public void nodeDeleted(int uniqueId) {
        HipNode matchingNode = (HipNode) registry.get(uniqueId);
        if (matchingNode != null) {
            Node node = (Node) matchingNode.getLink();
            graph.removeElement(node);
            registry.removeNode(matchingNode);
            graphPanel.getSelectionModel().clearSelection();
        }
    }

    /**
     * Both ends must already be known; if either id is missing, nothing is created.
     */
    @Override
    public void edgeInserted(int uniqueId1, int uniqueId2) {
        HipNode node1 = (HipNode) registry.get(uniqueId1);
        HipNode node2 = (HipNode) registry.get(uniqueId2);
        if (node1 == null || node2 == null)
            return;

        HipEdge newEdge = new HipEdge(node1, node2);
        registry.addEdge(newEdge);

        Edge edgeConnection = null;
        try {
            // The edge key serves as the graph edge name; on a GraphException edgeConnection stays
            // null, and that null is stored as the link on the next line.
            edgeConnection = graph.createEdge((String) newEdge.getKey(), (Node) node1.getLink(), (Node) node2.getLink());
        } catch (GraphException e1) {
            e1.printStackTrace();
        }
        newEdge.setLink(edgeConnection);

        graphPanel.getSelectionModel().clearSelection();
    }

    @Override
    public void edgeDeleted(int uniqueId1, int uniqueId2) {
    }

    @Override
    public boolean insertNode(int parentId, int newNodeId) {
        return false;
    }

    @Override
    public boolean deleteNode(int uniqueId) {
        return false;
    }

    /**
     * Looks the node up by its id as a string and flags it selected, without touching the panel;
     * the result is false in every case.
     */
    @Override
    public boolean selectNode(int uniqueId) {
        String name = String.valueOf(uniqueId);
        HipNode nodeConnection = registry.getNode(name);
        if (nodeConnection != null)
            nodeConnection.setSelected(true);
        return false;
    }

    @Override
    public boolean insertEdge(int uniqueId1, int uniqueId2) {
        return false;
    }

    /**
     * Builds the client state and returns the panel that ULC keeps as the basic object; go later
     * fetches it back through getBasicObject.
     */
    @Override
    protected Object createBasicObject(Object[] objects) {
        clientData = new HypergraphClientData(this);
        factory = new HipClientFactory();
        registry = new HipRegistry(factory);

       
        // Registers the UI delegate class name for "ModelPanelUI" with Swing's UIManager before
        // any panel is created.
        UIManager.put("ModelPanelUI", "ch.abacus.ulc.client.hip.hypergraph.hyperbolic.ModelPanelUI");
        
        GraphSystem graphSystem = null;
        UIAVHypergraphControl hipClientControl = null;
        try {
        	// If creating the graph system, the graph or the panel fails, the error is printed and
        	// null is returned as the basic object.
        	graphSystem = GraphSystemFactory.createGraphSystem("ch.abacus.ulc.client.hip.hypergraph.graph.GraphSystemImpl", null);
            graph = graphSystem.createGraph();
            hipClientControl = new UIAVHypergraphControl(this);

            hipClientControl.setRegistry(registry);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return hipClientControl;
    }

    @Override
    public boolean deleteEdge(int uniqueId1, int uniqueId2) {
        return false;
    }

    /**
     * Changes only the text on the registry node and the label on the drawn node; an unknown id is
     * ignored.
     */
    @Override
    public void setLabel(int uniqueId, String text) {
        HipNode matchingNode = (HipNode) registry.get(uniqueId);
        if (matchingNode != null) {
            matchingNode.setText(text);
            Node node = (Node) matchingNode.getLink();
            node.setLabel(text);
        }
    }

    /**
     * Replaces the whole model: the registry is cleared, refilled from the byte stream, and then
     * drawn.
     */
    public void showData(byte[] inputData) {
        // create pipeline and fill registry
        UIAVHipClientPipeline pipeline = new UIAVHipClientPipeline(inputData, this);
        registry.clear();

        try {
            pipeline.readAll(registry);
        } catch (ULCHipObjectPipelineReadException e1) {
            e1.printStackTrace();
        }
        registry.showTree();
        go(registry);

    }

    /**
     * Rebuilds the graph from the given registry and then configures the panel and its layout.
     */
    public void go(HipRegistry registry) {
        graph.removeAll();

        // Nodes are added before edges because each edge endpoint is taken from the node link that
        // addNode sets.
        ArrayList<HipNode> nodes = registry.getNodes();
        for (HipNode node : nodes) {
            addNode(node);
        }

        ArrayList<HipEdge> edges = registry.getEdges(true);
        for (HipEdge edge : edges) {
            String id = (String) edge.getKey();
            HipNode node1 = edge.getFirstNode();
            HipNode node2 = edge.getSecondNode();
            // These links come from the addNode pass above.
            Node n1 = (Node) node1.getLink();
            Node n2 = (Node) node2.getLink();
            Edge edgeConnection = null;
            try {
                edgeConnection = graph.createEdge(id, n1, n2);
                edge.setLink(edgeConnection);
            } catch (GraphException e1) {
                System.err.println("Edges must have unique names");
                e1.printStackTrace();
            }
        }

        // The layer assignment is configured with the graph and dummy creation turned off.
        LayerAssignment la = new LayerAssignment();
        la.setGraph(graph);
        la.setCreateDummy(false);

        float stroke[] = { 15.0f, 2.0f, 2.0f, 2.0f, 2.0f, 10.0f };

        // The panel is the object built in createBasicObject; this is where the graphPanel field
        // is first set.
        graphPanel = (UIAVHypergraphControl) getBasicObject();
        setGraphPanel(graphPanel);

        graph.getAttributeManager().setAttribute("edge.stroke", graph, stroke);

        // The layout reads the panel's model and property manager, and the properties below are
        // set before setGraphLayout installs it.
        TreeLayout layout = new TreeLayout(graph, graphPanel.getModel(), graphPanel.getPropertyManager());
        graphPanel.getPropertyManager().setProperty("hypergraph.visualnet.layout.expandingEnabled", false);
        graphPanel.getPropertyManager().setProperty("hypergraph.visualnet.layout.initiallyExpanded", 3);
        graphPanel.getPropertyManager().setProperty("hypergraph.visualnet.TreeLayout.maxangle", 180);
        graphPanel.getPropertyManager().setProperty("hypergraph.visualnet.TreeLayout.mindistance", 0.8);
        graphPanel.getPropertyManager().setProperty("hypergraph.hyperbolic.text.size1", 15.0);
        graphPanel.getPropertyManager().setProperty("hypergraph.hyperbolic.text.scale1", 0.9);
        graphPanel.getPropertyManager().setProperty("hypergraph.hyperbolic.text.size2", 12.0);
        graphPanel.getPropertyManager().setProperty("hypergraph.hyperbolic.text.scale2", 0.7);
        graphPanel.getPropertyManager().setProperty("hypergraph.hyperbolic.text.size3", 10.0);
        graphPanel.getPropertyManager().setProperty("hypergraph.hyperbolic.text.scale3", 0.25);
        graphPanel.getPropertyManager().setProperty("hypergraph.hyperbolic.text.size4", 0.0);
        graphPanel.setGraphLayout(layout);
        // The listener is added on each call to go, so calling go again on the same panel
        // registers this control again.
        graphPanel.getSelectionModel().addSelectionEventListener(this);
    }

    /**
     * Creates the drawn node for a registry node, labels it with the node text or, when the text
     * is null, with the numeric id, and links the two.
     */
    private Node addNode(HipNode node) {
        Node n = null;
        try {
            n = graph.createNode(node);
            String sText = node.getText();
            if (sText != null) {
                n.setLabel(sText);
            } else {
                String id = String.valueOf(node.getId());
                n.setLabel(id);
            }
            node.setLink(n);
        } catch (GraphException e1) {
            System.err.println("Nodes must have unique names");
            e1.printStackTrace();
        }
        return n;
    }

    private void setGraphPanel(GraphPanel graphPanel) {
        this.graphPanel = graphPanel;
    }

    /**
     * Updates colours and font on the registry node; the flags byte is split into its two lowest
     * bits for getFont, e.g. flags 3 gives true, true and flags 2 gives false, true.
     */
    public void repaintNode(int id, int clrRed, int clrGreen, int clrBlue, int clrAlpha, int bgClrRed, int bgClrGreen,
            int bgClrBlue, int bgClrAlpha, String fontname, int fontsize, byte flags) {
        String name = String.valueOf(id);
        // Uses the string form of the id, like selectNode.
        HipNode nodeConnection = registry.getNode(name);
        if (nodeConnection != null) {
            nodeConnection.setColorFactors(clrRed, clrGreen, clrBlue, clrAlpha);
            nodeConnection.setBGColorFactors(bgClrRed, bgClrGreen, bgClrBlue, bgClrAlpha);
            int iFont = registry.getFont(fontname, fontsize, (flags & 1) == 1, (flags & 2) == 2);
            nodeConnection.setFont(iFont);
            graphPanel.getSelectionModel().clearSelection();
        }
    }

    public Graph getGraph() {
        return graph;
    }

    /**
     * Marks the clicked node selected and sends the click position and node id to the server.
     */
    public void showPopupMenu(Point pt, Node node) {
        HipClientNode hnode = (HipClientNode) node.getHipNode();
        HipNode nodeConnection = registry.getNode(Integer.valueOf(hnode.getId()));
        nodeConnection.setSelected(true);
        Object[] params = new Object[] { pt.x, pt.y, nodeConnection.getId() };
        invokeULC("showPopupMenu", params);// op call
    }

    /**
     * Copies the server's menu into the shared popup and shows it over the panel at x, y.
     */
    public void showPopupMenu(UIPopupMenu menu, int x, int y, int targetId) {
        JPopupMenu clientPopup = menu.getBasicPopupMenu();

        // Passing null as the menu makes transferToGlobalPopup clear globalPopup and use it as the
        // top-level target.
        transferToGlobalPopup(null, clientPopup, targetId);
        globalPopup.show(graphPanel, x, y);
    }

    // menu item whose text hides the "<id>|@@|" prefix
    class UIAVFirePopupMenuItem extends JMenuItem {
        public UIAVFirePopupMenuItem() {
            super();
        }

        /**
         * Strips the command prefix from the text, e.g. "7|@@|Open" becomes "Open"; text without
         * the marker is returned unchanged.
         */
        @Override
        public String getText() {
            String sRetVal = super.getText();
            String text;
            int matchParse = sRetVal.indexOf("|@@|");

            if (matchParse != -1) {
                text = sRetVal.substring(matchParse + "|@@|".length());
            } else {
                text = sRetVal;
            }
            
            return text;
        }

        @Override
        public String getName() {
            return super.getName();
        }

        @Override
        public void setText(String sText) {
            super.setText(sText);
        }
    }

    /**
     * Recursively copies the components of a ULC-backed menu into plain Swing menus under menu,
     * with targetId passed down to every item action.
     */
    public void transferToGlobalPopup(Object menu, Container model, int targetId) {
        if (menu == null) {
            globalPopup.removeAll();
            menu = globalPopup;

        }
    
        // Each component type gets its own branch; components matching no branch are skipped.
        Component[] items = model.getComponents();

        for (Component item : items) {
            if (item instanceof UIMenu.BasicMenu) {
                JPopupMenu modelPopup = ((UIMenu.BasicMenu) item).getPopupMenu();
                String text = ((UIMenu.BasicMenu) item).getText();
                JMenu subItemMenu = new JMenu(text);
                subItemMenu.setIcon(((UIMenu.BasicMenu) item).getIcon());
                // The submenu is filled before the visibility check, so hidden submenus are built
                // but never attached.
                transferToGlobalPopup(subItemMenu, modelPopup, targetId);

                if (item.isVisible()) {
                    if (!item.isEnabled()) {
                        subItemMenu.setEnabled(false);
                    }
                    if (menu instanceof JPopupMenu) {
                        ((JPopupMenu) menu).add(subItemMenu);
                    } else {
                        ((JMenu) menu).add(subItemMenu);
                    }
                }
            } else if (item instanceof JPopupMenu) {
                String text = ((JPopupMenu) item).getName();
                JMenu subItemMenu = new JMenu(text);
                // A nested popup becomes a submenu titled with the popup's component name.
                transferToGlobalPopup(subItemMenu, (Container) item, targetId);
                if (item.isVisible()) {
                    if (!item.isEnabled()) {
                        subItemMenu.setEnabled(false);
                    }
                    if (menu instanceof JPopupMenu) {
                        ((JPopupMenu) menu).add(subItemMenu);
                    } else {
                        ((JMenu) menu).add(subItemMenu);
                    }
                }
            } else if (item instanceof JSeparator) {
                if (menu instanceof JPopupMenu) {
                    ((JPopupMenu) menu).addSeparator();
                } else {
                    ((JMenu) menu).addSeparator();
                }
            } else if (item instanceof JMenuItem) {
                // Rebuilds each item with an action that sends its command id and the target node
                // to the server.
                JMenuItem oldItem = (JMenuItem) item;
                JMenuItem newItem = new UIAVFirePopupMenuItem();

                String baseText = oldItem.getText();
                String text = null;
                int id = 0;

                // item text has the form "<serverCommand>|@@|<label>"
                int matchParse = baseText.indexOf("|@@|");
                if (matchParse != -1) {
                    text = baseText.substring(matchParse + "|@@|".length());
                    // The prefix must be an integer, e.g. "7|@@|Delete" gives the label "Delete"
                    // and command 7; text without the marker keeps command 0, and a non-numeric
                    // prefix throws NumberFormatException.
                    id = Integer.valueOf(baseText.substring(0, matchParse));
                }
                else {
                    text = baseText;
                }

                // The parsed command becomes serverCommand and targetId becomes nodeId in the
                // action.
                newItem.setAction(new UIAVHypergraphPopupMenuAction(text, oldItem.getIcon(), oldItem.getActionCommand(), id,
                        targetId));
                newItem.setAccelerator(oldItem.getAccelerator());
                newItem.setMnemonic(oldItem.getMnemonic());
                if (item.isVisible()) {
                    if (!item.isEnabled()) {
                        newItem.setEnabled(false);
                    }
                    if (menu instanceof JPopupMenu) {
                        ((JPopupMenu) menu).add(newItem);
                    } else {
                        ((JMenu) menu).add(newItem);
                    }
                }
            }
        }

    }

    /**
     * Menu action that carries a command id and a target node and sends both to the server when
     * triggered.
     */
    public class UIAVHypergraphPopupMenuAction extends AbstractAction {
        String actionCommand = "";
        int serverCommand = 0;
        int nodeId;

        public UIAVHypergraphPopupMenuAction(String name, Icon icon, String actionCommand, int serverCommand, int nodeId) {
            super(name, icon);
            this.nodeId = nodeId;
            this.actionCommand = actionCommand;
            this.serverCommand = serverCommand;
        }

        public String getActionCommand() {
            return actionCommand;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // The order is node id first, then command id, as sent to the "doMenuAction" call.
            Object[] params = new Object[] { nodeId, serverCommand };
            invokeULC("doMenuAction", params); // op call
        }
    }
}
