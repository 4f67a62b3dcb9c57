/*
 * A one-pixel LineBorder whose paintBorder replaces the solid outline with a dashed rectangle,
 * using one stroke shared by all instances.
 */
package ch.abacus.lib.awt;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.border.LineBorder;

/**
 * One pixel line border drawn dashed. The dashed stroke stays set on the Graphics after painting.
 */
public class DashedBorder extends LineBorder {

    /**
     * One pixel wide with a 2 on, 2 off dash pattern, butt caps and phase 0, so each edge starts
     * with a dash.
     */
    private static final BasicStroke DASHED_STROKE = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER,
            1.0f, new float[]{2.0f, 2.0f}, 0.0f);

    public DashedBorder(Color color) {
        super(color, 1);
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        Graphics2D g2 = (Graphics2D)g;
        Color oldColor = g2.getColor();
        g2.setColor(getLineColor());
        g2.setStroke(DASHED_STROKE);
        // Subtracting 1 keeps the outline inside the given area, because drawRect covers width + 1
        // pixels.
        g2.drawRect(x, y, width - 1, height - 1);
        g2.setColor(oldColor);
    }
}
