package ch.abacus.ulc.client.abareport.elpis.layout;

import ch.abacus.abareport.shared.elpis.DoubleMath;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.IntConsumer;
import java.util.function.Predicate;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.JComponent;

class ACViewPane extends JComponent {

    private static final Color GUIDE_RELATIVE_COLOR_RULER = BaseColors.COLOR_SEAWEED;
    private static final Color GUIDE_ABSOLUTE_COLOR_RULER = BaseColors.COLOR_TOPAZ;

    private static final Color GUIDE_RELATIVE_COLOR = BaseColors.alpha(GUIDE_RELATIVE_COLOR_RULER, 64);
    private static final Color GUIDE_ABSOLUTE_COLOR = BaseColors.alpha(GUIDE_ABSOLUTE_COLOR_RULER, 64);

    private static final BasicStroke GUIDE_STROKE = new BasicStroke(1.0f);

    /**
     * Designer component.
     */
    @Nonnull
    private final ACDesigner designer;

    /**
     * List of guides.
     */
    @Nonnull
    private List<Guide> guides;

    /**
     * Page width in mm.
     */
    private double pageWidth = 210;
    /**
     * Page margin left in mm.
     */
    private double pageMarginLeft = 15;
    /**
     * Page margin right in mm.
     */
    private double pageMarginRight = 7;

    /**
     * Canvas width in mm.
     */
    private double canvasWidth = 1000.0;

    /**
     * Designer background color. This is handled on the view.
     */
    @Nullable
    private Color designerBackgroundColor;

    public ACViewPane(@Nonnull ACDesigner designer) {
        setLayout(new ViewLayout());

        this.designer = designer;
        this.guides = new ArrayList<>();

        // The two default relative guides, at 0 and 1, mark the left and right edges of the page
        // content.
        Guide g0 = new Guide();
        g0.setType(Guide.GuideType.RELATIVE);
        g0.setValue(0);
        this.guides.add(g0);

        Guide g1 = new Guide();
        g1.setType(Guide.GuideType.RELATIVE);
        g1.setValue(1);
        this.guides.add(g1);
    }

    /**
     * @return The visible width of the view.
     */
    public int getViewWidth() {
        // Scaled canvas width, plus the left ruler space, plus one pixel.
        return designer.getScaler().fromMM(canvasWidth) + getLeftSpace() + 1;
    }

    /**
     * @return Raw width of left ruler in pixel.
     */
    public int getLeftSpace() {
        return designer.getScaler().fromRaw(20);
    }

    /**
     * @return Extra margin in mm.
     */
    public double getExtraMargin() {
        return 0.0;
    }

    /**
     * Offset in mm from the canvas origin to the left edge of the page content. The default is 0 +
     * 15 = 15 mm.
     */
    public double zeroMargin() {
        return getExtraMargin() + getPageMarginLeft();
    }

    /**
     * @return Raw space at the bottom for ruler in pixel.
     */
    private int getBottomSpace() {
        return designer.getScaler().fromRaw(20);
    }

    /**
     * @return Margin left in mm.
     */
    public double getPageMarginLeft() {
        return pageMarginLeft;
    }

    /**
     * @return Margin right in mm.
     */
    public double getPageMarginRight() {
        return pageMarginRight;
    }

    /**
     * @return Page width in mm.
     */
    public double getPageWidth() {
        return pageWidth;
    }

    /**
     * @return Canvas width in mm.
     */
    public double getCanvasWidth() {
        return canvasWidth;
    }

    /**
     * Designer background color. This is handled on the view.
     */
    @Nullable
    public Color getDesignerBackgroundColor() {
        return designerBackgroundColor;
    }

    /**
     * @return Width of page content without paddings.
     */
    public double pageContentWidth() {
        return getPageWidth() - getPageMarginLeft() - getPageMarginRight();
    }

    /**
     * @return List of guides.
     */
    @Nonnull
    public List<Guide> getGuides() {
        return guides;
    }

    /**
     * Calculates the absolute position of the guide in mm relative to the page
     * content.
     */
    public double getAbsoluteGuideMM(@Nonnull Guide guide) {
        // A relative guide value is a fraction of the content width, while an absolute value is
        // already in mm. With the default page, the content width is 210 - 15 - 7 = 188 mm, so a
        // relative value of 0.5 gives 94 mm.
        return guide.getType() == Guide.GuideType.RELATIVE
            ? guide.getValue() * pageContentWidth()
            : guide.getValue();
    }

    /**
     * The stroke and color are set on g before each accept call and are replaced for the next
     * guide. The consumer must therefore draw with g inside its own callback.
     */
    void paintGuides(boolean ruler, @Nonnull Graphics2D g, @Nonnull IntConsumer horizontalGuidesConsumer) {
        final Graphics2D g2 = g;

        g2.setStroke(GUIDE_STROKE);

        final double zeroMM = zeroMargin();
        final int leftSpace = getLeftSpace();
        final Scaler scaler = designer.getScaler();
        guides.forEach(guide -> {
            final double mm = getAbsoluteGuideMM(guide);
            final boolean isRelative = guide.getType() == Guide.GuideType.RELATIVE;

            if (isRelative) {
                g2.setColor(ruler ? GUIDE_RELATIVE_COLOR_RULER : GUIDE_RELATIVE_COLOR);
            } else {
                g2.setColor(ruler ? GUIDE_ABSOLUTE_COLOR_RULER : GUIDE_ABSOLUTE_COLOR);
            }

            // Guide mm are measured from the content's left edge, so the left margin is added
            // before scaling, and the ruler width is added after. By default the guide at 0 sits
            // 15 mm in from the canvas.
            final int x = scaler.fromMM(zeroMM + mm) + leftSpace;
            horizontalGuidesConsumer.accept(x);
        });
    }

    /**
     * @return A list of visible sections.
     */
    @Nonnull
    public List<ACSection> getVisibleSections() {
        return getSections(Component::isVisible);
    }

    /**
     * @return A list of visible sections intersecting with visible view
     *         rectangle.
     */
    @Nonnull
    public List<ACSection> getVisibleSectionsInView() {
        final Rectangle vr = getVisibleRect();
        // The visible rect is in this pane's coordinates, the same space as the children's bounds.
        return getSections(section -> section.isVisible() && vr.intersects(section.getBounds()));
    }

    /**
     * @return A list of all sections.
     */
    @Nonnull
    public List<ACSection> getAllSections() {
        return getSections(null);
    }

    /**
     * @param filter
     *            the filter for components
     * 
     * @return A list of filtered sections.
     */
    @Nonnull
    private List<ACSection> getSections(@Nullable Predicate<ACSection> filter) {
        final List<ACSection> result = new ArrayList<>();
        for (int i = 0, cnt = getComponentCount(); i < cnt; i++) {
            final Component child = getComponent(i);
            if (child instanceof ACSection && (filter == null || filter.test((ACSection) child))) {
                result.add((ACSection) child);
            }
        }

        /*
         * Ensure that we return sections in visual order, although they should
         * already be added in this order...
         */
        result.sort(Comparator.comparing(JComponent::getY));
        return result;
    }

    /**
     * Updates this page.
     * 
     * @return <code>true</code> if the canvas width has changed, otherwise
     *         <code>false</code>.
     */
    public boolean updatePage(double pageWidth, double pageMarginLeft, double pageMarginRight, double canvasWidth, Integer designerBackgroundColor) {
        this.pageWidth = pageWidth;
        this.pageMarginLeft = pageMarginLeft;
        this.pageMarginRight = pageMarginRight;
        this.designerBackgroundColor = ViewUtil.colorOf(designerBackgroundColor);

        // The tolerance comparison avoids reporting a change caused by rounding noise. Page width,
        // margins and color are always overwritten but never make the result true.
        if (!DoubleMath.equals(this.canvasWidth, canvasWidth)) {
            this.canvasWidth = canvasWidth;
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * View layout manager.
     * 
     */
    private class ViewLayout implements LayoutManager {

        @Override
        public void addLayoutComponent(String name, Component comp) {
            // NOOP.
        }

        @Override
        public void removeLayoutComponent(Component comp) {
            // NOOP.
        }

        @Override
        public Dimension minimumLayoutSize(Container parent) {
            // Minimum equals preferred, so the pane never reports a size smaller than its stacked
            // sections.
            return preferredLayoutSize(parent);
        }

        @Override
        public Dimension preferredLayoutSize(Container parent) {
            int height = 0;
            // Holding the tree lock keeps the child count and indices consistent while children
            // are added or removed.
            synchronized (parent.getTreeLock()) {
                for (int i = 0, c = parent.getComponentCount(); i < c; i++) {
                    final Component child
                        = parent.getComponent(i);
                    if (child.isVisible()) {
                        // Only visible children count here, matching the stacking in
                        // layoutContainer. The bottom ruler space is added only to the preferred
                        // size.
                        height += child.getPreferredSize().height;
                    }
                }
            }
            return new Dimension(getViewWidth(), height + getBottomSpace());
        }

        @Override
        public void layoutContainer(Container parent) {
            int y = 0;
            synchronized (parent.getTreeLock()) {
                for (int i = 0, c = parent.getComponentCount(); i < c; i++) {
                    final Component child
                        = parent.getComponent(i);

                    if (child.isVisible()) {
                        final int h = child.getPreferredSize().height;

                        // Visible children are stacked top-down from y 0 in component order, each
                        // with the full view width. Hidden children keep their old bounds.
                        child.setBounds(0, y, getViewWidth(), h);
                        y += h;
                    }
                }
            }
        }
    }
}
