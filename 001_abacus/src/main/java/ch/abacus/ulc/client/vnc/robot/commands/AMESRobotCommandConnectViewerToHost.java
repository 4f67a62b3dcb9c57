/*
 * Robot command that asks for a viewer to connect to a remote host. Unlike most sibling commands,
 * it keeps its inputs as string properties in the inherited property store rather than in fields,
 * and reads them back when doCommand runs.
 */
package ch.abacus.ulc.client.vnc.robot.commands;

import ch.abacus.ulc.client.vnc.robot.AMESRobotCommand;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaMessagingOutputStream;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaVNCMsgDispatcher;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaVNCMsgGeneric;
import ch.abacus.ulc.shared.vnc.util.messaging.protocols.robot.ULCAbaRobotMessageProtocol;

import java.io.IOException;

public class AMESRobotCommandConnectViewerToHost extends AMESRobotCommand {


	/**
	 * The keys "Host", "RemoteHostPort" and "Password" must match the ones read in doCommand
	 * exactly, or the lookup returns nothing usable.
	 */
	public AMESRobotCommandConnectViewerToHost(String host, String hostPeerPort, String password) {
		setProperty("Host", host);
		setProperty("RemoteHostPort", hostPeerPort);
		setProperty("Password", password);
	}

	@Override
	public void doCommand(ULCAbaMessagingOutputStream outputStream) throws IOException {

		String remoteHostName = (String) getProperty("Host");
		String remotePortName = (String) getProperty("RemoteHostPort");
		String password = (String) getProperty("Password");

		// The port is parsed only at send time, so for example "5900" becomes 5900, while a
		// non-numeric or null port string throws NumberFormatException from doCommand, not from
		// the constructor.
		final ULCAbaVNCMsgGeneric msg = ULCAbaRobotMessageProtocol.createRobotMessageConnectViewerToHost(remoteHostName, Integer.valueOf(remotePortName), password);
		ULCAbaVNCMsgDispatcher.dispatchMessage(msg, outputStream);

	}

}
