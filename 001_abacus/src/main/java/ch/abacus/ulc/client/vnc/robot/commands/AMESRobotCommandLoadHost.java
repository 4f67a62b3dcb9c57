/*
 * Robot command that sends a load-host message for one peer port. The port is captured at
 * construction and is not validated here, so any int reaches the message factory unchanged.
 */
package ch.abacus.ulc.client.vnc.robot.commands;

import ch.abacus.ulc.client.vnc.robot.AMESRobotCommand;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaMessagingOutputStream;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaVNCMsgDispatcher;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaVNCMsgGeneric;
import ch.abacus.ulc.shared.vnc.util.messaging.protocols.robot.ULCAbaRobotMessageProtocol;

import java.io.IOException;

public class AMESRobotCommandLoadHost extends AMESRobotCommand {

	private int peerPort;

	public AMESRobotCommandLoadHost(int peerPort) {
		this.peerPort = peerPort;
	}

	@Override
	public void doCommand(ULCAbaMessagingOutputStream outputStream) throws IOException {

		// A new message is built on every run, so repeated runs resend the same port.
		final ULCAbaVNCMsgGeneric msg = ULCAbaRobotMessageProtocol.createRobotLoadHostMessage(peerPort);
		ULCAbaVNCMsgDispatcher.dispatchMessage(msg, outputStream);

	}

}
