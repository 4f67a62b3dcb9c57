// Stand-in for the hyperbolic graph library the project imports under ch.abacus.ulc.client.hip.hypergraph, written from the project's callers.
package ch.abacus.ulc.client.hip.hypergraph.visualnet;

import ch.abacus.ulc.client.hip.hypergraph.graphApi.Node;
import ch.abacus.ulc.client.hip.hypergraph.hyperbolic.ModelPoint;
import ch.abacus.ulc.client.hip.hypergraph.hyperbolic.Renderer;
import ch.abacus.ulc.client.hip.hypergraph.hyperbolic.TextRenderer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * Draws a node: its label in a box (a small dot where the label is too small to show), light blue
 * when selected, light yellow under the mouse.
 */
public class NodeRenderer implements Renderer {
    private static final Color SELECTED = new Color(200, 220, 255);
    private static final Color HOVER = new Color(255, 255, 205);

    private GraphPanel panel;
    private Node node;
    private TextRenderer text;
    private Rectangle bounds;

    public void configure(GraphPanel panel, ModelPoint position, Node node) {
        this.panel = panel;
        this.node = node;
        text = panel.getTextRenderer();
        Rectangle textBounds = null;
        if (text != null) {
            text.configure(panel, position, node.getLabel());
            textBounds = text.getBounds();
        }
        if (textBounds != null) {
            bounds = new Rectangle(textBounds.x - 4, textBounds.y - 2, textBounds.width + 8, textBounds.height + 4);
        } else {
            text = null;
            Point p = panel.getUI() instanceof ch.abacus.ulc.client.hip.hypergraph.hyperbolic.ModelPanelUI
                    ? ((ch.abacus.ulc.client.hip.hypergraph.hyperbolic.ModelPanelUI) panel.getUI()).project(position, panel) : new Point();
            bounds = new Rectangle(p.x - 3, p.y - 3, 6, 6);
        }
    }

    /** The screen area of the node drawn last. */
    public Rectangle getBounds() {
        return new Rectangle(bounds);
    }

    @Override
    public void render(Graphics2D g) {
        if (panel == null) {
            return;
        }
        boolean selected = panel.getSelectionModel().isElementSelected(node);
        g.setColor(selected ? SELECTED : node == panel.getHoverElement() ? HOVER : Color.white);
        g.fillRoundRect(bounds.x, bounds.y, bounds.width, bounds.height, 6, 6);
        g.setColor(selected ? Color.blue : Color.gray);
        g.setStroke(new BasicStroke(1f));
        g.drawRoundRect(bounds.x, bounds.y, bounds.width, bounds.height, 6, 6);
        if (text != null) {
            text.render(g);
        }
    }
}
