// Stand-in for the jhrome tab look the project imports under ch.abacus.ulc.client.chrometab.tabs.jhrome, written from the
// project's callers. It lies beside the project's chrometab.tabs classes (not in stubs/) because it uses them.
package ch.abacus.ulc.client.chrometab.tabs.jhrome;

import ch.abacus.ulc.client.chrometab.tabs.DefaultTabCloseButtonListener;
import ch.abacus.ulc.client.chrometab.tabs.DefaultTabFactory;
import ch.abacus.ulc.client.chrometab.tabs.ITabCloseButtonListener;
import ch.abacus.ulc.client.chrometab.tabs.ITabFactory;
import ch.abacus.ulc.client.chrometab.tabs.Tab;
import ch.abacus.ulc.client.chrometab.tabs.event.ITabbedPaneListener;
import ch.abacus.ulc.client.chrometab.tabs.event.TabMovedEvent;
import ch.abacus.ulc.client.chrometab.tabs.event.TabbedPaneEvent;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.Icon;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicTabbedPaneUI;

/**
 * Tabs in the manner of a web browser on a JTabbedPane: all of one width (at most the maximum
 * uniform width, less when many tabs share the row), a close button on each tab and a new-tab
 * button after the last one (both switched on by client properties of the pane), and tabs that
 * the mouse drags to another place in the row (each move is told to the TabbedPaneListeners as a
 * TabMovedEvent). The close button calls the pane's ITabCloseButtonListener (default: remove the
 * tab), the new-tab button its ITabFactory's createTabWithContent (a tab it returns is added).
 */
public class JhromeTabbedPaneUI extends BasicTabbedPaneUI {

	public static final String		TAB_CLOSE_BUTTONS_VISIBLE	= "sexydock.tabbedPane.tabCloseButtonsVisible";
	public static final String		NEW_TAB_BUTTON_VISIBLE		= "sexydock.tabbedPane.newTabButtonVisible";
	public static final String		TAB_FACTORY					= "sexydock.tabbedPane.tabFactory";
	public static final String		TAB_CLOSE_BUTTON_LISTENER	= "sexydock.tabbedPane.tabCloseButtonListener";
	public static final String		TAB_DROP_FAILURE_HANDLER	= "sexydock.tabbedPane.tabDropFailureHandler";

	/**
	 * The keys copySettings carries from pane to pane; a new setting key must be added here to be
	 * copied.
	 */
	private static final String[]	SETTINGS					= { TAB_CLOSE_BUTTONS_VISIBLE, NEW_TAB_BUTTON_VISIBLE, TAB_FACTORY,
			TAB_CLOSE_BUTTON_LISTENER, TAB_DROP_FAILURE_HANDLER };

	/**
	 * Side in pixels of the square close and new-tab buttons; the same size is reserved in
	 * calculateTabWidth and layoutLabel.
	 */
	private static final int		BUTTON_SIZE					= 14;
	/**
	 * Lower bound on every tab's width, kept even when the tabs then need more than the available
	 * row width.
	 */
	private static final int		MIN_TAB_WIDTH				= 40;
	private static final Color		TAB_COLOR					= new Color(222, 225, 230);
	private static final Color		SELECTED_TAB_COLOR			= Color.white;
	private static final Color		HOVER_COLOR					= new Color(200, 204, 210);

	/**
	 * Copy-on-write, so a listener may add or remove listeners while fire is iterating; the loop
	 * sees the list as it was when fire began.
	 */
	private final List<ITabbedPaneListener> listeners			= new CopyOnWriteArrayList<ITabbedPaneListener>();
	/**
	 * Upper bound on the uniform tab width; calculateTabWidth gives every tab the smaller of this
	 * and an equal share of the row.
	 */
	private int						maxUniformWidth				= 240;
	/**
	 * Index of the tab under the last left press, or -1 when no drag is active; mouseDragged moves
	 * it along with the tab so it keeps naming the dragged tab.
	 */
	private int						draggedIndex				= -1;
	/**
	 * Index of the tab whose close button is under the mouse, or -1; paintTab draws that button
	 * with the hover circle.
	 */
	private int						hoverClose					= -1;
	private boolean					hoverNewTab;
	/**
	 * Kept so uninstallListeners removes the same instance that installListeners added.
	 */
	private MouseAdapter			dragHandler;

	public int getMaxUniformWidth() {
		return maxUniformWidth;
	}

	public void setMaxUniformWidth(int maxUniformWidth) {
		this.maxUniformWidth = maxUniformWidth;
		// tabPane is null until the look is installed on a pane; tab widths depend on this value,
		// so the pane is laid out and painted again.
		if (tabPane != null) {
			tabPane.revalidate();
			tabPane.repaint();
		}
	}

	public void addTabbedPaneListener(ITabbedPaneListener listener) {
		listeners.add(listener);
	}

	public void removeTabbedPaneListener(ITabbedPaneListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Gives the second pane the tab settings (client properties and, where both have this look,
	 * the maximum uniform width) of the first.
	 */
	public static void copySettings(JTabbedPane from, JTabbedPane to) {
		for (String key : SETTINGS) {
			// A key absent on the source gives null here, and a null value removes the property in
			// Swing, so settings unset on the source are cleared on the target too.
			to.putClientProperty(key, from.getClientProperty(key));
		}
		// The width lives on the look itself, not in a client property, so it is copied only when
		// both panes use this look.
		if (from.getUI() instanceof JhromeTabbedPaneUI && to.getUI() instanceof JhromeTabbedPaneUI) {
			((JhromeTabbedPaneUI) to.getUI()).setMaxUniformWidth(((JhromeTabbedPaneUI) from.getUI()).getMaxUniformWidth());
		}
	}

	private void fire(TabbedPaneEvent event) {
		// Listeners run in the order they were added, on the calling thread, which for drags is
		// the event thread.
		for (ITabbedPaneListener listener : listeners) {
			listener.onEvent(event);
		}
	}

	private boolean isCloseButtonsVisible() {
		// Only Boolean.TRUE switches the buttons on; an absent property or any other value leaves
		// them hidden.
		return Boolean.TRUE.equals(tabPane.getClientProperty(TAB_CLOSE_BUTTONS_VISIBLE));
	}

	private boolean isNewTabButtonVisible() {
		return Boolean.TRUE.equals(tabPane.getClientProperty(NEW_TAB_BUTTON_VISIBLE));
	}

	private boolean isHorizontal(int tabPlacement) {
		return tabPlacement == TOP || tabPlacement == BOTTOM;
	}

	@Override
	protected void installDefaults() {
		super.installDefaults();
		// Zero selected-tab pad insets keep the selected tab the same size as the others, so the
		// uniform widths stay aligned.
		tabInsets = new Insets(5, 10, 5, 8);
		selectedTabPadInsets = new Insets(0, 0, 0, 0);
		tabAreaInsets = new Insets(4, 4, 0, 4);
	}

	// ---- sizes

	@Override
	protected int calculateTabWidth(int tabPlacement, int tabIndex, FontMetrics metrics) {
		// Vertical placements keep the basic per-title width; only tabs on top or bottom share the
		// uniform width.
		if (!isHorizontal(tabPlacement)) {
			return super.calculateTabWidth(tabPlacement, tabIndex, metrics);
		}
		Insets insets = tabPane.getInsets();
		// Room for the tabs: pane width less its insets and the tab area insets, less 26 pixels
		// (button plus 6 on each side) when the new-tab button is shown.
		int available = tabPane.getWidth() - insets.left - insets.right - tabAreaInsets.left - tabAreaInsets.right
				- (isNewTabButtonVisible() ? BUTTON_SIZE + 12 : 0);
		// With no tabs the count is taken as 1 to avoid dividing by zero; tabIndex and metrics
		// play no part, so every tab gets the same width.
		int count = Math.max(1, tabPane.getTabCount());
		// Example: pane 800 wide, no insets, tab area insets 4 and 4, new-tab button shown gives
		// 766; 5 tabs get 153 each, 2 tabs are capped at 240, 30 tabs would get 25 and are raised
		// to 40.
		return Math.max(MIN_TAB_WIDTH, Math.min(maxUniformWidth, available / count));
	}

	@Override
	protected int calculateTabAreaHeight(int tabPlacement, int horizRunCount, int maxTabHeight) {
		if (horizRunCount == 0 && isNewTabButtonVisible()) {
			// no tab yet: keep the row for the new-tab button
			int height = tabPane.getFontMetrics(tabPane.getFont()).getHeight() + tabInsets.top + tabInsets.bottom + 2;
			// The height of one run is computed from font height plus the tab insets plus 2, so
			// the button row keeps the height a tab row of this font would have.
			return super.calculateTabAreaHeight(tabPlacement, 1, height);
		}
		return super.calculateTabAreaHeight(tabPlacement, horizRunCount, maxTabHeight);
	}

	@Override
	protected void layoutLabel(int tabPlacement, FontMetrics metrics, int tabIndex, String title, Icon icon, Rectangle tabRect,
			Rectangle iconRect, Rectangle textRect, boolean isSelected) {
		// A copy, so the caller's tab rectangle is not narrowed; only the label's room loses 18
		// pixels to the close button.
		Rectangle room = new Rectangle(tabRect);
		if (isCloseButtonsVisible()) {
			room.width -= BUTTON_SIZE + 4;
		}
		super.layoutLabel(tabPlacement, metrics, tabIndex, title, icon, room, iconRect, textRect, isSelected);
		// titles start at the left, as in a browser
		int shift = iconRect.width > 0 ? Math.min(iconRect.x, textRect.x) - (room.x + tabInsets.left) : textRect.x - (room.x + tabInsets.left);
		// A label wider than its room gives a shift of zero or less and is left where the basic
		// layout put it.
		if (shift > 0) {
			iconRect.x -= shift;
			textRect.x -= shift;
		}
	}

	// ---- painting

	@Override
	protected void paintTabBackground(Graphics g, int tabPlacement, int tabIndex, int x, int y, int w, int h, boolean isSelected) {
		// Painting goes to a copy of the graphics so the rendering hint and colour do not carry
		// over to later painting.
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setColor(isSelected ? SELECTED_TAB_COLOR : TAB_COLOR);
		// Drawn 8 pixels taller than the tab, as the border is, so the bottom rounded corners lie
		// below the tab's lower edge.
		g2.fillRoundRect(x + 1, y, w - 2, h + 8, 10, 10);
		g2.dispose();
	}

	@Override
	protected void paintTabBorder(Graphics g, int tabPlacement, int tabIndex, int x, int y, int w, int h, boolean isSelected) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setColor(Color.lightGray);
		// The clip to the tab's rectangle cuts off the part of the taller outline below the tab,
		// leaving the top corners and the sides.
		g2.clipRect(x, y, w, h);
		g2.drawRoundRect(x + 1, y, w - 2, h + 8, 10, 10);
		g2.dispose();
	}

	@Override
	protected void paintFocusIndicator(Graphics g, int tabPlacement, Rectangle[] rects, int tabIndex, Rectangle iconRect,
			Rectangle textRect, boolean isSelected) {
		// the selected tab's colour shows the selection
	}

	@Override
	protected void paintTab(Graphics g, int tabPlacement, Rectangle[] rects, int tabIndex, Rectangle iconRect, Rectangle textRect) {
		super.paintTab(g, tabPlacement, rects, tabIndex, iconRect, textRect);
		// The close button is painted after the basic tab so it lies over the background and
		// label.
		if (isCloseButtonsVisible()) {
			paintButton(g, closeButtonBounds(tabIndex), false, tabIndex == hoverClose);
		}
	}

	@Override
	protected void paintTabArea(Graphics g, int tabPlacement, int selectedIndex) {
		super.paintTabArea(g, tabPlacement, selectedIndex);
		if (isNewTabButtonVisible()) {
			// Painted after all tabs, so it lies over the tab area at the position
			// newTabButtonBounds computes.
			paintButton(g, newTabButtonBounds(), true, hoverNewTab);
		}
	}

	private void paintButton(Graphics g, Rectangle r, boolean plus, boolean hover) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		if (hover) {
			g2.setColor(HOVER_COLOR);
			g2.fillOval(r.x, r.y, r.width, r.height);
		}
		g2.setColor(Color.darkGray);
		g2.setStroke(new BasicStroke(1.5f));
		// Inset of the lines from the button's edges: for the 14-pixel button m is 3, so the
		// strokes run from 3 to 11.
		int m = r.width / 4;
		// plus draws a horizontal and a vertical stroke through the centre; otherwise the two
		// diagonals form a cross.
		if (plus) {
			g2.drawLine(r.x + m, r.y + r.height / 2, r.x + r.width - m, r.y + r.height / 2);
			g2.drawLine(r.x + r.width / 2, r.y + m, r.x + r.width / 2, r.y + r.height - m);
		} else {
			g2.drawLine(r.x + m, r.y + m, r.x + r.width - m, r.y + r.height - m);
			g2.drawLine(r.x + r.width - m, r.y + m, r.x + m, r.y + r.height - m);
		}
		g2.dispose();
	}

	private Rectangle closeButtonBounds(int tabIndex) {
		// Reads rects from the last layout, so tabIndex must be below rects.length; pressButton
		// lays out first and mouseMoved bounds its loop by rects.length.
		Rectangle tab = rects[tabIndex];
		// Right edge 6 pixels inside the tab's right edge, centred vertically. Example: tab at x
		// 100, width 150, y 4, height 26 gives a button at (230, 10).
		return new Rectangle(tab.x + tab.width - BUTTON_SIZE - 6, tab.y + (tab.height - BUTTON_SIZE) / 2, BUTTON_SIZE, BUTTON_SIZE);
	}

	private Rectangle newTabButtonBounds() {
		int count = tabPane.getTabCount();
		// rects can lag behind the tab count until the next layout; then the button is placed as
		// though there were no tabs.
		if (count > 0 && rects.length >= count) {
			Rectangle last = rects[count - 1];
			// 6 pixels right of the last tab, centred on its height.
			return new Rectangle(last.x + last.width + 6, last.y + (last.height - BUTTON_SIZE) / 2, BUTTON_SIZE, BUTTON_SIZE);
		}
		Insets insets = tabPane.getInsets();
		// Called with zero runs this takes the no-tab branch of calculateTabAreaHeight when the
		// new-tab button is visible, giving the reserved row height; the tab area insets are
		// removed to centre the button in it.
		int height = calculateTabAreaHeight(tabPane.getTabPlacement(), 0, 0) - tabAreaInsets.top - tabAreaInsets.bottom;
		return new Rectangle(insets.left + tabAreaInsets.left + 6, insets.top + tabAreaInsets.top + (height - BUTTON_SIZE) / 2, BUTTON_SIZE,
				BUTTON_SIZE);
	}

	// ---- mouse

	@Override
	protected MouseListener createMouseListener() {
		// The basic listener is wrapped, so presses on the buttons are taken before the basic
		// selection logic; all other events are passed on to it.
		final MouseListener basic = super.createMouseListener();
		return new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// A left press on a button is handled entirely here: the basic listener never sees
				// it, so the tab is not selected and no drag starts.
				if (SwingUtilities.isLeftMouseButton(e) && pressButton(e)) {
					return;
				}
				basic.mousePressed(e);
				// A left press on a tab starts a drag of that tab (tabForCoordinate gives -1
				// outside the tabs); any other button clears a drag.
				draggedIndex = SwingUtilities.isLeftMouseButton(e) ? tabForCoordinate(tabPane, e.getX(), e.getY()) : -1;
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				// Release ends the drag, so later drag events are ignored until the next left
				// press on a tab.
				draggedIndex = -1;
				basic.mouseReleased(e);
			}

			@Override
			public void mouseClicked(MouseEvent e) {
				basic.mouseClicked(e);
			}

			@Override
			public void mouseEntered(MouseEvent e) {
				basic.mouseEntered(e);
			}

			@Override
			public void mouseExited(MouseEvent e) {
				basic.mouseExited(e);
				// Leaving the pane clears both hover highlights.
				setHover(-1, false);
			}
		};
	}

	/**
	 * @return true when the press hit the close button of a tab or the new-tab button
	 */
	private boolean pressButton(MouseEvent e) {
		// Lays out first so rects covers every tab before closeButtonBounds indexes it.
		ensureLayout();
		if (isCloseButtonsVisible()) {
			for (int i = 0; i < tabPane.getTabCount(); i++) {
				if (closeButtonBounds(i).contains(e.getPoint())) {
					Object listener = tabPane.getClientProperty(TAB_CLOSE_BUTTON_LISTENER);
					(listener instanceof ITabCloseButtonListener ? (ITabCloseButtonListener) listener : new DefaultTabCloseButtonListener())
							.tabCloseButtonPressed(tabPane, i);
					// Only the first tab, by index, whose button contains the point is handled.
					return true;
				}
			}
		}
		if (isNewTabButtonVisible() && newTabButtonBounds().contains(e.getPoint())) {
			Object factory = tabPane.getClientProperty(TAB_FACTORY);
			Tab tab = (factory instanceof ITabFactory ? (ITabFactory) factory : new DefaultTabFactory()).createTabWithContent();
			// A null tab or a tab without content adds nothing, but the press still counts as
			// handled.
			if (tab != null && tab.getContent() != null) {
				tabPane.addTab(tab.getTitle(), tab.getIcon(), tab.getContent());
				// The new tab is appended at the end and selected.
				tabPane.setSelectedIndex(tabPane.getTabCount() - 1);
			}
			return true;
		}
		return false;
	}

	private void ensureLayout() {
		if (tabPane.getTabCount() > 0 && (rects.length < tabPane.getTabCount())) {
			// doLayout runs the pane's layout, which rebuilds rects for the current tab count.
			tabPane.doLayout();
		}
	}

	private void setHover(int close, boolean newTab) {
		// Repaints only when something changed, so moving within the same button does not repaint
		// on every event.
		if (close != hoverClose || newTab != hoverNewTab) {
			hoverClose = close;
			hoverNewTab = newTab;
			tabPane.repaint();
		}
	}

	@Override
	protected void installListeners() {
		super.installListeners();
		// Drag and hover handling goes on a separate motion listener; the mouse listener from
		// createMouseListener handles presses and releases.
		dragHandler = new MouseAdapter() {
			@Override
			public void mouseDragged(MouseEvent e) {
				// The range check also covers a drag whose tab was removed meanwhile.
				if (draggedIndex < 0 || draggedIndex >= tabPane.getTabCount()) {
					return;
				}
				Rectangle dragged = getTabBounds(tabPane, draggedIndex);
				// The target is looked up at the mouse's x but at the dragged tab's vertical
				// centre, so the drag keeps reordering while the mouse strays above or below the
				// row.
				int target = tabForCoordinate(tabPane, e.getX(), dragged.y + dragged.height / 2);
				// Example: dragging tab 1 over tab 3 moves it to 3, sets draggedIndex to 3 and
				// fires (1, 3); with uniform widths the moved tab then lies under the mouse, so
				// the next drag event finds the same index and does nothing.
				if (target >= 0 && target != draggedIndex) {
					int from = draggedIndex;
					moveTab(from, target);
					draggedIndex = target;
					fire(new TabMovedEvent(tabPane, from, target));
				}
			}

			@Override
			public void mouseMoved(MouseEvent e) {
				int close = -1;
				if (isCloseButtonsVisible()) {
					// Bounded by rects.length as well, since no layout is forced here; when
					// buttons overlap, the last tab hit wins.
					for (int i = 0; i < tabPane.getTabCount() && i < rects.length; i++) {
						if (closeButtonBounds(i).contains(e.getPoint())) {
							close = i;
						}
					}
				}
				setHover(close, isNewTabButtonVisible() && newTabButtonBounds().contains(e.getPoint()));
			}
		};
		tabPane.addMouseMotionListener(dragHandler);
	}

	@Override
	protected void uninstallListeners() {
		// Removes the instance added in installListeners before the basic listeners are
		// uninstalled.
		tabPane.removeMouseMotionListener(dragHandler);
		dragHandler = null;
		super.uninstallListeners();
	}

	/**
	 * Moves a tab with its title, icon, tool tip, tab component and state; a selected tab stays
	 * selected.
	 */
	private void moveTab(int from, int to) {
		// Every property is read before removeTabAt, since removing the tab discards them.
		Component content = tabPane.getComponentAt(from);
		String title = tabPane.getTitleAt(from);
		Icon icon = tabPane.getIconAt(from);
		Icon disabledIcon = tabPane.getDisabledIconAt(from);
		String tip = tabPane.getToolTipTextAt(from);
		boolean enabled = tabPane.isEnabledAt(from);
		Component tabComponent = tabPane.getTabComponentAt(from);
		boolean selected = tabPane.getSelectedIndex() == from;
		tabPane.removeTabAt(from);
		// to is an index in the numbering after the move. Example: moving 1 to 3 in five tabs,
		// removal shifts the old tab 3 to 2, and inserting at 3 puts the moved tab just after it.
		tabPane.insertTab(title, icon, content, tip, to);
		tabPane.setDisabledIconAt(to, disabledIcon);
		tabPane.setEnabledAt(to, enabled);
		// The tab component is set again after insertion, because insertTab creates the tab
		// without one.
		tabPane.setTabComponentAt(to, tabComponent);
		if (selected) {
			// Removing the selected tab changes the selection, so it is restored at the new index.
			tabPane.setSelectedIndex(to);
		}
	}
}
