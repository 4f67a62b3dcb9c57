/*
 * Robot command that sends an upload-file message for one file name. The name is kept in the
 * inherited property store under "Filename" and read back when the command runs.
 */
package ch.abacus.ulc.client.vnc.robot.commands;

import ch.abacus.ulc.client.vnc.robot.AMESRobotCommand;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaMessagingOutputStream;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaVNCMsgDispatcher;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaVNCMsgGeneric;
import ch.abacus.ulc.shared.vnc.util.messaging.protocols.robot.ULCAbaRobotMessageProtocol;

import java.io.IOException;

public class AMESRobotCommandUploadFile extends AMESRobotCommand {

	public AMESRobotCommandUploadFile(String fileName) {
		// This key must match the one read in doCommand exactly.
		setProperty("Filename", fileName);
	}

	@Override
	public void doCommand(ULCAbaMessagingOutputStream outputStream) throws IOException {

		// The cast expects a String; a null name is passed through unchanged to the protocol
		// factory.
		final String filename = (String) getProperty("Filename");

		final ULCAbaVNCMsgGeneric msg = ULCAbaRobotMessageProtocol.createRobotUploadFile(filename);
		ULCAbaVNCMsgDispatcher.dispatchMessage(msg, outputStream);
	}

}
