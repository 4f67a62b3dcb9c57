/*
 * Robot command that sends the parameterless message for disconnecting the viewer from its host.
 * It holds no state, so one instance can be run repeatedly.
 */
package ch.abacus.ulc.client.vnc.robot.commands;

import ch.abacus.ulc.client.vnc.robot.AMESRobotCommand;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaMessagingOutputStream;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaVNCMsgDispatcher;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaVNCMsgGeneric;
import ch.abacus.ulc.shared.vnc.util.messaging.protocols.robot.ULCAbaRobotMessageProtocol;

import java.io.IOException;

public class AMESRobotCommandDisconnectViewerFromHost extends AMESRobotCommand {


	@Override
	public void doCommand(ULCAbaMessagingOutputStream outputStream) throws IOException {

		// The message takes no arguments, so every run produces an identical message.
		final ULCAbaVNCMsgGeneric msg = ULCAbaRobotMessageProtocol.createRobotMessageDisconnectViewerFromHost();
		ULCAbaVNCMsgDispatcher.dispatchMessage(msg, outputStream);

	}

}
