/*
 * Builds and reads messages for the VNC service type. Each create factory wraps an identity
 * (service number, message id, state) in a header, makes a generic message from it, and appends
 * typed parameters in a fixed order. The is predicates classify a received message only by its
 * message id. Grouping predicates such as isInviteMessage, isPairMessage and
 * isViewerSessionMessage combine several of them with OR. Each get reader first checks the id with
 * one of those predicates, then fetches a parameter by its PARAM_* position and casts its first
 * value to the Java type that the matching factory wrote; a message of any other kind gets null, 0
 * or -1 instead. A reader works only while the append order in a factory, the PARAM_* index and
 * the cast all agree.
 */
package ch.abacus.ulc.shared.vnc.util.messaging.protocols.vnc;

import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaVNCMsgField.ULCAbaVNCMsgIdentity;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaVNCMsgGeneric;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaVNCMsgHeader;
import ch.abacus.ulc.shared.vnc.util.messaging.types.ULCAbaVNCMsgType;
import ch.abacus.ulc.shared.vnc.util.messaging.types.ULCAbaVNCMsgTypeBoolean;
import ch.abacus.ulc.shared.vnc.util.messaging.types.ULCAbaVNCMsgTypeByteArray;
import ch.abacus.ulc.shared.vnc.util.messaging.types.ULCAbaVNCMsgTypeInteger;
import ch.abacus.ulc.shared.vnc.util.messaging.types.ULCAbaVNCMsgTypeLong;
import ch.abacus.ulc.shared.vnc.util.messaging.types.ULCAbaVNCMsgTypeShort;
import ch.abacus.ulc.shared.vnc.util.messaging.types.ULCAbaVNCMsgTypeString;
import ch.abacus.ulc.shared.vnc.util.register.ULCAbaVNCServiceType;

/**
 * Static factories and readers for VNC-service messages. Every message carries the ordinal of
 * VNC_SERVICE_TYPE as its service number, so reordering that enum changes the value sent. Each
 * factory's message id must stay in step with the matching is... predicate. The PARAM_*
 * constants are positions in the parameter list and only hold for the ids whose factory writes
 * that layout, which is why several share a value.
 */
public class ULCAbaVNCMessageProtocol {

    // -------------------- Constants -------------------------------

    public static final int PARAM_SESSION_ID = 0;
    /**
     * Registration layout: both registration factories write the session id String at index 0 and
     * the port as a Short at index 1. getSessionID, getRFBPort, getViewerRegSessionID and
     * getRegistrationRFBPort read these two positions.
     */
    public static final int PARAM_RFB_PORT = 1;

    /**
     * Positions in the layout that createMessageViewerDirectConnectionRequest appends: host
     * session id, viewer session id, viewer host name, viewer public host name, then the port as a
     * Short. The registration readers also use indices 0 and 1, and in registration messages index
     * 1 holds a port rather than an id.
     */
    public static final int PARAM_VDC_SESSION_ID = 0;
    public static final int PARAM_VDC_VIEWER_ID = 1;
    public static final int PARAM_VDC_REMOTE_VIEWER_IP_HOSTNAME = 2;
    public static final int PARAM_VDC_REMOTE_VIEWER_IP_PUBLIC_HOSTNAME = 3;
    public static final int PARAM_VDC_REMOTE_VIEWER_IP_PORT = 4;
    
    
    /**
     * getHostID, getViewerID and getRemoteUserName read indices 0 to 2 of this group from any
     * invite message. In the invite layouts built here, index 0 is the first session id, index 1
     * the second, and index 2 an address string.
     */
    public static final int PARAM_HOST_ID = 0;
    public static final int PARAM_LOCAL_VIEWER_ID = 1;
    public static final int PARAM_VIEWER_USER_ID = 2;
    public static final int PARAM_HOST_SESSION_KEY = 3;
    public static final int PARAM_REMOTE_HOST_IP_HOSTNAME = 4;
    public static final int PARAM_REMOTE_HOST_IP_PORT = 5;

    public static final int PARAM_REMOTE_VIEWER_IP_HOSTNAME = 6;
    public static final int PARAM_REMOTE_VIEWER_IP_PORT = 7;


    public static final int PARAM_VIEWER_ID = 1;
    public static final int PARAM_REMOTE_USER_NAME = 2;
    /**
     * Host invite layout from the six-argument createMessageHostInviteDirectConnectionRequest:
     * local address at 2, remote address at 3, port at 4 written as an Integer.
     * PARAM_REMOTE_USER_NAME uses the same index 2 as the local address, so both readers return
     * the same String for that message.
     */
    public static final int PARAM_INVITE_LOCAL_ADDRESS = 2;
    public static final int PARAM_INVITE_REMOTE_ADDRESS = 3;
    public static final int PARAM_INVITE_PORT = 4;

    /**
     * A TEXT message carries only its text, so the text sits at index 0, where getText reads it.
     */
    public static final int PARAM_TEXT = 0;

    /**
     * Peer connection report layout, in the order createMessagePeerConnectionReport appends it:
     * Integer initiator, Integer target, String host1, Short port1, String host2, Short port2,
     * Integer connection state.
     */
    public static final int PARAM_INITIATOR = 0;
    public static final int PARAM_TARGET = 1;
    public static final int PARAM_HOST1 = 2;
    public static final int PARAM_PORT1 = 3;
    public static final int PARAM_HOST2 = 4;
    public static final int PARAM_PORT2 = 5;
    public static final int PARAM_STATE = 6;

    /**
     * Pair notifications put the viewer session id first and the host session id second. The
     * viewer index is therefore 0 and the host index 1, even though the host constant is declared
     * first.
     */
    public static final int PARAM_HOST_IN_PAIR = 1;
    public static final int PARAM_VIEWER_IN_PAIR = 0;

    /**
     * System report response layout: index 0 holds the Integer copy of the state and index 1 the
     * Long last-exchange value, as createConnectionReportResponse appends them.
     */
    public static final int PARAM_REMOTE_STATUS = 0;
    public static final int PARAM_LAST_TOUCHED = 1;

    public static final int DEFAULT_DISPATCHER_PORT = 4711;
    public static final int DEFAULT_PEER_PORT = 4712;
    /**
     * DEFAULT_PEER_PORT and DEFAULT_PEER_FROM_PORT have the same value, 4712. Code that takes the
     * first port of the span up to 4719 therefore gets the same number as the single default.
     */
    public static final int DEFAULT_PEER_FROM_PORT = 4712;
    public static final int DEFAULT_PEER_TO_PORT = 4719;

    // -------------------- Factory Methods -------------------------------

    // -------------------- General Purpose  -------------------------------

    public static ULCAbaVNCMsgGeneric createMessageHostBridgedConnectionRequest(String sessionID, String viewerID, short state) {
        // Bridged layout, shared with the viewer bridged request: the session id String goes to
        // index 0 and the viewer id String to index 1. Because this id counts as an invite,
        // getHostID and getViewerID return these two strings.
        ULCAbaVNCMsgIdentity identity = new ULCAbaVNCMsgIdentity((short) ULCAbaVNCServiceType.VNC_SERVICE_TYPE.ordinal(),
                                                               (short) ULCAbaVncProtocolMessages.HOST_BRIDGED_CONNECTION_REQUEST,
                                                               state);
        // The header is built from the finished identity, and parameters are added only after the
        // message exists. The order of the addParameter calls therefore fixes each value's index.
        ULCAbaVNCMsgHeader header = new ULCAbaVNCMsgHeader(identity);
        ULCAbaVNCMsgGeneric returnValue = new ULCAbaVNCMsgGeneric(header);
        returnValue.addParameter(new ULCAbaVNCMsgTypeString(sessionID));
        returnValue.addParameter(new ULCAbaVNCMsgTypeString(viewerID));
        return returnValue;

    }

    /**
     * Carries no parameters, so only isHelloMessage tells anything about it.
     */
    public static ULCAbaVNCMsgGeneric createMessageHello(short state) {
        ULCAbaVNCMsgIdentity identity = new ULCAbaVNCMsgIdentity((short) ULCAbaVNCServiceType.VNC_SERVICE_TYPE.ordinal(),
                                                               (short) ULCAbaVncProtocolMessages.HELLO,
                                                               state);
        ULCAbaVNCMsgHeader header = new ULCAbaVNCMsgHeader(identity);
        return new ULCAbaVNCMsgGeneric(header);
    }

    /**
     * Uses the VIEWER_LOOKUP_HOST id, so isLookupHostRequest and isViewerSessionMessage both
     * accept it. getSessionID reads the single session id written at index 0.
     */
    public static ULCAbaVNCMsgGeneric createTestForHost(String sessionId, short state) {
        ULCAbaVNCMsgIdentity identity = new ULCAbaVNCMsgIdentity((short) ULCAbaVNCServiceType.VNC_SERVICE_TYPE.ordinal(),
                                                               (short) ULCAbaVncProtocolMessages.VIEWER_LOOKUP_HOST,
                                                               state);
        ULCAbaVNCMsgHeader header = new ULCAbaVNCMsgHeader(identity);
        ULCAbaVNCMsgGeneric returnValue = new ULCAbaVNCMsgGeneric(header);
        returnValue.addParameter(new ULCAbaVNCMsgTypeString(sessionId));
        return returnValue;

    }

    /**
     * A bare header with no parameters; isGoodbyeMessage recognizes it.
     */
    public static ULCAbaVNCMsgGeneric createMessageGoodbye(short state) {
        ULCAbaVNCMsgIdentity identity = new ULCAbaVNCMsgIdentity((short) ULCAbaVNCServiceType.VNC_SERVICE_TYPE.ordinal(),
                                                               (short) ULCAbaVncProtocolMessages.GOODBYE,
                                                               state);
        ULCAbaVNCMsgHeader header = new ULCAbaVNCMsgHeader(identity);
        return new ULCAbaVNCMsgGeneric(header);
    }

    /**
     * A bare header with no parameters; isRequestGoodbyeMessage recognizes it.
     */
    public static ULCAbaVNCMsgGeneric createMessageRequestGoodbye(short state) {
        ULCAbaVNCMsgIdentity identity = new ULCAbaVNCMsgIdentity((short) ULCAbaVNCServiceType.VNC_SERVICE_TYPE.ordinal(),
                                                               (short) ULCAbaVncProtocolMessages.REQUEST_GOODBYE,
                                                               state);
        ULCAbaVNCMsgHeader header = new ULCAbaVNCMsgHeader(identity);
        return new ULCAbaVNCMsgGeneric(header);
    }

    /**
     * Only the value of getMessageId() is compared; nothing else in the message, such as its state
     * or parameters, is looked at here.
     */
    public static boolean isMessageMatch(ULCAbaVNCMsgGeneric message, short msgIDTest) {
        return message.getMessageId() == msgIDTest;
    }

    public static boolean isGoodbyeMessage(ULCAbaVNCMsgGeneric message) {
        return isMessageMatch(message, (short) ULCAbaVncProtocolMessages.GOODBYE);
    }

    public static boolean isRequestGoodbyeMessage(ULCAbaVNCMsgGeneric message) {
        return isMessageMatch(message, (short) ULCAbaVncProtocolMessages.REQUEST_GOODBYE);
    }
    
    /**
     * getText uses this test as its guard and returns null whenever it fails.
     */
    public static boolean isTextMessage(ULCAbaVNCMsgGeneric message) {
        return isMessageMatch(message, (short) ULCAbaVncProtocolMessages.TEXT);
    }

    // -------------------- Discovery -------------------------------

    public static ULCAbaVNCMsgGeneric createMessageDiscoveryServerShutdown(int state) {
        // The int state is narrowed to short, which keeps its low 16 bits: 70000 becomes 4464.
        // Every factory that takes an int state narrows it the same way.
        ULCAbaVNCMsgIdentity identity = new ULCAbaVNCMsgIdentity((short) ULCAbaVNCServiceType.VNC_SERVICE_TYPE.ordinal(),
                                                               (short) ULCAbaVncProtocolMessages.REQUEST_DISPATCHER_SHUTDOWN,
                                                               (short) state);
        ULCAbaVNCMsgHeader header = new ULCAbaVNCMsgHeader(identity);
        return new ULCAbaVNCMsgGeneric(header);
    }

    // -------------------- Host -------------------------------

    public static ULCAbaVNCMsgGeneric createMessageHostShutdown(int state) {
        // A bare header with no parameters, with the int state narrowed to short as in the other
        // shutdown factories.
        ULCAbaVNCMsgIdentity identity = new ULCAbaVNCMsgIdentity((short) ULCAbaVNCServiceType.VNC_SERVICE_TYPE.ordinal(),
                                                               (short) ULCAbaVncProtocolMessages.REQUEST_HOST_SHUTDOWN,
                                                               (short) state);
        ULCAbaVNCMsgHeader header = new ULCAbaVNCMsgHeader(identity);
        return new ULCAbaVNCMsgGeneric(header);
    }

    /**
     * A bare header with no parameters. Its id differs from the host shutdown id, which is how a
     * receiver tells the two apart.
     */
    public static ULCAbaVNCMsgGeneric createMessageViewerShutdown(int state) {
        ULCAbaVNCMsgIdentity identity = new ULCAbaVNCMsgIdentity((short) ULCAbaVNCServiceType.VNC_SERVICE_TYPE.ordinal(),
                                                               (short) ULCAbaVncProtocolMessages.REQUEST_VIEWER_SHUTDOWN,
                                                               (short) state);
        ULCAbaVNCMsgHeader header = new ULCAbaVNCMsgHeader(identity);
        return new ULCAbaVNCMsgGeneric(header);

    }

    public static ULCAbaVNCMsgGeneric createMessagePeerConnectionReport(int initiator,
                                                                     int target,
                                                                     String host1,
                                                                     int port1,
                                                                     String host2,
                                                                     int port2,
                                                                     int connection_state,
                                                                     short state) {
        // Appends seven parameters whose types must match the casts in getInitiator through
        // getConnectionState: Integer, Integer, String, Short, String, Short, Integer.
        ULCAbaVNCMsgIdentity identity = new ULCAbaVNCMsgIdentity((short) ULCAbaVNCServiceType.VNC_SERVICE_TYPE.ordinal(),
                                                               (short) ULCAbaVncProtocolMessages.PEER_CONNECTION_REPORT,
                                                               state);
        ULCAbaVNCMsgHeader header = new ULCAbaVNCMsgHeader(identity);
        ULCAbaVNCMsgGeneric returnValue = new ULCAbaVNCMsgGeneric(header);
        returnValue.addParameter(new ULCAbaVNCMsgTypeInteger(initiator));
        returnValue.addParameter(new ULCAbaVNCMsgTypeInteger(target));
        returnValue.addParameter(new ULCAbaVNCMsgTypeString(host1));
        // The port is narrowed to short. For example, 50000 is stored as -15536, and getPeer1Port
        // returns -15536 because widening a Short keeps its sign.
        returnValue.addParameter(new ULCAbaVNCMsgTypeShort((short) port1));
        returnValue.addParameter(new ULCAbaVNCMsgTypeString(host2));
        returnValue.addParameter(new ULCAbaVNCMsgTypeShort((short) port2));
        // connection_state is a parameter separate from the header state; getConnectionState
        // returns this value, not the header's.
        returnValue.addParameter(new ULCAbaVNCMsgTypeInteger(connection_state));
        return returnValue;
    }

    public static ULCAbaVNCMsgGeneric createMessageViewerDisconnect(String viewerID, String hostID, short state) {
        // Builds a bare header plus two String parameters. The viewer disconnect id is not among
        // those that isInviteMessage or isPairMessage accept.
        ULCAbaVNCMsgIdentity identity = new ULCAbaVNCMsgIdentity((short) ULCAbaVNCServiceType.VNC_SERVICE_TYPE.ordinal(),
                                                               (short) ULCAbaVncProtocolMessages.VIEWER_DISCONNECT_REQUEST,
                                                               state);
        ULCAbaVNCMsgHeader header = new ULCAbaVNCMsgHeader(identity);
        ULCAbaVNCMsgGeneric returnValue = new ULCAbaVNCMsgGeneric(header);
        // The host id is appended before the viewer id, which is the reverse of the argument
        // order, so index 0 holds the host id.
        returnValue.addParameter(new ULCAbaVNCMsgTypeString(hostID));
        returnValue.addParameter(new ULCAbaVNCMsgTypeString(viewerID));
        return returnValue;
    }

    public static ULCAbaVNCMsgGeneric createMessageViewerBridgedConnectionRequest(String sessionID,
                                                                               String viewerID,
                                                                               short state) {
        // Same two-String layout as the host bridged request; isInviteMessage and
        // isViewerSessionMessage both accept this id.
        ULCAbaVNCMsgIdentity identity = new ULCAbaVNCMsgIdentity((short) ULCAbaVNCServiceType.VNC_SERVICE_TYPE.ordinal(),
                                                               (short) ULCAbaVncProtocolMessages.VIEWER_BRIDGED_CONNECTION_REQUEST,
                                                               state);
        ULCAbaVNCMsgHeader header = new ULCAbaVNCMsgHeader(identity);
        ULCAbaVNCMsgGeneric returnValue = new ULCAbaVNCMsgGeneric(header);
        returnValue.addParameter(new ULCAbaVNCMsgTypeString(sessionID));
        returnValue.addParameter(new ULCAbaVNCMsgTypeString(viewerID));
        return returnValue;
    }

    public static ULCAbaVNCMsgGeneric createMessageViewerDirectConnectionRequest(String hostSessionID,
                                                                              String viewerSessionID,
                                                                              String hostNameOfViewerAddress,
                                                                              String publicHostNameOfViewerAddress,
                                                                              int portOfViewerAddress,
                                                                              short state) {
        // Its id is tested by both isViewerConnectionRequest and isViewerDirectConnectionRequest,
        // and it counts as an invite.
        ULCAbaVNCMsgIdentity identity = new ULCAbaVNCMsgIdentity((short) ULCAbaVNCServiceType.VNC_SERVICE_TYPE.ordinal(),
                                                               (short) ULCAbaVncProtocolMessages.VIEWER_DIRECT_CONNECTION_REQUEST,
                                                               state);
        ULCAbaVNCMsgHeader header = new ULCAbaVNCMsgHeader(identity);
        ULCAbaVNCMsgGeneric returnValue = new ULCAbaVNCMsgGeneric(header);
        // The four Strings fill indices 0 to 3, matching the PARAM_VDC_* positions that the
        // getViewerConn readers use.
        returnValue.addParameter(new ULCAbaVNCMsgTypeString(hostSessionID));
        returnValue.addParameter(new ULCAbaVNCMsgTypeString(viewerSessionID));
        returnValue.addParameter(new ULCAbaVNCMsgTypeString(hostNameOfViewerAddress));
        returnValue.addParameter(new ULCAbaVNCMsgTypeString(publicHostNameOfViewerAddress));
        // The port is stored as a Short, which getViewerConnViewerPort casts back. A value above
        // 32767 wraps: 65535 is stored as -1.
        returnValue.addParameter(new ULCAbaVNCMsgTypeShort((short) portOfViewerAddress));
        return returnValue;
    }

    public static ULCAbaVNCMsgGeneric createMessageHostInviteDirectConnectionRequest(short state) {
        // Has the invite id but no parameters. isInviteMessage is true for it, yet it holds none
        // of the values that the invite readers fetch by index.
        ULCAbaVNCMsgIdentity identity = new ULCAbaVNCMsgIdentity((short) ULCAbaVNCServiceType.VNC_SERVICE_TYPE.ordinal(),
                                                               (short) ULCAbaVncProtocolMessages.HOST_INVITES_DIRECT_CONNECTION_REQUEST,
                                                               state);
        ULCAbaVNCMsgHeader header = new ULCAbaVNCMsgHeader(identity);
        ULCAbaVNCMsgGeneric returnValue = new ULCAbaVNCMsgGeneric(header);

        return returnValue;
    }

    public static ULCAbaVNCMsgGeneric createMessageHostInviteDirectConnectionRequest(String hostSessionID,
                                                                              String viewerSessionID,
                                                                              String invitersLocalAddress,
                                                                              String invitersRemoteAddress,
                                                                              int invitersPort,
                                                                              short state) {
        // Shares its message id with the no-parameter overload; only this overload writes the
        // inviter's addresses and port.
        ULCAbaVNCMsgIdentity identity = new ULCAbaVNCMsgIdentity((short) ULCAbaVNCServiceType.VNC_SERVICE_TYPE.ordinal(),
                                                               (short) ULCAbaVncProtocolMessages.HOST_INVITES_DIRECT_CONNECTION_REQUEST,
                                                               state);
        ULCAbaVNCMsgHeader header = new ULCAbaVNCMsgHeader(identity);
        ULCAbaVNCMsgGeneric returnValue = new ULCAbaVNCMsgGeneric(header);
        returnValue.addParameter(new ULCAbaVNCMsgTypeString(hostSessionID));
        returnValue.addParameter(new ULCAbaVNCMsgTypeString(viewerSessionID));
        returnValue.addParameter(new ULCAbaVNCMsgTypeString(invitersLocalAddress));
        returnValue.addParameter(new ULCAbaVNCMsgTypeString(invitersRemoteAddress));
        // Unlike the Short ports in the other layouts, the port here is an Integer, which is the
        // type getInvitersPort casts to.
        returnValue.addParameter(new ULCAbaVNCMsgTypeInteger(invitersPort));
        return returnValue;
    }

    public static ULCAbaVNCMsgGeneric createMessageBridgeInstalledResponse(short state) {
        ULCAbaVNCMsgIdentity identity = new ULCAbaVNCMsgIdentity((short) ULCAbaVNCServiceType.VNC_SERVICE_TYPE.ordinal(),
                                                               (short) ULCAbaVncProtocolMessages.BRIDGE_INSTALLED_RESPONSE,
                                                               state);
        ULCAbaVNCMsgHeader header = new ULCAbaVNCMsgHeader(identity);
        ULCAbaVNCMsgGeneric message = new ULCAbaVNCMsgGeneric(header);
        // Adds one fixed String parameter; no reader in this class fetches it.
        message.addParameter(new ULCAbaVNCMsgTypeString("hello"));
        return message;
    }

    public static ULCAbaVNCMsgGeneric createMessageViewerRegistrationRequest(String sessionID, int rfbPort, short state) {
        // Writes the registration layout. getViewerRegSessionID and getRegistrationRFBPort accept
        // this message, while getRFBPort returns 0 for it because it only accepts host
        // registration requests.
        ULCAbaVNCMsgIdentity identity = new ULCAbaVNCMsgIdentity((short) ULCAbaVNCServiceType.VNC_SERVICE_TYPE.ordinal(),
                                                               (short) ULCAbaVncProtocolMessages.VIEWER_REGISTRATION_REQUEST,
                                                               state);
        ULCAbaVNCMsgHeader header = new ULCAbaVNCMsgHeader(identity);
        ULCAbaVNCMsgGeneric returnValue = new ULCAbaVNCMsgGeneric(header);
        returnValue.addParameter(new ULCAbaVNCMsgTypeString(sessionID));
        returnValue.addParameter(new ULCAbaVNCMsgTypeShort((short) rfbPort));
        return returnValue;
    }

    public static ULCAbaVNCMsgGeneric createViewerConnectionNotification(String viewerSessionID,
                                                                      String hostSessionID,
                                                                      short state) {
        // Viewer session id first and host session id second; getViewerInPair and getHostInPair
        // depend on that order.
        ULCAbaVNCMsgIdentity identity = new ULCAbaVNCMsgIdentity((short) ULCAbaVNCServiceType.VNC_SERVICE_TYPE.ordinal(),
                                                               (short) ULCAbaVncProtocolMessages.VIEWER_CONNECTION_NOTIFICATION,
                                                               state);
        ULCAbaVNCMsgHeader header = new ULCAbaVNCMsgHeader(identity);
        ULCAbaVNCMsgGeneric returnValue = new ULCAbaVNCMsgGeneric(header);
        returnValue.addParameter(new ULCAbaVNCMsgTypeString(viewerSessionID));
        returnValue.addParameter(new ULCAbaVNCMsgTypeString(hostSessionID));
        return returnValue;
    }

    public static ULCAbaVNCMsgGeneric createViewerDisconnectionNotification(String viewerSessionID,
                                                                         String hostSessionID,
                                                                         short state) {
        // Same viewer-then-host layout as the connection notification, under the disconnect
        // notification id.
        ULCAbaVNCMsgIdentity identity = new ULCAbaVNCMsgIdentity((short) ULCAbaVNCServiceType.VNC_SERVICE_TYPE.ordinal(),
                                                               (short) ULCAbaVncProtocolMessages.VIEWER_DISCONNECT_NOTIFICATION,
                                                               state);
        ULCAbaVNCMsgHeader header = new ULCAbaVNCMsgHeader(identity);
        ULCAbaVNCMsgGeneric returnValue = new ULCAbaVNCMsgGeneric(header);
        returnValue.addParameter(new ULCAbaVNCMsgTypeString(viewerSessionID));
        returnValue.addParameter(new ULCAbaVNCMsgTypeString(hostSessionID));
        return returnValue;
    }

    public static ULCAbaVNCMsgGeneric createHostConnectionNotification(String viewerSessionID,
                                                                   String hostSessionID,
                                                                   short state) {
        // The id is the literal 34 rather than a named entry. isHostConnectionNotification
        // compares against the same literal, so the two must be changed together.
        ULCAbaVNCMsgIdentity identity = new ULCAbaVNCMsgIdentity((short) ULCAbaVNCServiceType.VNC_SERVICE_TYPE.ordinal(),
                                                               (short) 34,
                                                               state);
        ULCAbaVNCMsgHeader header = new ULCAbaVNCMsgHeader(identity);
        ULCAbaVNCMsgGeneric returnValue = new ULCAbaVNCMsgGeneric(header);
        // Viewer-then-host order, the same as the other pair notifications, so the pair readers
        // apply unchanged.
        returnValue.addParameter(new ULCAbaVNCMsgTypeString(viewerSessionID));
        returnValue.addParameter(new ULCAbaVNCMsgTypeString(hostSessionID));
        return returnValue;
    }

    public static ULCAbaVNCMsgGeneric createViewerShowHostsReport(byte[] hostsReport, short state) {
        ULCAbaVNCMsgIdentity identity = new ULCAbaVNCMsgIdentity((short) ULCAbaVNCServiceType.VNC_SERVICE_TYPE.ordinal(),
                                                               (short) ULCAbaVncProtocolMessages.VIEWER_SHOW_HOSTS,
                                                               state);
        ULCAbaVNCMsgHeader header = new ULCAbaVNCMsgHeader(identity);
        ULCAbaVNCMsgGeneric returnValue = new ULCAbaVNCMsgGeneric(header);
        // The whole report travels as one byte-array parameter at index 0; this class has no
        // reader for it.
        returnValue.addParameter(new ULCAbaVNCMsgTypeByteArray(hostsReport));
        return returnValue;
    }

    public static ULCAbaVNCMsgGeneric createViewerRequestsShowHosts(String viewerSessionID, short state) {
        // Carries only the viewer session id at index 0; isViewerShowHostsRequest recognizes it.
        ULCAbaVNCMsgIdentity identity = new ULCAbaVNCMsgIdentity((short) ULCAbaVNCServiceType.VNC_SERVICE_TYPE.ordinal(),
                                                               (short) ULCAbaVncProtocolMessages.VIEWER_REQUESTS_SHOW_HOSTS,
                                                               state);
        ULCAbaVNCMsgHeader header = new ULCAbaVNCMsgHeader(identity);
        ULCAbaVNCMsgGeneric returnValue = new ULCAbaVNCMsgGeneric(header);
        returnValue.addParameter(new ULCAbaVNCMsgTypeString(viewerSessionID));
        return returnValue;
    }

    public static ULCAbaVNCMsgGeneric createConnectionReportRequest(int state) {
        // The int state is narrowed to short in the header; no parameters follow.
        ULCAbaVNCMsgIdentity identity = new ULCAbaVNCMsgIdentity((short) ULCAbaVNCServiceType.VNC_SERVICE_TYPE.ordinal(),
                                                               (short) ULCAbaVncProtocolMessages.SYSTEM_REPORT_REQUEST,
                                                               (short) state);
        ULCAbaVNCMsgHeader header = new ULCAbaVNCMsgHeader(identity);
        return new ULCAbaVNCMsgGeneric(header);

    }

    public static ULCAbaVNCMsgGeneric createConnectionReportResponse(int state, long lastPeerExchange) {
        // The state is written twice: narrowed to short in the header, and as the full int at
        // index 0, which getRemoteStatus reads. For 70000, the header holds 4464 while
        // getRemoteStatus returns 70000.
        ULCAbaVNCMsgIdentity identity = new ULCAbaVNCMsgIdentity((short) ULCAbaVNCServiceType.VNC_SERVICE_TYPE.ordinal(),
                                                               (short) ULCAbaVncProtocolMessages.SYSTEM_REPORT_RESPONSE,
                                                               (short) state);
        ULCAbaVNCMsgHeader header = new ULCAbaVNCMsgHeader(identity);
        ULCAbaVNCMsgGeneric returnValue = new ULCAbaVNCMsgGeneric(header);
        returnValue.addParameter(new ULCAbaVNCMsgTypeInteger(state));
        // Stored as a Long at index 1, the type getLastTouched casts to.
        returnValue.addParameter(new ULCAbaVNCMsgTypeLong(lastPeerExchange));
        return returnValue;

    }

    public static ULCAbaVNCMsgGeneric createMessageViewerRegisteredResponse(short state) {
        // A bare header with no parameters.
        ULCAbaVNCMsgIdentity identity = new ULCAbaVNCMsgIdentity((short) ULCAbaVNCServiceType.VNC_SERVICE_TYPE.ordinal(),
                                                               (short) ULCAbaVncProtocolMessages.VIEWER_REGISTERED_RESPONSE,
                                                               state);
        ULCAbaVNCMsgHeader header = new ULCAbaVNCMsgHeader(identity);
        return new ULCAbaVNCMsgGeneric(header);
    }

    // -------------------- Host -------------------------------

    public static ULCAbaVNCMsgGeneric createMessageHostRegistrationRequest(String sessionID,
                                                                        int rfbPort,
                                                                        short state) {
        // Same layout as the viewer registration: session id String, then the port as a Short.
        // This id is the only one getRFBPort accepts.
        ULCAbaVNCMsgIdentity identity = new ULCAbaVNCMsgIdentity((short) ULCAbaVNCServiceType.VNC_SERVICE_TYPE.ordinal(),
                                                               (short) ULCAbaVncProtocolMessages.HOST_REGISTRATION_REQUEST,
                                                               state);
        ULCAbaVNCMsgHeader header = new ULCAbaVNCMsgHeader(identity);
        ULCAbaVNCMsgGeneric returnValue = new ULCAbaVNCMsgGeneric(header);
        returnValue.addParameter(new ULCAbaVNCMsgTypeString(sessionID));
        returnValue.addParameter(new ULCAbaVNCMsgTypeShort((short) rfbPort));
        return returnValue;
    }

    public static ULCAbaVNCMsgGeneric createMessageHostRegisteredResponse(short state) {
        // A bare header; isHostRegisteredResponse recognizes it.
        ULCAbaVNCMsgIdentity identity = new ULCAbaVNCMsgIdentity((short) ULCAbaVNCServiceType.VNC_SERVICE_TYPE.ordinal(),
                                                               (short) ULCAbaVncProtocolMessages.HOST_REGISTERED_RESPONSE,
                                                               state);
        ULCAbaVNCMsgHeader header = new ULCAbaVNCMsgHeader(identity);
        return new ULCAbaVNCMsgGeneric(header);
    }

    public static ULCAbaVNCMsgGeneric createMessageHostNotFoundResponse(short state) {
        // A bare header; isHostNotFoundResponse recognizes it.
        ULCAbaVNCMsgIdentity identity = new ULCAbaVNCMsgIdentity((short) ULCAbaVNCServiceType.VNC_SERVICE_TYPE.ordinal(),
                                                               (short) ULCAbaVncProtocolMessages.HOST_NOT_FOUND_RESPONSE,
                                                               state);
        ULCAbaVNCMsgHeader header = new ULCAbaVNCMsgHeader(identity);
        return new ULCAbaVNCMsgGeneric(header);
    }

    public static ULCAbaVNCMsgGeneric createMessageEncryptedHandshake(String sessionID, boolean response, short state) {
        // The session id String goes at index 0, where getSessionID reads it, followed by a
        // Boolean at index 1 that no reader here fetches.
        ULCAbaVNCMsgIdentity identity = new ULCAbaVNCMsgIdentity((short) ULCAbaVNCServiceType.VNC_SERVICE_TYPE.ordinal(),
                                                               (short) ULCAbaVncProtocolMessages.ENCRYPTED_HANDSHAKE,
                                                               state);
        ULCAbaVNCMsgHeader header = new ULCAbaVNCMsgHeader(identity);
        ULCAbaVNCMsgGeneric returnValue = new ULCAbaVNCMsgGeneric(header);
        returnValue.addParameter(new ULCAbaVNCMsgTypeString(sessionID));
        returnValue.addParameter(new ULCAbaVNCMsgTypeBoolean(response));
        return returnValue;
    }

    public static ULCAbaVNCMsgGeneric createMessageText(String text, short state) {
        // One String at index 0; getText returns it only for messages with this id.
        ULCAbaVNCMsgIdentity identity = new ULCAbaVNCMsgIdentity((short) ULCAbaVNCServiceType.VNC_SERVICE_TYPE.ordinal(),
                                                               (short) ULCAbaVncProtocolMessages.TEXT,
                                                               state);
        ULCAbaVNCMsgHeader header = new ULCAbaVNCMsgHeader(identity);
        ULCAbaVNCMsgGeneric returnValue = new ULCAbaVNCMsgGeneric(header);
        returnValue.addParameter(new ULCAbaVNCMsgTypeString(text));
        return returnValue;
    }

    // -------------------- Queries -------------------------------

    public static boolean isHostRegisteredResponse(ULCAbaVNCMsgGeneric msg) {
        return msg.getMessageId() == ULCAbaVncProtocolMessages.HOST_REGISTERED_RESPONSE;

    }

    public static boolean isHostNotFoundResponse(ULCAbaVNCMsgGeneric msg) {
        return msg.getMessageId() == ULCAbaVncProtocolMessages.HOST_NOT_FOUND_RESPONSE;

    }

    public static boolean isLookupHostRequest(ULCAbaVNCMsgGeneric msg) {
        return msg.getMessageId() == ULCAbaVncProtocolMessages.VIEWER_LOOKUP_HOST;

    }

    public static boolean isViewerConnectionRequest(ULCAbaVNCMsgGeneric msg) {
        // Tests the same id as isViewerDirectConnectionRequest, so both methods accept exactly the
        // same messages.
        return msg.getMessageId() == ULCAbaVncProtocolMessages.VIEWER_DIRECT_CONNECTION_REQUEST;

    }

    public static boolean isViewerBridgedConnectionRequest(ULCAbaVNCMsgGeneric msg) {
        return msg.getMessageId() == ULCAbaVncProtocolMessages.VIEWER_BRIDGED_CONNECTION_REQUEST;

    }

    public static boolean isHostBridgedConnectionRequest(ULCAbaVNCMsgGeneric msg) {
        return msg.getMessageId() == ULCAbaVncProtocolMessages.HOST_BRIDGED_CONNECTION_REQUEST;

    }

    public static boolean isHostInvitesDirectConnectionRequest(ULCAbaVNCMsgGeneric msg) {
        return msg.getMessageId() == ULCAbaVncProtocolMessages.HOST_INVITES_DIRECT_CONNECTION_REQUEST;

    }

    public static boolean isBridgeInstalledResponse(ULCAbaVNCMsgGeneric msg) {
        return msg.getMessageId() == ULCAbaVncProtocolMessages.BRIDGE_INSTALLED_RESPONSE;

    }

    public static boolean isViewerDirectConnectionRequest(ULCAbaVNCMsgGeneric msg) {
        return msg.getMessageId() == ULCAbaVncProtocolMessages.VIEWER_DIRECT_CONNECTION_REQUEST;

    }

    public static boolean isHostRegistrationRequest(ULCAbaVNCMsgGeneric msg) {
        return msg.getMessageId() == ULCAbaVncProtocolMessages.HOST_REGISTRATION_REQUEST;

    }

    public static boolean isViewerRegistrationRequest(ULCAbaVNCMsgGeneric msg) {
        return msg.getMessageId() == ULCAbaVncProtocolMessages.VIEWER_REGISTRATION_REQUEST;

    }

    public static boolean isViewerConnectionNotification(ULCAbaVNCMsgGeneric msg) {
        return msg.getMessageId() == ULCAbaVncProtocolMessages.VIEWER_CONNECTION_NOTIFICATION;

    }

    public static boolean isViewerDisconnectionNotification(ULCAbaVNCMsgGeneric msg) {
        return msg.getMessageId() == ULCAbaVncProtocolMessages.VIEWER_DISCONNECT_NOTIFICATION;

    }

    public static boolean isHostConnectionNotification(ULCAbaVNCMsgGeneric msg) {
        // Uses the same literal id as createHostConnectionNotification.
        return msg.getMessageId() == 34;

    }

    public static boolean isViewerShowHostsResponse(ULCAbaVNCMsgGeneric msg) {
        return msg.getMessageId() == ULCAbaVncProtocolMessages.VIEWER_SHOW_HOSTS;

    }

    public static boolean isViewerShowHostsRequest(ULCAbaVNCMsgGeneric msg) {
        return msg.getMessageId() == ULCAbaVncProtocolMessages.VIEWER_REQUESTS_SHOW_HOSTS;

    }

    public static boolean isViewerSessionMessage(ULCAbaVNCMsgGeneric msg) {
        // True if any one of twelve id tests passes. It covers host registration, handshake,
        // lookup, host-list and connection traffic, but not viewer registration or the host
        // bridged request.
        return isViewerConnectionRequest(msg)
                || isViewerBridgedConnectionRequest(msg)
               || isHostInvitesDirectConnectionRequest(msg)
               || isViewerShowHostsRequest(msg)
               || isViewerShowHostsResponse(msg)
               || isViewerConnectionNotification(msg)
               || isViewerDisconnectionNotification(msg)
               || isHostConnectionNotification(msg)
               || isViewerDirectConnectionRequest(msg)
               || isHostRegistrationRequest(msg)
               || isEncryptedMessage(msg)
               || isLookupHostRequest(msg);

    }

    public static boolean isInviteMessage(ULCAbaVNCMsgGeneric msg) {
        // Groups four request kinds with different layouts: the viewer direct request has Strings
        // at 0 to 3 and a Short at 4, the host invite has Strings at 0 to 3 and an Integer at 4,
        // and the bridged requests have two Strings. Each invite reader's index and cast fit only
        // the layouts that hold that type at that position.
        return isViewerDirectConnectionRequest(msg)
                || isViewerBridgedConnectionRequest(msg)
               || isHostInvitesDirectConnectionRequest(msg) 
               || isHostBridgedConnectionRequest(msg);
    }
    
    public static boolean isPairMessage(ULCAbaVNCMsgGeneric msg) {
        // All three notification kinds put the viewer session id at index 0 and the host session
        // id at index 1.
        return isViewerConnectionNotification(msg) 
                || isViewerDisconnectionNotification(msg) 
                || isHostConnectionNotification(msg);
    }
    
    public static String getSessionID(ULCAbaVNCMsgGeneric msg) {
        // There is no id check: index 0 of any message is read as a String. Registration, lookup,
        // handshake and bridged requests all put a session id there.
        ULCAbaVNCMsgType viewerIDParameter = msg.getParameter(PARAM_SESSION_ID);
        String sessionId = (String) viewerIDParameter.getValues().get(0);
        // Surrounding whitespace is removed, so " abc " becomes "abc". The other readers return
        // their String parameters untrimmed.
        return sessionId.trim();
    }
    
    public static int getRFBPort(ULCAbaVNCMsgGeneric msg) {
        // A viewer registration request falls through to 0 here; getRegistrationRFBPort accepts
        // both registration kinds.
        if (isHostRegistrationRequest(msg)) {
            ULCAbaVNCMsgType rfbPortParameter = msg.getParameter(PARAM_RFB_PORT);
            // The Short is widened with its sign, so a port that was stored from 50000 reads back
            // as -15536.
            return ((Short)rfbPortParameter.getValues().get(0)).shortValue();
        }
        return 0;
    }

    public static String getHostID(ULCAbaVNCMsgGeneric msg) {
        // Reads index 0, which is the host session id in the direct and invite layouts and the
        // session id in the bridged layouts.
        if (isInviteMessage(msg)) {
            ULCAbaVNCMsgType viewerIDParameter = msg.getParameter(PARAM_HOST_ID);
            return (String) viewerIDParameter.getValues().get(0);
        }
        return null;
    }
      
    public static String getViewerID(ULCAbaVNCMsgGeneric msg) {
        // Reads index 1, the second String in every invite layout that has parameters.
        if (isInviteMessage(msg)) {
            ULCAbaVNCMsgType viewerIDParameter = msg.getParameter(PARAM_LOCAL_VIEWER_ID);
            return (String) viewerIDParameter.getValues().get(0);
        }
        return null;
    }
    
    public static String getRemoteUserName(ULCAbaVNCMsgGeneric msg) {
        // Reads index 2. In the invite layouts built here, that position holds the viewer's host
        // name or the inviter's local address.
        if (isInviteMessage(msg)) {
            ULCAbaVNCMsgType remoteUserName = msg.getParameter(PARAM_VIEWER_USER_ID);
            return (String) remoteUserName.getValues().get(0);
        }
        return null;
    }
    
    /**
     * A non-String value at index 3 gives "" instead of null. Callers can therefore tell an invite
     * without a usable remote address ("") from a message that is not an invite (null).
     */
    public static String getInvitersRemoteAddress(ULCAbaVNCMsgGeneric msg) {
        if (isInviteMessage(msg)) {
            ULCAbaVNCMsgType remoteAddressParameter = msg.getParameter(PARAM_INVITE_REMOTE_ADDRESS);
            // Only the first value of the parameter is inspected.
            Object remoteAddress = remoteAddressParameter.getValues().get(0);
            if (remoteAddress instanceof String) {
              return (String) remoteAddress;
            } else {
              // could be a special marker or null
              return "";
            }
        }
        return null;
    }
    
    public static String getInvitersLocalAddress(ULCAbaVNCMsgGeneric msg) {
        // Index 2 is the same position getRemoteUserName reads, and the String is returned without
        // trimming.
        if (isInviteMessage(msg)) {
            ULCAbaVNCMsgType localAddressParameter = msg.getParameter(PARAM_INVITE_LOCAL_ADDRESS);
            return (String) localAddressParameter.getValues().get(0);
        }
        return null;
    }

    /**
     * Reads index 4 as an Integer and returns -1 when the message is not an invite.
     */
    public static int getInvitersPort(ULCAbaVNCMsgGeneric msg) {
        if (isInviteMessage(msg)) {
            ULCAbaVNCMsgType localPortParameter = msg.getParameter(PARAM_INVITE_PORT);
            return ((Integer) localPortParameter.getValues().get(0)).intValue();
        }
        return -1;
    }
    
    public static boolean isEncryptedMessage(ULCAbaVNCMsgGeneric msg) {
        // Counted among the viewer session messages through isViewerSessionMessage.
        return msg.getMessageId() == ULCAbaVncProtocolMessages.ENCRYPTED_HANDSHAKE;
    }

    public static boolean isHelloMessage(ULCAbaVNCMsgGeneric msg) {
        return msg.getMessageId() == ULCAbaVncProtocolMessages.HELLO;
    }

    public static boolean isPeerConnectionReportMessage(ULCAbaVNCMsgGeneric msg) {
        // Guards the seven peer report readers below. Each of them returns -1 or null when this
        // test fails.
        return msg.getMessageId() == ULCAbaVncProtocolMessages.PEER_CONNECTION_REPORT;
    }

    public static String getText(ULCAbaVNCMsgGeneric msg) {
        if (isTextMessage(msg)) {
            ULCAbaVNCMsgType sessionParameter = msg.getParameter(PARAM_TEXT);
            return (String) sessionParameter.getValues().get(0);
        }
        return null;
    }

    public static boolean isSystemReportResponseMessage(ULCAbaVNCMsgGeneric msg) {
        return msg.getMessageId() == ULCAbaVncProtocolMessages.SYSTEM_REPORT_RESPONSE;
    }
    
    public static boolean isSystemReportRequestMessage(ULCAbaVNCMsgGeneric msg) {
        return msg.getMessageId() == ULCAbaVncProtocolMessages.SYSTEM_REPORT_REQUEST;
    }
    
    public static int getInitiator(ULCAbaVNCMsgGeneric msg) {
        // -1 marks a message that is not a report. A report whose initiator really is -1 gives the
        // same result, so check isPeerConnectionReportMessage first when the two cases must be
        // told apart.
        if (isPeerConnectionReportMessage(msg)) {
            ULCAbaVNCMsgType localPortParameter = msg.getParameter(PARAM_INITIATOR);
            return ((Integer) localPortParameter.getValues().get(0)).intValue();
        }
        return -1;
    }
    
    public static int getTarget(ULCAbaVNCMsgGeneric msg) {
        if (isPeerConnectionReportMessage(msg)) {
            ULCAbaVNCMsgType localPortParameter = msg.getParameter(PARAM_TARGET);
            return ((Integer) localPortParameter.getValues().get(0)).intValue();
        }
        return -1;
    }
    
    public static String getPeer1ID(ULCAbaVNCMsgGeneric msg) {
        if (isPeerConnectionReportMessage(msg)) {
            ULCAbaVNCMsgType localPortParameter = msg.getParameter(PARAM_HOST1);
            return (String) localPortParameter.getValues().get(0);
        }
        return null;
    }
    
    public static int getPeer1Port(ULCAbaVNCMsgGeneric msg) {
        // A Short is widened with its sign, so a port stored from 65535 comes back as -1, the same
        // value returned for a non-report message.
        if (isPeerConnectionReportMessage(msg)) {
            ULCAbaVNCMsgType localPortParameter = msg.getParameter(PARAM_PORT1);
            return ((Short) localPortParameter.getValues().get(0)).shortValue();
        }
        return -1;
    }
    
    public static String getPeer2ID(ULCAbaVNCMsgGeneric msg) {
        if (isPeerConnectionReportMessage(msg)) {
            ULCAbaVNCMsgType localPortParameter = msg.getParameter(PARAM_HOST2);
            return (String) localPortParameter.getValues().get(0);
        }
        return null;
    }
    
    public static int getPeer2Port(ULCAbaVNCMsgGeneric msg) {
        // Same sign-widening as getPeer1Port, applied to the second port at index 5.
        if (isPeerConnectionReportMessage(msg)) {
            ULCAbaVNCMsgType localPortParameter = msg.getParameter(PARAM_PORT2);
            return ((Short) localPortParameter.getValues().get(0)).shortValue();
        }
        return -1;
    }
    
    public static int getConnectionState(ULCAbaVNCMsgGeneric msg) {
         // Returns the Integer connection state from index 6, not the header state.
         if (isPeerConnectionReportMessage(msg)) {
        ULCAbaVNCMsgType localPortParameter = msg.getParameter(PARAM_STATE);
        return ((Integer) localPortParameter.getValues().get(0)).intValue();
         } 
         return -1;
    }
         
    public static String getFullId(String hostId, String viewerId) {
        // Both ids are trimmed and joined with an underscore, so " h1 " and "v2" give "h1_v2". A
        // null argument throws NullPointerException from trim().
        return hostId.trim() + "_" + viewerId.trim();
    }
    
    public static String getViewerInPair(ULCAbaVNCMsgGeneric msg) {
        // Reads index 0 of any of the three pair notifications, where each factory places the
        // viewer session id.
        if (isPairMessage(msg)) {
            ULCAbaVNCMsgType viewerFromPair = msg.getParameter(PARAM_VIEWER_IN_PAIR);
            return (String) viewerFromPair.getValues().get(0);
        }
        return null;
    }
       
    public static int getRemoteStatus(ULCAbaVNCMsgGeneric msg) {
        // Returns the full int written at index 0, not the short in the header. Non-report
        // messages give 0, which cannot be told apart from a reported status of 0.
        if (isSystemReportResponseMessage(msg)) {
            ULCAbaVNCMsgType statusParam = msg.getParameter(PARAM_REMOTE_STATUS);
            return ((Integer) statusParam.getValues().get(0)).intValue();
        }
        return 0;
    }
    
    public static long getLastTouched(ULCAbaVNCMsgGeneric msg) {
        // Casts index 1 to Long, the type createConnectionReportResponse writes, and returns 0 for
        // other messages.
        if (isSystemReportResponseMessage(msg)) {
            ULCAbaVNCMsgType statusParam = msg.getParameter(PARAM_LAST_TOUCHED);
            return ((Long) statusParam.getValues().get(0)).longValue();
        }
        return 0;
    }
    
    public static String getHostInPair(ULCAbaVNCMsgGeneric msg) {
        // Index 1 holds the host session id in all three pair notification layouts.
        if (isPairMessage(msg)) {
            ULCAbaVNCMsgType viewerFromPair = msg.getParameter(PARAM_HOST_IN_PAIR);
            return (String) viewerFromPair.getValues().get(0);
        }
        return null;
    }

    public static String getViewerRegSessionID(ULCAbaVNCMsgGeneric msg) {
        // Accepts both registration kinds and returns the session id at index 0 untrimmed, unlike
        // getSessionID.
        if (isViewerRegistrationRequest(msg) || isHostRegistrationRequest(msg)) {
            ULCAbaVNCMsgType sessionId = msg.getParameter(PARAM_VDC_SESSION_ID);
            return (String) sessionId.getValues().get(0);
        }
        return null;
    }
    
    public static int getRegistrationRFBPort(ULCAbaVNCMsgGeneric msg) {
        if (isViewerRegistrationRequest(msg) || isHostRegistrationRequest(msg)) {
            // Index 1 is named through PARAM_VDC_VIEWER_ID, which has the same value as
            // PARAM_RFB_PORT. Both registration factories store the port there as a Short, so it
            // is sign-widened on return. Other messages give 0.
            ULCAbaVNCMsgType sessionId = msg.getParameter(PARAM_VDC_VIEWER_ID);
            return ((Short)sessionId.getValues().get(0)).shortValue();
        }
        return 0;
    }
    
    public static String getViewerConnViewerAddress(ULCAbaVNCMsgGeneric msg) {
        if (isInviteMessage(msg)) {
            // Index 2 is the viewer's host name in the direct request and the inviter's local
            // address in the host invite layout.
            ULCAbaVNCMsgType viewerIDParameter = msg.getParameter(PARAM_VDC_REMOTE_VIEWER_IP_HOSTNAME);
            return (String) viewerIDParameter.getValues().get(0);
        }
        return null;
    }
    
    public static String getViewerConnViewerPublicAddress(ULCAbaVNCMsgGeneric msg) {
        if (isInviteMessage(msg)) {
            // Index 3 is the viewer's public host name in the direct request and the inviter's
            // remote address in the host invite layout.
            ULCAbaVNCMsgType viewerIDParameter = msg.getParameter(PARAM_VDC_REMOTE_VIEWER_IP_PUBLIC_HOSTNAME);
            return (String) viewerIDParameter.getValues().get(0);
        }
        return null;
    }
    
    public static int getViewerConnViewerPort(ULCAbaVNCMsgGeneric msg) {
        if (isInviteMessage(msg)) {
            ULCAbaVNCMsgType rfbPortParameter = msg.getParameter(PARAM_VDC_REMOTE_VIEWER_IP_PORT);
            // Matches the Short that createMessageViewerDirectConnectionRequest writes at index 4.
            // The host invite layout puts an Integer at that index, which getInvitersPort reads
            // instead.
            return ((Short)rfbPortParameter.getValues().get(0)).shortValue();
        }
        return 0;
    }
}
