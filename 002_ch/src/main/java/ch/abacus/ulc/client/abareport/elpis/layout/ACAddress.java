package ch.abacus.ulc.client.abareport.elpis.layout;

import ch.abacus.abareport.shared.elpis.node.StubAddressNode;
import ch.abacus.icons.Icons;
import ch.abacus.ulc.client.UIUtilities;

import java.awt.Graphics2D;
import java.awt.font.TextLayout;
import java.util.function.Supplier;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.Icon;

/**
 * Placeholder component for an address in the layout designer.
 *
 */
class ACAddress extends ACComponent<StubAddressNode> {
	/**
	 * Supplies the layout of the text that is displayed.
	 *
	 * @see #paintNode(Graphics2D)
	 * @see ViewUtil#paintNodePlaceholderText
	 */
	private final Supplier<TextLayout> infoTextLayoutSupplier;

	/**
	 * The toolbar icon that represents the address.
	 */
	private final Icon icon;

	/**
	 * Creates a new instance of this class.
	 *
	 * @param designer
	 * @param elementId
	 */
	protected ACAddress(@Nonnull ACDesigner designer, long elementId) {
		super(designer, elementId);

		// The supplier re-reads the display text through getSourceText, so its cached layout
		// follows later transfers.
		infoTextLayoutSupplier = TextLayouts.newTextLayoutCacheSupplierInstance(this::getSourceText,
				ViewUtil.nodePlaceholderInfoFont(designer));
		icon = UIUtilities.getToolbarIconById(Icons.MAIL_CLOSED);
	}

	@Override
	protected boolean wantDoubleClick() {
		return true;
	}

	@Nonnull
	@Override
	protected StubAddressNode createNode() {
		return new AddressNode();
	}

	@Override
	protected void paintNode(Graphics2D graphics2D) {
		ViewUtil.paintNodePlaceholderText(getDesigner(), graphics2D, this, icon, infoTextLayoutSupplier);
	}

	@Nullable
	private String getSourceText() {
		// The cast holds because createNode always returns an AddressNode.
		return ((AddressNode) getNode()).displayText;
	}

	private class AddressNode extends Node implements StubAddressNode {
		/**
		 * The text that represents this address.
		 */
		@Nullable
		private String displayText;

		private AddressNode() {
			super();
		}

		/**
		 * Reads the base values followed by the display text.
		 *
		 * @param objects here: base objects, address text
		 */
		@Override
		protected void applyTransfer(@Nonnull TransferObjects objects) {
			// Order must match the transfer: x, y, width, height, flags, then display text.
			setX((double) objects.next());
			setY((double) objects.next());
			setWidth((double) objects.next());
			setHeight((double) objects.next());

			setFlags((int) objects.next());

			displayText = (String) objects.next();
		}
	}
}
