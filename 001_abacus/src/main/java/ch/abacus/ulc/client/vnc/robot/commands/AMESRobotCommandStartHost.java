/*
 * Robot command that sends a start-host message for one peer port. The port is fixed at
 * construction and passed unchanged to the protocol factory on each run.
 */
package ch.abacus.ulc.client.vnc.robot.commands;

import ch.abacus.ulc.client.vnc.robot.AMESRobotCommand;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaMessagingOutputStream;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaVNCMsgDispatcher;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaVNCMsgGeneric;
import ch.abacus.ulc.shared.vnc.util.messaging.protocols.robot.ULCAbaRobotMessageProtocol;

import java.io.IOException;

public class AMESRobotCommandStartHost extends AMESRobotCommand {


	private int peerPort;

	public AMESRobotCommandStartHost(int peerPort) {
		this.peerPort = peerPort;
	}

	@Override
	public void doCommand(ULCAbaMessagingOutputStream outputStream) throws IOException {
		// Any IOException raised while building or dispatching the message reaches the caller
		// through doCommand's throws clause.
		final ULCAbaVNCMsgGeneric msg = ULCAbaRobotMessageProtocol.createRobotStartHostMessage(peerPort);
		ULCAbaVNCMsgDispatcher.dispatchMessage(msg, outputStream);
	}

}
