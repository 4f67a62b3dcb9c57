/*
 * Draws and drives the interactive layer over the design editor: a JLayer UI that receives focus,
 * key, mouse and motion events for the editor under it and paints node borders, hover, selection,
 * the current component's border and resize handles, guides and info boxes on top. A left press
 * first tries a resize handle of the current component, then selection plus a move drag, and
 * otherwise starts a marquee; a release applies whichever drag or marquee is running, else falls
 * through to selection. Right-button gestures pan through the mover or select without consuming.
 * Drags from startPasteDrag and from the drop target installed in installUI share the same
 * OverlayDrag state that paint and the event handlers consult.
 */
package ch.abacus.ulc.client.abareport.elpis.layout;

import ch.abacus.abareport.shared.elpis.node.StubNode;

import java.awt.AWTEvent;
import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.JComponent;
import javax.swing.JLayer;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.plaf.LayerUI;

/**
 * Layer UI (overlay) of design editor {@link ACDesigner}.
 *
 *
 * <p>Layering: Designer > Layer (This) > ViewPane (+ {@link ACSection}'s + {@link ACSection.ACSectionContainer}'s + {@link ACComponent}'s)</p>
 */
class Overlay extends LayerUI<JComponent> {

	/**
	 * Alpha values run 0–255; hover and selection use the same 144 border and 48 fill pairing of
	 * the base blue.
	 */
	private final static BasicStroke HOVER_BORDER_STROKE = new BasicStroke(1);
	private final static Color HOVER_BORDER_COLOR = BaseColors.alpha(BaseColors.COLOR_WATER_BLUE, 144);
	private final static Color HOVER_FILL_COLOR = BaseColors.alpha(BaseColors.COLOR_WATER_BLUE, 48);

	/**
	 * The current component's border is drawn with this 2 px stroke, inset by one pixel in paint
	 * so the stroke, centred on the path, stays within the component's bounds.
	 */
	private final static BasicStroke CURRENT_BORDER_STROKE = new BasicStroke(2);
	private final static Color CURRENT_BORDER_COLOR = BaseColors.alpha(BaseColors.COLOR_WATER_BLUE, 96);

	private final static BasicStroke SELECTED_BORDER_STROKE = new BasicStroke(1);
	private final static Color SELECTED_BORDER_COLOR = BaseColors.alpha(BaseColors.COLOR_WATER_BLUE, 144);
	private final static Color SELECTED_FILL_COLOR = BaseColors.alpha(BaseColors.COLOR_WATER_BLUE, 48);

	/**
	 * Resize handles are painted by paintBox as a white square with a darker blue outline.
	 */
	private final static Color RESIZE_BOX_BORDER_COLOR = BaseColors.COLOR_WATER_BLUE.darker();
	private final static Color RESIZE_BOX_BACKGROUND_COLOR = Color.white;

	/**
	 * Source of the selection handler, scaler, view pane, scroll pane and layer component; every
	 * lookup goes through it at call time.
	 */
	@Nonnull
	private final ACDesigner designer;
	/**
	 * When not null, receives every event dispatched to the layer after LayerUI has routed it to
	 * the process methods below.
	 */
	@Nullable
	private final Consumer<AWTEvent> eventConsumer;

	/**
	 * Each helper owns one gesture: drag (move, resize, paste and native drag and drop), the
	 * marquee rectangle, and right-button panning. Paint and the event handlers check their
	 * started, dragging and moving flags to decide which gesture is active.
	 */
	private final OverlayDrag overlayDrag;
	private final OverlayMarquee overlayMarquee;
	private final OverlayMover overlayMover;
	/**
	 * Watches typed characters for a fixed sequence; fed from processKeyEvent.
	 */
	private final Input input;

	/**
	 * Component shown with the hover highlight, or null; changed only through hover() so the old
	 * and new areas are both repainted.
	 */
	private ACComponent<? extends StubNode> hover;
	/**
	 * Set by a mouse press with Alt held; the next Alt key release is then consumed in
	 * processKeyEvent and the flag cleared.
	 */
	private boolean consumeAltDown;

	/**
	 * Guides are painted when this is set or while a drag is running.
	 */
	private boolean showGuides;
	/**
	 * Handle edge length in layer pixels, recomputed on user zoom; resizeBoxOverlap is how many
	 * pixels of each handle lie inside the component's bounds, the rest sticking out.
	 */
	private int resizeBoxSize;
	private int resizeBoxOverlap;

	/**
	 * Hit testing passes Edge.ofHit a handle size larger by 2 * RESIZE_HIT_GROW and an overlap
	 * larger by RESIZE_HIT_GROW than the painted box.
	 */
	private static final int RESIZE_HIT_GROW = 1;

	/**
	 * Fading error message currently shown, or null; set by showError and cleared by its own stop
	 * callback.
	 */
	@Nullable
	private TimedInfoBox timedInfoBox;

	/**
	 * Creates new layerUI
	 * @param designer {@link ACDesigner}
	 * @param eventConsumer optional {@link AWTEvent} consumer
	 */
	public Overlay(@Nonnull ACDesigner designer, @Nullable Consumer<AWTEvent> eventConsumer) {
		this.designer = designer;
		this.eventConsumer = eventConsumer;

		overlayDrag = new OverlayDrag(designer);
		overlayMarquee = new OverlayMarquee(designer);
		overlayMover = new OverlayMover(designer);
		// When the configured character sequence is typed in the layer, the fog panel dialog opens
		// for this designer.
		input = new Input(new char[] {'h', 'e', 'l', 'l', 'o', 'f', 'o', 'g', 'g', 'y'}, () -> FogPanel.showDialog(designer));

		// Selection is painted within each component's bounds, so repainting exactly the added and
		// removed bounds is enough.
		getSelectionHandler().addSelectionChangedListener((added, removed) -> {
			JLayer layer = designer.getLayerComponent();
			added.forEach(component -> repaintNode(component, layer, 0));
			removed.forEach(component -> repaintNode(component, layer, 0));
		});

		// The current component also gets handles that stick out by resizeBoxSize -
		// resizeBoxOverlap pixels, e.g. 9 - 3 = 6, so the repaint area is grown by that much on
		// every side.
		getSelectionHandler().addCurrentChangedListener((before, current) -> {
			// consider resize box
			JLayer layer = designer.getLayerComponent();
			repaintNode(before, layer, resizeBoxSize - resizeBoxOverlap);
			repaintNode(current, layer, resizeBoxSize - resizeBoxOverlap);
		});

		designer.getScaler().addUserZoomChangedListener(this::updateResizeBoxSize);
		// Initial call so the handle size is set before the first paint; the listener above keeps
		// it in step with later zoom changes.
		updateResizeBoxSize();
	}

	/**
	 * Takes one millimetre at the current scale, ORs in 1 to make it odd, raises it to at least 5
	 * and caps it by 13 raw units (also made odd). Example: if fromMM(1.0) gives 8 and fromRaw(13)
	 * gives 13, then 8 | 1 = 9, max(5, 9) = 9 and min(13, 9) = 9.
	 */
	private void updateResizeBoxSize() {
		int maxResizeBoxSize = designer.getScaler().fromRaw(13) | 1;  // ensure odd to make resize box centerable
		resizeBoxSize = Math.min(maxResizeBoxSize, Math.max(5, designer.getScaler().fromMM(1.0) | 1));  // ensure odd to make resize box centerable
		// The overlap stays at 3 pixels whatever the zoom.
		resizeBoxOverlap = 3;
	}

	/**
	 * Null is ignored, so callers can pass a previous or current value directly. A section
	 * container repaints the bounds of its whole section. Bounds are converted into layer
	 * coordinates and grown only for a positive grow, so 0 means exactly the component's area.
	 */
	private void repaintNode(@Nullable ACComponent<? extends StubNode> component, @Nonnull JLayer layer, int grow) {
		if (component == null) {
			return;
		}

		JComponent target = component instanceof ACSection.ACSectionContainer ? ((ACSection.ACSectionContainer) component).getSection() : component;
		Rectangle rectangle = SwingUtilities.convertRectangle(target, SwingUtilities.getLocalBounds(target), layer);
		if (grow > 0) {
			rectangle.grow(grow, grow);
		}
		layer.repaint(rectangle);
	}

	@Override
	public void installUI(JComponent c) {
		super.installUI(c);
		// Focusable so the layer can take focus on a press and receive the key events handled
		// below.
		c.setFocusable(true);

		JLayer l = (JLayer) c;
		// LayerUI routes only the event types in this mask to eventDispatched and the process
		// methods; uninstallUI resets it to 0.
		l.setLayerEventMask(
				AWTEvent.FOCUS_EVENT_MASK |
				AWTEvent.KEY_EVENT_MASK |
				AWTEvent.MOUSE_EVENT_MASK |
				AWTEvent.MOUSE_MOTION_EVENT_MASK
		);

		// Drop target that only accepts move actions and mirrors native drag and drop into
		// overlayDrag.
		DropTarget dropTarget = new DropTarget(c, DnDConstants.ACTION_MOVE, null) {

			@Override
			public synchronized void dragOver(DropTargetDragEvent dtde) {
				super.dragOver(dtde);
				// Locations are forwarded only after dragEnter has accepted the data and started
				// the drag.
				if (overlayDrag.isStarted()) {
					overlayDrag.move(dtde.getLocation().x, dtde.getLocation().y);
				}
			}

			@Override
			public synchronized void dragEnter(DropTargetDragEvent dtde) {
				super.dragEnter(dtde);

				// Rejects the drag unless the flavor is offered, the data can be read, it is a
				// DragData and its source is this same designer; only then does the overlay drag
				// start.
				if (!dtde.isDataFlavorSupported(DragData.DATAFLAVOR)) {
					dtde.rejectDrag();
					return;
				}

				Object transferData;
				try {
					transferData = dtde.getTransferable().getTransferData(DragData.DATAFLAVOR);
				} catch (UnsupportedFlavorException | IOException e) {
					dtde.rejectDrag();
					return;
				}

				if (!(transferData instanceof DragData)) {
					dtde.rejectDrag();
					return;
				}

				DragData dragData = (DragData) transferData;
				if (!designer.equals(dragData.getSource())) {
					dtde.rejectDrag();
					return;
				}

				overlayDrag.start(dragData);
			}

			@Override
			public synchronized void dragExit(DropTargetEvent dte) {
				super.dragExit(dte);
				// Leaving the layer aborts the overlay drag; a drop applies it.
				overlayDrag.abort();
			}

			@Override
			public synchronized void drop(DropTargetDropEvent dtde) {
				super.drop(dtde);
				overlayDrag.apply();
			}
		};

		dropTarget.setDefaultActions(DnDConstants.ACTION_MOVE);
		c.setDropTarget(dropTarget);
	}

	@Override
	public void uninstallUI(JComponent c) {
		super.uninstallUI(c);
		JLayer l = (JLayer) c;
		// A zero mask stops event delivery to this UI.
		l.setLayerEventMask(0);
	}

	public boolean isMarquee() {
		return overlayMarquee.isStarted();
	}

	public boolean isDragging() {
		return overlayDrag.isDragging();
	}

	/**
	 * Returns false without starting anything while a marquee or drag is already running, so only
	 * one gesture is active at a time.
	 */
	public boolean startPasteDrag(@Nonnull DragData dragData) {
		if (overlayMarquee.isStarted() || overlayDrag.isStarted()) {
			return false;
		}

		overlayDrag.start(dragData);
		return true;
	}

	// ### SELECTION ###

	@Nonnull
	private SelectionHandler getSelectionHandler() {
		return designer.getSelectionHandler();
	}

	// ### HOVER ###

	private void hover(ACComponent<? extends StubNode> component, JLayer<? extends JComponent> layer) {
		// Objects.equals covers null on either side, so a repeated hover, including null to null,
		// repaints nothing.
		if (Objects.equals(component, hover)) {
			return;
		}

		ACComponent<? extends StubNode> oldHover = hover;
		hover = component;

		// repaint boxes
		repaintNode(oldHover, layer, 0);
		repaintNode(component, layer, 0);
	}

	public void setShowGuides(boolean show) {
		// The whole layer is repainted only when the flag actually changes.
		if (showGuides != show) {
			showGuides = show;
			designer.getLayerComponent().repaint();
		}
	}

	// ### PAINT ###

	private void paintSelected(Graphics2D graphics2D, JComponent owner, @Nonnull Collection<ACComponent<? extends StubNode>> components) {
		// Each component's location is converted from its parent into owner coordinates. Directly
		// selectable components are filled only while the layer has focus; otherwise a 1 px
		// outline is drawn with width - 1 and height - 1 so it stays inside the bounds. This focus
		// dependence is why processFocusEvent repaints the selection.
		for (ACComponent<? extends StubNode> component : components) {
			Point p = component.getLocation();
			p = SwingUtilities.convertPoint(component.getParent(), p, owner);
			if (ViewUtil.isDirectSelectable(component) && owner.hasFocus()) {
				// fill box
				graphics2D.setColor(SELECTED_FILL_COLOR);
				graphics2D.fillRect(p.x, p.y, component.getWidth(), component.getHeight());
			} else {
				// border box
				graphics2D.setStroke(SELECTED_BORDER_STROKE);
				graphics2D.setColor(SELECTED_BORDER_COLOR);
				graphics2D.drawRect(p.x, p.y, component.getWidth() - 1, component.getHeight() - 1);
			}
		}
	}

	@Override
	public void paint(Graphics g, JComponent owner) {
		// Later steps paint over earlier ones: node borders, hover, selection, current border and
		// handles, guides, timed info box, and finally the drag preview with its info box.
		super.paint(g, owner);
		Graphics2D graphics2D = (Graphics2D) g;

		// iterate tree
		Deque<ACComponent<? extends StubNode>> queue = new ArrayDeque<>(32);
		for(ACSection section: designer.getViewPane().getVisibleSectionsInView()) {
			queue.add(section.getSectionContainer());
		}
		while (!queue.isEmpty()) {
			ACComponent<? extends StubNode> component = queue.pop();
			component.paintNodeBorder(graphics2D, owner);
			queue.addAll(component.getChildren());
		}

		// paint hover
		if (hover != null) {
			graphics2D.setStroke(HOVER_BORDER_STROKE);

			// fill
			g.setColor(HOVER_FILL_COLOR);
			Point p = hover.getLocation();
			p = SwingUtilities.convertPoint(hover.getParent(), p, owner);
			g.fillRect(p.x, p.y, hover.getWidth() - 1, hover.getHeight() - 1);

			// border
			g.setColor(HOVER_BORDER_COLOR);
			g.drawRect(p.x, p.y, hover.getWidth() - 1, hover.getHeight() - 1);
		}

		// paint selection
		if (overlayMarquee.isSelecting()) {
			overlayMarquee.paintMarquee(graphics2D, owner, components -> paintSelected(graphics2D, owner, components));
		} else {
			paintSelected(graphics2D, owner, designer.getSelectionHandler().getSelected());
		}

		// paint current
		if (!overlayMarquee.isSelecting() && !overlayDrag.isDragging()) {
			ACComponent<? extends StubNode> current = designer.getSelectionHandler().getCurrent();
			if (current != null) {
				Rectangle rectangle = SwingUtilities.convertRectangle(current, SwingUtilities.getLocalBounds(current), owner);

				Set<Edge> resizeEdges = current.resizeEdges();
				// The border is drawn when the current component is resizable or when more than
				// one component is selected, marking which one is current.
				if (resizeEdges != null || designer.getSelectionHandler().getSelected().size() > 1) {
					graphics2D.setStroke(CURRENT_BORDER_STROKE);
					g.setColor(CURRENT_BORDER_COLOR);
					g.drawRect(rectangle.x + 1, rectangle.y + 1, rectangle.width - 2, rectangle.height- 2);
				}

				// Handles are placed so resizeBoxOverlap pixels fall inside the bounds. Example
				// with x = 100, width 50, size 9, overlap 3: the W handle starts at 100 - 9 + 3 =
				// 94 and spans 94..102, the E handle starts at 100 + 50 - 3 = 147; N, S and side
				// handles are centred using (length - size) / 2.
				if (resizeEdges != null) {
					graphics2D.setStroke(new BasicStroke(1));

					int x = rectangle.x;
					int y = rectangle.y;

					if (resizeEdges.contains(Edge.W)) {
						paintBox(graphics2D, x - resizeBoxSize + resizeBoxOverlap, y + (rectangle.height - resizeBoxSize) / 2);
					}
					if (resizeEdges.contains(Edge.E)) {
						paintBox(graphics2D, x + rectangle.width - resizeBoxOverlap, y + (rectangle.height - resizeBoxSize) / 2);
					}

					if (resizeEdges.contains(Edge.N)) {
						paintBox(graphics2D, x + (rectangle.width - resizeBoxSize) / 2, y - resizeBoxSize + resizeBoxOverlap);
					}
					if (resizeEdges.contains(Edge.S)) {
						paintBox(graphics2D, x + (rectangle.width - resizeBoxSize) / 2, y + rectangle.height - resizeBoxOverlap);
					}

					if (resizeEdges.contains(Edge.NW)) {
						paintBox(graphics2D, x - resizeBoxSize + resizeBoxOverlap, y - resizeBoxSize + resizeBoxOverlap);
					}
					if (resizeEdges.contains(Edge.NE)) {
						paintBox(graphics2D, x + rectangle.width - resizeBoxOverlap, y - resizeBoxSize + resizeBoxOverlap);
					}

					if (resizeEdges.contains(Edge.SW)) {
						paintBox(graphics2D, x - resizeBoxSize + resizeBoxOverlap, y + rectangle.height - resizeBoxOverlap);
					}
					if (resizeEdges.contains(Edge.SE)) {
						paintBox(graphics2D, x + rectangle.width - resizeBoxOverlap, y + rectangle.height - resizeBoxOverlap);
					}
				}
			}
		}

		// guides
		if (showGuides || overlayDrag.isDragging()) {
			// Each guide is drawn as a vertical line across the full height of the clip area at
			// the x position supplied by the view pane.
			Rectangle clipBounds = graphics2D.getClipBounds();
			designer.getViewPane()
					.paintGuides(false, graphics2D, xPosition ->
							graphics2D.drawLine(xPosition, clipBounds.y, xPosition, clipBounds.y + clipBounds.height - 1)
					);
		}

		// info box
		TimedInfoBox timedInfoBox = this.timedInfoBox;
		if (timedInfoBox != null) {
			timedInfoBox.paint(graphics2D);
		}

		// drag box
		if (overlayDrag.isDragging()) {
			overlayDrag.paintDrag(graphics2D, owner);
			InfoBox dragInfoBox = overlayDrag.getInfoBox();
			if (dragInfoBox != null) {
				Point infoBoxLocation = infoBoxLocation(dragInfoBox);

				// When an error box is also showing, the drag info box is moved below it with a
				// further 5 raw units of gap.
				if (timedInfoBox != null) {
					infoBoxLocation.y += timedInfoBox.infoBox.getHeight() + designer.getScaler().fromRaw(5);
				}

				dragInfoBox.paint(graphics2D, infoBoxLocation);
			}
		}
	}

	// ### SHOW ERROR ###

	public void showError(@Nonnull String text) {
		// Stopping a running previous box runs its callback, which clears the field and repaints,
		// before the new box is assigned; the new box's callback clears the field again when it
		// ends.
		if (timedInfoBox != null) {
			timedInfoBox.stop();
		}
		timedInfoBox = new TimedInfoBox(
			ViewUtil.errorInfoBox(designer.getScaler(), text, null),
			() -> {
				timedInfoBox = null;
				designer.getLayerComponent().repaint();
			}
		);
	}

	@Nonnull
	private Point infoBoxLocation(@Nonnull InfoBox infoBox) {
		JViewport viewport = designer.getScrollPane().getViewport();
		Point viewPosition = viewport.getViewPosition();
		SwingUtilities.convertPoint(viewport, viewPosition, designer.getLayerComponent());
		int gap = designer.getScaler().fromRaw(10);
		viewPosition.x += viewport.getWidth() - infoBox.getWidth() - gap;
		viewPosition.y += gap;
		return viewPosition;
	}

	// ### RESIZE ###

	private void paintBox(@Nonnull Graphics2D graphics2D, int x, int y) {
		// The fill covers the full size while the outline uses size - 1, so both occupy the same
		// square.
		graphics2D.setColor(RESIZE_BOX_BACKGROUND_COLOR);
		graphics2D.fillRect(x, y, resizeBoxSize, resizeBoxSize);
		graphics2D.setColor(RESIZE_BOX_BORDER_COLOR);
		graphics2D.drawRect(x, y, resizeBoxSize - 1, resizeBoxSize - 1);
	}


	// ### SELECTION ###

	@Override
	public void eventDispatched(AWTEvent e, JLayer<? extends JComponent> layer) {
		// super routes the event to the process methods first, so the consumer sees the event
		// after they have handled or consumed it.
		super.eventDispatched(e, layer);
		if (eventConsumer != null) {
			eventConsumer.accept(e);
		}
	}

	/**
	 * Picks what a press or release selects. The first selectable under the mouse is replaced by
	 * its enclosing container when the pointer lies in the container's border band. Shift cycles
	 * through the stacked selectables, Ctrl toggles membership, and a plain click sets the
	 * selection. The event is consumed only when direct is true, so right-button selection leaves
	 * it for other handlers.
	 */
	private void processSelection(@Nonnull MouseEvent mouseEvent, JLayer<? extends JComponent> layer, boolean direct) {
		assert !mouseEvent.isConsumed() && (mouseEvent.getID() == MouseEvent.MOUSE_PRESSED || mouseEvent.getID() == MouseEvent.MOUSE_RELEASED);

		// get selectable
		ACComponent<? extends StubNode> selectable = ViewUtil.firstSelectable(mouseEvent);
		if (selectable == null) {
			return;
		}

		// select parent of selectable, if we are at the border of the container
		if (!ViewUtil.isDirectSelectable(selectable)) {
			ACComponent<? extends StubNode> work = selectable;
			do {
				work = work.getParentComponent();
			} while (work != null && !(work instanceof ACAbstractContainer));

			if (work != null) {
				Point point = ViewUtil.mouseEventToLocalPoint(work, mouseEvent);
				Rectangle r = new Rectangle(0, 0, work.getWidth(), work.getHeight());
				if (r.contains(point)) {
					// we are inside the container
					int grow = designer.getScaler().fromRaw(-5);
					r.grow(grow, grow);
					if (!r.contains(point)) {
						// we are at the border of the container
						selectable = work;
					}
				}
			}
		}

		// select/deselect at mouse event and click
		List<ACComponent<? extends StubNode>> selectables = ViewUtil.selectables(mouseEvent, selectable);
		SelectionHandler selectionHandler = getSelectionHandler();
		if (mouseEvent.isShiftDown()) {
			// consider shift/pop through

			if (mouseEvent.getID() == MouseEvent.MOUSE_RELEASED) {
				ACComponent<? extends StubNode> current = selectionHandler.getCurrent();
				int indexOf = current != null ? selectables.indexOf(current) : -1;
				if (indexOf >= 0) {
					// current component -> use next member in selectables
					selectable = selectables.get(indexOf < selectables.size() - 1 ? indexOf + 1 : 0);
					selectionHandler.setCurrent(selectable);

					// remove other selectable
					Set<ACComponent<? extends StubNode>> toRemove = new HashSet<>(selectables);
					toRemove.remove(selectable);

					// remove children
					Deque<ACComponent<? extends StubNode>> queue = new ArrayDeque<>(selectable.getChildren());
					while(!queue.isEmpty()) {
						ACComponent<? extends StubNode> work = queue.pop();
						toRemove.add(work);
						queue.addAll(work.getChildren());
					}

					selectionHandler.remove(toRemove);

					if (!selectionHandler.getSelected().contains(selectable)) {
						selectionHandler.add(selectable);
					}
				} else {
					selectable = selectables.get(0);
					selectionHandler.setCurrent(selectable);
					selectionHandler.add(selectable);
				}

				if (direct) {
					mouseEvent.consume();  // eat mouse event once
				}

				hover(null, layer);
			}

		} else if (ViewUtil.isCtrlDown(mouseEvent)) {
			// consider ctrl/deselect

			if (mouseEvent.getID() == MouseEvent.MOUSE_RELEASED) {
				ACComponent<? extends StubNode> selected = null;
				for (ACComponent<? extends StubNode> component: selectables) {
					if (selectionHandler.getSelected().contains(component)) {
						selected = component;
						break;
					}
				}
				if (selected != null) {
					if (Objects.equals(selectionHandler.getCurrent(), selected)) {
						// reset current
						selectionHandler.setCurrent(null);
					}
					selectionHandler.remove(selected);

					hover(null, layer);
				} else {
					selectionHandler.setCurrent(selectable);
					selectionHandler.add(selectable);
				}

				if (direct) {
					mouseEvent.consume();  // eat mouse event once
				}
			}
		} else {
			// simple selection

			// consider currently selected
			for (ACComponent<? extends StubNode> component: selectables) {
				if (ViewUtil.isDirectSelectable(component) && !(component instanceof ACChart)) {
					if (selectionHandler.getSelected().contains(component)) {
						selectable = component;
						break;
					}
				}
			}

			// The XOR makes the selection happen exactly once per click: on the press when direct
			// and directly selectable (true ^ false), otherwise on the release (false ^ true). A
			// direct, directly selectable release gives true ^ true and does nothing. The
			// selection is replaced only when the component is not already selected, so a
			// multi-selection survives.
			if ((direct && ViewUtil.isDirectSelectable(selectable)) ^ mouseEvent.getID() == MouseEvent.MOUSE_RELEASED) {
				selectionHandler.setCurrent(selectable);
				if (!selectionHandler.getSelected().contains(selectable)) {
					selectionHandler.set(selectable);
				}
				if (direct) {
					mouseEvent.consume();
				}
			}
		}
	}

	// ### MOUSE AND MOUSE MOTION EVENT ###

	@Override
	protected void processMouseEvent(MouseEvent mouseEvent, JLayer<? extends JComponent> layer) {
		if (mouseEvent.getID() == MouseEvent.MOUSE_PRESSED) {

			// Taking focus on press lets Escape, zoom and Alt handling reach the layer.
			layer.requestFocusInWindow();
			consumeAltDown |= mouseEvent.isAltDown();

			// Order matters: a hit on a handle of the current component starts a size drag and
			// consumes the event; otherwise selection runs and may start a move drag; only an
			// unconsumed press starts a marquee.
			if (mouseEvent.getButton() == MouseEvent.BUTTON1) {
				// start drag or start marquee

				// consider resize
				SelectionHandler selectionHandler = getSelectionHandler();
				ACComponent<? extends StubNode> current = selectionHandler.getCurrent();
				if (current != null) {
					Point currentPoint = ViewUtil.mouseEventToLocalPoint(current, mouseEvent);
					Edge edge = Edge.ofHit(current.resizeEdges(),
							current.getWidth(), current.getHeight(),
							resizeBoxSize + 2 * RESIZE_HIT_GROW, resizeBoxOverlap + RESIZE_HIT_GROW,
							currentPoint.x, currentPoint.y
					);
					if (edge != null) {
						Point point = ViewUtil.mouseEventToLocalPoint(layer, mouseEvent);
						overlayDrag.start(DragDataNodeSize.createFromSelected(designer, point.x, point.y, edge));
						mouseEvent.consume();
					}
				}

				if (!mouseEvent.isConsumed()) {
					// consider drag, select
					processSelection(mouseEvent, layer, true);

					ACComponent<? extends StubNode> currentAfter = selectionHandler.getCurrent();  // sic, since previous selection change
					if (currentAfter != null) {
						Point point = ViewUtil.mouseEventToLocalPoint(currentAfter, mouseEvent);
						if (currentAfter.contains(point)) {
							// With Alt held, only components that can be transformed into
							// something dragable but are not dragable themselves start a drag;
							// without Alt, plain dragable components do.
							Predicate<ACComponent<? extends StubNode>> dragablePredicate = mouseEvent.isAltDown() ? (c -> ViewUtil.transformDragable(c) != null && !ViewUtil.isDragable(c)) : ViewUtil::isDragable;
							if (dragablePredicate.test(currentAfter)) {
								Point pt = ViewUtil.mouseEventToLocalPoint(layer, mouseEvent);
								// Drag data is passed as a supplier, so it is only built from the
								// selection when the drag needs it.
								overlayDrag.start(() -> DragDataNodeLocation.createFromSelected(designer, pt.x, pt.y));
								hover(null, layer);
								mouseEvent.consume();
							}
						}
					}
				}

				if (!mouseEvent.isConsumed()) {
					Point point = ViewUtil.mouseEventToLocalPoint(layer, mouseEvent);
					overlayMarquee.start(point.x, point.y);
					mouseEvent.consume();
				}

			} else if (mouseEvent.getButton() == MouseEvent.BUTTON3) {
				// start move
				overlayMover.start(mouseEvent.getXOnScreen(), mouseEvent.getYOnScreen());
			}

		} else if (mouseEvent.getID() == MouseEvent.MOUSE_RELEASED) {

			if (mouseEvent.getButton() == MouseEvent.BUTTON1) {
				// apply drag or apply marquee or block further selection

				if (overlayDrag.isStarted()) {
					if (overlayDrag.apply()) {
						mouseEvent.consume();
					}

					// reset layer cursor
					layer.setCursor(null);
				}

				if (overlayMarquee.isStarted()) {
					if (overlayMarquee.apply()) {
						mouseEvent.consume();
					}
				}

				if (!mouseEvent.isConsumed()) {
					// consider drag, select
					processSelection(mouseEvent, layer, true);
				}

			} else if (mouseEvent.getButton() == MouseEvent.BUTTON3) {
				// show context menu or apply move
				if (overlayMover.stop()) {
					mouseEvent.consume();
				} else if (!overlayDrag.isStarted() && !overlayMarquee.isStarted()) {
					if (!mouseEvent.isConsumed()) {
						processSelection(mouseEvent, layer, false);
					}
				} else {
					mouseEvent.consume();
				}
			}

		} else if (mouseEvent.getID() == MouseEvent.MOUSE_EXITED) {
			// Leaving the layer clears the hover highlight.
			hover(null, layer);
		}
	}

	@Override
	protected void processMouseMotionEvent(MouseEvent mouseEvent, JLayer<? extends JComponent> layer) {

		// Runs for both moved and dragged events, so a paste drag started without a button held
		// still follows the mouse.
		if (overlayDrag.isStarted()) {
			Point point = ViewUtil.mouseEventToLocalPoint(layer, mouseEvent);
			overlayDrag.move(point.x, point.y);
		}

		if (mouseEvent.getID() == MouseEvent.MOUSE_MOVED) {
			// consider resize cursor
			Cursor cursor = null;
			ACComponent<? extends StubNode> current = designer.getSelectionHandler().getCurrent();
			if (current != null) {
				Point location = ViewUtil.mouseEventToLocalPoint(current, mouseEvent);
				Edge edge = Edge.ofHit(current.resizeEdges(), current.getWidth(), current.getHeight(), resizeBoxSize + 2 * RESIZE_HIT_GROW, resizeBoxOverlap + RESIZE_HIT_GROW, location.x, location.y);
				if (edge != null) {
					cursor = edge.getCursor();
				}
			}
			if (layer.isCursorSet() ? !Objects.equals(layer.getCursor(), cursor) :  cursor != null) {
				layer.setCursor(cursor);
			}

		} else if (mouseEvent.getID() == MouseEvent.MOUSE_DRAGGED) {
			// consider dragging, marquee/move

			if (overlayMarquee.isStarted()) {
				Point point = ViewUtil.mouseEventToLocalPoint(layer, mouseEvent);
				overlayMarquee.move(point.x, point.y);
			}

			if (overlayMover.isMoving()) {
				overlayMover.move(mouseEvent.getXOnScreen(), mouseEvent.getYOnScreen());
			}
		}

		// Hover is updated only while no drag, marquee or pan is running, and only directly
		// selectable components are highlighted.
		if (!overlayDrag.isStarted() && !overlayMarquee.isStarted() && !overlayMover.isMoving()) {
			// consider hover
			ACComponent<? extends StubNode> selectable = ViewUtil.firstSelectable(mouseEvent);
			hover(ViewUtil.isDirectSelectable(selectable) ? selectable : null, layer);
		}
	}

	// ### FOCUS EVENT ###

	@Override
	protected void processFocusEvent(FocusEvent e, JLayer<? extends JComponent> layer) {
		// Gaining or losing focus switches the selection between fill and outline, so every
		// selected component is repainted with the handle margin.
		if (e.getID() == FocusEvent.FOCUS_GAINED || e.getID() == FocusEvent.FOCUS_LOST) {
			getSelectionHandler().getSelected().forEach(
					component -> repaintNode(component, designer.getLayerComponent(), resizeBoxSize - resizeBoxOverlap)
			);
		}
	}

	// ### KEY EVENT ###

	@Override
	protected void processKeyEvent(KeyEvent e, JLayer<? extends JComponent> layer) {
		// Escape aborts a running drag (also resetting the cursor) and a running marquee,
		// consuming the key for each.
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
			if (overlayDrag.isStarted()) {
				overlayDrag.abort();
				layer.setCursor(null);
				e.consume();
			}
			if (overlayMarquee.isStarted()) {
				overlayMarquee.abort();
				e.consume();
			}
		} else if (consumeAltDown && (e.getID() == KeyEvent.KEY_RELEASED) && (e.getKeyCode() == KeyEvent.VK_ALT)) {
			consumeAltDown = false;
			e.consume();
		} else if (ViewUtil.isCtrlDown(e)) {
			// Ctrl with numpad plus and minus steps the user zoom; numpad 0 resets it and the
			// numpad decimal key fits the page.
			switch(e.getKeyCode()) {
				case KeyEvent.VK_ADD:
					// zoom in
					designer.getScaler().updateUserZoom(true);
					e.consume();
					break;
				case KeyEvent.VK_SUBTRACT:
					// zoom out
					designer.getScaler().updateUserZoom(false);
					e.consume();
					break;
				case KeyEvent.VK_NUMPAD0:
					// zoom default
					designer.getScaler().setUserZoomDefault();
					e.consume();
					break;
				case KeyEvent.VK_DECIMAL:
					// zoom fit to page
					designer.getScaler().setUserZoomFitToPage();
					e.consume();
					break;
			}
		}

		// Runs for every key event, whether or not it was consumed above, so the helpers always
		// see current modifier and typed-key state.
		overlayDrag.updateModifiers(e);
		overlayMarquee.updateModifiers(e);
		input.updateModifiers(e);
	}

	// ###### CONTENT CLASSES ######

	private class TimedInfoBox {

		@Nonnull
		private final InfoBox infoBox;
		private final ViewUtil.AlphaTimer alphaTimer;

		@Nonnull
		private final Runnable stopRunnable;

		/**
		 * Creates new and starts new timed info box
		 * @param infoBox {@link InfoBox} to show
		 * @param stopRunnable stop callback
		 */
		public TimedInfoBox(@Nonnull InfoBox infoBox, @Nonnull Runnable stopRunnable) {
			this.stopRunnable = stopRunnable;
			this.infoBox = infoBox;
			// The timer repaints through this::repaint and is started at once on construction.
			alphaTimer = new ViewUtil.AlphaTimer(5000, 500, this::repaint, stopRunnable);
			alphaTimer.start();
		}

		private void repaint() {
			Point p = infoBoxLocation(infoBox);
			designer.getLayerComponent().repaint(p.x, p.y, infoBox.getWidth(), infoBox.getHeight());
		}

		public void paint(@Nonnull Graphics2D graphics2D) {
			// The previous composite is restored in finally so painting after the box is not drawn
			// translucent.
			Composite composite = graphics2D.getComposite();
			try {
				graphics2D.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alphaTimer.getAlpha()));
				infoBox.paint(graphics2D, infoBoxLocation(infoBox));
			} finally {
				graphics2D.setComposite(composite);
			}
		}

		/**
		 * The callback runs only if the timer is still running, so stopping an already stopped box
		 * does nothing.
		 */
		public void stop() {
			if (alphaTimer.isRunning()) {
				alphaTimer.stop();
				stopRunnable.run();
			}
		}
	}

	/**
	 * Input listener
	 * <p>Every call of {@link #updateModifiers(KeyEvent)} the key event are concatenated. If the cumulated key events matches a command
	 * the command code ({@link Runnable}) is run.
	 */
	private static class Input {

		/**
		 * index is the count of characters of chars matched so far, always below chars.length
		 * between calls.
		 */
		private final char[] chars;
		private final Runnable runnable;
		private int index;

		/**
		 * Creates new input handler
		 * @param chars char array to interpret as code, contributing to an easter egg
		 * @param runnable code to run, if char array is enwritten
		 */
		public Input(char[] chars, Runnable runnable) {
			assert chars != null && chars.length > 1;
			this.chars = chars;
			this.runnable = runnable;
		}

		/**
		 * Update input with key event
		 * @param inputEvent {@link KeyEvent}
		 */
		public void updateModifiers(KeyEvent inputEvent) {
			// Only KEY_TYPED events carry characters. A match advances index, and matching the
			// last character runs the runnable and resets to 0. A mismatch restarts, counting the
			// typed character as the first match when it equals chars[0]. Example with chars a, b,
			// c: typing a, b, a gives index 1, 2, then 1.
			if (inputEvent.getID() != KeyEvent.KEY_TYPED) {
				return;
			}
			char c = chars[index];
			if (inputEvent.getKeyChar() == c) {
				index ++;
				if (index >= chars.length) {
					index = 0;
					runnable.run();
				}
			} else {
				index = (inputEvent.getKeyChar() == chars[0] ? 1: 0);
			}
		}
	}
}
