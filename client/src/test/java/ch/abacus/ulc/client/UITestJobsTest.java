/*
 * Exercises two test tools against a scripted server. The first is UI-test capture, switched on by
 * a system property, which writes the user's actions as script statements to standard output when
 * the session ends. The second is load testing: record runs a recording client while the test
 * plays the user and writes a track, and replay feeds that track through the replay launcher
 * against a fresh server, collecting timings, unacceptable responses and the responses that set
 * text. Tests restore standard output and clear the properties afterwards.
 */
package ch.abacus.ulc.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.io.PrintStream;
import java.net.URL;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ch.abacus.ulc.client.launcher.Launcher;
import ch.abacus.ulc.client.uitest.IQueryConnector;
import ch.abacus.ulc.client.uitest.LaunchWithServletConnector;
import ch.abacus.ulc.client.uitest.Response;

import ch.abacus.ulc.client.uitest.UISessionWithBaggage;
import ch.abacus.ulc.client.uitest.function.capture.ScriptCapturer;
import ch.abacus.ulc.client.uitest.load.record.RecordingServletClient;
import ch.abacus.ulc.client.uitest.load.replay.LaunchWithAbaLoadReplay;
import ch.abacus.ulc.client.uitest.load.replay.ReplayObserver;
import ch.abacus.ulc.client.uitest.load.replay.ReplayResponseTimeChecker;
import ch.abacus.ulc.client.uitest.load.replay.Replayer;
import ch.abacus.ulc.client.uitest.load.replay.ReplayerConfiguration;

import com.ulcjava.base.client.UISession;
import com.ulcjava.base.shared.internal.Request;

/** UI-test capture from the program's start; load-test recording and replay against the stand-in. */
public class UITestJobsTest extends AbstractLaunchTest {

	/**
	 * Every component has a name so the captured script can find it by name. Pressing 13 sets the
	 * label's text, and pressing 15 stops the application, ending the session.
	 */
	public static final String NAMED = "on startApplication\n"
			+ "create 10 ch.abacus.ulc.client.UIAFrame [null, new java.awt.Dimension(300, 120), null]\n"
			+ "  init setTitle \"Capture\"\n  init setValidationEventsEnabled false\n"
			+ "  init addChildComponent @11 \"North\"\n  init addChildComponent @12 \"Center\"\n"
			+ "  init addChildComponent @14 \"South\"\n  init setSize 360 160\n  init setVisible true\n"
			+ "create 11 ch.abacus.ulc.client.UIALabel\n  init setName \"status\"\n"
			+ "  init setText \"Started by the server stand-in.\"\n"
			+ "create 12 ch.abacus.ulc.client.UIATextField\n  init setName \"input\"\n"
			+ "create 13 ch.abacus.ulc.client.UIAButton [\"Press me\"]\n  init setName \"press\"\n"
			+ "create 15 ch.abacus.ulc.client.UIAButton [\"Done\"]\n  init setName \"done\"\n"
			+ "create 14 ch.abacus.ulc.client.UIABorderLayoutPane\n"
			+ "  init addChildComponent @13 \"Center\"\n  init addChildComponent @15 \"East\"\n"
			+ "on handleEvent 13 \"action\"\ncall 11 setText \"The button was pressed.\"\n"
			+ "on handleEvent 15 \"action\"\nstop\n";

	/**
	 * Kept so restore can put standard output back after the capture test redirects it.
	 */
	private final PrintStream out = System.out;

	@AfterEach
	void restore() {
		System.setOut(out);
		// Clearing both properties keeps recording and an old server address from carrying into
		// the next test.
		System.clearProperty("ch.abacus.functest.recording.on");
		System.clearProperty("ch.abacus.uitest.serverandport");
	}

	@Test
	void recordingPropertyCapturesTheUsersActionsAndWritesThemAsStatementsWhenTheSessionEnds() throws Exception {
		ByteArrayOutputStream written = new ByteArrayOutputStream();
		// The captured script goes to standard output, so it is read back from this buffer with
		// auto-flush on.
		System.setOut(new PrintStream(written, true, "UTF-8"));
		System.setProperty("ch.abacus.functest.recording.on", "true");
		launch(NAMED);
		awaitLabel("Started by the server stand-in.");
		typeInto(await("text field", () -> find(JTextField.class, null)), "abc");
		click("Press me");
		awaitLabel("The button was pressed.");
		awaitLog("#12 updateValue [\"abc\"]");
		click("Done");
		// done_.trigger(); is the last statement, so its presence means the whole script has been
		// written.
		await("the written script", () -> written.toString().contains("done_.trigger();"));
		String script = written.toString();
		assertTrue(script.contains("final IWindow frame_ = window(0);"), script);
		assertTrue(script.contains("final ITextEdit input_ = textEdit(frame_, withName(\"input\"));"), script);
		// Statements follow the user's order, one per line, and each variable is named after the
		// component's name plus an underscore.
		assertTrue(script.contains("input_.typeNew(\"abc\");\npress_.trigger();\ndone_.trigger();"), script);
	}

	@Test
	void onlyTheValueTrueSwitchesRecordingOn() throws Exception {
		// With yes the session must get no capturer; after stopAll, TRUE must attach one, so the
		// value is matched ignoring case.
		System.setProperty("ch.abacus.functest.recording.on", "yes");
		launch(NAMED);
		awaitLabel("Started by the server stand-in.");
		UISession session = UISession.getActiveSessions().get(0);
		assertNull(UISessionWithBaggage.baggageFor(session, ScriptCapturer.class));
		stopAll();
		System.setProperty("ch.abacus.functest.recording.on", "TRUE");
		launch(NAMED);
		awaitLabel("Started by the server stand-in.");
		assertNotNull(UISessionWithBaggage.baggageFor(UISession.getActiveSessions().get(0), ScriptCapturer.class));
	}

	@Test
	void loadRecordingWritesTheTrafficToATrackThatReplaysAgainstTheServerWithTheSameData(@TempDir Path dir) throws Exception {
		File track = record(dir);
		List<Integer> unacceptable = new ArrayList<>();
		List<long[]> durations = new ArrayList<>();
		replay(track, NAMED, unacceptable, durations);
		// Any response the replay judged different from the recorded one would be listed here.
		assertTrue(unacceptable.isEmpty(), "unacceptable responses " + unacceptable);
		// the replay sends the recorded requests: the server sees the same typing and clicks
		awaitLog("#12 updateValue [\"abc\"]");
		awaitLog("#13 handleEvent [\"action\", \"actionPerformed\", [\"Press me\"");
		awaitLog("#15 handleEvent [\"action\", \"actionPerformed\", [\"Done\"");
		// each response's time went to the timing check with the time the track recorded for it
		assertTrue(durations.size() >= 4 && durations.stream().allMatch(d -> d[0] >= 0 && d[1] >= 0), "" + durations.size());
	}

	@Test
	void aResponseThatDiffersFromTheRecordedOneIsReportedAsUnacceptable(@TempDir Path dir) throws Exception {
		File track = record(dir);
		List<Integer> unacceptable = new ArrayList<>();
		// Only the label text changes, so the one response carrying setText differs from the track
		// and must be the only unacceptable one.
		List<Integer> withSetText = replay(track, NAMED.replace("The button was pressed.", "Pressed."), unacceptable,
				new ArrayList<>());
		// the one response that set the label's text (recorded: "The button was pressed.")
		assertEquals(1, withSetText.size());
		assertEquals(withSetText, unacceptable);
	}

	/** Records typing "abc", pressing the button and "Done" with the load-recording client. */
	private File record(Path dir) throws Exception {
		// The host and port of the server just started, for the recording client.
		System.setProperty("ch.abacus.uitest.serverandport", "127.0.0.1:" + startServer(NAMED));
		// Keeps the VM running when Done stops the last session.
		UISession.setExitOnLastSessionStop(false);
		File track = dir.resolve("load.track").toFile();
		// The recording runs on its own thread while this thread plays the user; the thread ends
		// once the session stops.
		Thread recording = new Thread(() -> new RecordingServletClient(track).run());
		recording.start();
		awaitLabel("Started by the server stand-in.");
		typeInto(await("text field", () -> find(JTextField.class, null)), "abc");
		click("Press me");
		awaitLabel("The button was pressed.");
		click("Done");
		recording.join(15000);
		// Within 15 s the thread must be finished and the track non-empty.
		assertTrue(!recording.isAlive() && track.length() > 0, "track written: " + track.length());
		// Stopping this server makes the replay depend on the track alone, against a new server.
		server.stop();
		return track;
	}

	/**
	 * Replays the track with the load-replay launcher against a stand-in with that scenario; collects the ids of the
	 * responses found unacceptable and the (played, recorded) times; returns the ids of the responses with setText.
	 */
	private List<Integer> replay(File track, String scenario, List<Integer> unacceptable, List<long[]> durations)
			throws Exception {
		int port = startServer(scenario);
		Launcher launcher = new Launcher();
		LaunchWithServletConnector.addTo(launcher, new URL("http://127.0.0.1:" + port + "/application.ulc"));
		LaunchWithAbaLoadReplay.addTo(launcher);
		List<Integer> withSetText = new ArrayList<>();
		ReplayerConfiguration config = new ReplayerConfiguration();
		// Always returning true records every played and recorded time pair while keeping slowness
		// out of the unacceptable list.
		config.setSpeedChecker(new ReplayResponseTimeChecker() {
			@Override
			protected boolean checkIncomingDuration(long millisPlay, long millisRec, int packetId) {
				durations.add(new long[] { millisPlay, millisRec });
				return true;
			}
		});
		config.setObserver(new ReplayObserver() {
			@Override
			protected void received(int _requestId, int _responseId, Response _response, long _millisTaken) {
				// One id is added per setText request, so a response with two would appear twice.
				for (Request r : _response.requests) {
					if ("setText".equals(r.getName())) {
						withSetText.add(_responseId);
					}
				}
			}

			@Override
			protected void responseWasUnacceptable(int _responseId) {
				unacceptable.add(_responseId);
			}
		});
		// The track is read back as serialized objects, and the replayer sends the recorded
		// requests through the launcher's connector.
		try (ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(track)))) {
			new Replayer((IQueryConnector) launcher.newConnector(), in, config).replay();
		}
		return withSetText;
	}

	/** Clicks into the field and types the text with the keyboard. */
	static void typeInto(JTextField field, String text) throws Exception {
		// The one-element array lets the lambda on the event thread hand the point back.
		Point[] at = new Point[1];
		SwingUtilities.invokeAndWait(() -> {
			at[0] = field.getLocationOnScreen();
			at[0].translate(field.getWidth() / 2, field.getHeight() / 2);
		});
		Robot robot = new Robot();
		// 40 ms between robot events gives the display time to react.
		robot.setAutoDelay(40);
		robot.mouseMove(at[0].x, at[0].y);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		// Typing starts only once focus has arrived, so no key goes to another component.
		await("focus in the field", field::isFocusOwner);
		for (char c : text.toCharArray()) {
			// Each character is mapped to its key code and pressed with no modifier key.
			int code = KeyEvent.getExtendedKeyCodeForChar(c);
			robot.keyPress(code);
			robot.keyRelease(code);
		}
		// Waiting for the full text makes sure every key was handled before the caller goes on.
		await("the typed text", () -> text.equals(field.getText()));
	}
}
