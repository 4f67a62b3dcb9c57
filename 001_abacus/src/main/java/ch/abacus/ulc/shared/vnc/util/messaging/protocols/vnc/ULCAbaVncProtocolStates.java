package ch.abacus.ulc.shared.vnc.util.messaging.protocols.vnc;

/**
 * 
 * The VNC screen cast Protocol defines three participants: viewer, host and discovery server. The host and
 * the viewer connect to the same port on the discovery server to register and receive connection
 * parameters. If it comes to a bridged connection, communication between the viewer and the host is done
 * via a bridge or dispatcher node that resides in the discovery server.
 * 
 * 
 */
public class ULCAbaVncProtocolStates {
    /**
     * State showing nothing defined
     */
    public static final short UNDEFINED = 0;

    /**
     * Request registration of the host on the discovery server.
     */
    public static final short HOST_REGISTERED = 1;

    /**
     * Request registration of the viewer on the discovery server.
     */
    public static final short VIEWER_REGISTERED = 2;

    /**
     * Request de-registration of the host from the discovery server.
     */
    public static final short HOST_UNREGISTERED = 3;

    /**
     * Request de-registration of the viewer from the discovery server.
     */
    public static final short VIEWER_UNREGISTERED = 4;

    /**
     * After a SYSTEM_REPORT_REQUEST has been received, return that report.
     */
    public static final short PEER_REPORT_RESPONSE = 71;

    /**
     * Response by the host.
     */
    public static final short HOST_RESPONSE = 72;

    /**
     * Response by the discovery server
     */
    public static final short DISCOVERY_SERVICE_RESPONSE = 73;

    /**
     * Response by the viewer.
     */
    public static final short VIEWER_RESPONSE = 74;

    /**
     * Request by the host.
     */
    public static final short HOST_REQUEST = 82;

    /**
     * Request by the discovery server.
     */
    public static final short DISCOVERY_SERVICE_REQUEST = 83;

    /**
     * Request by the viewer.
     */
    public static final short VIEWER_REQUEST = 84;

    /**
     * Host trying to negotiate a connection to a viewer where a seek entry has been found
     */
    public static final short HOST_HANDSHAKING = 61;

    /**
     * Viewer trying to negotiate a connection to a host.
     */
    public static final short VIEWER_HANDSHAKING = 62;

    /**
     * Host sending text messages to the viewer.
     */
    public static final short HOST_TRASH_TALKING = 63;

    /**
     * Viewer sending text messages to the host.
     */
    public static final short VIEWER_TRASH_TALKING = 64;

    /**
     * Request disconnection from the viewer.
     */
    public static final short VIEWER_DISCONNECT = 91;

    /**
     * Request disconnection from the host.
     */
    public static final short HOST_DISCONNECT = 92;

    /**
     * Request disconnection from the seeker.
     */
    public static final short DISCOVERY_SERVICE_DISCONNECT = 93;

    /**
     * The viewer knows the ip-address of a host and contacts it directly
     */
    public static final short VIEWER_REQUEST_DIRECT_CONNECTION_TO_HOST = 51;

    /**
     * The viewer wants to talk to a host for which it has the cookie but has no address. It requests that
     * the discovery server forwards the viewer request to the host and to return the host's ip-address for an
     * direct connection attempt.
     */
    public static final short HOST_REQUEST_REVERSE_CONNECTION_TO_VIEWER = 52;

    /**
     * The host requests a bridged connection to the dispatcher.
     */
    public static final short HOST_ATTEMPTS_BRIDGED_CONNECTION_TO_DISPATCHER = 53;

    /**
     * The discovery server forwards the host request to the viewer.
     */
    public static final short DISCOVERY_SERVICE_FORWARDS_HOST_REQUEST_FOR_BRIDGED_CONNECTION_TO_VIEWER = 54;

    /**
     * The viewer responds and requests a bridged connection to the dispatcher.
     */
    public static final short VIEWER_RESPONSE_FOR_BRIDGED_CONNECTION_TO_DISCOVERY_SERVICE = 55;

    /**
     * The dispatcher forwards the viewer response to the host for bridged connection attempt.
     */
    public static final short DISPATCHER_FORWARDS_VIEWER_RESPONSE_FOR_BRIDGED_CONNECTION_TO_HOST = 56;

    /**
     * Every state value in this class is distinct. Any new value must stay distinct too, or it
     * cannot be added as its own case in getStateDescription.
     */
    public static final short TEST = 41;

    /**
     * Only UNDEFINED has its own description. Every other value, including all the constants
     * declared above, returns "Unknown state", so that text does not mean the value is invalid.
     */
    public static String getStateDescription(short pState) {
        String lReturnValue = "";

        // pState is a short and all the constants are short, so every constant fits as a case
        // label without a cast.
        switch (pState) {
        case UNDEFINED:
            lReturnValue = "Undefined state";
            break;
        default:
            lReturnValue = "Unknown state";

        }

        return lReturnValue;
    }
}
