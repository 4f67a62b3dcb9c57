/*
 * Tracks one drag of report nodes in the designer. The constructor groups the dragged components
 * by their enclosing container, sorts each group left-to-right and top-to-bottom, and gives each
 * item a line index. Subclasses work out the new positions in doUpdate, which runs through
 * updateMove and update. paint draws the original spots, the drag images and the snap guide lines,
 * and apply writes the drop geometry back into the nodes and fires one change event. While an
 * error info box exists, both paint and apply do nothing.
 */
package ch.abacus.ulc.client.abareport.elpis.layout;

import ch.abacus.abareport.shared.elpis.DoubleMath;
import ch.abacus.abareport.shared.elpis.node.Alignment.X;
import ch.abacus.abareport.shared.elpis.node.Alignment.Y;
import ch.abacus.abareport.shared.elpis.node.NodeUtil;
import ch.abacus.abareport.shared.elpis.node.StubContainerNode;
import ch.abacus.abareport.shared.elpis.node.StubLineNode;
import ch.abacus.abareport.shared.elpis.node.StubNode;
import ch.abacus.ulc.client.abareport.elpis.layout.SnapItems.SnapItem;
import ch.abacus.ulc.client.abareport.elpis.layout.SnapItems.SnapLocation;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.TextAttribute;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;
import java.util.Set;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Subclasses implement doUpdate to place each item and may set error or dragInfoBox; update relies
 * on its return value to decide whether to refresh the ruler.
 */
abstract class DragDataNode implements DragData {
	private static final Logger LOG = Logger.getLogger(DragDataNode.class.getName());
	/**
	 * Drag items and snap targets share the same light fill (alpha 48), while the snap border uses
	 * alpha 144 so the guide lines stand out against that fill.
	 */
	private static final Color DRAG_ITEM_BACKGROUND = BaseColors.alpha(BaseColors.COLOR_WATER_BLUE, 48);
	private static final Color SNAP_ITEM_BACKGROUND = BaseColors.alpha(BaseColors.COLOR_WATER_BLUE, 48);
	private static final Color SNAP_ITEM_BORDER = BaseColors.alpha(BaseColors.COLOR_WATER_BLUE, 144);
	/**
	 * Half-transparent white (alpha 128 of 255) that dims the components at their original
	 * positions while the drag previews are drawn elsewhere.
	 */
	private static final Color ORIGINAL_DRAG_ITEMS_OVERLAY_COLOR = new Color(0xff, 0xff, 0xff, 128);
	private static final BasicStroke SNAP_LOCATION_STROKE = new BasicStroke(1);

	@Nonnull
	protected final ACDesigner designer;
	// the real mouse position before any snap is applied:
	protected final int startX;
	protected final int startY;
	/**
	 * When true, apply makes the dragged components the selection and makes the main item's
	 * component the current one.
	 */
	private final boolean selectOnApply;

	@Nonnull
	protected final List<DragContainer> containers;
	@Nonnull
	protected final DragContainer.Item mainItem;
	// nodes that can be snapped to:
	@Nonnull
	protected final SnapItems snapItems;
	@Nonnull
	protected final Font dragInfoBoxFont;
	@Nullable
	protected DragInfoBox dragInfoBox;
	@Nullable
	private InfoBox errorInfoBox;
	// potential error messages:
	@Nullable
	protected String error;
	// mouse position after snap has been applied: this is the actual location
	// where items are located on next paint:
	protected int moveX;
	protected int moveY;

	protected DragDataNode(@Nonnull ACDesigner designer, int startX, int startY, boolean selectOnApply, @Nonnull ACComponent<? extends StubNode> mainComponent,
			@Nonnull Set<ACComponent<? extends StubNode>> componentsToDrag) {
		super();
		this.designer = designer;
		this.startX = startX;
		this.startY = startY;
		this.selectOnApply = selectOnApply;
		moveX = startX;
		moveY = startY;

		// group items by container:
		Map<ACAbstractContainer, DragContainer> build = new HashMap<>();
		DragContainer.Item mainItem = null;
		for (ACComponent<? extends StubNode> component : componentsToDrag) {
			// A component inside an ACLine is grouped under the line's own parent, so all items of
			// a line container end up in one DragContainer.
			Component parent = component.getParent();
			if (parent instanceof ACLine) {
				parent = parent.getParent();
			}
			// Fails under -ea; with assertions off, the component is logged and left out of the
			// drag.
			if (!(parent instanceof ACAbstractContainer)) {
				assert false;
				LOG.info("no parent");
				continue;
			}
			DragContainer dragContainer = build.computeIfAbsent((ACAbstractContainer) parent, abstractContainer -> new DragContainer(designer, abstractContainer));
			DragContainer.Item item = new DragContainer.Item(component, designer.getScaler());
			// mainComponent is expected to be among componentsToDrag; only the first matching item
			// is taken.
			if ((mainItem == null) && Objects.equals(component, mainComponent)) {
				mainItem = item;
			}
			dragContainer.items.add(item);
		}
		assert (mainItem != null);
		List<DragContainer> containers = Collections.unmodifiableList(new ArrayList<>(build.values()));

		// shared code:
		// * sort by left-to-right, top-to-bottom location
		// * calculate line number
		for (DragContainer container : containers) {
			container.items.sort(Comparator.comparing(item -> item.component, ViewUtil.ACCOMPONENT_LTR));
			// Line containers take the index straight from the ACLine; free containers have it
			// computed from the node geometry of the already sorted items.
			if (container.container.isLineContainer()) {
				for (DragContainer.Item item : container.items) {
					Container parent = item.component.getParent();
					assert (parent instanceof ACLine);
					item.lineIndex = ((ACLine) parent).getLineIndex();
				}
			} else {
				NodeUtil.calculateNodeLineNumbers(container.items, item -> item.component.getNode(), (item, line) -> item.lineIndex = line);
			}
		}

		this.containers = containers;
		this.mainItem = mainItem;
		this.snapItems = new SnapItems(designer, componentsToDrag);

		// Font size follows the scaler's default, so the info text scales with the designer zoom.
		dragInfoBoxFont = new Font("Monospaced", Font.BOLD, designer.getScaler().getFontSizeDefault());
	}

	private boolean isValid() {
		return (errorInfoBox == null);
	}

	@Override
	public void paint(Graphics2D graphics, JComponent component) {
		if (!isValid()) {
			return;
		}

		for (DragContainer container : containers) {
			// white transparent overlay on original drag items:
			graphics.setColor(ORIGINAL_DRAG_ITEMS_OVERLAY_COLOR);
			for (DragContainer.Item item : container.items) {
				// Bounds are converted into the painting component's coordinates and inset by one
				// pixel on each side, e.g. a 100x20 box at (10,5) is filled at (11,6) with size
				// 98x18, which leaves the edge visible.
				Rectangle rectangle = SwingUtilities.convertRectangle(item.component, SwingUtilities.getLocalBounds(item.component), component);
				graphics.fillRect(rectangle.x + 1, rectangle.y + 1, rectangle.width - 2, rectangle.height - 2);
			}

			// water blue transparent overlay on drag items plus drag image:
			graphics.setColor(DRAG_ITEM_BACKGROUND);
			for (DragContainer.Item item : container.items) {
				// item.x and item.y are used without conversion, so they are already in the
				// painting component's coordinates.
				item.paintDragImage(graphics);
				graphics.fillRect(item.x, item.y, item.width, item.height);
			}
		}

		// A null result means there is nothing to snap to, so no guides are drawn at all.
		Map<SnapItem, SnapLocation> snapLocations = snapItems.buildSnapLocations(mainItem);
		if (snapLocations != null) {
			graphics.setStroke(SNAP_LOCATION_STROKE);

			// process main item snap items:
			SnapLocation collectedSnapLocation = new SnapLocation();
			for (Entry<SnapItem, SnapLocation> entry : snapLocations.entrySet()) {
				SnapItem snapItem = entry.getKey();
				SnapLocation snapLocation = entry.getValue();
				collectedSnapLocation.matchX.addAll(snapLocation.matchX);
				collectedSnapLocation.matchY.addAll(snapLocation.matchY);

				// paint snap items (nodes) on screen:
				Rectangle rectangle = SwingUtilities.convertRectangle(snapItem.component, SwingUtilities.getLocalBounds(snapItem.component), designer.getViewPane());
				graphics.setColor(SNAP_ITEM_BACKGROUND);
				graphics.fillRect(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
				graphics.setColor(SNAP_ITEM_BORDER);
				paintSnapLocation(graphics, snapLocation, rectangle.x, rectangle.y, rectangle.width, rectangle.height, snapItem.component.baseline);
			}

			// paint collected snap locations for main item:
			paintSnapLocation(graphics, collectedSnapLocation, mainItem.x, mainItem.y, mainItem.width, mainItem.height, mainItem.component.baseline);

			// calculate snap locations for the other drag items in relation to the main item:
			Map<DragContainer.Item, SnapLocation> snapLocationMap = snapItems.buildSnapLocations(containers, mainItem, collectedSnapLocation);
			if (snapLocationMap != null) {
				for (Entry<DragContainer.Item, SnapLocation> entry : snapLocationMap.entrySet()) {
					DragContainer.Item item = entry.getKey();
					SnapLocation snapLocation = entry.getValue();

					// paint locations:
					paintSnapLocation(graphics, snapLocation, item.x, item.y, item.width, item.height, item.component.baseline);
				}
			}
		}
	}

	@Override
	@Nullable
	public InfoBox getInfoBox() {
		return (errorInfoBox != null) ? errorInfoBox : dragInfoBox;
	}

	/**
	 * Draws each matched edge as a two-pixel line that grows inward: left/top add one,
	 * right/bottom subtract one, centers go one to the left/up. For x=10, width=40 that gives left
	 * at 10 and 11, right at 49 and 48, center at 30 and 29.
	 */
	private void paintSnapLocation(@Nonnull Graphics2D graphics, @Nonnull SnapLocation snapLocation, int x, int y, int width, int height, int baseline) {
		if (!snapLocation.matchX.isEmpty()) {
			if (snapLocation.matchX.contains(X.LEFT)) {
				int x1 = x;
				graphics.drawLine(x1, y, x1, y + height - 1);
				graphics.drawLine(++x1, y, x1, y + height - 1);
			}
			if (snapLocation.matchX.contains(X.RIGHT)) {
				int x2 = x + width - 1;
				graphics.drawLine(x2, y, x2, y + height - 1);
				// extra lines:
				graphics.drawLine(--x2, y, x2, y + height - 1);
			}
			if (snapLocation.matchX.contains(X.CENTER)) {
				int x3 = x + width / 2;
				graphics.drawLine(x3, y, x3, y + height - 1);
				// extra lines:
				graphics.drawLine(--x3, y, x3, y + height - 1);
			}
		}
		if (!snapLocation.matchY.isEmpty()) {
			if (snapLocation.matchY.contains(Y.TOP)) {
				int y1 = y;
				graphics.drawLine(x, y1, x + width - 1, y1);
				graphics.drawLine(x, ++y1, x + width - 1, y1);
			}
			if (snapLocation.matchY.contains(Y.BOTTOM)) {
				int y2 = y + height - 1;
				graphics.drawLine(x, y2, x + width - 1, y2);
				graphics.drawLine(x, --y2, x + width - 1, y2);
			}
			if (snapLocation.matchY.contains(Y.CENTER)) {
				int y3 = y + height / 2;
				graphics.drawLine(x, y3, x + width - 1, y3);
				// extra lines:
				graphics.drawLine(x, --y3, x + width - 1, y3);
			}
			// The baseline is drawn only when the component reports one (baseline >= 0), at
			// y+baseline and one pixel below it.
			if (snapLocation.matchY.contains(Y.BASELINE) && (baseline >= 0)) {
				int y4 = y + baseline;
				graphics.drawLine(x, y4, x + width - 1, y4);
				graphics.drawLine(x, ++y4, x + width - 1, y4);
			}
		}
	}

	@Nonnull
	@Override
	public ACDesigner getSource() {
		return designer;
	}

	@Override
	public void updateMove(int x, int y) {
		moveX = x;
		moveY = y;
		update();
	}

	@Override
	public void update() {
		// Snap matches and the error are cleared first, so nothing from the previous mouse
		// position carries over into this pass.
		snapItems.reset();
		error = null;
		boolean updated = doUpdate();

		// The error box is rebuilt from the current error, with the previous box passed in.
		errorInfoBox = ViewUtil.errorInfoBox(designer.getScaler(), error, errorInfoBox);
		// The ruler follows the main item's bounds inside its drop target container, and only
		// after doUpdate reports a change.
		if (updated) {
			ACAbstractContainer container = ViewUtil.containerInstanceOf(mainItem.getDropTarget());
			designer.getScrollPane().updateRuler(container, mainItem.x, mainItem.y, mainItem.width, mainItem.height);
		}
	}

	protected abstract boolean doUpdate();

	@Override
	public void apply() {
		if (!isValid()) {
			return;
		}

		// collect all changed nodes for one model changed event:
		List<StubNode> changed = new ArrayList<>();
		for (DragContainer dragContainer : containers) {
			for (DragContainer.Item item : dragContainer.getItems()) {
				ACComponent<? extends StubNode> component = item.component;
				// The component is re-parented to its drop target before its node gets the new
				// geometry.
				item.getDropTarget().add(component);
				StubNode node = component.getNode();
				node.setX(item.getDropX());
				node.setY(item.getDropY());
				node.setWidth(item.getDropWidth());
				node.setHeight(item.getDropHeight());
				changed.add(node);
				// Children are shifted only for container nodes whose drop offset is non-zero on
				// either axis, as judged by DoubleMath.isZero.
				if ((node instanceof StubContainerNode) && (!DoubleMath.isZero(item.getDropChildrenOffsetX()) || !DoubleMath.isZero(item.getDropChildrenOffsetY()))) {
					for (StubNode child : ((StubContainerNode) node).getNodes()) {
						// Children of a line node get only the X offset, and the line node itself
						// is neither moved nor recorded; other children get both offsets.
						if (child instanceof StubLineNode) {
							((StubLineNode) child).getNodes().forEach(o -> {
								o.setX(o.getX() + item.getDropChildrenOffsetX());
								changed.add(o);
							});
						} else {
							child.setX(child.getX() + item.getDropChildrenOffsetX());
							child.setY(child.getY() + item.getDropChildrenOffsetY());
							changed.add(child);
						}
					}
				}
			}
		}

		// select moved components:
		if (selectOnApply) {
			SelectionHandler selectionHandler = designer.getSelectionHandler();
			// The selection becomes every dragged component from all containers, in container and
			// sort order.
			selectionHandler.set(containers.stream().flatMap(dragContainer -> dragContainer.getItems().stream()).map(item -> item.component).collect(Collectors.toList()));
			selectionHandler.setCurrent(mainItem.component);
		}

		// All moved nodes and shifted children go out in one nodesChanged call, after every change
		// has been made.
		designer.nodesChanged(changed);
	}

	protected class DragInfoBox extends InfoBox {
		public DragInfoBox(@Nonnull Collection<AttributedString> attributedStrings) {
			super(designer.getScaler(), attributedStrings);
		}
	}

	@Nonnull
	protected AttributedString createDragInfoBoxString(@Nonnull String text) {
		AttributedString attributedString = new AttributedString(text);
		attributedString.addAttribute(TextAttribute.FONT, dragInfoBoxFont);
		return attributedString;
	}

	protected boolean isSingleNodeDrag() {
		// True only for exactly one container holding exactly one item.
		return (containers.size() == 1) && (containers.get(0).items.size() == 1);
	}

	@Override
	public boolean setSnapToNodes(boolean snap) {
		// Delegates to SnapItems; the returned flag is whatever SnapItems reports.
		return snapItems.setSnapToNodes(snap);
	}

	@Override
	public boolean setSnapToGrid(boolean snap) {
		return snapItems.setSnapToGrid(snap);
	}
}
