/*
 * Shows a PDF form element as a box with a document icon and its display text. A cached supplier
 * builds the text layout from the display text in the designer's placeholder info font. Double
 * clicks are requested. PdfFormNode holds position, size, flags, border and display text from
 * transfer data.
 */
package ch.abacus.ulc.client.abareport.elpis.layout;

import ch.abacus.abareport.shared.elpis.component.DesignerStyle;
import ch.abacus.abareport.shared.elpis.node.StubPdfFormNode;
import ch.abacus.icons.Icons;
import ch.abacus.ulc.client.UIUtilities;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.font.TextLayout;
import java.util.function.Supplier;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.Icon;

class ACPdfForm extends ACComponent<StubPdfFormNode> {
    private final Supplier<TextLayout> infoTextLayoutSupplier;
    private final Icon icon;

    protected ACPdfForm(@Nonnull ACDesigner designer, long elementId) {
        super(designer, elementId);

        // Passing getSourceText as a method reference lets the supplier read the display text when
        // it needs it, not at construction.
        infoTextLayoutSupplier = TextLayouts.newTextLayoutCacheSupplierInstance(this::getSourceText, ViewUtil.nodePlaceholderInfoFont(designer));
        icon = UIUtilities.getToolbarIconById(Icons.DOCUMENT);
    }

    @Override
    protected boolean wantDoubleClick() {
        return true;
    }

    @Override
    @Nonnull
    protected StubPdfFormNode createNode() {
        return new PdfFormNode();
    }

    @Override
    protected void paintNode(Graphics2D graphics2D) {
        DesignerStyle style = getDesigner().getStyle();
        // DRAFT style skips the image lookup; without an image the icon and text are painted as a
        // placeholder.
        Image image = (style != DesignerStyle.DRAFT) ? getImage() : null;
        if (image == null) {
            ViewUtil.paintNodePlaceholderText(getDesigner(), graphics2D, this, icon, infoTextLayoutSupplier);
        }
    }

    @Nullable
    private Image getImage() {
        return null;
    }

    @Nullable
    private String getSourceText() {
        // The cast relies on the node being the PdfFormNode from createNode; displayText is null
        // until applyTransfer sets it.
        return ((PdfFormNode) getNode()).displayText;
    }

    private class PdfFormNode extends Node implements StubPdfFormNode {
        private double borderWidth;
        @Nullable
        private Integer borderColor;
        @Nullable
        private String displayText;

        private PdfFormNode() {
        }

        @Override
        public double getBorderWidth() {
            return borderWidth;
        }

        @Override
        @Nullable
        public Integer getBorderColor() {
            return borderColor;
        }

        @Override
        protected void applyTransfer(@Nonnull TransferObjects objects) {
            // Read in the sender's fixed order x, y, width, height, flags, border width, border
            // colour, display text; both sides must change together.
            setX(objects.next()); // ACComponent
            setY(objects.next()); // ACComponent
            setWidth(objects.next()); // ACComponent
            setHeight(objects.next()); // ACComponent
            setFlags(objects.next()); // ACComponent
            borderWidth = objects.next();
            borderColor = objects.next();
            displayText = objects.next();
        }
    }
}
