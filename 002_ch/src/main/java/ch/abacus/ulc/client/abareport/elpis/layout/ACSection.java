/*
 * Designer component for one report section. It paints a grey header strip with the section name
 * (and, in draft style, the section flags) and holds a single ACSectionContainer below that strip.
 * The container's node reads name, size, flags and background colour from transfer data, and
 * passes the name up to the enclosing section. SectionLayout sizes the section from the millimetre
 * heights of its visible ACComponent children plus a scaled header offset, then stacks those
 * children top to bottom, starting at the view pane's left space.
 */
package ch.abacus.ulc.client.abareport.elpis.layout;

import ch.abacus.abareport.shared.elpis.DoubleMath;
import ch.abacus.abareport.shared.elpis.component.DesignerStyle;
import ch.abacus.abareport.shared.elpis.node.StubNode;
import ch.abacus.abareport.shared.elpis.node.StubSectionContainerNode;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.util.Collection;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.JComponent;
import javax.swing.JViewport;

class ACSection extends JComponent {

    private static final Color PAPER_BACKGROUND = Color.white;
    private static final Color SECTION_BACKGROUND = BaseColors.COLOR_PALE_GREY_TWO;
    private static final Color SECTION_NAME_COLOR = BaseColors.COLOR_STEEL_GREY;
    private static final Color SECTION_NAME_COLOR_SELECTED = BaseColors.COLOR_WATER_BLUE.darker();

    /**
     * Raw header coordinates, converted to pixels with scaler.fromRaw each time they are used, so
     * the name tracks the current scale.
     */
    private static final int SECTION_NAME_Y = 27;
    private static final int SECTION_NAME_MIN_X = 5;

    @Nonnull
    private final ACDesigner designer;
    private final ACSectionContainer sectionContainer;
    /**
     * Set only through setSectionName, which the container node's applyTransfer calls; while null
     * the header shows a placeholder text.
     */
    private String sectionName;
    /**
     * Derived on the first non-preview paint from the graphics font at the scaler's default font
     * size minus one, then reused; it is not derived again if the scaler later changes.
     */
    private Font font;

    /**
     * The layout manager is installed before the container is added, and the container is added at
     * once, so getSection on the container can rely on its parent being this section.
     */
    public ACSection(@Nonnull final ACDesigner designer, final long elementId) {
        this.designer = designer;
        setOpaque(true);
        setLayout(new SectionLayout());
        sectionContainer = new ACSectionContainer(designer, elementId);
        add(sectionContainer);
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(final String sectionName) {
        this.sectionName = sectionName;
    }

    public static class ACSectionContainer extends ACAbstractContainer {

        public ACSectionContainer(@Nonnull final ACDesigner designer, final long elementId) {
            super(designer, elementId);
        }

        @Override
        public boolean isLineContainer() {
            return getNode().isLineContainer();
        }

        @Nonnull
        public ACSection getSection() {
            // The cast holds only while the container sits inside an ACSection, which the
            // ACSection constructor guarantees by adding it right away.
            return (ACSection) getParent();
        }

        @Override
        @Nonnull
        protected SectionContainerNode createNode() {
            return new SectionContainerNode();
        }

        @Override
        @Nullable
        Set<Edge> resizeEdges() {
            return null;
        }

        @Override
        @Nonnull
        Rectangle getCanvasBounds() {
            final Scaler scaler = getDesigner().getScaler();
            final ACViewPane viewPane = getDesigner().getViewPane();
            final double containerWidth;
            if (DoubleMath.test(getNode().getWidth(), DoubleMath.GT, 0.0))
                containerWidth = viewPane.zeroMargin() + getNode().getWidth();
            else
                containerWidth = viewPane.getExtraMargin() + viewPane.getPageWidth();
            final int x = scaler.fromMM(viewPane.getExtraMargin());
            final int width = scaler.fromMM(containerWidth) - x + 1;
            return new Rectangle(x, 0, width, (getHeight()));
        }

        @Override
        @Nullable
        Color getCanvasColor() {
            // Falls back from this container's own colour, to the view pane's designer background,
            // to white, so a colour is always returned.
            Color canvasColor = super.getCanvasColor();
            if (canvasColor == null)
                canvasColor = getDesigner().getViewPane().getDesignerBackgroundColor();
            return canvasColor != null ? canvasColor : PAPER_BACKGROUND;
        }

        /**
         * Left empty because the section header already draws the flags, next to the name in
         * paintComponent.
         */
        @Override
        protected void paintFlags(@Nonnull final Graphics2D graphics2D) {

        }

        private class SectionContainerNode extends AbstractContainerNode implements StubSectionContainerNode {

            private SectionContainerNode() {

            }

            @Override
            public boolean isLineContainer() {
                // Takes the StubSectionContainerNode default explicitly instead of the one
                // inherited from AbstractContainerNode.
                return StubSectionContainerNode.super.isLineContainer();
            }

            @Override
            protected void applyTransfer(@Nonnull final TransferObjects objects) {
                // Values must be read in the order they were written: name, width, height, flags,
                // background colour. The name is stored on the parent section, where
                // paintComponent reads it.
                getSection().setSectionName(objects.next());
                setWidth(objects.<Double>next());
                setHeight(objects.<Double>next());
                setFlags(objects.<Integer>next());
                backgroundColor = objects.<Integer>next();
            }

            @Override
            @Nonnull
            public Collection<? extends StubNode> getNodes() {
                return getChildNodes();
            }

            /**
             * All four paddings are zero, so child content starts flush with the container edges.
             */
            @Override
            public double getPaddingTop() {
                return 0.0;
            }

            @Override
            public double getPaddingLeft() {
                return 0.0;
            }

            @Override
            public double getPaddingBottom() {
                return 0.0;
            }

            @Override
            public double getPaddingRight() {
                return 0.0;
            }

        }

    }

    @Nonnull
    public ACSectionContainer getSectionContainer() {
        return sectionContainer;
    }

    @Override
    protected void paintComponent(final Graphics g) {
        final Graphics2D graphics2D = (Graphics2D) g;
        graphics2D.setColor(SECTION_BACKGROUND);
        // The whole clip area is filled in every style; in preview style this fill is all that is
        // painted.
        graphics2D.fill(graphics2D.getClipBounds());
        if (designer.getStyle() != DesignerStyle.PREVIEW) {
            designer.applyDesktopHints(graphics2D);
            final Scaler scaler = designer.getScaler();
            if (font == null)
                font = g.getFont().deriveFont((float) (scaler.getFontSizeDefault() - 1));
            g.setFont(font);
            // The name turns the darker blue while the section container is part of the current
            // selection.
            g.setColor(designer.getSelectionHandler().getSelected().contains(sectionContainer)
                       ? SECTION_NAME_COLOR_SELECTED
                       : SECTION_NAME_COLOR);
            final String name;
            if (sectionName == null)
                name = "[Unknown Section]";
            else
                name = sectionName;
            final JViewport viewport = designer.getScrollPane().getViewport();
            final Component view = viewport.getView();
            // The view's x is zero or negative when scrolled right, so negating it gives the
            // scroll offset. Taking the max with the page margin edge keeps the name from ever
            // starting left of the margin. When scrolled 300 px, the name follows the scroll once
            // 300 plus the scaled minimum x exceeds that edge.
            int x = -(view.getX());
            final ACViewPane viewPane = designer.getViewPane();
            x = Math.max(x + scaler.fromRaw(SECTION_NAME_MIN_X),
                         scaler.fromMM(viewPane.getExtraMargin()) + viewPane.getLeftSpace());
            final int y = scaler.fromRaw(SECTION_NAME_Y);
            g.drawString(name, x, y);
            final int flags = getSectionContainer().getNode().getFlags();
            // Flags are drawn only in draft style, and only when some are set; they sit 4 px after
            // the name text and 16 px above its baseline.
            if (flags != 0 && designer.getStyle() == DesignerStyle.DRAFT) {
                x += graphics2D.getFontMetrics().stringWidth(name);
                ViewUtil.paintFlags(this, graphics2D, flags, true, x + 4, y - 16);
            }
        }
    }

    /**
     * Header heights in raw units; preview uses the thinner strip and shows no name.
     */
    private static final int TOP_HEIGHT = 32;
    private static final int TOP_HEIGHT_PREVIEW = 6;

    // Stacks the visible child components vertically below the section header.
    private class SectionLayout implements LayoutManager {

        @Override
        public void addLayoutComponent(final String name, final Component comp) {
        }

        @Override
        public void removeLayoutComponent(final Component comp) {
        }

        @Override
        public Dimension minimumLayoutSize(final Container parent) {
            // Minimum and preferred size are the same, so the section never shrinks below the
            // height of its content.
            return preferredLayoutSize(parent);
        }

        @Override
        public Dimension preferredLayoutSize(final Container parent) {
            // Node bounds are refreshed first so the child heights summed below are current.
            // Heights are added in millimetres and converted once. With a 32 raw offset and
            // visible children of 20 and 30 mm, the height is fromRaw(32) + fromMM(50) + 1. The
            // width always matches the view width.
            sectionContainer.getNode().updateBounds();
            final Scaler scaler = designer.getScaler();
            final int topOffset = scaler.fromRaw(designer.getStyle() == DesignerStyle.PREVIEW
                                                 ? TOP_HEIGHT_PREVIEW
                                                 : TOP_HEIGHT);
            double y = 0.0;
            synchronized (parent.getTreeLock()) {
                int n = parent.getComponentCount();
                for (int i = 0; i < n; i++) {
                    Component component = parent.getComponent(i);
                    if (component instanceof ACComponent && component.isVisible())
                        y += ((ACComponent)component).getNode().getHeight();
                }
            }
            final int yValue = topOffset + scaler.fromMM(y) + 1;
            return new Dimension(designer.getViewPane().getViewWidth(), yValue);
        }

        @Override
        public void layoutContainer(final Container parent) {
            // Each child's top is converted from the running millimetre total rather than from
            // summed pixel heights, so rounding does not build up. Heights get one extra pixel.
            // Hidden children and non-ACComponent children are skipped and take no space.
            sectionContainer.getNode().updateBounds();
            final Scaler scaler = designer.getScaler();
            final int topOffset = scaler.fromRaw(designer.getStyle() == DesignerStyle.PREVIEW
                                                 ? TOP_HEIGHT_PREVIEW
                                                 : TOP_HEIGHT);
            final int leftSpace = designer.getViewPane().getLeftSpace();
            double y = 0.0;
            synchronized (parent.getTreeLock()) {
                int n = parent.getComponentCount();
                for (int i = 0; i < n; i++) {
                    Component component = parent.getComponent(i);
                    if (component instanceof ACComponent && component.isVisible()) {
                        final StubNode node = ((ACComponent)component).getNode();
                        component.setBounds(leftSpace,
                                            topOffset + scaler.fromMM(y),
                                            designer.getViewPane().getViewWidth() - leftSpace,
                                            scaler.fromMM(node.getHeight()) + 1);
                        y += node.getHeight();
                    }
                }
            }
        }

    }

}
