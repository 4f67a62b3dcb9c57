/*
 * Checks a session's HTTP traffic as the server logs it: creation before the first requests,
 * keep-alive pings, removal after stop, and an OAuth code given as a launch property.
 */
package ch.abacus.ulc.client;

import com.ulcjava.base.client.UISession;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** The session's commands over HTTP through the servlet connector. */
class SessionTransportTest extends AbstractLaunchTest {

	@Test
	void createSendKeepAliveAndRemoveSession() throws Exception {
		launch(FRAME, "keep-alive-interval=1");
		awaitLabel("Started by the server stand-in.");
		awaitLog("* keepAlive ");
		UISession session = UISession.getActiveSessions().iterator().next();
		session.sendStopApplicationAndWait();
		awaitLog("* removeSession ");
		String log = String.join("\n", server.getLog());
		// Creation must be logged before any batch of requests.
		assertTrue(log.indexOf("* createSession ") < log.indexOf("* sendRequests "), log);
		assertTrue(log.contains("#1 stopApplication"), log);
	}

	@Test
	void oauthCodeGoesAlongAsHeader() throws Exception {
		launch(FRAME, "OAuthCode=oauth-code-123");
		awaitLabel("Started by the server stand-in.");
		awaitLog("* oauthCode oauth-code-123");
	}
}
