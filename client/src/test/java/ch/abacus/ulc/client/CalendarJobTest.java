/*
 * Launches calendar panes from a scenario that answers the pane's first getEvents request with
 * events written as XML strings. It then checks in the server log what the pane asks for and sends
 * back. Moves and resizes go through drag, which moves the real pointer to the screen corner and
 * finds the event's piece on screen. It then dispatches a press, twelve drag events and a release
 * straight to that component on the event thread. Times are absolute milliseconds built from DAY
 * and HOUR, so the expected log entries are sums such as DAY + 2 * HOUR.
 */
package ch.abacus.ulc.client;

import ch.abacus.ulc.client.calendar.lib.CalendarColumnEvent;
import org.junit.jupiter.api.Test;
import standin.server.Values;

import javax.swing.SwingUtilities;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Calendar;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * A calendar pane shows the events the server sends when it asks for them; moving and resizing one with
 * the mouse sends the changed event. The panes' handlers are plain mouse listeners started by a drag gesture
 * recognizer, so the mouse events are dispatched to the event's component, with the real pointer off the frame (an
 * enter or exit event under it, e.g. while the press goes to the server, would end the gesture).
 */
class CalendarJobTest extends AbstractLaunchTest {

	/** Monday 2 March 2026 08:00 UTC. */
	static final long DAY = 1772438400000L;
	/**
	 * One hour in milliseconds. For example, DAY + HOUR * 5 / 2 is two and a half hours after DAY.
	 */
	static final long HOUR = 3600000L;
	/**
	 * One string array, written in the scenario's value syntax and passed to the pane as a single
	 * argument.
	 */
	static final String CAPTIONS = "String[\"KW\", \"New event\", \"Cut\", \"Copy\", \"Paste\", \"Open\", \"Delete\", \"Show location\", "
			+ "\"Open identifier\"]";

	static String event(int id, String title, long start, long end, String more) {
		// Builds the event XML with its quotes escaped, so it can sit inside a quoted scenario
		// string. more goes just before </Event>, for example a colour or a read-only flag.
		return "\"<Event id=\\\"" + id + "\\\"><Title>" + title + "</Title><StartTime>" + start + "</StartTime><EndTime>" + end
				+ "</EndTime>" + more + "</Event>\"";
	}

	/**
	 * A pane of that class (below calendar, with the rest of its arguments after the hours) that gets those events
	 * when it asks for them the first time (it asks again when shown; an answer then would build new pieces while
	 * the test drags the old ones).
	 */
	static String scenario(String pane, String more, String events) {
		// Object 90 is the pane and 10 is its frame. The pane's arguments are a de_CH locale, DAY
		// as a Date, a flag, the captions, a flag and the hours 7 and 19, with more added right
		// after 19.
		return String.join("\n",
				"on startApplication",
				"create 90 ch.abacus.ulc.client.calendar." + pane + " [new java.util.Locale(\"de\", \"CH\"), new java.util.Date("
						+ DAY + "L), true, " + CAPTIONS + ", false, 7, 19" + more + "]",
				"create 10 com.ulcjava.base.client.UIFrame [\"Calendar\"]",
				"  init addChildComponent @90 \"Center\"",
				"  init setSize 800 600",
				"  init setVisible true",
				"on once getEvents 90",
				"call 90 setEvents String[" + events + "]");
	}

	@Test
	void anEventIsShownMovedAndResized() throws Exception {
		// 09:00 to 10:30
		launch(scenario("day.UIACalendarDayPane", "", event(1, "Team meeting", DAY + HOUR, DAY + HOUR * 5 / 2, "<Color>#3366CC</Color>")));
		// Waits until the pane's request has reached the server. The next line then waits for the
		// event's piece to show.
		awaitLog("#90 getEvents");
		// Grabbing the middle and dragging 60 pixels down moves the whole event by an hour. The
		// log must then show DAY + 2 h to DAY + 3.5 h.
		drag(await("the event", () -> event("Team meeting")), 0.5, 60);
		// The move reaches the server as an eventMoved event carrying the event XML and the new
		// start and end.
		awaitLog("\"eventMoved\", [\"<?xml");
		awaitLog("</Event>\", " + (DAY + 2 * HOUR) + "L, " + (DAY + HOUR * 7 / 2) + "L]]");

		// its lower edge one hour down: now 10:00 to 12:30
		drag(event("Team meeting"), 1, 60);
		awaitLog("</Event>\", " + (DAY + 2 * HOUR) + "L, " + (DAY + HOUR * 9 / 2) + "L]]");
		// Two drags gave exactly two eventMoved entries, none lost and none doubled.
		assertEquals(2, server.getLog().stream().filter(l -> l.contains("eventMoved")).count());
	}

	@Test
	void aDayPaneShownAtEightAsksForItsWholeDay() throws Exception {
		// The event lies before DAY, so the pane is asked for a time before it.
		launch(scenario("day.UIACalendarDayPane", "", event(1, "Early call", DAY - HOUR, DAY - HOUR / 2, "")));
		// Midnight of DAY's date in the VM's default time zone. The pane's request must start
		// there.
		Calendar day = Calendar.getInstance();
		day.setTimeInMillis(DAY);
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		// Only the start of the request is matched. The trailing ", " leaves the end of the
		// request open.
		awaitLog("#90 getEvents [" + Values.format(day.getTime()) + ", ");
	}

	@Test
	void aMoveSnapsToQuarterHoursAndCrossesDaysAndAReadOnlyEventStays() throws Exception {
		launch(scenario("week.UIACalendarWeekPane", ", list[]", event(1, "Team meeting", DAY + HOUR, DAY + HOUR * 5 / 2, "")
				+ ", " + event(2, "Holiday", DAY + 25 * HOUR, DAY + 26 * HOUR, "<ReadOnly>true</ReadOnly>")));
		CalendarColumnEvent meeting = await("the event", () -> event("Team meeting"));
		CalendarColumnEvent holiday = await("the read-only event", () -> event("Holiday"));
		// Dragging the read-only event must not send an eventMoved. The count at the end proves
		// that.
		drag(holiday, 0.5, 60);
		awaitLog("<Event id=\\\"2\\\"><Title>Holiday");

		// one day (a column) to the right and 52 pixels (minutes) down: from Monday 09:00 to Tuesday 09:45
		int[] column = new int[1];
		// The column width is read on the event thread. Dragging exactly one column to the right
		// moves the event by one day.
		SwingUtilities.invokeAndWait(() -> column[0] = meeting.getColumn().getWidth());
		drag(meeting, 0.5, column[0], 52);
		// 52 minutes down lands on the quarter hour at 45. The start becomes DAY + 24 h + 7/4 h
		// (Tuesday 09:45), and the end, which was DAY + 5/2 h, becomes DAY + 24 h + 13/4 h.
		awaitLog("</Event>\", " + (DAY + 24 * HOUR + HOUR * 7 / 4) + "L, " + (DAY + 24 * HOUR + HOUR * 13 / 4) + "L]]");
		// Only the meeting's move was sent. The holiday drag sent nothing.
		assertEquals(1, server.getLog().stream().filter(l -> l.contains("eventMoved")).count());
	}

	/** The shown piece of the event with that title. */
	static CalendarColumnEvent event(String title) {
		for (Window w : Window.getWindows()) {
			// Only showing windows are searched.
			CalendarColumnEvent found = w.isShowing() ? find(w, title) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static CalendarColumnEvent find(Container parent, String title) {
		for (Component c : parent.getComponents()) {
			// Only showing pieces count, so a hidden piece with the same title is skipped.
			if (c instanceof CalendarColumnEvent && c.isShowing() && title.equals(((CalendarColumnEvent) c).getEvent().getTitle())) {
				return (CalendarColumnEvent) c;
			}
			// Searches depth-first and returns the first showing match found.
			CalendarColumnEvent found = c instanceof Container ? find((Container) c, title) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static void drag(CalendarColumnEvent piece, double share, int dy) throws Exception {
		// A straight vertical drag with no sideways move.
		drag(piece, share, 0, dy);
	}

	/**
	 * Presses the mouse on the piece at that share of its height (1: 4 pixels above its lower edge), drags it dx
	 * pixels right and dy down in 12 steps and releases it there, as the mouse does (each event where the pointer
	 * is then).
	 */
	static void drag(CalendarColumnEvent piece, double share, int dx, int dy) throws Exception {
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		Robot robot = new Robot();
		robot.mouseMove(screen.width - 2, screen.height - 2);
		// Waits until the pointer move has been handled before the events are sent directly to the
		// piece.
		robot.waitForIdle();
		Point[] start = new Point[1];
		SwingUtilities.invokeAndWait(() -> {
			start[0] = piece.getLocationOnScreen();
			// A share of 1 or more means 4 pixels above the lower edge. Otherwise it is that
			// fraction of the height from the top, for example 0.5 on a 90-pixel piece gives 45.
			start[0].translate(piece.getWidth() / 2, share >= 1 ? piece.getHeight() - 4 : (int) (piece.getHeight() * share));
		});
		mouse(piece, MouseEvent.MOUSE_PRESSED, start[0], InputEvent.BUTTON1_DOWN_MASK);
		// Step i moves i/12 of the way. Integer division rounds the steps in between, but step 12
		// gives exactly dx and dy.
		for (int i = 1; i <= 12; i++) {
			mouse(piece, MouseEvent.MOUSE_DRAGGED, new Point(start[0].x + dx * i / 12, start[0].y + dy * i / 12),
					InputEvent.BUTTON1_DOWN_MASK);
		}
		// The release happens at the end point, with no button held in the modifiers.
		mouse(piece, MouseEvent.MOUSE_RELEASED, new Point(start[0].x + dx, start[0].y + dy), 0);
	}

	private static void mouse(Component c, int id, Point onScreen, int modifiers) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			Point p = new Point(onScreen);
			// Each screen point is converted against the component's current position, so the
			// events follow the screen path even while the piece moves during the drag.
			SwingUtilities.convertPointFromScreen(p, c);
			// Dispatched straight to the component instead of posted to the queue, so it reaches
			// the piece wherever the real pointer is. The event is for button 1, with a click
			// count of 1 and no popup trigger.
			c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), modifiers, p.x, p.y, 1, false, MouseEvent.BUTTON1));
		});
	}
}
