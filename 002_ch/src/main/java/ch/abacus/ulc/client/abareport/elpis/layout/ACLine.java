/*
 * Represents one line in a layout container, laying out its children with the container layout.
 * Its LineNode lists the child nodes and holds y, height, flags, background colour, baseline and
 * minimum height, all filled from transfer data. The line paints neither a border nor node content
 * of its own.
 */
package ch.abacus.ulc.client.abareport.elpis.layout;

import ch.abacus.abareport.shared.elpis.node.StubLineNode;
import ch.abacus.abareport.shared.elpis.node.StubNode;

import java.awt.Container;
import java.awt.Graphics2D;
import java.util.Collection;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

class ACLine extends ACComponent<StubLineNode> {
    public ACLine(@Nonnull ACDesigner designer, long elementId) {
        super(designer, elementId);
        setLayout(new ACAbstractContainer.ContainerLayout());
    }

    //<editor-fold defaultstate="collapsed" desc="Position">
    public int getLineIndex() {
        Container parent = getParent();
        if (parent != null) {
            assert parent instanceof ACAbstractContainer;
            return parent.getComponentZOrder(this);
        }
        return -1;
    }
    //</editor-fold>

    @Override
    @Nonnull
    protected LineNode createNode() {
        return new LineNode();
    }

    @Override
    void paintComponentBorder(Graphics2D graphics2D) {
        // Bewusst ohne paintComponentBorder!
    }

    @Override
    protected void paintNode(Graphics2D graphics2D) {
    }

    public class LineNode extends ACComponent<StubLineNode>.Node implements StubLineNode {
        private double baseline;
        private double minHeight;
        @Nullable
        private Integer backgroundColor;

        public LineNode() {
        }

        @Override
        @Nonnull
        public Collection<? extends StubNode> getNodes() {
            return ACLine.this.getChildNodes();
        }

        @Override
        public double getBaseline() {
            return baseline;
        }

        @Override
        public void setBaseline(double value) {
            baseline = value;
        }

        @Override
        public double getMinHeight() {
            return minHeight;
        }

        @Override
        @Nullable
        public Integer getBackgroundColor() {
            return backgroundColor;
        }

        @Override
        protected void applyTransfer(@Nonnull TransferObjects objects) {
            // Values are read in the sender's fixed order: y, height, flags, background colour,
            // baseline, minimum height; changing the order on one side only shifts every later
            // field.
            setY(objects.next()); // ACComponent
            setHeight(objects.next()); // ACComponent
            setFlags(objects.next()); // ACComponent
            backgroundColor = objects.next();
            baseline = objects.next();
            minHeight = objects.next();
        }
    }
}
