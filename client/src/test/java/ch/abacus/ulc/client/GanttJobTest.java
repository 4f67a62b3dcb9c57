/*
 * Launches a scripted session that builds a two-row gantt table of employees and their bars,
 * drives it with real mouse events, and checks the messages that reach the server log. The
 * resource helper writes each employee's bars in the field order the client reads, and SCENARIO
 * wires the model, columns, renderers and transfer handler into one frame. The tests find the
 * Swing table, turn a time into a screen point with at, and press, move and release the mouse with
 * drag. Other tests read resources field by field, and check that a date built in a time zone
 * equals the parsed server day.
 */
package ch.abacus.ulc.client;

import ch.abacus.ulc.client.ganttgrid.ClientDate;
import ch.abacus.ulc.client.ganttgrid.ClientDateTime;
import ch.abacus.ulc.client.ganttgrid.ClientFormatInfo;
import ch.abacus.ulc.client.ganttgrid.GanttResourceClient;
import ch.abacus.ulc.client.ganttgrid.GanttResourceTimeClient;
import ch.abacus.ulc.client.ganttgrid.UIAGanttTable;
import com.ulcjava.base.client.UISession;
import org.junit.jupiter.api.Test;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** A gantt grid whose bars come as gantt resources; moving and resizing a bar reaches the server as a drop. */
class GanttJobTest extends AbstractLaunchTest {

	/** A resource with its bars as the server writes it, field by field in the order the client's coder reads. */
	static String resource(String employee, String... bars) {
		// The leading fields come before the bar count; bars must come in groups of five (ident,
		// label, start, end, colour), so Bruno's ten strings give a count of 2.
		StringBuilder b = new StringBuilder("raw(\"ch.abacus.ulc.client.ganttgrid.GanttResourceClient\", true, 0, \"\", ")
				.append(bars.length / 5);
		for (int i = 0; i < bars.length; i += 5) {
			// The label is written twice, and the start and end go into their own slots; the other
			// slots are fixed placeholders that are the same for every bar.
			b.append(", \"R1\", \"").append(employee).append("\", \"").append(bars[i]).append("\", 1, 1, \"").append(bars[i + 1])
					.append("\", \"").append(bars[i + 1]).append("\", \"\", \"").append(bars[i + 2]).append("\", \"\", \"\", \"")
					.append(bars[i + 3]).append("\", \"\", 50, false, true, true, \"\", \"\", 0s, \"").append(bars[i + 4])
					.append("\", 0, 0, \"\", \"\", false, 0, 0");
		}
		// The trailing 0 closes the resource after its last bar.
		return b.append(", 0)").toString();
	}

	/**
	 * Object 79 is the gantt table, with column 1 as its gantt column; its visible range runs from
	 * 1.3. to 28.3. at 25 pixels a day. The final table line gives row 0 (Anna) one bar and row 1
	 * (Bruno) two.
	 */
	static final String SCENARIO = String.join("\n",
			"on startApplication",
			"create 70 ch.abacus.ulc.client.grid.UIATableModelAdapter",
			"  init setColumnCount 2",
			"  init setRowCount 2",
			"create 71 ch.abacus.ulc.client.grid.UIATableColumnModel",
			"  init addColumn @72",
			"  init addColumn @73",
			"create 72 ch.abacus.ulc.client.grid.UIATableColumn",
			"  init setModelIndex 0",
			"  init setHeaderValue \"Employee\"",
			"  init setPreferredWidth 120",
			"create 73 ch.abacus.ulc.client.grid.UIATableColumn",
			"  init setModelIndex 1",
			"  init setPreferredWidth 700",
			"create 74 ch.abacus.ulc.client.grid.UIAListSelectionModel",
			"create 75 ch.abacus.ulc.client.grid.UIATableHeader",
			"create 76 ch.abacus.ulc.client.ganttgrid.UIAGanttTableCellRenderer",
			"create 77 ch.abacus.ulc.client.ganttgrid.UIAGanttTableHeaderRenderer",
			"create 78 com.ulcjava.base.client.dnd.UITransferHandlerAdapter",
			"  init setSourceActions 3",
			"  init setTargetActions 3",
			"create 30 com.ulcjava.base.client.border.UIEmptyBorder [1, 3, 1, 3]",
			"create 79 ch.abacus.ulc.client.ganttgrid.UIAGanttTable",
			"  init setSelectionChangeAllowed true",
			"  init setFocusedCellBorder @30",
			"  init setNonFocusedCellBorder @30",
			"  init setModel @70",
			"  init setColumnModel @71",
			"  init setSelectionModel @74",
			"  init setTableHeader @75",
			"  init setRowHeight 30",
			"  init setCellRendererClient 1 @76",
			"  init setHeaderRendererClient 1 @77",
			"  init setGanttColumnIndex 1",
			"  init setGanttMonthNames \"Jan\\tFeb\\tMar\\tApr\\tMay\\tJun\\tJul\\tAug\\tSep\\tOct\\tNov\\tDec\"",
			"  init setMinGanttTime \"01.03.2026 00:00:00\"",
			"  init setMaxGanttTime \"31.03.2026 00:00:00\"",
			"  init setVisibleGanttTime \"01.03.2026 00:00:00\" \"28.03.2026 00:00:00\" \"25\"",
			"  init setTransferHandler @78",
			"  init setDragEnabled true",
			"  init setDragResourceEnabled true",
			"create 80 ch.abacus.ulc.client.grid.UIAGridScrollPane",
			"  init addChildComponent @79",
			"create 10 com.ulcjava.base.client.UIFrame [\"Gantt\"]",
			"  init addChildComponent @80 \"Center\"",
			"  init setSize 900 200",
			"  init setVisible true",
			"table 70 [[\"Anna\", " + resource("Anna", "T1", "Design", "02.03.2026 08:00:00", "06.03.2026 17:00:00", "BLUE")
					+ "], [\"Bruno\", " + resource("Bruno", "T2", "Build", "09.03.2026 08:00:00", "13.03.2026 17:00:00", "GREEN",
					"T3", "Test", "16.03.2026 08:00:00", "18.03.2026 17:00:00", "RED") + "]]");

	@Test
	void barsAreShownAndMovingAndResizingOneReachesTheServer() throws Exception {
		launch(SCENARIO);
		// The model's data request in the log shows the rows were asked for before the test looks
		// for the table.
		awaitLog("#70 requestData [0, 1]");
		JTable table = await("the gantt table", () -> find(JTable.class, null));
		UIAGanttTable.GanttBasicTable gantt = (UIAGanttTable.GanttBasicTable) table;
		// The resources arrive after the table exists; a non-null value in Bruno's gantt cell
		// means his bars are there.
		await("the bars", () -> gantt.getValueAt(1, 1) != null);
		// 25 pixels a day: the header shows the weeks above the days
		assertTrue(gantt.getRendererHelper().displayDaysInHeader() && !gantt.getRendererHelper().displayHoursInHeader());

		// the Build bar: 9.3. 08:00 to 13.3. 17:00, moved two days (50 pixels) later
		Point build = at(gantt, 1, "10.03.2026 12:00:00");
		// A click with no movement selects Bruno's row first; the move starts only after that
		// selection shows in the log.
		drag(build, 0, 0);
		awaitLog("#74 updateState [\"selection\", int[1, 1]]");
		// At 25 pixels a day, 50 pixels are 2 days, so the drop reports 2 × 86400 = 172800
		// seconds.
		drag(build, 50, 0);
		awaitLog("\"subTimeIdent\": \"T2\", \"moveResourceTime\": true, \"resizeType\": \"\", \"seconds\": 172800");

		// the Test bar, its right edge dragged two days later
		Point testEnd = at(gantt, 1, "18.03.2026 17:00:00");
		// The press lands 2 pixels inside the bar's right end, where the drag resizes the end
		// instead of moving the bar.
		testEnd.translate(-2, 0);
		drag(testEnd, 50, 0);
		awaitLog("\"subTimeIdent\": \"T3\", \"moveResourceTime\": false, \"resizeType\": \"CHANGE_END\", \"seconds\": 172800");

		// Anna's Design bar dropped on Bruno's row on 14.3.: the time is read right of the employee column
		Point design = at(gantt, 0, "04.03.2026 12:00:00");
		Point target = at(gantt, 1, "14.03.2026 12:00:00");
		drag(design, target.x - design.x, target.y - design.y);
		// Only the day and the first digit of the hour are matched, because the exact drop time
		// depends on the pixel.
		awaitLog("\"subIdent\": \"Bruno\", \"subTimeIdent\": \"\", \"moveResourceTime\": false, \"resizeType\": \"\", \"seconds\": 0, \"dropTime\": \"14.03.2026 1");
	}

	@Test
	void theMaximumDayWidthActionShowsTheWidestDays() throws Exception {
		launch(SCENARIO);
		UIAGanttTable.GanttBasicTable gantt = (UIAGanttTable.GanttBasicTable) await("the gantt table", () -> find(JTable.class, null));
		// 25 is the width that setVisibleGanttTime asked for; the action below is only triggered
		// once it holds.
		await("the day width", () -> gantt.getRendererHelper().getDayWidth() == 25);
		// Gets the client proxy registered under the gantt table's id 79 in the first active
		// session.
		UIAGanttTable proxy = (UIAGanttTable) UISession.getActiveSessions().get(0).getRegistry().find(79);
		SwingUtilities.invokeAndWait(() -> proxy.setGanttAction("MAXIMUM_DAYWIDTH"));
		// invokeAndWait has returned, so the renderer helper already holds the new width.
		assertEquals(1536, gantt.getRendererHelper().getDayWidth());
		// The new width also reaches the server log as a quoted string.
		awaitLog("\"1536\", ");
	}

	@Test
	void aResourceIsReadInTheServersOrder() throws Exception {
		String peer = "raw(\"ch.abacus.ulc.client.ganttgrid.GanttResourceClient\", ";
		// no bars: the ident only; three days of utilization from 2.3. with two colours (80 %, not calculated, grouped)
		String dora = peer + "true, 0, \"\", 0, \"R1\", \"Dora\", 3, 1, 2, " + 0xFF8000 + ", " + 0x0000FF
				+ ", \"02.03.2026\", false, \"80\", 1, true, \"-2\", 2, false, \"-3\", 2)";
		// a bar with a fix wait time, a restriction and a predecessor, then a bar with no colour
		String emil = peer + "false, 0, \"\", 2, "
				+ "\"R1\", \"Emil\", \"T5\", 1, 1, \"\", \"Plan\", \"\", \"03.03.2026 08:00:00\", \"02.03.2026 08:00:00\", \"\", "
				+ "\"04.03.2026 17:00:00\", \"\", 0, false, true, true, \"\", \"\", 0s, \"BLUE\", 0, 0, \"START_AFTER\", "
				+ "\"03.03.2026 08:00:00\", true, 1, \"R1\", \"Dora\", \"T0\", 0, "
				+ "\"R1\", \"Emil\", \"T6\", 1, 1, \"\", \"Ship\", \"\", \"05.03.2026 08:00:00\", \"\", \"\", "
				+ "\"05.03.2026 17:00:00\", \"\", 0, false, true, true, \"\", \"\", 0s, \"\", 0, 0, \"\", \"03.03.2026 08:00:00\", false, 0, 0, "
				+ "0)";
		// Keeps every line of SCENARIO up to its table data and puts Dora's and Emil's rows in its
		// place.
		launch(SCENARIO.substring(0, SCENARIO.indexOf("table 70")) + "table 70 [[\"Dora\", " + dora + "], [\"Emil\", " + emil + "]]");
		JTable table = await("the gantt table", () -> find(JTable.class, null));
		// await polls until the cell holds a resource, because the helper returns null before
		// that.
		GanttResourceClient d = await("Dora", () -> resource(table, 0));
		GanttResourceClient e = await("Emil", () -> resource(table, 1));

		// Dora has no bars, so her time count is 0, while both idents are still read.
		assertEquals(List.of(0, "R1", "Dora"), List.of(d.getTimeCount(), d.getSuperIdent(), d.getSubIdent()));
		ClientDate day = new ClientDate("02.03.2026");
		ClientDate next = new ClientDate("03.03.2026");
		// Her first day has the first of the two colours, 0xFF8000, which is RGB 255, 128, 0.
		assertEquals("80", d.getUtilization(day));
		assertEquals(new Color(255, 128, 0), d.getBkgndColor(d.getColorIndex(day)));
		// The second day is not calculated: it has no utilization text and no overwork.
		assertNull(d.getUtilization(next));
		assertFalse(d.hasOverwork(next));
		// The third day is grouped and shows an empty text, not null.
		assertEquals("", d.getUtilization(new ClientDate("04.03.2026")));

		assertEquals(2, e.getTimeCount());
		GanttResourceTimeClient plan = e.getTimeAt(0);
		GanttResourceTimeClient ship = e.getTimeAt(1);
		// Four values are packed into one list so that a single assertion checks the first bar's
		// fields.
		assertEquals(List.of("Plan", true, true, 1), List.of(plan.getLabel(),
				new ClientDateTime("02.03.2026 08:00:00").equals(plan.getStartWaitTimeFix()), plan.getRestriction().isMeet(),
				plan.getPredecessorList().size()));
		// the second bar, read after the first one's lists: no colour, no wait times, no restriction without its type
		assertEquals("Ship", ship.getLabel());
		assertNull(ship.getStartWaitTimeFix());
		assertNull(ship.getRestriction());
	}

	@Test
	void aDayBuiltInTheUsersZoneIsTheDayTheServerNames() {
		// The month is counted from 0, so 2026, 2, 2 is 2 March, as the equality with the parsed
		// "02.03.2026" confirms.
		ClientDate day = new ClientDate(2026, 2, 2, new ClientFormatInfo(TimeZone.getTimeZone("Europe/Zurich"), Locale.GERMAN));
		assertEquals(new ClientDate("02.03.2026"), day);
		assertEquals("02.03.2026", day.format());
	}

	static GanttResourceClient resource(JTable table, int row) {
		Object value = table.getValueAt(row, 1);
		// Null tells await to keep polling.
		return value instanceof GanttResourceClient ? (GanttResourceClient) value : null;
	}

	/** The screen point of that time in that row (0: Anna, 1: Bruno). */
	static Point at(UIAGanttTable.GanttBasicTable gantt, int row, String time) throws Exception {
		// The one-element array carries the point out of the lambda, which runs on the event
		// dispatch thread.
		Point[] p = new Point[1];
		SwingUtilities.invokeAndWait(() -> {
			Rectangle cell = gantt.getCellRect(row, 1, true);
			// The time position is an offset from the gantt cell's left edge, and the y is the
			// row's vertical middle.
			p[0] = new Point(cell.x + gantt.getRendererHelper().getTimePosition(new ClientDateTime(time)), cell.y + cell.height / 2);
			// Robot works in screen coordinates, so the point is converted from the table's
			// coordinates.
			SwingUtilities.convertPointToScreen(p[0], gantt);
		});
		return p[0];
	}

	/** A mouse drag by dx pixels to the right and dy down (0, 0: a click). */
	static void drag(Point from, int dx, int dy) throws Exception {
		Robot robot = new Robot();
		// 30 ms between robot events leave Swing time to react to each press and move.
		robot.setAutoDelay(30);
		robot.mouseMove(from.x, from.y);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		// Ten steps of a tenth each give the drag intermediate positions; with dx 50 they are 5,
		// 10, … 50, so the last step lands exactly on the target. With no offset the loop is
		// skipped and the press and release make a click.
		for (int i = 1; i <= 10 && (dx != 0 || dy != 0); i++) {
			robot.mouseMove(from.x + dx * i / 10, from.y + dy * i / 10);
		}
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		// Waits until the event queue has handled the release before the caller checks the log.
		robot.waitForIdle();
	}
}
