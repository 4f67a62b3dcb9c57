/*
 * Runs program starts: a launch in this VM whose frame is driven through its widgets, a refused
 * certificate login, and the argument checks of AbacusJnlpLauncher.main. Two starts run in a VM of
 * their own through startClient, whose merged output goes to a file that read() returns. The in-VM
 * tests use AbstractLaunchTest's launch, awaits and server log, while the separate-VM tests start
 * the server first so that its port can be passed as base-url.
 */
package ch.abacus.ulc.client;

import com.ulcjava.base.client.UISession;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The launcher starts a client session whose frame the server describes. */
class ProgramStartTest extends AbstractLaunchTest {

	@Test
	void launcherStartsSessionAndFrameTalksToServer() throws Exception {
		// The scenario answers an action event of component 13 by setting the text of component
		// 11, so the label's change after the click proves the round trip through the server.
		launch(FRAME + "on handleEvent 13 \"action\"\ncall 11 setText \"The button was pressed.\"\n");
		awaitLabel("Started by the server stand-in.");
		JTextField field = await("text field", () -> find(JTextField.class, null));
		// typed with the editing keys, which the program's look maps, once the field has the focus
		SwingUtilities.invokeAndWait(field::requestFocusInWindow);
		await("focus on the text field", field::isFocusOwner);
		FormsSession.type(field, "hello stand-nx");
		press(field, KeyEvent.VK_BACK_SPACE);
		press(field, KeyEvent.VK_LEFT);
		FormsSession.type(field, "i");
		assertEquals("hello stand-in", FormsSession.edt(field::getText));
		click("Press me");
		awaitLabel("The button was pressed.");
		awaitLog("#13 handleEvent [\"action\", \"actionPerformed\", [\"Press me\"");
		awaitLog("hello stand-in");
		awaitLog("#1 startApplication [{");
	}

	private static void press(JTextField field, int key) throws Exception {
		// Only KEY_PRESSED is sent, with no character, so the field acts through its key bindings
		// rather than inserting text.
		SwingUtilities.invokeAndWait(() -> field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED,
				System.currentTimeMillis(), 0, key, KeyEvent.CHAR_UNDEFINED)));
	}

	@Test
	void refusedCertificateLoginShowsItsErrorAndStartsNoSession() throws Exception {
		// no token here: the certificate login fails as with a wrong PIN. Closing the error ends the VM when no
		// session is left, so a bare session stays active meanwhile.
		UISession keeper = new UISession(null, new Properties());
		keeper.start();
		try {
			launch(FRAME, "clientCertLogin=true");
			// The server log must still be empty once the error dialog shows: the failed login
			// started no application.
			Window dialog = await("error dialog", () -> showingWindows().stream().filter(w -> w instanceof JDialog).findFirst().orElse(null));
			assertTrue(server.getLog().isEmpty(), server.getLog().toString());
			SwingUtilities.invokeAndWait(dialog::dispose);
			await("the dialog closed", AbacusLauncher.getActiveErrors()::isEmpty);
			// An empty task on the EDT lets the events queued by the disposal run before the
			// keeper leaves the active sessions.
			SwingUtilities.invokeAndWait(() -> { });
		} finally {
			UISession.getActiveSessions().remove(keeper);
		}
	}

	@Test
	void startWithoutBaseUrlOrServletPathEndsWithLauncherMessage() {
		// Each call leaves out exactly one of the two required arguments, and the exception
		// message names the missing one.
		assertEquals("need base-url", assertThrows(IllegalArgumentException.class,
				() -> AbacusJnlpLauncher.main(new String[] {"servlet-path=ulc", "client.fontPreLoader=false"})).getMessage());
		assertEquals("need servlet-path", assertThrows(IllegalArgumentException.class,
				() -> AbacusJnlpLauncher.main(new String[] {"base-url=http://127.0.0.1:1", "client.fontPreLoader=false"})).getMessage());
	}

	@Test
	void startWithSplashTokenReachesTheServerAndPrintsTheToken(@TempDir Path dir) throws Exception {
		// with the native starter's token the console and the progress splash are both built
		int port = startServer(FRAME);
		Path out = dir.resolve("out.txt");
		Process client = startClient(out, "-Dch.abaclient.closeToken=CLOSE-TOKEN", "base-url=http://127.0.0.1:" + port);
		try {
			awaitLog("#1 startApplication [{");
			// The token must appear between two line breaks, not inside other output.
			await("the token on a line of its own", () -> read(out).contains("\nCLOSE-TOKEN\n"));
		} finally {
			client.destroy();
			client.waitFor(10, TimeUnit.SECONDS);
		}
	}

	@Test
	void startWithoutBaseUrlInItsOwnVmEnds(@TempDir Path dir) throws Exception {
		// the progress splash and the console of a start that fails before its session runs no longer keep
		// the VM up
		Path out = dir.resolve("out.txt");
		Process client = startClient(out, "-Dch.abaclient.closeToken=CLOSE-TOKEN");
		try {
			// A VM still running after 30 seconds fails the test; a finished one must exit with 1
			// and show the launcher's message.
			assertTrue(client.waitFor(30, TimeUnit.SECONDS), "the VM ended: " + read(out));
			assertEquals(1, client.exitValue());
			assertTrue(read(out).contains("IllegalArgumentException: need base-url"), read(out));
		} finally {
			client.destroy();
		}
	}

	/**
	 * The launcher's main in a VM of its own, with the test VM's class path and the start's JVM flags; its user
	 * preferences (e.g. whether the console shows) are new ones beside the output file.
	 */
	private static Process startClient(Path out, String... args) throws IOException {
		// Arguments starting with "-D" go before the main class as JVM options, and the others
		// after it as program arguments. jvm.options is read as an @-file relative to the working
		// directory, and stderr is merged into the output file.
		List<String> cmd = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"@" + Path.of("jvm.options").toAbsolutePath(), "-cp", System.getProperty("java.class.path"),
				"-Djava.util.prefs.userRoot=" + out.resolveSibling("prefs")));
		Arrays.stream(args).filter(a -> a.startsWith("-D")).forEach(cmd::add);
		cmd.addAll(List.of(AbacusJnlpLauncher.class.getName(), "servlet-path=ulc", "AbaOwnVM=true", "client.fontPreLoader=false"));
		Arrays.stream(args).filter(a -> !a.startsWith("-D")).forEach(cmd::add);
		return new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(out.toFile()).start();
	}

	private static String read(Path out) {
		try {
			// Returns the exception's text instead of throwing, so that read can be used inside
			// await conditions and assertion messages.
			return Files.readString(out);
		} catch (IOException e) {
			return e.toString();
		}
	}

	@Test
	void clientLauncherTurnsArgPrefixIntoSystemProperties() {
		// "ARG_launch.test.prop=on" becomes the system property launch.test.prop=on and leaves the
		// array, and the null entry is dropped too, so only the two other arguments remain in
		// their order.
		String[] rest = ClientLauncherHelper.extractSystemProperties(
				new String[] {"base-url=x", null, "ARG_launch.test.prop=on", "servlet-path=ulc"});
		assertArrayEquals(new String[] {"base-url=x", "servlet-path=ulc"}, rest);
		assertEquals("on", System.getProperty("launch.test.prop"));
	}
}
