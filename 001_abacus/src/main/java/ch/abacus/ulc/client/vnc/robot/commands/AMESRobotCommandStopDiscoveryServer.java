/*
 * Robot command that sends a stop-discovery-server message naming a host and port. The values are
 * captured at construction and forwarded unchanged on each run.
 */
package ch.abacus.ulc.client.vnc.robot.commands;

import ch.abacus.ulc.client.vnc.robot.AMESRobotCommand;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaMessagingOutputStream;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaVNCMsgDispatcher;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaVNCMsgGeneric;
import ch.abacus.ulc.shared.vnc.util.messaging.protocols.robot.ULCAbaRobotMessageProtocol;

import java.io.IOException;

public class AMESRobotCommandStopDiscoveryServer extends AMESRobotCommand {

	/**
	 * Package-private fields, so code in the same package can change them before the command runs.
	 */
	String hostName;
	int port;

	public AMESRobotCommandStopDiscoveryServer(String hostName, int port) {
		this.hostName = hostName;
		this.port = port;
	}

	@Override
	public void doCommand(ULCAbaMessagingOutputStream outputStream) throws IOException {

		// Unlike the start command, which takes only a port, this message also carries the host
		// name.
		final ULCAbaVNCMsgGeneric msg = ULCAbaRobotMessageProtocol.createRobotStopDiscoveryServerMessage(hostName, port);
		ULCAbaVNCMsgDispatcher.dispatchMessage(msg, outputStream);

	}

}
