/*
 * Holds a host name and port and resolves them into a socket address on each addr() call.
 */
package ch.abacus.ulc.shared.vnc.peer;

import java.net.InetSocketAddress;

/**
 * The address of a discovery server: its host name and port, resolved when it is asked for.
 */
public class ServerAddr {

    private final String hostName;
    private final int port;

    public ServerAddr(String hostName, int port) {
        this.hostName = hostName;
        this.port = port;
    }

    /**
     * @return the resolved socket address, null when the host name cannot be resolved
     */
    public InetSocketAddress addr() {
        // Constructing InetSocketAddress attempts a lookup; a failed lookup is returned as null
        // rather than as an unresolved address.
        InetSocketAddress address = new InetSocketAddress(hostName, port);
        return address.isUnresolved() ? null : address;
    }

    @Override
    public String toString() {
        return hostName + ":" + port;
    }
}
