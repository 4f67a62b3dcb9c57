package ch.abacus.ulc.client.abareport.elpis.layout;

import ch.abacus.abareport.shared.elpis.DoubleMath;
import ch.abacus.abareport.shared.elpis.component.DesignerStyle;
import ch.abacus.abareport.shared.elpis.node.BackgroundAware;
import ch.abacus.abareport.shared.elpis.node.BaselineAware;
import ch.abacus.abareport.shared.elpis.node.NodeUtil;
import ch.abacus.abareport.shared.elpis.node.PaddingAware;
import ch.abacus.abareport.shared.elpis.node.StubNode;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.util.Collection;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.JComponent;

/**
 * An abstract {@link ACAbstractContainer} to provide the painting and other common methods for its implementations.
 *
 */
abstract class ACAbstractContainer extends ACComponent<ACAbstractContainer.GenericStubContainerNode> {
	/**
	 * Border dash pattern is 3 pixels drawn, 2 pixels skipped, starting at the beginning of the
	 * pattern.
	 */
	private static final BasicStroke BORDER_STROKE = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0.0f,
			new float[] { 3.0f, 2.0f }, 0.0f);
	private static final Color BORDER_COLOR = new Color(0, 0, 0, 80);
	private static final BasicStroke LINE_STROKE = new BasicStroke(1.0f);
	private static final Color LINE_COLOR = new Color(0, 0, 0, 15);
	private static final BasicStroke BASE_LINE_STROKE = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0.0f,
			new float[] { 2.0f, 2.0f }, 0.0f);
	private static final Color BASE_LINE_COLOR = new Color(0, 0, 0, 10);

	/**
	 * Creates a new instance of this class.
	 *
	 * @param designer
	 * @param elementId
	 */
	protected ACAbstractContainer(@Nonnull ACDesigner designer, long elementId) {
		super(designer, elementId);
		// Every container lays out its children with ContainerLayout, which places them from their
		// node coordinates in millimetres.
		setLayout(new ContainerLayout());
	}

	/**
	 * @return <code>true</code> if this is a subtype that embodies a pure line container. <code>false</code> otherwise.
	 */
	public abstract boolean isLineContainer();

	/**
	 * Convenience method to get this component's bounds for the sake of canvas drawing.
	 *
	 * @return a new instance of a {@link Rectangle} that denotes this component's bounds.
	 */
	@Nonnull
	Rectangle getCanvasBounds() {
		return new Rectangle(0, 0, getWidth(), getHeight());
	}

	/**
	 * Convenience method to get this component's canvas color.
	 *
	 * @return an instance of {@link Color} if the canvas should be painted colored, <code>null</code> if canvas shouldn't be painted.
	 */
	@Nullable
	Color getCanvasColor() {
		// Returns null while painting for a drag or in DRAFT style, so paintNodeBackground skips
		// the fill. A node without a background color may also give null through ViewUtil.colorOf.
		return paintForDrag || getDesigner().getStyle() == DesignerStyle.DRAFT ? null
				: ViewUtil.colorOf(getNode().getBackgroundColor());
	}

	/**
	 * Paints the node's background and, unless in preview style, the container border and the line guides.
	 */
	@Override
	void paintNodeBackground(@Nonnull Graphics2D graphics2D, @Nonnull JComponent destination) {
		DesignerStyle borderStyle = getDesigner().getBorderStyle();
		Rectangle canvasBounds = getCanvasBounds();

		Color canvasColor = getCanvasColor();
		if (canvasColor != null) {
			graphics2D.setColor(canvasColor);
			graphics2D.fill(canvasBounds);
		}

		if (borderStyle != DesignerStyle.PREVIEW) {
			graphics2D.setColor(BORDER_COLOR);
			graphics2D.setStroke(BORDER_STROKE);
			// Width and height are reduced by 1 so the 1-pixel stroke stays inside the component
			// instead of on the pixel just past its edge.
			graphics2D.drawRect(canvasBounds.x, canvasBounds.y, canvasBounds.width - 1, canvasBounds.height - 1);

			graphics2D.setStroke(LINE_STROKE);
			graphics2D.setColor(LINE_COLOR);

			// Children are iterated under the AWT tree lock. ContainerLayout.layoutContainer holds
			// the same lock while it sets their bounds.
			synchronized (getTreeLock()) {
				Rectangle clipBounds = graphics2D.getClipBounds();

				// The top guide at y 0 is drawn only when the clip reaches the top edge. The loop
				// below skips y 0 so it is not drawn twice.
				if (clipBounds.y <= 0) {
					graphics2D.drawLine(clipBounds.x, 0, clipBounds.x + clipBounds.width, 0);
				}

				for (ACComponent<? extends StubNode> child : getChildren()) {
					if (child instanceof ACLine) {
						int y = child.getY();

						if (y > 0 && clipBounds.contains(clipBounds.x, y)) {
							graphics2D.drawLine(clipBounds.x, y, clipBounds.x + clipBounds.width, y);
						}
					}
				}

				// The bottom guide sits on the last pixel row of the container.
				int y = getHeight() - 1;

				if (y > 0 && clipBounds.contains(clipBounds.x, y)) {
					graphics2D.drawLine(clipBounds.x, y, clipBounds.x + clipBounds.width, y);
				}

				if (borderStyle == DesignerStyle.DEBUG) {
					graphics2D.setStroke(BASE_LINE_STROKE);
					graphics2D.setColor(BASE_LINE_COLOR);

					for (ACComponent<? extends StubNode> child : getChildren()) {
						// baseline is -1 when layoutContainer found no positive baseline, so this
						// test skips those children.
						if (child.baseline > 0 && child instanceof ACLine) {
							int baseY = child.getY() + child.baseline;

							if (clipBounds.contains(clipBounds.x, baseY)) {
								graphics2D.drawLine(clipBounds.x, baseY, clipBounds.x + clipBounds.width, baseY);
							}
						}
					}
				}
			}
		}
	}

	@Override
	void paintComponentBorder(Graphics2D graphics2D) {
		// Nothing to do for container
	}

	@Override
	protected void paintNode(Graphics2D graphics2D) {
		// Nothing to do for container
	}

	/**
	 * This is a general purpose layouting manager for all abstract containers.
	 *
	 */
	static class ContainerLayout implements LayoutManager {
		@Override
		public void addLayoutComponent(String name, Component comp) {
			// Nothing to do
		}

		@Override
		public void removeLayoutComponent(Component comp) {
			// Nothing to do
		}

		@Override
		public Dimension minimumLayoutSize(Container parent) {
			return preferredLayoutSize(parent);
		}

		@Override
		public Dimension preferredLayoutSize(Container parent) {
			return null;
		}

		@Override
		public void layoutContainer(Container parent) {
			// A parent that is not an ACComponent is left untouched.
			if (parent instanceof ACComponent<?>) {
				@SuppressWarnings("unchecked")
				ACComponent<? extends StubNode> container = (ACComponent<? extends StubNode>) parent;
				Scaler scaler = container.getDesigner().getScaler();

				// Sections and lines directly inside a section are treated as roots
				boolean root = parent instanceof ACSection.ACSectionContainer
						|| parent instanceof ACLine && ((ACLine) parent).getParentComponent() instanceof ACSection.ACSectionContainer;

				NodeUtil.Location absoluteLocation = NodeUtil.getAbsoluteLocation(container.getNode());

				// For non-roots the zero margin is added before the container position is taken,
				// so it appears on both the container and child sides and cancels out. For roots
				// it is added only after, so children are shifted right by the margin.
				if (!root) {
					absoluteLocation.x += container.getDesigner().getViewPane().zeroMargin();
				}

				// Taken before addLocationForChildren, which changes absoluteLocation in place.
				int containerAbsoluteX = scaler.fromMM(absoluteLocation.x);
				int containerAbsoluteY = scaler.fromMM(absoluteLocation.y);

				NodeUtil.addLocationForChildren(container.getNode(), absoluteLocation);

				if (root) {
					absoluteLocation.x += container.getDesigner().getViewPane().zeroMargin();
				}

				// Lock the tree while the children are laid out
				synchronized (parent.getTreeLock()) {
					Collection<ACComponent<? extends StubNode>> children = container.getChildren();

					for (ACComponent<? extends StubNode> child : children) {
						double childAbsoluteNodeX = absoluteLocation.x + child.getNode().getX();
						double childAbsoluteNodeY = absoluteLocation.y + child.getNode().getY();

						int childAbsoluteX = scaler.fromMM(childAbsoluteNodeX);
						int childAbsoluteY = scaler.fromMM(childAbsoluteNodeY);

						// Positions and sizes are rounded in absolute coordinates and then
						// subtracted, so neighbouring children share pixel edges. For example, if
						// a child's start maps to pixel 38 and its end to 113, the width is 113 -
						// 38 + 1 = 76.
						int x = childAbsoluteX - containerAbsoluteX;
						int y = childAbsoluteY - containerAbsoluteY;
						int width = scaler.fromMM(childAbsoluteNodeX + child.getNode().getWidth()) - childAbsoluteX + 1;
						int height = scaler.fromMM(childAbsoluteNodeY + child.getNode().getHeight()) - childAbsoluteY + 1;

						// Lines always start at x 0 and span the full parent width, whatever their
						// node says.
						if (child instanceof ACLine) {
							x = 0;
							width = parent.getWidth();
						}

						// Bounds are never smaller than 2 by 2 pixels, even for zero or negative
						// node sizes.
						child.setBounds(x, y, width > 2 ? width : 2, height > 2 ? height : 2);
						// The baseline is in pixels relative to the child's top edge. It is -1
						// when the node is not BaselineAware or its baseline is not greater than
						// 0.
						child.baseline = child.getNode() instanceof BaselineAware
								&& DoubleMath.test(((BaselineAware) child.getNode()).getBaseline(), DoubleMath.GT, 0.0)
										? scaler.fromMM(childAbsoluteNodeY + ((BaselineAware) child.getNode()).getBaseline())
												- childAbsoluteY
										: -1;
					}
				}
			}
		}
	}

	interface GenericStubContainerNode extends StubNode, BackgroundAware, PaddingAware {
		int getFlags();

		boolean isLineContainer();
	}

	protected abstract class AbstractContainerNode extends Node implements GenericStubContainerNode {
		@Nullable
		protected Integer backgroundColor;

		protected AbstractContainerNode() {
			super();
		}

		@Override
		@Nullable
		public Integer getBackgroundColor() {
			return backgroundColor;
		}
	}
}
