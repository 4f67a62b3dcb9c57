/*
 * Generic container element whose node reads geometry, flags, four paddings, border and background
 * from the transfer stream. The node exposes the Swing children's nodes as its child nodes.
 * Whether it is a line container is decided by the StubContainerNode default, which the component
 * asks through its node.
 */
package ch.abacus.ulc.client.abareport.elpis.layout;

import ch.abacus.abareport.shared.elpis.node.StubContainerNode;
import ch.abacus.abareport.shared.elpis.node.StubNode;

import java.util.Collection;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

class ACContainer extends ACAbstractContainer {

	public ACContainer(@Nonnull ACDesigner view, long elementId) {
		super(view, elementId);
	}

	@Override
	public boolean isLineContainer() {
		// The answer is delegated to the node, which uses the interface default.
		return ((ContainerNode) getNode()).isLineContainer();
	}

	@Nonnull
	@Override
	protected ContainerNode createNode() {
		return new ContainerNode();
	}

	private class ContainerNode extends AbstractContainerNode implements StubContainerNode {

		@Override
		public boolean isLineContainer() {
			return StubContainerNode.super.isLineContainer();
		}

		protected double paddingTop;
		protected double paddingLeft;
		protected double paddingBottom;
		protected double paddingRight;

		private double borderWidth;
		@Nullable
		private Integer borderColor;

		@Override
		protected void applyTransfer(@Nonnull TransferObjects o) {
			// The read order must match the sender: x, y, width, height, flags, then padding top,
			// left, bottom, right, then border width, border color and the inherited
			// backgroundColor. Null Doubles fail on unboxing, but the color Integers may be null.
			setX((Double) o.next());
			setY((Double) o.next());
			setWidth((Double) o.next());
			setHeight((Double) o.next());
			setFlags((Integer) o.next());
			paddingTop = (Double) o.next();
			paddingLeft = (Double) o.next();
			paddingBottom = (Double) o.next();
			paddingRight = (Double) o.next();
			borderWidth = (Double) o.next();
			borderColor = (Integer) o.next();
			backgroundColor = (Integer) o.next();
		}

		@Nonnull
		@Override
		public Collection<? extends StubNode> getNodes() {
			// This returns a live view, so nodes added or removed as Swing children show up here
			// without copying.
			return getChildNodes();
		}

		@Override
		public double getPaddingTop() {
			return paddingTop;
		}

		@Override
		public double getPaddingLeft() {
			return paddingLeft;
		}

		@Override
		public double getPaddingBottom() {
			return paddingBottom;
		}

		@Override
		public double getPaddingRight() {
			return paddingRight;
		}

		@Override
		public double getBorderWidth() {
			return borderWidth;
		}

		@Nullable
		@Override
		public Integer getBorderColor() {
			return borderColor;
		}
	}
}
