/*
 * Robot command that bundles four boolean connection switches and three timeout values into a
 * single set-connection-parameters message. All seven values are captured at construction and
 * forwarded unchanged when doCommand runs.
 */
package ch.abacus.ulc.client.vnc.robot.commands;

import ch.abacus.ulc.client.vnc.robot.AMESRobotCommand;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaMessagingOutputStream;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaVNCMsgDispatcher;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaVNCMsgGeneric;
import ch.abacus.ulc.shared.vnc.util.messaging.protocols.robot.ULCAbaRobotMessageProtocol;

import java.io.IOException;

public class AMESRobotCommandSetConnectionParameters extends AMESRobotCommand {


	/**
	 * The order of these flags matters in both the constructor and the factory call: host-direct,
	 * viewer-direct, bridged, then accept-all.
	 */
	boolean allowHostDirectConnect;
	boolean allowViewerDirectConnect;
	boolean allowBridgedConnect;
	boolean acceptAllHosts;
	/**
	 * The three timeouts follow the flags in the order host, viewer, discovery server; their unit
	 * is set by the protocol factory, not here.
	 */
	int hostTimeOut;
	int viewerTimeOut;
	int discoveryServerTimeOut;

	public AMESRobotCommandSetConnectionParameters(boolean allowHostDirectConnect, boolean allowViewerDirectConnect, boolean allowBridgedConnect, boolean acceptAllHosts, int hostTimeOut, int viewerTimeOut, int discoveryServerTimeOut) {
		this.allowHostDirectConnect = allowHostDirectConnect;
		this.allowViewerDirectConnect = allowViewerDirectConnect;
		// Assigning acceptAllHosts before allowBridgedConnect has no effect on the result, because
		// each parameter goes to its own field.
		this.acceptAllHosts = acceptAllHosts;
		this.allowBridgedConnect = allowBridgedConnect;
		this.hostTimeOut = hostTimeOut;
		this.viewerTimeOut = viewerTimeOut;
		this.discoveryServerTimeOut = discoveryServerTimeOut;
	}

	@Override
	public void doCommand(ULCAbaMessagingOutputStream outputStream) throws IOException {

		// The arguments are all of the same types, so swapping two adjacent booleans or ints would
		// still compile but send the wrong settings; keep this order in line with the
		// constructor's.
		final ULCAbaVNCMsgGeneric msg = ULCAbaRobotMessageProtocol.createRobotSetConnectionParamsMessage(allowHostDirectConnect, allowViewerDirectConnect, allowBridgedConnect, acceptAllHosts, hostTimeOut, viewerTimeOut, discoveryServerTimeOut);
		ULCAbaVNCMsgDispatcher.dispatchMessage(msg, outputStream);

	}

}
