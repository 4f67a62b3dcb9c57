package ch.abacus.ulc.client.uitest.function.replay;

import static ch.abacus.ulc.client.uitest.function.replay.UIATesting.textEdit;
import static ch.abacus.ulc.client.uitest.function.replay.UIATesting.window;
import static ch.abacus.ulc.client.uitest.function.replay.UIATesting.withName;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import ch.abacus.ulc.client.uitest.AbaAppInfo;

import com.ulcjava.base.client.UISession;

import junit.framework.TestFailure;
import junit.framework.TestResult;
import standin.server.Scenario;
import standin.server.StandInServer;

/** A replayed script that names an element the window lacks fails at that statement; nothing is typed to the server. */
class ScriptReplayMisnamedTest {

    /**
     * A launcher whose script has one statement, on an element that cannot be found.
     */
    public static class Misnamed extends AbaAdHocScriptReplayingTestLauncher {
        @Override
        protected AbaAppInfo getAppInfo() {
            // The same application info as the launcher in the successful replay test.
            return new AbaAppInfo(AbaAppInfo.DEMO, AbaAppInfo.ATK, 1);
        }

        @Override
        protected void script() throws Exception {
            final IWindow frame_ = window(0);
            // The lookup of "inptu" fails before typeNew runs, so no text is sent.
            textEdit(frame_, withName("inptu")).typeNew("hello");
        }
    }

    StandInServer server;

    @Test
    void aMisnamedElementFailsTheScript() throws Exception {
        server = new StandInServer(Scenario.parse(ScriptReplayTest.SCENARIO), null).start(0);
        System.setProperty("ch.abacus.uitest.serverandport", "127.0.0.1:" + server.getPort());
        // The JVM must stay up when the replayed session stops, or the test run would end with it.
        UISession.setExitOnLastSessionStop(false);
        TestResult result = new TestResult();
        new Misnamed().run(result);
        StringBuilder problems = new StringBuilder();
        for (Object f : java.util.Collections.list(result.errors())) {
            problems.append(((TestFailure) f).trace());
        }
        for (Object f : java.util.Collections.list(result.failures())) {
            problems.append(((TestFailure) f).trace());
        }
        // Exactly one error or failure in total; the collected traces are the message if the count
        // differs.
        assertEquals(1, result.errorCount() + result.failureCount(), problems.toString());
        // the lookup is retried, then fails with the operator's timeout
        assertTrue(problems.indexOf("TimeoutExpiredException: Component not found: Component named \"inptu\"") >= 0,
                problems.toString());
        String log = String.join("\n", server.getLog());
        // No updateValue at all in the server log: the failed lookup kept typeNew from reaching
        // the server.
        assertTrue(!log.contains("updateValue"), log);
    }

    @AfterEach
    void stop() {
        // Cleared so a later test does not connect to this stopped server.
        System.clearProperty("ch.abacus.uitest.serverandport");
        if (server != null) {
            server.stop();
        }
    }
}
