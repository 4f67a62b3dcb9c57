/*
 * Robot command that sends the parameterless stop-viewer message. It has no state, so any instance
 * can be reused.
 */
package ch.abacus.ulc.client.vnc.robot.commands;

import ch.abacus.ulc.client.vnc.robot.AMESRobotCommand;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaMessagingOutputStream;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaVNCMsgDispatcher;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaVNCMsgGeneric;
import ch.abacus.ulc.shared.vnc.util.messaging.protocols.robot.ULCAbaRobotMessageProtocol;

import java.io.IOException;

public class AMESRobotCommandStopViewer extends AMESRobotCommand {


	@Override
	public void doCommand(ULCAbaMessagingOutputStream outputStream) throws IOException {

		// The message is built per run and passed to the dispatcher together with the caller's
		// output stream.
		final ULCAbaVNCMsgGeneric msg = ULCAbaRobotMessageProtocol.createRobotStopViewerMessage();
		ULCAbaVNCMsgDispatcher.dispatchMessage(msg, outputStream);

	}

}
