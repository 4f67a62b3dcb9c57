/*
 * Robot command that, when run, builds a message carrying a discovery server's host name and port
 * and hands it to the message dispatcher together with the caller's output stream. Both values are
 * fixed at construction, so each call to doCommand sends the same content.
 */
package ch.abacus.ulc.client.vnc.robot.commands;

import ch.abacus.ulc.client.vnc.robot.AMESRobotCommand;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaMessagingOutputStream;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaVNCMsgDispatcher;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaVNCMsgGeneric;
import ch.abacus.ulc.shared.vnc.util.messaging.protocols.robot.ULCAbaRobotMessageProtocol;

import java.io.IOException;

public class AMESRobotCommandAddDiscoveryServerDescription extends AMESRobotCommand {


	/**
	 * Port of the discovery server being described; it is passed on unchanged, with no range check
	 * here.
	 */
	private int    port;
	String hostName;

	public AMESRobotCommandAddDiscoveryServerDescription(String hostName,  int port) {
		this.port = port;
		this.hostName = hostName;
	}

	@Override
	public void doCommand(ULCAbaMessagingOutputStream outputStream) throws IOException {

		// The message is built fresh on every run from the stored fields.
		final ULCAbaVNCMsgGeneric msg = ULCAbaRobotMessageProtocol.createRobotAddDiscoveryServerDescriptionMessage(hostName, port);
		ULCAbaVNCMsgDispatcher.dispatchMessage(msg, outputStream);


	}

}
