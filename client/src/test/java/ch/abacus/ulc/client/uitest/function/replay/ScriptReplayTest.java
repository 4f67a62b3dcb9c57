package ch.abacus.ulc.client.uitest.function.replay;

import static ch.abacus.ulc.client.uitest.function.replay.UIATesting.action;
import static ch.abacus.ulc.client.uitest.function.replay.UIATesting.label;
import static ch.abacus.ulc.client.uitest.function.replay.UIATesting.textEdit;
import static ch.abacus.ulc.client.uitest.function.replay.UIATesting.window;
import static ch.abacus.ulc.client.uitest.function.replay.UIATesting.withName;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.swing.JLabel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ch.abacus.ulc.client.uitest.AbaAppInfo;

import com.ulcjava.base.client.UISession;

import junit.framework.TestFailure;
import junit.framework.TestResult;
import standin.server.Scenario;
import standin.server.StandInServer;

/**
 * A script as the capture writes it (see the capture test's scenario) replayed against the server stand-in through
 * the ad-hoc replaying test launcher, with the GIF writer as statement handler.
 */
class ScriptReplayTest {

    /**
     * Shared with the misnamed-element test, so both replay against the same named elements.
     */
    static final String SCENARIO = ch.abacus.ulc.client.UITestJobsTest.NAMED;

    /** The statements the capture wrote for typing "hello", pressing the button and ending. */
    public static class Recorded extends AbaAdHocScriptReplayingTestLauncher {
        /**
         * Read inside the script, between the press and done, so it holds the label as the press
         * left it.
         */
        String labelAfterPress;
        /**
         * Set only by the configureReplay override; the test asserts the launcher called it.
         */
        boolean replayConfigured;

        @Override
        protected void configureReplay() {
            replayConfigured = true;
        }

        @Override
        protected AbaAppInfo getAppInfo() {
            return new AbaAppInfo(AbaAppInfo.DEMO, AbaAppInfo.ATK, 1);
        }

        @Override
        protected void script() throws Exception {
            final IWindow frame_ = window(0);
            final ITextEdit input_ = textEdit(frame_, withName("input"));
            final IAction press_ = action(frame_, withName("press"));
            final IAction done_ = action(frame_, withName("done"));

            input_.typeNew("hello");
              // This marker adds no GIF frame: the expected frame count counts only typeNew and
              // the two triggers.
              $(); // a comment added during capture (F12)
            press_.trigger();
            // The label's component is cast to JLabel to read the text the server set after the
            // press.
            labelAfterPress = ((JLabel) label(frame_, withName("status")).awtComponent()).getText();
            done_.trigger();
        }
    }

    StandInServer server;

    @Test
    void theRecordedScriptDrivesTheWindowToTheSameResultAndTheGifShowsEachStatement(@TempDir Path dir)
            throws Exception {
        server = new StandInServer(Scenario.parse(SCENARIO), null).start(0);
        System.setProperty("ch.abacus.uitest.serverandport", "127.0.0.1:" + server.getPort());
        UISession.setExitOnLastSessionStop(false);
        File gif = dir.resolve("replay.gif").toFile();
        // The writer is closed at the end of this block, before the GIF is read back further down.
        try (ReplayGifWriter writer = new ReplayGifWriter(gif, "Replay", ReplayGifWriter.createDesktopSupplier())) {
            // Registers the writer as statement handler, so each replayed statement reaches it.
            StatementHandlerAccess.init(writer);
            Recorded test = new Recorded();
            TestResult result = new TestResult();
            // run collects errors and failures in the result instead of throwing them, so their
            // traces can be shown.
            test.run(result);
            StringBuilder problems = new StringBuilder();
            for (Object f : java.util.Collections.list(result.errors())) {
                problems.append(((TestFailure) f).trace());
            }
            for (Object f : java.util.Collections.list(result.failures())) {
                problems.append(((TestFailure) f).trace());
            }
            // All traces are joined into the message, so a failed replay shows every problem at
            // once.
            assertTrue(result.wasSuccessful(), problems.toString());
            assertEquals("The button was pressed.", test.labelAfterPress);
            assertTrue(test.replayConfigured);
        }
        String log = String.join("\n", server.getLog());
        // The server log must show the typed text, the press and the done action, each on the
        // object number the scenario gave it.
        assertTrue(log.contains("#12 updateValue [\"hello\"]"), log);
        assertTrue(log.contains("#13 handleEvent [\"action\", \"actionPerformed\", [\"Press me\""), log);
        assertTrue(log.contains("#15 handleEvent [\"action\", \"actionPerformed\", [\"Done\""), log);
        // the title screen, then one frame before each statement (typeNew, trigger, trigger)
        try (ImageInputStream in = ImageIO.createImageInputStream(gif)) {
            ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
            reader.setInput(in);
            // getNumImages(true) lets the reader scan the whole file; 4 is the title screen plus
            // one frame for each of the three statements.
            assertEquals(4, reader.getNumImages(true));
        }
    }

    @Test
    void aReplayEndingWithAnErrorNoLongerCountsAsReplaying() {
        // signalError alone does not throw; stopPlaying raises the recorded error as a
        // ScriptReplayException.
        ScriptReplayingState.startPlaying();
        ScriptReplayingState.signalError(new IllegalStateException("a step failed"));
        assertThrows(ScriptReplayException.class, ScriptReplayingState::stopPlaying);
        // real dialogs (file choosers and the like) are shown again
        assertTrue(ScriptReplayingState.interacting());
    }

    @AfterEach
    void stop() {
        // Cleared so the address does not leak into other tests.
        System.clearProperty("ch.abacus.uitest.serverandport");
        if (server != null) {
            server.stop();
        }
    }
}
