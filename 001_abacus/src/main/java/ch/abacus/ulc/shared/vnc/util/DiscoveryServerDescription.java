/*
 * Holds what is known about one discovery server: host name, port, SSL choice, a response port, a
 * running flag, a state object, an optional attached socket and a ServerAddr. A new instance
 * starts with response port 0, no address and UNINITIALIZED state. addr stays null until
 * resolveAddr builds it from the current host name and port, and it is not rebuilt when those
 * values change.
 */
package ch.abacus.ulc.shared.vnc.util;

import ch.abacus.ulc.shared.vnc.ServerState;
import ch.abacus.ulc.shared.vnc.peer.ServerAddr;

import java.net.Socket;

public class DiscoveryServerDescription {

    /**
     * Package-private, so code in the same package can change these fields without going through
     * the setters.
     */
    String hostName;
    int serverPort;
    int responsePort;
    boolean useSSL;
    boolean running = false;

    ServerAddr addr;
    private ServerState serverState;
    /**
     * Only stored and returned; this class never opens or closes the socket.
     */
    private Socket socketAttachedToDiscoveryServer = null;

    public DiscoveryServerDescription(String hostName, int serverPort, boolean useSSL) {
        this.hostName = hostName;
        this.serverPort = serverPort;
        this.useSSL = useSSL;
        this.responsePort = 0;
        this.addr = null;
        this.serverState = new ServerState(ServerState.UNINITIALIZED);
    }


    public Socket getSocketAttachedToDiscoveryServer() {
        return socketAttachedToDiscoveryServer;
    }

    public void setSocketAttachedToDiscoveryServer(Socket socketAttachedToDiscoveryServer) {
        this.socketAttachedToDiscoveryServer = socketAttachedToDiscoveryServer;
    }

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public ServerState getServerState() {
        return serverState;
    }

    public void setServerState(ServerState serverState) {
        this.serverState = serverState;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    /**
     * Reads the same field that setServerPort writes.
     */
    public int getDiscoveryServerPort() {
        return serverPort;
    }

    public void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }

    public int getResponsePort() {
        return responsePort;
    }

    public void setResponsePort(int responsePort) {
        this.responsePort = responsePort;
    }

    public boolean isUseSSL() {
        return useSSL;
    }

    public void setUseSSL(boolean useSSL) {
        this.useSSL = useSSL;
    }

    public ServerAddr getAddr() {
        return addr;
    }

    public void setAddr(ServerAddr addr) {
        this.addr = addr;
    }

    /**
     * Call this again after setHostName or setServerPort; otherwise getAddr keeps returning the
     * old host and port.
     */
    public void resolveAddr() {
        this.addr = new ServerAddr(hostName, serverPort);
    }
}
