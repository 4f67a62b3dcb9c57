/*
 * Launches the client against a scripted server whose scenario text creates components and issues
 * calls, then drives the charts, graph viewers, cube and hypergraph with synthetic mouse events
 * and waits for the messages the client reports back. Each test builds its scenario from FRAME and
 * puts its own components inside it. proxy and basic turn a server object id into the live Swing
 * component, and the mouse helpers dispatch events on the event thread. await and awaitLog poll
 * until a condition holds. Polled lambdas turn exceptions into null or false, so a component that
 * does not exist yet only makes the test try again.
 */
package ch.abacus.ulc.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.StringJoiner;

import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import com.ulcjava.base.client.UIComponent;
import com.ulcjava.base.client.UISession;

import ch.abacus.ulc.client.chart.approximatrix.model.TimeseriesDataModel;
import ch.abacus.ulc.client.chart.approximatrix.swing.ChartPanel;
import ch.abacus.ulc.client.cube.aba2d.ThreeDCubePanel;
import ch.abacus.ulc.client.graph.GraphViewer;
import ch.abacus.ulc.client.hip.hypergraph.graphApi.Node;
import ch.abacus.ulc.client.hip.ui.UIAVHypergraphControl;

/** Charts, graphs and the cube, driven by the server stand-in. */
@Timeout(60)
class ChartsJobsTest extends AbstractLaunchTest {

	private static final String FRAME = "on startApplication\n"
			+ "create 10 ch.abacus.ulc.client.UIAFrame [null, new java.awt.Dimension(300, 120), null]\n"
			+ "  init setTitle \"Charts\"\n  init setValidationEventsEnabled false\n"
			+ "  init addChildComponent @20 \"Center\"\n  init setSize 900 500\n  init setVisible true\n";

	/** Two cells the server placed (rect given: no layout runs) and one edge between them. */
	private static final String GRAPH_MODEL = "raw(\"ch.abacus.ulc.client.graph.GraphModel\", 2, "
			+ "raw(\"ch.abacus.ulc.shared.graph.GraphCell\", 1, false, true, true, \"Customer\", null, true, 20, 20, 120, 30, 0), "
			+ "raw(\"ch.abacus.ulc.shared.graph.GraphCell\", 2, false, true, false, \"Order\", null, true, 20, 120, 120, 30, 0), "
			+ "1, new ch.abacus.ulc.shared.graph.GraphCellEdge(7, 1, 2))";

	/**
	 * Takes the registry of the first active session, so one running client session is expected.
	 * The result is the client proxy for that server object id.
	 */
	private static Object proxy(int oid) {
		return UISession.getActiveSessions().get(0).getRegistry().find(oid);
	}

	/**
	 * Runs on the event thread. The proxy's basic component is searched for the wanted type with
	 * FormsSession.find, so that type may sit inside it rather than be it.
	 */
	private static <T> T basic(int oid, Class<T> type) throws Exception {
		return FormsSession.edt(() -> FormsSession.find(((UIComponent) proxy(oid)).getBasicComponent(), type));
	}

	/**
	 * Builds one left-button event and dispatches it synchronously on the event thread.
	 * BUTTON1_DOWN_MASK is always added to the given modifiers, so a Ctrl double click passes only
	 * CTRL_DOWN_MASK and 2 clicks.
	 */
	private static void mouse(Component c, int id, int x, int y, int modifiers, int clicks) throws Exception {
		FormsSession.edt(() -> {
			c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), modifiers | InputEvent.BUTTON1_DOWN_MASK, x, y,
					clicks, false, MouseEvent.BUTTON1));
			return null;
		});
	}

	/**
	 * Sends press, release and click in the order a real click produces them, all at the same
	 * point with the same modifiers and count.
	 */
	private static void click(Component c, int x, int y, int modifiers, int clicks) throws Exception {
		mouse(c, MouseEvent.MOUSE_PRESSED, x, y, modifiers, clicks);
		mouse(c, MouseEvent.MOUSE_RELEASED, x, y, modifiers, clicks);
		mouse(c, MouseEvent.MOUSE_CLICKED, x, y, modifiers, clicks);
	}

	/** The panel that draws the graph (the view of the viewer's scroll pane), once the model is in. */
	private static JComponent graphView(int oid) throws Exception {
		// The viewer exists only after the scenario has created component oid. A failed lookup
		// returns null so that await tries again.
		GraphViewer viewer = await("graph viewer", () -> {
			try {
				return basic(oid, GraphViewer.class);
			} catch (Exception e) {
				return null;
			}
		});
		// The drawing panel is whatever component the viewer's viewport shows.
		JComponent view = (JComponent) FormsSession.edt(() -> FormsSession.find(viewer, JScrollPane.class).getViewport().getView());
		// the model sets the preferred size to its bounds plus 20
		await("graph model shown", () -> view.isShowing() && view.getPreferredSize().height >= 170);
		return view;
	}

	@Test
	void graphAndChartImageFromTheProgramStart() throws Exception {
		// Three grid columns hold a client-drawn graph (11), a chart (12) and a server-drawn graph
		// (13). The server answers the resize events of 12 and 13 with an image address that the
		// client downloads; ${port} is filled in with the server port.
		String sc = FRAME
				+ "create 20 com.ulcjava.base.client.UIGridLayoutPane [1, 3]\n"
				+ "  init addChildComponent @11\n  init addChildComponent @12\n  init addChildComponent @13\n"
				+ "create 11 ch.abacus.ulc.client.graph.UIAGraph\n"
				+ "create 12 ch.abacus.ulc.client.jfreechart.UIAJFreeChart\n"
				+ "create 13 ch.abacus.ulc.client.graph.UIANewGraph\n"
				+ "call 11 setModel " + GRAPH_MODEL + "\n"
				+ "on handleEvent 12 \"ulcJFreeChartComponent\"\n"
				+ "call 12 setSingleImage \"http://localhost:${port}/files/chart.png\"\n"
				+ "on handleEvent 13 \"ulcGraphComponent\"\n"
				+ "call 13 setSingleImage \"http://localhost:${port}/files/graph.png\"\n"
				+ "on handleEvent 10 \"window\"\nstop\n";
		// Started directly rather than through launch, so the files directory can be filled before
		// the client starts.
		int port = startServer(sc);
		// Any 200 by 100 PNG serves both downloads; the pixels are never checked.
		for (String name : new String[] { "chart.png", "graph.png" }) {
			try (OutputStream out = Files.newOutputStream(server.getFiles().resolve(name))) {
				ImageIO.write(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), "png", out);
			}
		}
		// Keeps the JVM alive when the session stops. It is set again after main so the setting
		// holds whatever the launcher configured.
		UISession.setExitOnLastSessionStop(false);
		// Starts the client through its real entry point with the server address, servlet path and
		// launcher options.
		AbacusJnlpLauncher.main(new String[] { "base-url=http://127.0.0.1:" + port, "servlet-path=ulc", "AbaOwnVM=true",
				"client.fontPreLoader=false" });
		UISession.setExitOnLastSessionStop(false);

		// the chart and the server-drawn graph ask for images of their size, the stand-in's answers make the
		// client fetch them
		awaitLog("#12 handleEvent [\"ulcJFreeChartComponent\", \"chartResized\", [300, 500]]");
		// A frame width of 900 split over three columns gives each image 300 pixels.
		awaitLog("#13 handleEvent [\"ulcGraphComponent\", \"graphResized\", [300, 500]]");
		awaitLog("* download chart.png");
		awaitLog("* download graph.png");

		// a press on the second cell selects it
		JComponent view = graphView(11);
		// The second cell spans x 20 to 140 and y 120 to 150, so (80, 135) is its centre.
		click(view, 80, 135, 0, 1);
		awaitLog("#11 handleEvent [\"graphSelection\", \"graphSelectionChanged\", [1, 2]]");

		// a larger window: the chart asks again for its new size and fetches the new image
		JFrame frame = (JFrame) await("frame", () -> showingWindows().stream()
				.filter(w -> w instanceof JFrame && "Charts".equals(((JFrame) w).getTitle())).findFirst().orElse(null));
		// Resizing on the event thread makes each column 1200 / 3 = 400 wide, which the next two
		// events report.
		SwingUtilities.invokeAndWait(() -> frame.setSize(1200, 600));
		awaitLog("#12 handleEvent [\"ulcJFreeChartComponent\", \"chartResized\", [400, 600]]");
		awaitLog("#13 handleEvent [\"ulcGraphComponent\", \"graphResized\", [400, 600]]");
		// At least two downloads of each image, since the first size already caused one.
		await("second downloads", () -> server.getLog().stream().filter(l -> l.equals("* download chart.png")).count() >= 2
				&& server.getLog().stream().filter(l -> l.equals("* download graph.png")).count() >= 2);
	}

	@Test
	void graphDoubleClickZoomsInAndWithCtrlOut() throws Exception {
		// Only the client-drawn graph, as the frame's single child.
		launch(FRAME.replace("@20", "@11") + "create 11 ch.abacus.ulc.client.graph.UIAGraph\n"
				+ "call 11 setModel " + GRAPH_MODEL + "\n"
				+ "on handleEvent 10 \"window\"\nstop\n");
		JComponent view = graphView(11);
		// on empty space: no selection, the zoom changes by 10 percent
		mouse(view, MouseEvent.MOUSE_PRESSED, 400, 300, 0, 2);
		awaitLog("#11 handleEvent [\"graphZooming\", \"graphZooming\", [110]]");
		// Two Ctrl double clicks step back from 110 to 100 to 90, ten points each, and only the 90
		// event is awaited.
		mouse(view, MouseEvent.MOUSE_PRESSED, 400, 300, InputEvent.CTRL_DOWN_MASK, 2);
		mouse(view, MouseEvent.MOUSE_PRESSED, 400, 300, InputEvent.CTRL_DOWN_MASK, 2);
		awaitLog("#11 handleEvent [\"graphZooming\", \"graphZooming\", [90]]");
		// zoomed out to 0.9, the second cell's centre (80, 135) is drawn at (72, 121)
		click(view, 72, 121, 0, 1);
		awaitLog("#11 handleEvent [\"graphSelection\", \"graphSelectionChanged\", [1, 2]]");
		assertTrue(server.getLog().stream().noneMatch(l -> l.contains("graphSelectionChanged [1, 1]")));
	}

	@Test
	void timeSeriesPressSendsTheTimestampUnderThePointer() throws Exception {
		// Twenty samples with values 40 to 59, one minute apart. The last one is at start + 19 ×
		// 60000 = start + 1140000, which is the end of the data range set below.
		StringBuilder cpu = new StringBuilder();
		StringBuilder ts = new StringBuilder();
		for (int i = 0; i < 20; i++) {
			String sep = i == 0 ? "" : ", ";
			cpu.append(sep).append(40 + i);
			// The L suffix makes each timestamp a long in the scenario language.
			ts.append(sep).append(1700000000000L + i * 60000L).append('L');
		}
		launch(FRAME.replace("@20", "@11")
				+ "create 11 ch.abacus.ulc.client.chart.UIATimeSeriesChart [\"CPU\", 60000, String[\"CPU\"], "
				+ "java.awt.Color[new java.awt.Color(200, 40, 40)], java.awt.Color[null], 100L, \"Percent\"]\n"
				+ "  init setDataRange 1700000000000L 1700001140000L\n"
				+ "  init appendData \"CPU\" list[" + cpu + "] list[" + ts + "]\n"
				+ "  init refreshChart\n"
				+ "on handleEvent 10 \"window\"\nstop\n");
		ChartPanel chart = await("chart", () -> {
			try {
				return basic(11, ChartPanel.class);
			} catch (Exception e) {
				return null;
			}
		});
		// the pixel maps to a series index once the chart has been laid out and painted
		Point at = new Point();
		// Polled on the event thread. indexAt gives a positive index only once the transform maps
		// the centre inside the series.
		await("chart painted", () -> {
			try {
				return FormsSession.edt(() -> chart.isShowing() && indexAt(chart, at) > 0);
			} catch (Exception e) {
				return false;
			}
		});
		// the left edge maps to index 0, which is never highlighted: the first value sent is the centre's
		int index = FormsSession.edt(() -> {
			int i = indexAt(chart, at);
			// Both presses go out in the same event-thread task, left edge first, so the index
			// read just before them still matches the centre that is pressed.
			for (int x : new int[] { 0, at.x }) {
				chart.dispatchEvent(new MouseEvent(chart, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
						InputEvent.BUTTON1_DOWN_MASK, x, at.y, 1, false, MouseEvent.BUTTON1));
			}
			return i;
		});
		String sent = await("highlightedValueChanged", () -> server.getLog().stream()
				.filter(l -> l.startsWith("#11 highlightedValueChanged")).findFirst().orElse(null));
		// With index i the expected value is start plus i minutes. For i = 10 that is
		// 1700000600000L.
		assertEquals("#11 highlightedValueChanged [" + (1700000000000L + index * 60000L) + "L, 1]", sent);
	}

	/** The series index the chart's centre maps to (set into at), -1 outside the series, as the chart computes it. */
	private static int indexAt(ChartPanel chart, Point at) throws Exception {
		// Takes the chart's centre pixel and writes it into at for the caller.
		at.setLocation(chart.getWidth() / 2, chart.getHeight() / 2);
		AffineTransform t = chart.getCoordSystem().getDefaultTransform(0);
		// The inverse of series 0's default transform maps the pixel into data space. Its x,
		// truncated, is the sample index.
		int index = (int) t.inverseTransform(at, null).getX();
		// Index 0, and any index at or past the model's maximum x, gives -1, which keeps the await
		// above waiting.
		return index > 0 && index < ((TimeseriesDataModel) chart.getChartDataModel()).getMaximumX().intValue() ? index : -1;
	}

	@Test
	void cubeClickSendsTheFaceAndABadImageLengthIsRefused() throws Exception {
		// The scenario uploads a front image with a stated length of -1 and three bytes, before
		// any face is clicked.
		launch(FRAME.replace("@20", "@11") + "create 11 ch.abacus.ulc.client.cube.aba2d.UIAAba2DCube\n"
				+ "  init setSize 400f 360f\n"
				+ "call 11 uploadImage \"front\" 1 \"bad.png\" 0 -1L 3 byte[1b, 2b, 3b]\n"
				+ "on handleEvent 10 \"window\"\nstop\n");
		ThreeDCubePanel cube = await("cube", () -> {
			try {
				return basic(11, ThreeDCubePanel.class);
			} catch (Exception e) {
				return null;
			}
		});
		// faces get their outline when the cube is painted
		Point centre = new Point();
		// A face is found at the centre only after painting has given the faces their outlines.
		// The centre is recomputed on each try because the panel size may still change.
		await("cube painted", () -> {
			try {
				return FormsSession.edt(() -> {
					centre.setLocation(cube.getWidth() / 2, cube.getHeight() / 2);
					return cube.isShowing() && cube.getCube() != null && cube.getCube().getFaceAt(centre.x, centre.y) != null;
				});
			} catch (Exception e) {
				return false;
			}
		});
		// the image with a negative length (sent before) was refused without breaking the session
		click(cube, centre.x, centre.y, 0, 1);
		awaitLog("#11 faceSelected [0]");
	}

	/**
	 * A hypergraph packet as the client's pipeline reads it: header and code, the top node, four nodes (id, colour,
	 * background, name, text, font, shape, border), three edges (id, from, to, line type, colour, arrows), no fonts
	 * and arrows, the tail.
	 */
	private static String hipPacket(String header) throws Exception {
		// Written through ObjectOutputStream, so the bytes begin with its stream header and each
		// string has writeUTF's length prefix.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeUTF(header);
			out.writeInt(7);
			out.writeInt(1);
			out.writeInt(1);
			String[] names = { "Company", "Sales", "Finance", "Payroll" };
			out.writeInt(names.length);
			// Node ids run from 1 to 4 in the order of names, so Sales is 2, Finance 3 and Payroll
			// 4, the ids the hypergraph test expects.
			for (int i = 0; i < names.length; i++) {
				out.writeInt(i + 1);
				for (int c : new int[] { 0, 0, 0, 254, 255, 255, 200, 254 }) {
					out.writeInt(c);
				}
				// Name is n plus the id and the text is the label, followed by three zero ints.
				out.writeUTF("n" + (i + 1));
				out.writeUTF(names[i]);
				out.writeInt(0);
				out.writeInt(0);
				out.writeInt(0);
			}
			// Edges 100, 101 and 102 link Company to Sales, Company to Finance and Finance to
			// Payroll.
			int[][] edges = { { 1, 2 }, { 1, 3 }, { 3, 4 } };
			out.writeInt(edges.length);
			for (int i = 0; i < edges.length; i++) {
				for (int v : new int[] { 100 + i, edges[i][0], edges[i][1], 0, 0, 0, 0, 254, 0, 15 }) {
					out.writeInt(v);
				}
			}
			out.writeInt(0);
			out.writeInt(0);
			out.writeInt(7);
			out.writeUTF("NAH|");
		}
		// Each signed byte becomes an nb entry of a byte[...] literal, so an unsigned value of 200
		// is written as -56b.
		StringJoiner s = new StringJoiner(", ", "byte[", "]");
		for (byte b : bytes.toByteArray()) {
			s.add(b + "b");
		}
		return s.toString();
	}

	/** The labels of the nodes drawn where the layout puts them, in the graph's order. */
	private static String drawnNodes(UIAVHypergraphControl panel) throws Exception {
		return FormsSession.edt(() -> {
			StringBuilder b = new StringBuilder();
			// The result stays empty until the panel shows and has a layout, which keeps the
			// caller's await polling.
			if (panel.isShowing() && panel.getGraphLayout() != null) {
				for (Node n : panel.getGraph().getNodes()) {
					// A node counts only if hit-testing its projected layout position returns that
					// same node, that is, it is drawn where the layout puts it.
					if (panel.getElement(panel.project(panel.getGraphLayout().getGraphLayoutModel().getNodePosition(n))) == n) {
						b.append(b.length() == 0 ? "" : ",").append(n.getLabel());
					}
				}
			}
			return b.toString();
		});
	}

	/**
	 * Clicks the node once it is drawn where the layout puts it (the view moves while it centres a node); the point is
	 * found and the events sent in one event-thread task.
	 */
	private static void clickNode(UIAVHypergraphControl panel, String label, int button, int mask) throws Exception {
		await("node " + label + " drawn", () -> {
			try {
				return FormsSession.edt(() -> {
					// The node is looked up again on every try because it may not exist yet.
					Node node = panel.getGraph().getNodes().stream().filter(n -> label.equals(n.getLabel())).findFirst().orElse(null);
					Point p = node == null ? null : panel.project(panel.getGraphLayout().getGraphLayoutModel().getNodePosition(node));
					// If the node is not at its projected point yet, nothing is sent and await
					// tries again.
					if (p == null || panel.getElement(p) != node) {
						return false;
					}
					// Only the press carries the button mask; release and click carry no
					// modifiers, as they would after a real release.
					for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED }) {
						panel.dispatchEvent(new MouseEvent(panel, id, System.currentTimeMillis(), id == MouseEvent.MOUSE_PRESSED ? mask : 0,
								p.x, p.y, 1, false, button));
					}
					return true;
				});
			} catch (Exception e) {
				return false;
			}
		});
	}

	@Test
	void hypergraphShowsTheServersNodesAndSendsClicksAndMenuChoices() throws Exception {
		// Order matters here: the rejected packet comes first, then the read one, then insertions
		// that need its nodes. The popup handler answers the client's menu request with items
		// whose text carries a command prefix.
		launch(FRAME.replace("@20", "@11") + "create 11 ch.abacus.ulc.client.hip.UIAHypergraphControl\n"
				// a packet without the |HAN header is not read (the graph stays empty), the next one is
				+ "call 11 showData " + hipPacket("|BAD") + "\n"
				+ "call 11 showData " + hipPacket("|HAN") + "\n"
				// a node under an unknown parent is dropped, one under Finance (3) is added
				+ "call 11 nodeInserted 99 6 \"n6\" \"Orphan\"\n"
				+ "call 11 nodeInserted 3 5 \"n5\" \"Audit\"\n"
				+ "on showPopupMenu 11\n"
				+ "create 30 com.ulcjava.base.client.UIPopupMenu\n  init addChildComponent @31\n  init addChildComponent @32\n"
				+ "create 31 com.ulcjava.base.client.UIMenuItem [\"12|@@|Open\"]\n"
				+ "create 32 com.ulcjava.base.client.UIMenuItem [\"13|@@|Delete\"]\n"
				+ "call 11 showPopupMenu @30 20 20 4\n"
				+ "on handleEvent 10 \"window\"\nstop\n");
		UIAVHypergraphControl panel = await("hypergraph", () -> {
			try {
				return basic(11, UIAVHypergraphControl.class);
			} catch (Exception e) {
				return null;
			}
		});
		// Labels are in graph order. Orphan is missing because parent 99 does not exist, and Audit
		// is there under Finance.
		await("all nodes drawn", () -> {
			try {
				return drawnNodes(panel).equals("Company,Sales,Finance,Payroll,Audit");
			} catch (Exception e) {
				return false;
			}
		});

		// a click selects the node (the server is told), a right click asks the server for the node's menu
		clickNode(panel, "Sales", MouseEvent.BUTTON1, InputEvent.BUTTON1_DOWN_MASK);
		awaitLog("#11 nodeSelected [2, true]");
		clickNode(panel, "Payroll", MouseEvent.BUTTON3, InputEvent.BUTTON3_DOWN_MASK);
		// The request's last argument is Payroll's id, 4.
		String asked = await("showPopupMenu", () -> server.getLog().stream().filter(l -> l.startsWith("#11 showPopupMenu"))
				.findFirst().orElse(null));
		assertTrue(asked.endsWith(", 4]"), asked);
		awaitLog("#11 nodeSelected [4, true]");

		// the server's menu is shown without the command prefixes; a choice sends node and command
		click("Delete");
		// Node 4 and command 13, the prefix of the Delete item.
		awaitLog("#11 doMenuAction [4, 13]");
	}
}
