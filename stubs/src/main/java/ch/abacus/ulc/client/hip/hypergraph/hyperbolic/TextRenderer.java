// Stand-in for the hyperbolic graph library the project imports under ch.abacus.ulc.client.hip.hypergraph, written from the project's callers.
package ch.abacus.ulc.client.hip.hypergraph.hyperbolic;

import ch.abacus.ulc.client.hip.hypergraph.graphApi.io.CSSColourParser;
import ch.abacus.ulc.client.hip.hypergraph.visualnet.GraphPanel;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

/**
 * Draws a text centred on a model point. The nearer the point is to the rim, the smaller the text:
 * the size is text.size1 while the point's scale (1 at the centre) is at least text.scale1, else
 * size2 down to scale2, size3 down to scale3, and size4 below that (0: no text).
 */
public class TextRenderer implements Renderer {
    private static final Graphics2D MEASURE = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();

    private GraphPanel panel;
    private String text;
    private Point at;
    private Font font;

    public void configure(GraphPanel panel, ModelPoint position, String text) {
        this.panel = panel;
        this.text = text;
        this.at = ModelPanelUI.ui(panel).project(position, panel);
        double scale = ModelPanelUI.ui(panel).getScale(position, panel).getX();
        PropertyManager pm = panel.getPropertyManager();
        double size = pm.getDouble("hypergraph.hyperbolic.text.size4", 0);
        for (int i = 3; i >= 1; i--) {
            if (scale >= pm.getDouble("hypergraph.hyperbolic.text.scale" + i, 2)) {
                size = pm.getDouble("hypergraph.hyperbolic.text.size" + i, size);
            }
        }
        font = size >= 1 && text != null && text.length() > 0 ? panel.getFont().deriveFont((float) size) : null;
    }

    /** The screen area the text takes, or null when it is not drawn. */
    public Rectangle getBounds() {
        if (font == null) {
            return null;
        }
        FontMetrics fm = MEASURE.getFontMetrics(font);
        int w = fm.stringWidth(text);
        return new Rectangle(at.x - w / 2, at.y - fm.getHeight() / 2, w, fm.getHeight());
    }

    @Override
    public void render(Graphics2D g) {
        if (font == null) {
            return;
        }
        g.setFont(font);
        Color color = CSSColourParser.stringToColor(panel.getPropertyManager().getString("hypergraph.hyperbolic.text.color"));
        g.setColor(color != null ? color : Color.black);
        FontMetrics fm = g.getFontMetrics();
        g.drawString(text, at.x - fm.stringWidth(text) / 2, at.y - fm.getHeight() / 2 + fm.getAscent());
    }
}
