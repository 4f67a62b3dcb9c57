/*
 * Runs a scripted server in which a program starter opens a second session and checks the second
 * program's frame and servlet path in the log. Both tests share STARTER, whose startApplication
 * block is marked once. Each test appends a plain startApplication block that builds the second
 * program. The second test checks that a command sent by the second program's UIAAbaCom reaches
 * only the first program's starter.
 */
package ch.abacus.ulc.client;

import org.junit.jupiter.api.Test;

/** A program starter of the server starts a second session (servlet suffix cfwulc). */
class LaunchULCTest extends AbstractLaunchTest {

	/**
	 * Creates connection properties carrying a user token, then a program starter whose argument
	 * array holds the second program's class and a URL with a ${port} placeholder ending in
	 * /cfwulc. It starts that program under the id "starter-1".
	 */
	private static final String STARTER = "on once startApplication\n"
			+ "create 20 ch.abacus.ulc.client.UIAClientConnectionProperties\n  init setUserToken \"UT-1234\"\n"
			+ "create 40 ch.abacus.ulc.client.abacom.UIAProgramStarter [null, 7, 11, 21, \"ch.abacus.demo.SecondProgram\", "
			+ "\"http://127.0.0.1:${port}/cfwulc\", null, null, null, -1, null, String[\"Greeting=hello\"], \"UT-1234\", null, "
			+ "true, null, 0, null, null, null, null, null, null, null]\n"
			+ "call 40 start \"starter-1\"\n";

	@Test
	void programStarterStartsSecondSession() throws Exception {
		launch(STARTER
				+ "on startApplication\ncreate 10 ch.abacus.ulc.client.UIAFrame [null, new java.awt.Dimension(300, 120), null]\n"
				+ "  init addChildComponent @11 \"North\"\n  init setVisible true\n"
				+ "create 11 ch.abacus.ulc.client.UIALabel\n  init setText \"Second program\"\n");
		// The label exists only in the second program's frame, so seeing it shows that the second
		// session started.
		awaitLabel("Second program");
		// A log entry ending in /cfwulc" shows the starter's servlet path reached the server.
		awaitLog("/cfwulc\"");
	}

	@Test
	void abaComOfSecondProgramPassesCommandToFirst() throws Exception {
		// the second program's UIAAbaCom needs the client's run-time AbaComId and start id
		launch(STARTER + "on startApplication\n"
				+ "create 50 ch.abacus.ulc.client.abacom.UIAAbaCom [param(\"AbaComId\"), param(\"AbacusStartId\")]\n"
				+ "call 50 started\n"
				+ "call 50 sendCommandToStartingProgramPrivate \"to the starter: hello\"\n");
		// only the first program's starter (40) hands the command to its server
		awaitLog("#40 programReceiveCommand [\"to the starter: hello\"]");
	}
}
