/*
 * Data-field element drawn as text. Its node picks the label from the designer style and content,
 * and reads a source expression after the common text-node transfer values.
 */
package ch.abacus.ulc.client.abareport.elpis.layout;

import ch.abacus.abareport.shared.elpis.component.DesignerContent;
import ch.abacus.abareport.shared.elpis.component.DesignerStyle;
import ch.abacus.abareport.shared.elpis.node.StubDataNode;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Java representation of a {@link DataNode}.
 */
class ACData extends ACAbstractText<StubDataNode> {

	public ACData(@Nonnull ACDesigner view, long elementId) {
		super(view, elementId);
	}

	@Override
	protected boolean wantDoubleClick() {
		return true;
	}

	@Nonnull
	@Override
	protected DataNode createNode() {
		return new DataNode();
	}

	private class DataNode extends AbstractTextNode implements StubDataNode {
		@Nullable
		private String sourceExpression;

		@Nullable
		@Override
		protected String getText() {
			final DesignerStyle style = getDesigner().getStyle();
			// DEBUG style always shows the raw name.
			if (style == DesignerStyle.DEBUG) {
				return this.name;
			} else {
				// For source content: prefer expression as text
				final DesignerContent content = getDesigner().getContent();
				// In SOURCE content, a non-empty expression wins. Otherwise the label is
				// displayName when it is non-empty and name when it is not, so an empty
				// displayName falls back to name.
				if (content == DesignerContent.SOURCE && sourceExpression != null && !sourceExpression.isEmpty()) {
					return sourceExpression;
				}
				return displayName != null && !displayName.isEmpty() ? displayName : this.name;
			}
		}

		@Override
		protected void applyTransfer(@Nonnull TransferObjects o) {
			// The superclass reads its values first, so the source expression must be the last
			// value in the stream.
			super.applyTransfer(o);
			sourceExpression = (String) o.next();
		}
	}
}
