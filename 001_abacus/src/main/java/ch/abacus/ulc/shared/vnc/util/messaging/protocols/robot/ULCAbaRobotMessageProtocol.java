/*
 * Builds and recognizes the messages sent to and from the Robot service. Every factory method
 * follows the same path: it makes an identity from the robot service type's enum ordinal, one of
 * the message ID constants and a third value of 0, wraps it in a header, wraps that in a generic
 * message, and then appends typed parameters in a fixed order. A receiver that reads parameters by
 * position depends on that order. The check methods compare a message's ID against these
 * constants, and getMessageName turns an ID into a readable label.
 */
package ch.abacus.ulc.shared.vnc.util.messaging.protocols.robot;

import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaVNCMsgField.ULCAbaVNCMsgIdentity;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaVNCMsgGeneric;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaVNCMsgHeader;
import ch.abacus.ulc.shared.vnc.util.messaging.types.ULCAbaVNCMsgTypeBoolean;
import ch.abacus.ulc.shared.vnc.util.messaging.types.ULCAbaVNCMsgTypeInteger;
import ch.abacus.ulc.shared.vnc.util.messaging.types.ULCAbaVNCMsgTypeString;
import ch.abacus.ulc.shared.vnc.util.register.ULCAbaVNCServiceType;

/**
 * ULCAbaRobotMessageProtocol.java
 * 
 * This class handles protocol messages for the Robot service.
 */

@SuppressWarnings("unused")
public class ULCAbaRobotMessageProtocol {

	// Message ID's

	public final static int UNDEFINED = 0;
	/**
	 * Session control IDs; the ACK and NACK messages built below carry no parameters, only the
	 * header.
	 */
	public final static int HELLO = 1;
	public final static int ACK = 2;
	public final static int NACK = 3;

	/**
	 * BEGIN_TEST and END_TEST appear only in getMessageName; no factory method in this class
	 * builds a message with either ID.
	 */
	public final static int BEGIN_TEST = 101;
	public final static int END_TEST = 999;

	/**
	 * Query IDs sit in the 110s and configuration IDs in the 120s. The IDs are grouped by tens
	 * according to the kind of action, and all of them stay below 1000, so the (short) casts in
	 * the factories keep their values unchanged.
	 */
	public final static int GET_CONNECTION_REPORT = 111;
	public final static int GET_HOST_LIST_REPORT = 112;
	public final static int GET_SYSTEM_REVIEW = 113;
	public final static int SET_CONNECTION_PARAMS = 121;
	public final static int ADD_DISCOVERY_SERVER_DESCRIPTION = 122;

	/**
	 * Start commands use the 130s; the matching stop commands below use the 140s, ten higher, for
	 * the discovery server, host and viewer.
	 */
	public final static int START_DISCOVERY_SERVER = 131;
	public final static int START_HOST = 132;
	public final static int START_VIEWER = 133;
	public final static int LOAD_HOST = 134;

	public final static int STOP_DISCOVERY_SERVER = 141;
	public final static int STOP_HOST = 142;
	public final static int STOP_VIEWER = 143;

	/**
	 * Viewer-to-host connection commands use the 150s.
	 */
	public final static int CONNECT_VIEWER_TO_HOST = 151;
	public final static int DISCONNECT_VIEWER_FROM_HOST = 152;

	public final static int WAIT = 181;

	public final static int UPLOAD_FILE = 191;

	/**
	 * The goodbye pair sits below every other range except the session IDs;
	 * isRequestGoodbyeMessage and isGoodbyeMessage test for exactly these two values.
	 */
	public final static int REQUEST_GOODBYE = 89;
	public final static int GOODBYE = 90;
	

	// Utilities for creating message components

	public static ULCAbaVNCMsgGeneric createRobotMessageHello(String me,
			String myRole) {
		// The service type is written as its enum ordinal, which is its position in the enum
		// declaration, so reordering that enum's constants would change the value every robot
		// message carries. The third identity value is 0 in every factory in this class.
		ULCAbaVNCMsgIdentity identity = new ULCAbaVNCMsgIdentity(
				(short) ULCAbaVNCServiceType.ROBOT_SERVICE_TYPE.ordinal(),
				(short) HELLO, (short) 0);
		ULCAbaVNCMsgHeader header = new ULCAbaVNCMsgHeader(identity);
		ULCAbaVNCMsgTypeString idParam = new ULCAbaVNCMsgTypeString(me);
		// Both parameters are added in call order, so the message carries the sender name at
		// position 0 and its role at position 1.
		ULCAbaVNCMsgTypeString myRoleParam = new ULCAbaVNCMsgTypeString(myRole);
		ULCAbaVNCMsgGeneric msg = new ULCAbaVNCMsgGeneric(header);
		msg.addParameter(idParam);
		msg.addParameter(myRoleParam);
		return msg;
	}

	/**
	 * The goodbye, ack, nack and request-goodbye factories below build a message from the header
	 * alone, with no parameters.
	 */
	public static ULCAbaVNCMsgGeneric createRobotMessageGoodbye() {
		ULCAbaVNCMsgIdentity identity = new ULCAbaVNCMsgIdentity(
				(short) ULCAbaVNCServiceType.ROBOT_SERVICE_TYPE.ordinal(),
				(short) GOODBYE, (short) 0);
		ULCAbaVNCMsgHeader header = new ULCAbaVNCMsgHeader(identity);
		return new ULCAbaVNCMsgGeneric(header);
	}

	public static ULCAbaVNCMsgGeneric createRobotMessageAck() {
		ULCAbaVNCMsgIdentity identity = new ULCAbaVNCMsgIdentity(
				(short) ULCAbaVNCServiceType.ROBOT_SERVICE_TYPE.ordinal(),
				(short) ACK, (short) 0);
		ULCAbaVNCMsgHeader header = new ULCAbaVNCMsgHeader(identity);
		return new ULCAbaVNCMsgGeneric(header);
	}

	public static ULCAbaVNCMsgGeneric createRobotMessageNack() {
		ULCAbaVNCMsgIdentity identity = new ULCAbaVNCMsgIdentity(
				(short) ULCAbaVNCServiceType.ROBOT_SERVICE_TYPE.ordinal(),
				(short) NACK, (short) 0);
		ULCAbaVNCMsgHeader header = new ULCAbaVNCMsgHeader(identity);
		return new ULCAbaVNCMsgGeneric(header);
	}

	public static ULCAbaVNCMsgGeneric createRobotMessageRequestGoodbye() {
		ULCAbaVNCMsgIdentity identity = new ULCAbaVNCMsgIdentity(
				(short) ULCAbaVNCServiceType.ROBOT_SERVICE_TYPE.ordinal(),
				(short) REQUEST_GOODBYE, (short) 0);
		ULCAbaVNCMsgHeader header = new ULCAbaVNCMsgHeader(identity);
		return new ULCAbaVNCMsgGeneric(header);
	}

	/**
	 * Carries three parameters in this order: the remote host name as a string, the port as an
	 * integer, and the pw value as a string, at positions 0, 1 and 2.
	 */
	public static ULCAbaVNCMsgGeneric createRobotMessageConnectViewerToHost(
			String remoteHost, int remotePort, String pw) {
		ULCAbaVNCMsgIdentity identity = new ULCAbaVNCMsgIdentity(
				(short) ULCAbaVNCServiceType.ROBOT_SERVICE_TYPE.ordinal(),
				(short) CONNECT_VIEWER_TO_HOST, (short) 0);
		ULCAbaVNCMsgHeader header = new ULCAbaVNCMsgHeader(identity);
		ULCAbaVNCMsgTypeString remoteHostParam = new ULCAbaVNCMsgTypeString(
				remoteHost);
		ULCAbaVNCMsgTypeInteger remotePortParam = new ULCAbaVNCMsgTypeInteger(
				remotePort);
		ULCAbaVNCMsgTypeString pwParam = new ULCAbaVNCMsgTypeString(pw);
		// The message is created only after all three parameter objects exist; the adds below fix
		// their positions.
		ULCAbaVNCMsgGeneric msg = new ULCAbaVNCMsgGeneric(header);
		msg.addParameter(remoteHostParam);
		msg.addParameter(remotePortParam);
		msg.addParameter(pwParam);
		return msg;
	}

	/**
	 * Sends the host name and then the port. The stop-discovery-server and
	 * add-discovery-server-description factories use the same two-parameter layout, differing only
	 * in the message ID.
	 */
	public static ULCAbaVNCMsgGeneric createRobotConnectionReportMessage(
			String hostName, int port) {
		ULCAbaVNCMsgIdentity identity = new ULCAbaVNCMsgIdentity(
				(short) ULCAbaVNCServiceType.ROBOT_SERVICE_TYPE.ordinal(),
				(short) GET_CONNECTION_REPORT, (short) 0);
		ULCAbaVNCMsgHeader header = new ULCAbaVNCMsgHeader(identity);
		ULCAbaVNCMsgGeneric msg = new ULCAbaVNCMsgGeneric(header);
		ULCAbaVNCMsgTypeString hostNameParam = new ULCAbaVNCMsgTypeString(
				hostName);
		msg.addParameter(hostNameParam);
		ULCAbaVNCMsgTypeInteger portParam = new ULCAbaVNCMsgTypeInteger(port);
		msg.addParameter(portParam);
		return msg;
	}

	/**
	 * A query with no parameters; only the GET_HOST_LIST_REPORT ID in the header tells the
	 * receiver what is asked.
	 */
	public static ULCAbaVNCMsgGeneric createRobotHostListReportMessage() {
		ULCAbaVNCMsgIdentity identity = new ULCAbaVNCMsgIdentity(
				(short) ULCAbaVNCServiceType.ROBOT_SERVICE_TYPE.ordinal(),
				(short) GET_HOST_LIST_REPORT, (short) 0);
		ULCAbaVNCMsgHeader header = new ULCAbaVNCMsgHeader(identity);
		return new ULCAbaVNCMsgGeneric(header);
	}

	/**
	 * Also parameterless; getMessageName labels this ID "Do System Review".
	 */
	public static ULCAbaVNCMsgGeneric createRobotSystemReviewMessage() {
		ULCAbaVNCMsgIdentity identity = new ULCAbaVNCMsgIdentity(
				(short) ULCAbaVNCServiceType.ROBOT_SERVICE_TYPE.ordinal(),
				(short) GET_SYSTEM_REVIEW, (short) 0);
		ULCAbaVNCMsgHeader header = new ULCAbaVNCMsgHeader(identity);
		return new ULCAbaVNCMsgGeneric(header);
	}

	/**
	 * Host name at position 0 and port at position 1, the same layout as the connection report
	 * message.
	 */
	public static ULCAbaVNCMsgGeneric createRobotStopDiscoveryServerMessage(
			String hostName, int port) {
		ULCAbaVNCMsgIdentity identity = new ULCAbaVNCMsgIdentity(
				(short) ULCAbaVNCServiceType.ROBOT_SERVICE_TYPE.ordinal(),
				(short) STOP_DISCOVERY_SERVER, (short) 0);
		ULCAbaVNCMsgHeader header = new ULCAbaVNCMsgHeader(identity);
		ULCAbaVNCMsgGeneric msg = new ULCAbaVNCMsgGeneric(header);
		ULCAbaVNCMsgTypeString hostNameParam = new ULCAbaVNCMsgTypeString(
				hostName);
		msg.addParameter(hostNameParam);
		ULCAbaVNCMsgTypeInteger portParam = new ULCAbaVNCMsgTypeInteger(port);
		msg.addParameter(portParam);
		return msg;
	}

	/**
	 * Stopping the host and stopping the viewer need no parameters here, unlike stopping the
	 * discovery server, which names a host and port.
	 */
	public static ULCAbaVNCMsgGeneric createRobotStopHostMessage() {
		ULCAbaVNCMsgIdentity identity = new ULCAbaVNCMsgIdentity(
				(short) ULCAbaVNCServiceType.ROBOT_SERVICE_TYPE.ordinal(),
				(short) STOP_HOST, (short) 0);
		ULCAbaVNCMsgHeader header = new ULCAbaVNCMsgHeader(identity);
		return new ULCAbaVNCMsgGeneric(header);
	}

	public static ULCAbaVNCMsgGeneric createRobotStopViewerMessage() {
		ULCAbaVNCMsgIdentity identity = new ULCAbaVNCMsgIdentity(
				(short) ULCAbaVNCServiceType.ROBOT_SERVICE_TYPE.ordinal(),
				(short) STOP_VIEWER, (short) 0);
		ULCAbaVNCMsgHeader header = new ULCAbaVNCMsgHeader(identity);
		return new ULCAbaVNCMsgGeneric(header);
	}

	/**
	 * A single string parameter holding the file name; getMessageName labels this ID "Start File
	 * Transfer" rather than after the constant name.
	 */
	public static ULCAbaVNCMsgGeneric createRobotUploadFile(String filename) {
		ULCAbaVNCMsgIdentity identity = new ULCAbaVNCMsgIdentity(
				(short) ULCAbaVNCServiceType.ROBOT_SERVICE_TYPE.ordinal(),
				(short) UPLOAD_FILE, (short) 0);
		ULCAbaVNCMsgHeader header = new ULCAbaVNCMsgHeader(identity);
		ULCAbaVNCMsgTypeString fileNameParam = new ULCAbaVNCMsgTypeString(
				filename);
		ULCAbaVNCMsgGeneric msg = new ULCAbaVNCMsgGeneric(header);
		msg.addParameter(fileNameParam);
		return msg;
	}

	/**
	 * Builds a seven-parameter message whose order matches the argument order. For example,
	 * arguments (true, false, true, false, 30, 60, 90) give the booleans true, false, true, false
	 * at positions 0 to 3 and the integers 30, 60, 90 at positions 4 to 6.
	 */
	public static ULCAbaVNCMsgGeneric createRobotSetConnectionParamsMessage(
			boolean allowDirectHost, boolean allowDirectViewer,
			boolean allowBridged, boolean acceptAllConnections,
			int hostTimeout, int viewerTimeout, int discoveryServerTimeout) {
		ULCAbaVNCMsgIdentity identity = new ULCAbaVNCMsgIdentity(
				(short) ULCAbaVNCServiceType.ROBOT_SERVICE_TYPE.ordinal(),
				(short) SET_CONNECTION_PARAMS, (short) 0);
		ULCAbaVNCMsgHeader header = new ULCAbaVNCMsgHeader(identity);
		ULCAbaVNCMsgGeneric message = new ULCAbaVNCMsgGeneric(header);

		ULCAbaVNCMsgTypeBoolean allowDirectHostParam = new ULCAbaVNCMsgTypeBoolean(
				allowDirectHost);
		ULCAbaVNCMsgTypeBoolean allowDirectViewerParam = new ULCAbaVNCMsgTypeBoolean(
				allowDirectViewer);
		ULCAbaVNCMsgTypeBoolean allowBridgedParam = new ULCAbaVNCMsgTypeBoolean(
				allowBridged);
		ULCAbaVNCMsgTypeBoolean acceptAllConnectionsParam = new ULCAbaVNCMsgTypeBoolean(
				acceptAllConnections);
		ULCAbaVNCMsgTypeInteger hostTimeoutParam = new ULCAbaVNCMsgTypeInteger(
				hostTimeout);
		ULCAbaVNCMsgTypeInteger viewerTimeoutParam = new ULCAbaVNCMsgTypeInteger(
				viewerTimeout);
		ULCAbaVNCMsgTypeInteger discoveryServerTimeoutParam = new ULCAbaVNCMsgTypeInteger(
				discoveryServerTimeout);

		// The four boolean parameters are added before the three integer timeouts; swapping any
		// two adds would shift the positions a receiver reads.
		message.addParameter(allowDirectHostParam);
		message.addParameter(allowDirectViewerParam);
		message.addParameter(allowBridgedParam);
		message.addParameter(acceptAllConnectionsParam);
		message.addParameter(hostTimeoutParam);
		message.addParameter(viewerTimeoutParam);
		message.addParameter(discoveryServerTimeoutParam);

		return message;
	}

	/**
	 * Host name first, then port, the same two-parameter layout as the stop-discovery-server
	 * message.
	 */
	public static ULCAbaVNCMsgGeneric createRobotAddDiscoveryServerDescriptionMessage(
			String hostName, int port) {
		ULCAbaVNCMsgIdentity identity = new ULCAbaVNCMsgIdentity(
				(short) ULCAbaVNCServiceType.ROBOT_SERVICE_TYPE.ordinal(),
				(short) ADD_DISCOVERY_SERVER_DESCRIPTION, (short) 0);
		ULCAbaVNCMsgHeader header = new ULCAbaVNCMsgHeader(identity);
		ULCAbaVNCMsgGeneric message = new ULCAbaVNCMsgGeneric(header);

		ULCAbaVNCMsgTypeString hostNameParam = new ULCAbaVNCMsgTypeString(
				hostName);
		ULCAbaVNCMsgTypeInteger portParam = new ULCAbaVNCMsgTypeInteger(port);

		message.addParameter(hostNameParam);
		message.addParameter(portParam);

		return message;
	}

	/**
	 * Parameterless, unlike the connect message, which names the host, port and password.
	 */
	public static ULCAbaVNCMsgGeneric createRobotMessageDisconnectViewerFromHost() {
		ULCAbaVNCMsgIdentity identity = new ULCAbaVNCMsgIdentity(
				(short) ULCAbaVNCServiceType.ROBOT_SERVICE_TYPE.ordinal(),
				(short) DISCONNECT_VIEWER_FROM_HOST, (short) 0);
		ULCAbaVNCMsgHeader header = new ULCAbaVNCMsgHeader(identity);
		return new ULCAbaVNCMsgGeneric(header);
	}

	/**
	 * One integer parameter, the port. The load-host, start-host and start-viewer factories below
	 * use the same single-port layout and differ only in the message ID.
	 */
	public static ULCAbaVNCMsgGeneric createRobotStartDiscoveryServerMessage(
			int port) {
		ULCAbaVNCMsgIdentity identity = new ULCAbaVNCMsgIdentity(
				(short) ULCAbaVNCServiceType.ROBOT_SERVICE_TYPE.ordinal(),
				(short) START_DISCOVERY_SERVER, (short) 0);
		ULCAbaVNCMsgHeader header = new ULCAbaVNCMsgHeader(identity);
		ULCAbaVNCMsgGeneric message = new ULCAbaVNCMsgGeneric(header);
		ULCAbaVNCMsgTypeInteger portParam = new ULCAbaVNCMsgTypeInteger(port);
		message.addParameter(portParam);

		return message;
	}

	public static ULCAbaVNCMsgGeneric createRobotLoadHostMessage(int port) {
		ULCAbaVNCMsgIdentity identity = new ULCAbaVNCMsgIdentity(
				(short) ULCAbaVNCServiceType.ROBOT_SERVICE_TYPE.ordinal(),
				(short) LOAD_HOST, (short) 0);
		ULCAbaVNCMsgHeader header = new ULCAbaVNCMsgHeader(identity);
		ULCAbaVNCMsgGeneric message = new ULCAbaVNCMsgGeneric(header);
		ULCAbaVNCMsgTypeInteger portParam = new ULCAbaVNCMsgTypeInteger(port);
		message.addParameter(portParam);

		return message;
	}

	public static ULCAbaVNCMsgGeneric createRobotStartHostMessage(int port) {
		ULCAbaVNCMsgIdentity identity = new ULCAbaVNCMsgIdentity(
				(short) ULCAbaVNCServiceType.ROBOT_SERVICE_TYPE.ordinal(),
				(short) START_HOST, (short) 0);
		ULCAbaVNCMsgHeader header = new ULCAbaVNCMsgHeader(identity);
		ULCAbaVNCMsgGeneric message = new ULCAbaVNCMsgGeneric(header);
		ULCAbaVNCMsgTypeInteger portParam = new ULCAbaVNCMsgTypeInteger(port);
		message.addParameter(portParam);

		return message;
	}

	public static ULCAbaVNCMsgGeneric createRobotStartViewerMessage(int port) {
		ULCAbaVNCMsgIdentity identity = new ULCAbaVNCMsgIdentity(
				(short) ULCAbaVNCServiceType.ROBOT_SERVICE_TYPE.ordinal(),
				(short) START_VIEWER, (short) 0);
		ULCAbaVNCMsgHeader header = new ULCAbaVNCMsgHeader(identity);
		ULCAbaVNCMsgGeneric message = new ULCAbaVNCMsgGeneric(header);
		ULCAbaVNCMsgTypeInteger portParam = new ULCAbaVNCMsgTypeInteger(port);
		message.addParameter(portParam);

		return message;
	}

	/**
	 * The wait time is carried unchanged as a single integer parameter; this class applies no unit
	 * or range check to it.
	 */
	public static ULCAbaVNCMsgGeneric createRobotWaitMessage(int timeToWait) {
		ULCAbaVNCMsgIdentity identity = new ULCAbaVNCMsgIdentity(
				(short) ULCAbaVNCServiceType.ROBOT_SERVICE_TYPE.ordinal(),
				(short) WAIT, (short) 0);
		ULCAbaVNCMsgHeader header = new ULCAbaVNCMsgHeader(identity);
		ULCAbaVNCMsgGeneric message = new ULCAbaVNCMsgGeneric(header);
		ULCAbaVNCMsgTypeInteger timeToWaitParam = new ULCAbaVNCMsgTypeInteger(
				timeToWait);
		message.addParameter(timeToWaitParam);

		return message;
	}

	// //////////////////////////////////
	// Utilities for checking message types

	public static boolean isMessageMatch(ULCAbaVNCMsgGeneric message,
			short msgIDTest) {
		// Only the value returned by getMessageId is compared with msgIDTest; nothing else in the
		// message is checked here.
		return message.getMessageId() == msgIDTest;
	}

	public static boolean isGoodbyeMessage(ULCAbaVNCMsgGeneric message) {
		// The int constant is cast to short to fit the parameter type; 90 fits in a short, so the
		// comparison sees the same value.
		return isMessageMatch(message, (short) GOODBYE);
	}

	public static boolean isRequestGoodbyeMessage(ULCAbaVNCMsgGeneric message) {
		// Matches ID 89, which is distinct from GOODBYE (90), so a request to end and the goodbye
		// itself can be told apart.
		return isMessageMatch(message, (short) REQUEST_GOODBYE);
	}

	public static boolean isHelloMessage(ULCAbaVNCMsgGeneric message) {
		// Detects the message built by createRobotMessageHello, whose ID is 1.
		return isMessageMatch(message, (short) HELLO);
	}

	/**
	 * returns the message ID as a readable string
	 */
	public static String getMessageName(int message) {
		// Each constant listed in a case maps to a fixed label; a value with no case falls through
		// to default.
		switch (message) {
		case UNDEFINED:
			return "Undefined";
		case HELLO:
			return "Hello";
		case GOODBYE:
			return "Goodbye";
		case BEGIN_TEST:
			return "Begin Test";
		case END_TEST:
			return "End Test";
		case GET_CONNECTION_REPORT:
			return "Request Connection Report";
		case GET_HOST_LIST_REPORT:
			return "Request Host List Report";
		case GET_SYSTEM_REVIEW:
			return "Do System Review";
		case SET_CONNECTION_PARAMS:
			return "Set Connection Parameters";
		case ADD_DISCOVERY_SERVER_DESCRIPTION:
			return "Add DiscoveryServer Description";
		case START_DISCOVERY_SERVER:
			return "Start DiscoveryServer";
		case START_HOST:
			return "Start Host";
		case START_VIEWER:
			return "Start Viewer";
		case LOAD_HOST:
			return "Load Host";
		case STOP_DISCOVERY_SERVER:
			return "Stop DiscoveryServer";
		case STOP_HOST:
			return "Stop Host";
		case STOP_VIEWER:
			return "Stop Viewer";
		case CONNECT_VIEWER_TO_HOST:
			return "Connect Viewer to Host";
		case DISCONNECT_VIEWER_FROM_HOST:
			return "Disconnect Viewer from Host";
		case WAIT:
			return "Wait";
		case UPLOAD_FILE:
			// The label for UPLOAD_FILE names the transfer rather than the constant.
			return "Start File Transfer";
		case REQUEST_GOODBYE:
			return "Request Goodbye";
		default:
			// The unknown value is appended to the text, so an input of 500 returns "*** Unknown
			// Message 500".
			return "*** Unknown Message " + message;
		}
	}

}
