package ch.abacus.ulc.client.uitest.movie;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.server.Scenario;
import standin.server.StandInServer;

/** The server-side code launcher against the server stand-in: the server creates the runner, which runs the action. */
class ServerSideCodeLauncherTest {

    /** The answers a server sends for the action: error code and log rows (level, message, exception class and message). */
    static final String RUNNER = "on startApplication\n"
            + "create 20 ch.abacus.ulc.client.uitest.movie.UIAServerSideRunner\n"
            + "on createScope 20\n"
            + "call 20 setResult [3, String[][String[\"SEVERE\", \"scope exists\", \"java.lang.IllegalStateException\", \"demo\"]]]\n"
            + "stop\n";

    /**
     * Set by each test and stopped after it, even when an assertion fails.
     */
    StandInServer server;

    @AfterEach
    void stop() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    void mainLogsInRunsTheActionAndExitsWithTheServersErrorCode(@TempDir Path dir) throws Exception {
        server = new StandInServer(Scenario.parse(RUNNER), null).start(0);
        Path out = dir.resolve("out.txt");
        // A child JVM with the same java executable, the jvm.options file from the working
        // directory and the same classpath; its output and errors go to one file that is read
        // after it ends.
        Process main = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "@" + Path.of("jvm.options").toAbsolutePath(), "-cp", System.getProperty("java.class.path"),
                ServerSideCodeLauncher.class.getName(), "default", "7777", "Administrator", "secret",
                "http://127.0.0.1:" + server.getPort(), "30", "createScope", "newscope")
                .redirectErrorStream(true).redirectOutput(out.toFile()).start();
        // Bounded at 90 seconds, so a hung login fails the test instead of blocking it.
        assertTrue(main.waitFor(90, TimeUnit.SECONDS), "main ended");
        String printed = Files.readString(out);
        // The exit value is the error code 3 from RUNNER's setResult.
        assertEquals(3, main.exitValue(), printed);
        assertTrue(printed.contains("SEVERE: scope exists, Exception 'java.lang.IllegalStateException': demo\n"
                + "Error code: 3"), printed);
        String log = String.join("\n", server.getLog());
        // The login name and password from the arguments must reach the server as session values.
        assertTrue(log.contains("\"AbacusLoginUserName\": \"Administrator\"") && log.contains("\"AbacusLoginPassword\": \"secret\""), log);
        assertTrue(log.contains("#20 createScope [\"newscope\"]"), log);
    }

    @Test
    void aServerThatRefusesTheLoginLeavesTheCallWithoutResult() throws Exception {
        // the server ends the session at once: no runner asks for the action
        server = new StandInServer(Scenario.parse("on startApplication\nstop\n"), null).start(0);
        // A timeout of 2 seconds, which the expected message repeats as "within 2 SECONDS".
        ServerSideCodeLauncher launcher = new ServerSideCodeLauncher(null, 7777, "Administrator", "wrong",
                "http://127.0.0.1:" + server.getPort(), 2, TimeUnit.SECONDS);
        // The arguments are arbitrary: with no runner, the call can only time out.
        RuntimeException e = assertThrows(RuntimeException.class, () -> launcher.httpGet("", 0, "http://127.0.0.1/", "q", "1", 0));
        assertTrue(e.getMessage().matches("Failed to obtain result from UAServerSideRunner \\(our id is \\d+\\)\\.httpGet within 2 SECONDS"),
                e.getMessage());
        // The request never reached the server, since nothing in its log mentions httpGet.
        assertTrue(server.getLog().stream().noneMatch(l -> l.contains("httpGet")), "" + server.getLog());
    }
}
