/*
 * Builds the Swing tree of a report layout designer: a view pane wrapped in a JLayer whose Overlay
 * sees its events, placed in a panel inside a scroll pane that fills this component. It also holds
 * the state its children share through the getters: scaler, selection handler, texts, style and
 * content mode. Changing style or content invalidates every container, then lays out and repaints.
 * Subclasses react through the two empty hooks at the end.
 */
package ch.abacus.ulc.client.abareport.elpis.layout;

import ch.abacus.abareport.shared.elpis.component.DesignerContent;
import ch.abacus.abareport.shared.elpis.component.DesignerNls;
import ch.abacus.abareport.shared.elpis.component.DesignerStyle;
import ch.abacus.abareport.shared.elpis.node.StubNode;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nonnull;
import javax.swing.JComponent;
import javax.swing.JLayer;
import javax.swing.JPanel;

class ACDesigner extends JComponent {
    private static final Logger LOG = Logger.getLogger(ACDesigner.class.getName());

    @Nonnull
    private final DesignerNls nls;

    @Nonnull
    private final Scaler scaler;
    @Nonnull
    private final SelectionHandler selectionHandler;

    @Nonnull
    private final ACViewPane viewPane;

    @Nonnull
    private final Overlay overlay;

    @Nonnull
    private final JLayer<JComponent> layer;

    @Nonnull
    private final ACScrollPane scrollPane;

    @Nonnull
    private DesignerStyle style = DesignerStyle.DEBUG;

    @Nonnull
    private DesignerContent content = DesignerContent.DISPLAYNAME;

    @Nonnull
    private final Map<Object, Object> desktopHints;

    public ACDesigner(@Nonnull DesignerNls nls) {
        this.nls = nls;

        setLayout(new BorderLayout());

        scaler = new Scaler(this);
        selectionHandler = new SelectionHandler();

        viewPane = new ACViewPane(this);

        // The overlay hands events to eventDispatched through this method reference, so a subclass
        // override receives them.
        overlay = new Overlay(this, this::eventDispatched);
        layer = new JLayer<>(viewPane, overlay);

        Map<Object, Object> dth = new HashMap<>();
        try {
            // If the desktop property is missing, putAll on null throws; this is logged and the
            // map stays empty, so only the defaults below apply.
            dth.putAll((Map) Toolkit.getDefaultToolkit().getDesktopProperty("awt.font.desktophints"));
        } catch (Throwable t) {
            LOG.log(Level.SEVERE, "Init desktopHints failed", t);
        }
        // putIfAbsent keeps any platform value and adds antialiased text and fractional metrics
        // only where the platform set none.
        dth.putIfAbsent(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        dth.putIfAbsent(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        desktopHints = Collections.unmodifiableMap(dth);

        JPanel view = new JPanel(new BorderLayout());
        view.add(layer);

        scrollPane = new ACScrollPane(this, view);
        add(scrollPane);
    }

    @Nonnull
    public DesignerNls getNls() {
        return nls;
    }

    void applyDesktopHints(@Nonnull Graphics2D graphics2D) {
        graphics2D.setRenderingHints(desktopHints);
    }

    //<editor-fold defaultstate="collapsed" desc="Scaler & Size">
    public void invalidateScale() {
        // Invalidates this component and every nested container, so the next validate recomputes
        // sizes from the current scale, style and content.
        ViewUtil.iterateContainerTree(this, Container::invalidate);
    }
    //</editor-fold>

    @Nonnull
    public DesignerStyle getStyle() {
        return style;
    }

    @Nonnull
    DesignerStyle getBorderStyle() {
        // While the overlay drags in PREVIEW style, borders are drawn as in NORMAL style.
        if (style == DesignerStyle.PREVIEW && getOverlay().isDragging()) {
            return DesignerStyle.NORMAL;
        }
        return style;
    }

    public void setStyle(@Nonnull DesignerStyle style) {
        if (this.style != style) {
            // Taken before the change so the scroll position can be put back after relayout; when
            // null, the position is left as layout leaves it.
            Runnable changeLocationRestorer = getScrollPane().createChangeLocationRestorerLeftXCenterY();

            this.style = style;
            invalidateScale();

            // validate must finish before the restorer runs, because the restored position depends
            // on the new sizes.
            validate();
            repaint();

            if (changeLocationRestorer != null) {
                changeLocationRestorer.run();
            }
        }
    }

    @Nonnull
    public DesignerContent getContent() {
        return content;
    }

    public void setContent(@Nonnull DesignerContent content) {
        if (this.content != content) {
            this.content = content;
            invalidateScale();

            validate();
            repaint();
        }
    }

    @Nonnull
    public Scaler getScaler() {
        return scaler;
    }

    @Nonnull
    public SelectionHandler getSelectionHandler() {
        return selectionHandler;
    }

    @Nonnull
    public ACViewPane getViewPane() {
        return viewPane;
    }

    @Nonnull
    public Overlay getOverlay() {
        return overlay;
    }

    @Nonnull
    public JLayer getLayerComponent() {
        return layer;
    }

    @Nonnull
    public ACScrollPane getScrollPane() {
        return scrollPane;
    }

    protected void nodesChanged(@Nonnull List<StubNode> nodes) {
    }

    protected void eventDispatched(@Nonnull AWTEvent event) {
    }
}
