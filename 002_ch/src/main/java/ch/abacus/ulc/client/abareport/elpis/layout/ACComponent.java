/*
 * Base Swing component for every designer element, paired with a lazily created StubNode that
 * holds geometry and flags read from transfer data. A paint pass draws background, border,
 * subclass content and flags, in that order. paintDragImage enters a drag mode that overrides
 * width and height, shifts the children and suppresses background and border; paint passes a
 * parent's drag flag down to each child for the length of one pass. Children are exposed as live
 * list views over the Swing child components, either as the components themselves or as their
 * nodes.
 */
package ch.abacus.ulc.client.abareport.elpis.layout;

import ch.abacus.abareport.shared.elpis.DoubleMath;
import ch.abacus.abareport.shared.elpis.component.DesignerStyle;
import ch.abacus.abareport.shared.elpis.node.BackgroundAware;
import ch.abacus.abareport.shared.elpis.node.BorderAware;
import ch.abacus.abareport.shared.elpis.node.StubNode;

import java.awt.AWTEvent;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.util.AbstractList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Objects;
import java.util.RandomAccess;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Function;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Component that holds a StubNode
 */
abstract class ACComponent<N extends StubNode> extends JComponent {
	@Nonnull
	private final ACDesigner designer;

	private final long elementId;

	private N node;

	/**
	 * Line Edge Number
	 */
	int baseline = -1;

	//
	// Drag & Drop
	//
	boolean paintForDrag;
	/**
	 * While true, getWidth and getHeight report dragWidth and dragHeight instead of the real
	 * bounds.
	 */
	private boolean dragSizeAdjusted;
	private int dragWidth;
	private int dragHeight;
	private int dragChildrenOffsetX;
	private int dragChildrenOffsetY;

	public ACComponent(@Nonnull ACDesigner designer, long elementId) {
		this.designer = designer;
		this.elementId = elementId;
		// With mouse events enabled, this component's processMouseEvent receives them even when no
		// listener is registered.
		enableEvents(AWTEvent.MOUSE_EVENT_MASK);
	}

	protected final long getElementId() {
		return elementId;
	}

	/**
	 * The cast needs every createNode result to extend the inner Node class; otherwise a
	 * ClassCastException is thrown. getNode creates the node on first use.
	 */
	public final void applyTransfer(@Nonnull TransferObjects o) {
		((Node) getNode()).applyTransfer(o);
	}

	@Nonnull
	protected abstract N createNode();

	@Override
	protected final void paintComponent(Graphics g) {
		Graphics2D graphics2D = (Graphics2D) g;
		// Each step paints over the one before, so the flags end up on top of the content and the
		// content on top of border and background.
		paintNodeBackground(graphics2D, this);
		paintComponentBorder(graphics2D);
		paintNode(graphics2D);
		paintFlags(graphics2D);
	}

	protected void paintFlags(@Nonnull Graphics2D graphics2D) {
		ViewUtil.paintFlags(this, graphics2D);
	}

	void paintNodeBackground(@Nonnull Graphics2D graphics2D, @Nonnull JComponent parent) {
		var node = this.getNode();
		// Only BackgroundAware nodes get a fill, and a null color from colorOf paints nothing.
		if (node instanceof BackgroundAware naw) {
			final var backgroundColor = ViewUtil.colorOf(naw.getBackgroundColor());
			if (backgroundColor != null) {
				var painter = backgroundPainter();
				if (painter != null) {
					graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
					graphics2D.setColor(backgroundColor);
					Point componentLocation = null;
					// When painting into its own graphics, a null location means origin (0,0).
					// When painting into a parent, convertPoint gives this component's origin in
					// the parent's coordinates, so a child placed at (10,20) fills from (10,20).
					if (!Objects.equals(this, parent)) {
						componentLocation = SwingUtilities.convertPoint(this, 0, 0, parent);
					}
					painter.accept(graphics2D, componentLocation);
					graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
				}
			}
		}
	}

	void paintComponentBorder(Graphics2D graphics2D) {
		// Drag images leave out the component outline.
		if (!paintForDrag) {
			ViewUtil.paintComponentBorder(getDesigner(), graphics2D, 0, 0, getWidth(), getHeight(), baseline);
		}
	}

	protected abstract void paintNode(Graphics2D graphics2D);


	BiConsumer<Graphics2D, Point> backgroundPainter() {
		// A null painter, returned while dragging or in DRAFT style, tells callers to skip the
		// fill.
		if (!paintForDrag && designer.getStyle() != DesignerStyle.DRAFT) {
			return (graphics2D, componentLocation) -> graphics2D.fillRect(componentLocation != null ? componentLocation.x : 0, componentLocation != null ? componentLocation.y : 0, getWidth(), getHeight());
		}
		return null;
	}

	void paintNodeBorder(@Nonnull Graphics2D graphics2D, @Nonnull JComponent parent) {
		var node = this.getNode();
		if (node instanceof BorderAware baw) {
			final var borderColor = ViewUtil.colorOf(baw.getBorderColor());
			// A border is drawn only when its color is non-null and its width is strictly greater
			// than zero.
			if (borderColor != null && DoubleMath.test(baw.getBorderWidth(), DoubleMath.GT, 0.0)) {
				var painter = borderPainter();
				if (painter != null) {
					graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
					graphics2D.setColor(borderColor);
					// The border width is given in millimetres and converted to pixels by the
					// designer's scaler. Butt caps and miter joins give square corners.
					graphics2D.setStroke(new BasicStroke((float) designer.getScaler().fromMMToDouble(baw.getBorderWidth()), BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));
					Point componentLocation = null;
					if (!Objects.equals(this, parent)) {
						componentLocation = SwingUtilities.convertPoint(this, 0, 0, parent);
					}
					painter.accept(graphics2D, componentLocation);
					graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
				}
			}
		}
	}

	BiConsumer<Graphics2D, Point> borderPainter() {
		if (!paintForDrag && designer.getStyle() != DesignerStyle.DRAFT) {
			// Subtracting one keeps the outline inside the bounds: a 100x50 component is outlined
			// from 0 to 99 horizontally and 0 to 49 vertically.
			return (graphics2D, componentLocation) -> graphics2D.drawRect(componentLocation != null ? componentLocation.x : 0, componentLocation != null ? componentLocation.y : 0, getWidth() - 1, getHeight() - 1);
		}
		return null;
	}

	@Nonnull
	public N getNode() {
		// The node is created on first access and then reused for the life of the component.
		if (node == null) {
			node = createNode();
		}
		return node;
	}

	protected boolean wantDoubleClick() {
		return false;
	}

	protected abstract class Node implements StubNode {
		private double x;
		private double y;
		private double width;
		private double height;

		private int flags;

		int[] path;

		boolean clipboard;

		@Override
		public long getId() {
			// The node's id is the enclosing component's element id.
			return getElementId();
		}

		@Nullable
		@Override
		public StubNode getParent() {
			// Only a direct Swing parent that is an ACComponent counts, so a node at the top of
			// the component tree has a null parent.
			var parentComponent = getParentComponent();
			return parentComponent != null ? parentComponent.getNode() : null;
		}

		@Override
		public final double getX() {
			return x;
		}

		@Override
		public final void setX(double x) {
			this.x = x;
		}

		@Override
		public final double getY() {
			return y;
		}

		@Override
		public final void setY(double y) {
			this.y = y;
		}

		@Override
		public final double getWidth() {
			return width;
		}

		@Override
		public final void setWidth(double width) {
			this.width = width;
		}

		@Override
		public final double getHeight() {
			return height;
		}

		@Override
		public final void setHeight(double height) {
			this.height = height;
		}

		@Override
		public final double getMaxX() {
			// The right edge is x + width, so x 10 and width 25 give 35.
			return x + width;
		}

		@Override
		public final double getMaxY() {
			return y + height;
		}

		void setFlags(int flags) {
			this.flags = flags;
		}

		public int getFlags() {
			return flags;
		}

		@Override
		public String toString() {
			return getClass().getSimpleName() + "{" +
				"x=" + x +
				", y=" + y +
				", width=" + width +
				", height=" + height +
				'}';
		}

		protected abstract void applyTransfer(@Nonnull TransferObjects o);

	}

	public void paintDragImage(@Nonnull Graphics2D graphics2D, int width, int height, int offsetX, int offsetY) {
		// Both flags are reset in finally, so an exception thrown during print cannot leave the
		// component stuck in drag mode.
		paintForDrag = true;
		dragSizeAdjusted = true;
		try {
			dragWidth = width;
			dragHeight = height;
			dragChildrenOffsetX = offsetX;
			dragChildrenOffsetY = offsetY;
			// print goes through paint, which reads the overridden getWidth and getHeight and
			// therefore uses the drag size.
			print(graphics2D);
		} finally {
			dragSizeAdjusted = false;
			paintForDrag = false;
		}
	}

	@Override
	protected void paintChildren(Graphics g) {
		// The children are shifted only for a non-zero offset. The translation is applied to a
		// copy of the Graphics, which is disposed afterwards so the shift does not carry over to
		// later painting.
		if (dragSizeAdjusted && (dragChildrenOffsetX != 0 || dragChildrenOffsetY != 0)) {
			Graphics gr = g.create();
			gr.translate(dragChildrenOffsetX, dragChildrenOffsetY);
			try {
				super.paintChildren(gr);
			} finally {
				gr.dispose();
			}
		} else {
			super.paintChildren(g);
		}
	}

	@Override
	public int getWidth() {
		return dragSizeAdjusted ? dragWidth : super.getWidth();
	}

	@Override
	public int getHeight() {
		return dragSizeAdjusted ? dragHeight : super.getHeight();
	}

	@Override
	public void paint(Graphics g) {
		// The component's own flag is saved and the parent's flag is copied in, so nested children
		// painted inside a parent's drag image also skip background and border. The saved value is
		// restored in finally.
		boolean paintForDrag = this.paintForDrag;
		ACComponent<? extends StubNode> parent = this.getParentComponent();
		try {
			if (!paintForDrag && parent != null) {
				this.paintForDrag = parent.paintForDrag;
			}
			super.paint(g);
		} finally {
			this.paintForDrag = paintForDrag;
		}
	}

	@Nonnull
	public ACDesigner getDesigner() {
		return designer;
	}

	@Nullable
	protected ACComponent<? extends StubNode> getParentComponent() {
		Container parent = this.getParent();
		return parent instanceof ACComponent ac ? ac : null;
	}

	@Nullable
	public ACSection.ACSectionContainer getSectionContainer() {
		// The search starts at this component itself and walks up through ACComponent parents. It
		// returns the first section container found, or null once a parent is not an ACComponent.
		ACComponent<?> c = this;
		while (true) {
			if (c instanceof ACSection.ACSectionContainer container) {
				return container;
			}
			c = c.getParentComponent();
			if (c == null) {
				break;
			}
		}
		return null;
	}

	private Collection<ACComponent<? extends StubNode>> children;

	@Nonnull
	public Collection<ACComponent<? extends StubNode>> getChildren() {
		// Without children a shared empty list is returned. Otherwise one cached view is built,
		// and because get and size delegate to getComponent and getComponentCount, it always
		// reflects the current Swing children.
		if (getComponentCount() == 0) {
			return Collections.emptyList();
		}
		if (children == null) {
			// noinspection unchecked
			children = new NodeCollection<>(Function.identity());
		}
		return children;
	}

	private Collection<StubNode> childNodes;

	@Nonnull
	public Collection<StubNode> getChildNodes() {
		if (getComponentCount() == 0) {
			return Collections.emptyList();
		}
		if (childNodes == null) {
			// noinspection unchecked
			childNodes = new NodeCollection<>(ACComponent::getNode);
		}
		return childNodes;
	}

	protected final class NodeCollection<T> extends AbstractList<T> implements RandomAccess {

		@Nonnull
		private final Function<ACComponent<? extends StubNode>, T> transform;

		public NodeCollection(@Nonnull Function<ACComponent<? extends StubNode>, T> transform) {
			this.transform = transform;
		}

		@Override
		public T get(int index) {
			@SuppressWarnings("unchecked") // Das Content ist immer eine ACComponent<? extends StubNode>
			ACComponent<? extends StubNode> component = (ACComponent<? extends StubNode>) getComponent(index);
			return transform.apply(component);
		}

		@Override
		public int size() {
			return getComponentCount();
		}
	}

	private static final Set<Edge> RESIZE_HORIZONTAL = Collections.unmodifiableSet(EnumSet.of(Edge.W, Edge.E));
	private static final Set<Edge> RESIZE_VERTICAL = Collections.unmodifiableSet(EnumSet.of(Edge.N, Edge.S));
	private static final Set<Edge> RESIZE_ALL = Collections.unmodifiableSet(EnumSet.allOf(Edge.class));

	/**
	 * @return {@code null} if component supports no resize, otherwise the set of the edges to resize.
	 */
	@Nullable
	Set<Edge> resizeEdges() {
		// Both directions give all four edges, vertical only gives N and S, horizontal only gives
		// W and E, and neither gives null.
		if (getNode().canResizeVertical()) {
			return getNode().canResizeHorizontal() ? RESIZE_ALL : RESIZE_VERTICAL;
		} else if (getNode().canResizeHorizontal()) {
			return RESIZE_HORIZONTAL;
		}
		return null;
	}

}
