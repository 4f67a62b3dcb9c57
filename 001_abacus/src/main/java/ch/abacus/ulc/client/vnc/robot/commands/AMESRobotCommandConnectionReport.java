/*
 * Robot command that sends a connection report message for one host name and port. The values are
 * captured once in the constructor, and each run builds and dispatches a fresh message from them.
 */
package ch.abacus.ulc.client.vnc.robot.commands;

import ch.abacus.ulc.client.vnc.robot.AMESRobotCommand;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaMessagingOutputStream;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaVNCMsgDispatcher;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaVNCMsgGeneric;
import ch.abacus.ulc.shared.vnc.util.messaging.protocols.robot.ULCAbaRobotMessageProtocol;

import java.io.IOException;

public class AMESRobotCommandConnectionReport extends AMESRobotCommand {

	/**
	 * Package-private, so code in the same package can change the target before the command runs.
	 */
	String hostName;
	int port;

	public AMESRobotCommandConnectionReport(String hostName, int port) {
		this.hostName = hostName;
		this.port = port;
	}

	@Override
	public void doCommand(ULCAbaMessagingOutputStream outputStream) throws IOException {

		// The host name and port are passed through exactly as stored.
		final ULCAbaVNCMsgGeneric msg = ULCAbaRobotMessageProtocol.createRobotConnectionReportMessage(hostName, port);
		ULCAbaVNCMsgDispatcher.dispatchMessage(msg, outputStream);

	}

}
