/*
 * Designer placeholder for a subreport element. It paints an info text from the node's display
 * text, in the placeholder font, next to the table-report toolbar icon. The node reads position,
 * size, flags and display text from transfer data, and the text layout is built through a cache
 * supplier that reads the current display text on demand.
 */
package ch.abacus.ulc.client.abareport.elpis.layout;

import ch.abacus.abareport.shared.elpis.node.StubSubReportNode;
import ch.abacus.icons.Icons;
import ch.abacus.ulc.client.UIUtilities;

import java.awt.Graphics2D;
import java.awt.font.TextLayout;
import java.util.function.Supplier;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.Icon;

class ACSubReport extends ACComponent<StubSubReportNode> {

    private final Supplier<TextLayout> infoTextLayoutSupplier;
    private final Icon icon;

    protected ACSubReport(@Nonnull final ACDesigner designer, final long elementId) {
        super(designer, elementId);
        // The supplier reads the text through getSourceText, so it sees the latest transferred
        // display text.
        this.infoTextLayoutSupplier = TextLayouts.newTextLayoutCacheSupplierInstance(this::getSourceText,
                ViewUtil.nodePlaceholderInfoFont(designer));
        this.icon = UIUtilities.getToolbarIconById(Icons.TABLE_REPORT);
    }

    @Override
    protected boolean wantDoubleClick() {
        return true;
    }

    @Override
    @Nonnull
    protected StubSubReportNode createNode() {
        return new SubReportNode();
    }

    @Override
    protected void paintNode(final Graphics2D graphics2D) {
        ViewUtil.paintNodePlaceholderText(getDesigner(), graphics2D, this, this.icon, this.infoTextLayoutSupplier);
    }

    @Nullable
    private String getSourceText() {
        // The cast holds because createNode always creates a SubReportNode.
        return ((SubReportNode) this.getNode()).displayText;
    }

    private class SubReportNode extends Node implements StubSubReportNode {

        @Nullable
        private String displayText;

        private SubReportNode() {
        }

        @Override
        protected void applyTransfer(@Nonnull final TransferObjects objects) {
            // Read order must match the sender: x, y, width, height, flags, then display text.
            setX(objects.<Double>next());
            setY(objects.<Double>next());
            setWidth(objects.<Double>next());
            setHeight(objects.<Double>next());
            setFlags(objects.<Integer>next());
            this.displayText = objects.next();
        }

    }

}
