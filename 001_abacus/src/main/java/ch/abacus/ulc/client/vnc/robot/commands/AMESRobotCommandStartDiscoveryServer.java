/*
 * Robot command that sends a start-discovery-server message for one listening port. The port is
 * stored at construction and read each time the command runs.
 */
package ch.abacus.ulc.client.vnc.robot.commands;

import ch.abacus.ulc.client.vnc.robot.AMESRobotCommand;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaMessagingOutputStream;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaVNCMsgDispatcher;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaVNCMsgGeneric;
import ch.abacus.ulc.shared.vnc.util.messaging.protocols.robot.ULCAbaRobotMessageProtocol;

import java.io.IOException;

public class AMESRobotCommandStartDiscoveryServer extends AMESRobotCommand {


	private int    discoveryServerPort;


	public AMESRobotCommandStartDiscoveryServer(int port) {
		// The constructor parameter is named port but is kept as discoveryServerPort; no range
		// check is made.
		discoveryServerPort = port;
	}


	@Override
	public void doCommand(ULCAbaMessagingOutputStream outputStream) throws IOException {
		// Every run builds a new message, so running the command twice sends two start requests.
		final ULCAbaVNCMsgGeneric msg = ULCAbaRobotMessageProtocol.createRobotStartDiscoveryServerMessage(discoveryServerPort);
		ULCAbaVNCMsgDispatcher.dispatchMessage(msg, outputStream);

	}

}
