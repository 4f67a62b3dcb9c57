/*
 * A subclass of AbaVNCHostConnection that adds only constructors and a random test-data factory;
 * all fields and behaviour come from the superclass.
 */
package ch.abacus.ulc.shared.vnc;

import java.net.Socket;

/**
 * One viewer endpoint, with its session and an optional socket. It holds the same fields as a
 * host endpoint; the organization name is not part of the viewers' transport stream and stays
 * empty for viewers read from it.
 */
public class AbaVNCViewerConnection extends AbaVNCHostConnection {

    public AbaVNCViewerConnection(String ip, int port, String organizationName, String computerName, String userName, int status, String session, Socket viewerSocket) {
        super(ip, port, organizationName, computerName, userName, status, session, viewerSocket);
    }

    public AbaVNCViewerConnection(String ip, int port, String computerName, String userName, int status) {
        // Passes an empty organization name, the form used for viewers read from the transport
        // stream.
        super(ip, port, "", computerName, userName, status);
    }

    /**
     * Builds a viewer from the inherited random-value helpers, leaving the organization name
     * empty.
     */
    public static AbaVNCViewerConnection randomData() {
        return new AbaVNCViewerConnection(
                getRandomIPAddress(),
                getRandomPort(),
                getRandomComputerName(),
                getRandomUserName(),
                getRandomStatus());
    }
}
