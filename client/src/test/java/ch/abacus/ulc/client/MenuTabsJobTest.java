/*
 * Checks tabs, the document bar, the menu split pane, the menu layout with its tile raster and
 * tree search, and the quick search against a scripted server. Each test launches FRAME plus a
 * component script and END. It then waits through basic for the proxy's Swing component to show.
 * Input arrives as mouse and key events dispatched on the event thread, or through a Robot where
 * real keyboard focus matters. Results are awaited in the server log, since requests arrive
 * asynchronously. All Swing access goes through the local edt helper.
 */
package ch.abacus.ulc.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JList;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;
import org.junit.jupiter.api.Timeout;

import com.ulcjava.base.client.UIComponent;
import com.ulcjava.base.client.UIList;
import com.ulcjava.base.client.UISession;

import ch.abacus.ulc.client.abamenu.UIAAbamenuSplitPane;
import ch.abacus.ulc.client.abamenu.tile.UIAAbamenuScrollTileRasterPane;
import ch.abacus.ulc.client.abamenu.tree.UIAAbamenuTableTree;

/** Chrome tabs, the document bar and the main menu's split pane, driven by the server stand-in. */
@Timeout(60)
class MenuTabsJobTest extends AbstractLaunchTest {

	/**
	 * Frame 10, 1000 by 500 px, shows component 11 in its centre with validation events off. Every
	 * test defines 11 in the script it appends.
	 */
	private static final String FRAME = "on startApplication\n"
			+ "create 10 ch.abacus.ulc.client.UIAFrame [null, new java.awt.Dimension(300, 120), null]\n"
			+ "  init setTitle \"Menu tabs\"\n  init setValidationEventsEnabled false\n"
			+ "  init addChildComponent @11 \"Center\"\n  init setSize 1000 500\n  init setVisible true\n";

	/**
	 * When frame 10 reports its window event, the script stops.
	 */
	private static final String END = "on handleEvent 10 \"window\"\nstop\n";

	/** The proxy's component, looked up on the event thread, where the session creates and initializes proxies. */
	private static Component basic(int oid) {
		// Returns null while no session exists or the oid is not yet registered, so await
		// conditions can poll before the launch has built the proxy. Only the first active session
		// is consulted.
		return edt(() -> {
			Object proxy = UISession.getActiveSessions().isEmpty() ? null
					: UISession.getActiveSessions().get(0).getRegistry().find(oid);
			return proxy == null ? null : ((UIComponent) proxy).getBasicComponent();
		});
	}

	/**
	 * Already on the event thread, the callable runs directly, so nested calls such as basic()
	 * inside edt() do not hand off again. Otherwise the call goes through FormsSession.edt.
	 * Checked exceptions are wrapped in IllegalStateException, so callers and lambdas need no
	 * throws clause.
	 */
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
			// Dispatches synchronously to the component with click count 1 and no popup trigger,
			// bypassing the pointer and focus; coordinates are relative to c.
			c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), modifiers, x, y, 1, false, button));
			return null;
		});
	}

	private static void press(Component c, int x, int y) {
		// The press carries BUTTON1_DOWN_MASK and the release no modifiers, as the real button
		// state would.
		mouse(c, MouseEvent.MOUSE_PRESSED, x, y, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1);
		mouse(c, MouseEvent.MOUSE_RELEASED, x, y, 0, MouseEvent.BUTTON1);
	}

	/**
	 * Joins the titles with commas and no leading comma: three tabs give "Journal,Open
	 * items,Reports".
	 */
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
		// The close button is 14 px wide and ends 6 px before the tab's right edge, so its centre
		// lies 6 + 7 = 13 px in from that edge, halfway up.
		press(tabs, third.x + third.width - 6 - 7, third.y + third.height / 2);
		// The script answers closeTab by removing component 3, so the title check waits for the
		// server's reply as well.
		awaitLog("#11 closeTab [3]");
		await("tab closed", () -> titles(tabs).equals("Journal,Open items"));

		// the new-tab button right of the last tab: the server adds a tab and selects it
		Rectangle last = edt(() -> tabs.getUI().getTabBounds(tabs, 1));
		// The new-tab button sits after the last tab. Its centre is assumed to be 6 + 7 px beyond
		// that tab's right edge, halfway up.
		press(tabs, last.x + last.width + 6 + 7, last.y + last.height / 2);
		awaitLog("#11 createTab []");
		// The script adds component 4 and selects it, so the third title and selected index 2 both
		// confirm the server's answer.
		await("new tab", () -> titles(tabs).equals("Journal,Open items,New tab") && edt(tabs::getSelectedIndex) == 2);

		// drag the first tab onto the second: the new order goes to the server once the drag settles
		Rectangle first = edt(() -> tabs.getUI().getTabBounds(tabs, 0));
		Rectangle second = edt(() -> tabs.getUI().getTabBounds(tabs, 1));
		int y = first.y + first.height / 2;
		// Pressed 10 px into the first tab and dragged to the centre of the second. The order
		// changes on the client at once, as the next assertion shows.
		mouse(tabs, MouseEvent.MOUSE_PRESSED, first.x + 10, y, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1);
		mouse(tabs, MouseEvent.MOUSE_DRAGGED, second.x + second.width / 2, y, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.NOBUTTON);
		mouse(tabs, MouseEvent.MOUSE_RELEASED, second.x + second.width / 2, y, 0, MouseEvent.BUTTON1);
		assertEquals("Open items,Journal,New tab", titles(tabs));
		// The order is sent only after the drag settles, so the first updateTabsOnServer entry is
		// awaited, not read at once.
		String order = await("updateTabsOnServer", () -> server.getLog().stream()
				.filter(l -> l.startsWith("#11 updateTabsOnServer")).findFirst().orElse(null));
		// Ids 2, 1, 4 are Open items, Journal and New tab. Removing "int[" lets the comparison
		// ignore how the array is printed.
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
		// Waits until tab 511 is showing and tab 521 has a width, so the summed widths below are
		// real.
		Component order = await("document tabs", () -> {
			Component c = basic(511);
			Component other = basic(521);
			return c != null && c.isShowing() && other != null && other.getWidth() > 0 ? c : null;
		});
		Component invoice = basic(521);
		// The summed width of both tabs: a drag that far from x 5 ends beyond the second tab.
		int width = edt(() -> basic(51).getWidth() + basic(52).getWidth());
		int y = edt(order::getHeight) / 2;
		// a middle click on a tab is told to its proxy
		mouse(invoice, MouseEvent.MOUSE_PRESSED, 5, y, InputEvent.BUTTON2_DOWN_MASK, MouseEvent.BUTTON2);
		mouse(invoice, MouseEvent.MOUSE_RELEASED, 5, y, 0, MouseEvent.BUTTON2);
		// A middle press and release on the second tab's button reach the tab proxy 52 as
		// middleMouse.
		awaitLog("#52 middleMouse []");
		// a plain click moves nothing; a drag past the other tab asks the server to move the first tab behind it
		press(order, 5, y);
		mouse(order, MouseEvent.MOUSE_PRESSED, 5, y, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1);
		// A short 15 px drag precedes the long one, so the drag is under way before the pointer
		// passes the other tab.
		mouse(order, MouseEvent.MOUSE_DRAGGED, 20, y, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.NOBUTTON);
		mouse(order, MouseEvent.MOUSE_DRAGGED, 5 + width, y, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.NOBUTTON);
		mouse(order, MouseEvent.MOUSE_RELEASED, 5 + width, y, 0, MouseEvent.BUTTON1);
		String moved = await("moveDocumentTab", () -> server.getLog().stream().filter(l -> l.contains("moveDocumentTab"))
				.findFirst().orElse(null));
		// The bar asks to move the tab at index 0 to index 1; the client itself reorders nothing.
		assertEquals("#11 moveDocumentTab [0, 1]", moved);
	}

	@Test
	void menuSplitSnapsTheRightPanelClosedAndOpen() throws Exception {
		// Split pane 11 has the workspace label on the left and the right-panel label on the
		// right, with the divider placed at 700 by the script.
		launch(FRAME + "create 11 ch.abacus.ulc.client.abamenu.UIAAbamenuSplitPane [1]\n"
				+ "  init addChildComponent @12 \"left\"\n  init addChildComponent @13 \"right\"\n"
				+ "create 12 com.ulcjava.base.client.UILabel [\"Workspace\"]\n"
				+ "create 13 com.ulcjava.base.client.UILabel [\"Right panel\"]\n"
				+ "call 11 setDividerLocation 700\n" + END);
		JSplitPane split = await("split pane", () -> {
			Component c = basic(11);
			return c instanceof JSplitPane && c.isShowing() && ((JSplitPane) c).getDividerLocation() == 700 ? (JSplitPane) c : null;
		});
		// The client reports its divider position, so 700 appearing as the first value shows the
		// initial state was sent.
		awaitLog("dividerChanged\", [700, ");
		// The maximum divider location is where a closed right panel leaves the divider.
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
			// Leaves the right panel 10 px narrower than the scaled snap-in width. The pane then
			// snaps the divider to max, and the log shows max as the first two values.
			split.setDividerLocation(width - UIUtilities.scale(UIAAbamenuSplitPane.RIGHT_PANEL_WIDTH_SNAP_IN) + 10);
			return null;
		});
		awaitLog("dividerChanged\", [" + max + ", " + max + ", ");
		// ... then a little left from closed: it opens at its preferred width
		int open = max - UIUtilities.scale(UIAAbamenuSplitPane.RIGHT_PANEL_WIDTH_PREFERRED);
		edt(() -> {
			// Leaves 100 px on the right, which does not count as closed. The divider jumps to
			// `open`, as the log and the read-back confirm.
			split.setDividerLocation(width - 100);
			return null;
		});
		awaitLog("dividerChanged\", [" + open + ", " + open + ", ");
		assertEquals(open, (int) edt(split::getDividerLocation));
	}

	/** The raster event the tile pane sends for its current size: [rows, columns] of whole tiles. */
	private static String raster(Component pane) {
		// Integer division counts only whole tiles. With a scaled tile width of 150, for example,
		// a pane 700 px wide gives 4 columns.
		return edt(() -> "#40 handleEvent [\"Raster\", \"rasterChanged\", ["
				+ pane.getHeight() / UIUtilities.scale(UIAAbamenuScrollTileRasterPane.TILE_AREA_HEIGHT) + ", "
				+ pane.getWidth() / UIUtilities.scale(UIAAbamenuScrollTileRasterPane.TILE_AREA_WIDTH) + "]]");
	}

	private String lastRaster() {
		List<String> log = server.getLog();
		// Keeps the last rasterChanged entry, or "" when none has been logged, so comparisons
		// never see null.
		return log.stream().filter(l -> l.contains("rasterChanged")).reduce((a, b) -> b).orElse("");
	}

	private static void key(Component c, int id, int code, char ch) {
		edt(() -> {
			// Dispatches the key event with no modifiers synchronously to the component,
			// regardless of keyboard focus.
			c.dispatchEvent(new KeyEvent(c, id, System.currentTimeMillis(), 0, code, ch));
			return null;
		});
	}

	@Test
	void menuLayoutTileRasterAndTreeSearch() throws Exception {
		// Layout pane 11 places the menu label, the grid tree's scroll pane, the tile raster, two
		// labels and three splitters by constraint name.
		launch(FRAME + "create 11 ch.abacus.ulc.client.abamenu.layout.UIAbaMenuLayoutPane\n"
				+ "  init addChildComponent @21 \"Comp1\"\n  init addChildComponent @68 \"Comp2\"\n"
				+ "  init addChildComponent @40 \"Comp3\"\n  init addChildComponent @25 \"Comp4\"\n"
				+ "  init addChildComponent @26 \"Comp5\"\n  init addChildComponent @22 \"Split1\"\n"
				+ "  init addChildComponent @23 \"Split2\"\n  init addChildComponent @24 \"Split3\"\n"
				+ "create 21 com.ulcjava.base.client.UILabel [\"Abacus menu\"]\n"
				+ "create 25 com.ulcjava.base.client.UILabel [\"Documents\"]\n"
				+ "create 26 com.ulcjava.base.client.UILabel [\"Tabs\"]\n"
				+ "create 22 ch.abacus.ulc.client.abamenu.layout.UIAbaMenuPaneSplitter [11, \"Split1\"]\n"
				+ "create 23 ch.abacus.ulc.client.abamenu.layout.UIAbaMenuPaneSplitter [11, \"Split2\"]\n"
				+ "create 24 ch.abacus.ulc.client.abamenu.layout.UIAbaMenuPaneSplitter [11, \"Split3\"]\n"
				// the navigation tree: three programs, type-ahead search without idle hiding
				+ "create 60 ch.abacus.ulc.client.gridtree.UIABaseGridTreeModelAdapter\n  init setColumnCount 1\n  init setRowCount 3\n"
				+ "create 61 ch.abacus.ulc.client.grid.UIATableColumnModel\n  init addColumn @62\n"
				+ "create 62 ch.abacus.ulc.client.grid.UIATableColumn\n  init setModelIndex 0\n  init setHeaderValue \"Programs\"\n"
				+ "create 64 ch.abacus.ulc.client.grid.UIAListSelectionModel\n"
				+ "create 66 ch.abacus.ulc.client.gridtree.renderer.ClientDefaultAbacusTableTreeCellRenderer\n"
				+ "create 67 ch.abacus.ulc.client.abamenu.tree.UIAAbamenuTableTree\n  init setSelectionChangeAllowed true\n"
				+ "  init setKnowFirstRow true\n  init setKnowLastRow true\n  init setModel @60\n  init setColumnModel @61\n"
				+ "  init setSelectionModel @64\n  init setCellRendererClient 0 -1 @66\n  init setTreeSearch -1\n"
				+ "create 68 ch.abacus.ulc.client.grid.UIAGridScrollPane\n  init addChildComponent @67\n"
				// the tile raster with two favourite tiles
				+ "create 40 ch.abacus.ulc.client.abamenu.tile.UIAAbamenuScrollTileRasterPane\n  init addChildComponent @41\n"
				+ "create 41 com.ulcjava.base.client.UIFlowLayoutPane [0, 0, 0]\n  init addChildComponent @42\n  init addChildComponent @43\n"
				+ "create 42 ch.abacus.ulc.client.abamenu.tile.UIAFavouriteTileButton\n  init setPreferredSize new java.awt.Dimension(140, 113)\n"
				+ "  init setText \"Debtors\"\n  init setTileId \"t1\"\n  init setOffset 6\n"
				+ "create 43 ch.abacus.ulc.client.abamenu.tile.UIAFavouriteTileButton\n  init setPreferredSize new java.awt.Dimension(140, 113)\n"
				+ "  init setText \"Creditors\"\n  init setTileId \"t2\"\n  init setOffset 6\n"
				+ "call 60 setTreeMetadata 0 1 list[1, 1, 1] list[0, 0, 0] list[java.lang.Boolean[true], java.lang.Boolean[true], java.lang.Boolean[true]]\n"
				+ "table 60 [[\"Finance\"], [\"Human resources\"], [\"Logistics\"]]\n"
				+ END);
		// The raster pane must have a width before its raster can be computed.
		Component tiles = await("tile raster", () -> {
			Component c = basic(40);
			return c != null && c.isShowing() && c.getWidth() > 0 ? c : null;
		});
		// the splitters take their default places (a quarter from each side); the raster counts whole tiles
		int split1 = edt(() -> basic(22).getX());
		// The first splitter defaults to a quarter of the layout pane's width.
		assertEquals(edt(() -> basic(11).getWidth()) / 4, split1);
		// The raster is awaited until the last logged one matches the pane's current size, since
		// the layout may still settle.
		await("raster of the tile pane", () -> lastRaster().equals(raster(tiles)));
		String before = lastRaster();

		// dragging the left splitter 150 px right narrows the centre: the server gets the position and the new raster
		Component splitter = basic(22);
		// A press at x 1 and release at x 151 in splitter coordinates move it 150 px. The server
		// gets split1 + 150 as its position.
		mouse(splitter, MouseEvent.MOUSE_PRESSED, 1, 10, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1);
		mouse(splitter, MouseEvent.MOUSE_DRAGGED, 151, 10, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.NOBUTTON);
		mouse(splitter, MouseEvent.MOUSE_RELEASED, 151, 10, 0, MouseEvent.BUTTON1);
		awaitLog("#22 updateState [\"position\", " + (split1 + 150) + "]");
		// Narrowing the centre must produce a raster that differs from the earlier one and matches
		// the new size.
		await("new raster", () -> !lastRaster().equals(before) && lastRaster().equals(raster(tiles)));

		// a tile is a button
		click("Creditors");
		// The button proxy for Creditors is 43, so the click is logged as its action event.
		awaitLog("#43 handleEvent [\"action\"");

		// type-ahead in the tree: the typed text goes to the server, Down searches forward, Escape starts afresh
		JTable table = await("tree rows", () -> {
			// The table is read through the tree proxy on the event thread. Polling continues
			// until it shows all three rows.
			Object proxy = UISession.getActiveSessions().get(0).getRegistry().find(67);
			JTable t = edt(() -> ((UIAAbamenuTableTree) proxy).getBasicTable());
			return t.isShowing() && edt(t::getRowCount) == 3 ? t : null;
		});
		// Two typed characters form the search text "fi" at search index 0.
		key(table, KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, 'f');
		key(table, KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, 'i');
		awaitLog("#67 fireSearchTriggered [\"fi\", 0]");
		// Down repeats the same text at search index 1.
		key(table, KeyEvent.KEY_PRESSED, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED);
		awaitLog("#67 fireSearchTriggered [\"fi\", 1]");
		// Escape clears the typed text, so the next letter starts a new search ("l", 0).
		key(table, KeyEvent.KEY_PRESSED, KeyEvent.VK_ESCAPE, (char) KeyEvent.VK_ESCAPE);
		key(table, KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, 'l');
		awaitLog("#67 fireSearchTriggered [\"l\", 0]");
	}

	@ParameterizedTest
	@ValueSource(booleans = { false, true })
	void quickSearchSendsTheTypedTextAndTheChosenRow(boolean byEnter) throws Exception {
		// Entries 20 and 21 are stacked; 20 has quick search 40 over list 32 with three Journal
		// rows. The script answers every search by showing the popup and selecting search index 1.
		launch(FRAME + "create 11 com.ulcjava.base.client.UIGridLayoutPane [2, 1]\n  init addChildComponent @20\n  init addChildComponent @21\n"
				+ "create 50 ch.abacus.ulc.client.util.UIAStringDataType\n"
				+ "create 60 com.ulcjava.base.client.UIListModelAdapter\n  init setRowCount 3\n"
				+ "create 32 ch.abacus.ulc.client.UIAList\n  init setModel @60\n"
				+ "list 60 [\"Journal\", \"Journal entries\", \"Journal reports\"]\n"
				+ "create 40 ch.abacus.ulc.client.abamenu.UIAAbamenuQuickSearch\n  init setList @32\n  init setPopupWidth 200\n"
				+ "create 20 ch.abacus.ulc.client.UIAEntry [false, @50]\n  init setCaption \"Search\"\n  init setQuickSearch @40\n"
				+ "create 21 ch.abacus.ulc.client.UIAEntry [false, @50]\n  init setCaption \"Other\"\n"
				+ "on handleEvent 40 \"quickSearch\" \"search\"\ncall 40 showPopup\ncall 40 setSelectSearchIndex 1\n"
				+ END);
		// The text component inside entry 20 is awaited until it is showing, since clicks need its
		// screen position.
		JTextComponent field = await("search field", () -> {
			Component c = basic(20);
			JTextComponent t = c == null ? null : edt(() -> FormsSession.find(c, JTextComponent.class));
			return t != null && t.isShowing() ? t : null;
		});
		JTextComponent other = edt(() -> FormsSession.find(basic(21), JTextComponent.class));
		Robot robot = new Robot();
		robot.setAutoDelay(40);
		// the search runs only while the field has the keyboard focus
		focus(robot, field);
		for (int code : new int[] { KeyEvent.VK_J, KeyEvent.VK_O }) {
			robot.keyPress(code);
			robot.keyRelease(code);
		}
		// J and O typed through the Robot are sent as the lower-case text "jo".
		awaitLog("#40 handleEvent [\"quickSearch\", \"search\", [\"jo\"]]");
		// the server opens the list and selects a row: the selection is told back; Down moves it, a click takes a row
		awaitLog("#40 setSelectedListIndex [1]");
		robot.keyPress(KeyEvent.VK_DOWN);
		robot.keyRelease(KeyEvent.VK_DOWN);
		awaitLog("#40 setSelectedListIndex [2]");
		JList<?> list = edt(() -> ((UIList) UISession.getActiveSessions().get(0).getRegistry().find(32)).getBasicList());
		// Centre of row 0 on screen. It is computed in both branches but used only by the click
		// path.
		Point row = edt(() -> {
			Rectangle r = list.getCellBounds(0, 0);
			Point p = list.getLocationOnScreen();
			p.translate(r.x + r.width / 2, r.y + r.height / 2);
			return p;
		});
		if (byEnter) {
			// Enter takes the selected row while the list is open (it moves the focus on only while it is closed)
			robot.keyPress(KeyEvent.VK_ENTER);
			robot.keyRelease(KeyEvent.VK_ENTER);
			// With Enter, the chosen row is the one Down selected, index 2.
			awaitLog("#40 handleEvent [\"quickSearch\", \"valueSelected\", [2]]");
			return;
		}
		robot.mouseMove(row.x, row.y);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		// Clicking takes row 0 directly, whatever was selected.
		awaitLog("#40 handleEvent [\"quickSearch\", \"valueSelected\", [0]]");
		// leaving the field empties it
		focus(robot, other);
		// Only the click path checks that moving the focus to the other entry empties the search
		// field.
		await("search field emptied", () -> edt(field::getText).isEmpty());
	}

	/** Clicks into the field and waits until it is the keyboard focus owner. */
	private static void focus(Robot robot, JTextComponent field) throws Exception {
		// Field centre in screen coordinates, read on the event thread for the Robot.
		Point at = edt(() -> {
			Point p = field.getLocationOnScreen();
			p.translate(field.getWidth() / 2, field.getHeight() / 2);
			return p;
		});
		robot.mouseMove(at.x, at.y);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		// Polls the focus manager's owner, because the click's focus change arrives
		// asynchronously.
		await("focus in the field", () -> edt(() -> KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner() == field));
	}
}
