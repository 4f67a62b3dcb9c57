/*
 * Client side of a horizontal bar of document tabs that shares the width among its children and
 * lets the user reorder tabs by dragging. BasicDocumentLayoutPane lays out children left to right
 * and recomputes their minimum widths on resize, add and remove. While displayable it listens to
 * all key and mouse events: a left press on a tab starts the Mover, drags move the tab by hand,
 * release ends the drag and Escape aborts it. The reorder itself is only requested through
 * moveDocumentTab; the client puts the tab back at its old index.
 */
package ch.abacus.ulc.client.documentbar;

import ch.abacus.ulc.client.UIALookAndFeelHelper;
import ch.abacus.ulc.client.documentbar.UIADocumentTab.BasicDocumentTab;

import com.ulcjava.base.client.UIContainer;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class UIADocumentBar extends UIContainer {
	@Override
	protected Object createBasicObject(Object[] arguments) {
		return new BasicDocumentLayoutPane();
	}

	public BasicDocumentLayoutPane getBasicDocumentLayoutPane() {
		return (BasicDocumentLayoutPane) getBasicObject();
	}

	public class BasicDocumentLayoutPane extends BasicPanel implements AWTEventListener {
		private Mover mover;
		private int last = -1;

		{
			mover = new Mover();
		}

		public BasicDocumentLayoutPane() {
			super(UIADocumentBar.this);
			setLayout(new BoxLayout(this, BoxLayout.X_AXIS) {
				@Override
				public void layoutContainer(Container target) {
					// While a tab is dragged the Mover places children with setLocation itself, so
					// a layout pass here would snap them back.
					if (mover != null && mover.isMoving()) {
						return;
					}
					super.layoutContainer(target);
				}
			});
			addComponentListener(new ComponentAdapter() {
				@Override
				public void componentResized(ComponentEvent e) {
					updateSizes(false);
				}
			});
			addContainerListener(new ContainerAdapter() {
				// Deferred so the sizes are computed after the add or remove has finished; force
				// is needed because the width has not changed.
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						updateSizes(true);
					}
				};

				@Override
				public void componentAdded(ContainerEvent e) {
					SwingUtilities.invokeLater(runnable);
				}

				@Override
				public void componentRemoved(ContainerEvent e) {
					SwingUtilities.invokeLater(runnable);
				}
			});
		}

		@Override
		public void addNotify() {
			super.addNotify();
			// A global listener sees events for every component, which is why eventDispatched
			// filters by source; removeNotify unregisters it, so it lives only while the pane is
			// displayable.
			Toolkit.getDefaultToolkit().addAWTEventListener(this, AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
		}

		@Override
		public void removeNotify() {
			Toolkit.getDefaultToolkit().removeAWTEventListener(this);
			super.removeNotify();
		}

		@Override
		public void eventDispatched(AWTEvent event) {
			if (event instanceof MouseEvent) {
				switch (event.getID()) {
				case MouseEvent.MOUSE_PRESSED:
					if (event.getSource() instanceof Component) {
						Component source = (Component) event.getSource();
						// Only presses inside this pane count, and x is converted to pane
						// coordinates to match the tab locations the Mover uses.
						if (SwingUtilities.isDescendingFrom(source, this)) {
							BasicDocumentTab button = getButton(source);
							if (button != null) {
								MouseEvent mouseEvent = (MouseEvent) event;
								if (SwingUtilities.isLeftMouseButton(mouseEvent)) {
									mover.start(button, SwingUtilities.convertMouseEvent(source, mouseEvent, this).getX());
								} else if (SwingUtilities.isMiddleMouseButton(mouseEvent)) {
									button.middleMouse();
								}
							}
						}
					}
					break;
				case MouseEvent.MOUSE_RELEASED:
					// stop returns true only when a real drag ended, and then the release is
					// marked consumed so it is not taken as a click on the tab.
					if (mover.stop()) {
						((MouseEvent) event).consume();
					}
					break;
				case MouseEvent.MOUSE_DRAGGED:
					if (mover.isRunning()) {
						mover.move(SwingUtilities.convertMouseEvent((JComponent) event.getSource(), (MouseEvent) event, this).getX());
					}
					break;
				}
			} else if (mover.isRunning() && event instanceof KeyEvent) {
				if (event.getID() == KeyEvent.KEY_PRESSED && ((KeyEvent) event).getKeyCode() == KeyEvent.VK_ESCAPE) {
					mover.abort();
				}
			}
		}

		@Nullable
		private BasicDocumentTab getButton(@Nullable Component component) {
			while (component != null) {
				if (component instanceof BasicDocumentTab) {
					final Container parent = component.getParent();
					if (parent != null && parent.getComponentCount() > 0) {
						if (Objects.equals(parent.getComponent(parent.getComponentCount() - 1), component)) {
							return null;
						}
					}
					return (BasicDocumentTab) component;
				}
				component = component.getParent();
			}
			return null;
		}

		private void updateSizes(boolean force) {
			final Component[] components;
			int remainingWidth = getSize().width;
			// Width changes of at most one pixel from the last computed width are ignored unless
			// forced.
			if (!force && last >= remainingWidth - 1 && last <= remainingWidth + 1) {
				return;
			}
			last = remainingWidth;
			components = getComponents();
			if (components == null || components.length == 0) {
				return;
			}

			// Hands out width smallest first: while the equal share exceeds the smallest preferred
			// width, those components get exactly their preferred width and leave the pool. E.g.
			// width 300 with preferred 50, 100 and 200: share 100 fixes 50 (250 left), share 125
			// fixes 100 (150 left), and share 150 is not above 200, so the last gets 150.
			int smallest = Integer.MAX_VALUE;
			Collection<Component> c = new ArrayList<>();
			for (Component component : components) {
				if (component.isVisible()) {
					c.add(component);
					int width = component.getPreferredSize().width;
					if (width < smallest) {
						smallest = width;
					}
				}
			}

			while (!c.isEmpty() && (remainingWidth / c.size()) > smallest) {
				int next = Integer.MAX_VALUE;
				for (Iterator<Component> iterator = c.iterator(); iterator.hasNext(); ) {
					Component component = iterator.next();
					Dimension preferredSize = component.getPreferredSize();
					if (preferredSize.width == smallest) {
						component.setMinimumSize(preferredSize);
						remainingWidth -= smallest;
						iterator.remove();
					} else if (next > preferredSize.width) {
						next = preferredSize.width;
					}
				}
				// When the pass empties the pool, next stays at Integer.MAX_VALUE but the loop
				// ends on the empty check.
				smallest = next;
			}

			if (!c.isEmpty()) {
				int width = remainingWidth / c.size();
				for (Component component : c) {
					Dimension preferredSize = component.getPreferredSize();
					component.setMinimumSize(new Dimension(width, preferredSize.height));
				}
			}
			revalidate();
			repaint();
		}

		private class Mover {
			/**
			 * movingIndex is the tab's original index and -1 when no press is tracked; moving
			 * becomes true only past the drag hotspot, so a press without a drag stays a click.
			 */
			private int movingIndex = -1;
			private boolean moving = false;
			private Component movingComponent;
			private int insertIndex;
			private int locationX;
			private int startDragX;

			private final int START_DRAG_HOTSPOT = UIALookAndFeelHelper.getScalingFactor().scale(5);

			public boolean isRunning() {
				return movingIndex >= 0;
			}

			public boolean isMoving() {
				return moving;
			}

			public void start(@Nonnull BasicDocumentTab component, int startDragX) {
				if (isRunning()) {
					return;
				}
				// If the component is not a child of this pane, nothing is recorded and the Mover
				// stays idle.
				for (int i = BasicDocumentLayoutPane.this.getComponentCount() - 1; i >= 0; i--) {
					if (Objects.equals(BasicDocumentLayoutPane.this.getComponent(i), component)) {
						movingComponent = component;
						this.startDragX = startDragX;
						locationX = component.getX();
						movingIndex = i;
						insertIndex = i;
						break;
					}
				}
			}

			public void abort() {
				if (!isRunning()) {
					return;
				}
				setComponentZOrder(movingComponent, movingIndex);
				movingIndex = -1;
				moving = false;
				revalidate();
				repaint();
			}

			public boolean stop() {
				if (!isRunning()) {
					return false;
				}
				int from = movingIndex;
				int to = insertIndex;
				// The tab is put back at its original index in every case; an actual reorder
				// happens only through the server call below.
				setComponentZOrder(movingComponent, movingIndex);
				movingIndex = -1;
				if (!moving) { // not moved, same as "click"
					return false;
				}
				moving = false;
				if (from == to) {
					// reset position, component zOrder changed
					revalidate();
					repaint();
					return true;
				}
				// do move on server
				UIADocumentBar.this.invokeULC(1, "moveDocumentTab", new Object[] { from, to });
				return true;
			}

			public void move(int mouseX) {
				if (!isRunning()) {
					return;
				}
				if (!moving) {
					if (Math.abs(startDragX - mouseX) < START_DRAG_HOTSPOT) {
						return;
					}
					moving = true;
					// Putting the dragged tab at index 0 lets the loop below skip it by starting
					// at 1.
					setComponentZOrder(movingComponent, 0);
				}
				// The tab follows the mouse by the distance dragged, e.g. a tab at 100 pressed at
				// 120 with the mouse now at 150 is placed at 130.
				int x = locationX - (startDragX - mouseX);

				insertIndex = -1;
				int posX = 0;
				int componentCount = BasicDocumentLayoutPane.this.getComponentCount() - 1; // ignore toolbar
				for (int i = 1; i < componentCount; i++) {
					final Component component = BasicDocumentLayoutPane.this.getComponent(i);
					int width = component.getWidth();
					int mid = posX + width / 2;
					// The first tab whose centre lies right of x marks the insert point, and a gap
					// as wide as the dragged tab is left before placing that tab.
					if (insertIndex < 0 && mid > x) {
						insertIndex = i - 1;
						posX += movingComponent.getWidth();
					}
					if (component.getX() != posX) {
						component.setLocation(posX, component.getY());
					}
					posX += width;
				}
				// move within boundaries
				if (x < 0) {
					x = 0;
				} else if (x > posX) {
					x = posX;
				}
				movingComponent.setLocation(x, movingComponent.getY());
				if (insertIndex < 0) {
					// No centre lay right of x, so the tab goes to the end, just before the
					// trailing component.
					insertIndex = componentCount - 1;
				}
			}
		}
	}
}
