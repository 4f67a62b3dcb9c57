/*
 * Runs two scripted sessions through the client. In the first, the server reports an error and
 * then an exception after a button press, and the test checks that the connection properties reach
 * the client and that an error dialog appears. In the second, a stopped session restarts and the
 * new session carries the token it was given.
 */
package ch.abacus.ulc.client;

import org.junit.jupiter.api.Test;

import com.ulcjava.base.client.UISession;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import java.awt.Window;
import java.util.Properties;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** The services of UIASession and the connection properties. */
class SessionServicesTest extends AbstractLaunchTest {

	@Test
	void serverExceptionShowsErrorDialogAndPropertiesArrive() throws Exception {
		// The script creates the connection-properties object as id 20. It then answers the press
		// on component 13 with a serverException call that holds a message and a stack text.
		launch(FRAME + "create 20 ch.abacus.ulc.client.UIAClientConnectionProperties\n"
				+ "  init setUserInfo \"Demo User (stand-in)\"\n  init setUserLanguage \"de\"\n"
				+ "call 1 serverErrorId \"4711ab|2026-12-14 12:00:00[df.1]:stand-in failure\"\n"
				+ "on handleEvent 13 \"action\"\n"
				+ "call 1 serverException [\"The server failed.\", \"java.lang.IllegalStateException: The server failed.\"]\n");
		awaitLabel("Started by the server stand-in.");
		assertEquals("Demo User (stand-in)", await("user info", UIAClientConnectionProperties.INSTANCE::getUserInfo));
		click("Press me");
		Window dialog = await("error dialog", () -> showingWindows().stream().filter(w -> w instanceof JDialog).findFirst().orElse(null));
		// closing the dialog ends the VM when no session is left (the server's error ended this one):
		// a bare session stays active meanwhile
		UISession keeper = new UISession(null, new Properties());
		keeper.start();
		SwingUtilities.invokeAndWait(dialog::dispose);
		// The pause lets the dialog's close handling run while the extra session is still listed;
		// removing it afterwards leaves no session behind.
		Thread.sleep(300);
		UISession.getActiveSessions().remove(keeper);
	}

	@Test
	void restartOnStopStartsNewSessionWithToken() throws Exception {
		// The first line of FRAME is swapped for an 'on once' heading, so only the first start
		// builds the frame and the later startApplication block answers the restart with frame 30.
		launch("on once startApplication\n" + FRAME.substring(FRAME.indexOf('\n') + 1)
				+ "call 1 restartOnStop String[\"RT-4711\", \"binding-7\"]\n"
				+ "on once handleEvent 13 \"action\"\nstop\n"
				+ "on startApplication\ncreate 30 ch.abacus.ulc.client.UIAFrame [null, new java.awt.Dimension(300, 120), null]\n"
				+ "  init addChildComponent @31 \"North\"\n  init setVisible true\n"
				+ "create 31 ch.abacus.ulc.client.UIALabel\n  init setText \"Restarted session\"\n");
		// a click on a window the display has only just shown can be lost: click again until the press arrives
		for (int i = 0; i < 5 && server.getLog().stream().noneMatch(l -> l.startsWith("#13 handleEvent")); i++) {
			click("Press me");
			for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end
					&& server.getLog().stream().noneMatch(l -> l.startsWith("#13 handleEvent"));) {
				Thread.sleep(50);
			}
		}
		awaitLabel("Restarted session");
		// The restarted session's traffic must carry the first restartOnStop argument as its user
		// token.
		awaitLog("\"AbacusUserToken\": \"RT-4711\"");
	}
}
