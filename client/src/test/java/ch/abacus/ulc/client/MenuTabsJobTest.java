package ch.abacus.ulc.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.concurrent.Callable;

import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import com.ulcjava.base.client.UIComponent;
import com.ulcjava.base.client.UISession;

import ch.abacus.ulc.client.abamenu.UIAAbamenuSplitPane;

/** Issue 10 job 2: chrome tabs, the document bar and the main menu's split pane, driven by the server stand-in. */
@Timeout(60)
class MenuTabsJobTest extends AbstractLaunchTest {

	private static final String FRAME = "on startApplication\n"
			+ "create 10 ch.abacus.ulc.client.UIAFrame [null, new java.awt.Dimension(300, 120), null]\n"
			+ "  init setTitle \"Issue 10\"\n  init setValidationEventsEnabled false\n"
			+ "  init addChildComponent @11 \"Center\"\n  init setSize 1000 500\n  init setVisible true\n";

	private static final String END = "on handleEvent 10 \"window\"\nstop\n";

	/** The proxy's component, looked up on the event thread, where the session creates and initializes proxies. */
	private static Component basic(int oid) {
		return edt(() -> {
			Object proxy = UISession.getActiveSessions().isEmpty() ? null
					: UISession.getActiveSessions().get(0).getRegistry().find(oid);
			return proxy == null ? null : ((UIComponent) proxy).getBasicComponent();
		});
	}

	private static <T> T edt(Callable<T> c) {
		try {
			if (SwingUtilities.isEventDispatchThread()) {
				return c.call();
			}
			return FormsSession.edt(c);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static void mouse(Component c, int id, int x, int y, int modifiers, int button) {
		edt(() -> {
			c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), modifiers, x, y, 1, false, button));
			return null;
		});
	}

	private static void press(Component c, int x, int y) {
		mouse(c, MouseEvent.MOUSE_PRESSED, x, y, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1);
		mouse(c, MouseEvent.MOUSE_RELEASED, x, y, 0, MouseEvent.BUTTON1);
	}

	private static String titles(JTabbedPane tabs) {
		return edt(() -> {
			StringBuilder b = new StringBuilder();
			for (int i = 0; i < tabs.getTabCount(); i++) {
				b.append(i == 0 ? "" : ",").append(tabs.getTitleAt(i));
			}
			return b.toString();
		});
	}

	@Test
	void chromeTabsCloseOpenAndMove() throws Exception {
		launch(FRAME + "create 11 ch.abacus.ulc.client.chrometab.UIAChromeTabbedPane\n"
				+ "  init addComponent 1\n  init addComponent 2\n  init addComponent 3\n"
				+ "  init setTitleAt 1 \"Journal\"\n  init setTitleAt 2 \"Open items\"\n  init setTitleAt 3 \"Reports\"\n"
				+ "on closeTab 11\ncall 11 removeComponent 3\n"
				+ "on createTab 11\ncall 11 addComponent 4\ncall 11 setTitleAt 4 \"New tab\"\ncall 11 setSelectedTab 4\n"
				+ END);
		JTabbedPane tabs = await("tabs", () -> {
			Component c = basic(11);
			return c instanceof JTabbedPane && c.isShowing() && ((JTabbedPane) c).getTabCount() == 3 ? (JTabbedPane) c : null;
		});
		assertEquals("Journal,Open items,Reports", titles(tabs));

		// the close button (14 px, 6 px from the right end of the tab): the server removes the tab
		Rectangle third = edt(() -> tabs.getUI().getTabBounds(tabs, 2));
		press(tabs, third.x + third.width - 6 - 7, third.y + third.height / 2);
		awaitLog("#11 closeTab [3]");
		await("tab closed", () -> titles(tabs).equals("Journal,Open items"));

		// the new-tab button right of the last tab: the server adds a tab and selects it
		Rectangle last = edt(() -> tabs.getUI().getTabBounds(tabs, 1));
		press(tabs, last.x + last.width + 6 + 7, last.y + last.height / 2);
		awaitLog("#11 createTab []");
		await("new tab", () -> titles(tabs).equals("Journal,Open items,New tab") && edt(tabs::getSelectedIndex) == 2);

		// drag the first tab onto the second: the new order goes to the server once the drag settles
		Rectangle first = edt(() -> tabs.getUI().getTabBounds(tabs, 0));
		Rectangle second = edt(() -> tabs.getUI().getTabBounds(tabs, 1));
		int y = first.y + first.height / 2;
		mouse(tabs, MouseEvent.MOUSE_PRESSED, first.x + 10, y, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1);
		mouse(tabs, MouseEvent.MOUSE_DRAGGED, second.x + second.width / 2, y, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.NOBUTTON);
		mouse(tabs, MouseEvent.MOUSE_RELEASED, second.x + second.width / 2, y, 0, MouseEvent.BUTTON1);
		assertEquals("Open items,Journal,New tab", titles(tabs));
		String order = await("updateTabsOnServer", () -> server.getLog().stream()
				.filter(l -> l.startsWith("#11 updateTabsOnServer")).findFirst().orElse(null));
		assertEquals("#11 updateTabsOnServer [[2, 1, 4]]", order.replace("int[", "["));
	}

	@Test
	void documentTabDragAsksTheServerToMoveIt() throws Exception {
		launch(FRAME + "create 11 ch.abacus.ulc.client.documentbar.UIADocumentBar\n"
				+ "  init addChildComponent @51\n  init addChildComponent @52\n  init addChildComponent @53\n"
				+ "create 51 ch.abacus.ulc.client.documentbar.UIADocumentTab\n  init addChildComponent @511 \"Center\"\n"
				+ "create 511 ch.abacus.ulc.client.documentbar.UIAShapeButton [\"Order 4711\"]\n"
				+ "create 52 ch.abacus.ulc.client.documentbar.UIADocumentTab\n  init addChildComponent @521 \"Center\"\n"
				+ "create 521 ch.abacus.ulc.client.documentbar.UIAShapeButton [\"Invoice 88\"]\n"
				+ "create 53 ch.abacus.ulc.client.documentbar.UIAShapeButton [\"\"]\n  init setShapeType \"add\"\n"
				+ END);
		Component order = await("document tabs", () -> {
			Component c = basic(511);
			Component other = basic(521);
			return c != null && c.isShowing() && other != null && other.getWidth() > 0 ? c : null;
		});
		Component invoice = basic(521);
		int width = edt(() -> basic(51).getWidth() + basic(52).getWidth());
		int y = edt(order::getHeight) / 2;
		// a middle click on a tab is told to its proxy
		mouse(invoice, MouseEvent.MOUSE_PRESSED, 5, y, InputEvent.BUTTON2_DOWN_MASK, MouseEvent.BUTTON2);
		mouse(invoice, MouseEvent.MOUSE_RELEASED, 5, y, 0, MouseEvent.BUTTON2);
		awaitLog("#52 middleMouse []");
		// a plain click moves nothing; a drag past the other tab asks the server to move the first tab behind it
		press(order, 5, y);
		mouse(order, MouseEvent.MOUSE_PRESSED, 5, y, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1);
		mouse(order, MouseEvent.MOUSE_DRAGGED, 20, y, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.NOBUTTON);
		mouse(order, MouseEvent.MOUSE_DRAGGED, 5 + width, y, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.NOBUTTON);
		mouse(order, MouseEvent.MOUSE_RELEASED, 5 + width, y, 0, MouseEvent.BUTTON1);
		String moved = await("moveDocumentTab", () -> server.getLog().stream().filter(l -> l.contains("moveDocumentTab"))
				.findFirst().orElse(null));
		assertEquals("#11 moveDocumentTab [0, 1]", moved);
	}

	@Test
	void menuSplitSnapsTheRightPanelClosedAndOpen() throws Exception {
		launch(FRAME + "create 11 ch.abacus.ulc.client.abamenu.UIAAbamenuSplitPane [1]\n"
				+ "  init addChildComponent @12 \"left\"\n  init addChildComponent @13 \"right\"\n"
				+ "create 12 com.ulcjava.base.client.UILabel [\"Workspace\"]\n"
				+ "create 13 com.ulcjava.base.client.UILabel [\"Right panel\"]\n"
				+ "call 11 setDividerLocation 700\n" + END);
		JSplitPane split = await("split pane", () -> {
			Component c = basic(11);
			return c instanceof JSplitPane && c.isShowing() && ((JSplitPane) c).getDividerLocation() == 700 ? (JSplitPane) c : null;
		});
		awaitLog("dividerChanged\", [700, ");
		int max = edt(split::getMaximumDividerLocation);
		int width = edt(split::getWidth);
		// the user moves the divider left (no snap: the right panel is wide enough)
		edt(() -> {
			split.setDividerLocation(600);
			return null;
		});
		awaitLog("dividerChanged\", [600, ");
		// ... then right, leaving less than the snap width: the right panel closes
		edt(() -> {
			split.setDividerLocation(width - UIUtilities.scale(UIAAbamenuSplitPane.RIGHT_PANEL_WIDTH_SNAP_IN) + 10);
			return null;
		});
		awaitLog("dividerChanged\", [" + max + ", " + max + ", ");
		// ... then a little left from closed: it opens at its preferred width
		int open = max - UIUtilities.scale(UIAAbamenuSplitPane.RIGHT_PANEL_WIDTH_PREFERRED);
		edt(() -> {
			split.setDividerLocation(width - 100);
			return null;
		});
		awaitLog("dividerChanged\", [" + open + ", " + open + ", ");
		assertEquals(open, (int) edt(split::getDividerLocation));
	}
}
