/*
 * Paints a red frame around one marked component above the rest of its window, as a non-opaque
 * overlay that claims no points so input passes through. setMarkedComponent shows or hides the
 * pane and resets the frame to visible, and toggle flips mMarkShown. paintComponent reads both
 * fields and converts the marked component's bounds on every paint, so the frame follows the
 * component if it moves.
 */
package ch.abacus.lib.swing.util;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.annotation.Nullable;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * A glass pane that marks one component of its window with a frame drawn around it. The mark is
 * shown while the marked component is set; {@link #toggle()} switches the frame on and off, so a
 * timer calling it makes the mark blink. The pane lets all mouse events through.
 */
public class ComponentDecorator extends JComponent {

    /**
     * Stroke width in pixels; the frame is drawn outside the component's bounds by this amount.
     */
    private static final int FRAME_WIDTH = 3;
    private static final Color FRAME_COLOR = Color.RED;

    private Component mMarkedComponent;
    /**
     * On/off phase that toggle flips; it is reset to true whenever a component is marked, so a new
     * mark starts visible.
     */
    private boolean mMarkShown = true;

    public ComponentDecorator() {
        // Not opaque, so the window content beneath shows everywhere except the frame.
        setOpaque(false);
    }

    @Nullable
    public Component getMarkedComponent() {
        return mMarkedComponent;
    }

    /**
     * Marks the component, or removes the mark for null. The glass pane is shown only while a
     * component is marked.
     */
    public void setMarkedComponent(@Nullable Component markedComponent) {
        mMarkedComponent = markedComponent;
        mMarkShown = true;
        setVisible(markedComponent != null);
        repaint();
    }

    /**
     * Switches the frame around the marked component on or off.
     */
    public void toggle() {
        mMarkShown = !mMarkShown;
        repaint();
    }

    /**
     * No point is part of the pane, so mouse events reach the components below it.
     */
    @Override
    public boolean contains(int x, int y) {
        return false;
    }

    @Override
    protected void paintComponent(Graphics g) {
        final Component marked = mMarkedComponent;
        // Skips painting when no component is marked, when the frame is in its off phase, or when
        // either the marked component or this pane is not showing.
        if (marked == null || !mMarkShown || !marked.isShowing() || !isShowing()) {
            return;
        }
        // getBounds is relative to the marked component's parent, so the rectangle is converted
        // from that parent into this pane's coordinates.
        final Rectangle r = SwingUtilities.convertRectangle(marked.getParent(), marked.getBounds(), this);
        // A copy of the graphics keeps the colour and stroke changes from reaching later painting;
        // finally disposes it.
        final Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.setColor(FRAME_COLOR);
            g2.setStroke(new BasicStroke(FRAME_WIDTH));
            // Grows the rectangle by FRAME_WIDTH on each side; the -1 allows for drawRect covering
            // width + 1 pixels. A 100-wide component gives a drawRect width of 105, which spans
            // 106 pixels: 3 on each side.
            g2.drawRect(r.x - FRAME_WIDTH, r.y - FRAME_WIDTH, r.width + 2 * FRAME_WIDTH - 1, r.height + 2 * FRAME_WIDTH - 1);
        } finally {
            g2.dispose();
        }
    }
}
