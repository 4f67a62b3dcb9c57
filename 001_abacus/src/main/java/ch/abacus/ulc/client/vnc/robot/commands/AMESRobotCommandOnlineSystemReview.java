/*
 * Robot command that carries a host name and port and, when run, builds and dispatches a message
 * for them. It stores its values in plain fields set once in the constructor.
 */
package ch.abacus.ulc.client.vnc.robot.commands;

import ch.abacus.ulc.client.vnc.robot.AMESRobotCommand;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaMessagingOutputStream;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaVNCMsgDispatcher;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaVNCMsgGeneric;
import ch.abacus.ulc.shared.vnc.util.messaging.protocols.robot.ULCAbaRobotMessageProtocol;

import java.io.IOException;

public class AMESRobotCommandOnlineSystemReview extends AMESRobotCommand {

	String hostName;
	int port;

	public AMESRobotCommandOnlineSystemReview(String hostName, int port) {
		this.hostName = hostName;
		this.port = port;
	}

	@Override
	public void doCommand(ULCAbaMessagingOutputStream outputStream) throws IOException {

		// This calls the same connection report factory as AMESRobotCommandConnectionReport, so
		// for equal host and port the two commands dispatch the same kind of message.
		final ULCAbaVNCMsgGeneric msg = ULCAbaRobotMessageProtocol.createRobotConnectionReportMessage(hostName, port);
		ULCAbaVNCMsgDispatcher.dispatchMessage(msg, outputStream);

	}

}
