/*
 * Robot command that sends the parameterless request-goodbye message. It has no fields, so any
 * instance can be reused.
 */
package ch.abacus.ulc.client.vnc.robot.commands;

import ch.abacus.ulc.client.vnc.robot.AMESRobotCommand;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaMessagingOutputStream;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaVNCMsgDispatcher;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaVNCMsgGeneric;
import ch.abacus.ulc.shared.vnc.util.messaging.protocols.robot.ULCAbaRobotMessageProtocol;

import java.io.IOException;

public class AMESRobotCommandRequestGoodbye extends AMESRobotCommand {


	@Override
	public void doCommand(ULCAbaMessagingOutputStream outputStream) throws IOException {

		// The message is created per run from the protocol factory and passed straight to the
		// dispatcher.
		final ULCAbaVNCMsgGeneric msg = ULCAbaRobotMessageProtocol.createRobotMessageRequestGoodbye();
		ULCAbaVNCMsgDispatcher.dispatchMessage(msg, outputStream);

	}

}
