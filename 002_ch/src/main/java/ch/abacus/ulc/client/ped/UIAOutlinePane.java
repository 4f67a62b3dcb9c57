/*
 * Draws a scaled-down map of the content of a UIAScrollPane, with a thick rectangle marking the
 * visible viewport, and scrolls the source when that map is pressed or dragged. setSourceComponent
 * stores the scroll pane and its view (the root) and listens to the viewport, so scrolling
 * repaints the map. While the pane is displayable it also listens to container and mouse events
 * from the whole application, repainting when children under the root change and turning presses
 * and drags inside the pane into scroll positions. paint computes the scale factor and centring
 * margins, and moved reuses them to map a mouse point back to root coordinates. Panels are filled
 * with their background, gradient or child colours, and panels with a line border are outlined.
 */
package ch.abacus.ulc.client.ped;

import ch.abacus.ulc.client.UIAScrollPane;
import ch.abacus.ulc.client.util.IGradientAware;

import com.ulcjava.base.client.UIComponent;

import java.awt.AWTEvent;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ContainerEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.logging.Logger;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Outline component for outline UI Areas.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class UIAOutlinePane extends UIComponent {

    /** Logger */
    private static final Logger LOG = Logger.getLogger(UIAOutlinePane.class.getName());

    // The width-3 stroke and the partly transparent dark colour (alpha 180 of 255) draw the
    // viewport rectangle, BORDER_COLOR outlines panels that have a line border, and MARGIN_COLOR
    // frames the whole scaled content.
    private final static BasicStroke VIEW_STROKE = new BasicStroke(3f);
    private static final Color BORDER_COLOR = new Color(96, 96, 96);
    private static final Color VIEW_COLOR = new Color(0, 22, 58, 180);
    private static final Color MARGIN_COLOR = new Color(215, 215, 215);

    @Override
    public OutlineComponent getBasicComponent() {
        // The cast holds because createBasicObject returns an OutlineComponent.
        return (OutlineComponent) super.getBasicComponent();
    }

    @Override
    protected Object createBasicObject(Object[] arguments) {
        return new OutlineComponent();
    }

    /**
     * Set source component
     * @param component The component reference
     */
    public void setSourceComponent(UIComponent component) {
        // Only a UIAScrollPane source activates the outline; any other source clears it.
        getBasicComponent().setSourceComponent(component);
    }

    /**
     * Outline component
     */
    private class OutlineComponent extends JPanel implements AWTEventListener, ChangeListener {

        /** Scroll pane of the source component, if any */
        private JScrollPane scrollPane;
        /** Root component */
        private JComponent rootComponent;
        /** Mouse is moving indicator */
        private boolean moving;

        /**
         * Constructor
         */
        public OutlineComponent() {
            // The hand cursor shows that the map can be clicked to scroll.
            setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            // a press in the outline then comes from it, not from the window (see eventDispatched)
            enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
        }

        /**
         * Add notify
         */
        @Override
        public void addNotify() {
            super.addNotify();
            // The listener is installed on the toolkit, so it receives events from every component
            // in the application, which is why eventDispatched filters them.
            Toolkit.getDefaultToolkit().addAWTEventListener(this, AWTEvent.CONTAINER_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
        }

        /**
         * Remove notify
         */
        @Override
        public void removeNotify() {
            // Removed before detaching, so no global events reach a pane that is no longer
            // displayed.
            Toolkit.getDefaultToolkit().removeAWTEventListener(this);
            super.removeNotify();
        }

        /**
         * Set source component
         *
         * @param sourceComponent The source component
         */
        public void setSourceComponent(UIComponent sourceComponent) {
            // The scroll pane's viewport view becomes the root that is outlined, and the change
            // listener makes each scroll or viewport change repaint the map.
            if (sourceComponent instanceof UIAScrollPane) {
                scrollPane = (JScrollPane) sourceComponent.getBasicComponent();
                rootComponent = (JComponent) scrollPane.getViewport().getView();
                scrollPane.getViewport().addChangeListener(this);
            } else {
                // Any other source, including null, detaches from the previous viewport and clears
                // both fields, so paint then only clears the area.
                if (scrollPane != null) {
                    scrollPane.getViewport().removeChangeListener(this);
                }
                scrollPane = null;
                rootComponent = null;
            }
        }

        /**
         * AWT event listener
         */
        @Override
        public void eventDispatched(@Nonnull AWTEvent event) {
            switch (event.getID()) {
                case ContainerEvent.COMPONENT_ADDED:
                case ContainerEvent.COMPONENT_REMOVED:
                    // Only additions or removals somewhere below the root matter; with no root set
                    // this check fails.
                    if (SwingUtilities.isDescendingFrom(((ContainerEvent) event).getContainer(), rootComponent)) {
                        Container parent = getParent();
                        if (parent != null) {
                            parent.repaint();
                        }
                    }
                    break;
                case MouseEvent.MOUSE_PRESSED:
                    // A press starts a drag only with a root set, a component source inside this
                    // pane's parent, and a converted point within this pane.
                    moving = rootComponent != null && event.getSource() instanceof Component && SwingUtilities.isDescendingFrom((Component) event.getSource(), getParent());
                    if (moving) {
                        // The converted point is in this pane's coordinates, the same space in
                        // which paint computed its margins.
                        MouseEvent mouseEvent = SwingUtilities.convertMouseEvent((JComponent) event.getSource(), (MouseEvent) event, this);
                        moving = contains(mouseEvent.getX(), mouseEvent.getY());
                        if (moving) {
                            moved(mouseEvent);
                        }
                    }
                    break;
                case MouseEvent.MOUSE_RELEASED:
                    // A release anywhere ends the drag.
                    moving = false;
                    break;
                case MouseEvent.MOUSE_DRAGGED:
                    // A drag keeps scrolling even after leaving the pane, because moving is
                    // cleared only on release.
                    if (moving) {
                        MouseEvent mouseEvent = SwingUtilities.convertMouseEvent((JComponent) event.getSource(), (MouseEvent) event, this);
                        moved(mouseEvent);
                    }
                    break;
                default:
            }
        }

        /**
         * Mouse moved
         *
         * @param mouseEvent The mouse event in this component's coordinates
         */
        private void moved(@Nonnull MouseEvent mouseEvent) {
            // Maps the point back to root coordinates, then subtracts half of the viewport's right
            // edge so the point ends up centred. Example: factor 10 and margin 0 turn x 60 into
            // 600; a viewport at x 0 with width 400 gives 600 - 200 = 400 as the scroll value.
            int x = (int) ((mouseEvent.getX() - marginX) * factor);
            int y = (int) ((mouseEvent.getY() - marginY) * factor);
            Rectangle bounds = scrollPane.getViewport().getBounds();
            x -= (bounds.x + bounds.width) / 2;
            y -= (bounds.y + bounds.height) / 2;
            // The scroll bar model keeps out-of-range values within its own bounds.
            scrollPane.getVerticalScrollBar().setValue(y);
            scrollPane.getHorizontalScrollBar().setValue(x);
        }

        /**
         * paint writes these and moved reads them, so a press before the first paint uses factor 1
         * and no margins.
         */
        private double factor = 1;
        private double marginX = 0;
        private double marginY = 0;
        /**
         * Marker searched for in HTML label text; the seven characters after it are decoded as a
         * colour such as "#336699".
         */
        private static final String BGCOLOR = "bgcolor=\"";

        /**
         * Paint component
         */
        @Override
        public void paint(@Nonnull Graphics g) {
            Dimension thisSize = getSize();
            // An empty size is skipped, which also avoids dividing by zero when computing the
            // factor.
            if ((thisSize.width > 0) && (thisSize.height > 0)) {
                Graphics2D g2 = (Graphics2D) g;
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                g2.clearRect(0, 0, thisSize.width, thisSize.height);
                if (rootComponent != null) {
                    Dimension rootSize = rootComponent.getSize();
                    // The larger ratio makes the whole root fit, and the minimum of 5 always
                    // shrinks it at least fivefold. Example: a 2000x600 root in a 200x150 pane
                    // gives factors 10 and 4, so factor 10, marginX 0 and marginY (150 - 60) / 2 =
                    // 45.
                    double factorX = rootSize.getWidth() / thisSize.getWidth();
                    double factorY = rootSize.getHeight() / thisSize.getHeight();
                    factor = Math.max(factorX, factorY);
                    factor = Math.max(factor, 5);
                    marginX = (thisSize.getWidth() - rootSize.getWidth() / factor) / 2;
                    marginY = (thisSize.getHeight() - rootSize.getHeight() / factor) / 2;
                    // Centres the scaled content; moved subtracts the same margins.
                    g2.translate(marginX, marginY);
                    Rectangle bounds = rootComponent.getBounds();
                    // Negating the root's origin places the root's top-left corner at 0,0 even
                    // when the view is scrolled and its x or y is negative.
                    paintComponentOutline(g2, rootComponent, factor, -bounds.getX(), -bounds.getY());
                    g2.setColor(MARGIN_COLOR);
                    // Frames the content one pixel outside its scaled area.
                    g2.draw(new Rectangle2D.Double(-1, -1, rootSize.getWidth() / factor + 2, rootSize.getHeight() / factor + 2));
                    // The viewport bounds are shifted by the view's negative scroll origin.
                    // Example: with the view scrolled by 300 at factor 10, the rectangle starts 30
                    // pixels right of the viewport's own x.
                    Rectangle2D viewRect = factorize(scrollPane.getViewport().getBounds(), factor, -bounds.getX(), -bounds.getY());
                    // The previous stroke is restored so the thick stroke is used only for the
                    // viewport rectangle.
                    Stroke oldStroke = g2.getStroke();
                    g2.setColor(VIEW_COLOR);
                    g2.setStroke(VIEW_STROKE);
                    g2.draw(viewRect);
                    g2.setStroke(oldStroke);
                }
            }
        }

        /**
         * Collect subcolors
         *
         * @param panel The panel to start
         * @param subColors The collection where the sub colors should be collected.
         */
        private void collectSubColors(@Nonnull JPanel panel, @Nonnull Set<Color> subColors) {
            for (Component child : panel.getComponents()) {
                if (child instanceof JPanel) {
                    // Descends only into visible, transparent panels without an active gradient,
                    // so their children's colours count for the enclosing panel.
                    if (child.isVisible() && !child.isOpaque() &&
                            (!(child instanceof IGradientAware) || !((IGradientAware) child).isGradientEnabled())) {
                        collectSubColors((JPanel) child, subColors);
                    }
                } else if (child.isOpaque() && child.getBackground() != null && !child.getFont().isBold()) {
                    subColors.add(child.getBackground());
                } else if (child instanceof JLabel) {
                    String text = ((JLabel) child).getText();
                    if (text != null && text.startsWith("<html")) {
                        int i = 0;
                        // Each marker needs more than seven characters after it; i already points
                        // past the marker, so the search continues after it.
                        while ((i = text.indexOf(BGCOLOR, i)) > 0 && i + BGCOLOR.length() + 7 < text.length()) {
                            i += BGCOLOR.length();
                            String colorString = text.substring(i, i + 7);
                            try {
                                subColors.add(Color.decode(colorString));
                            } catch (NumberFormatException e) {
                                // A malformed colour is logged and skipped.
                                LOG.warning(e.getMessage());
                            }
                        }
                    }
                }
            }
        }

        /**
         * Paint component outline
         */
        protected void paintComponentOutline(@Nonnull Graphics2D g2, @Nonnull JComponent component, double factor, double offsetX, double offsetY) {
            // Skipping an invisible component also skips everything below it. Only panels are
            // drawn, and other components show only through collected colours.
            if (!component.isVisible()) {
                return;
            }
            if (component instanceof JPanel) {
                Rectangle bounds = component.getBounds();
                // Bounds are converted from the panel's parent into the root's parent, so nested
                // panels share one coordinate space before scaling.
                Rectangle2D rectangle = factorize(SwingUtilities.convertRectangle(component.getParent(), bounds, rootComponent.getParent()), factor, offsetX, offsetY);
                if (component.isOpaque() || (component instanceof IGradientAware && ((IGradientAware)component).isGradientEnabled())) {
                    Set<Color> subColors = new LinkedHashSet<>();
                    collectSubColors((JPanel) component, subColors);
                    // An opaque panel's own background is appended after its children's colours
                    // unless it is white or already present.
                    if (!subColors.isEmpty()) {
                        if (component.isOpaque()) {
                            Color background = component.getBackground();
                            if (background != null && !Color.white.equals(background)) {
                                subColors.add(background);
                            }
                        }
                        // The first colour fills the whole rectangle, and each later colour fills
                        // from its row down to the bottom over the previous one. Example: three
                        // colours at height 30 give rows of 10, so colour 2 starts at +10.5 and
                        // colour 3 at +20.5.
                        Iterator<Color> iterator = subColors.iterator();
                        g2.setColor(iterator.next());
                        g2.fill(rectangle);
                        int i = 1;
                        while (iterator.hasNext()) {
                            double rowHeight = rectangle.getHeight() / subColors.size();
                            double rowTop = i++ * rowHeight + 0.5;
                            g2.setColor(iterator.next());
                            g2.fill(new Rectangle2D.Double(
                                    rectangle.getX(),
                                    rectangle.getY() + rowTop,
                                    rectangle.getWidth(),
                                    rectangle.getHeight() - rowTop));
                        }
                    } else if (component instanceof IGradientAware && ((IGradientAware)component).isGradientEnabled()) {
                        // The gradient spans the rectangle's width or height, measured from the
                        // graphics origin.
                        switch (((IGradientAware)component).getGradientType()) {
                            case Horizontal: {
                                g2.setPaint(new GradientPaint(0, 0, ((IGradientAware)component).getGradientStart(), (float) rectangle.getWidth(), 0, ((IGradientAware)component).getGradientEnd()));
                                break;
                            }
                            case Vertical: {
                                g2.setPaint(new GradientPaint(0, 0, ((IGradientAware)component).getGradientStart(), 0, (float) rectangle.getHeight(),  ((IGradientAware)component).getGradientEnd()));
                                break;
                            }
                        }
                        g2.fill(rectangle);
                        g2.setPaint(null);
                    } else if (component.isOpaque()) {
                        Color background = component.getBackground();
                        if (background != null) {
                            g2.setColor(background);
                            g2.fill(rectangle);
                        }
                    }
                }
                // Children are painted after this panel's fill so they appear on top.
                for (Component child : component.getComponents()) {
                    if (child instanceof JComponent) {
                        paintComponentOutline(g2, (JComponent) child, factor, offsetX, offsetY);
                    }
                }
                // The border, found anywhere inside compound borders, is drawn over the children
                // in BORDER_COLOR, not in the border's own colour.
                LineBorder border = getLineBorder(component.getBorder());
                if (border != null) {
                    g2.setColor(BORDER_COLOR);
                    g2.draw(rectangle);
                }
            }
        }

        /**
         * State changed
         */
        @Override
        public void stateChanged(ChangeEvent e) {
            // Called on viewport changes such as scrolling; repainting the parent redraws the map
            // and the view rectangle.
            Container parent = getParent();
            if (parent != null) {
                parent.repaint();
            }
        }

    }

    /**
     * Factorize rectangle
     *
     * @param r The rectangle to factorize
     * @param factor The factor
     * @param offsetX X offset
     * @param offsetY Y offset
     *
     * @return The factorized rectangle
     */
    private static @Nonnull Rectangle2D factorize(@Nonnull Rectangle r, double factor, double offsetX, double offsetY) {
        // Example: x 100 and width 400 with offset 300 at factor 10 give x 40 and width 40.
        return new Rectangle2D.Double((r.getX() + offsetX) / factor, (r.getY() + offsetY) / factor, r.getWidth() / factor, r.getHeight() / factor);
    }

    /**
     * Get LineBorder
     *
     * @param border The border to search for LineBorder
     *
     * @return The LineBorder to use or <code>null</code>
     */
    private static @Nullable LineBorder getLineBorder(@Nullable Border border) {
        // The inside border is searched before the outside one, recursing through nested compound
        // borders; null or any other border type yields null.
        if (border instanceof CompoundBorder) {
            LineBorder insideBorder = getLineBorder(((CompoundBorder)border).getInsideBorder());
            if (insideBorder != null) {
                return insideBorder;
            }
            return getLineBorder(((CompoundBorder)border).getOutsideBorder());
        }
        return border instanceof LineBorder ? (LineBorder)border : null;
    }

}
