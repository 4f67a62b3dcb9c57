/*
 * Tests the local start listener over real loopback HTTP. A second instance that finds a running
 * one hands it its program arguments, and /ping, /sysInfo and /favicon.ico answer. A POSTed
 * sysInfo command writes only under the client folder in user.home, and /ulc requests are relayed
 * to a launched client session that answers them. Tests that redirect user.home point it at the
 * temporary directory and restore it in finally, and each listener is stopped in finally. The
 * launch, await, awaitLabel and awaitLog helpers come from AbstractLaunchTest.
 */
package ch.abacus.ulc.client;

import ch.abacus.java.PropertiesUtil;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The local start listener (single instance hand-over, /ping, /sysInfo, /ulc bridge). */
// by name: the stand-in of localGetIsRelayedThroughSession answers the VM's first local GET (request id 1)
@TestMethodOrder(MethodOrderer.MethodName.class)
class WebStartProgramStartListenerHttpServerTest extends AbstractLaunchTest {

	@TempDir
	Path home;

	/**
	 * Sends a plain GET to the loopback address on the given port and reads the body as a string;
	 * a new HttpClient is built for each call.
	 */
	private static HttpResponse<String> get(int port, String path) throws Exception {
		return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + path)).build(),
				HttpResponse.BodyHandlers.ofString());
	}

	@Test
	void secondStartIsHandedToRunningInstance() throws Exception {
		// Redirecting user.home puts every file the listeners write under the temporary directory;
		// the old value is put back in the finally block.
		String oldHome = System.getProperty("user.home");
		System.setProperty("user.home", home.toString());
		// Both instances get this same state file, and the second one's invoke reaches the first,
		// as the assertions below show.
		File state = home.resolve(".abacus/AbacusClientProperties_test").toFile();
		// A CopyOnWriteArrayList, so arguments appended by the callback from a thread other than
		// the test's are still seen by the assertion on the test thread.
		List<List<String>> started = new CopyOnWriteArrayList<>();
		WebStartProgramStartListenerHttpServer first = new WebStartProgramStartListenerHttpServer(started::add, state, "http://s/ulc", new Properties());
		try {
			// The first invoke finds nothing running and returns false; its own arguments never
			// reach the callback, since started later holds only the second start's list.
			assertFalse(first.invoke(new String[] {"AbacusApplication=11"}));
			int port = first.getPort();
			assertEquals("OK", get(port, "/ping").body().trim());
			assertEquals(200, get(port, "/sysInfo").statusCode());
			assertEquals(200, get(port, "/favicon.ico").statusCode());
			Properties second = new Properties();
			second.setProperty("OAuthLogin", "mine");
			boolean[] ended = new boolean[1];
			// The anonymous subclass replaces alreadyStarted with a flag so the test can see it
			// was called; a one-element array is used because the inner class cannot assign a
			// local variable.
			boolean handedOver = new WebStartProgramStartListenerHttpServer(started::add, state, "http://s/ulc", second) {
				@Override
				protected void alreadyStarted() {
					ended[0] = true;
				}
			}.invoke(new String[] {"AbacusApplication=12", "AbacusProgramm=3"});
			// A hand-over needs both: invoke returned true and alreadyStarted ran.
			assertTrue(handedOver && ended[0]);
			assertEquals(List.of(List.of("AbacusApplication=12", "AbacusProgramm=3")), started);
			// The second instance's own OAuthLogin value is not replaced while it starts.
			assertEquals("mine", second.getProperty("OAuthLogin"));
		} finally {
			first.stop();
			System.setProperty("user.home", oldHome);
		}
	}

	/** A sysInfo request to /jnlpStart naming that directory; the answer. */
	private static String sysInfo(int port, String dir) throws Exception {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(body);
		// The body is in DataOutputStream format: the command name as modified UTF-8, the int 1,
		// then the directory, also as UTF.
		out.writeUTF("sysInfo");
		out.writeInt(1);
		out.writeUTF(dir);
		byte[] answer = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + "/jnlpStart"))
				.POST(HttpRequest.BodyPublishers.ofByteArray(body.toByteArray())).build(), HttpResponse.BodyHandlers.ofByteArray()).body();
		// The reply is read as a single UTF string and trimmed before it is compared with OK or
		// NOT OK.
		return new DataInputStream(new ByteArrayInputStream(answer)).readUTF().trim();
	}

	@Test
	void sysInfoIsWrittenOnlyInsideTheClientFolder() throws Exception {
		String oldHome = System.getProperty("user.home");
		System.setProperty("user.home", home.toString());
		WebStartProgramStartListenerHttpServer listener = new WebStartProgramStartListenerHttpServer(args -> { },
				home.resolve("state").toFile(), "http://s/ulc", new Properties());
		try {
			// Started directly, without invoke, since only the HTTP endpoint is used here.
			listener.start();
			// An absolute directory outside the client folder is refused with NOT OK, and nothing
			// is created there.
			assertEquals("NOT OK", sysInfo(listener.getPort(), home.resolve("elsewhere").toString()));
			assertFalse(Files.exists(home.resolve("elsewhere")));
			// A relative name is accepted and resolves under user.home/.abacus/abaclient, where
			// exactly three files appear.
			assertEquals("OK", sysInfo(listener.getPort(), "support"));
			try (var files = Files.list(home.resolve(".abacus/abaclient/support"))) {
				assertEquals(3, files.count());
			}
		} finally {
			listener.stop();
			System.setProperty("user.home", oldHome);
		}
	}

	@Test
	void propertiesLoadKeepsTheGivenKeys() throws Exception {
		Properties target = new Properties();
		target.setProperty("OAuthLogin", "own");
		// The keys named after the stream, OAuthLogin and NeedsOAuth, keep their existing values,
		// so OAuthLogin stays own, while LocalCommunicationPort, not named, takes 4711 from the
		// stream. ISO-8859-1 is the charset of the standard properties byte format.
		PropertiesUtil.load(target, new ByteArrayInputStream("OAuthLogin=file\nLocalCommunicationPort=4711\n".getBytes(StandardCharsets.ISO_8859_1)),
				"OAuthLogin", "NeedsOAuth");
		assertEquals("own", target.getProperty("OAuthLogin"));
		assertEquals("4711", target.getProperty("LocalCommunicationPort"));
	}

	@Test
	void localGetIsRelayedThroughSession() throws Exception {
		launch(FRAME + "create 30 ch.abacus.ulc.client.UIAClientConnection\n  init setPathFilter \"app/*\"\n"
				+ "on localGET 30\ncall 30 localGETResult 1 \"answer of the stand-in\"\n");
		awaitLabel("Started by the server stand-in.");
		// The listener gets the launched client's local properties, and the port below comes from
		// the launcher, not from local.getPort().
		WebStartProgramStartListenerHttpServer local = new WebStartProgramStartListenerHttpServer(args -> { },
				home.resolve("state").toFile(), "http://s/ulc", AbacusJnlpLauncher.localClientProperties());
		local.start();
		try {
			int port = AbacusJnlpLauncher.getLocalServerPort();
			// the connection proxy comes after the frame: until it has registered its filter the path is unknown (404)
			HttpResponse<String> answer = await("the relayed answer", () -> {
				try {
					HttpResponse<String> r = get(port, "/ulc/app/hello?x=1");
					// Only a 200 counts as the answer; any other status gives null, so the wait
					// goes on.
					return r.statusCode() == 200 ? r : null;
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			});
			assertEquals("answer of the stand-in", answer.body());
			awaitLog("#30 localGET");
			assertEquals(404, get(port, "/ulc/other").statusCode());
		} finally {
			local.stop();
		}
	}

	@Test
	void localGetKeepsEncodedPathAndQuery() throws Exception {
		// the connection comes before the frame: once the label shows, its filter is registered
		launch("on startApplication\ncreate 30 ch.abacus.ulc.client.UIAClientConnection\n  init setPathFilter \"app/*\"\n"
				+ FRAME.substring("on startApplication\n".length()));
		// The scenario above cuts FRAME's own leading on startApplication line, which the
		// connection part already starts with, so that line occurs only once.
		awaitLabel("Started by the server stand-in.");
		WebStartProgramStartListenerHttpServer local = new WebStartProgramStartListenerHttpServer(args -> { },
				home.resolve("state").toFile(), "http://s/ulc", AbacusJnlpLauncher.localClientProperties());
		local.start();
		try {
			// a blank in the name and an ampersand in a value, percent-encoded, reach the session unchanged
			HttpClient.newHttpClient().sendAsync(HttpRequest.newBuilder(URI.create("http://127.0.0.1:"
					+ AbacusJnlpLauncher.getLocalServerPort() + "/ulc/app/my%20file?q=a%26b&n=1")).build(),
					HttpResponse.BodyHandlers.ofString());
			// The request above is sent asynchronously and its reply is never awaited; the test
			// only needs the session's log line with the path and query still percent-encoded.
			awaitLog("/ulc/app/my%20file?q=a%26b&n=1");
		} finally {
			local.stop();
		}
	}
}
