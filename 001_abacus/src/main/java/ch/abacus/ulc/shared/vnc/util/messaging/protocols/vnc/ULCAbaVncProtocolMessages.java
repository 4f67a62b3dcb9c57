package ch.abacus.ulc.shared.vnc.util.messaging.protocols.vnc;

/**
 * 
 * <pre>
 * The VNC xRTM Protocol defines message types that are used to transport information between the 
 * discovery server and its clients.
 * </pre>
 * 
 */

public class ULCAbaVncProtocolMessages {

    // flow control messages
    /**
     * Default message type to initialize variables
     */
    public static final int UNDEFINED = 0;
    /**
     * Notify a communication peer that a connection to him has been established
     */
    public static final int HELLO = 1;
    /**
     * Notify a communication peer that a connection to him will be unregistered.
     */
    public static final int REQUEST_GOODBYE = 2;
    /**
     * Notify a communication peer that a connection to him has been unregistered.
     */
    public static final int GOODBYE = 3;
    /**
     * Acknowledge message for command messages such as REQUEST_GOODBYE.
     */
    public static final int NOTIFY_ACK = 4;
    /**
     * Notify the client that a request has been denied.
     */
    public static final int NOTIFY_NACK = 5;

    // administrative messages
    /**
     * Notify a peer that the state of the THIS peer has changed according to a state change.
     */
    public static final int PEER_CONNECTION_REPORT = 11;
    /**
     * Request that another peer validates a cookie.
     */
    public static final int SYSTEM_VALIDATION = 12;
    /**
     * Request a subordinate peer to report it's connections
     */
    public static final int SYSTEM_REPORT_REQUEST = 13;
    /**
     * Report connections to a peer.
     */
    public static final int SYSTEM_REPORT_RESPONSE = 14;
    /**
     * Request that the discovery server initiates shutdown
     */
    public static final int REQUEST_DISPATCHER_SHUTDOWN = 17;
    /**
     * Request that the host initiates shutdown
     */
    public static final int REQUEST_HOST_SHUTDOWN = 18;
    /**
     * Request that the viewer initiates shutdown
     */
    public static final int REQUEST_VIEWER_SHUTDOWN = 19;

    // viewer to discovery server messages
    /**
     * Request registration of this viewer at the discovery service
     */
    public static final int VIEWER_REGISTRATION_REQUEST = 21;
    /**
     * Request a direct connection to a VNC host
     */
    public static final int VIEWER_DIRECT_CONNECTION_REQUEST = 22;
    /**
     * Request a bridged connection to a remote VNC host
     */
    public static final int VIEWER_BRIDGED_CONNECTION_REQUEST = 23;
    /**
     * Request disconnection of all connections of the requesting viewer.
     */
    public static final int VIEWER_DISCONNECT_REQUEST = 24;
    /**
     * Request the location of a VNC host
     */
    public static final int VIEWER_LOOKUP_HOST = 25;
    /**
     * Notify of a viewer connection.
     */
    public static final int VIEWER_CONNECTION_NOTIFICATION = 26;
    /**
     * Notify of the disconnection of a viewer from the dispatcher.
     */
    public static final int VIEWER_DISCONNECT_NOTIFICATION = 27;
    /**
     * Viewer wants to know which hosts are connected
     */
    public static final int VIEWER_REQUESTS_SHOW_HOSTS = 28;

    // host to discovery server messages
    /**
     * Request registration of this host at the discovery service.
     */
    public static final int HOST_REGISTRATION_REQUEST = 31;
    /**
     * Return connection invite of a host to a viewer.
     */
    public static final int HOST_INVITES_DIRECT_CONNECTION_REQUEST = 32;
    /**
     * The host wants to communicate to a viewer over the discovery server
     */
    public static final int HOST_BRIDGED_CONNECTION_REQUEST = 33;
    /**
     * Notify the discovery server that an encrypted connection to a viewer has been closed.
     */
    public static final int HOST_DISCONNECT_NOTIFICATION = 34;
    /**
     * Tell the seeker to disconnect from this host.
     */
    public static final int HOST_DISCONNECT_REQUEST = 35;
    /**
     * Notify the discovery server on a actual connection to the dispatcher.
     */
    public static final int HOST_CONNECTION_NOTIFICATION = 36;
    // discovery server split invite messages
    /**
     * Indicate to a viewer that the bridge has been succesfully installed
     */
    public static final int BRIDGE_INSTALLED_RESPONSE = 41;
    /**
     * Notify the viewer that subscription to a host has been acknowledged
     */
    public static final int HOST_REGISTERED_RESPONSE = 42;
    /**
     * Indicate to a viewer that the specified host was not found
     */
    public static final int HOST_NOT_FOUND_RESPONSE = 43;
    /**
     * Notify the viewer that a viewer registration has been acknowledged
     */
    public static final int VIEWER_REGISTERED_RESPONSE = 44;
    /**
     * Notify multiple viewers with the same credentials on other hosts connected.
     */
    public static final int VIEWER_SHOW_HOSTS = 45;
    // bridge communication messages
    /**
     * Viewer and host are started a handshake command sequence.
     */
    public static final int ENCRYPTED_HANDSHAKE = 51;
    /**
     * Plain text command message.
     */
    public static final int TEXT = 52;
    /**
     * Inidication that the next message traffic is RFB protocol with the implicit class name in it.
     */
    public static final int RFB_TALK = 53;

    /**
     * Return the name of the message type
     * 
     * @return name of message type
     */
    public static String getMessageName(int type) {
        // Maps a message type id to a readable name for log output. A value with no case below,
        // for example 99, yields "*** Unknown Message 99".
        String returnValue = "*** unknown message ***";
        // The case labels follow no numeric order and are only loosely grouped. Before adding a
        // type, check the whole switch, because a repeated case label does not compile.
        switch (type) {
        // The type ids are grouped by tens: flow control 0-5, administration 11-19, viewer
        // requests 21-28, host requests 31-36, server responses 41-45 and bridge traffic 51-53. A
        // new id should go into its family's range.
        case HELLO:
            returnValue = "Hello";
            break;
        case GOODBYE:
            returnValue = "Goodbye";
            break;
        case ENCRYPTED_HANDSHAKE:
            returnValue = "Handshake";
            break;
        case TEXT:
            returnValue = "Text";
            break;
        case RFB_TALK:
            returnValue = "RFB Traffic";
            break;

        // These notifications report connects and disconnects of viewers and hosts that already
        // exist, as opposed to the request messages further down.
        case VIEWER_CONNECTION_NOTIFICATION:
            returnValue = "Viewer Connection Notification";
            break;
        case VIEWER_DISCONNECT_NOTIFICATION:
            returnValue = "Viewer Disconnection Notification";
            break;
        case VIEWER_REQUESTS_SHOW_HOSTS:
            returnValue = "Viewer Requests Show Hosts";
            break;
        case HOST_CONNECTION_NOTIFICATION:
            returnValue = "Host Connectition Notification";
            break;
        case HOST_DISCONNECT_NOTIFICATION:
            returnValue = "Host Disconnect Notification";
            break;

        case REQUEST_GOODBYE:
            returnValue = "Request Goodbye";
            break;
        case PEER_CONNECTION_REPORT:
            returnValue = "Peer Connection Report";
            break;

        case REQUEST_HOST_SHUTDOWN:
            returnValue = "Request Host Shutdown";
            break;
        // REQUEST_DISPATCHER_SHUTDOWN is logged under the discovery server name, because the
        // constant's javadoc treats the dispatcher shutdown as a discovery server shutdown.
        case REQUEST_DISPATCHER_SHUTDOWN:
            returnValue = "Request DiscoveryServer Shutdown";
            break;
        case REQUEST_VIEWER_SHUTDOWN:
            returnValue = "Request Viewer Shutdown";
            break;
        case SYSTEM_VALIDATION:
            returnValue = "System Validation Request";
            break;
        case SYSTEM_REPORT_REQUEST:
            returnValue = "System Report Request";
            break;
        case SYSTEM_REPORT_RESPONSE:
            returnValue = "System Report Response";
            break;
        // UNDEFINED is the value used to initialise variables, so a log line saying "Undefined"
        // usually means the type field was never set.
        case UNDEFINED:
            returnValue = "Undefined";
            break;
        case NOTIFY_ACK:
            returnValue = "Notify Ack";
            break;
        case NOTIFY_NACK:
            returnValue = "Notify Nack";
            break;

        // These responses are sent by the discovery server. They are named after what they
        // confirm, not after who asked for it.
        case HOST_REGISTERED_RESPONSE:
            returnValue = "Host Registered Response";
            break;
        case BRIDGE_INSTALLED_RESPONSE:
            returnValue = "Bridge Installed Response";
            break;
        case HOST_NOT_FOUND_RESPONSE:
            returnValue = "Host Not Found Response";
            break;
        case VIEWER_REGISTERED_RESPONSE:
            returnValue = "Viewer Registered Response";
            break;
        case VIEWER_SHOW_HOSTS:
            returnValue = "Viewer Show Hosts";
            break;

        // Several log texts here differ from their constant names; for example,
        // HOST_BRIDGED_CONNECTION_REQUEST prints "Host Invites Bridged Connect Request". A search
        // of the logs by constant name will miss them.
        case HOST_REGISTRATION_REQUEST:
            returnValue = "Host Registration Request";
            break;
        case HOST_INVITES_DIRECT_CONNECTION_REQUEST:
            returnValue = "Host Invites Direct Connect Request";
            break;
        case HOST_BRIDGED_CONNECTION_REQUEST:
            returnValue = "Host Invites Bridged Connect Request";
            break;

        case VIEWER_REGISTRATION_REQUEST:
            returnValue = "Viewer Registration Request";
            break;
        case VIEWER_DIRECT_CONNECTION_REQUEST:
            returnValue = "Viewer Direct Connect Request";
            break;
        case VIEWER_BRIDGED_CONNECTION_REQUEST:
            returnValue = "Viewer Bridged Connect Request";
            break;
        case VIEWER_DISCONNECT_REQUEST:
            returnValue = "Viewer Disconnect Request";
            break;
        case VIEWER_LOOKUP_HOST:
            returnValue = "Viewer Lookup Host";
            break;

        // The number is appended so that unexpected ids can still be told apart in the log.
        default:
            returnValue = "*** Unknown Message " + type;
        }
        return returnValue;
    }
}
