/*
 * Robot command that sends the parameterless host list report message through the dispatcher. It
 * keeps no state, and each run builds a new message.
 */
package ch.abacus.ulc.client.vnc.robot.commands;

import ch.abacus.ulc.client.vnc.robot.AMESRobotCommand;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaMessagingOutputStream;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaVNCMsgDispatcher;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaVNCMsgGeneric;
import ch.abacus.ulc.shared.vnc.util.messaging.protocols.robot.ULCAbaRobotMessageProtocol;

import java.io.IOException;

public class AMESRobotCommandHostListReport extends AMESRobotCommand {

	@Override
	public void doCommand(ULCAbaMessagingOutputStream outputStream) throws IOException {

		// No input is needed, so the command relies only on the implicit default constructor.
		final ULCAbaVNCMsgGeneric msg = ULCAbaRobotMessageProtocol.createRobotHostListReportMessage();
		ULCAbaVNCMsgDispatcher.dispatchMessage(msg, outputStream);

	}

}
