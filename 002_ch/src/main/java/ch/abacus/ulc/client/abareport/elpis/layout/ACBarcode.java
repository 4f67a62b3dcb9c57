package ch.abacus.ulc.client.abareport.elpis.layout;

import ch.abacus.abareport.shared.elpis.node.Alignment;
import ch.abacus.abareport.shared.elpis.node.AlignmentYAware;
import ch.abacus.abareport.shared.elpis.node.StubBarcodeNode;
import ch.abacus.icons.Icons;
import ch.abacus.ulc.client.UIUtilities;

import java.awt.Graphics2D;
import java.awt.font.TextLayout;
import java.util.function.Supplier;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.Icon;

/**
 * Placeholder component for a barcode in the layout designer.
 *
 */
class ACBarcode extends ACComponent<StubBarcodeNode> {
	/**
	 * Supplies the layout of the text that is displayed.
	 *
	 * @see #paintNode(Graphics2D)
	 * @see ViewUtil#paintNodePlaceholderText
	 */
	private final Supplier<TextLayout> infoTextLayoutSupplier;

	/**
	 * The toolbar icon that represents the barcode.
	 */
	private final Icon icon;

	/**
	 * Creates a new instance of this class.
	 *
	 * @param designer
	 * @param elementId
	 */
	protected ACBarcode(@Nonnull ACDesigner designer, long elementId) {
		super(designer, elementId);

		// The supplier re-reads the display text through getSourceText, so its cached layout
		// follows later transfers.
		infoTextLayoutSupplier = TextLayouts.newTextLayoutCacheSupplierInstance(this::getSourceText,
				ViewUtil.nodePlaceholderInfoFont(designer));
		icon = UIUtilities.getToolbarIconById(Icons.BARCODE);
	}

	@Override
	protected boolean wantDoubleClick() {
		return true;
	}

	@Nonnull
	@Override
	protected StubBarcodeNode createNode() {
		return new BarcodeNode();
	}

	@Override
	protected void paintNode(Graphics2D graphics2D) {
		ViewUtil.paintNodePlaceholderText(getDesigner(), graphics2D, this, icon, infoTextLayoutSupplier);
	}

	/**
	 * @return the {@link BarcodeNode}'s {@link BarcodeNode#displayText display text}, from which the cache
	 *         {@link #infoTextLayoutSupplier} fills itself.
	 */
	@Nullable
	private String getSourceText() {
		// The cast holds because createNode always returns a BarcodeNode.
		return ((BarcodeNode) getNode()).displayText;
	}

	private class BarcodeNode extends Node implements StubBarcodeNode {
		@Nullable
		private Alignment.Y alignmentY;

		/**
		 * The text that represents this barcode.
		 */
		@Nullable
		private String displayText;

		private BarcodeNode() {
			super();
		}

		@Nonnull
		@Override
		public Alignment.Y getAlignmentY() {
			// A missing vertical alignment falls back to the interface default.
			return alignmentY != null ? alignmentY : AlignmentYAware.DEFAULT_ALIGNMENT_Y;
		}

		@Override
		public void setAlignmentY(@Nullable Alignment.Y alignmentY) {
			this.alignmentY = alignmentY;
		}

		/**
		 * Reads the base values followed by the vertical alignment and the display text.
		 *
		 * @param objects here: base objects, alignment Y, display text
		 */
		@Override
		protected void applyTransfer(@Nonnull TransferObjects objects) {
			// Order must match the transfer: x, y, width, height, flags, vertical alignment, then
			// display text.
			setX((double) objects.next());
			setY((double) objects.next());
			setWidth((double) objects.next());
			setHeight((double) objects.next());

			setFlags((int) objects.next());

			// Alignment.Y.valueOf throws on a null or unknown name, so the transfer must always
			// carry a valid alignment name here.
			setAlignmentY(Alignment.Y.valueOf((String) objects.next()));

			displayText = (String) objects.next();
		}
	}
}
